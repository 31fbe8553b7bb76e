/*
 * Binds one action, one viewer and a state context for the project structure analysis. The state
 * context's map carries data between them: the action's execute fills it and the viewer's create
 * reads it. Both fetch it through getState each time, so a context installed with setState reaches
 * them as well.
 */
package com.ez.analysis.mainframe.explore.structure;

import com.ez.analysisbrowser.actions.AbstractActionContext;
import com.ez.analysisbrowser.actions.DescriptorAdapter;
import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.actions.IResultViewer;

import java.util.HashMap;
import java.util.Map;

public class MainframeProjectStructureDescriptor extends DescriptorAdapter {

   public static final String COPYRIGHT =
         "\n\nLicensed Materials - Property of Sample Vendor\n" //$NON-NLS-1$
               + "5737-B16\n" //$NON-NLS-1$
               + "© Copyright Sample Vendor Inc. 2003, 2016.\n" //$NON-NLS-1$
               + "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
               + "restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n"; //$NON-NLS-1$

   public static final String MAINFRAME_PROJECT_STRUCTURE = "com.ez.analysis.mainframe.project.structure"; //$NON-NLS-1$
   private MainframeProjectStructureViewer viewer = null;
   private IActionContext state = null;

   public MainframeProjectStructureDescriptor(MainframeProjectStructureAnalysis an) {
      super(an.getType());
      // The action reads the analysis type from this descriptor in its constructor, so it is
      // created only after the super constructor has set that type.
      action = new MainframeProjectStructureAction(this);
      viewer = new MainframeProjectStructureViewer(this);

      // compose the state

      state = new AbstractActionContext() {
         // Each descriptor owns a separate map, so two project structure views never share
         // results.
         HashMap<String, Object> data = new HashMap<>();

         @Override
         public String getId() {
            return MAINFRAME_PROJECT_STRUCTURE;
         }

         @Override
         public Map<String, Object> getData() {
            return data;
         }

      };
   }

   @Override
   public IResultViewer getResultViewer() {
      return viewer;
   }

   @Override
   public boolean isEmbedded() {
      return true;
   }

   @Override
   public IActionContext getState() {
      return state;
   }

   public void nameHint(String hint) {
      // A null hint, which Messages may return, keeps the current name.
      if (hint != null) {
         setName(hint);
      }
   }

   public void setState(IActionContext dataModel) {
      state = dataModel;
   }

}
