package com.ez.analysisbrowser.actions;

import org.eclipse.swt.widgets.Composite;

/** Stand-in for the analysis browser's IResultViewer: builds the result UI of an analysis. */
public interface IResultViewer {
	Composite create(Composite parent, IAction action, IActionManager manager);
}
