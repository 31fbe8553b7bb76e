package com.ez.internal.analysis.config.inputs;

/** Stand-in for the maker's EZSourceProjectInputType: a project input. */
public class EZSourceProjectInputType extends EZObjectType {
}
