package com.ez.mainframe.data.utils;

/** Stand-in for the maker's AdabasUtils. */
public class AdabasUtils {

	/** @return the name shown for an Adabas file: "FILE (DB)" */
	public static String getListableName(String fileName, String dbName) {
		return fileName + " (" + dbName + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
