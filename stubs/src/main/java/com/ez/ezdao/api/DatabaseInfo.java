package com.ez.ezdao.api;

/** Stand-in for the maker's DatabaseInfo: where a repository database is. */
public class DatabaseInfo {
	private final String url;

	public DatabaseInfo(String url) {
		this.url = url;
	}

	/** @return the JDBC URL of the database */
	public String getUrl() {
		return url;
	}
}
