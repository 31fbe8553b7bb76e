package com.ez.analysisbrowser.actions;

/** Stand-in for the analysis browser's AbstractActionContext. */
public abstract class AbstractActionContext implements IActionContext {
}
