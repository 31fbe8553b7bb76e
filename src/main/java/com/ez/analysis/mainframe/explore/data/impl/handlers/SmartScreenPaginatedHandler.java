/*
 * Serves a paged table of screens read straight from ScreenDDS with no joins. The paged query and
 * the count query share an optional name filter, and pages are ordered by ScreenName. Table rows
 * hold ScreenName, OccurId and ID in cells 2 to 4, and the context and properties methods turn
 * these into screen entities.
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

/**
 * 
 * This class handles the SmartScreen nodes from Tree
 * 
 * 
 */
public class SmartScreenPaginatedHandler extends MFPaginatedHandler {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of ExampleCo\n5737-B16\n\u00a9 Copyright ExampleCo Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with ExampleCo Inc.\n\n";
	private String baseQuery = "SELECT ScreenDDS.ScreenName, ScreenDDS.OccurId, ScreenDDS.ID "
			+ "    FROM ScreenDDS @1@";
	/**
	 * count on a column counts only rows where ScreenName is not null.
	 */
	private String countQuery = "SELECT count(ScreenDDS.ScreenName) "
			+ "    FROM ScreenDDS @1@";

	/**
	 * Constructor
	 */
	public SmartScreenPaginatedHandler(ProjectInfo pi) {
		super(pi);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getColumnCount() {
		return 1;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected IPagedRunnable newPagedRunnable(ISQLFilter filter, int start,
			int end) {
		String query = prepare(baseQuery, getParamObject(filter));
		// Pages are ordered and cut by screen name.
		query = paginate(query, "ScreenDDS.ScreenName", start, end, filter);
		return new PagedRunnable(query);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ICounterRunnable newCounterRunnable(ISQLFilter filter) {
		return new CounterRunnable(prepare(countQuery, getParamObject(filter)),
				new String[] { "1", Messages.getString(
						SmartScreenPaginatedHandler.class, "noData.message") });

	}

	/**
	 * Build the prepared query parameters
	 */
	private Object[][] getParamObject(ISQLFilter filter) {		
		return getParamObjects(filter, " where ScreenDDS.ScreenName");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Map<String, Object> prepareContextData(IStructuredSelection sel) {
		Map<String, Object> result = new HashMap<String, Object>();
		List<EZObjectType> inputs = new ArrayList<EZObjectType>();
		String screenName = null;
		String screenOccur = null;
		String screenMapset = null;
		Integer screenID = null;
		for (Iterator<?> it = sel.iterator(); it.hasNext();) {
			String[] cells = (String[]) it.next();
			if (cells == null) {
				continue;
			}
			// Cells 2 to 4 are ScreenName, OccurId and ID. The two numeric cells are parsed with
			// Integer.valueOf, so a null or non-numeric value throws NumberFormatException.
			screenName = cells[2];
			screenOccur = cells[3];
			screenMapset = "";
			screenID = Integer.valueOf(cells[4]);
			// create screen entity
			EZEntityID entity = new EZEntityID();
			entity.addSegment(new EZSourceProjectIDSg(pi));
			// The segment takes the id, the name, the fixed code 0x79 and the occurrence id, and
			// it follows the project segment in the entity id.
			EZSourceScreenIDSg scrIdSg = new EZSourceScreenIDSg(screenID,
					screenName, 0x79, Integer.valueOf(screenOccur));
			scrIdSg.setMapSet(screenMapset);
			entity.addSegment(scrIdSg);
			// create screen type
			EZObjectType inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe
					.getInstanceGenerator().createInstance(Integer.valueOf(0x45),
							"EZ_OBJECT_TYPE_FOR_MAINFRAME_RESOURCE");
			// Each non-null row adds an input of type 0x45, named after the screen, in selection
			// order. An empty selection gives an empty list.
			inputType.setName(screenName);
			inputType.setEntID(entity);
			inputs.add(inputType);
		}
		result.put("ANALYSIS_TYPE_INPUTS", inputs);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected StructuredSelection prepareSelection4Properties(
			IStructuredSelection sel) {
		String screenName = null;
		// Only the first non-null row is shown.
		for (Iterator<?> it = sel.iterator(); it.hasNext();) {
			String[] cells = (String[]) it.next();
			if (cells != null) {
				screenName = cells[2];
				break;
			}
		}
		// When no row gives a screen name, an empty selection included, the inherited properties
		// selection is used instead.
		if (screenName != null) {
			MainframeGenericNode node = new MainframeGenericNode();
			node.addRow(new String[] {
					Messages.getString(SmartScreenPaginatedHandler.class,
							"properties.name.label"), screenName });
			// The map-set row is always blank, just as the context inputs always get an empty map
			// set.
			node.addRow(new String[] {
					Messages.getString(SmartScreenPaginatedHandler.class,
							"properties.mapSet.label"), "" });
			EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);
			EZEntityID entID = new EZEntityID();
			entID.addSegment(sg);
			return new StructuredSelection(entID);
		}
		return super.prepareSelection4Properties(sel);
	}
}
