package com.ez.mainframe.model;

import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;

/** Stand-in for the maker's ProjectInfo: a project of the settings and its attributes. */
public class ProjectInfo {
	private final String name;
	private final Map<String, Object> info;
	private final boolean zos;
	private final boolean eclipse;

	/**
	 * @param info "languages", "dbTypes", "mapTypes" (lists), "environment", "projectLocation"
	 *            (strings) and "dbEngine" (Integer)
	 */
	public ProjectInfo(String name, Map<String, Object> info, boolean zos, boolean eclipse) {
		this.name = name;
		this.info = info;
		this.zos = zos;
		this.eclipse = eclipse;
	}

	public String getName() {
		return name;
	}

	public String getProjectName() {
		return name;
	}

	public Map<String, Object> getInfo() {
		return info;
	}

	public boolean isVME() {
		return ((String) info.get("environment")).contains("VME"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public boolean isZOS() {
		return zos;
	}

	public boolean isEclipse() {
		return eclipse;
	}

	/** @return the project icon; the projects of the settings have none */
	public ImageDescriptor getDescriptor() {
		return null;
	}
}
