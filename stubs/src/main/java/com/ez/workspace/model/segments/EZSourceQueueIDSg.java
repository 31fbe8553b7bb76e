package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/** Stand-in for the maker's EZSourceQueueIDSg: a plain holder of the values its callers set. */
public class EZSourceQueueIDSg extends EZSegment {
	private final String queueName;

	public EZSourceQueueIDSg(String queueName) {
		this.queueName = queueName;
	}
}
