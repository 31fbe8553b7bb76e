package com.ez.analysis.base.projects.service;

import java.util.List;

import com.ez.mainframe.model.ProjectInfo;

/** Stand-in for the maker's projects service: the known projects. */
public interface IProjectsService {
	List<ProjectInfo> getProjects();
}
