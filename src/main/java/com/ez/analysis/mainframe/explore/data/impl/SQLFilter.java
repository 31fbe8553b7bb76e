/*
 * Holds one text filter for the explore tables and turns the user's typed text into SQL for a LIKE
 * match. setUIText stores the raw text. getDBExpression converts it with the backslash escape
 * character from getEscapeChar. getLikeExpression wraps that result in an upper-cased LIKE clause.
 * The sort direction and the two flags are fixed at construction, and together with the text they
 * decide equality, so equal filters can be used as map or cache keys.
 */
package com.ez.analysis.mainframe.explore.data.impl;

import com.ez.analysis.mainframe.explore.data.ISQLFilter;
import com.ez.mainframe.data.utils.Utils;

import java.util.Locale;

public class SQLFilter implements ISQLFilter {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n" +
			  		"5737-B16\n" +
					"© Copyright Northwind Systems 2003, 2016.\n" +
					"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
					"restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";	

	/**
	 * Stays null until setUIText is called, and both equals and hashCode allow for that null.
	 */
	private String uiText;
	private boolean ascending;
	/**
	 * Both flags stay false when the single-argument constructor is used.
	 */
	private boolean considerAnn = false;
	private boolean onlyDC = false;

	public SQLFilter(boolean ascending) {
		this.ascending = ascending;
	}

	public SQLFilter(boolean ascending, boolean considerAnn, boolean onlyDC) {
		this(ascending);
		this.considerAnn = considerAnn;
		this.onlyDC = onlyDC;
	}

	public String getUIText() {
		return uiText;
	}

	public void setUIText(String uiText) {
		this.uiText = uiText;
	}

	/**
	 * Passes getEscapeChar to the converter, so a subclass that overrides getEscapeChar also
	 * changes how the text is escaped here.
	 */
	public String getDBExpression() {
		return Utils.convertDbLikeValue(uiText, false, getEscapeChar());

	}

	public String getLikeExpression() {
		String like = "";
		String dbExp = getDBExpression();
		// Blank or whitespace-only text gives an empty string rather than a clause, so callers can
		// append the result unconditionally.
		if (!dbExp.trim().isEmpty()) {
			// For an expression abc% this gives " like ( UPPER('abc%')) ". The leading space lets
			// it follow a column name directly. Quotes are doubled, so o'b* stays inside the literal.
			like = new StringBuilder(" like ( UPPER('").append(dbExp.replace("'", "''")).append("')) ").toString();
		}
		return like;
	}

	public char getEscapeChar() {
		return '\\';
	}
	
	public boolean isAscending() {
		return ascending;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode uses; the other pairs keep true and false
		// apart for each flag in its own position.
		result = prime * result + (ascending ? 1231 : 1237);
		result = prime * result + (considerAnn ? 1241 : 1247);
		result = prime * result + (onlyDC ? 1251 : 1257);
		// case-insensitive, consistent with equals
		result = prime * result + ((uiText == null) ? 0 : uiText.toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT).hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SQLFilter other = (SQLFilter) obj;
		if (ascending != other.ascending)
			return false;
		if (considerAnn != other.considerAnn)
			return false;
		if (onlyDC != other.onlyDC)
			return false;
		// Text is compared ignoring case, so filters typed as "pay*" and "PAY*" with the same
		// flags are equal.
		if (uiText == null) {
			if (other.uiText != null)
				return false;
		} else if (!uiText.equalsIgnoreCase(other.uiText))
			return false;
		return true;
	}

	@Override
	public boolean considerAnnotations() {
		 return considerAnn;
	}
	
	public boolean onlyDC() {
		return onlyDC;
	}
}
