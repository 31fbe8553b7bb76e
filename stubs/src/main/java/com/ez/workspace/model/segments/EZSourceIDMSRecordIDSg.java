package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/** Stand-in for the maker's EZSourceIDMSRecordIDSg: a plain holder of the values its callers set. */
public class EZSourceIDMSRecordIDSg extends EZSegment {
	private final String recordName;

	public EZSourceIDMSRecordIDSg(String recordName) {
		this.recordName = recordName;
	}
}
