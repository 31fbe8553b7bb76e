/*
 * Lists resources of type 189 that have an occurrence ID other than -1, ordered by name, in a
 * paged, filterable view. The filter from getParamObject is appended to the existing WHERE through
 * @1@ in both the page and count queries. Selected rows become analysis inputs whose segment
 * carries the name and the row[4] value, or a two-row property node.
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
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.generator.EZObjectTypeGeneratorForMainframe;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.EZSourceDALIDSg;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class DALPaginatedHandler extends MFPaginatedHandler 
{
	private String baseQuery = "SELECT Resources.ResourceID, Resources.Name, Resources.OccurID\n"
			+ "FROM         Resources left JOIN Occurrences \n"
			+ "                             ON Resources.OccurID = Occurrences.OccurID  \n"
			+ "			  WHERE Resources.ResourceType = 189 and (Resources.OccurID <> -1) @1@";

	/**
	 * Uses the same FROM and WHERE as the base query, so the count equals the number of rows the
	 * pages can show.
	 */
	private String countQuery = "SELECT count(Resources.ResourceID) \n"
			+ "FROM         Resources left JOIN Occurrences \n"
			+ "                             ON Resources.OccurID = Occurrences.OccurID  \n"
			+ "			  WHERE Resources.ResourceType = 189 and (Resources.OccurID <> -1)  @1@";

	public DALPaginatedHandler(ProjectInfo pi) 
	{
		super(pi);
	}

	/**
	 * Returns a column count for this handler.
	 * @return Column count, that is, the number of values to show on a line.
	 */
	@Override
	public int getColumnCount() {
		return 1;
	}
	
	@Override
	public AnalysisType getOperationType() 
	{
		return AnalysisType.DAL_USAGE_ACTION;
	}
	
	@Override
	protected IPagedRunnable newPagedRunnable(ISQLFilter filter, int start, int end) 
	{
		  String query = prepare(baseQuery, getParamObject(filter));
		  // Pages are ordered by resource name.
		  query = paginate(query, "Resources.Name", start, end, filter);
		  return new PagedRunnable(query);
	}	

	@Override
	protected ICounterRunnable newCounterRunnable(ISQLFilter filter) {
		return new CounterRunnable(prepare(countQuery,getParamObject(filter)),new String[] {"1", Messages.getString(DALPaginatedHandler.class, "noData.message") });
	}	
	
	private Object[][] getParamObject(ISQLFilter filter) {
		// The prefix starts with " and" because both queries already contain a WHERE clause.
		return getParamObjects(filter, " and Resources.Name");
	}
	
	@Override
	protected Map<String, Object> prepareContextData(IStructuredSelection selection) 
	{
		Map<String, Object> data = new HashMap<String, Object>();
		List<EZObjectType> inputs = new ArrayList<EZObjectType>();
		String dalName = null;
		for (@SuppressWarnings("rawtypes")
		Iterator it = selection.iterator(); it.hasNext();) 
		{
			String[] row = (String[]) it.next();
			if (row == null) {
				continue;
			}

			// Null rows are skipped, and each remaining row adds one input built from row[3] as
			// the name.
			dalName = row[3];
			
			// Type 189 matches the ResourceType the queries filter on.
			EZObjectType inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator()
					.createInstance(Integer
							.valueOf(189),
							"EZ_OBJECT_TYPE_FOR_MAINFRAME_RESOURCE");
			inputs.add(inputType);

			EZSourceDALIDSg tableSg = new EZSourceDALIDSg(dalName);
			// row[4] is passed to setVirtual on the DAL segment before the segment is attached to
			// the entity ID.
			tableSg.setVirtual(row[4]);
			
			inputType.setName(dalName);
			EZEntityID entityId = new EZEntityID();
			entityId.addSegment(new EZSourceProjectIDSg(pi));
			entityId.addSegment(tableSg);
			inputType.setEntID(entityId);
			// The segment is also stored under the "mainframe resource id sg" property, as the job
			// handler does for its segment.
			inputType.addProperty("mainframe resource id sg", tableSg);
		}

		data.put(
				"ANALYSIS_TYPE_INPUTS",
				inputs);
		return data;

	}

	@Override
	protected StructuredSelection prepareSelection4Properties(
			IStructuredSelection selection) {
		String dalName = null;
		// Only the first non-null row is read. With none, the node's name row holds null.
		for (Iterator<?> it = selection.iterator(); it.hasNext();) {
			String[] row = (String[]) it.next();
			if (row == null) {
				continue;
			}
			dalName = row[3];

			break;
		}

		MainframeGenericNode node = new MainframeGenericNode();

		node.addRow(new String[] {
				Messages.getString(DALPaginatedHandler.class, "properties.name.label"),
				dalName });
		node.addRow(new String[] {
				Messages.getString(DALPaginatedHandler.class, "properties.type.label"),
				Messages.getString(DALPaginatedHandler.class, "properties.type.value") });

		EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);
		EZEntityID entID = new EZEntityID();
		entID.addSegment(sg);

		return new StructuredSelection(entID);
	}
}
