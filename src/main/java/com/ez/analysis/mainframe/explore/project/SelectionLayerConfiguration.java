package com.ez.analysis.mainframe.explore.project;

import com.ez.analysis.mainframe.explore.data.IPaginatedHandler;

import org.eclipse.nebula.widgets.nattable.selection.config.DefaultSelectionLayerConfiguration;

/** default config */
class SelectionLayerConfiguration extends DefaultSelectionLayerConfiguration {
  /** data proxy */
  IPaginatedHandler<String[]> dp = null;

  /**
   * specific constructor to match the dp
   * 
   * @param dp the table data model access
   */
  SelectionLayerConfiguration(IPaginatedHandler<String[]> dp) {
    this.dp = dp;
    // This also binds double-click handling to the given data proxy.
    addConfiguration(new DoubleClickBindings(dp));
  }

  @Override
  protected void addSelectionUIBindings() {
    // This replaces the default selection bindings with the variant that has no MOD1+A key.
    addConfiguration(new SelectionBindings());
  }

  /**
   * This leaves dp null and adds no double-click binding.
   */
  SelectionLayerConfiguration() {}

}
