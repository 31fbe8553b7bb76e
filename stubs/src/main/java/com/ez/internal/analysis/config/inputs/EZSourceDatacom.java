package com.ez.internal.analysis.config.inputs;

/** Stand-in for the maker's EZSourceDatacom: a Datacom table input. */
public class EZSourceDatacom extends EZObjectType {
}
