/*
 * Lists AAUTO networks in a paged table and links each network to its source file through
 * Occurrences and Paths. The page query and the count query share the two filter fragments from
 * getParamObject, one on the network name and one on the expanded name. The shown name joins both
 * names in the form "name (expanded)". Selected rows become AAUTO graph analysis inputs or a
 * properties node. A double-click opens the source file at the network's line, or reports that no
 * source is available. The column constants give the positions of cells in the row arrays this
 * class receives.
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
import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.StringUtils;
import com.ez.mainframe.generator.EZObjectTypeGeneratorForMainframe;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.AAUTONetworkIDSg;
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

public class AAUTONetworksPaginatedHandler extends MFPaginatedHandlerWithFilterInBrackets {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n" +
										"5737-B16\n" +
										"© Copyright Northwind Systems 2003, 2016.\n" +
										"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
										"restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";	


	private static final int NETWORK_ID_COLUMN = 1;
	private static final int NETWORK_NAME_COLUMN = 2;
	private static final int NETWORK_EXPANDED_NAME_COLUMN = 3;
	/**
	 * Index 5 holds the path. The cell just before it, at NETWORK_PATH - 1, holds the line number
	 * that handleDoubleClick reads.
	 */
	private static final int NETWORK_PATH = 5;

	/**
	 * Both joins are left joins, so a network with no occurrence or path is still listed, with a
	 * null PathStr.
	 */
	private String baseQuery = "SELECT AAUTONetworks.NetworkID, AAUTONetworks.NetworkName, AAUTONetworks.NetwkExpandedName, AAUTONetworks.Line, Paths.PathStr\n" +
								"FROM         AAUTONetworks\n" +
								" left join Occurrences on AAUTONetworks.OccurId = Occurrences.OccurID\n" +
								" left join Paths on Paths.PathID = Occurrences.PathID @1@ @2@";

	/**
	 * Has no joins because both filter fragments use only AAUTONetworks columns, and a left join
	 * never drops network rows from the listing.
	 */
	private String countQuery = "SELECT count(AAUTONetworks.NetworkID) \n" +
								"FROM         AAUTONetworks \n" +
								" @1@ @2@";

	
	
	public AAUTONetworksPaginatedHandler(ProjectInfo pi) {
		super(pi);
	}

	@Override
	public AnalysisType getOperationType() { return AnalysisType.EZSOURCE_AAUTO_GRAPH_ANALYSIS; }
	
	@Override
	public int getColumnCount() { return 1; }

	@Override
	protected IPagedRunnable newPagedRunnable(ISQLFilter filter, int start, int end) {
		String query = prepare(baseQuery, getParamObject(filter));
		// Sorts by name first, then by expanded name, so networks that share a name stay in a
		// stable order.
		query = paginate(query, "AAUTONetworks.NetworkName,AAUTONetworks.NetwkExpandedName", start, end, filter);
		return new PagedRunnable(query);
	}

	@Override
	protected ICounterRunnable newCounterRunnable(ISQLFilter filter) {
		return new CounterRunnable(prepare(countQuery, getParamObject(filter)), new String[] { "1", 
				Messages.getString(AAUTONetworksPaginatedHandler.class, "noData.message") });
	}
	
	private Object[][] getParamObject(ISQLFilter filter) {
		// Two fragments fill the two markers: " where" starts the clause on NetworkName and " and"
		// adds the expanded-name condition after it.
		return getParamObjects(filter, " where AAUTONetworks.NetworkName", " and AAUTONetworks.NetwkExpandedName");
	}

	protected Map<String, Object> prepareContextData(IStructuredSelection selection) {
		Map<String, Object> data = new HashMap<String, Object>();
		
		// data structure to store the "analysis type inputs"
		List<EZObjectType> inputs = new ArrayList<EZObjectType>();
	
		String networkName = null;
		String networkExpandedName = null;
		// for each selected row..
        Iterator it = selection.iterator();
        while (it.hasNext()) {
			String[] row = (String[]) it.next();
			// should not happen...
			if (row == null) {
				continue;
			}

			networkName = row[NETWORK_NAME_COLUMN];
			networkExpandedName = row[NETWORK_EXPANDED_NAME_COLUMN];
			// A non-numeric id cell throws NumberFormatException and stops building the list.
			Integer networkId = Integer.valueOf(row[NETWORK_ID_COLUMN]);

			// build the object representing the "analysis input" for analysis job
			EZObjectType inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator().createInstance(
					Integer.valueOf(300), "EZ_OBJECT_TYPE_FOR_MAINFRAME");
			inputs.add(inputType);

			// segment provide information about the Mainframe resource that will be analyzed
			AAUTONetworkIDSg networkSg = new AAUTONetworkIDSg(networkId, networkName, networkExpandedName);
			inputType.setName(networkName);

			EZEntityID entityId = new EZEntityID();
			// The project segment comes first, so the entity id is scoped to the current project.
			entityId.addSegment(new EZSourceProjectIDSg(pi));
			entityId.addSegment(networkSg);
			inputType.setEntID(entityId);

			inputType.addProperty("mainframe resource id sg", networkSg);		
					
		}

		data.put("ANALYSIS_TYPE_INPUTS", inputs);

		return data;
	}

	@Override
	public void handleDoubleClick(NatTable natTable, NatEventData eventData, int row, String[] rowObject) {
        String path = null;
		int startRow = 0;

		// Rows shorter than six cells are ignored, so the path and line cells are never read from
		// a short row.
		if (rowObject.length >= 6) {
			path = rowObject[NETWORK_PATH];
			// The stored line is moved forward by one; a Line value of 12 opens the editor at row
			// 13.
			startRow = Integer.valueOf(rowObject[NETWORK_PATH - 1]).intValue() + 1;
		}

		if (path != null) {
			openEditor(300, path, new int[] {startRow}, pi.getName());
		} else if (rowObject.length >= 6) {
			reportNoSource(Messages.getString(AAUTONetworksPaginatedHandler.class, "noSource.typeName"), 
					rowObject[NETWORK_NAME_COLUMN]);
		}
	}
	
	@Override
	protected Object prepareDataValue(int col, int line, String[] row) {
		// The superclass value is the fallback, used when the row is null or has no name cell.
		String val = super.prepareDataValue(col, line, row).toString();
		if (row != null && row.length > NETWORK_NAME_COLUMN) {
			val = row[NETWORK_NAME_COLUMN];
			// An empty expanded name becomes null here, so "PAYNET" with "" is shown as "PAYNET"
			// and "PAYNET" with "Payroll" as "PAYNET (Payroll)".
			String expandedName = StringUtils.empty2null(row[NETWORK_EXPANDED_NAME_COLUMN]);
			expandedName = expandedName != null ? " (" + expandedName + ")" : "";
			val = val + expandedName;
		}
		
		return val;
	}
	
	@Override
	protected StructuredSelection prepareSelection4Properties(IStructuredSelection selection) {
        String networkName = null;
        String expandedName = null;
        String path = null;

		Iterator it = selection.iterator();
        // Only the first non-null row is used, and its path cell is read at index 5.
        while (it.hasNext()) {
			String[] row = (String[]) it.next();
			// should not happen...
			if (row == null) {
				continue;
			}

			networkName = row[NETWORK_NAME_COLUMN];
			expandedName = row[NETWORK_EXPANDED_NAME_COLUMN];
			path = row[NETWORK_PATH];
			break;
        }

		MainframeGenericNode node = new MainframeGenericNode();
		node.addRow(new String[] {Messages.getString(AAUTONetworksPaginatedHandler.class, "properties.name.label"), networkName});
		// A null expanded name or a null path is shown as an empty string. The name row is passed
		// as it is.
		node.addRow(new String[] {Messages.getString(AAUTONetworksPaginatedHandler.class, "properties.expandedName.label"), expandedName != null ? expandedName : ""});
		node.addRow(new String[] {Messages.getString(AAUTONetworksPaginatedHandler.class, "properties.type.label"), Messages.getString(AAUTONetworksPaginatedHandler.class, "properties.type.value")});
		node.addRow(new String[] {Messages.getString(AAUTONetworksPaginatedHandler.class, "properties.path.label"), path != null ? path : ""});
		
		EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);
		EZEntityID entID = new EZEntityID();
		entID.addSegment(sg);

		return new StructuredSelection(entID);
	}
	
	public String getFilterTooltipText() {
		return Messages.getString(AAUTONetworksPaginatedHandler.class, "filter.textbox.tooltip");
	}
	
}
