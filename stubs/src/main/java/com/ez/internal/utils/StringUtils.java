package com.ez.internal.utils;

/** Stand-in for the maker's StringUtils. */
public class StringUtils {

	public static String empty2null(String s) {
		return s == null || s.isEmpty() ? null : s;
	}

	public static String null2empty(String s) {
		return s == null ? "" : s; //$NON-NLS-1$
	}

	/** @return the number, or null when the text is empty or not a number */
	public static Integer parseInt(String s) {
		try {
			return s == null ? null : Integer.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
