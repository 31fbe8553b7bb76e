package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/** Stand-in for the maker's ControlmJobSg: a plain holder of the values its callers set. */
public class ControlmJobSg extends EZSegment {
	private final Integer jobGeneralId;
	private final String jobName;
	private final String application;
	private final String folderName;
	private final Object fifth;
	private final Object sixth;
	private final Object seventh;

	public ControlmJobSg(Integer jobGeneralId, String jobName, String application, String folderName, Object fifth, Object sixth, Object seventh) {
		this.jobGeneralId = jobGeneralId;
		this.jobName = jobName;
		this.application = application;
		this.folderName = folderName;
		this.fifth = fifth;
		this.sixth = sixth;
		this.seventh = seventh;
	}
}
