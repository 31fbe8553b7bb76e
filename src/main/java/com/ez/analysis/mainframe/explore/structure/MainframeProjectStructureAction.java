/*
 * Loads the folder tree of a selected mainframe project for the project structure view.
 * setInputContext picks the ProjectInfo from the context and renames the descriptor after it.
 * execute then runs a folder query under a shared lock and builds a ProjectStructureModel. Both
 * the ProjectInfo and the model go into the descriptor's state map under PROJECTINFO and
 * PROJECT_STRUCTURE_MODEL, where the viewer reads them. setInputContext must come first: without a
 * project, execute only copies the context data.
 */
package com.ez.analysis.mainframe.explore.structure;

import com.ez.analysis.mainframe.explore.internal.Messages;
import com.ez.analysisbrowser.actions.IAction;
import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.util.ActionUtils;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.LockType;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.info.IMFProjectHandler;
import com.ez.mainframe.projects.info.IMFRunnable;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.analysis.EZInputFilter;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainframeProjectStructureAction implements IAction {

   public static final String COPYRIGHT =
         "\n\nLicensed Materials - Property of Sample Vendor\n" //$NON-NLS-1$
               + "5737-B16\n" //$NON-NLS-1$
               + "© Copyright Sample Vendor Inc. 2003, 2021.\n" //$NON-NLS-1$
               + "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
               + "restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n"; //$NON-NLS-1$

   private static final Logger L = LoggerFactory.getLogger(MainframeProjectStructureAction.class);

   /**
    * These two keys link execute, which writes the descriptor state, to the viewer's create, which
    * reads it.
    */
   public static final String PROJECTINFO = "projectinfo"; //$NON-NLS-1$
   public static final String PROJECT_STRUCTURE_MODEL = "projectStructureModel"; //$NON-NLS-1$

   private MainframeProjectStructureDescriptor descriptor;
   private EZAnalysisType analysisType;
   private EZInputFilter filter;
   private IActionContext context;
   private ProjectInfo pinfo;

   public MainframeProjectStructureAction(MainframeProjectStructureDescriptor mainframeProjectStructureDescriptor) {
      descriptor = mainframeProjectStructureDescriptor;
      analysisType = descriptor.getAnalysisType();
      // The analysis type and its input filter are fixed at construction and reused by every
      // canHandle call.
      filter = analysisType.getInputFilterInstance();
   }

   @Override
   public boolean canHandle(IActionContext context) {
      return ActionUtils.canHandle(analysisType, filter, context);
   }

   @Override
   public void setInputContext(IActionContext context) {
      this.context = context;
      if (context != null) {
         Map<String, Object> data = context.getData();
         // A selection, when present, takes priority and its first element must be a ProjectInfo;
         // otherwise the project is read from the explore-projects key.
         StructuredSelection sel = (StructuredSelection) data.get("selection"); //$NON-NLS-1$
         ProjectInfo pi = null;
         if (sel != null) {
            pi = (ProjectInfo) sel.getFirstElement();
         }
         else {
            pi = (ProjectInfo) data.get("com.ez.analysis.base.explore.projects.PROJECT"); //$NON-NLS-1$
         }

         // Eclipse projects, or a missing project, leave pinfo and the descriptor name as they
         // were before.
         if (pi != null && !pi.isEclipse()) {
            pinfo = pi;
            descriptor.nameHint(Messages.getString(MainframeProjectStructureAction.class, "descriptor.name", //$NON-NLS-1$
               new String[] { pi.getName() }));
            descriptor.setImageDescriptor(pi.getDescriptor());
         }
      }
   }

   @Override
   public IActionContext getOutputContext() {
      return context;
   }

   @Override
   public void execute(IProgressMonitor pmonitor) {
      L.debug("getting project structure"); //$NON-NLS-1$
      Map<String, Object> data = descriptor.getState().getData();
      if (pinfo != null) {
         // 120 units in all: 30 for getting the project handler, 50 for the locked query and 40
         // for building the model.
         SubMonitor monitor = SubMonitor.convert(pmonitor, 120);
         monitor.setTaskName(Messages.getString(MainframeProjectStructureAction.class, "explore.project.structure")); //$NON-NLS-1$

         monitor.subTask(Messages.getString(MainframeProjectStructureAction.class, "getConnection.monitor.task")); //$NON-NLS-1$
         IMFConnectionService service = (IMFConnectionService) ServiceUtils.getService(IMFConnectionService.class);
         IMFProjectHandler ph = service.getProjectHandler(pinfo.getName(), null);
         monitor.worked(30);
         data.put(PROJECTINFO, pinfo);
         // A one-slot array lets the anonymous runnable hand its result back, since a captured
         // local variable cannot be reassigned.
         String[][][] ret = new String[1][][];
         try {
            ph.executeWithLock(ph, new IMFRunnable() {

               @Override
               public void run(EZSourceConnection conn, IProgressMonitor pmonitor) {
                  SubMonitor monitor = SubMonitor.convert(pmonitor);
                  monitor.subTask(Messages.getString(MainframeProjectStructureAction.class, "loading.data")); //$NON-NLS-1$
                  L.debug("getting project structure for " + pinfo.getName()); //$NON-NLS-1$
                  // Returns one row per folder: id, name, ancestor id and file count. The left
                  // join gives empty folders a count of 0, and rows come ordered by folder id.
                  String[][] rez = conn.executeSQL("select pj_folder.Id_Folder, pj_folder.Name, pj_folder.ID_Ancestor," //$NON-NLS-1$
                     + " count(pj_file.id_file) as files " //$NON-NLS-1$
                     + " from Pj_Folder left join pj_file on pj_file.ID_Folder = pj_folder.id_folder" //$NON-NLS-1$
                     + "\n\tgroup by pj_folder.id_folder, pj_folder.Name, pj_folder.ID_Ancestor" //$NON-NLS-1$
                     + "\n   order by pj_folder.id_folder"); //$NON-NLS-1$
                  // A query cancelled mid-run leaves ret[0] null, so no model is built from
                  // partial work.
                  if (!monitor.isCanceled()) {
                     ret[0] = rez;
                  }
               }

            }, LockType.Shared, monitor.newChild(50));
         }
         catch (Exception e) {
            // A failure is logged and drops any earlier model, so the viewer shows no data.
            L.error("could not retrieve data", e); //$NON-NLS-1$
            data.remove(PROJECT_STRUCTURE_MODEL);
         }

         // On cancellation no new model is stored and any earlier model stays in the map; only the
         // exception path removes it.
         if (!monitor.isCanceled() && ret[0] != null) {
            monitor.subTask(Messages.getString(MainframeProjectStructureAction.class, "creating.model")); //$NON-NLS-1$
            ProjectStructureModel model = ProjectStructureModel.build(pinfo, ret[0], monitor.newChild(40));
            data.put(PROJECT_STRUCTURE_MODEL, model);
         }
      }
      // This runs even when there is no project. Same-named keys from the context overwrite
      // entries the action just wrote.
      if (context != null) {
         data.putAll(context.getData());
      }
   }

}
