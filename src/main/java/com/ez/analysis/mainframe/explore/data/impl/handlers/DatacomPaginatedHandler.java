/*
 * Lists a project's Datacom tables page by page and turns selected rows into analysis inputs or a
 * properties entry. The page query and the count query both fill their @1@ placeholder from the
 * same TableName filter fragment, so the count matches the rows that can be paged. For a
 * selection, prepareContextData builds one input per non-null row. prepareSelection4Properties
 * describes only the first non-null row and falls back to the superclass when there is none.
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
import com.ez.internal.analysis.config.inputs.EZSourceDatacom;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.EZSourceDatacomTableIDSg;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class DatacomPaginatedHandler extends MFPaginatedHandler {

	public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of IBM\n" + "5737-B16\n"
			+ "© Copyright IBM Corp. 2003, 2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	// SQL query. @1@ will be replaced with initial conditions
	private String baseQuery = "select DatacomTables.ID, DatacomTables.TableName FROM DatacomTables  @1@";

	// SQL query for counting rows. @1@ will be replaced with initial
	// conditions
	private String countQuery = "SELECT count(DatacomTables.ID) FROM DatacomTables\n @1@";

	public DatacomPaginatedHandler(ProjectInfo pi) {
		super(pi);
	}

	public int getColumnCount() {
		return 1;
	}

	protected IPagedRunnable newPagedRunnable(ISQLFilter filter, int start, int end) {
		// The filter goes in through prepare before paginate gets the start and end positions, so
		// paging works on the already filtered query.
		String query = prepare(baseQuery, getParamObject(filter));
		query = paginate(query, "DatacomTables.TableName", start, end, filter);
		return new PagedRunnable(query);
	}

	protected ICounterRunnable newCounterRunnable(ISQLFilter filter) {
		// The count uses the same filter fragment as the page query. The extra array pairs "1"
		// with the localized no-data message and is handed to CounterRunnable.
		return new CounterRunnable(prepare(countQuery, getParamObject(filter)),
				new String[] { "1", Messages.getString(DatacomPaginatedHandler.class, "noData.message") });
	}

	private Object[][] getParamObject(ISQLFilter filter) {
		// The fragment begins with " where" because neither query has a WHERE clause of its own,
		// so the TableName condition becomes the whole clause.
		return getParamObjects(filter, " where DatacomTables.TableName");
	}

	@Override
	protected Map<String, Object> prepareContextData(IStructuredSelection selection) {
		Map<String, Object> data = new HashMap<String, Object>();
		List<EZObjectType> inputs = new ArrayList<EZObjectType>();
		// Holds the name of the current row only; each iteration overwrites it before it is used.
		String datacomName = null;

		Iterator it = selection.iterator();
		while (it.hasNext()) {
			// Each element must be a String[] or the cast throws. Null rows are skipped, so an
			// empty or all-null selection yields an empty input list.
			String[] row = (String[]) it.next();
			if (row == null) {
				continue;
			}
			// The table name is read from index 3 of the row array, the same index the properties
			// path uses.
			datacomName = row[3];

			// create input type
			EZObjectType inputType = new EZSourceDatacom();
			inputs.add(inputType);

			// set EZEntityID
			EZEntityID entityId = new EZEntityID();
			// The identity is the project segment followed by a table segment keyed only by name,
			// so two rows with the same table name give equal identities.
			entityId.addSegment(new EZSourceProjectIDSg(pi));
			EZSourceDatacomTableIDSg datacomSg = new EZSourceDatacomTableIDSg(datacomName);
			entityId.addSegment(datacomSg);

			inputType.setName(datacomName);
			inputType.setEntID(entityId);
		}

		// The map always holds this single entry, even when the list is empty.
		data.put("ANALYSIS_TYPE_INPUTS", inputs);
		return data;
	}

	protected StructuredSelection prepareSelection4Properties(IStructuredSelection selection) {
		String datacomName = null;
		Iterator it = selection.iterator();
		while (it.hasNext()) {
			String[] row = (String[]) it.next();
			// Only the first non-null row matters; the break ignores any further selected rows.
			if (row != null) {
				datacomName = row[3];
				break;
			}
		}

		if (datacomName != null) {
			// The node holds two label/value rows, the table name and a fixed localized type
			// value, and is wrapped in a one-segment entity ID for the properties view.
			MainframeGenericNode node = new MainframeGenericNode();
			node.addRow(new String[] { Messages.getString(DatacomPaginatedHandler.class, "properties.name.label"),
					datacomName });
			node.addRow(new String[] { Messages.getString(DatacomPaginatedHandler.class, "properties.type.label"),
					Messages.getString(DatacomPaginatedHandler.class, "properties.type.value") });
			EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);
			EZEntityID entID = new EZEntityID();
			entID.addSegment(sg);
			return new StructuredSelection(entID);
		}
		// Reached only when no selected row was non-null.
		return super.prepareSelection4Properties(selection);
	}

}
