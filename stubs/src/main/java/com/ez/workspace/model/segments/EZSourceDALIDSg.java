package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/** Stand-in for the maker's EZSourceDALIDSg: a plain holder of the values its callers set. */
public class EZSourceDALIDSg extends EZSegment {
	private final String name;

	public EZSourceDALIDSg(String name) {
		this.name = name;
	}

	private String virtual;

	public void setVirtual(String virtual) {
		this.virtual = virtual;
	}
}
