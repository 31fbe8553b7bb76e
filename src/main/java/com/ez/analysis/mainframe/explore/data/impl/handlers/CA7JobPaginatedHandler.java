/*
 * Lists CA7 jobs with their library data set name in a paged table, and turns selected rows into
 * CA7 job analysis inputs or a property-view node. The base class calls newCounterRunnable and
 * newPagedRunnable, which fill @1@ with the same job-name filter. Both statements inner-join
 * CA7_Libraries, so a job with no matching library is left out of both the rows and the total.
 * Selection rows hold the select list from index 2: job ID, job name, JCL member, library DSN.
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
import com.ez.internal.analysis.config.inputs.EZJobCA7InputType;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.info.IMFProjectHandler;
import com.ez.workspace.model.segments.EZSourceJobCA7IDSg;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Paginated handler for CA7 jobs
 * 
 */
public class CA7JobPaginatedHandler extends MFPaginatedHandler {

	public static final String COPYRIGHT = "\n\n" + //$NON-NLS-1$
			"Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"© Copyright IBM Corp. 2003, 2021.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";//$NON-NLS-1$			

	/**
	 * Base query. Fixed part. @1@ is replaced in run-time
	 */
	private String baseQuery = "select CA7_Jobs.JobID, CA7_Jobs.JOB_NAME, CA7_Jobs.JCL_MEMBER, CA7_Libraries.DSN from CA7_Jobs" 
			+" \n	inner join CA7_Libraries on CA7_Libraries.LibID = CA7_Jobs.LibID "
			+ " @1@"; //$NON-NLS-1$

	/**
	 * Base count query. Fixed part. @1@ is replaced in run-time
	 */
	private String countQuery = "select count(CA7_Jobs.JobID) from CA7_Jobs " + //$NON-NLS-1$
			"inner join CA7_Libraries on CA7_Libraries.LibID = CA7_Jobs.LibID @1@"; //$NON-NLS-1$

	public CA7JobPaginatedHandler(ProjectInfo pi) {
		super(pi);
	}

	/**
	 * Tags the analyses started from this table as the CA7 graph analysis type.
	 */
	public AnalysisType getOperationType() {
		return AnalysisType.EZSOURCE_CA7_GRAPH_ANALYSIS;
	}
	
	public int getColumnCount() {
		return 1;
	}

	@Override
	protected IMFProjectHandler getProjectHandler() {
		// The service must be registered, since its result is used without a null check. The
		// second argument to getProjectHandler is passed as null.
		IMFConnectionService service = (IMFConnectionService) ServiceUtils.getService(IMFConnectionService.class);
		IMFProjectHandler ph = service.getProjectHandler(project,null);
		return ph;
	}

	protected IPagedRunnable newPagedRunnable(ISQLFilter filter, int start, int end) {
		// The filter is applied first, then paging. The job name is both the filtered column and
		// the column handed to paginate.
		String query = prepare(baseQuery, getParamObject(filter));
		final String colName = "CA7_Jobs.JOB_NAME"; //$NON-NLS-1$
		query = paginate(query, colName, start, end, filter);
		return new PagedRunnable(query);
	}

	protected ICounterRunnable newCounterRunnable(ISQLFilter filter) {
		// Takes the same filter parameters as the page statement, so the total matches the rows
		// the pages can return.
		return new CounterRunnable(prepare(countQuery, getParamObject(filter)),
				new String[] { "1", Messages.getString(CA7JobPaginatedHandler.class, "noData.message") }); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Provides the parameter(s) needed by the count and paging statements.
	 * 
	 * @param filter
	 *            filter object
	 * @return parameters array
	 */
	private Object[][] getParamObject(ISQLFilter filter) {
		// The prefix starts with where because neither statement has a WHERE clause of its own
		// before @1@.
		return getParamObjects(filter, " where CA7_Jobs.JOB_NAME");//$NON-NLS-1$
	}

	@SuppressWarnings({ "boxing", "unchecked", "rawtypes" })
	protected Map<String, Object> prepareContextData(IStructuredSelection selection) {
		Map<String, Object> data = new HashMap<String, Object>();

		List<EZObjectType> inputs = new ArrayList<EZObjectType>();

		String jobId = null;
		String jobName = null;
		String memberName = null;
		String libName = null;
		// Each non-null row gives one input, and an empty selection leaves an empty list. A job ID
		// cell that is not integer text throws NumberFormatException.
		for (Iterator it = selection.iterator(); it.hasNext();) {
			String[] row = (String[]) it.next();
			if (row == null) {
				continue;
			}
			jobId = row[2];
			jobName = row[3];
			memberName = row[4];
			libName = row[5];

			// TODO ? maybe move this section to dedicated method (common for MFCPaginatedAnalyzer
			// and AdsMapPaginatedHandler too)
			EZJobCA7InputType inputType = new EZJobCA7InputType();
			((List) inputs).add(inputType);
			
			// The input was added to the list before being filled. The list holds the same object,
			// so the entity ID set below still reaches the result.
			EZSourceJobCA7IDSg jobSg = new EZSourceJobCA7IDSg(jobName,Integer.valueOf(jobId),memberName);
			// The library DSN is set on the segment apart from the constructor's name, ID and
			// member.
			jobSg.setLibraryName(libName);
			
			EZEntityID entityId = new EZEntityID();
			// The entity ID holds the project segment first, then the job segment.
			entityId.addSegment(new EZSourceProjectIDSg(pi));
			entityId.addSegment(jobSg);
			
			inputType.setEntID(entityId);
		}
		data.put("ANALYSIS_TYPE_INPUTS", inputs); //$NON-NLS-1$
		return data;
	}

	protected StructuredSelection prepareSelection4Properties(IStructuredSelection selection) {

		String jobName = null;
		String memberName = null;
		String libName = null;
		// Only the first non-null row is read, so a multi-selection shows that row alone.
		for (Iterator it = selection.iterator(); it.hasNext();) {
			String[] row = (String[]) it.next();
			if (row == null) {
				continue;
			}
			jobName = row[3];
			memberName = row[4];
			libName = row[5];
			break; // TODO add support for multi-selection
		}

		// With no usable row the base class decides. Otherwise the node lists name, member and
		// library, with empty strings for a null member or library.
		if (jobName != null) {
			MainframeGenericNode node = new MainframeGenericNode();
			node.addRow(new String[] { Messages.getString(CA7JobPaginatedHandler.class, "properties.name.label"), jobName }); //$NON-NLS-1$
			node.addRow(new String[] { Messages.getString(CA7JobPaginatedHandler.class, "properties.memberName.label"),
					(memberName != null ? memberName : "") }); //$NON-NLS-1$ //$NON-NLS-2$
			node.addRow(new String[] { Messages.getString(CA7JobPaginatedHandler.class, "properties.libraryName.label"),
					(libName != null ? libName : "") }); //$NON-NLS-1$ //$NON-NLS-2$
			EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);
			EZEntityID entID = new EZEntityID();
			entID.addSegment(sg);
			return new StructuredSelection(entID);
		}
		return super.prepareSelection4Properties(selection);
	}


}
