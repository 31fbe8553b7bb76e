package com.ez.workspace.state;

/** Stand-in for the maker's AEvent: a workspace state event. */
public abstract class AEvent {
}
