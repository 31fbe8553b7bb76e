package com.ez.internal.analysis.config.inputs;

/** Stand-in for the maker's EZSourceDataset: a dataset input. */
public class EZSourceDataset extends EZObjectType {
}
