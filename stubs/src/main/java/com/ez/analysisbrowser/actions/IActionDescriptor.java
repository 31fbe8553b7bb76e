package com.ez.analysisbrowser.actions;

/** Stand-in for the analysis browser's IActionDescriptor: the adapter type of an analysis. */
public interface IActionDescriptor {
}
