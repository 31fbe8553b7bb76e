/*
 * Acts as an Eclipse adapter factory that wraps a MainframeProjectExploreAnalysis in a new
 * MainframeProjectExploreDescriptor when an IActionDescriptor is requested; getAdapterList
 * advertises that single adapter type.
 */
package com.ez.analysis.mainframe.explore.project;

import com.ez.analysisbrowser.actions.IActionDescriptor;

import org.eclipse.core.runtime.IAdapterFactory;

/**
 * An adapter factory for the plugin registration.<br>
 * Used to create instances of MainframeProjectExploreDescriptor
 */
public class MainframeProjectExploreDescriptorFactory implements IAdapterFactory {

  /**
   * copyright header
   */
  public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of IBM\n5737-B16\n© Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.core.runtime.IAdapterFactory#getAdapter(java.lang.Object, java.lang.Class)
   */
  @SuppressWarnings("rawtypes")
  @Override
  public Object getAdapter(Object adaptableObject, Class adapterType) {

    // The comparison is by class identity, so only a request for exactly IActionDescriptor
    // matches.
    if (adapterType == IActionDescriptor.class) {
      // The cast expects a MainframeProjectExploreAnalysis and throws ClassCastException for any
      // other object; each call builds a fresh descriptor with its own action, viewer and state.
      return new MainframeProjectExploreDescriptor((MainframeProjectExploreAnalysis) adaptableObject);
    }
    // Returning null tells the adapter manager that this factory cannot supply the requested type.
    return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.core.runtime.IAdapterFactory#getAdapterList()
   */
  @SuppressWarnings("rawtypes")
  @Override
  public Class[] getAdapterList() {
    return new Class[] {IActionDescriptor.class};
  }
}
