/*
 * Adapts a MainframeProjectStructureAnalysis to an IActionDescriptor by creating a new descriptor
 * on each request.
 */
package com.ez.analysis.mainframe.explore.structure;

import com.ez.analysisbrowser.actions.IActionDescriptor;

import org.eclipse.core.runtime.IAdapterFactory;

public class MainframeProjectStructureDescriptorFactory implements IAdapterFactory {

   @Override
   public Object getAdapter(Object adaptableObject, @SuppressWarnings("rawtypes") Class adapterType) {
      if (adapterType == IActionDescriptor.class) {
         // The adaptable object is cast without a check, so the factory must be registered only
         // for that analysis type.
         return new MainframeProjectStructureDescriptor((MainframeProjectStructureAnalysis) adaptableObject);
      }
      return null;
   }

   @Override
   public Class[] getAdapterList() {
      return new Class[] { IActionDescriptor.class };
   }

}
