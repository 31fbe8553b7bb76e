/*
 * Lists JCLJob rows joined to JCLPosition as a paged, filterable table, optionally paired with an
 * annotation database, and turns selected rows into analysis inputs and property nodes.
 * newPagedRunnable builds the job query and, when isAnnDbAvailable() holds, an annotation query,
 * and hands both to AnnPagedRunnable. When the annotation filter is on, the job-name condition
 * gives way to a JobID restriction against a temporary table. newCounterRunnable counts in the
 * project repository or in the annotation database, as countInPrjRepo decides. Row cells 2 to 7
 * hold job ID, job name, path, member name, the hasAnn placeholder and build status.
 */
package com.ez.analysis.mainframe.explore.data.impl.handlers;

import com.ez.analysis.mainframe.explore.data.ICounterRunnable;
import com.ez.analysis.mainframe.explore.data.IPagedRunnable;
import com.ez.analysis.mainframe.explore.data.ISQLFilter;
import com.ez.analysis.mainframe.explore.data.impl.AnnPagedRunnable;
import com.ez.analysis.mainframe.explore.data.impl.AnnotatedCounterRunnable;
import com.ez.analysis.mainframe.explore.data.impl.CounterRunnable;
import com.ez.analysis.mainframe.explore.internal.Messages;
import com.ez.analysis.mainframe.explore.properties.MainframeGenericNode;
import com.ez.ezsource.connection.ServerType;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.data.utils.Utils;
import com.ez.mainframe.generator.EZObjectTypeGeneratorForMainframe;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.EZSourceAAUTOJobIDSg;
import com.ez.workspace.model.segments.EZSourceJobIDSg;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JCLPaginatedHandler extends AnnotatedPaginatedHandler {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor Inc.\n5737-B16\n© Copyright Sample Vendor Inc. 2003, 2018.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n"; //$NON-NLS-1$
	
	private static final Logger L = LoggerFactory.getLogger(JCLPaginatedHandler.class);
	private String fromPart = "FROM JCLJob INNER JOIN\n"+
							  "      JCLPosition ON JCLJob.PositionID = JCLPosition.PositionID ";
	/**
	 * Slot that prepare replaces with the filter condition; it ends every query built here, so
	 * prepare always finds it.
	 */
	private String whereCondition = " @1@ ";
	/**
	 * Filter prefix that compares the upper-cased job name.
	 */
	private static final String JCL_JOB_JOB_NAME_RESTRICT = " where UPPER(JCLJob.JobName) ";

	public JCLPaginatedHandler(ProjectInfo pi) {
		super(pi);
		// These indexes follow the row layout: job ID at 2, path at 4 and hasAnn at 6. resType 22
		// matches the editor type used on double click.
		resIdColumn = 2;
		annotationcolum = 6;
		resType = 22;
		pathColumn = 4;
		init();
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	protected IPagedRunnable newPagedRunnable(ISQLFilter filter, int start, int end) {
		boolean annDBAvailable = isAnnDbAvailable();
		String query = getBaseQuery() + whereCondition;
		// paginate runs while @1@ is still unfilled, and prepare substitutes it afterwards.
		query = paginate(query, "JCLJob.JobName", start, end, filter); //$NON-NLS-1$
		
		L.trace("q={}", query);
		//prepare ann db query as well - if needed
		String qAnn = null;
		// Without the annotation database, qAnn stays null and AnnPagedRunnable receives null.
		if(annDBAvailable) {
			qAnn = prepareAnnBaseQuery(annDBAvailable, ANN_RESID_COLUMN) + whereCondition;
			qAnn = prepare(qAnn, getParamObjects(filter, ANN_DETAIL_RES_NAME_RESTRICT));
		}
		Object[][] paramObject = getParamObjects(filter, JCL_JOB_JOB_NAME_RESTRICT);
		boolean onlyAnn = annDBAvailable && filter != null && filter.considerAnnotations();
		// Annotation filtering drops the job-name condition and keeps only JobIDs listed in
		// numeric_param_temp. Utils derives that table's full name from the engine stored under
		// dbEngine in the project info.
		if(onlyAnn){
			Integer dbEngineInt = (Integer)pi.getInfo().get("dbEngine");
			ServerType dbEngine = ServerType.findByValue(dbEngineInt);
			paramObject = new Object [][]{{Integer.valueOf(0), " where JCLJob.JobID in (select * from " + Utils.getTempTableName(dbEngine, "numeric_param_temp") + ")"}};
		}
		query = prepare(query, paramObject);
		return new AnnPagedRunnable(query, qAnn, onlyAnn, annotationcolum);
	}
	
	private String getBaseQuery() {
		// '' as hasAnn fills cell 6, the annotationcolum index. BuildStatus comes last, so callers
		// read it as row[row.length - 1].
		String ret = "SELECT JCLJob.JobID, JCLJob.JobName, JCLPosition.ResourceFilePath, JCLJob.MemberName, "+" '' as hasAnn, JCLJob.BuildStatus \n"+fromPart;
		return ret;
	}

	@Override
	protected ICounterRunnable newCounterRunnable(ISQLFilter filter) {
		boolean annDBAvailable = isAnnDbAvailable();
		boolean countInPrjRepo = countInPrjRepo(filter, annDBAvailable);
		String query = getCountQuery(countInPrjRepo, annDBAvailable);
		// The filter prefix must match the table being counted: job name in the repository,
		// annotation detail otherwise.
		String prefix = countInPrjRepo ? JCL_JOB_JOB_NAME_RESTRICT : ANN_DETAIL_RES_NAME_RESTRICT;
		query = prepare(query, getParamObjects(filter, prefix));
		L.trace("countQ={}", query); //$NON-NLS-1$
		String[] noDataRow = new String[]{"1", Messages.getString(JCLPaginatedHandler.class, "noData.message")}; //$NON-NLS-1$ //$NON-NLS-2$
		CounterRunnable cr = null;
		if(countInPrjRepo){
			cr = new CounterRunnable(query, noDataRow);
		}
		else{//look into ann db
			cr = new AnnotatedCounterRunnable(query, noDataRow);
			// The annotation count binds the project name as its one query parameter.
			cr.setQueryParams(new Object[]{pi.getName()});
		}
		return cr;
	}
	
	private String getCountQuery(boolean countInPrjRepo, boolean annDBAvailable) {
		String q = "";
		if(countInPrjRepo){
			q = "SELECT count(JCLJob.JobID) " +fromPart;
		}
		else{
			q = prepareAnnBaseQuery(annDBAvailable, ANN_COUNT_RES_COLUMN);
		}
		q += whereCondition;
		return q;
	}

	@Override
	public void handleDoubleClick(NatTable natTable, NatEventData eventData,
			int row, String rowObject[]) {
		String path = null;
		if (rowObject.length >= 5) {
			path = rowObject[4];
		}
		if (path != null) {
			// Opens the editor with type 22, the same value as resType.
			openEditor(22, path, null, pi.getName());
		}
		else {
			reportNoSource(Messages.getString(JCLPaginatedHandler.class,"noSource.typeName"), rowObject[1]);
		}
	}

	@Override
	protected Map<String, Object> prepareContextData(IStructuredSelection selection) {
		Map<String, Object> data = new HashMap<>();
		List<EZObjectType> inputs = new ArrayList<>();
		String jobId = null, jobName = null, memberName = null;
		boolean deleted = false;
		for(Iterator it = selection.iterator(); it.hasNext();){
			String row[] = (String[])it.next();

			if (row == null)
				continue;
			jobId = row[2];
			jobName = row[3];
			memberName = row[5];
			// Any status other than '1', null included, marks the job deleted; for example, a
			// status of '0' gives deleted true.
			deleted = !"1".equals(row[row.length - 1]); //$NON-NLS-1$
			EZObjectType inputType = (EZObjectType)EZObjectTypeGeneratorForMainframe.
					getInstanceGenerator().createInstance(Integer.valueOf(22));
			inputs.add(inputType);
			EZSourceJobIDSg jobSg = new EZSourceJobIDSg(jobName, jobId, 22, memberName, deleted);
	        EZEntityID entityId = new EZEntityID();
			entityId.addSegment(new EZSourceProjectIDSg(pi));
			entityId.addSegment(jobSg);
			// Segments go in the order project, job, then a second job segment built from the name
			// with a null second argument.
			entityId.addSegment(new EZSourceAAUTOJobIDSg(jobName, null));
			inputType.setEntID(entityId);
		}
		data.put("ANALYSIS_TYPE_INPUTS", inputs);  //$NON-NLS-1$
		return data;
	}
		
	@Override
	protected StructuredSelection prepareSelection4Properties(IStructuredSelection selection) {
		String path = null, jobName = null, memberName = null, buildStatus = null;
		for(Iterator it = selection.iterator(); it.hasNext();){
			String row[] = (String[])it.next();
			if (row == null)
				continue;
			jobName = row[3];
			path = row[4];
			memberName = row[5];
			buildStatus = row[row.length - 1];
			break; //one choice - first row is ok
		}
		// A build status of 0 hides the path, and the last cell must parse as an integer.
		if(Integer.valueOf(buildStatus).intValue() == 0) {
			path = null;
		}

		// A null job name falls back to the inherited properties selection.
		if (jobName != null) {
			MainframeGenericNode node = new MainframeGenericNode();
			node.addRow(new String[] {Messages.getString(JCLPaginatedHandler.class, "properties.name.label"), jobName});
			node.addRow(new String[] {Messages.getString(JCLPaginatedHandler.class, "properties.path.label"), path != null ? path : ""});
			node.addRow(new String[] {Messages.getString(JCLPaginatedHandler.class, "properties.member.label"), memberName != null ? memberName : ""});
			EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);
			EZEntityID entID = new EZEntityID();
			entID.addSegment(sg);
			return new StructuredSelection(entID);
		}
		return super.prepareSelection4Properties(selection);
	}
}
