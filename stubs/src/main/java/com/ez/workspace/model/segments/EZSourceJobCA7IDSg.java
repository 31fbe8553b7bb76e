package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/** Stand-in for the maker's EZSourceJobCA7IDSg: a plain holder of the values its callers set. */
public class EZSourceJobCA7IDSg extends EZSegment {
	private final String jobName;
	private final Integer jobId;
	private final String memberName;

	public EZSourceJobCA7IDSg(String jobName, Integer jobId, String memberName) {
		this.jobName = jobName;
		this.jobId = jobId;
		this.memberName = memberName;
	}

	private String libraryName;

	public void setLibraryName(String libraryName) {
		this.libraryName = libraryName;
	}
}
