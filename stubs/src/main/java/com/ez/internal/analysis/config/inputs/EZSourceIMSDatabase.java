package com.ez.internal.analysis.config.inputs;

/** Stand-in for the maker's EZSourceIMSDatabase: an IMS database input. */
public class EZSourceIMSDatabase extends EZObjectType {
}
