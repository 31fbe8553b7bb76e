/*
 * Builds the project structure panel: a location label, two sort toggles and a tree over the
 * ProjectStructureModel that the action's execute stored in the descriptor state. The buttons swap
 * comparators that combine name and file-count orders. A double-click rebuilds a folder's file
 * system path from the project location and the tree path and opens it with the operating system.
 * create expects PROJECTINFO to be in the state already.
 */
package com.ez.analysis.mainframe.explore.structure;

import com.ez.analysis.mainframe.explore.internal.Messages;
import com.ez.analysis.mainframe.explore.structure.ProjectStructureModel.ProjectFolder;
import com.ez.analysisbrowser.actions.IAction;
import com.ez.analysisbrowser.actions.IActionManager;
import com.ez.analysisbrowser.actions.IResultViewer;
import com.ez.internal.utils.PathMapping;
import com.ez.mainframe.model.ProjectInfo;

import java.io.File;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainframeProjectStructureViewer implements IResultViewer {

   public static final String COPYRIGHT =
         "\n\nLicensed Materials - Property of Sample Vendor\n" //$NON-NLS-1$
               + "5737-B16\n" //$NON-NLS-1$
               + "© Copyright Sample Vendor Inc. 2003, 2016.\n" //$NON-NLS-1$
               + "US Government Users Restricted Rights - Use, duplication or disclosure\n" //$NON-NLS-1$
               + "restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n"; //$NON-NLS-1$

   private static final Logger L = LoggerFactory.getLogger(MainframeProjectStructureViewer.class);

   private MainframeProjectStructureDescriptor descriptor;
   private TreeViewer treeViewer;
   private ProjectInfo pinfo;
   private Label path;
   private String pjLocation;

   public MainframeProjectStructureViewer(MainframeProjectStructureDescriptor mainframeProjectStructureDescriptor) {
      descriptor = mainframeProjectStructureDescriptor;
   }

   @Override
   public Composite create(Composite parent, IAction action, IActionManager manager) {
      // Clears the manager's current context when the view is built.
      manager.setCurrentContext(null);

      Map<String, Object> data = descriptor.getState().getData();
      ProjectStructureModel model =
            (ProjectStructureModel) data.get(MainframeProjectStructureAction.PROJECT_STRUCTURE_MODEL);
      // Read without a null check, so create has to follow an execute that found a project.
      pinfo = (ProjectInfo) data.get(MainframeProjectStructureAction.PROJECTINFO);

      // normalize the path
      String prjLocation = (String) pinfo.getInfo().get("projectLocation"); //$NON-NLS-1$
      // The mapped location is cut at its last separator to get the parent directory; for example
      // "C:\\w\\prj\\p.cfg" becomes "C:\\w\\prj". That result is then mapped again.
      String resPath = PathMapping.convertToMapped(prjLocation);
      pjLocation = resPath.substring(0, FilenameUtils.indexOfLastSeparator(resPath));
      pjLocation = PathMapping.convertToMapped(pjLocation);

      Composite panel = new Composite(parent, SWT.NONE);
      // Three columns hold the label and the two toggles on one row; the tree spans all three
      // below.
      panel.setLayout(new GridLayout(3, false));

      path = new Label(panel, SWT.NONE);
      path.setText(pjLocation == null ? "nolocation" : pjLocation); //$NON-NLS-1$
      path.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

      final Button sortAZ = new Button(panel, SWT.TOGGLE);
      sortAZ.setText(Messages.getString(MainframeProjectStructureViewer.class, "button.sortAZ.text")); //$NON-NLS-1$
      sortAZ.setToolTipText(Messages.getString(MainframeProjectStructureViewer.class, "button.sortAZ.tooltip")); //$NON-NLS-1$
      sortAZ.setLayoutData(new GridData(GridData.END, SWT.FILL, false, false));

      final Button sortRes = new Button(panel, SWT.TOGGLE);
      sortRes.setText("(#)"); //$NON-NLS-1$
      sortRes.setToolTipText(Messages.getString(MainframeProjectStructureViewer.class, "button.sortRes.tooltip")); //$NON-NLS-1$
      sortRes.setLayoutData(new GridData(GridData.END, SWT.FILL, false, false));
      // The result-count toggle starts pressed, matching the default comparator's RES_DESC
      // secondary order, while the unpressed name toggle matches AZ_ASC.
      sortRes.setSelection(true);

      treeViewer = new TreeViewer(panel);

      // The clicked toggle sets the primary order and the other toggle's state sets the secondary
      // one. For example, pressing the name toggle while the count toggle is down gives AZ_DESC
      // and then RES_DESC.
      sortAZ.addSelectionListener(new SelectionAdapter() {

         @Override
         public void widgetSelected(SelectionEvent e) {
            PSDirection primary = null;
            if (sortAZ.getSelection()) {
               primary = PSDirection.AZ_DESC;
            }
            else {
               primary = PSDirection.AZ_ASC;
            }
            PSDirection secondary = null;
            if (sortRes.getSelection()) {
               secondary = PSDirection.RES_DESC;
            }
            else {
               secondary = PSDirection.RES_ASC;
            }
            treeViewer.setComparator(new PSComparator(primary, secondary));
         }
      });

      sortRes.addSelectionListener(new SelectionAdapter() {

         @Override
         public void widgetSelected(SelectionEvent e) {
            PSDirection primary = null;
            if (sortRes.getSelection()) {
               primary = PSDirection.RES_DESC;
            }
            else {
               primary = PSDirection.RES_ASC;
            }
            PSDirection secondary = null;
            if (sortAZ.getSelection()) {
               secondary = PSDirection.AZ_DESC;
            }
            else {
               secondary = PSDirection.AZ_ASC;
            }
            treeViewer.setComparator(new PSComparator(primary, secondary));
         }
      });

      treeViewer.setContentProvider(new PSContentProvider());
      treeViewer.setLabelProvider(new PSLabelProvider());
      // default comparator
      treeViewer.setComparator(new PSComparator(PSDirection.AZ_ASC, PSDirection.RES_DESC));
      // Setting the input passes the model to the content provider; a null or empty model shows a
      // single no-data message.
      treeViewer.setInput(model);
      treeViewer.expandAll();
      GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
      gd.horizontalSpan = 3;
      treeViewer.getTree().setLayoutData(gd);
      treeViewer.addDoubleClickListener(new IDoubleClickListener() {

         @Override
         public void doubleClick(DoubleClickEvent event) {
            ISelection selection = event.getSelection();
            // Each selected tree path is handled, so a multi-selection opens several folders.
            if (selection != null && !selection.isEmpty() && selection instanceof TreeSelection) {
               TreeSelection s = (TreeSelection) selection;
               if (s.getPaths() != null && s.getPaths().length > 0) {
                  for (TreePath tp : s.getPaths()) {
                     // the no-data message is no folder
                     if (!(tp.getLastSegment() instanceof ProjectFolder)) {
                        continue;
                     }

                     // build path - from root to last element
                     StringBuilder sb = new StringBuilder(pjLocation);
                     for (int i = 0; i < tp.getSegmentCount(); i++) {
                        sb.append(File.separator).append(((ProjectFolder) tp.getSegment(i)).getFolderName());
                     }
                     String folderPath = sb.toString();
                     // open externally
                     L.debug("will open externally: {}", folderPath); //$NON-NLS-1$
                     // Opens the path with whatever program the operating system associates with
                     // it.
                     Program.launch(folderPath);

                  }
               }
            }
         }
      });

      return panel;
   }
}
