package com.ez.analysis.mainframe.explore.data;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.data.IRowDataProvider;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.nebula.widgets.nattable.ui.menu.IMenuItemProvider;

/**
 * The interface of a class that handles the access to data required for explore analysis views.
 */
public interface IPaginatedHandler<T> extends IRowDataProvider<T> {
    /**
     * getInfo and getBuffer declare their own type parameter T, which hides the interface's T. The
     * caller picks the result type, so the cast is unchecked and can fail at the caller's
     * assignment. contributeContextMenu may return null.
     */
    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Example Vendor\n" +  //$NON-NLS-1$
            "5737-B16\n" + //$NON-NLS-1$
            "© Copyright Example Vendor 2003, 2016.\n" + //$NON-NLS-1$
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
            "restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

    /**
     * Here comes the logic for handling a double click
     * @param natTable the nat table definition
     * @param event the event object
     * @param row the row in the table
     * @param object the selected data object
     */
    void handleDoubleClick(final NatTable natTable, NatEventData event, int row, T object);
    /**
     * Compute the context menu for this dataProvider
     * @return the menu items provider or null
     */
    IMenuItemProvider contributeContextMenu();
    /**
     * Handle the new table selection
     * @param selection the new selection in the table
     */
    void handleSelection(IStructuredSelection selection);
    
    /**
     * @param reporter the object context reporter for this analysis
     */
    void setContextReporter(IContextReporter reporter);
    
    /**
     * @return the information attached to the handler
     */
    <T> T getInfo(String key);
    
    /**
     * @return an abstraction used by a memo to lookup quicker the DB data
     */
    <T> T getBuffer();
}
