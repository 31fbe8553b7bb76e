package com.ez.analysis.mainframe.explore;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The activator of the mainframe explore plug-in. The shared instance is set by the constructor,
 * so the plug-in works with and without an OSGi framework.
 */
public class Activator extends AbstractUIPlugin {

	private static Activator plugin;

	public Activator() {
		plugin = this;
	}

	/**
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * @param path the plug-in relative path of the image, e.g. "icons/updown.png"
	 * @return the image descriptor loaded from the plug-in's own resources
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return ImageDescriptor.createFromURL(Activator.class.getClassLoader().getResource(path));
	}
}
