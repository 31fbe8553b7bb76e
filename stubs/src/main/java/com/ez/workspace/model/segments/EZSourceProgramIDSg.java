package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/** Stand-in for the maker's EZSourceProgramIDSg: a plain holder of the values its callers set. */
public class EZSourceProgramIDSg extends EZSegment {
	private final String name;
	private final Integer programId;
	private final Integer programTypeId;
	private final String ancestor;
	private final Integer ancestorId;
	private final Boolean occur;

	public EZSourceProgramIDSg(String name, Integer programId, Integer programTypeId, String ancestor, Integer ancestorId, Boolean occur) {
		this.name = name;
		this.programId = programId;
		this.programTypeId = programTypeId;
		this.ancestor = ancestor;
		this.ancestorId = ancestorId;
		this.occur = occur;
	}

	private String path;

	public void setPath(String path) {
		this.path = path;
	}

	public Integer getProgramId() {
		return programId;
	}
}
