package com.ez.internal.analysis;

/** Stand-in for the maker's AnalysisType: the analyses and operations, with their audit codes. */
public enum AnalysisType {
	EZSOURCE_AAUTO_GRAPH_ANALYSIS, EZSOURCE_CA7_GRAPH_ANALYSIS, EZSOURCE_CTRLM_EXPLORE_ANALYSIS, DAL_USAGE_ACTION,
	DBI_USAGE_ACTION, EZSOURCE_TWS_GRAPH_ANALYSIS, MAINFRAME_PROJECT_EXPLORE_ANALYSIS, MAINFRAME_PROJECT_SRUCTURE_ANALYSIS;

	public Integer getOperationCode() {
		return ordinal();
	}
}
