package com.ez.internal.analysis.config.inputs;

/** Stand-in for the maker's EZAppTWSInputType: a TWS application input. */
public class EZAppTWSInputType extends EZObjectType {
}
