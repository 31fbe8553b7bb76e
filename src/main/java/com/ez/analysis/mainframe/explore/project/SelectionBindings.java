/*
 * Keeps NatTable's default selection bindings but drops the MOD1+A select-all key binding;
 * SelectionLayerConfiguration installs this class.
 */
package com.ez.analysis.mainframe.explore.project;

import org.eclipse.nebula.widgets.nattable.selection.config.DefaultSelectionBindings;
import org.eclipse.nebula.widgets.nattable.ui.binding.UiBindingRegistry;
import org.eclipse.nebula.widgets.nattable.ui.matcher.KeyEventMatcher;
import org.eclipse.swt.SWT;

class SelectionBindings extends DefaultSelectionBindings {

  @Override
  public void configureUiBindings(UiBindingRegistry uiBindingRegistry) {
    super.configureUiBindings(uiBindingRegistry);
    // Must come after the super call, which registers the binding removed here.
    uiBindingRegistry.unregisterKeyBinding(new KeyEventMatcher(SWT.MOD1, 'a'));

  }
}
