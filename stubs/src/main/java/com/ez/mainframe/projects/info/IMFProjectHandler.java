package com.ez.mainframe.projects.info;

import org.eclipse.core.runtime.IProgressMonitor;

import com.ez.ezsource.connection.LockType;

/** Stand-in for the maker's project handler: runs work on the project repository under a lock. */
public interface IMFProjectHandler {
	void executeWithLock(IMFProjectHandler handler, IMFRunnable runnable, LockType lock, IProgressMonitor monitor)
			throws Exception;
}
