/*
 * Supplies the mainframe project explore analysis's identity to AbstractExploreAnalysis by
 * overriding two hooks: one returns a fixed id string, the other the matching AnalysisType
 * constant.
 */
package com.ez.analysis.mainframe.explore.project;

import com.ez.analysis.mainframe.explore.base.AbstractExploreAnalysis;
import com.ez.internal.analysis.AnalysisType;

/**
 * a mainframe explore project analysis.
 */
public class MainframeProjectExploreAnalysis extends AbstractExploreAnalysis {

  /**
   * copyright header
   */
  public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of IBM\n5737-B16\n© Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

  /**
   * the analysis Id
   */
  public static final String MAINFRAME_EXPLORE_PROJECTS_ID = "com.ez.analysis.mainframe.explore.projects"; //$NON-NLS-1$

  /*
   * (non-Javadoc)
   * 
   * @see com.ez.analysis.mainframe.explore.base.AbstractExploreAnalysis#getAnalysisId()
   */
  @Override
  protected String getAnalysisId() {
    // This id is the same string that MainframeProjectExploreDescriptor uses as its id and that
    // the action's output context returns from getId.
    return MAINFRAME_EXPLORE_PROJECTS_ID;
  }

  @Override
  protected AnalysisType getAnalysisType() {
    return AnalysisType.MAINFRAME_PROJECT_EXPLORE_ANALYSIS;
  }
}
