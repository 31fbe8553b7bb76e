/*
 * Lists the distinct IDMS set names of each schema in a paged table. It fills the @1@ slot of two
 * query templates with a set-name filter and hands the results to a paged runnable and a counter
 * runnable. The row query and the count query must agree. The first selects distinct SchemaID and
 * SetName pairs, and the second counts distinct concatenations of the same pair. Selected rows
 * then take two paths: prepareContextData turns each one into an analysis input, and
 * prepareSelection4Properties turns the first one into a properties node.
 */
package com.ez.analysis.mainframe.explore.data.impl.handlers;

import com.ez.analysis.mainframe.explore.data.ICounterRunnable;
import com.ez.analysis.mainframe.explore.data.IPagedRunnable;
import com.ez.analysis.mainframe.explore.data.ISQLFilter;
import com.ez.analysis.mainframe.explore.data.impl.CounterRunnable;
import com.ez.analysis.mainframe.explore.data.impl.MFPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.PagedRunnable;
import com.ez.analysis.mainframe.explore.internal.Messages;
import com.ez.analysis.mainframe.explore.properties.MainframeGenericNode;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.generator.EZObjectTypeGeneratorForMainframe;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.EZSourceIDMSSetIDSg;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class IDMSSetPaginatedHandler extends MFPaginatedHandler
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\u00a9 Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	/**
	 * Placeholder in countQuery that newCounterRunnable replaces with the string concatenation
	 * operator of the database engine.
	 */
	private static final String MARKER = "@@EZ_MARKER@@";

	private String baseQuery =	"select x.SchemaID, x.SetName from (select distinct SchemaID, SetName\n" +
								"\t\t\tFROM         IdmsSubschemaSets\n" +
								"\t\t\tinner join IdmsSubschema on IdmsSubschema.ID = IdmsSubschemaSets.SubschemaId) as x @1@";

	/**
	 * Casting SchemaID to varchar and joining SetName onto it lets one count(distinct ...) count
	 * the same pairs the row query lists.
	 */
	private String countQuery =	"SELECT  count(distinct cast(SchemaID as varchar(250)) "+ MARKER +" SetName)\n" +
								"\t\t\tFROM         IdmsSubschemaSets\n" +
								"\t\t\tinner join IdmsSubschema on IdmsSubschema.ID = IdmsSubschemaSets.SubschemaId @1@";
	/**
	 * Inserted into the no-data message and into the type value of the properties node.
	 */
	private String idmsName;

	public IDMSSetPaginatedHandler(ProjectInfo pi, String idmsName)
	{
		super(pi);
		this.idmsName = idmsName;
	}

	@Override
	public int getColumnCount()
	{
		return 1;
	}


	@Override
	protected IPagedRunnable newPagedRunnable(ISQLFilter filter, int start, int end)
	{
		// The filter clause uses x.SetName, and the same column is passed to paginate, so the
		// filter and the page window work on one column.
		String query = prepare(baseQuery, getParamObjects(filter, " where x.SetName"));
		query = paginate(query, "x.SetName", start, end, filter);

		return new PagedRunnable(query);
	}


	@Override
	protected ICounterRunnable newCounterRunnable(ISQLFilter filter)
	{
		// the string concatenation operator depends on the database engine
		String concatStr = null;
		// The code is read from the project info map: 2 gives +, 3 and 4 give ||, and any other
		// code leaves the operator null, so the assertion below fails.
		Integer dbEngine = (Integer) pi.getInfo().get("dbEngine");
		switch (dbEngine) {
		case 2:
			concatStr = "+";
			break;
		case 3:
		case 4:
			concatStr = "||";
			break;
		default:
			break;
		}

		Assert.isNotNull(concatStr);

		// The field itself is overwritten, so after the first call the marker is gone and later
		// calls reuse the substituted text unchanged.
		countQuery = countQuery.replaceAll(MARKER, concatStr);

		// The count query filters through getParamObject on IdmsSubschemaSets.SetName because the
		// alias x exists only in the row query.
		return new CounterRunnable(prepare(countQuery, getParamObject(filter)), new String[] { "1",
				Messages.getString(IDMSSetPaginatedHandler.class, "noData.message", new String[] { idmsName }) });
	}


	private Object[][] getParamObject(ISQLFilter filter)
	{
		return getParamObjects(filter, " where IdmsSubschemaSets.SetName");
	}

	@Override
	protected Map<String, Object> prepareContextData(IStructuredSelection selection)
	{
		Map<String, Object> data = new HashMap<String, Object>();
		List<EZObjectType> inputs = new ArrayList<EZObjectType>();

		String setName = null;

		// Each non-null selected row becomes one input, and null rows are skipped. An empty
		// selection still stores an empty list under ANALYSIS_TYPE_INPUTS.
		for (Iterator it = selection.iterator(); it.hasNext();)
		{
			String[] row = (String[]) it.next();
			if (row == null)
				continue;
			
			// Index 3 of the row supplies the set name.
			setName = row[3];
			EZObjectType inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator()
					.createInstance(Integer.valueOf(76));
			inputs.add(inputType);

			// The same segment object goes into both the entity id and the resource id property,
			// so both carry one set name.
			EZSourceIDMSSetIDSg setSg = new EZSourceIDMSSetIDSg(setName);
			EZEntityID entityId = new EZEntityID();
			entityId.addSegment(new EZSourceProjectIDSg(pi));
			entityId.addSegment(setSg);

			inputType.setName(setName);
			inputType.setEntID(entityId);
			inputType.addProperty("mainframe resource id sg", setSg);
		}

		data.put("ANALYSIS_TYPE_INPUTS", inputs);

		return data;
	}


	@Override
	protected StructuredSelection prepareSelection4Properties(IStructuredSelection selection)
	{
		String setName = null;
		// Only the first non-null row is used, and the loop stops there.
		for (Iterator it = selection.iterator(); it.hasNext();)
		{
			String[] row = (String[]) it.next();
			if (row != null)
			{
				setName = row[3];
				break;
			}
		}

		if (setName != null)
		{
			// The node holds two label/value rows, name and type, and reaches the properties view
			// wrapped in an entity id.
			MainframeGenericNode node = new MainframeGenericNode();
			node.addRow(new String[] {
					Messages.getString(IDMSSetPaginatedHandler.class, "properties.name.label"),
					setName});
			node.addRow(new String[] {
					Messages.getString(IDMSSetPaginatedHandler.class, "properties.type.label"),
					Messages.getString(IDMSSetPaginatedHandler.class, "properties.type.value", new String[] { idmsName })});
			EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);
			EZEntityID entID = new EZEntityID();
			entID.addSegment(sg);
			
			return new StructuredSelection(entID);
		}
		
		// When there is no non-null row, the base class builds the selection.
		return super.prepareSelection4Properties(selection);
	}
}
