package com.ez.internal.analysis.config.inputs;

import java.util.HashMap;
import java.util.Map;

import com.ez.internal.id.EZEntityID;

/** Stand-in for the maker's EZObjectType: an analysis input holding its id, name and properties. */
public class EZObjectType {
	private EZEntityID entID;
	private String name;
	private final Map<String, Object> properties = new HashMap<>();

	public void setEntID(EZEntityID entID) {
		this.entID = entID;
	}

	public EZEntityID getEntID() {
		return entID;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addProperty(String key, Object value) {
		properties.put(key, value);
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}
}
