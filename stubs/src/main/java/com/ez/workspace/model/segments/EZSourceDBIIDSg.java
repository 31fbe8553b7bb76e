package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/** Stand-in for the maker's EZSourceDBIIDSg: a plain holder of the values its callers set. */
public class EZSourceDBIIDSg extends EZSegment {
	private final Integer id;
	private final String name;

	public EZSourceDBIIDSg(Integer id, String name) {
		this.id = id;
		this.name = name;
	}
}
