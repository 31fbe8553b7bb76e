package com.ez.workspace.state;

/** Stand-in for the maker's IEZStateListener. */
public interface IEZStateListener {
	void notify(AEvent event);
}
