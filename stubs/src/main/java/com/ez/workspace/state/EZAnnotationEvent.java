package com.ez.workspace.state;

import java.util.Map;

import com.ez.internal.id.EZEntityID;

/** Stand-in for the maker's EZAnnotationEvent: which resources became annotated or not. */
public class EZAnnotationEvent extends AEvent {
	private final Map<EZEntityID, Boolean> stateMap;

	public EZAnnotationEvent(Map<EZEntityID, Boolean> stateMap) {
		this.stateMap = stateMap;
	}

	public Map<EZEntityID, Boolean> getStateMap() {
		return stateMap;
	}
}
