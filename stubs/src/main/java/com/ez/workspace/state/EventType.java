package com.ez.workspace.state;

/** Stand-in for the maker's EventType. */
public enum EventType {
	EZANNOTATION_EVENT_TYPE
}
