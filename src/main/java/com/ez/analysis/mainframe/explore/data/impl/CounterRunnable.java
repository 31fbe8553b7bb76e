/*
 * Runs one count query, keeps the first cell of its result as an int, and holds a fixed row for
 * the no-data case. run first prepares the server-side cache for an optional view. It then picks a
 * connection: the one from the getAnnConnection hook when a subclass supplies it, otherwise the
 * caller's. It passes the parameters from setQueryParams when they are set. getCount is meaningful
 * only after run completes; if run returns early, the previous value stays (0 initially).
 */
package com.ez.analysis.mainframe.explore.data.impl;

import com.ez.analysis.mainframe.explore.data.ICounterRunnable;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.mainframe.data.utils.Utils;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CounterRunnable implements ICounterRunnable {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n" //$NON-NLS-1$
			+ "5737-B16\n" //$NON-NLS-1$
			+ "© Copyright IBM Corp. 2003, 2018.\n" //$NON-NLS-1$
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$
	private static final Logger L = LoggerFactory.getLogger(CounterRunnable.class);

	/**
	 * Written only by run. It keeps its previous value when run returns early because the cache is
	 * still in progress.
	 */
	private int count = 0;
	private String query = null;
	private String[] noDataRow;
	// name of the view whose cache is prepared before counting
	private String viewName;

	// query parameters
	private Object[] queryParams;

	public CounterRunnable(String countQuery, final String[] noDataRow) {
		this.query = countQuery;
		this.noDataRow = noDataRow;
	}

	public CounterRunnable(String countQuery, String viewName, String[] noDataRow) {
		this(countQuery, noDataRow);
		this.viewName = viewName;
	}

	public void setQueryParams(Object[] queryParams) {
		this.queryParams = queryParams;

	}

	public void run(final EZSourceConnection conn, IProgressMonitor pmonitor) {
		SubMonitor monitor = SubMonitor.convert(pmonitor, 200);
		// double check if cache for this view is already prepared on the server
		boolean preparedCache = this.viewName == null;
		// A null viewName means no cache is needed, so preparation is skipped and the query runs
		// directly.
		if (!preparedCache) {
			preparedCache = Utils.prepareCache(conn, this.viewName, monitor.newChild(100));
		}
		if (!preparedCache) {
			L.warn("Cache already in progress. Retry later."); //$NON-NLS-1$
			// the count is not reliable at this time
			return;
		}
		String[][] rez = null;
		EZSourceConnection annConn = getAnnConnection();
		try {
			// A non-null connection from the hook takes precedence over conn. The base hook
			// returns null, so a plain CounterRunnable always queries conn.
			if (annConn != null) {
				if (queryParams != null) {
					rez = annConn.executeSQL(query, queryParams);
				} else {
					rez = annConn.executeSQL(query);
				}
			} else {
				if (queryParams != null) {
					rez = conn.executeSQL(query, queryParams);
				} else {
					rez = conn.executeSQL(query);
				}
			}
			try {
				// Only the first cell of the first row is read: a result of {{"42"}} gives count
				// 42, and a non-numeric cell gives 0. Only NumberFormatException is caught, so a
				// null or empty result propagates out of run after the finally block releases any
				// hook connection.
				count = Integer.valueOf(rez[0][0]);
			} catch (NumberFormatException nfe) {
				count = 0;
				L.error("could not count data", nfe); //$NON-NLS-1$
			}
		} finally {
			// Only the connection the hook opened is released; conn stays with the caller.
			if (annConn != null) {
				releaseAnnConnection(annConn);
			}
		}

	}

	/**
	 * Called only for a non-null connection from getAnnConnection, inside the finally block of
	 * run.
	 */
	protected void releaseAnnConnection(EZSourceConnection annConn) {
		// to be used in subclasses
	}

	/**
	 * Returning null makes run use the connection passed to it.
	 */
	protected EZSourceConnection getAnnConnection() {
		return null;
	}

	@Override
	public String[] getNoDataRow() {
		return noDataRow;
	}

	@Override
	public int getCount() {
		return count;
	}

}
