package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/** Stand-in for the maker's EZSourceDDCLElementIDSg: a plain holder of the values its callers set. */
public class EZSourceDDCLElementIDSg extends EZSegment {
	private final String name;
	private final Integer typeId;
	private final Integer elementId;

	public EZSourceDDCLElementIDSg(String name, Integer typeId, Integer elementId) {
		this.name = name;
		this.typeId = typeId;
		this.elementId = elementId;
	}
}
