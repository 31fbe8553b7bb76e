/*
 * Serves the listing of IMS databases under its node by reading the IMSDBInfo table of the project
 * database. newPagedRunnable and newCounterRunnable build the page query and the row count from
 * SQL templates, and getParamObject filters both by database name. Selected rows arrive as string
 * arrays whose entries from index 2 hold DBId, DBName, AccessTypeId and PathStr, in query order.
 * prepareContextData turns every selected row into an analysis input, and
 * prepareSelection4Properties turns the first one into a properties node. handleDoubleClick opens
 * the row's source file, or reports that it has none.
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
import com.ez.internal.analysis.config.inputs.EZSourceIMSDatabase;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.gui.utils.Utils;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.EZSourceIMSDatabaseIDSg;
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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Paginated handler for data under IMS DataBases node
 */
public class IMSDBPaginatedHandler extends MFPaginatedHandler {

	public static final String COPYRIGHT=
		  	 "\n\nLicensed Materials - Property of Sample Vendor Inc.\n"
	                        + "5737-B16\n"
	                        + "\u00a9 Copyright Sample Vendor Inc. 2003, 2018.\n"
	                        + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
	                        + "restricted by GSA ADP Schedule Contract with Sample Vendor Inc.\n\n";
	
	private static final Logger L = LoggerFactory.getLogger(IMSDBPaginatedHandler.class);
	
	private String baseQuery = "select IMSDBInfo.DBId, IMSDBInfo.DBName, IMSDBInfo.AccessTypeId, Paths.PathStr from IMSDBInfo " +
			" left join Occurrences  as oc on oc.OccurID = IMSDBInfo.OccurId " +
			"left join Paths on oc.PathID = Paths.PathID  @1@";

	private String countQuery = "select count(IMSDBInfo.DBId) from IMSDBInfo   @1@";

	public IMSDBPaginatedHandler(ProjectInfo pi) {
		super(pi);
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	protected IPagedRunnable newPagedRunnable(ISQLFilter filter, int start, int end) {
		// The filter goes in first, and paginate then limits the result to rows start to end,
		// using DBName, the same column the filter targets.
		String query = prepare(baseQuery, getParamObject(filter));
		query = paginate(query, "IMSDBInfo.DBName", start, end, filter);
		return new PagedRunnable(query);
	}

	@Override
	protected ICounterRunnable newCounterRunnable(ISQLFilter filter) {
		// CounterRunnable receives the filtered count query together with a pair holding "1" and
		// the localized no-data message.
		return new CounterRunnable(prepare(countQuery, getParamObject(filter)),
				new String[] { "1",
						Messages.getString(IMSDBPaginatedHandler.class, "noData.message") });
	}

	private Object[][] getParamObject(ISQLFilter filter) {
		// The prefix begins with where because neither baseQuery nor countQuery has a WHERE clause
		// of its own.
		return getParamObjects(filter, " where IMSDBInfo.DBName");
	}
	
	@Override
	protected Map<String, Object> prepareContextData(IStructuredSelection selection) {
		Map<String, Object> data = new HashMap<String, Object>();
		List<EZObjectType> inputs = new ArrayList<EZObjectType>();
		String id = null;
		String imsDBName = null;
		Integer type = null;
		
		// Each non-null row becomes one EZSourceIMSDatabase input, identified by a project segment
		// followed by a database-name segment; null rows are skipped, so an empty selection yields
		// an empty list under ANALYSIS_TYPE_INPUTS.
		Iterator it = selection.iterator();
		while (it.hasNext()) {
			String[] row = (String[]) it.next();
			if (row == null) {
				continue;
			}
			id = row[2];
			imsDBName = row[3];
			// A null AccessTypeId becomes 0, but DBId at index 2 must be a numeric string, because
			// the Integer.parseInt below has no fallback.
			type = row[4] != null ? Integer.parseInt(row[4]) : 0;
			EZEntityID entity = new EZEntityID();
			entity.addSegment(new EZSourceProjectIDSg(pi));
			EZSourceIMSDatabaseIDSg imsdbsg = new EZSourceIMSDatabaseIDSg(imsDBName);
			entity.addSegment(imsdbsg);
			EZObjectType inputType = new EZSourceIMSDatabase();
			inputType.addProperty("IMSDB_DATABASE_TYPE", type);
			inputType.addProperty("IMSDB_DATABASE_ID", Integer.parseInt(id));
			inputType.setName(imsDBName);
			inputType.setEntID(entity);
			inputs.add(inputType);
		}
		data.put("ANALYSIS_TYPE_INPUTS", inputs);
		return data;
	}
	
	@Override
	protected StructuredSelection prepareSelection4Properties(IStructuredSelection selection) {
		// Type stays 0 when the type cell is null or not numeric, because Integer.valueOf throws
		// NumberFormatException in both cases and the catch only logs it.
		Integer type = new Integer(0);
		String imsDBName = null;
		String path = null;
		
		Iterator it = selection.iterator();
		while (it.hasNext()) {
			String[] row = (String[]) it.next();
			if (row == null) {
				continue;
			}
			imsDBName = row[3];
			path = row[5];
			try {
				type = Integer.valueOf(row[4]);
			}
			catch(NumberFormatException ex) {
				L.info("wrong IMS/DB type", ex);
			}
			// Only the first non-null row feeds the properties view.
			break;
		}
		if (imsDBName != null) {
			// The raw AccessTypeId is first mapped by Utils and then turned into display text for
			// the type row.
			int mappedType = Utils.getMappedType4IMSDatabase(type);
			String stringType = Utils.getExternalizedType4IMSDatabase(mappedType);
			
			MainframeGenericNode node = new MainframeGenericNode();
			node.addRow(new String[] { Messages.getString(IMSDBPaginatedHandler.class, "properties.name.label"), imsDBName });
			node.addRow(new String[] { Messages.getString(IMSDBPaginatedHandler.class, "properties.path.label"), path != null ? path : "" });
			node.addRow(new String[] { Messages.getString(IMSDBPaginatedHandler.class, "properties.type.label"), stringType });

			EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);
			EZEntityID entID = new EZEntityID();
			entID.addSegment(sg);
			return new StructuredSelection(entID);
		}
		// When no row was usable, the base class builds the selection.
		return super.prepareSelection4Properties(selection);
	}

	@Override
	public void handleDoubleClick(NatTable natTable, NatEventData eventData, int row, String[] rowObject) {
		String path = rowObject[5];
		// PathStr is null when the left joins found no occurrence; in that case the database name
		// at index 3 is reported instead of an editor being opened.
		if (path != null) {
			openEditor(10006, path, null, pi.getName());
		}
		else {
			reportNoSource(Messages.getString(IMSDBPaginatedHandler.class, "noSource.type.name"), rowObject[3]);				//$NON-NLS-1$
		}
	}

}
