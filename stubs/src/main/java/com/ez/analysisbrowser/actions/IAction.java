package com.ez.analysisbrowser.actions;

import org.eclipse.core.runtime.IProgressMonitor;

/** Stand-in for the analysis browser's IAction: an analysis step run on an input context. */
public interface IAction {
	boolean canHandle(IActionContext context);

	void setInputContext(IActionContext context);

	IActionContext getOutputContext();

	void execute(IProgressMonitor monitor);
}
