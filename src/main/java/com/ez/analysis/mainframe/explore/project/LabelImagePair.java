/*
 * Holds a text label and an SWT image together as one pair, both fixed by the constructor and read
 * back through the two getters.
 */
package com.ez.analysis.mainframe.explore.project;

import org.eclipse.swt.graphics.Image;

class LabelImagePair {
	
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Examplesoft\n" +
					"5737-B16\n" +
					"© Copyright Examplesoft Ltd. 2003, 2020.\n" +
					"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
					"restricted by GSA ADP Schedule Contract with Examplesoft Ltd.\n\n";
	
	private final String label;
	/**
	 * The image is stored as passed in, and this class never disposes of it.
	 */
	private final Image image;
	public String getLabel() {
		return label;
	}
	public Image getImage() {
		return image;
	}
	
	public LabelImagePair(String label, Image image) {
		this.label = label;
		this.image = image;
	}
}
