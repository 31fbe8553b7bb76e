/*
 * Lists map records from the AdsMaps table in a paged table, joining each record through its
 * occurrence to a source path when one exists. Selected rows become analysis inputs, a
 * property-view node, or an editor to open. The base class asks newCounterRunnable for the total
 * and newPagedRunnable for each page, and both fill the @1@ marker from the same name filter, so
 * the total and the pages agree. Selection rows hold the select list from index 2: map ID, map
 * name, occurrence ID, path.
 */
package com.ez.analysis.mainframe.explore.data.impl.handlers;

import com.ez.analysis.mainframe.explore.data.ICounterRunnable;
import com.ez.analysis.mainframe.explore.data.IPagedRunnable;
import com.ez.analysis.mainframe.explore.data.ISQLFilter;
import com.ez.analysis.mainframe.explore.data.impl.CounterRunnable;
import com.ez.analysis.mainframe.explore.data.impl.MFPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.PagedRunnable;
import com.ez.analysis.mainframe.explore.internal.Messages;
import com.ez.analysis.mainframe.explore.properties.MainframeGenericNode;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.generator.EZObjectTypeGeneratorForMainframe;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;
import com.ez.workspace.model.segments.EZSourceScreenIDSg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;

/**
 * Paginated handler for ADSO Maps
 * 
 */
public class AdsMapPaginatedHandler extends MFPaginatedHandler {

	public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"© Copyright IBM Corp. 2003, 2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";//$NON-NLS-1$			

	/**
	 * Base query. Fixed part. @1@ is replaced in run-time
	 */
	private String baseQuery = "select AdsMaps.MapID, AdsMaps.MapName, ADsMaps.OccurID,"+ //$NON-NLS-1$
			" Paths.PathStr as path" +
			" from AdsMaps" +
			"\n	left join Occurrences" +
			" on Occurrences.OccurID = AdsMaps.OccurId" +
			"\n	left join Paths" +
			" on Paths.PathID = Occurrences.PathID " + //$NON-NLS-1$
			" @1@"; //$NON-NLS-1$

	/**
	 * Base count query. Fixed part. @1@ is replaced in run-time
	 */
	private String countQuery = "SELECT count(AdsMaps.MapID) from AdsMaps "+ //$NON-NLS-1$
			" @1@"; //$NON-NLS-1$

	public AdsMapPaginatedHandler(ProjectInfo pi) {
		super(pi);
	}

	/* (non-Javadoc)
	 * @see com.ez.analysis.mainframe.explore.data.impl.MFPaginatedHandler#getColumnCount()
	 */
	public int getColumnCount() {
		// Reports one column to the base class, although each row array carries more cells, which
		// the selection and double-click handlers read by index.
		return 1;
	}

	/* (non-Javadoc)
	 * @see com.ez.analysis.mainframe.explore.data.impl.MFPaginatedHandler#newPagedRunnable(com.ez.analysis.mainframe.explore.data.ISQLFilter, int, int)
	 */
	protected IPagedRunnable newPagedRunnable(ISQLFilter filter, int start, int end) {
		// The filter clause replaces @1@ first, and paging is then applied to the filtered
		// statement.
		String query = prepare(baseQuery, getParamObject(filter));
		// The map name is handed to paginate, and it is the same column the filter clause tests.
		final String colName = "AdsMaps.MapName"; //$NON-NLS-1$
		query = paginate(query, colName, start, end, filter);
		return new PagedRunnable(query);
	}

	/* (non-Javadoc)
	 * @see com.ez.analysis.mainframe.explore.data.impl.MFPaginatedHandler#newCounterRunnable(com.ez.analysis.mainframe.explore.data.ISQLFilter)
	 */
	protected ICounterRunnable newCounterRunnable(ISQLFilter filter) {
		// Uses the same filter parameters as the page statement, so the reported total matches
		// what the pages can return. It needs none of the joins because the filter only tests
		// AdsMaps.MapName. The array also carries the fixed value "1" and the localized
		// noData.message text.
		return new CounterRunnable(prepare(countQuery, getParamObject(filter)),
				new String[] { "1", Messages.getString(AdsMapPaginatedHandler.class, "noData.message") }); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Provides the parameter(s) needed by the count and paging statements.
	 * 
	 * @param filter
	 *            filter object
	 * @return parameters array
	 */
	private Object[][] getParamObject(ISQLFilter filter) {
		// The prefix starts with where because neither the base query nor the count query has a
		// WHERE clause of its own before @1@.
		return getParamObjects(filter, " where AdsMaps.MapName");//$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ez.analysis.mainframe.explore.data.impl.MFPaginatedHandler#handleDoubleClick(org.eclipse.nebula.widgets.nattable.NatTable, org.eclipse.nebula.widgets.nattable.ui.NatEventData, int, java.lang.String[])
	 */
	public void handleDoubleClick(NatTable natTable, NatEventData eventData, int row, String[] rowObject) { // NOSONAR
		String path = null;
		// The path is read only when the row has at least six cells, with index 5 holding the
		// joined path. A shorter row, or a null path when no Occurrences or Paths row matches
		// under the left joins, goes to the no-source report, which names the row by cell 1.
		if (rowObject.length >= 6) { // we have path available
			path = rowObject[5];
		}
		if (path != null) {
			openEditor(10095, path, null, pi.getName());
		} else {
			reportNoSource(Messages.getString(AdsMapPaginatedHandler.class, "noSource.typeName"), rowObject[1]); //$NON-NLS-1$
		}
	}

	/* (non-Javadoc)
	 * @see com.ez.analysis.mainframe.explore.data.impl.MFPaginatedHandler#prepareContextData(org.eclipse.jface.viewers.IStructuredSelection)
	 */
	@SuppressWarnings("boxing")
	protected Map<String, Object> prepareContextData(IStructuredSelection selection) {
		Map<String, Object> data = new HashMap<String, Object>();

		List<EZObjectType> inputs = new ArrayList<EZObjectType>();

		Integer screenID = null;
		String screenName = null;
		String screenOccur = null;
		// Each non-null selected row becomes one analysis input. An empty selection puts an empty
		// list under ANALYSIS_TYPE_INPUTS, and duplicate rows give duplicate inputs.
		for (Iterator it = selection.iterator(); it.hasNext();) {
			String[] row = (String[]) it.next();
			if (row == null) {
				continue;
			}
			// Cells 2 and 4 must hold integer text, because Integer.valueOf throws
			// NumberFormatException otherwise and the whole preparation fails.
			screenID = Integer.valueOf(row[2]);
			screenName = row[3];
			screenOccur = row[4];
			
			// TODO ? maybe move this section to dedicated method (common for MFCPaginatedAnalyzer too)
			EZEntityID entity =new EZEntityID();
			// The entity ID holds the project segment first, then the screen segment built from
			// ID, name, the fixed value 118 and the occurrence ID.
			entity.addSegment(new EZSourceProjectIDSg(pi));
			EZSourceScreenIDSg scrIdSg = new EZSourceScreenIDSg(
					screenID, screenName, 118, Integer.valueOf(screenOccur));
			entity.addSegment(scrIdSg);
			
			// Each input is a new generator instance named after the map and bound to the entity
			// ID just built.
			EZObjectType inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator()
					.createInstance(Integer.valueOf(95), "EZ_OBJECT_TYPE_FOR_MAINFRAME_RESOURCE"); //$NON-NLS-1$
			inputType.setName(screenName);
			inputType.setEntID(entity);
			inputs.add(inputType);
		}
		data.put("ANALYSIS_TYPE_INPUTS", inputs); //$NON-NLS-1$
		return data;
	}

	/* (non-Javadoc)
	 * @see com.ez.analysis.mainframe.explore.data.impl.MFPaginatedHandler#prepareSelection4Properties(org.eclipse.jface.viewers.IStructuredSelection)
	 */
	protected StructuredSelection prepareSelection4Properties(IStructuredSelection selection) {

		String screenName = null;
		String path = null;
		// Only the first non-null row is used; the rest of a multi-selection is ignored.
		for (Iterator it = selection.iterator(); it.hasNext();) {
			String[] row = (String[]) it.next();
			if (row == null) {
				continue;
			}
			screenName = row[3];
			// Index 5 is read here without the length check used on double-click, so rows must
			// have at least six cells.
			path = row[5];
			break; // TODO add support for multi-selection
		}

		// A null name, an empty selection, or a selection of only null rows falls back to the base
		// class. Otherwise the node shows the name and the path, with an empty string for a
		// missing path, inside an entity ID with a single node segment.
		if (screenName != null) {
			MainframeGenericNode node = new MainframeGenericNode();
			node.addRow(new String[] { Messages.getString(AdsMapPaginatedHandler.class,
					"properties.name.label"), screenName }); //$NON-NLS-1$
			node.addRow(new String[] { Messages.getString(AdsMapPaginatedHandler.class, "properties.path.label"),
					(path != null ? path : "") }); //$NON-NLS-1$ //$NON-NLS-2$
			EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);
			EZEntityID entID = new EZEntityID();
			entID.addSegment(sg);
			return new StructuredSelection(entID);
		}
		return super.prepareSelection4Properties(selection);
	}
}
