package com.ez.analysis.mainframe.explore.project;

import com.ez.analysisbrowser.actions.AbstractActionContext;
import com.ez.analysisbrowser.actions.DescriptorAdapter;
import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.actions.IResultViewer;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes the mainframe projects explore analysis in the app manager plugin.
 */
public class MainframeProjectExploreDescriptor extends DescriptorAdapter {

  /**
   * copyright header
   */
  public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of IBM\n5737-B16\n© Copyright IBM Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

  /**
   * the descriptor id
   */
  public static final String MAINFRAME_PROJECT_EXPLORE = "com.ez.analysis.mainframe.explore.projects"; //$NON-NLS-1$

  /**
   * the result viewer for this descriptor
   */
  private MainframeExploreProjectViewer viewer = null;

  /**
   * the analysis state
   */
  private IActionContext state = null;

  /**
   * Constructor
   * 
   * @param an the analysis instance
   * 
   */
  public MainframeProjectExploreDescriptor(MainframeProjectExploreAnalysis an) {
    super(an.getType());
    // The action is built before the viewer and state exist. Its constructor reads only the
    // analysis type, which the super call sets.
    this.action = new MainframeProjectExploreAction(this);
    this.viewer = new MainframeExploreProjectViewer(this);
    // This is one map per descriptor. The action writes into it during execute, and the viewer
    // reads from it, until setState replaces the context.
    this.state = new AbstractActionContext() {
      // holds the state data passed between the action and the viewer
      HashMap<String, Object> data = new HashMap<>();

      @Override
      public String getId() {
        return "com.ez.analysis.mainframe.explore.projects"; //$NON-NLS-1$
      }

      @Override
      public Map<String, Object> getData() {
        return data;
      }
    };
  }

  /**
   * Returns the ref. to the result viewer for this analysis
   */
  @Override
  public IResultViewer getResultViewer() {
    return viewer;
  }

  /**
   * must run in the app mgr
   */
  @Override
  public boolean isEmbedded() {
    return true;
  }


  /**
   * Returns the ref to the analysis state
   */
  @Override
  public IActionContext getState() {
    return state;
  }

  /**
   * Sets the name of this descriptor to the given hint, if not null
   * 
   * @param hint the analysis name
   */
  @Override
  public void nameHint(String hint) {

    if (hint != null) {
      this.setName(hint);
    }
  }

  /**
   * Sets the state for the analysis
   */
  @Override
  public void setState(IActionContext context) {
    // The action calls getState on every execute and audit, so a replaced context takes effect at
    // the next run.
    this.state = context;
  }

  /**
   * Returns the descriptor id
   */
  @Override
  public String getId() {
    return MainframeProjectExploreDescriptor.MAINFRAME_PROJECT_EXPLORE;
  }
}
