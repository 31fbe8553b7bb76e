package com.ez.workspace.analysis.job;

/** Stand-in for the maker's AbstractAnalysisJob: the background job of an analysis. */
public abstract class AbstractAnalysisJob {
}
