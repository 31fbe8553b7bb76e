package com.ez.analysisbrowser.actions;

/** Stand-in for the analysis browser's IActionManager: receives the current selection context. */
public interface IActionManager {
	void setCurrentContext(IActionContext context);
}
