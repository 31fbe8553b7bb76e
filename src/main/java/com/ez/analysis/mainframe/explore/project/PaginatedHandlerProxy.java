package com.ez.analysis.mainframe.explore.project;

import com.ez.analysis.mainframe.explore.data.IContextReporter;
import com.ez.analysis.mainframe.explore.data.IPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.AbstractPaginatedHandler;
import com.ez.analysis.mainframe.explore.internal.Messages;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.nebula.widgets.nattable.ui.menu.IMenuItemProvider;

/**
 * proxy wrapper for AbstractPaginatedHandler's latest impl.<br>
 * through this wrapper it is more easy to coordinate with the data provider the data shown in the view
 */
public class PaginatedHandlerProxy implements IPaginatedHandler<String[]> {

  /**
   * copyright header
   */
  public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of IBM\n5737-B16\n© Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

  /**
   * ref to the handler to be used as proxy target
   */
  private AbstractPaginatedHandler target;

  /**
   * Sets the target for this proxy
   * 
   * @param target the new target
   */
  public void setTarget(AbstractPaginatedHandler target) {
    // The target may be replaced or set to null at any time. Every delegating method below checks
    // for a null target.
    this.target = target;
  }

  /**
   * Returns the nb. of columns for the model wrapped by the target for this proxy
   */
  @Override
  public int getColumnCount() {
    // With no target, the table reports zero columns and zero rows.
    return target == null ? 0 : target.getColumnCount();
  }

  /**
   * Returns the data for the model wrapped by the target proxy
   * 
   * @param columnIndex the column number
   * @param rowIndex the row number
   */
  @Override
  public Object getDataValue(int columnIndex, int rowIndex) {
    // With no target, this returns a fixed message instead of null.
    return target == null ? Messages.getString(PaginatedHandlerProxy.class, "noData.message") : target.getDataValue(columnIndex, rowIndex); //$NON-NLS-1$
  }

  /**
   * Returns the row count for the model wrapped by the proxy target class
   */
  @Override
  public int getRowCount() {
    return target == null ? 0 : target.getRowCount();
  }

  /**
   * Method not implemented
   */
  @Override
  public void setDataValue(int columnIndex, int rowIndex, Object newValue) {
    // The model is read-only, so every edit attempt throws.
    throw new UnsupportedOperationException("can't set data"); //$NON-NLS-1$
  }

  /**
   * Returns the reference to the target of this proxy
   */
  public AbstractPaginatedHandler getTarget() {
    return target;
  }

  /**
   * Returns the row object for a row index
   * 
   * @param rowIndex the row index
   */
  @Override
  public String[] getRowObject(int rowIndex) {
    // With no target, there is no row object for any index.
    return target == null ? null : target.getRowObject(rowIndex);
  }

  /**
   * Gets the index of a row object
   * 
   * @param rowObject the {@link java.lang.Object} to check
   */
  @Override
  public int indexOfRowObject(String[] rowObject) {
    // With no target, this returns 0, which is also a valid row index rather than a not-found
    // value.
    return target == null ? 0 : target.indexOfRowObject(rowObject);
  }

  /**
   * Handles the double-click event for target
   * 
   * @param natTable
   * @param eventData
   * 
   * @param row the row number
   * @param rowObject the row object matching the row index
   */
  @Override
  public void handleDoubleClick(NatTable natTable, NatEventData eventData, int row, String[] rowObject) {
    // With no target, the double-click is dropped.
    if (target != null) {
      target.handleDoubleClick(natTable, eventData, row, rowObject);
    }
  }

  /**
   * Contributes a ContextMenu for this proxy
   */
  @Override
  public IMenuItemProvider contributeContextMenu() {
    // Null means no context menu is contributed.
    return target == null ? null : target.contributeContextMenu();
  }

  /**
   * Handles the selection event for a selection
   * 
   * @see com.ez.analysis.mainframe.explore.data.IPaginatedHandler.handleSelection
   */
  @Override
  public void handleSelection(IStructuredSelection selection) {
    if (target != null) {
      target.handleSelection(selection);
    }
  }

  /**
   * Sets the context reporter for the target handler
   * 
   * @see com.ez.analysis.mainframe.explore.data.IPaginatedHandler.setContextReporter
   */
  @Override
  public void setContextReporter(IContextReporter contextReporter) {
    // The reporter is not kept here; a target set later will not receive it unless this is called
    // again.
    if (target != null) {
      target.setContextReporter(contextReporter);
    }
  }

  /**
   * Returns the info stored in target instance for a key
   * 
   * @see com.ez.analysis.mainframe.explore.data.IPaginatedHandler.getInfo
   */
  @Override
  public <T> T getInfo(String key) {
    return target == null ? null : target.getInfo(key);
  }

  @Override
  public <T> T getBuffer() {
    return target == null ? null : target.getBuffer();
  }

}
