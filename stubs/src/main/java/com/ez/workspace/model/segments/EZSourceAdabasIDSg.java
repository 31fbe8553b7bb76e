package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/** Stand-in for the maker's EZSourceAdabasIDSg: a plain holder of the values its callers set. */
public class EZSourceAdabasIDSg extends EZSegment {
	private final String listableName;

	public EZSourceAdabasIDSg(String listableName) {
		this.listableName = listableName;
	}

	private Integer number;
	private String fileName;
	private String dbName;

	public void setNumber(Integer number) {
		this.number = number;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}
}
