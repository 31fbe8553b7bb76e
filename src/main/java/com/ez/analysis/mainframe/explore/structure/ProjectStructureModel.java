/*
 * Builds a fixed folder tree from tabular rows and answers tree-navigation queries over it. An
 * instance comes only from build, which first seeds a synthetic root folder named after the
 * project. It then indexes each row by its own id in one map and by its ancestor id in a
 * parent-to-children map. The query methods only read those two maps, and children keep the input
 * row order.
 */
package com.ez.analysis.mainframe.explore.structure;

import com.ez.mainframe.model.ProjectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

public class ProjectStructureModel
{

	public static class ProjectFolder implements Comparable<ProjectFolder>
	{
		private String idFolder;
		private String folderName;
		private String folderAncestor;
		private String resources;

		public ProjectFolder(String idFolder, String folderName, String folderAncestor, String resources)
		{
			super();
			this.idFolder = idFolder;
			this.folderName = folderName;
			this.folderAncestor = folderAncestor;
			this.resources = resources;
		}

		public String getID()
		{
			return idFolder;
		}

		public String getAncestorID()
		{
			return folderAncestor;
		}

		/**
		 * Hash and equality use idFolder alone, so two folders with the same id but different
		 * names are equal.
		 */
		@Override
		public int hashCode()
		{
			final int prime = 31;
			int result = 1;
			result = prime * result + ((idFolder == null) ? 0 : idFolder.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass()) return false;
			ProjectFolder other = (ProjectFolder) obj;
			if (idFolder == null)
			{
				if (other.idFolder != null) return false;
			}
			else if (!idFolder.equals(other.idFolder)) return false;
			return true;
		}

		@Override
		public String toString()
		{
			return "ProjectFolder [idFolder=" + idFolder + ", folderName=" + folderName + ", folderAncestor=" + folderAncestor + ", resources=" + resources + "]";
		}

		/**
		 * For folderName "SRC" and resources "12" this yields "SRC (12)".
		 */
		public String getListableName()
		{
			return folderName + " (" + resources + ")";
		}

		/**
		 * Orders by folderName alone, so it can disagree with equals; a null argument sorts before
		 * this folder.
		 */
		@Override
		public int compareTo(ProjectFolder o)
		{
			return o == null ? 1 : folderName.compareTo(o.folderName);
		}

		public String getFolderName()
		{
			return folderName;
		}

		public String getResources()
		{
			return resources;
		}

	}

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5737-B16\n" + "\u00a9 Copyright Example Vendor 2003, 2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * Maps a parent id to its children in the order their rows arrived.
	 */
	private Map<String, List<ProjectFolder>> children = new HashMap<>();
	/**
	 * Maps each folder id to its folder; a repeated id keeps only the last row here, while the
	 * children map lists both.
	 */
	private Map<String, ProjectFolder> elements = new HashMap<>();

	/**
	 * Queries start below the synthetic root's id, so the top level is the rows whose ancestor is
	 * "-1", not the root itself.
	 */
	private String rootLevel = "-1";
	private ProjectInfo pinfo;

	private ProjectStructureModel()
	{
	}

	public static ProjectStructureModel build(ProjectInfo pinfo, String[][] data, IProgressMonitor pmonitor)
	{
		SubMonitor monitor = SubMonitor.convert(pmonitor);
		ProjectStructureModel model = new ProjectStructureModel();
		model.pinfo = pinfo;

		// The root's ancestor "-2" is never a key in elements, so getParent on the root returns
		// null.
		ProjectFolder r = new ProjectFolder("-1", pinfo.getName(), "-2", "0");
		model.elements.put("-1", r);

		List<ProjectFolder> clist = new ArrayList<ProjectStructureModel.ProjectFolder>();
		clist.add(r);
		model.children.put("-2", clist);

		if (data != null)
		{
			monitor.setWorkRemaining(data.length);
			for (String[] row : data)
			{
				// Each row needs at least four entries (id, name, ancestor id, resource count), or
				// indexing throws ArrayIndexOutOfBoundsException.
				String idFolder = row[0];
				String folderName = row[1];
				String folderAncestor = row[2];
				String resources = row[3];

				ProjectFolder pf = new ProjectFolder(idFolder, folderName, folderAncestor, resources);
				model.elements.put(idFolder, pf);

				// A child list is created on demand, so a child row may come before its parent's
				// row.
				clist = model.children.get(folderAncestor);
				if (clist == null)
				{
					clist = new ArrayList<ProjectStructureModel.ProjectFolder>();
					model.children.put(folderAncestor, clist);
				}
				clist.add(pf);
				monitor.worked(1);
			}
		}

		return model;
	}

	public ProjectFolder[] getElements()
	{
		List<ProjectFolder> clist = children.get(rootLevel);

		// Returns null rather than an empty array when there are no top-level rows.
		return clist == null || clist.isEmpty() ? null : clist.toArray(new ProjectFolder[0]);
	}

	public boolean isEmpty()
	{
		List<ProjectFolder> clist = children.get(rootLevel);

		return clist == null || clist.isEmpty();
	}

	public ProjectFolder[] getChildren(ProjectFolder pf)
	{
		String folderID = pf.getID();
		List<ProjectFolder> clist = children.get(folderID);

		// Null, not an empty array, when the folder has no children.
		return clist == null ? null : clist.toArray(new ProjectFolder[0]);
	}

	public ProjectFolder getParent(ProjectFolder pf)
	{
		return elements.get(pf.getAncestorID());
	}

	public boolean hasChildren(ProjectFolder pf)
	{
		String folderID = pf.getID();
		List<ProjectFolder> clist = children.get(folderID);

		return clist != null && clist.size() > 0;
	}

}
