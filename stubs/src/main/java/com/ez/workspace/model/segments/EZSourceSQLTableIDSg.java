package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/** Stand-in for the maker's EZSourceSQLTableIDSg: a plain holder of the values its callers set. */
public class EZSourceSQLTableIDSg extends EZSegment {
	private final String tableName;

	public EZSourceSQLTableIDSg(String tableName) {
		this.tableName = tableName;
	}
}
