package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/** Stand-in for the maker's EZSourceIMSDatabaseIDSg: a plain holder of the values its callers set. */
public class EZSourceIMSDatabaseIDSg extends EZSegment {
	private final String dbName;

	public EZSourceIMSDatabaseIDSg(String dbName) {
		this.dbName = dbName;
	}
}
