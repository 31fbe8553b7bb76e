/*
 * Binds a right-click popup menu to a NatTable, with menu items supplied by a paginated handler.
 * The constructor builds the menu from one provider, which forwards to whatever provider the
 * handler returns; a null provider adds no items. The menu is disposed together with the table,
 * and configureUiBindings registers the right-button binding that opens it.
 */
package com.ez.analysis.mainframe.explore.project;

import com.ez.analysis.mainframe.explore.data.IPaginatedHandler;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.AbstractUiBindingConfiguration;
import org.eclipse.nebula.widgets.nattable.ui.binding.UiBindingRegistry;
import org.eclipse.nebula.widgets.nattable.ui.matcher.MouseEventMatcher;
import org.eclipse.nebula.widgets.nattable.ui.menu.IMenuItemProvider;
import org.eclipse.nebula.widgets.nattable.ui.menu.PopupMenuAction;
import org.eclipse.nebula.widgets.nattable.ui.menu.PopupMenuBuilder;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Menu;

class ContextMenuConfiguration extends AbstractUiBindingConfiguration{

	private final Menu contextMenu;
	
	public ContextMenuConfiguration(NatTable natTable, final IPaginatedHandler<String[]> handler) {
		
		IMenuItemProvider menuItemProvider = new IMenuItemProvider() {
			@Override
			public void addMenuItem(NatTable table, Menu menu) {
				// The handler is asked for its provider each time the menu is filled, so the items
				// follow the handler's current state.
				IMenuItemProvider ip = handler.contributeContextMenu();
				if (ip != null) {
					ip.addMenuItem(table, menu);
				}
			}
		};
		
		this.contextMenu = new PopupMenuBuilder(natTable)
			.withMenuItemProvider("handlerItems", menuItemProvider)
			.build();
		
		natTable.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				// Releases the menu together with the table, because the table does not own the
				// menu.
				contextMenu.dispose();
			}
		});
	}

	@Override
	public void configureUiBindings(UiBindingRegistry uiBindingRegistry) {
		if (this.contextMenu != null) {
			// The binding fires on a right-button press with no modifier keys, anywhere in the
			// table, because the region is null.
			uiBindingRegistry.registerMouseDownBinding(
					new MouseEventMatcher(SWT.NONE, null, MouseEventMatcher.RIGHT_BUTTON), new PopupMenuAction(this.contextMenu));
		}
		
	}
}
