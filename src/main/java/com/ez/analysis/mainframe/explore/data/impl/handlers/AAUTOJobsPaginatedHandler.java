/*
 * Lists AAUTO jobs in a paged table sorted by job name and turns the selected rows into inputs for
 * the AAUTO graph analysis. The count query and the page query are filled from the same filter
 * through getParamObject, so the row total matches the pages that are shown. prepareContextData
 * builds one analysis input per selected row and stores the list under "ANALYSIS_TYPE_INPUTS".
 * prepareSelection4Properties shows only the first selected row in the properties view. Both
 * methods read the project from the inherited pi field.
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
import com.ez.workspace.model.segments.EZSourceAAUTOJobIDSg;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class AAUTOJobsPaginatedHandler extends MFPaginatedHandler {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n" +
								  		"5737-B16\n" +
										"© Copyright Northwind Systems 2003, 2016.\n" +
										"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
										"restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";	


	private String baseQuery = "SELECT AAUTOJobs.JobID, AAUTOJobs.JobName \n" +
								"FROM         AAUTOJobs  @1@";

	/**
	 * Uses the same FROM and marker as baseQuery, so a filter narrows the count exactly as it
	 * narrows the rows.
	 */
	private String countQuery = "SELECT count(AAUTOJobs.JobID) \n" +
								"FROM         AAUTOJobs  @1@";

	
	
	public AAUTOJobsPaginatedHandler(ProjectInfo pi) {
		super(pi);
	}

	@Override
	public AnalysisType getOperationType() { return AnalysisType.EZSOURCE_AAUTO_GRAPH_ANALYSIS; }
	
	@Override
	public int getColumnCount() { return 1; }

	@Override
	protected IPagedRunnable newPagedRunnable(ISQLFilter filter, int start, int end) {
		// The filter text is applied first, and paginate then adds ordering by JobName and the
		// start..end window to that filtered query.
		String query = prepare(baseQuery, getParamObject(filter));
		query = paginate(query, "AAUTOJobs.JobName", start, end, filter);
		return new PagedRunnable(query);
	}

	@Override
	protected ICounterRunnable newCounterRunnable(ISQLFilter filter) {
		// Besides the query, the counter gets a two-element array holding "1" and the localized
		// no-data message.
		return new CounterRunnable(prepare(countQuery, getParamObject(filter)), new String[] { "1", 
							Messages.getString(AAUTOJobsPaginatedHandler.class, "noData.message") });
	}
	
	private Object[][] getParamObject(ISQLFilter filter) {
		// The prefix ends with the column name, which matches the leading-space " like (...)"
		// clause that SQLFilter produces.
		return getParamObjects(filter, " where AAUTOJobs.JobName");
	}

	protected Map<String, Object> prepareContextData(IStructuredSelection selection) {
		Map<String, Object> data = new HashMap<String, Object>();
		
		// data structure to store the "analysis type inputs"
		List<EZObjectType> inputs = new ArrayList<EZObjectType>();
	
		// Overwritten on every row, so each input keeps the values of its own row only.
		String jobName = null;
		Integer jobID = null;
		// for each selected row..
        Iterator it = selection.iterator();
        while (it.hasNext()) {
			// Null rows are skipped, so an empty selection still stores an empty list under the
			// key.
			String[] row = (String[]) it.next();
			// should not happen...
			if (row == null) {
				continue;
			}

			jobName = row[3];
			// Integer.valueOf throws NumberFormatException if this cell is not numeric, which
			// stops the whole method.
			jobID = Integer.valueOf(row[2]);

			// build the object representing the "analysis input" for analysis job
			EZObjectType inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator().createInstance(
					Integer.valueOf(301), "EZ_OBJECT_TYPE_FOR_MAINFRAME");
			inputs.add(inputType);

			// segment provide information about the AAUTO resource that will be analyzed
			EZSourceAAUTOJobIDSg jobSg = new EZSourceAAUTOJobIDSg(jobName, jobID);

			// The project segment is added before the job segment, so the entity id is scoped to
			// the current project.
			EZEntityID entityId = new EZEntityID();
			entityId.addSegment(new EZSourceProjectIDSg(pi));
			entityId.addSegment(jobSg);
			inputType.setEntID(entityId);

			// The same job segment is also attached as a property, so code that receives the input
			// can reach the job name and id without parsing the entity id.
			inputType.addProperty("mainframe resource id sg", jobSg);		
		}

		data.put("ANALYSIS_TYPE_INPUTS", inputs);

		return data;
	}

	@Override
	protected StructuredSelection prepareSelection4Properties(IStructuredSelection selection) {
		EZEntityID entID;
        String jobName = null;

		// for each selected row..
        Iterator it = selection.iterator();
        // The loop breaks at the first non-null row, so with a multiple selection only that row is
        // described.
        while (it.hasNext()) {
			String[] row = (String[]) it.next();
			// should not happen...
			if (row == null) {
				continue;
			}

			jobName = row[3];
			break;
        }
		
		MainframeGenericNode node = new MainframeGenericNode();
		// If every row was null, jobName is still null and the name row shows no value.
		node.addRow(new String[] {Messages.getString(AAUTOJobsPaginatedHandler.class, "properties.name.label"), jobName});
		node.addRow(new String[] {Messages.getString(AAUTOJobsPaginatedHandler.class, "properties.type.label"), Messages.getString(AAUTOJobsPaginatedHandler.class, "properties.type.value")});
		
		// The node is wrapped in a segment and an entity id so that the properties view receives
		// the same kind of selection element as other entities.
		EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);
		entID = new EZEntityID();
		entID.addSegment(sg);

		return new StructuredSelection(entID);
	}
	
	
}
