/*
 * Narrows the parent include handler to the single include type "99" and supplies the program type
 * that goes with it.
 */
package com.ez.analysis.mainframe.explore.data.impl.handlers;

import com.ez.mainframe.model.ProjectInfo;

/**
 * Includes wrapper for Assembler type
 */
public class AssemblerIncludePaginatedHandler extends IncludePaginatedHandler {
	
	public static final String COPYRIGHT = "\n\n" + //$NON-NLS-1$
			"Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
			"5737-B16\n" + //$NON-NLS-1$
			"© Copyright IBM Corp. 2003, 2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";//$NON-NLS-1$			

	public AssemblerIncludePaginatedHandler(ProjectInfo pi) {
		super(pi);
	}

	protected String getIncludeTypes() {
		return "99";
	}

	/**
	 * Maps include type "99" to program type "8" and any other type to "0"; a null argument throws
	 * NullPointerException.
	 */
	protected String getProgramType(String inclType) {
		String programType = "0";
		if (inclType.equals("99")) {
			programType = "8";
		}
		return programType;
	}	
}
