/*
 * Feeds type code 57 to the shared include listing and maps it to program type 3.
 */
package com.ez.analysis.mainframe.explore.data.impl.handlers;

import com.ez.mainframe.model.ProjectInfo;

/**
 * Similar to NaturalIncludePaginatedHandler.
 */
public class NaturalDAPaginatedHandler extends IncludePaginatedHandler {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor Inc.\n5737-B16\n© Copyright Sample Vendor Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n"; //$NON-NLS-1$
	
	public NaturalDAPaginatedHandler(ProjectInfo pi) {
		super(pi);
	}

	@Override
	protected String getIncludeTypes() {
		return "57";
	}

	@Override
	protected String getProgramType(String inclType) {
		String programType = "0";
		// Rows from the listing query carry 57 in the type cell, so they map to 3; any other code
		// gives 0.
		if (inclType.equals("57"))
			programType = "3";
		return programType;
	}

}
