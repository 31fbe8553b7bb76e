package com.ez.workspace.model.segments;

import com.ez.mainframe.model.ProjectInfo;
import com.ez.internal.id.EZSegment;

/** Stand-in for the maker's EZSourceProjectIDSg: a plain holder of the values its callers set. */
public class EZSourceProjectIDSg extends EZSegment {
	private final ProjectInfo projectInfo;

	public EZSourceProjectIDSg(ProjectInfo projectInfo) {
		this.projectInfo = projectInfo;
	}

	public String getProjectName() {
		return projectInfo.getName();
	}

	public ProjectInfo getProjectInfo() {
		return projectInfo;
	}
}
