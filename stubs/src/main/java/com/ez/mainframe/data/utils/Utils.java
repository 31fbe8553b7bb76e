package com.ez.mainframe.data.utils;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.ServerType;

/** Stand-in for the maker's repository helpers. */
public class Utils {
	private static final Map<Integer, String> PROGRAM_TYPES = Map.ofEntries(Map.entry(1, "COBOL"), //$NON-NLS-1$
			Map.entry(2, "PL/I"), Map.entry(3, "Natural"), Map.entry(10, "ADS process"), Map.entry(11, "ADS dialog"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			Map.entry(13, "SCL"), Map.entry(15, "Assembler"), Map.entry(16, "Assembler"), Map.entry(17, "Fortran"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			Map.entry(18, "Algol"), Map.entry(19, "SCL procedure")); //$NON-NLS-1$ //$NON-NLS-2$
	private static final Map<Integer, String> LANGUAGES = Map.of(1, "COBOL", 2, "PL/I", 3, "Natural", 8, "Assembler"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/**
	 * Turns the user's filter into a LIKE pattern: '*' and '?' become '%' and '_'; a literal '%',
	 * '_' or escape character is escaped. Quotes are left alone.
	 */
	public static String convertDbLikeValue(String uiText, boolean flag, char escapeChar) {
		StringBuilder sb = new StringBuilder();
		for (char c : (uiText == null ? "" : uiText).toCharArray()) { //$NON-NLS-1$
			if (c == '*') {
				sb.append('%');
			} else if (c == '?') {
				sb.append('_');
			} else {
				if (c == '%' || c == '_' || c == escapeChar) {
					sb.append(escapeChar);
				}
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** @return null for a cell that holds no value, else the value */
	public static String filterNullValue(String value) {
		return value == null || value.isEmpty() ? null : value;
	}

	/** @return the name of the session temporary table; SQL Server names it with a leading '#' */
	public static String getTempTableName(ServerType serverType, String baseName) {
		return serverType == ServerType.SQLSERVER ? "#" + baseName : baseName; //$NON-NLS-1$
	}

	/**
	 * Builds the cache table "cache&lt;view&gt;" from the view when it is missing.
	 *
	 * @return true when the cache is ready
	 */
	public static synchronized boolean prepareCache(EZSourceConnection conn, String viewName, IProgressMonitor monitor) {
		String[][] found = conn.executeSQL("select count(*) from INFORMATION_SCHEMA.TABLES where UPPER(TABLE_NAME) = UPPER(?)", //$NON-NLS-1$
				new Object[] { "cache" + viewName }); //$NON-NLS-1$
		if ("0".equals(found[0][0])) { //$NON-NLS-1$
			conn.executeSQL("create table cache" + viewName + " as select * from " + viewName); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return true;
	}

	/** @return the language name of a program type id of the include handlers */
	public static String getExternalizedType(Integer programType) {
		return LANGUAGES.getOrDefault(programType, ""); //$NON-NLS-1$
	}

	/** @return the name of a ProgramTypeID */
	public static String getPrgType(String programTypeId) {
		return programTypeId == null ? "" : PROGRAM_TYPES.getOrDefault(Integer.valueOf(programTypeId), programTypeId); //$NON-NLS-1$
	}
}
