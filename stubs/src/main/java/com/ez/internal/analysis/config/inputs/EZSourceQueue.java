package com.ez.internal.analysis.config.inputs;

/** Stand-in for the maker's EZSourceQueue: an MQ queue input. */
public class EZSourceQueue extends EZObjectType {
}
