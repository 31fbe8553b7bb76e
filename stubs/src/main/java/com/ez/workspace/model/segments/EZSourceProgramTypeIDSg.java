package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/** Stand-in for the maker's EZSourceProgramTypeIDSg: a plain holder of the values its callers set. */
public class EZSourceProgramTypeIDSg extends EZSegment {
	private final Integer programTypeId;

	public EZSourceProgramTypeIDSg(Integer programTypeId) {
		this.programTypeId = programTypeId;
	}
}
