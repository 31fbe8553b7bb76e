package com.ez.mainframe.generator;

import com.ez.internal.analysis.config.inputs.EZObjectType;

/** Stand-in for the maker's input generator: makes the analysis input of a resource type. */
public class EZObjectTypeGeneratorForMainframe {
	private static final EZObjectTypeGeneratorForMainframe INSTANCE = new EZObjectTypeGeneratorForMainframe();

	public static EZObjectTypeGeneratorForMainframe getInstanceGenerator() {
		return INSTANCE;
	}

	public Object createInstance(Integer typeId) {
		return new EZObjectType();
	}

	public Object createInstance(Integer typeId, String kind) {
		return new EZObjectType();
	}
}
