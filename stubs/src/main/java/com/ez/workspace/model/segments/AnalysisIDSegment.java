package com.ez.workspace.model.segments;

import com.ez.workspace.analysis.AbstractAnalysis;
import com.ez.internal.id.EZSegment;

/** Stand-in for the maker's AnalysisIDSegment: a plain holder of the values its callers set. */
public class AnalysisIDSegment extends EZSegment {
	private final AbstractAnalysis analysis;

	public AnalysisIDSegment(AbstractAnalysis analysis) {
		this.analysis = analysis;
	}
}
