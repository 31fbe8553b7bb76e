/*
 * Lists include resources of the type code a subclass supplies as a paged, filterable table, and
 * turns selected rows into analysis inputs and property nodes. The page and count queries share
 * the dead-code join from getDCQueryPart. Each gets the filter condition in its @1@ slot through
 * prepare and binds getIncludeTypes() to its one ?. Row cells 2 to 5 hold name, resource type,
 * path and path ID, and getProgramType turns the type cell into a numeric program type.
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
import com.ez.internal.analysis.config.inputs.EZSourceInclude;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.data.utils.Utils;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.EZSourceIncludeIDSg;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.ez.workspace.model.segments.EZSourceProgramTypeIDSg;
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

public abstract class IncludePaginatedHandler extends MFPaginatedHandler {

	public IncludePaginatedHandler(ProjectInfo pi) {
		super(pi);
		// Row index of relDeadCode: name is at 2, type at 3, path at 4 and path ID at 5, so the
		// optional dead-code column falls at 6.
		info.put("dcColumn", 6);
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	/**
	 * The value is used both as the bound value of the in (?) clause and as literal text in the
	 * dead-code subquery, so it must be a single type code.
	 */
	protected abstract String getIncludeTypes();
	
	@Override
	protected IPagedRunnable newPagedRunnable(ISQLFilter filter, int start, int end) {
		// The prefix is ' where x.Name' here because the outer query has no WHERE of its own; the
		// count query uses ' and x.Name' instead.
		String query = prepare(getBaseQuery(filter != null && filter.onlyDC()),
									getParamObjects(filter, " where x.Name"));
		query = paginate(query, "x.Name", start, end, filter);
		PagedRunnable pr = new PagedRunnable(query);
		pr.setQueryParams(new Object[]{getIncludeTypes()});
		return pr;
	}

	private String getBaseQuery(boolean isDC) {
		// Path becomes null when the path string equals the resource name, and later code reads a
		// null path as an include that is not on disk. relDeadCode is selected only under prefDC,
		// the same flag that makes getDCQueryPart define alias p.
		String baseQuery = new StringBuilder("select x.name, x.Resourcetype, x.Path, x.PathID \n")
		.append(prefDC ? ", p.UnreachablePara as relDeadCode" : "")
		.append("\n")
		.append("FROM (select distinct Resources.Name, Resources.ResourceID, StatementReference.ResourceType,\n"
				+ "\tcase when Paths_Incl.Pathstr = Resources.Name then null\n"
				+ "\telse Paths_Incl.PathStr end as Path, Paths_Incl.PathID\n")
		.append("FROM StatementReference\n"
				+ "    INNER JOIN Resources ON StatementReference.ResourceID = Resources.ResourceID\n"
				+ "    INNER JOIN Occurrences AS Occurrences_Incl ON Resources.OccurID = Occurrences_Incl.OccurID\n"
				+ "    INNER JOIN Paths AS Paths_Incl ON Occurrences_Incl.PathID = Paths_Incl.PathID\n"
				+ "    WHERE StatementReference.ResourceType in (?) \n")
		.append("    ) as x")
		.append(getDCQueryPart(isDC))
		.append("    @1@").toString();
		return baseQuery;
	}

	@Override
	protected ICounterRunnable newCounterRunnable(ISQLFilter filter) {
		String cQuery = getCountQuery(filter != null && filter.onlyDC());
		// count(distinct x.Name) counts each include name once, however many references point to
		// it.
		CounterRunnable cr = new CounterRunnable(prepare(cQuery, getParamObjects(filter, " and x.Name")),
				new String[]{"1", Messages.getString(getClass(), "noData.message")});
		cr.setQueryParams(new Object[]{getIncludeTypes()});
		return cr;
	}

	private String getCountQuery(boolean isDC) {
		String countQuery = new StringBuilder("select count(distinct x.Name)\n")
		.append("FROM StatementReference\n")
		.append("    INNER JOIN Resources as x ON StatementReference.ResourceID = x.ResourceID\n")
		.append("    INNER JOIN Occurrences AS Occurrences_Incl ON x.OccurID = Occurrences_Incl.OccurID\n")
		.append(getDCQueryPart(isDC))
		.append("    WHERE StatementReference.ResourceType in (?) ").append(" @1@").toString();
		return countQuery;
	}

	// join on unreachable paragraphs: inner join when only dead code is requested, left join otherwise
	private String getDCQueryPart(boolean isDC) {
		String dcQuery = (" join (Select DISTINCT ResourceID, UnreachablePara from StatementReference \r\n"
				+ "\tinner join  OccurrencesStmt oc_stmt on oc_stmt.OccurID = StatementReference.OccurID\r\n"
				+ "\tinner join Paragraphs on UnreachablePara = -1 and Paragraphs.ParaID = oc_stmt.ParaID \r\n"
				+ "\twhere StatementReference.ResourceType = MARKER_1 ) as p on p.ResourceID = MARKER_2\n")
				.replace(MARKER_1, getIncludeTypes());
		String dcQueryWithKey = dcQuery.replace(MARKER_2, "x.ResourceID");
		// Example: with prefDC true and isDC true this gives an inner join that keeps only
		// includes with a paragraph whose UnreachablePara is -1. With isDC false it gives a left
		// join, and relDeadCode is null where no such paragraph exists. With prefDC false it gives
		// an empty string.
		return prefDC ? new StringBuilder(isDC ? " inner" : " left").append(dcQueryWithKey).toString() : "";
	}

	@Override
	public void handleDoubleClick(NatTable natTable, NatEventData eventData,
			int row, String rowObject[]) {
		String path = null, inclType = null;
		// A row shorter than five cells leaves path null and falls into the no-source branch.
		if (rowObject.length >= 5) {
			inclType = rowObject[3];
			path = rowObject[4];
		}
		if (path != null) {
			String programType = getProgramType(inclType); 
			openEditor(programType, path, null, pi.getName());
		}
		else {
			reportNoSource(Messages.getString(getClass(), "noSource.typeName"), rowObject[1]);
		}
	}

	/**
	 * Callers parse the result with Integer.valueOf, so it must be a numeric string.
	 */
	protected abstract String getProgramType(String inclType);

	@Override
	protected Map<String, Object> prepareContextData(IStructuredSelection selection) {
		Map<String, Object> data = new HashMap<>();
		List<EZObjectType> inputs = new ArrayList<>();
		String inclType = null, includeName = null, path = null, pathID = null;
		for(Iterator it = selection.iterator(); it.hasNext();){
			String row[] = (String[])it.next();
			if (row == null)
				continue;
			includeName = row[2];
			inclType = row[3];
			path = row[4];
			pathID = row[5];
			EZObjectType inputType = new EZSourceInclude();
			inputs.add(inputType);
			// pathID must be numeric, or Integer.valueOf throws NumberFormatException. The segment
			// is stored as a property and also in the entity ID.
			EZSourceIncludeIDSg includeSg = new EZSourceIncludeIDSg(includeName, Integer.valueOf(pathID));
			inputType.addProperty("mainframe resource id sg", includeSg);
			// Entity ID segments go in the order project, include, program type.
			EZEntityID entityId = new EZEntityID();
			entityId.addSegment(new EZSourceProjectIDSg(pi));
			entityId.addSegment(includeSg);
			// A null path, which the query yields when the path equals the name, flags the include
			// as not on disk.
			inputType.addProperty("include is not on disk", path == null);
			String programType = getProgramType(inclType); 
			Integer programTypeId = Integer.valueOf(programType);
			EZSourceProgramTypeIDSg prgSg = new EZSourceProgramTypeIDSg(programTypeId);
			entityId.addSegment(prgSg);
			inputType.setEntID(entityId);
		}
		data.put("ANALYSIS_TYPE_INPUTS", inputs);
		return data;
	}

	@Override
	protected StructuredSelection prepareSelection4Properties(IStructuredSelection selection) {
		String includeName = null, prgType = null, path = null;
		// Only the first non-null row is read, and prgType must then parse as an integer for the
		// language row.
		for(Iterator it = selection.iterator(); it.hasNext();){
			String row[] = (String[])it.next();
			if (row == null)
				continue;
			includeName = row[2];
			String inclType = row[3];
			prgType = getProgramType(inclType); 
			path = row[4];
			break;
		}

		MainframeGenericNode node = new MainframeGenericNode();
		node.addRow(new String[] {Messages.getString(IncludePaginatedHandler.class, "properties.name.label"), includeName});
		node.addRow(new String[] {Messages.getString(IncludePaginatedHandler.class, "properties.path.label"), path != null ? path : ""});
		node.addRow(new String[] {Messages.getString(IncludePaginatedHandler.class, "properties.language.label"), Utils.getExternalizedType(Integer.valueOf(prgType))});
		
		EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);
		EZEntityID entID = new EZEntityID();
		entID.addSegment(sg);
		return new StructuredSelection(entID);
	}
	
	@Override
	public boolean acceptDeadCode() {
		return true;
	}
}
