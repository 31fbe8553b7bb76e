/*
 * Narrows the include listing to the single include type "67", which getProgramType maps to
 * program type "2"; any other type yields "0".
 */
package com.ez.analysis.mainframe.explore.data.impl.handlers;

import com.ez.mainframe.model.ProjectInfo;

public class Pl1IncludePaginatedHandler extends IncludePaginatedHandler {

    /**Constructs the paginated data provider & handler for this datatype.
     */
    public Pl1IncludePaginatedHandler(ProjectInfo pi){
	super(pi);
    }

    @Override
    protected String getIncludeTypes() {
	return "67";
    }

    @Override
    protected String getProgramType(String inclType) {
	String programType = "0";
	if (inclType.equals("67"))
	    programType = "2";
	return programType;
    }
}
