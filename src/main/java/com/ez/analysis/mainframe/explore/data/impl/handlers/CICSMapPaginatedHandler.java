/*
 * Lists CICS BMS maps in a paged table, each with its source path and parent map set name, and
 * turns selected rows into screen analysis inputs, a property-view node, or an editor to open.
 * Both statements already restrict Bms.IsMapSet = 0, so the filter is appended with and rather
 * than where. The count query keeps the Bms_1 self-join because the filtered expression reads the
 * parent name. Selection rows hold the select list from index 2: BMS ID, name, path, occurrence
 * ID, map set name, map set flag.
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
 * Paginated handler for CICS Maps & MapSets
 * 
 */
public class CICSMapPaginatedHandler extends MFPaginatedHandler {

	public static final String COPYRIGHT = "\n\n" + //$NON-NLS-1$
			"Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"© Copyright IBM Corp. 2003, 2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";//$NON-NLS-1$		

	/**
	 * Base query. Fixed part. @1@ is replaced in run-time
	 */
	private String baseQuery = "SELECT     Bms.BmsID, Bms.BmsName, Paths.PathStr, Bms.OccurID, Bms_1.BmsName as MapSet, Bms.IsMapSet \n"
			+ "FROM         Bms LEFT JOIN Occurrences \n"
			+ "                      ON Bms.OccurID = Occurrences.OccurID and Bms.OccurID <> 0\n "
			+ "                LEFT JOIN Paths ON Occurrences.PathID = Paths.PathID " +
			"                 LEFT JOIN Bms Bms_1 ON Bms.AncestorID = Bms_1.BmsID\n" +
			"                 WHERE Bms.IsMapSet = 0\n"
			+ " @1@";

	/**
	 * Base count query. Fixed part. @1@ is replaced in run-time
	 */
	private String countQuery = "SELECT  count(Bms.BmsID) \n"
			+ "FROM         Bms LEFT JOIN Occurrences \n"
			+ "                      ON Bms.OccurID = Occurrences.OccurID and Bms.OccurID <> 0\n"
			+ "                      LEFT JOIN Bms Bms_1 ON Bms.AncestorID = Bms_1.BmsID\n"
			+ "                      WHERE Bms.IsMapSet = 0\n"
			+ " @1@";

	/**
	 * Builds name, colon, parent name; for example, map MAP1 in set SET1 gives MAP1:SET1. This
	 * expression serves as both the paging column and the filtered expression, so the filter tests
	 * the combined text.
	 */
	private String bmsMapNameInPage = "concat(concat(Bms.BmsName, ':'), Bms_1.BmsName)";

	public CICSMapPaginatedHandler(ProjectInfo pi) {
		super(pi);
	}

	public int getColumnCount() {
		return 1;
	}

	protected IPagedRunnable newPagedRunnable(ISQLFilter filter, int start, int end) {
		String query = prepare(baseQuery, getParamObject(filter));
		// Paging works on the combined name expression rather than on a plain column.
		query = paginate(query, bmsMapNameInPage, start, end, filter);
		return new PagedRunnable(query);
	}

	protected ICounterRunnable newCounterRunnable(ISQLFilter filter) {
		// Takes the same filter parameters as the page statement, so the total matches the rows
		// the pages can return.
		return new CounterRunnable(prepare(countQuery, getParamObject(filter)),
				new String[] { "1", Messages.getString(CICSMapPaginatedHandler.class, "noData.message") }); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Provides the parameter(s) needed by the count and paging statements.
	 * 
	 * @param filter
	 *            filter object
	 * @return parameters array
	 */
	private Object[][] getParamObject(ISQLFilter filter) {
		// The filter joins the existing WHERE Bms.IsMapSet = 0 through and.
		return getParamObjects(filter, new StringBuilder(" and ").append(bmsMapNameInPage).toString());//$NON-NLS-1$
	}

	public void handleDoubleClick(NatTable natTable, NatEventData eventData, int row, String[] rowObject) { // NOSONAR
		String path = null;
		// The path sits at cell 4 here. Rows shorter than five cells go to the no-source report,
		// and so does a null path, which the left joins give when there is no occurrence or when
		// OccurID is 0.
		if (rowObject.length >= 5) { // we have path available
			path = rowObject[4];
		}
		if (path != null) {
			openEditor(10006, path, null, pi.getName());
		} else {
			reportNoSource(Messages.getString(CICSMapPaginatedHandler.class, "noSource.typeName"), rowObject[1]); //$NON-NLS-1$
		}
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * The mapset flag is interpreted as <code>false</code> only when it is "0".
	 * </p>
	 * 
	 * @see com.ez.analysis.mainframe.explore.data.impl.MFPaginatedHandler#prepareContextData(org.eclipse.jface.viewers.IStructuredSelection)
	 */
	@SuppressWarnings("boxing")
	protected Map<String, Object> prepareContextData(IStructuredSelection selection) {
		Map<String, Object> data = new HashMap<String, Object>();

		List<EZObjectType> inputs = new ArrayList<EZObjectType>();

		Integer screenID = null;
		String screenName = null;
		String screenOccur = null;
		String screenMapset = null;
		boolean isMapset;
		String mapsetVal = null;
		// Each non-null row gives one input, and the ID and occurrence cells must be integer text
		// or Integer.valueOf throws.
		for (Iterator it = selection.iterator(); it.hasNext();) {
			String[] row = (String[]) it.next();
			if (row == null) {
				continue;
			}
			screenID = Integer.valueOf(row[2]);
			screenName = row[3];
			screenOccur = row[5]; // occurrence ID
			screenMapset = row[6];
			mapsetVal = row[7]; // mapset flag
			// Only the exact text "0" counts as a map; any other value such as "1" means a map
			// set, and a null flag throws NullPointerException.
			isMapset = !mapsetVal.equals("0"); // anything but "0" means mapset
			
			// TODO ? maybe move this section to dedicated method (common for MFCPaginatedAnalyzer too)
			EZEntityID entity =new EZEntityID();
			entity.addSegment(new EZSourceProjectIDSg(pi));
			// A map set gets no screen name and its own name as map set, while a map gets its name
			// and its parent. For example, MAP1 with parent SET1 and flag "0" gives name MAP1 and
			// map set SET1, while flag "1" gives a null name and map set MAP1.
			EZSourceScreenIDSg scrIdSg = new EZSourceScreenIDSg(
					screenID, (isMapset ? null : screenName), 119, Integer.valueOf(screenOccur));
			scrIdSg.setMapSet(isMapset ? screenName : screenMapset);
			entity.addSegment(scrIdSg);
			
			// Inputs come from the generator with the value 6 and keep the row's name even for a
			// map set.
			EZObjectType inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator()
					.createInstance(Integer.valueOf(6), "EZ_OBJECT_TYPE_FOR_MAINFRAME_RESOURCE"); //$NON-NLS-1$
			inputType.setName(screenName);
			inputType.setEntID(entity);
			inputs.add(inputType);
		}
		data.put("ANALYSIS_TYPE_INPUTS", inputs); //$NON-NLS-1$
		return data;
	}

	protected StructuredSelection prepareSelection4Properties(IStructuredSelection selection) {

		String screenName = null;
		String screenMapset = null;
		String path = null;
		boolean isMapset;
		String mapsetVal = null;
		// Only the first non-null row is read; the rest of a multi-selection is ignored.
		for (Iterator it = selection.iterator(); it.hasNext();) {
			String[] row = (String[]) it.next();
			if (row == null) {
				continue;
			}
			screenName = row[3];
			path = row[4];
			screenMapset = row[6];
			mapsetVal = row[7]; // mapset flag
			break; // TODO add support for multi-selection
		}

		// The flag is read only once a name was found, so an empty selection reaches the base
		// class without touching it. A null flag on a found row throws NullPointerException.
		if (screenName != null) {
			MainframeGenericNode node = new MainframeGenericNode();
			isMapset = !mapsetVal.equals("0"); // anything but "0" means mapset
			// Uses the same swap as the analysis inputs. A map set shows an empty name and its own
			// name under map set, while a map shows its name, its path and its parent map set.
			node.addRow(new String[] { Messages.getString(CICSMapPaginatedHandler.class, "properties.name.label"),
					(isMapset ? "" : screenName) }); //$NON-NLS-1$
			node.addRow(new String[] { Messages.getString(CICSMapPaginatedHandler.class, "properties.path.label"),
					(path != null ? path : "") }); //$NON-NLS-1$ //$NON-NLS-2$
			node.addRow(new String[] { Messages.getString(CICSMapPaginatedHandler.class, "properties.mapSet.label"),
					(isMapset ? screenName : screenMapset) }); //$NON-NLS-1$
			EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);
			EZEntityID entID = new EZEntityID();
			entID.addSegment(sg);
			return new StructuredSelection(entID);
		}
		return super.prepareSelection4Properties(selection);
	}
}
