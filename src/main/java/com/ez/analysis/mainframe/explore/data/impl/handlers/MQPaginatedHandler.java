/*
 * Lists queue names from MQQueues as a paged, filterable one-column table, and turns selected rows
 * into queue analysis inputs and property nodes. The page and count queries take the same
 * QueueName condition in their @1@ slot through getParamObject. Both selection handlers read the
 * queue name from row cell 2.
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
import com.ez.internal.analysis.config.inputs.EZSourceQueue;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;
import com.ez.workspace.model.segments.EZSourceQueueIDSg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class MQPaginatedHandler extends MFPaginatedHandler {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor Inc.\n5737-B16\n© Copyright Sample Vendor Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n"; //$NON-NLS-1$

	private String  baseQuery = "SELECT QueueName FROM MQQueues @1@";
	private String  countQuery = "SELECT count(QueueName) from MQQueues  @1@";

	public MQPaginatedHandler(ProjectInfo pi) {
		super(pi);
	}

	@Override
	public int getColumnCount() {
		return 1;	// exact returned column count
	}

	@Override
	protected IPagedRunnable newPagedRunnable(ISQLFilter filter, int start, int end) {
		// prepare runs first; paginate then orders by MQQueues.QueueName and cuts the start-to-end
		// window.
		String query = prepare(baseQuery, getParamObject(filter));
		query = paginate(query, "MQQueues.QueueName", start, end, filter);
		return new PagedRunnable(query); 
	}

	@Override
	protected ICounterRunnable newCounterRunnable(ISQLFilter filter) {
		// The fallback row passed to the counter is '1' plus the localized no-data message.
		return new CounterRunnable(prepare(countQuery, getParamObject(filter)),
				new String[]{"1", Messages.getString(MQPaginatedHandler.class, "noData.message")}); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private Object[][] getParamObject(ISQLFilter filter) {
		// A single source for the filter prefix keeps the counted and paged rows in step.
		return getParamObjects(filter, " where MQQueues.QueueName");
	}

	@Override
	protected Map<String, Object> prepareContextData(IStructuredSelection selection) {
		Map<String, Object> data = new HashMap<>();
		List<EZObjectType> inputs = new ArrayList<>();
		String queueName = null;
		for(Iterator it = selection.iterator(); it.hasNext();){
			String row[] = (String[])it.next();
			if (row == null)
				continue;
			// Each non-null row becomes one queue input named after cell 2, with entity ID
			// segments project then queue.
			queueName = row[2];
			EZObjectType inputType = new EZSourceQueue();
			inputs.add(inputType);
	        EZEntityID entityId = new EZEntityID();
			entityId.addSegment(new EZSourceProjectIDSg(pi));
			EZSourceQueueIDSg qIdSg = new EZSourceQueueIDSg(queueName);
			entityId.addSegment(qIdSg);
	        // The name is set on the input as well as carried in the queue segment.
	        inputType.setName(queueName);
	        inputType.setEntID(entityId);
		}
		data.put("ANALYSIS_TYPE_INPUTS", inputs);  //$NON-NLS-1$
		return data;
	}

	@Override
	protected StructuredSelection prepareSelection4Properties(IStructuredSelection selection) {
		String queueName = null;
		// Only the first non-null row counts; if there is none, queueName stays null and the
		// inherited selection is returned.
		for(Iterator it = selection.iterator(); it.hasNext();){
			String row[] = (String[])it.next();
			if (row == null)
				continue;
			queueName = row[2];
			break; //one choice - first row is ok
		}
		if (queueName != null) {
			MainframeGenericNode node = new MainframeGenericNode();
			node.addRow(new String[] {Messages.getString(MQPaginatedHandler.class, "properties.name.label"), queueName});
			// The type row shows a fixed localized value, not data from the row.
			node.addRow(new String[] {Messages.getString(MQPaginatedHandler.class, "properties.type.label"), Messages.getString(MQPaginatedHandler.class, "properties.type.value")});
			EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);
			EZEntityID entID = new EZEntityID();
			entID.addSegment(sg);
			return new StructuredSelection(entID);
		}
		return super.prepareSelection4Properties(selection);
	}
}
