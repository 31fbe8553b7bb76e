package com.ez.mainframe.projects.info;

/** Stand-in for the maker's service telling whether the annotations repository can be used. */
public interface AnnotationsDbCheckerService {
	boolean isAnnDbAvailable();
}
