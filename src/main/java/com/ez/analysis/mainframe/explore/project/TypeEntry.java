package com.ez.analysis.mainframe.explore.project;

/**
 * A resource type offered in the combo; entries are ordered by their names.
 */
class TypeEntry implements Comparable<TypeEntry> {

	private final String description;
	private final int type;
	private boolean isDefault = false;

	TypeEntry(String description, int type) {
		this.description = description;
		this.type = type;
	}

	void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	boolean isDefault() {
		return isDefault;
	}

	String listableName() {
		return description;
	}

	int getId() {
		return type;
	}

	@Override
	public int compareTo(TypeEntry o) {
		return description.compareTo(o.description);
	}
}
