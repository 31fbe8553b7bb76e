/*
 * Lists variables that have an occurrence, together with their source path, program type and start
 * row, as a list filtered and paged by variable name. The data and count queries get the same
 * filter at their @1@ marker from getParamObject. Double-clicking a row opens the variable's
 * source in an editor at its start row. A row that carries no path instead gets a no-source
 * report.
 */
package com.ez.analysis.mainframe.explore.data.impl.handlers;

import com.ez.analysis.mainframe.explore.data.ICounterRunnable;
import com.ez.analysis.mainframe.explore.data.IPagedRunnable;
import com.ez.analysis.mainframe.explore.data.ISQLFilter;
import com.ez.analysis.mainframe.explore.data.impl.CounterRunnable;
import com.ez.analysis.mainframe.explore.data.impl.MFPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.PagedRunnable;
import com.ez.analysis.mainframe.explore.internal.Messages;
import com.ez.mainframe.model.ProjectInfo;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;

public class VariablePaginatedHandler extends MFPaginatedHandler {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\u00a9 Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$

	/**
	 * The left join to Programs keeps variables whose occurrence has no matching program, leaving
	 * ProgramTypeId null for them.
	 */
	private String baseQuery = "SELECT Variables.VarID, Variables.VarName, Paths.PathStr, Programs.ProgramTypeId, Occurrences.StartRow \n" + //$NON-NLS-1$
				"FROM     Occurrences INNER JOIN\n" + //$NON-NLS-1$
				"                      Paths ON Occurrences.PathID = Paths.PathID INNER JOIN \n" + //$NON-NLS-1$
				"                      Variables ON Occurrences.OccurID = Variables.OccurID \n" + //$NON-NLS-1$
				"          left join Programs on programs.ProgramID = Occurrences.ProgID \n" + //$NON-NLS-1$
				"WHERE     (Variables.OccurID <> 0) @1@"; //$NON-NLS-1$

	/**
	 * The count leaves out the Programs join; a left join keeps every left-side row, so it only
	 * changes the count when one ProgID matches several Programs rows.
	 */
	private String countQuery = "SELECT count(Variables.VarID) \n" + //$NON-NLS-1$
			"FROM     Occurrences INNER JOIN\n" + //$NON-NLS-1$
			"                      Paths ON Occurrences.PathID = Paths.PathID INNER JOIN\n" + //$NON-NLS-1$
			"                      Variables ON Occurrences.OccurID = Variables.OccurID\n" + //$NON-NLS-1$
			"WHERE     (Variables.OccurID <> 0) @1@"; //$NON-NLS-1$

	public VariablePaginatedHandler(ProjectInfo pi) {
		super(pi);
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	protected IPagedRunnable newPagedRunnable(ISQLFilter filter, int start, int end) {
		String query = prepare(baseQuery, getParamObject(filter));
		query = paginate(query, "Variables.VarName", start, end, filter);
		return new PagedRunnable(query);
	}

	@Override
	protected ICounterRunnable newCounterRunnable(ISQLFilter filter) {
		return new CounterRunnable(prepare(countQuery, getParamObject(filter)), new String[] {"1", //$NON-NLS-1$
				Messages.getString(VariablePaginatedHandler.class, "noData.message")}); //$NON-NLS-1$
	}

	private Object[][] getParamObject(ISQLFilter filter) {
		// Begins with " and " because both queries already have a WHERE clause before @1@.
		return getParamObjects(filter, " and Variables.VarName ");
	}
	
	@Override
	public void handleDoubleClick(NatTable natTable, NatEventData eventData, int row, String[] rowObject) {
		String path = null;
		String type = null;
		int startRow = 0;
		// Rows with fewer than 7 elements keep path null and go to reportNoSource; otherwise index
		// 4 is read as the path, 5 as the program type and 6 as the start row, in baseQuery's
		// column order.
		if(rowObject.length >= 7) {
			path = rowObject[4];
			type = rowObject[5];
		}
		if (path != null)
		{
			// A non-numeric start row makes parseInt throw NumberFormatException; type can be null
			// when no program matched the left join.
			startRow = Integer.parseInt(rowObject[6]);
			// The start row is passed as a one-element array, along with the project name.
			openEditor(type, path, new int[] {startRow}, pi.getName());
		}
		else
			reportNoSource(Messages.getString(VariablePaginatedHandler.class, "noSource.type"), rowObject[1]);
	}
}
