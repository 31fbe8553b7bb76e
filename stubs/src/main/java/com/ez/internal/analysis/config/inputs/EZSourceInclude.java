package com.ez.internal.analysis.config.inputs;

/** Stand-in for the maker's EZSourceInclude: an include input. */
public class EZSourceInclude extends EZObjectType {
}
