package com.ez.internal.analysis.config.inputs;

/** Stand-in for the maker's EZJobCA7InputType: a CA7 job input. */
public class EZJobCA7InputType extends EZObjectType {
}
