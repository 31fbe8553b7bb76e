/*
 * Lists jobs from CTM_JobDetails in a paged view, with two filter placeholders filled from
 * getParamObject: one on the job name and one on the application and folder joined with '-'. Each
 * line shows "name (application-folder)". Selections become analysis inputs that carry a
 * ControlmJobSg, or a property node with four rows.
 */
package com.ez.analysis.mainframe.explore.data.impl.handlers;

import com.ez.analysis.mainframe.explore.data.ICounterRunnable;
import com.ez.analysis.mainframe.explore.data.IPagedRunnable;
import com.ez.analysis.mainframe.explore.data.ISQLFilter;
import com.ez.analysis.mainframe.explore.data.impl.CounterRunnable;
import com.ez.analysis.mainframe.explore.data.impl.MFPaginatedHandlerWithFilterInBrackets;
import com.ez.analysis.mainframe.explore.data.impl.PagedRunnable;
import com.ez.analysis.mainframe.explore.internal.Messages;
import com.ez.analysis.mainframe.explore.properties.MainframeGenericNode;
import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.StringUtils;
import com.ez.mainframe.generator.EZObjectTypeGeneratorForMainframe;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.ControlmJobSg;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class CtrlMJobPaginatedHandler 
extends MFPaginatedHandlerWithFilterInBrackets {
	
	private String baseQuery = "SELECT CTM_JobDetails.JobGeneralID, " + 
			  	   "CTM_JobDetails.JobName, " +
			  	   "CTM_JobDetails.JobApplication, " +
			  	   "CTM_JobDetails.JobFolderName \n" + 
			  	   "FROM CTM_JobDetails WHERE @1@ @2@ "  ;

	private String countQuery = "SELECT count(JobGeneralID) \n" + 
			  	   "FROM CTM_JobDetails WHERE @1@ @2@ ";
	  
	  /**
	   * These indexes follow the SELECT list order, with JobGeneralID at 1, so reordering the
	   * query columns means updating them as well.
	   */
	  private static final int JOB_GENERAL_ID = 1;
	  private static final int JOB_NAME_COLUMN = 2;
	  private static final int JOB_APPLICATION = 3;
	  private static final int JOB_FOLDER_NAME = 4;

	public CtrlMJobPaginatedHandler(ProjectInfo pi) 
	{
		super(pi);
	}
	
	
	@Override
	public AnalysisType getOperationType() 
	{
		return AnalysisType.EZSOURCE_CTRLM_EXPLORE_ANALYSIS;
	}

	@Override
	public int getColumnCount() {
		return 1;
	}


	@Override
	protected IPagedRunnable newPagedRunnable(ISQLFilter filter, int start,
			int end) 
	{
		String query = prepare(baseQuery, getParamObject(filter));
		// Pages are ordered by name, then application, then folder, giving a stable order when
		// names repeat.
		query = paginate(query, "CTM_JobDetails.JobName, " +
			  	   "CTM_JobDetails.JobApplication, " +
			  	   "CTM_JobDetails.JobFolderName ", start, end, filter);
		return new PagedRunnable(query);
	}

	
	@Override
	protected ICounterRunnable newCounterRunnable(ISQLFilter filter) {
		return new CounterRunnable(prepare(countQuery,getParamObject(filter)),new String[] {"1", Messages.getString(CtrlMJobPaginatedHandler.class, "noData.message") });
	}

	private Object[][] getParamObject(ISQLFilter filter) {
		return getParamObjects(filter, " JobName", " and JobApplication + '-'+ JobFolderName ");
	  }	
	
	/**
	 * Shows the job as "name (application-folder)", using N/A for a missing application.
	 */
	@Override
	protected Object prepareDataValue(int col, int line, String[] row) 
	{
		// The parent's value is kept only when the row is null or has two or fewer entries.
		Object obj = super.prepareDataValue(col, line, row);
		String val = obj != null ? obj.toString() : null; 
		  
	    if (row != null && row.length > 2) 
	    {
	    	val = row[JOB_NAME_COLUMN];

	    	String application = row[JOB_APPLICATION];
			// For example, name PAY01, application FIN and folder DAILY give "PAY01 (FIN-DAILY)".
			// An empty application gives " (N/A" instead.
			if (application != null && !application.isEmpty() && application != "") 
				application =  new StringBuilder(" (").append(application).toString();
			else 
				application =  " (N/A";
			
			

			// A folder that empty2null returns as null closes the text with just ")", so FIN with
			// no folder gives "PAY01 (FIN)".
			String database = row[JOB_FOLDER_NAME];
			database = StringUtils.empty2null(database);
			database = database != null ? new StringBuilder("-").append(database).append(")").toString() : ")";

			val = new StringBuilder(String.valueOf(val)).append(application).append(database).toString();
	    }

	    return val;
	}


	@Override
	protected Map<String, Object> prepareContextData(
			IStructuredSelection selection) 
	{
		Map<String, Object> data = new HashMap<String, Object>();
		List<EZObjectType> inputs = new ArrayList<EZObjectType>();

		Integer jobGeneralId = null;
		String jobName = null;
		String jobApplication = null;
		String jobFolderName = null;

		for (@SuppressWarnings("rawtypes")
		Iterator it = selection.iterator(); it.hasNext();) {
			String[] row = (String[]) it.next();
			if (row == null) {
				continue;
			}
			// Integer.valueOf throws NumberFormatException if the id column does not hold an
			// integer.
			jobGeneralId = Integer.valueOf(row[JOB_GENERAL_ID]);
			jobName = row[JOB_NAME_COLUMN];
			jobApplication = row[JOB_APPLICATION];
			jobFolderName = row[JOB_FOLDER_NAME];

			// Type 224 is created once for each non-null row; the last three ControlmJobSg
			// arguments are passed as null.
			EZObjectType inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator()
					.createInstance(Integer
							.valueOf(224),
							"EZ_OBJECT_TYPE_FOR_MAINFRAME_RESOURCE");
			inputs.add(inputType);

			ControlmJobSg jobSg = new ControlmJobSg(jobGeneralId, jobName, jobApplication, jobFolderName, null, null, null);
			EZEntityID entityId = new EZEntityID();
			entityId.addSegment(new EZSourceProjectIDSg(pi));
			entityId.addSegment(jobSg);

			inputType.setName(jobName);
			inputType.setEntID(entityId);
			// The job segment is stored both in the entity ID and as a named property on the
			// input.
			inputType.addProperty("mainframe resource id sg", jobSg);
		}

		data.put(
				"ANALYSIS_TYPE_INPUTS",
				inputs);
		return data;

	}


	@Override
	protected StructuredSelection prepareSelection4Properties(
			IStructuredSelection selection) {
		String jobName = null;
		String jobApplication = null;
		String jobFolderName = null;
		// Only the first non-null row is read. If there is none, the node is still built, with
		// null name, application and folder.
		for (Iterator<?> it = selection.iterator(); it.hasNext();) {
			String[] row = (String[]) it.next();
			if (row == null) {
				continue;
			}
			jobName = row[JOB_NAME_COLUMN];
			jobApplication = row[JOB_APPLICATION];
			jobFolderName = row[JOB_FOLDER_NAME];

			break;
		}

		MainframeGenericNode node = new MainframeGenericNode();

		node.addRow(new String[] {
				Messages.getString(CtrlMJobPaginatedHandler.class, "properties.name.label"),
				jobName });
		node.addRow(new String[] {
				Messages.getString(CtrlMJobPaginatedHandler.class,
						"properties.application.label"), jobApplication });
		node.addRow(new String[] {
				Messages.getString(CtrlMJobPaginatedHandler.class,
						"properties.database.label"), jobFolderName });
		node.addRow(new String[] {
				Messages.getString(CtrlMJobPaginatedHandler.class, "properties.type.label"),
				Messages.getString(CtrlMJobPaginatedHandler.class, "properties.type.value") });

		EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);
		EZEntityID entID = new EZEntityID();
		entID.addSegment(sg);

		return new StructuredSelection(entID);
	}
	
	
	  /**
	   * Returns the localized hint for the filter box, which covers both the name and the
	   * application-folder condition.
	   */
	  @Override
		public String getFilterTooltipText() {
		  return Messages.getString(CtrlMJobPaginatedHandler.class, "filter.textbox.tooltip");
		}	
}
