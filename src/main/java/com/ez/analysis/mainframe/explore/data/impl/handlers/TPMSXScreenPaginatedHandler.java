/*
 * Lists the project's screens, which are rows of the Resources table with resource type 101, as a
 * paged, filterable list, and turns selected rows into analysis inputs or a properties view. The
 * data query and the count query get the same filter from getParamObject at their @1@ marker, so
 * the total count covers the same rows the pages are drawn from. newPagedRunnable then pages the
 * filtered query by screen name. prepareContextData builds one mainframe resource input per
 * selected row, while prepareSelection4Properties shows only the first selected screen.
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
 * Lists TPMSX Screens
 *
 */
public class TPMSXScreenPaginatedHandler extends MFPaginatedHandler {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\u00a9 Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$

	/**
	 * The resource type 101 here is the same value passed to EZSourceScreenIDSg and to the object
	 * type generator in prepareContextData, so all three must stay in step.
	 */
	private String baseQuery = "SELECT Resources.Name, Resources.ResourceID " + //$NON-NLS-1$
			"From Resources " + //$NON-NLS-1$
			"where Resources.ResourceType = 101  " + //$NON-NLS-1$
			"@1@"; //$NON-NLS-1$

	private String countQuery = "SELECT count(Resources.Name) " + //$NON-NLS-1$
	"From Resources where Resources.ResourceType = 101  @1@"; //$NON-NLS-1$

	public TPMSXScreenPaginatedHandler(ProjectInfo pi) {
		super(pi);
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	protected IPagedRunnable newPagedRunnable(ISQLFilter filter, int start, int end) {
		String query = prepare(baseQuery, getParamObject(filter));
		// Pages by Resources.Name, the same column the filter condition applies to.
		query = paginate(query, "Resources.Name", start, end, filter);
		return new PagedRunnable(query);
	}

	@Override
	protected ICounterRunnable newCounterRunnable(ISQLFilter filter) {
		// The count query is paired with an array holding "1" and a localized no-data message.
		return new CounterRunnable(prepare(countQuery, getParamObject(filter)), new String[] {"1", //$NON-NLS-1$
				Messages.getString(TPMSXScreenPaginatedHandler.class, "noData")}); //$NON-NLS-1$
	}

	private Object[][] getParamObject(ISQLFilter filter) {
		return getParamObjects(filter, " and Resources.Name");
	}
	
	@Override
	protected Map<String, Object> prepareContextData(IStructuredSelection selection) {
		
		Map<String, Object> data = new HashMap<String, Object>();
		List<EZObjectType> inputs = new ArrayList<EZObjectType>();
		String screenName = null;
		String screenOccur = null;
		String screenMapset = null;
		Integer screenID = null;
		Iterator it = selection.iterator();
		while (it.hasNext()) {
			
			// Each selected element is cast to a String array, and null rows are skipped; index 2
			// is read as the screen name and index 3 as its numeric ID, so a non-numeric ID makes
			// Integer.valueOf throw NumberFormatException.
			String[] row = (String[]) it.next();
			if(null == row) {
				continue;
			}
			screenName = row[2];
			// The occurrence is fixed at -1 and the map set left empty for every screen, as the
			// query selects only the name and ID.
			screenOccur = "-1";
			screenMapset = "";
			screenID = Integer.valueOf(row[3]);
			
			EZEntityID entity = new EZEntityID();
			entity.addSegment(new EZSourceProjectIDSg(pi));
			// The entity ID holds a project segment followed by this screen segment.
			EZSourceScreenIDSg scrIdSg = new EZSourceScreenIDSg(screenID, screenName, 101, Integer.valueOf(screenOccur));
			scrIdSg.setMapSet(screenMapset);
			entity.addSegment(scrIdSg);
			
			// The generated type uses the same resource type 101 that the queries filter on.
			EZObjectType inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator().createInstance(Integer.valueOf(101), "EZ_OBJECT_TYPE_FOR_MAINFRAME_RESOURCE");
			inputType.setName(screenName);
			inputType.setEntID(entity);
			
			inputs.add(inputType);
		}
		
		// An empty selection, or one holding only null rows, still stores an empty list under this
		// key.
		data.put("ANALYSIS_TYPE_INPUTS", inputs);
		return data;
	}
	

	@Override
	protected StructuredSelection prepareSelection4Properties(IStructuredSelection selection) {

		String screenName = null;

		// Only the first non-null row is used; any later selected rows are ignored.
		Iterator it = selection.iterator();
		while (it.hasNext()) {

			String[] row = (String[]) it.next();
			if(null != row) {

				screenName = row[2];
				break;
			}
		}

		if(null != screenName) {

			MainframeGenericNode node = new MainframeGenericNode();
			node.addRow(new String[] {Messages.getString(TPMSXScreenPaginatedHandler.class, "properties.name.label"), screenName});
			// The map set row is always shown empty, matching the empty map set given to analysis
			// inputs.
			node.addRow(new String[] {Messages.getString(TPMSXScreenPaginatedHandler.class, "properties.mapSet.label"), ""});

			EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);			
			EZEntityID entID = new EZEntityID();
			entID.addSegment(sg);

			return new StructuredSelection(entID);
		}

		// Reached when the selection holds no non-null row.
		return super.prepareSelection4Properties(selection);
	}
}
