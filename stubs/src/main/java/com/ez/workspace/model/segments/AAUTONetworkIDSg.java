package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/** Stand-in for the maker's AAUTONetworkIDSg: a plain holder of the values its callers set. */
public class AAUTONetworkIDSg extends EZSegment {
	private final Integer networkId;
	private final String networkName;
	private final String expandedName;

	public AAUTONetworkIDSg(Integer networkId, String networkName, String expandedName) {
		this.networkId = networkId;
		this.networkName = networkName;
		this.expandedName = expandedName;
	}
}
