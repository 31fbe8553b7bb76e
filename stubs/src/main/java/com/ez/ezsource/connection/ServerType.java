package com.ez.ezsource.connection;

/** Stand-in for the maker's ServerType: the database engine of a repository ("dbEngine"). */
public enum ServerType {
	SQLSERVER(2), ORACLE(3), DB2(4);

	private final int value;

	ServerType(int value) {
		this.value = value;
	}

	public static ServerType findByValue(Integer engineValue) {
		for (ServerType t : values()) {
			if (engineValue != null && t.value == engineValue) {
				return t;
			}
		}
		return null;
	}
}
