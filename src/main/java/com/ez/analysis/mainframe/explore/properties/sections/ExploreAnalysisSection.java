/*
 * Shows, as a two-column property table, the rows of the MainframeGenericNode that the selected
 * entity's mainframe node segment resolves to. setSectionInput must run before the table asks for
 * rows, because data stays null until then. After that, getOwnedRows supplies the row arrays,
 * getKeyForRow maps each array to its insertion index, and getValuesForRow turns an array into its
 * one or two cell values.
 */
package com.ez.analysis.mainframe.explore.properties.sections;

import com.ez.analysis.mainframe.explore.properties.MainframeGenericNode;
import com.ez.common.ui.guielements.TabType;
import com.ez.common.ui.properties.sections.AbstractTableSection;
import com.ez.internal.id.EZEntityID;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPart;

public class ExploreAnalysisSection extends AbstractTableSection {

   public static final String COPYRIGHT =
         "\n\nLicensed Materials - Property of Sample Vendor\n" //$NON-NLS-1$
               + "5737-B16\n" //$NON-NLS-1$
               + "© Copyright Sample Vendor Inc. 2003, 2016.\n" //$NON-NLS-1$
               + "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
               + "restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n"; //$NON-NLS-1$

   static final String EMPTY_STRING = ""; //$NON-NLS-1$
   /**
    * The same pair of empty labels serves both columns, so neither column shows a header text.
    */
   static final String[] cols = { EMPTY_STRING, EMPTY_STRING };

   /**
    * The map is shared with the node rather than copied, so rows the node gains later appear on
    * the next table refresh.
    */
   Map<String[], Integer> data;

   @Override
   protected Set<String[]> getOwnedRows() {
      return data.keySet();
   }

   @Override
   protected Object getKeyForRow(Object object) {
      return data.get(object);
   }

   @Override
   protected List getValuesForRow(Object object) {
      List result = new ArrayList();
      // Anything that is not a String array yields an empty list, so the row gets no cell values.
      if (object != null && object instanceof String[]) {
         String[] row = (String[]) object;
         result.add(row[0]);
         // A one-element row fills only the first column; elements past the second are never
         // shown.
         if (row.length > 1) {
            result.add(row[1]);
         }
      }
      return result;
   }

   protected Map getColumnLabelsAndIndexes() {
      Map<Integer, String[]> map = new HashMap<Integer, String[]>();
      map.put(0, cols);
      map.put(1, cols);
      return map;
   }

   @Override
   protected int getHeightHint() {
      return 200;
   }

   @Override
   protected int getWidthHint() {
      return 200;
   }

   @Override
   protected void addElementsBeforeTable() {
      // nothing to add
   }

   @Override
   protected void addElementsAfterTable() {
      // nothing to add
   }

   @Override
   protected void setSectionInput(IWorkbenchPart part, ISelection selection) {
      // The selection is cast without a check, so this section expects a StructuredSelection.
      Object o = ((StructuredSelection) selection).getFirstElement();
      if (o != null && o instanceof EZEntityID) {
         EZSourceMainframeNodeIdSg seg = ((EZEntityID) o).getSegment(EZSourceMainframeNodeIdSg.class);
         // If the element is not an entity ID or has no mainframe node segment, data keeps
         // whatever it held before.
         if (seg != null) {
            MainframeGenericNode node = (MainframeGenericNode) seg.getResNode();
            // A segment without a resource node gets an empty map, so the table shows no rows
            // instead of failing.
            data = (node != null ? node.getRows() : new HashMap<String[], Integer>());
         }
      }
   }

   @Override
   protected Set<TabType> getParentTabs() {
      return null;
   }

   @Override
   protected boolean isShowingOtherTab(ISelection selection) {
      return false;
   }

}
