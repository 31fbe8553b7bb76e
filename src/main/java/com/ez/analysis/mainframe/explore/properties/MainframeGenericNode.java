/*
 * Holds generic rows for a mainframe node in a map from each row array to the position it was
 * added at, which table sections read back through getRows.
 */
package com.ez.analysis.mainframe.explore.properties;

import java.util.HashMap;
import java.util.Map;

/**
 * Generic structure for mainframe nodes.
 *
 */
public class MainframeGenericNode {

   public static final String COPYRIGHT =
         "\n\nLicensed Materials - Property of Sample Vendor\n" //$NON-NLS-1$
               + "5737-B16\n" //$NON-NLS-1$
               + "© Copyright Sample Vendor Inc. 2003, 2016.\n" //$NON-NLS-1$
               + "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
               + "restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n"; //$NON-NLS-1$

   Map<String[], Integer> data = new HashMap<String[], Integer>();

   public Map<String[], Integer> getRows() {
      return data;
   }

   public void addRow(String[] row) {
      // The value is the map size before insertion, so rows get 0, 1, 2 in order; array keys match
      // by identity, so equal contents added twice make two rows.
      data.put(row, data.size());
   }
}
