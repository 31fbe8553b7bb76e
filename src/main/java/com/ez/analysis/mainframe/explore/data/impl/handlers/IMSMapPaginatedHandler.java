/*
 * Serves the listing of IMS MFS layouts under its node by reading the IMSMaps table, through the
 * same paged and count runnables that are built from SQL templates with an @1@ name-filter slot.
 * Row arrays carry the query columns from index 2 onward: MapName, OccurID, PathStr, MapID, mid,
 * modd and StartRow. prepareContextData builds a screen-based analysis input for every selected
 * row. prepareSelection4Properties shows the name, the path and any IMSMapIOFormat names of the
 * first row, and handleDoubleClick opens the source at the map's start row.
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
 * Paginated handler for data under IMS MFS layouts node
 */
public class IMSMapPaginatedHandler extends MFPaginatedHandler {
	public static final String COPYRIGHT=
			 "\n\nLicensed Materials - Property of Sample Vendor Inc.\n"
			+ "5737-B16\n"
			+ "\u00a9 Copyright Sample Vendor Inc. 2003, 2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";
	

	/**
	 * Two separate left joins on IMSMapIOFormat, filtered on TypeId 0 and TypeId 1, supply the mid
	 * and modd columns. Either of them can be null, and so can PathStr and StartRow when no
	 * occurrence matches.
	 */
	private String baseQuery = "SELECT IMSMaps.MapName AS screenName, IMSMaps.OccurID, Paths.PathStr, IMSMaps.MapID, s1.Name AS mid, s2.Name as modd, Occurrences.StartRow\n"+
			"\tFROM IMSMaps\n"+
			"         left join Occurrences on Occurrences.OccurID = IMSMaps.OccurID\n"+
			"         LEFT JOIN Paths ON Occurrences.PathID = Paths.PathID     \n"+
			"\t\t  LEFT JOIN IMSMapIOFormat s1 on s1.IMSMapId = IMSMaps.MapID and s1.TypeId = 0\n"+
			"\t\t  LEFT JOIN IMSMapIOFormat s2 on s2.IMSMapId = IMSMaps.MapID and s2.TypeId = 1\n"+
			" \t@1@";
	private String countQuery = "SELECT count(IMSMaps.MapName)\n"+
			"\tFROM IMSMaps\n" +
			"\t @1@";

	public IMSMapPaginatedHandler(ProjectInfo pi) {
		super(pi);
	}
	
	@Override
	public int getColumnCount() {
		return 1;
	}
	
	@Override
	protected IPagedRunnable newPagedRunnable(ISQLFilter filter, int start, int end) {
		String query = prepare(baseQuery, getParamObject(filter));
		// Pages are cut on MapName, the same column the name filter targets.
		query = paginate(query, " IMSMaps.MapName", start, end, filter);
		return new PagedRunnable(query);
	}

	@Override
	protected ICounterRunnable newCounterRunnable(ISQLFilter filter) {
		return new CounterRunnable(prepare(countQuery, getParamObject(filter)), 
				new String[]{"1", Messages.getString(IMSMapPaginatedHandler.class, "noData.message")} );
	}
	
	private Object[][] getParamObject(ISQLFilter filter) {
		// The prefix begins with where because neither template has a WHERE clause of its own.
		return getParamObjects(filter, " where IMSMaps.MapName");
	}
	
	@Override
	protected Map<String, Object> prepareContextData(IStructuredSelection selection) {
		Map<String, Object> data = new HashMap<String, Object>();
		List<EZObjectType> inputs = new ArrayList<EZObjectType>();
		
		String layoutName = null, screenOccur = null, mod = null;
		Integer screenID = null;
		// Null rows are skipped, and each remaining row adds one input, so an empty selection
		// stores an empty list under ANALYSIS_TYPE_INPUTS.
		Iterator it = selection.iterator();
		while (it.hasNext()) {
			String[] row = (String[]) it.next();
			if (row == null) {
				continue;
			}
			layoutName = row[2];
			screenOccur = row[3];
			// MapID at index 5 and OccurID at index 3 must be numeric strings; otherwise
			// Integer.valueOf throws and no input list is produced.
			screenID  = Integer.valueOf(row[5]);
			mod = row[7];
			
			EZEntityID entity = new EZEntityID();
			entity.addSegment(new EZSourceProjectIDSg(pi));
			// A null modd name becomes an empty screen name in the segment, and the layout name is
			// set as the map set.
			String screenName = mod == null ? "" : mod;
			EZSourceScreenIDSg scrIdSg = new EZSourceScreenIDSg(screenID, screenName, 65,
					Integer.valueOf(screenOccur));
			scrIdSg.setMapSet(layoutName);
			entity.addSegment(scrIdSg);
			// The generator returns an untyped instance, hence the cast; it receives code 65, the
			// same code passed to the screen segment above.
			EZObjectType inputType = (EZObjectType)EZObjectTypeGeneratorForMainframe.getInstanceGenerator()
					.createInstance(Integer.valueOf(65),"EZ_OBJECT_TYPE_FOR_MAINFRAME_RESOURCE");
			inputType.setName(mod);
			inputType.setEntID(entity);
			inputs.add(inputType);
		}

		data.put("ANALYSIS_TYPE_INPUTS", inputs);
		return data;
	}
	
	@Override
	protected StructuredSelection prepareSelection4Properties(IStructuredSelection selection) {
		String screenName = null;
		String path = null;
		String mid = null;
		String mod = null;
		Iterator it = selection.iterator();
		while (it.hasNext()) {
			String[] row = (String[]) it.next();
			if (row == null) {
				continue;
			}
			screenName = row[2];
			path = row[4];
			mid = row[6];
			mod = row[7];
			// Only the first non-null row is shown.
			break;
		}
		if (screenName != null) {
			MainframeGenericNode node = new MainframeGenericNode();
			node.addRow(new String[] { Messages.getString(IMSMapPaginatedHandler.class, "properties.name.label"), screenName });
			node.addRow(new String[] { Messages.getString(IMSMapPaginatedHandler.class, "properties.path.label"), path != null ? path : "" });
			// The mid and modd rows are added only when their joins matched, so the node holds two
			// to four rows.
			if (mid != null) {
				node.addRow(new String[] { Messages.getString(IMSMapPaginatedHandler.class, "properties.mid.label"), mid });
			}
			if (mod != null) {
				node.addRow(new String[] { Messages.getString(IMSMapPaginatedHandler.class, "properties.mod.label"), mod });
			}
			

			EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);
			EZEntityID entID = new EZEntityID();
			entID.addSegment(sg);
			return new StructuredSelection(entID);
		}
		return super.prepareSelection4Properties(selection);
	}

	@Override
	public void handleDoubleClick(NatTable natTable, NatEventData eventData, int row, String[] rowObject) {
		String path = rowObject[4];
		int startRow = 0;
		if (path != null) {
			// StartRow is parsed only when a path exists, and it must then be numeric; the editor
			// receives it as a one-element array of lines.
			startRow = Integer.parseInt(rowObject[8]);
			int[] rows = new int[] { startRow };
			openEditor(10006, path, rows, pi.getName());
		}
		else {
			// With no path there is no source to open, so the map name at index 2 is reported
			// instead.
			reportNoSource(Messages.getString(IMSMapPaginatedHandler.class, "noSource.type.name"), rowObject[2]);						
		}								
	}
}
