package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/** Stand-in for the maker's EZSourceIDMSSetIDSg: a plain holder of the values its callers set. */
public class EZSourceIDMSSetIDSg extends EZSegment {
	private final String setName;

	public EZSourceIDMSSetIDSg(String setName) {
		this.setName = setName;
	}
}
