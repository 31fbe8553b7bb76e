/*
 * Lists IDMS records, as distinct pairs of schema ID and record name taken from subschema records,
 * page by page, and turns selections into analysis inputs or a properties entry. The idmsName
 * given to the constructor appears in the no-data message and in the properties type value. The
 * page query filters on the outer select over a derived table aliased x. The count query instead
 * counts distinct concatenations of schema ID and record name over the joined tables, so both
 * queries agree on the number of pairs. The concatenation operator depends on the project's
 * "dbEngine" value.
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
import com.ez.workspace.model.segments.EZSourceIDMSRecordIDSg;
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

public class IDMSRecordPaginatedHandler extends MFPaginatedHandler {

	public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of IBM\n" + "5737-B16\n"
			+ "© Copyright IBM Corp. 2003, 2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	/**
	 * Placeholder in countQuery for the concatenation operator. It has no regex metacharacters, so
	 * replaceAll matches it literally.
	 */
	private static final String MARKER = "@@EZ_MARKER@@";

	// SQL query. @1@ will be replaced with initial conditions
	private String baseQuery = "select x.SchemaID, x.RecordName from (select distinct SchemaID, RecordName\n"
			+ "\t\t\tFROM         IdmsSubschemaRecords\n"
			+ "\t\t\tinner join IdmsSubschema on IdmsSubschema.ID = IdmsSubschemaRecords.SubschemaId) as x @1@";

	// SQL query for counting rows. @1@ will be replaced with initial
	// conditions; the marker is replaced with the engine's concatenation operator
	private String countQuery = "SELECT  count(distinct cast(SchemaID as varchar(250)) "+MARKER+" RecordName)\n"
			+ "\t\t\tFROM         IdmsSubschemaRecords\n"
			+ "\t\t\tinner join IdmsSubschema on IdmsSubschema.ID = IdmsSubschemaRecords.SubschemaId @1@";

	/**
	 * Used only to format localized text, never in SQL.
	 */
	private String idmsName;

	public IDMSRecordPaginatedHandler(ProjectInfo pi, String idmsName) {
		super(pi);
		this.idmsName = idmsName;
	}

	public int getColumnCount() {
		return 1;
	}

	protected IPagedRunnable newPagedRunnable(ISQLFilter filter, int start, int end) {
		// The condition uses the x alias because it applies to the outer select, after DISTINCT
		// has been computed in the derived table.
		String query = prepare(baseQuery, getParamObjects(filter, " where x.RecordName"));
		query = paginate(query, "x.RecordName", start, end, filter);
		return new PagedRunnable(query);
	}

	protected ICounterRunnable newCounterRunnable(ISQLFilter filter) {
		//change delimiter just for this countQuery
		String concatStr = null;
		// Engine value 2 selects "+", while 3 falls through to 4 and both select "||". Any other
		// value leaves concatStr null, and the assertion below fails.
		Integer dbEngine = (Integer) pi.getInfo().get("dbEngine");
		switch(dbEngine){
		case 2:
			concatStr = "+";
			break;
		case 3:
			
		case 4:
			concatStr = "||";
			break;
			default:
		
		}
		Assert.isNotNull(concatStr);
		// The result is written back into the field, so later calls find no marker and keep the
		// operator chosen on the first call. For example, SchemaID 12 and RecordName EMP count as
		// the single key "12EMP".
		countQuery = countQuery.replaceAll(MARKER, concatStr);
		// The count's filter targets IdmsSubschemaRecords.RecordName because this query has no x
		// alias.
		return new CounterRunnable(prepare(countQuery, getParamObject(filter)),
				new String[] { "1", Messages.getString(IDMSRecordPaginatedHandler.class, "noData.message", new String[] { idmsName }) });
	}

	private Object[][] getParamObject(ISQLFilter filter) {
		return getParamObjects(filter, " where IdmsSubschemaRecords.RecordName");
	}

	@Override
	protected Map<String, Object> prepareContextData(IStructuredSelection selection) {
		Map<String, Object> data = new HashMap<String, Object>();
		List<EZObjectType> inputs = new ArrayList<EZObjectType>();
		String recordName = null;

		Iterator it = selection.iterator();
		while (it.hasNext()) {
			String[] row = (String[]) it.next();
			if (row == null) {
				continue;
			}
			// The record name is read from index 3 of the row array, as in the properties path.
			recordName = row[3];

			// create input type (75: IDMS record)
			EZObjectType inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator()
					.createInstance(Integer.valueOf(75));
			inputs.add(inputType);

			// set EZEntityID
			EZSourceIDMSRecordIDSg recordSg = new EZSourceIDMSRecordIDSg(recordName);
			// The identity is the project segment plus a record segment keyed only by name, so the
			// schema ID plays no part in it. The same segment is also stored as a property on the
			// input.
			EZEntityID entityId = new EZEntityID();
			entityId.addSegment(new EZSourceProjectIDSg(pi));
			entityId.addSegment(recordSg);
			

			inputType.setName(recordName);
			inputType.setEntID(entityId);
			inputType.addProperty("mainframe resource id sg", recordSg);
		}

		data.put("ANALYSIS_TYPE_INPUTS", inputs);
		return data;
	}

	protected StructuredSelection prepareSelection4Properties(IStructuredSelection selection) {
		String recordName = null;
		Iterator it = selection.iterator();
		while (it.hasNext()) {
			String[] row = (String[]) it.next();
			// Only the first non-null row is described; later selected rows are ignored.
			if (row != null) {
				recordName = row[3];
				break;
			}
		}

		if (recordName != null) {
			MainframeGenericNode node = new MainframeGenericNode();
			node.addRow(new String[] { Messages.getString(IDMSRecordPaginatedHandler.class, "properties.name.label"),
					recordName });
			// The type value is a localized message formatted with idmsName.
			node.addRow(new String[] { Messages.getString(IDMSRecordPaginatedHandler.class, "properties.type.label"),
					 Messages.getString(IDMSRecordPaginatedHandler.class, "properties.type.value", new String[] {idmsName}) });
			EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);
			EZEntityID entID = new EZEntityID();
			entID.addSegment(sg);
			return new StructuredSelection(entID);
		}
		return super.prepareSelection4Properties(selection);
	}

}
