package com.ez.workspace.analysis;

/** Stand-in for the maker's EZAnalysisType: the type of an analysis and its implementor. */
public class EZAnalysisType {
	private final AbstractAnalysis implementor;
	private final EZInputFilter filter = new EZInputFilter();

	public EZAnalysisType(AbstractAnalysis implementor) {
		this.implementor = implementor;
	}

	public EZInputFilter getInputFilterInstance() {
		return filter;
	}

	public AbstractAnalysis getImplementorInstance() {
		return implementor;
	}
}
