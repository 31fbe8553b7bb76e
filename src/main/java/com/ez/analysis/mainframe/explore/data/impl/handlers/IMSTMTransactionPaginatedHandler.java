/*
 * Serves the listing of IMS transactions by reading the Resources table, limited to ResourceType
 * 20, through the same paged and count runnables as the other handlers and filtered on
 * Resources.Name. Rows hold ResourceID at index 2 and Name at index 3. prepareContextData makes an
 * analysis input with a transaction segment from every selected row. prepareSelection4Properties
 * shows the first row's name together with a fixed, localized type value.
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
 * Paginated handler for data under IMS transaction node
 */
public class IMSTMTransactionPaginatedHandler extends MFPaginatedHandler {
	public static final String COPYRIGHT=
			 "\n\nLicensed Materials - Property of Sample Vendor Inc.\n"
			+ "5737-B16\n"
			+ "\u00a9 Copyright Sample Vendor Inc. 2003, 2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";
	

	private String baseQuery = "SELECT  ResourceID, Name\n" +  
	"FROM         Resources\n" +
	"WHERE     (ResourceType = 20) @1@";
	
	/**
	 * Uses the same ResourceType restriction as baseQuery, so the count covers the same kind of
	 * resource as the listing.
	 */
	private String countQuery = "SELECT   count(ResourceID) \n" + 
	"FROM         Resources\n" +
	"WHERE     (ResourceType = 20) @1@";
	
	public IMSTMTransactionPaginatedHandler(ProjectInfo pi) {
		super(pi);
	}
	
	@Override
	public int getColumnCount() {
		return 1;
	}
	
	@Override
	protected IPagedRunnable newPagedRunnable(ISQLFilter filter, int start, int end) {
		String query = prepare(baseQuery, getParamObject(filter));
		// Pages are cut on Resources.Name, the column the name filter also targets.
		query = paginate(query, "Resources.Name", start, end, filter);
		return new PagedRunnable(query);
	}

	private Object[][] getParamObject(ISQLFilter filter) {
		// The prefix is and rather than where because both templates already end inside WHERE
		// (ResourceType = 20).
		return getParamObjects(filter, " and Resources.Name");
	}
	
	@Override
	protected ICounterRunnable newCounterRunnable(ISQLFilter filter) {
		return new CounterRunnable(prepare(countQuery, getParamObject(filter)),
				new String[] { "1",Messages.getString(IMSTMTransactionPaginatedHandler.class, "noData.message") });
	}
	
	@Override
	protected Map<String, Object> prepareContextData(IStructuredSelection selection) {
		Map<String, Object> data = new HashMap<String, Object>();
		List<EZObjectType> inputs = new ArrayList<EZObjectType>();
		String tranName = null;
		
		// Null rows are skipped, so an empty selection still stores an empty list under
		// ANALYSIS_TYPE_INPUTS.
		Iterator it = selection.iterator();
		while (it.hasNext()) {
			String[] row = (String[]) it.next();
			if (row == null) {
				continue;
			}
			tranName = row[3];

			EZEntityID entity = new EZEntityID();
			entity.addSegment(new EZSourceProjectIDSg(pi));
			EZSourceTransactionIDSg trIdSg = new EZSourceTransactionIDSg(tranName);
			// The segment is tagged with 20, the same code the queries filter on and the generator
			// receives below.
			trIdSg.setTransactionType(20);
			entity.addSegment(trIdSg);
			// The generator returns an untyped instance, hence the cast to EZObjectType.
			EZObjectType inputType = (EZObjectType)EZObjectTypeGeneratorForMainframe.getInstanceGenerator()
					.createInstance(Integer.valueOf(20),"EZ_OBJECT_TYPE_FOR_MAINFRAME_RESOURCE");
			
			inputType.setName(tranName);
			inputType.setEntID(entity);
			inputs.add(inputType);
		}

		data.put("ANALYSIS_TYPE_INPUTS", inputs);
		return data;
	}

	@Override
	protected StructuredSelection prepareSelection4Properties(IStructuredSelection selection) {
		String tranName = null;
		
		Iterator it = selection.iterator();
		while (it.hasNext()) {
			String[] row = (String[]) it.next();
			if (row == null) {
				continue;
			}
			// Only the first non-null row is used; if there is none, tranName stays null and the
			// base class handles the selection.
			tranName = row[3];
			break;
		}
		if (tranName != null) {
			MainframeGenericNode node = new MainframeGenericNode();
			node.addRow(new String[] { Messages.getString(IMSTMTransactionPaginatedHandler.class, "properties.name.label"), tranName });
			// The type row shows a fixed localized value rather than data from the row, since both
			// queries return only ResourceType 20.
			node.addRow(new String[] { Messages.getString(IMSTMTransactionPaginatedHandler.class, "properties.type.label"), Messages.getString(IMSTMTransactionPaginatedHandler.class, "properties.type.value") });

			EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);
			EZEntityID entID = new EZEntityID();
			entID.addSegment(sg);
			return new StructuredSelection(entID);
		}
		return super.prepareSelection4Properties(selection);
	}
	
}
