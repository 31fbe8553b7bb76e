package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/** Stand-in for the maker's EZSourceAAUTOJobIDSg: a plain holder of the values its callers set. */
public class EZSourceAAUTOJobIDSg extends EZSegment {
	private final String jobName;
	private final Integer jobId;

	public EZSourceAAUTOJobIDSg(String jobName, Integer jobId) {
		this.jobName = jobName;
		this.jobId = jobId;
	}
}
