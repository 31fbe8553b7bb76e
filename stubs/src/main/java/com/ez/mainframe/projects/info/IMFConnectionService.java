package com.ez.mainframe.projects.info;

/** Stand-in for the maker's service giving the repository handler of a project. */
public interface IMFConnectionService {
	IMFProjectHandler getProjectHandler(String projectName, Object unused);
}
