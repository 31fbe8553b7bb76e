/*
 * Logs through SLF4J at error, warn or info by severity, ignoring bundle, plugin and show.
 */
package com.ez.internal.utils;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.Bundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Stand-in for the maker's LogUtil: writes to the log instead of the Eclipse log and dialogs. */
public class LogUtil {
	private static final Logger L = LoggerFactory.getLogger(LogUtil.class);

	public static void log(int severity, String message, Throwable exception, Bundle bundle) {
		if (severity == IStatus.ERROR) {
			L.error(message, exception);
		} else if (severity == IStatus.WARNING) {
			L.warn(message, exception);
		} else {
			L.info(message, exception);
		}
	}

	public static void displayErrorMessage(Throwable exception, String message, Plugin plugin) {
		L.error(message, exception);
	}

	public static void displayErrorMessage(IStatus status, boolean show) {
		log(status.getSeverity(), status.getMessage(), status.getException(), null);
	}
}
