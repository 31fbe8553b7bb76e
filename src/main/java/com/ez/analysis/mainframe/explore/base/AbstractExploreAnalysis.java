/*
 * Opens the analysis browser view for an explore analysis, instead of running a background job,
 * and hands that view an action context built from this analysis's context values. Once local
 * license verification is reached, it goes straight to continueAnalysisForLocal, which does the
 * view launch on the UI thread. Subclasses supply the analysis ID through getAnalysisId, which
 * serves as both the context ID and the label in error logs. The entity ID built by makeID holds a
 * single segment that refers to this analysis instance.
 */
package com.ez.analysis.mainframe.explore.base;

import com.ez.analysisbrowser.actions.AbstractActionContext;
import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.views.AbstractScrollableItemsView;
import com.ez.internal.id.EZEntityID;
import com.ez.workspace.analysis.AbstractAnalysis;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.model.segments.AnalysisIDSegment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstraction for any explore resources like analysis
 */
public abstract class AbstractExploreAnalysis extends AbstractAnalysis {
	public static final String COPYRIGHT =
		    "\n\nLicensed Materials - Property of Example Vendor\n" + //$NON-NLS-1$
		    "5737-B16\n" + //$NON-NLS-1$
		    "© Copyright Example Vendor 2003, 2018.\n" + //$NON-NLS-1$
		    "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
		    "restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$

    private static final Logger L = LoggerFactory.getLogger(AbstractExploreAnalysis.class);

	@Override
	protected AbstractAnalysisJob getJob(EZEntityID id) {
		return null;
	}
	
	/**
	 * The ID is made of one AnalysisIDSegment constructed from this instance, so the ID identifies
	 * the analysis itself.
	 */
	@Override
	protected EZEntityID makeID() {
		EZEntityID id = new EZEntityID();
		AnalysisIDSegment sg = new AnalysisIDSegment(this);
		id.addSegment(sg);
		return id;
	}
	
    @Override
    public boolean scopeIsShared() {
        return false;
    }
    
    protected void continueAnalysisForLocal() {
    	// The context reads the analysis context values each time getData is called, not when the
    	// context is created, so later changes to those values are still passed on.
    	IActionContext state = new AbstractActionContext() {
            @Override
            public Map<String,Object> getData() {
                Map<String, Object> data = new HashMap<>();

                @SuppressWarnings("rawtypes")
				List list = AbstractExploreAnalysis.this.getContextListValue("input_list");  //$NON-NLS-1$
                // The input list is always stored under its key, even when it is null.
                data.put("ANALYSIS_TYPE_INPUTS",list);   //$NON-NLS-1$

                Object notComputeResults = AbstractExploreAnalysis.this.getContextValue("NOT_COMPUTE_USAGE_RESULTS");  //$NON-NLS-1$
                // The optional entries are copied only when they are non-null, so the view can
                // detect their absence by a missing key.
                if(notComputeResults != null) {
                    data.put("NOT_COMPUTE_USAGE_RESULTS",notComputeResults);   //$NON-NLS-1$
                }
                if(AbstractExploreAnalysis.this.getContextValue("projects")!=null) {
                    data.put("projects",AbstractExploreAnalysis.this.getContextValue("projects")); //$NON-NLS-1$ //$NON-NLS-2$
                }
                return data;
            }

            @Override
            public String getId() {
                return AbstractExploreAnalysis.this.getAnalysisId();
            }
        };
        // syncExec blocks the calling thread until the view has been shown and launched, because
        // workbench and view calls must run on the display thread.
        Display.getDefault().syncExec(new Runnable() {                       
            @Override
            public void run() {
                String id = AbstractExploreAnalysis.this.getAnalysisId();
                try {
                    IWorkbench workbench = PlatformUI.getWorkbench();
                    IWorkbenchWindow window = workbench.getWorkbenchWindows()[0];
                    // showView opens or activates the view with this ID, and the cast requires the
                    // registered part to be an AbstractScrollableItemsView.
                    AbstractScrollableItemsView analysisBrowserViewPart = (AbstractScrollableItemsView) window
                            .getActivePage().showView("com.ez.analysisbrowser.views.AnalysisBrowserView");   //$NON-NLS-1$
                    analysisBrowserViewPart.launch(AbstractExploreAnalysis.this.getType(), state);
                } catch (PartInitException e) {
                    L.error("while activating view: {}", id,e);  //$NON-NLS-1$
                }
            }
        });
    }
    
    @Override
    protected void verifyLicenseForLocal() {        
        continueAnalysisForLocal();
    }
    
    /**
     * Supplies both the ID returned by the action context and the ID logged when the view fails to
     * open.
     */
    abstract protected String getAnalysisId();
}
