/*
 * Orders project structure folders by a primary direction and breaks ties with a secondary one.
 * Rows that are not folders, such as the no-data message, use the default ViewerComparator order.
 */
package com.ez.analysis.mainframe.explore.structure;

import com.ez.analysis.mainframe.explore.structure.ProjectStructureModel.ProjectFolder;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Sorter for mainframe explore project structure.
 *
 */
class PSComparator extends ViewerComparator {

   private PSDirection direction;
   private PSDirection secondaryDirection;

   public PSComparator(PSDirection direction, PSDirection secondaryDirection) {
      this.direction = direction;
      this.secondaryDirection = secondaryDirection;
   }

   @Override
   public int compare(Viewer viewer, Object e1, Object e2) {

      int comp = 0;
      if (e1 instanceof ProjectFolder && e2 instanceof ProjectFolder) {
         ProjectFolder f1 = (ProjectFolder) e1;
         ProjectFolder f2 = (ProjectFolder) e2;

         comp = compare(direction, f1, f2);
         if (comp == 0) {
            // fall back to the secondary direction
            comp = compare(secondaryDirection, f1, f2);
         }
      }
      else {
         comp = super.compare(viewer, e1, e2);
      }

      return comp;
   }

   /**
    * The direction parameter shadows the field, so both the primary and the secondary direction go
    * through this one method.
    */
   private int compare(PSDirection direction, ProjectFolder f1, ProjectFolder f2) {
      int comp = 0;
      switch (direction) {
         case AZ_ASC:
            // String.compareTo is case-sensitive, so "B" sorts before "a" because upper-case
            // letters have lower code points.
            comp = f1.getFolderName().compareTo(f2.getFolderName());
            break;
         case AZ_DESC:
            // The sign is flipped to get descending order; a tie stays 0 and so still falls
            // through to the secondary direction.
            comp = -f1.getFolderName().compareTo(f2.getFolderName());
            break;
         case RES_ASC:
            // Integer comparison orders folders by their resource count; under RES_ASC a folder
            // with 2 comes before one with 5.
            comp = Integer.valueOf(f1.getResources()).compareTo(Integer.valueOf(f2.getResources()));
            break;
         case RES_DESC:
            comp = -Integer.valueOf(f1.getResources()).compareTo(Integer.valueOf(f2.getResources()));
            break;
      }
      return comp;
   }
}
