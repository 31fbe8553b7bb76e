package com.ez.internal.analysis.config.inputs;

/** Stand-in for the maker's EZSourceAdabasFile: an Adabas file input. */
public class EZSourceAdabasFile extends EZObjectType {
}
