package com.ez.analysis.mainframe.explore.project;

import com.ez.analysis.mainframe.explore.data.IPaginatedHandler;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.AbstractUiBindingConfiguration;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.nebula.widgets.nattable.ui.action.IMouseAction;
import org.eclipse.nebula.widgets.nattable.ui.binding.UiBindingRegistry;
import org.eclipse.nebula.widgets.nattable.ui.matcher.MouseEventMatcher;
import org.eclipse.swt.events.MouseEvent;

/**
 * Double click event handler for the data explorer.
 */
class DoubleClickBindings extends AbstractUiBindingConfiguration {

	private IPaginatedHandler<String[]> dp;

	/**
	 * Constructor.
	 * 
	 * @param dp the handler providing the table rows
	 */
	public DoubleClickBindings(IPaginatedHandler<String[]> dp) {
		this.dp = dp;
	}

	@Override
	public void configureUiBindings(UiBindingRegistry uiBindingRegistry) {
		// The no-argument matcher places no condition on region or modifier keys, so any double
		// click in the table reaches this action.
		uiBindingRegistry.registerDoubleClickBinding(new MouseEventMatcher(), new IMouseAction() {
			@Override
			public void run(NatTable natTable, MouseEvent event) {
				// the position in the grid where
				// the user has done the double click
				if (event.data instanceof NatEventData) {
					NatEventData eventData = (NatEventData) event.data;

					int row = eventData.getRowPosition();
					// get the corresponding row index
					int rowIdx = eventData.getNatTable().getRowIndexByPosition(row);
					String[] rowObject = dp.getRowObject(rowIdx);
					// Double clicks on positions with no row from the handler do nothing.
					if (rowObject != null) {
						// The handler receives the grid position, not the index used for the
						// lookup.
						dp.handleDoubleClick(natTable, eventData, row, rowObject);
					}
				}
			}
		});
	}
}
