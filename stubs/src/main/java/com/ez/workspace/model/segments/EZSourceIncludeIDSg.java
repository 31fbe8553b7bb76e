package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/** Stand-in for the maker's EZSourceIncludeIDSg: a plain holder of the values its callers set. */
public class EZSourceIncludeIDSg extends EZSegment {
	private final String includeName;
	private final Integer pathId;

	public EZSourceIncludeIDSg(String includeName, Integer pathId) {
		this.includeName = includeName;
		this.pathId = pathId;
	}
}
