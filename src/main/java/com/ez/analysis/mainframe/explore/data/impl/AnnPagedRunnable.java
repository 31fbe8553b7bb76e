/*
 * Runs a resource query and marks each result row with whether its resource is annotated. run
 * first collects annotated resource IDs from the separate annotations database, using annQuery
 * with the project name as its parameter. It then runs the main query on the project connection
 * and overwrites the annCol cell of each row with "true" or "false". When onlyAnnotated is set,
 * the collected IDs are bound as integer parameters of the main query instead. If reading the
 * annotations fails, the error is logged and shown, and the main query still runs with whatever
 * IDs were gathered.
 */
package com.ez.analysis.mainframe.explore.data.impl;

import com.ez.analysis.mainframe.explore.Activator;
import com.ez.analysis.mainframe.explore.internal.Messages;
import com.ez.ann.db.EZAnnotationDbManager;
import com.ez.ezdao.api.DatabaseInfo;
import com.ez.ezdao.api.EZSourceDataType;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.internal.utils.LogUtil;
import com.ibm.ad.ann.core.AnnotationsDBUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnPagedRunnable extends PagedRunnable {
	public static final String COPYRIGHT = 
		  "Licensed Materials - Property of Example Vendor\n"
		+ "5737-B16\n"
		+ "© Copyright Example Vendor 2003, 2018.\n"
		+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
		+ "restricted by GSA ADP Schedule Contract with Example Vendor.";
	private static final Logger L = LoggerFactory.getLogger(AnnPagedRunnable.class);
	String resQuery;
	String annQuery = null;
	boolean onlyAnnotated = false;
	int annCol = -1;
	
	/**
	 * The superclass receives qRes and null, and this class keeps its own copy of the query
	 * because it replaces run.
	 */
	public AnnPagedRunnable(String qRes, String qAnn, boolean onlyAnn, Integer annColumn) {
		super(qRes, null);
		resQuery = qRes;
		annQuery = qAnn;
		onlyAnnotated = onlyAnn;
		annCol = annColumn;
	}	
	
	@Override
	public void run(EZSourceConnection conn, IProgressMonitor pmonitor) {
		// Clearing first stops a reused runnable from keeping rows from a previous range.
		results.clear();
		String projectName = conn.getProjectInfo().getProjectName();
    	Set<String> annotatedResId = new HashSet<String>();
    	// With no annotation query the set stays empty, so every row is marked "false", or the
    	// main query gets zero parameters when onlyAnnotated is set.
    	if(annQuery != null) {
    		fillAnnotsResources(annotatedResId, projectName);
    	}
    	
		List<EZSourceDataType> types = null;
		List<?> values = null;
		if(onlyAnnotated) {
			types = new ArrayList<EZSourceDataType>();
			// Each ID gets one Integer type, in the set's iteration order, so resQuery needs
			// exactly as many placeholders: three annotated IDs give three types and three values.
			for(int i=0;i<annotatedResId.size();i++) types.add(EZSourceDataType.Integer);
			values = new ArrayList<Object>(annotatedResId);
		}
		String[][] rez = onlyAnnotated ? conn.executeSQL(resQuery, types, values) : conn.executeSQL(resQuery);
		if(rez != null) {
			for(int i=0;i<rez.length;i++) {
	    		String resId = rez[i][2]; //the third column holds the resource id
	    		// In the onlyAnnotated case, the rows already come only from annotated IDs.
	    		// Otherwise, with the set {"12","40"}, a row with ID "40" gets "true" and one with
	    		// "7" gets "false".
	    		rez[i][annCol] = onlyAnnotated ? "true" : String.valueOf(annotatedResId.contains(resId));  //$NON-NLS-1$	
				// The first column is the 1-based row number, which the paginated handler's buffer
				// uses as its key.
				results.put(Integer.valueOf(rez[i][0]), rez[i]);
			}
		} else {
			L.info("NULL result for query: {}", resQuery); //$NON-NLS-1$
		}
	}


	private void fillAnnotsResources(Set<String> annotatedResId, String projectName) {
		EZSourceConnection c = null;
		try {
			DatabaseInfo annotsInfo = AnnotationsDBUtils.getAnnDbInfo(); 
			// This exception is caught below, so a missing configuration ends as a displayed error
			// and an empty set.
			if(annotsInfo == null) {
				L.warn("no settings for annotations repo in CCS;  cannot continue"); //$NON-NLS-1$
				String msg = Messages.getString(AnnPagedRunnable.class, "noAnnDbInfo.warning"); //$NON-NLS-1$
				throw new RuntimeException(msg);
			}
			c = AnnotationsDBUtils.getInstance().getConnection(annotsInfo);
			if (c != null) {
	    		String[][] rez = c.executeSQL(this.annQuery, new Object[]{projectName});
	    		if(rez != null && rez.length>0) {
		    		for(int i=0;i<rez.length;i++) {
		    			annotatedResId.add(rez[i][0]);
		    		}
	    		}
			} else {
				L.warn("cannot obtain a connection to annotations repository"); //$NON-NLS-1$
				// A null connection is only logged, so the set stays empty.
				LogUtil.log(IStatus.WARNING, EZAnnotationDbManager.NO_ANN_DB_CONNECTION_WARNING_MSG, null, Activator.getDefault().getBundle());
			}
		} catch (Exception e) {
			L.error("could not  get annotated resources", e); //$NON-NLS-1$
	        String msg = Messages.getString(AnnPagedRunnable.class, "filtering.errorMessage"); //$NON-NLS-1$
	        LogUtil.displayErrorMessage(e, msg, Activator.getDefault());
		}	finally {
			// The connection goes back to the annotations pool whether the query succeeded or
			// failed.
			if(c != null) {
				AnnotationsDBUtils.getInstance().releaseEZSConnection(c);
			}
		}
		L.debug("ids of annotated resources: {}", annotatedResId); //$NON-NLS-1$
	}
}
