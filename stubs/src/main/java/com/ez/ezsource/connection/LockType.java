package com.ez.ezsource.connection;

/** Stand-in for the maker's LockType: how a project repository is locked while in use. */
public enum LockType {
	Shared, Exclusive
}
