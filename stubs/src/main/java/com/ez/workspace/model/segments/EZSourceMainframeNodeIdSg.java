package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/** Stand-in for the maker's EZSourceMainframeNodeIdSg: a plain holder of the values its callers set. */
public class EZSourceMainframeNodeIdSg extends EZSegment {
	private final Object resNode;

	public EZSourceMainframeNodeIdSg(Object resNode) {
		this.resNode = resNode;
	}

	public Object getResNode() {
		return resNode;
	}
}
