package com.ez.internal.utils;

import standin.Settings;

/**
 * Stand-in for the maker's PathMapping: maps a server path to the local one by the prefix pair
 * "pathMapping.from" / "pathMapping.to" of the settings; other paths stay unchanged.
 */
public class PathMapping {

	public static String convertToMapped(String path) {
		String from = Settings.get("pathMapping.from"); //$NON-NLS-1$
		if (path != null && from != null && path.startsWith(from)) {
			return Settings.get("pathMapping.to") + path.substring(from.length()); //$NON-NLS-1$
		}
		return path;
	}
}
