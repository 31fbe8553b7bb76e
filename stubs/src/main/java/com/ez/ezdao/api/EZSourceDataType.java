package com.ez.ezdao.api;

/** Stand-in for the maker's EZSourceDataType: SQL parameter types. */
public enum EZSourceDataType {
	Integer
}
