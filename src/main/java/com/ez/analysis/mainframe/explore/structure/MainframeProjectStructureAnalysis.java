/*
 * Registers the mainframe project structure explore analysis by supplying its id and analysis type
 * to AbstractExploreAnalysis. The adapter factory turns it into a descriptor. The id is the same
 * constant the descriptor's state context returns from getId.
 */
package com.ez.analysis.mainframe.explore.structure;

import com.ez.analysis.mainframe.explore.base.AbstractExploreAnalysis;
import com.ez.internal.analysis.AnalysisType;

public class MainframeProjectStructureAnalysis extends AbstractExploreAnalysis {

   public static final String COPYRIGHT =
         "\n\nLicensed Materials - Property of Sample Vendor\n" //$NON-NLS-1$
               + "5737-B16\n" //$NON-NLS-1$
               + "© Copyright Sample Vendor Inc. 2003, 2016.\n" //$NON-NLS-1$
               + "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
               + "restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n"; //$NON-NLS-1$

   @Override
   protected String getAnalysisId() {
      return MainframeProjectStructureDescriptor.MAINFRAME_PROJECT_STRUCTURE;
   }

   @Override
   protected AnalysisType getAnalysisType() {
      return AnalysisType.MAINFRAME_PROJECT_SRUCTURE_ANALYSIS;
   }

}
