/*
 * Lists the names found in the SETS property of DDCL elements of type 6 in a paged table, each
 * paired with its schema and, where available, the source path and rows of the referenced element.
 * getParamObject supplies a name filter and a schema filter for the @1@ and @2@ slots of both
 * query templates, so the counts match the pages. The table rows drive the display text, opening
 * an editor on double click, the analysis inputs and a properties node.
 */
package com.ez.analysis.mainframe.explore.data.impl.handlers;

import com.ez.analysis.mainframe.explore.data.ICounterRunnable;
import com.ez.analysis.mainframe.explore.data.IPagedRunnable;
import com.ez.analysis.mainframe.explore.data.ISQLFilter;
import com.ez.analysis.mainframe.explore.data.impl.CounterRunnable;
import com.ez.analysis.mainframe.explore.data.impl.MFPaginatedHandlerWithFilterInBrackets;
import com.ez.analysis.mainframe.explore.data.impl.PagedRunnable;
import com.ez.analysis.mainframe.explore.internal.Messages;
import com.ez.analysis.mainframe.explore.properties.MainframeGenericNode;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.StringUtils;
import com.ez.mainframe.data.utils.Utils;
import com.ez.mainframe.generator.EZObjectTypeGeneratorForMainframe;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.EZSourceDDCLElementIDSg;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;

public class IDMSXSetPaginatedHandler extends MFPaginatedHandlerWithFilterInBrackets {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\u00a9 Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * The v.Id test drops schemas that have no value of type 10 under SETS. Later left joins only
	 * add the location columns, which stay null when no source is known.
	 */
	private String baseQuery =	"select s.Id as SchemaId, s.Name as SchemaName, v.ReferenceName as ElementName, v.ReferenceDdsTypeId as ElementType, re.Id as ElementId, \n Paths.PathStr, DDCLSourceInfo.StartRow, DDCLSourceInfo.EndRow \n" +
			" from DDCLElement s  \n"+
			"  left join DDCLProperty sp on sp.ElementId = s.Id and sp.Name = 'SETS'  \n"+
			" left join DDCLValue v on v.PropertyId = sp.Id and v.ValueTypeId = 2 and v.ReferenceDdsTypeId = 10 \n" +
			" left join DDCLElement re on v.ReferenceName = re.Name and v.ReferenceDdsTypeId = re.DdsTypeId \n" +
			" left join DDCLSourceInfo on DDCLSourceInfo.Id = re.SourceInfo\n" +
			" left join Occurrences on Occurrences.ProgID = DDCLSourceInfo.ProgramId\n" +
			" left join Paths on Occurrences.PathID = Paths.PathID\n" +
			" where "+
			"s.DdsTypeId = 6 and v.Id is not null @1@ @2@";
	
	/**
	 * Counts distinct schema id plus name strings without the location joins.
	 */
	private String countQuery =	"SELECT  count(distinct cast(s.Id as varchar(250)) + v.ReferenceName) as c \n" +
			" from DDCLElement s  \n"+
			"  left join DDCLProperty sp on sp.ElementId = s.Id and sp.Name = 'SETS'  \n"+
			" left join DDCLValue v on v.PropertyId = sp.Id and v.ValueTypeId = 2 and v.ReferenceDdsTypeId = 10 \n" +
			" left join DDCLElement re on v.ReferenceName = re.Name and v.ReferenceDdsTypeId = re.DdsTypeId \n" +
			" where "+
			"s.DdsTypeId = 6 and v.Id is not null @1@ @2@";
	private String idmsName;

	public IDMSXSetPaginatedHandler(ProjectInfo pi, String idmsName)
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
		String query = prepare(baseQuery, getParamObject(filter));
		// Paginates on the same two columns that getParamObject filters on.
		query = paginate(query, "v.ReferenceName, s.Name", start, end, filter);

		return new PagedRunnable(query);
	}


	@Override
	protected ICounterRunnable newCounterRunnable(ISQLFilter filter)
	{
		return new CounterRunnable(prepare(countQuery, getParamObject(filter)), new String[] { "1",
				Messages.getString(IDMSXSetPaginatedHandler.class, "noData.message", new String[] { idmsName }) });
	}


	private Object[][] getParamObject(ISQLFilter filter)
	{
		// Each fragment starts with and because the templates already end in a where clause.
		return getParamObjects(filter, " and v.ReferenceName", " and s.Name");
	}
	
	
	@Override
	public void handleDoubleClick(NatTable natTable, NatEventData eventData, int row, String[] rowObject) {
		// Rows with fewer than nine entries are treated as having no path and are reported under
		// the name at index 3.
		String path = rowObject.length >= 9 ? rowObject[6] : null;
		if(path == null || path.isEmpty()) {
			reportNoSource(Messages.getString(IDMSXSetPaginatedHandler.class, "noSource.typeName"), rowObject[3]);
		} else {
			// The path check has already ensured nine entries, so indexes 7 and 8 are always read
			// here; a non-numeric value throws NumberFormatException.
			int startRow = rowObject.length >= 9 ? Integer.parseInt(rowObject[7]) : 0;
			int endRow = rowObject.length >= 9 ? Integer.parseInt(rowObject[8]) : 0;
			// Start row 40 and end row 55 give the range {40, 0, 55}.
			openEditor(14, path, 
					new int[]{startRow , 0, endRow } , pi.getName());
		}
	}

	@Override
	protected Map<String, Object> prepareContextData(IStructuredSelection selection)
	{
		Map<String, Object> data = new HashMap<String, Object>();
		List<EZObjectType> inputs = new ArrayList<EZObjectType>();

		String setName = null;

		// Each non-null row yields one input, and an empty selection stores an empty list.
		for (Iterator it = selection.iterator(); it.hasNext();)
		{
			String[] row = (String[]) it.next();
			if (row == null)
				continue;
			
			setName = row[3];
			EZObjectType inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator()
					.createInstance(Integer.valueOf(76));
			
			Integer ddclElementId = null;
			// The id is parsed from index 5 only when filterNullValue returns non-null; otherwise
			// it stays null.
			if (Utils.filterNullValue(row[5]) != null) {
				ddclElementId = Integer.parseInt(row[5]);
			}
			
			// Type code 10 equals the ReferenceDdsTypeId in both queries, and this segment alone
			// follows the project segment in the entity id.
			EZSourceDDCLElementIDSg setSg = new EZSourceDDCLElementIDSg(setName, 10, ddclElementId);
			inputs.add(inputType);

			EZEntityID entityId = new EZEntityID();
			entityId.addSegment(new EZSourceProjectIDSg(pi));
			entityId.addSegment(setSg);
			

			inputType.setName(setName);
			inputType.setEntID(entityId);
		}

		data.put("ANALYSIS_TYPE_INPUTS", inputs);

		return data;
	}
	
	
	@Override
	protected Object prepareDataValue(int col, int line, String[] row)
	{
		// Rows with more than four entries show index 3, followed by the index 2 schema in
		// brackets when that schema is non-empty, such as SET1 (SCHEMA1).
		String val = super.prepareDataValue(col, line, row).toString();
		if(row != null && row.length > 4) {
			val = row[3];
			String schema = StringUtils.empty2null(row[2]);
			schema = schema != null ? " (" + schema + ")" : "";
			val += schema;
		}
		return val;
	}


	@Override
	protected StructuredSelection prepareSelection4Properties(IStructuredSelection selection)
	{
		// Only the first non-null row is read.
		String setName = null;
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
			// The name and type rows become one generic node, wrapped in an entity id for the
			// properties view.
			MainframeGenericNode node = new MainframeGenericNode();
			node.addRow(new String[] {
					Messages.getString(IDMSXSetPaginatedHandler.class, "properties.name.label"),
					setName});
			node.addRow(new String[] {
					Messages.getString(IDMSXSetPaginatedHandler.class, "properties.type.label"),
					Messages.getString(IDMSXSetPaginatedHandler.class, "properties.type.value", new String[] { idmsName })});
			EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);
			EZEntityID entID = new EZEntityID();
			entID.addSegment(sg);
			
			return new StructuredSelection(entID);
		}
		
		// When there is no usable row, the base class builds the selection.
		return super.prepareSelection4Properties(selection);
	}

	@Override
	public String getFilterTooltipText() {
		return Messages.getString(IDMSXSetPaginatedHandler.class, "filter.textbox.tooltip");
	}

}
