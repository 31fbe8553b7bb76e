package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/** Stand-in for the maker's EZSourceJobIDSg: a plain holder of the values its callers set. */
public class EZSourceJobIDSg extends EZSegment {
	private final String jobName;
	private final String jobId;
	private final int type;
	private final String memberName;
	private final boolean deleted;

	public EZSourceJobIDSg(String jobName, String jobId, int type, String memberName, boolean deleted) {
		this.jobName = jobName;
		this.jobId = jobId;
		this.type = type;
		this.memberName = memberName;
		this.deleted = deleted;
	}

	/** The job id is given as the repository text and read back as a number. */
	public Integer getJobId() {
		return jobId == null ? null : Integer.valueOf(jobId);
	}
}
