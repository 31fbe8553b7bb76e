package com.ez.analysis.mainframe.explore.data.impl.handlers;

import com.ez.analysis.mainframe.explore.data.ISQLFilter;
import com.ez.analysis.mainframe.explore.data.impl.MFPaginatedHandler;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.projects.info.AnnotationsDbCheckerService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MFPaginatedHandler with  annotations support
 * 
 */
public abstract class AnnotatedPaginatedHandler extends MFPaginatedHandler {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
	        "5737-B16\n" + //$NON-NLS-1$
	        "© Copyright IBM Corp. 2003, 2024.\n" + //$NON-NLS-1$
	        "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
	        "restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	private static final Logger L = LoggerFactory.getLogger(AnnotatedPaginatedHandler.class);

	/**
	 * Marker for "annotations" column replacement
	 */
	protected static final String ANN_COLUMN_MARKER = "@@@@@EZLEGACY_ANN@@@@";

	/**
	 * Marker for "resourceType" column replacement
	 */
	private static final String RESTYPE_MARKER = "@@@@@EZLEGACY_RESTYPE@@@@";

	/**
	 * Annotations base query; the markers are replaced before execution.
	 */
	protected String annBaseQ = "select \n" +
			"@@@@@EZLEGACY_ANN@@@@ from AnnDetail det \n" +
			"inner join Annotation ann on ann.id=det.annId and ann.deleted=0 \n" +
			"inner join Resource as res on res.annResID=det.annResID and res.projectinfo=det.project \n" +
			"where det.k='resource' and det.resType=@@@@@EZLEGACY_RESTYPE@@@@ and det.project=?";

	/**
	 * Portion the baseQ query, added when a resource name is specified for search
	 */
	protected static final String ANN_DETAIL_RES_NAME_RESTRICT = " and UPPER(det.resName) ";

	/**
	 * Annotations column, used for counting statements.
	 */
	protected static final String ANN_COUNT_RES_COLUMN = "count (distinct res.dbid)";


	/**
	 * Annotations column, used for paging statements
	 */
	protected static final String ANN_RESID_COLUMN = "distinct res.dbid";

	/*
	 * Check the availability of the annotations DB. Once checked, this will be
	 * re-used later.
	 */
	private Boolean annDBAvailable = null;

	// the resource type; each inheritor should init this
	protected int resType = -1;

	// the column which contains the resource ID
	protected int resIdColumn = -1;

	// the column which contains the annotations
	protected int annotationcolum = -1;

	// the column which contains the path
	protected int pathColumn = -1;

	/**
	 * Annotations start enabled. acceptAnnotations() turns them off once the annotations DB is
	 * reported unavailable, and nothing here turns them back on.
	 */
	public AnnotatedPaginatedHandler(ProjectInfo pi) {
		super(pi);
		acceptAnnotations = true;
	}

	/**
	 * Subclasses must set resType and the column indexes before calling this. The values are
	 * copied into info at call time, and the resource-type marker is replaced only once, so later
	 * changes to resType are not picked up.
	 */
	protected void init() {
		info.put("dbIdColumn", resIdColumn); //$NON-NLS-1$
		info.put("annotationColumn", annotationcolum); //$NON-NLS-1$
		info.put("pathColumn", pathColumn); //$NON-NLS-1$
		info.put("resType", String.valueOf(resType)); //$NON-NLS-1$
		info.put("acceptAnnotations", acceptAnnotations); //$NON-NLS-1$
		info.put("dcColumn", 8);
		annBaseQ = annBaseQ.replaceAll(RESTYPE_MARKER, String.valueOf(resType));
	}

	/**
	 * Check if the annotations DB is available. Once the checker service is found,
	 * its result is kept for later calls.
	 * 
	 * @return <code>true</code> if the annotations DB is available.
	 */
	protected boolean isAnnDbAvailable() {
		// The result is kept only when the checker service is found. Without the service it stays
		// null, so the next call looks the service up again.
		if (annDBAvailable == null) { // check annotations DB availability
			AnnotationsDbCheckerService srv = (AnnotationsDbCheckerService) ServiceUtils
					.getService(AnnotationsDbCheckerService.class);
			if (srv != null) {
				annDBAvailable = srv.isAnnDbAvailable();
			} else {
				L.trace("AnnotationsDbCheckerService not found!");
				annDBAvailable = null;
			}
		}

		// Unknown availability counts as unavailable.
		return (annDBAvailable != null ? annDBAvailable.booleanValue() : false);
	}

	/**
	 * Prepare the annotations base query, replacing the marker with the
	 * annotations column used for preparation.
	 * 
	 * @param annDBAvailable
	 *            true if annotations DB is available
	 * @param annReplacement
	 *            replacement for the marker found in the query, such as
	 *            {@link #ANN_COUNT_RES_COLUMN} or {@link #ANN_RESID_COLUMN}.
	 * @return the prepared query
	 */
	protected String prepareAnnBaseQuery(boolean annDBAvailable, String annReplacement) {
		// The query is read through getAnnotBaseQuery so that subclass overrides apply.
		String query = getAnnotBaseQuery();
		// The marker holds only '@' and letters, so replaceAll's regex matches it literally. The
		// replacement must not contain '$' or '\', which replaceAll treats specially.
		query = query.replaceAll(ANN_COLUMN_MARKER, annReplacement);

		return query;
	}


	/**
	 * Allows the annotated inheritor to define its own query. By default
	 * returns {@link #annBaseQ}; use this method to retrieve the query
	 * and not the variable itself.
	 * 
	 * @return the annotations base query
	 */
	protected String getAnnotBaseQuery() {
		return annBaseQ;
	}

	/**
	 * Annotations are taken into account if the annotations DB is available.
	 * 
	 * @see com.ez.analysis.mainframe.explore.data.impl.MFPaginatedHandler#acceptAnnotations()
	 */
	public boolean acceptAnnotations() {
		if (!isAnnDbAvailable()) {
			acceptAnnotations = false;
		}

		return acceptAnnotations;
	}

	/**
	 * Check if it is needed to use the resources in the current project in the
	 * query, taking into account also the annotations DB availability.
	 * 
	 * @param filter
	 *            the filter
	 * @param annDBAvailable
	 *            if annotations DB is available
	 * @return {@code true} if the resources in current project should be also
	 *         considered in the count statement. If the annotations look up
	 *         should be solely done on the annotations DB, it will return
	 *         {@code false}
	 */
	protected boolean countInPrjRepo(ISQLFilter filter, boolean annDBAvailable) {
		// Returns false only when a filter asks for annotations and the annotations DB is
		// available. A null filter always counts the project resources.
		if ((filter == null) || !filter.considerAnnotations() || !annDBAvailable) {
			return true;
		} else { // solely ann table
			return false;
		}
	}

}
