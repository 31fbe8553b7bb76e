package com.ez.analysis.mainframe.explore.project;

import com.ez.analysis.base.projects.service.IProjectsService;
import com.ez.analysis.mainframe.explore.internal.Messages;
import com.ez.analysisbrowser.actions.AbstractActionContext;
import com.ez.analysisbrowser.actions.IAction;
import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.util.ActionUtils;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.analysis.EZInputFilter;
import com.ez.workspace.analysis.audit.IAudit;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the action for browsing mainframe project files.
 */
public class MainframeProjectExploreAction implements IAction, IAudit {

  /**
   * copyright header
   */
  public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of IBM\n5737-B16\n© Copyright IBM Corp. 2003, 2022.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; //$NON-NLS-1$

  private static final Logger L = LoggerFactory.getLogger(MainframeProjectExploreAction.class);

  /** reference to the input project info that is submitted to the action from the project explorer */
  private ProjectInfo pinfo = null;

  /** reference to the registered descript of this action */
  private MainframeProjectExploreDescriptor descriptor;

  /** the analysis type associated with this project explore action */
  private EZAnalysisType analysisType;

  /** the action filter associated with this project explore action */
  private EZInputFilter filter;

  /** the context (data) produced by this action after execution */
  private IActionContext context;

  /** define here the keys of entries put into the result map */
  public static final String AVAILABLETYPES = "availabletypes"; //$NON-NLS-1$
  public static final String PROJECTINFO = "projectinfo"; //$NON-NLS-1$

  /**
   * Constructor
   * 
   * @param descriptor
   */
  public MainframeProjectExploreAction(MainframeProjectExploreDescriptor descriptor) {
    this.descriptor = descriptor;
    // The descriptor passes itself while its own constructor is still running, so only what its
    // super call has set can be read here.
    this.analysisType = descriptor.getAnalysisType();
    this.filter = analysisType.getInputFilterInstance();
  }

  /**
   * asks its filter whether this action can handle a certain context or not
   * 
   * @see com.ez.analysisbrowser.actions.IAction#canHandle(com.ez.analysisbrowser.actions.IActionContext)
   */
  @Override
  public boolean canHandle(IActionContext context) {
    return ActionUtils.canHandle(analysisType, filter, context);
  }

  /**
   * receives the data (context) from the selection and sets the class pinfo variable
   * 
   * @see com.ez.analysisbrowser.actions.IAction#setInputContext(com.ez.analysisbrowser.actions.IActionContext)
   */
  @SuppressWarnings("unchecked")
  @Override
  public void setInputContext(IActionContext context) {
    this.context = context;
    if (context != null) {
      Map<String, Object> data = context.getData();

      // A selection takes precedence over the other keys; its first element must be a ProjectInfo,
      // and any further elements are ignored.
      StructuredSelection sel = (StructuredSelection) data.get("selection");
      ProjectInfo pi = null;

      if (sel != null) {
        pi = (ProjectInfo) sel.getFirstElement();
      } else {
        pi = (ProjectInfo) data.get("com.ez.analysis.base.explore.projects.PROJECT");

        if (pi == null) { // fall back to the project of the first analysis input
          List<EZObjectType> inputs = (List<EZObjectType>) data.get("ANALYSIS_TYPE_INPUTS");
          if (inputs != null && inputs.size() > 0) {
            // Only the first input is used, and its entity ID must carry a source project segment.
            EZSourceProjectIDSg sg = inputs.get(0).getEntID().getSegment(EZSourceProjectIDSg.class);
            pi = sg.getProjectInfo();
          }
        }
      }

      // For an Eclipse project or when no project is found, the output context stays the input
      // context set above, and the descriptor name and image are left unchanged.
      if (pi != null && !pi.isEclipse()) {
        this.pinfo = pi;
        this.descriptor
            .nameHint(Messages.getString(MainframeProjectExploreAction.class, "descriptor.name", new String[] {pi.getName()}));
        this.descriptor.setImageDescriptor(pi.getDescriptor());
        // This replaces the output context. Each getData call builds a new map, with the project
        // list fetched fresh from the service.
        this.context = new AbstractActionContext() {
          @Override
          public Map<String, Object> getData() {
            IProjectsService service = (IProjectsService) ServiceUtils.getService(IProjectsService.class);
            List<ProjectInfo> projects = service.getProjects();
            Map<String, Object> data = new HashMap<String, Object>();
            // This reads the field when getData is called, so a later setInputContext changes what
            // an earlier context returns.
            data.put("com.ez.analysis.base.explore.projects.PROJECT", pinfo);
            data.put("projects", projects);
            return data;
          }

          @Override
          public String getId() {
            return "com.ez.analysis.mainframe.explore.projects"; //$NON-NLS-1$
          }
        };
      }
    }
  }

  /**
   * Returns the ref. to the context generated by this action execution
   */
  @Override
  public IActionContext getOutputContext() {
    return context;
  }

  /**
   * This method is called by the action executor to execute this action.<br>
   * Basically it checks the input context and eventually generates the entry to be put into the result map.
   * 
   * @see com.ez.analysisbrowser.actions.IAction#execute(org.eclipse.core.runtime.IProgressMonitor)
   */
  @Override
  public void execute(IProgressMonitor pmonitor) {
    L.debug("exploring project"); //$NON-NLS-1$

    // Results go into the descriptor's shared state map, which the viewer also reads.
    Map<String, Object> data = descriptor.getState().getData();
    if (pinfo != null) {
      SubMonitor monitor = SubMonitor.convert(pmonitor, 100);
      monitor.setTaskName(Messages.getString(MainframeProjectExploreAction.class, "getConnection.monitor.task")); //$NON-NLS-1$
      // The two steps add up to the 100 units given to convert (30 + 70).
      monitor.worked(30);
      data.put(PROJECTINFO, this.pinfo);
      monitor.worked(70);
    }
    // All entries of the output context are merged after PROJECTINFO. When no project was
    // accepted, these are the raw input data, and the audit still runs.
    if (context != null) {
      data.putAll(context.getData());
      auditAnalysis();
    }

  }

  // audit implementation *********************
  @Override
  public String getProjectNames4Audit() {
    // This needs execute to have stored PROJECTINFO in the state first; otherwise the lookup
    // yields null.
    ProjectInfo projectInfo = (ProjectInfo) descriptor.getState().getData().get(PROJECTINFO);
    return projectInfo.getName();
  }

  @Override
  public Integer getOperationCode() {
    return analysisType.getImplementorInstance().getOperationType().getOperationCode();
  }

  @Override
  public String getOperationName() {
    return analysisType.getImplementorInstance().getOperationType().toString();
  }

}
