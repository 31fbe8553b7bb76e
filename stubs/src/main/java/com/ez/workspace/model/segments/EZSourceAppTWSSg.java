package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/** Stand-in for the maker's EZSourceAppTWSSg: a plain holder of the values its callers set. */
public class EZSourceAppTWSSg extends EZSegment {
	private final String appId;
	private final String appName;

	public EZSourceAppTWSSg(String appId, String appName) {
		this.appId = appId;
		this.appName = appName;
	}
}
