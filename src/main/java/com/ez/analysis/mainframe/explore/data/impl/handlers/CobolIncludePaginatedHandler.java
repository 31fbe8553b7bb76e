/*
 * Limits the include explorer to include type "13", which getProgramType maps to program type "1";
 * every other include type maps to "0".
 */
package com.ez.analysis.mainframe.explore.data.impl.handlers;

import com.ez.mainframe.model.ProjectInfo;

public class CobolIncludePaginatedHandler extends
		IncludePaginatedHandler 
{
	

	public CobolIncludePaginatedHandler(ProjectInfo pi) 
	{
		super(pi);
	}

	@Override
	protected String getIncludeTypes() 
	{
		return "13";
	}	
	
	@Override
	protected String getProgramType(String inclType) 
	{
		String programType = "0";
		if(inclType.equals("13"))
			programType = "1";
		return programType;
	}	
}
