package com.ez.analysis.mainframe.explore.structure;

import org.eclipse.jface.viewers.LabelProvider;

import com.ez.analysis.mainframe.explore.structure.ProjectStructureModel.ProjectFolder;

/**
 * Labels of the project structure tree: a folder shows its name and file count, anything else
 * (the "no data" message) its text.
 */
class PSLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof ProjectFolder) {
			return ((ProjectFolder) element).getListableName();
		}
		return super.getText(element);
	}
}
