/*
 * Supplies the tree with folder lookups that all go to the model given as input. The tree never
 * asks for children of the no-data string element.
 */
package com.ez.analysis.mainframe.explore.structure;

import com.ez.analysis.mainframe.explore.internal.Messages;
import com.ez.analysis.mainframe.explore.structure.ProjectStructureModel.ProjectFolder;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
* Supplies the folders of a {@link ProjectStructureModel} to the project
* structure tree, or a "no data" message when the model is empty.
*/
class PSContentProvider implements ITreeContentProvider {

   private ProjectStructureModel model;

   @Override
   public void dispose() {
      // nothing
   }

   @Override
   public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
      // The tree input must be a ProjectStructureModel or null; the model is kept for the lookup
      // methods below.
      model = (ProjectStructureModel) newInput;
   }

   @Override
   public Object[] getElements(Object inputElement) {
      // With no model or an empty one, the only root element is a message string, which is not a
      // folder and so has no children.
      if (model != null && !model.isEmpty()) {
         return model.getElements();
      }
      return new Object[] { Messages.getString(MainframeProjectStructureViewer.class, "message.no.data") }; //$NON-NLS-1$
   }

   @Override
   public Object[] getChildren(Object parentElement) {
      if (parentElement instanceof ProjectFolder) {
         ProjectFolder pf = (ProjectFolder) parentElement;
         // Lookups use the stored model, not the parent element, so they follow the last input
         // set.
         return model.getChildren(pf);
      }
      // Elements that are not folders report null, meaning no children.
      return null;
   }

   @Override
   public Object getParent(Object element) {
      if (element instanceof ProjectFolder) {
         ProjectFolder pf = (ProjectFolder) element;
         return model.getParent(pf);
      }
      return null;
   }

   @Override
   public boolean hasChildren(Object element) {
      if (element instanceof ProjectFolder) {
         ProjectFolder pf = (ProjectFolder) element;
         return model.hasChildren(pf);
      }
      return false;
   }

}
