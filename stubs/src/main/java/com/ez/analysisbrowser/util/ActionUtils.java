package com.ez.analysisbrowser.util;

import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;

import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.analysis.EZAnalysisType;
import com.ez.workspace.analysis.EZInputFilter;

/** Stand-in for the analysis browser's ActionUtils. */
public class ActionUtils {

	/**
	 * A project analysis accepts a context that names a project: a selected ProjectInfo, the
	 * project entry, or analysis inputs.
	 */
	public static boolean canHandle(EZAnalysisType type, EZInputFilter filter, IActionContext context) {
		if (context == null || context.getData() == null) {
			return false;
		}
		Map<String, Object> data = context.getData();
		Object sel = data.get("selection"); //$NON-NLS-1$
		if (sel instanceof IStructuredSelection) {
			return ((IStructuredSelection) sel).getFirstElement() instanceof ProjectInfo;
		}
		Object inputs = data.get("ANALYSIS_TYPE_INPUTS"); //$NON-NLS-1$
		return data.get("com.ez.analysis.base.explore.projects.PROJECT") instanceof ProjectInfo //$NON-NLS-1$
				|| (inputs instanceof List && !((List<?>) inputs).isEmpty());
	}
}
