package com.ez.common.ui.guielements;

/** Stand-in for the maker's TabType: the properties tabs a section belongs to. */
public enum TabType {
}
