/*
 * Lists CICS transaction names for the project in a paged, filterable view, taking the union of
 * type-14 resources and transaction codes reached through CICS list, group, entity and transaction
 * links. The filter clause from getParamObject fills the @1@ placeholder in both the page query
 * and the count query, and only the page query is then wrapped by paginate. Selected rows become
 * analysis inputs in prepareContextData, or a single property node in prepareSelection4Properties.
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
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;
import com.ez.workspace.model.segments.EZSourceTransactionIDSg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * A CICSTransaction based explore paginated handler
 * 
 */
public class CICSTransactionPaginatedHandler extends
		MFPaginatedHandler 
{
	private String baseQuery = "SELECT tr.TransactionName \n"
			+ "FROM \n"
			+ "(SELECT   Resources.Name AS TransactionName \n"
			+ "FROM         Resources \n"
			+ "WHERE     (ResourceType = 14) \n"
			+ "UNION \n"
			+ "SELECT  DISTINCT MFCICSTransaction.TransCode AS TransactionName \n"
			+ "FROM MFCICSList INNER JOIN \n"
			+ "MFCICSListVsGroup ON MFCICSList.ListID = MFCICSListVsGroup.ListID INNER JOIN \n"
			+ "MFCICSGroup ON MFCICSListVsGroup.GroupID = MFCICSGroup.GroupID INNER JOIN \n"
			+ "MFCICSGroupVsEntity ON MFCICSGroup.GroupID = MFCICSGroupVsEntity.GroupID INNER JOIN \n"
			+ "MFCICSGroupVsEntityLinks ON MFCICSGroupVsEntity.EntityID = MFCICSGroupVsEntityLinks.EntityID INNER JOIN \n"
			+ "MFCICSTransaction ON MFCICSGroupVsEntityLinks.TransID = MFCICSTransaction.TransID \n"
			+ "INNER JOIN MFCICSProgram cp ON cp.ProgID = MFCICSTransaction.ProgID AND MFCICSTransaction.ProgID >= 0 \n"
			+ "INNER JOIN ProgramAliases pa ON UPPER(cp.ProgName) = UPPER(pa.AliasName) AND pa.AliasType = 0 \n"
			+ "WHERE (MFCICSGroupVsEntity.EntityTypeID = 2) \n" + ")tr @1@";
	
	/**
	 * Counting DISTINCT names matches the deduplicated rows the base query returns, so the total
	 * agrees with the pages.
	 */
	private String countQuery = "SELECT count(DISTINCT TransactionName) \n"
			+ "FROM \n"
			+ "(SELECT   Resources.Name AS TransactionName \n"
			+ "FROM         Resources \n"
			+ "WHERE     (ResourceType = 14) \n"
			+ "UNION \n"
			+ "SELECT   MFCICSTransaction.TransCode AS TransactionName \n"
			+ "FROM MFCICSList INNER JOIN \n"
			+ "MFCICSListVsGroup ON MFCICSList.ListID = MFCICSListVsGroup.ListID INNER JOIN \n"
			+ "MFCICSGroup ON MFCICSListVsGroup.GroupID = MFCICSGroup.GroupID INNER JOIN \n"
			+ "MFCICSGroupVsEntity ON MFCICSGroup.GroupID = MFCICSGroupVsEntity.GroupID INNER JOIN \n"
			+ "MFCICSGroupVsEntityLinks ON MFCICSGroupVsEntity.EntityID = MFCICSGroupVsEntityLinks.EntityID INNER JOIN \n"
			+ "MFCICSTransaction ON MFCICSGroupVsEntityLinks.TransID = MFCICSTransaction.TransID \n"
			+ "INNER JOIN MFCICSProgram cp ON cp.ProgID = MFCICSTransaction.ProgID AND MFCICSTransaction.ProgID >= 0 \n"
			+ "INNER JOIN ProgramAliases pa ON UPPER(cp.ProgName) = UPPER(pa.AliasName) AND pa.AliasType = 0 \n"
			+ "WHERE (MFCICSGroupVsEntity.EntityTypeID = 2) \n"
			+ ")tr @1@";

	public CICSTransactionPaginatedHandler(ProjectInfo pi) {
		super(pi);
	}

	@Override
	public int getColumnCount() {
		// Each line shows the single transaction-name value.
		return 1;
	}

	@Override
	protected IPagedRunnable newPagedRunnable(ISQLFilter filter, int start, int end) 
	{
		// The placeholder is filled before paginate runs, because paginate orders on
		// tr.TransactionName and wraps the finished query.
		String query = prepare(baseQuery, getParamObject(filter));
		query = paginate(query, "tr.TransactionName", start, end, filter);
		return new PagedRunnable(query);
	}

	@Override
	protected ICounterRunnable newCounterRunnable(ISQLFilter filter) {
		return new CounterRunnable(prepare(countQuery, getParamObject(filter)),
				new String[] { "1",
						Messages.getString(CICSTransactionPaginatedHandler.class, "noData.message") });
	}

	private Object[][] getParamObject(ISQLFilter filter) {
		// The prefix begins with "where" because nothing follows the derived table in either
		// query; the DAL handler uses " and" because its query already has a WHERE.
		return getParamObjects(filter, "where tr.TransactionName");
	}

	@Override
	protected Map<String, Object> prepareContextData(
			IStructuredSelection selection) {
		Map<String, Object> data = new HashMap<>();

		List<EZObjectType> inputs = new ArrayList<>();
		String tranName = null;
		// Null rows are skipped, and each remaining row adds one input, so an empty selection puts
		// an empty list in the map.
		for (@SuppressWarnings("rawtypes")
		Iterator it = selection.iterator(); it.hasNext();) 
		{
			String[] row = (String[]) it.next();
			if (row == null)
				continue;
			tranName = row[2];//row[2] contains the transaction name
			EZEntityID entity = new EZEntityID();
			entity.addSegment(new EZSourceProjectIDSg(pi));
			EZSourceTransactionIDSg trIdSg = new EZSourceTransactionIDSg(tranName);
			entity.addSegment(trIdSg);

			
			// Type 14 is the same resource type the queries select from Resources, and the entity
			// ID pairs the project segment with the transaction-name segment.
			EZObjectType inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator().createInstance(Integer.valueOf(14), "EZ_OBJECT_TYPE_FOR_MAINFRAME_RESOURCE");
			inputType.setName(tranName);
			inputType.setEntID(entity);
			inputs.add(inputType);
			
		}
		data.put(
				"ANALYSIS_TYPE_INPUTS",
				inputs);
		return data;
	}
	
	@Override
	protected StructuredSelection prepareSelection4Properties(IStructuredSelection selection) 
	{
		String tranName = null;
		// Only the first non-null row is used; the loop breaks as soon as it has a name.
		for (Iterator<?> it = selection.iterator(); it.hasNext();) 
		{
			String[] row = (String[]) it.next();
			if (row == null) {
				continue;
			}
			
			tranName = row[2];

			break;
		}

		// If the selection is empty or every row is null, the parent class builds the selection
		// instead.
		if (tranName != null) {
			MainframeGenericNode node = new MainframeGenericNode();

			node.addRow(new String[] {
					Messages.getString(CICSTransactionPaginatedHandler.class, "properties.name.label"),
					tranName });
			node.addRow(new String[] {
					Messages.getString(CICSTransactionPaginatedHandler.class, "properties.type.label"),
					Messages.getString(CICSTransactionPaginatedHandler.class, "properties.type.value") });

			EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);
			EZEntityID entID = new EZEntityID();
			entID.addSegment(sg);

			return new StructuredSelection(entID);
		} else {
			return super.prepareSelection4Properties(selection);
		}
	}
}
