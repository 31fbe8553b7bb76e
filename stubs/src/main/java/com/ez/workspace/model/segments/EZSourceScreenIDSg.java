package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/** Stand-in for the maker's EZSourceScreenIDSg: a plain holder of the values its callers set. */
public class EZSourceScreenIDSg extends EZSegment {
	private final Integer screenId;
	private final String screenName;
	private final int screenType;
	private final Integer occurId;

	public EZSourceScreenIDSg(Integer screenId, String screenName, int screenType, Integer occurId) {
		this.screenId = screenId;
		this.screenName = screenName;
		this.screenType = screenType;
		this.occurId = occurId;
	}

	private String mapSet;

	public void setMapSet(String mapSet) {
		this.mapSet = mapSet;
	}
}
