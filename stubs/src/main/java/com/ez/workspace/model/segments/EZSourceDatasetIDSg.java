package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/** Stand-in for the maker's EZSourceDatasetIDSg: a plain holder of the values its callers set. */
public class EZSourceDatasetIDSg extends EZSegment {
	private final String name;
	private final Integer id;
	private final String memberName;
	private final Integer generation;

	public EZSourceDatasetIDSg(String name, Integer id, String memberName, Integer generation) {
		this.name = name;
		this.id = id;
		this.memberName = memberName;
		this.generation = generation;
	}

	private boolean incompleteSegment;

	public void setIncompleteSegment(boolean incompleteSegment) {
		this.incompleteSegment = incompleteSegment;
	}
}
