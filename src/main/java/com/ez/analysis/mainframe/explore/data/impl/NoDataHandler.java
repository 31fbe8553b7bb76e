/*
 * Presents a table of exactly one cell holding a localized no-data message, for cases with nothing
 * to list. The lifecycle, selection, double-click and context-reporter methods do nothing. The
 * factories for paged and counter runnables return null, so this handler builds and runs no query.
 * Writing a cell is refused by throwing.
 */
package com.ez.analysis.mainframe.explore.data.impl;

import com.ez.analysis.mainframe.explore.data.IContextReporter;
import com.ez.analysis.mainframe.explore.data.ICounterRunnable;
import com.ez.analysis.mainframe.explore.data.IPagedRunnable;
import com.ez.analysis.mainframe.explore.data.ISQLFilter;
import com.ez.analysis.mainframe.explore.internal.Messages;
import com.ez.mainframe.projects.info.IMFProjectHandler;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.nebula.widgets.nattable.ui.menu.IMenuItemProvider;

/**
 * PaginatedHandler with no data.
 */
public class NoDataHandler extends AbstractPaginatedHandler {

    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of IBM\n" + "5737-B16\n" + "© Copyright IBM Corp. 2003, 2016.\n"
                    + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
                    + "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    /**
     * Looked up once when the instance is created. getDataValue returns it for any column and row
     * index, not only 0,0.
     */
    final String message = Messages.getString(NoDataHandler.class, "noData");

    /**
     * There is nothing to load, so the refresher is ignored.
     */
    @Override
    public void start(Refresher refresher) {
    	// no body
    }
    
    @Override
    public void clear() {
        // no body
    }

    @Override
    public void close() {
        // no body
    }

    @Override
    public int getColumnCount() {

        // Together with getRowCount returning 1, this gives a single cell at column 0, row 0.
        return 1;
    }

    @Override
    public Object getDataValue(int col, int row) {
        return message;
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    public void setDataValue(int col, int row, Object value) {
        // The table is read-only; any edit attempt fails with UnsupportedOperationException.
        throw new UnsupportedOperationException("setDataValue is not implemented");
    }

    @Override
    public void handleDoubleClick(NatTable natTable, NatEventData eventData, int row, String[] rowObject) {
        // no body
    }

    @Override
    public IMenuItemProvider contributeContextMenu() {
        return null;
    }

    /**
     * With no query to page, no runnable is created for any filter or range.
     */
    @Override
    protected IPagedRunnable newPagedRunnable(ISQLFilter criteria, int start, int end) {
        return null;
    }

    @Override
    protected ICounterRunnable newCounterRunnable(ISQLFilter criteria) {
        return null;
    }

    @Override
    protected String[] prepareDataValue(int col, int row, String[] params) {
        // Returns null for every cell. getDataValue is overridden and never calls this method.
        return null;
    }

    /**
     * No project is associated, so the project name, the project handler and the tooltip text are
     * all null.
     */
    @Override
    public String getProjectName() {
        return null;
    }

    @Override
    protected IMFProjectHandler getProjectHandler() {
        return null;
    }

    @Override
    public void handleSelection(IStructuredSelection selection) {
        // no body

    }

    @Override
    public void setContextReporter(IContextReporter contextReporter) {
        // no body
        
    }

    @Override
    public String getFilterTooltipText() {

        return null;
    }

}
