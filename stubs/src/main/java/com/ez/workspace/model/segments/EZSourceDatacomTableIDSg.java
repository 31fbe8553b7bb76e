package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/** Stand-in for the maker's EZSourceDatacomTableIDSg: a plain holder of the values its callers set. */
public class EZSourceDatacomTableIDSg extends EZSegment {
	private final String tableName;

	public EZSourceDatacomTableIDSg(String tableName) {
		this.tableName = tableName;
	}
}
