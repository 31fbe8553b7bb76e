package com.ez.analysis.mainframe.explore.data;

import java.util.Map;

/**
 * Receives the context data (selection, analysis inputs) produced by a handler.
 */
public interface IContextReporter {

	/**
	 * @param contextData the data describing the current selection
	 */
	void reportContextData(Map<String, Object> contextData);
}
