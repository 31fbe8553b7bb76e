package com.ez.mainframe.projects.info;

import org.eclipse.core.runtime.IProgressMonitor;

import com.ez.ezsource.connection.EZSourceConnection;

/** Stand-in for the maker's IMFRunnable: work done with a locked repository connection. */
public interface IMFRunnable {
	void run(EZSourceConnection conn, IProgressMonitor monitor);
}
