/*
 * Lists the TWS_Applications table as a paged, filterable list and turns selected rows into inputs
 * for the TWS graph analysis or into a properties view. The data and count queries get the same
 * filter from getParamObject at their @1@ marker, so the count matches the paged rows.
 * prepareContextData wraps each selected application in an EZAppTWSInputType whose entity ID
 * combines project and application segments. prepareSelection4Properties shows the name and
 * description of only the first selected row.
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
import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.analysis.config.inputs.EZAppTWSInputType;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.EZSourceAppTWSSg;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class TWSApplicationsPaginatedHandler extends MFPaginatedHandler {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\u00a9 Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$

	private String baseQuery = "select AppId, ApplicationName, Description from TWS_Applications @1@";
	private String countQuery = "select count(AppId) from TWS_Applications @1@";

	public TWSApplicationsPaginatedHandler(ProjectInfo pi) {
		super(pi);
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public AnalysisType getOperationType() {
		
		return AnalysisType.EZSOURCE_TWS_GRAPH_ANALYSIS;
	}
	
	@Override
	protected IPagedRunnable newPagedRunnable(ISQLFilter filter, int start, int end) {
		String query = prepare(baseQuery, getParamObject(filter));
		// Pages by application name, the same column the filter applies to.
		query = paginate(query, "TWS_Applications.ApplicationName", start, end, filter);
		return new PagedRunnable(query);
	}

	@Override
	protected ICounterRunnable newCounterRunnable(ISQLFilter filter) {
		return new CounterRunnable(prepare(countQuery, getParamObject(filter)), new String[] {"1", //$NON-NLS-1$
				Messages.getString(TWSApplicationsPaginatedHandler.class, "noData.message")}); //$NON-NLS-1$
	}

	private Object[][] getParamObject(ISQLFilter filter) {
		// Starts with " where" rather than " and " because these queries have no WHERE clause
		// before @1@.
		return getParamObjects(filter, " where TWS_Applications.ApplicationName");
	}
	
	@Override 
	protected Map<String, Object> prepareContextData(IStructuredSelection selection){
		
		Map<String, Object> data = new HashMap<String, Object>();
		List<EZObjectType> inputs = new ArrayList<EZObjectType>();
		String appId = null;
		String appName = null;
		
		Iterator iterator = selection.iterator();
		while(iterator.hasNext()){
			
			// Null rows are skipped; index 2 is read as the application ID and index 3 as its
			// name, in the order AppId and ApplicationName are selected.
			String[] row = (String[])iterator.next();
			if(null == row) {
				continue;
			}
			appId = row[2];
			appName = row[3];
			
			// The input is added to the list before its entity ID is set; the list holds this same
			// object, so it carries the ID set below.
			EZObjectType inputType = new EZAppTWSInputType();
			inputs.add(inputType);
			
			EZSourceAppTWSSg appsg = new EZSourceAppTWSSg(appId, appName);
			EZEntityID entityId = new EZEntityID();
			// The project segment goes first, then the application segment.
			entityId.addSegment(new EZSourceProjectIDSg(pi));
			entityId.addSegment(appsg);
			inputType.setEntID(entityId);
		}
		
		// An empty selection, or one holding only null rows, stores an empty list.
		data.put("ANALYSIS_TYPE_INPUTS", inputs);
		return data;
	}
	
	@Override
	protected StructuredSelection prepareSelection4Properties(IStructuredSelection selection) {
		
		String appName = null;
		String desc = null;
		
		// Takes the name and description from the first non-null row only.
		Iterator it = selection.iterator();
		while(it.hasNext()){
			
			String[] row = (String[]) it.next();
			if(null != row){
				
				appName = row[3];
				desc = row[4];
				break;
			}
		}
		
		if(null != appName){
			
			MainframeGenericNode node = new MainframeGenericNode();
			node.addRow(new String[] {Messages.getString(TWSApplicationsPaginatedHandler.class, "properties.name.text"), appName});
			// The description comes from index 4, the third column selected by baseQuery.
			node.addRow(new String[] {Messages.getString(TWSApplicationsPaginatedHandler.class, "properties.description.text"), desc});
			
			EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);
			EZEntityID entID = new EZEntityID();
			entID.addSegment(sg);
			
			return new StructuredSelection(entID);
		}
		
		// Reached when no non-null row was selected.
		return super.prepareSelection4Properties(selection);
	}
}
