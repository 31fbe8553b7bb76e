/*
 * Runs the count query of CounterRunnable against the annotations repository instead of the
 * connection passed to run. It overrides the two hooks that CounterRunnable.run calls around the
 * query: it opens a connection through AnnotationsDBUtils before the query and hands it back to
 * the same utility afterwards. Missing repository settings make it throw, so run fails before any
 * query. If settings exist but no connection is returned, it logs a warning and returns null, and
 * run then falls back to the caller's connection.
 */
package com.ez.analysis.mainframe.explore.data.impl;

import com.ez.analysis.mainframe.explore.Activator;
import com.ez.analysis.mainframe.explore.internal.Messages;
import com.ez.ann.db.EZAnnotationDbManager;
import com.ez.ezdao.api.DatabaseInfo;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.internal.utils.LogUtil;
import com.ibm.ad.ann.core.AnnotationsDBUtils;

import org.eclipse.core.runtime.IStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Same as CounterRunnable but it does the work over annotations DB
 */
public class AnnotatedCounterRunnable extends CounterRunnable {
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" //$NON-NLS-1$
			+ "5737-B16\n" //$NON-NLS-1$
			+ "© Copyright IBM Corp. 2003, 2018.\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	private static final Logger L = LoggerFactory.getLogger(AnnotatedCounterRunnable.class);

	public AnnotatedCounterRunnable(String countQuery, final String[] noDataRow) {
		super(countQuery, noDataRow);
	}

	@Override
	protected EZSourceConnection getAnnConnection() {
		EZSourceConnection c = null;
		try {
			DatabaseInfo annotsInfo = AnnotationsDBUtils.getAnnDbInfo();
			// Missing settings are fatal. The message comes from AnnPagedRunnable's message
			// bundle, and the RuntimeException passes through the catch below, which logs it a
			// second time and rethrows it.
			if (annotsInfo == null) {
				L.warn("no settings for annotations repo in CCS;  cannot continue"); //$NON-NLS-1$
				String msg = Messages.getString(AnnPagedRunnable.class, "noAnnDbInfo.warning"); // $NON-NLS-1$
				throw new RuntimeException(msg);
			}
			c = AnnotationsDBUtils.getInstance().getConnection(annotsInfo);
			// A null connection is only logged, not thrown. The null is returned, and
			// CounterRunnable.run then queries its own connection instead.
			if (c == null) {
				L.warn("cannot obtain a connection to annotations repository"); //$NON-NLS-1$
				LogUtil.log(IStatus.WARNING, EZAnnotationDbManager.NO_ANN_DB_CONNECTION_WARNING_MSG, null,
						Activator.getDefault().getBundle());
			}
		} catch (Exception e) {
			L.error("could not  get annotated resources", e); //$NON-NLS-1$
			// the count cannot go on without the annotations repository
			throw e;
		}
		return c;
	}

	@Override
	protected void releaseAnnConnection(EZSourceConnection annConn) {
		// Called from the finally block of CounterRunnable.run only when getAnnConnection returned
		// a connection, so it is handed back even when the query or the parsing throws.
		AnnotationsDBUtils.getInstance().releaseEZSConnection(annConn);

	}

}
