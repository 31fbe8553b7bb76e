package com.ez.ann.db;

/** Stand-in for the maker's EZAnnotationDbManager: only its warning text is used. */
public class EZAnnotationDbManager {
	public static final String NO_ANN_DB_CONNECTION_WARNING_MSG = "No connection to the annotations repository"; //$NON-NLS-1$
}
