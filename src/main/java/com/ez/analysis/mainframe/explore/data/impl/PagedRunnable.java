package com.ez.analysis.mainframe.explore.data.impl;

import com.ez.analysis.mainframe.explore.data.IPagedRunnable;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.mainframe.data.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * By default, runs a query and stores its result in a map.
 */
public class PagedRunnable implements IPagedRunnable {

    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of IBM\n" + "5737-B16\n" + "© Copyright IBM Corp. 2003, 2016.\n"
                    + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
                    + "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    private static final Logger L = LoggerFactory.getLogger(PagedRunnable.class);
    protected Map<Integer, String[]> results = new HashMap<Integer, String[]>();
    private String query;
    private String viewName;
    // query parameters
    private Object[] params = null;

    /**
     * Extended constructor. Besides the query will have the name of the view used for the call
     * @param query
     * @param viewName
     */
    public PagedRunnable(String query, String viewName) {
        this(query);
        this.viewName = viewName;
    }

    /**
     * Constructor
     * 
     * @param query the SQL query to run
     */
    public PagedRunnable(String query) {
        this.query = query;
    }

    /**
     * Fills the query parameters
     * 
     * @param params
     */
    public void setQueryParams(Object[] params) {
        this.params = params;
    }

    public void run(final EZSourceConnection conn, IProgressMonitor pmonitor) {
        results.clear();
        SubMonitor monitor = SubMonitor.convert(pmonitor, 500);
        // double check if cache for this view is already prepared on the server
        boolean preparedCache = this.viewName == null;
        if (!preparedCache) {
            preparedCache = Utils.prepareCache(conn, this.viewName, monitor.newChild(100));
        }
        if (!preparedCache) {
            L.warn("Cache already in progress. Retry later."); //$NON-NLS-1$
            return;
        }

        String[][] rez = null;
        {
            if (params == null) {
                rez = conn.executeSQL(query);
            } else {
                rez = conn.executeSQL(query, params);
            }

        }
        if (rez != null) {
            final String project = conn.getProjectInfo().getProjectName();
            prepareResults(project, rez);
        } else {
            L.info("NULL result for query: {}", query); //$NON-NLS-1$
        }

    }

    /**
     * Method for preparing data. Default is to store each row keyed by its first column, but it can be redefined in
     * order to change the data.
     * 
     * @param project - the project the results were obtained from
     * @param rez - the rows returned by the query
     */
    protected void prepareResults(String project, String[][] rez) {
        for (int i = 0; i < rez.length; i++) {
            results.put(Integer.valueOf(rez[i][0]), rez[i]);
        }
    }

    @Override
    public Map<Integer, String[]> getResults() {
        return results;
    }

}
