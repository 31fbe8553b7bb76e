package com.ez.analysisbrowser.actions;

import java.util.Map;

/** Stand-in for the analysis browser's IActionContext: data handed between actions and views. */
public interface IActionContext {
	Map<String, Object> getData();

	String getId();
}
