/*
 * Lists Natural maps from the NaturalMaps table for a paged table view, and turns selected rows
 * into editor, analysis and properties inputs. The paged query and the count query take the same
 * name restriction from getParamObject, so a page and the total count come from the same filtered
 * set. The row arrays read here hold the query's columns from index 2 onward: screenName at 2,
 * OccurID at 3, MapSet at 4, PathStr at 5 and MapID at 6.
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
import com.ez.workspace.model.segments.EZSourceScreenIDSg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;

/**Names of Natural Maps.
 *
 */
public class NaturalMapPaginatedHandler extends MFPaginatedHandler {

	private String baseQuery =	"SELECT " +
									"NaturalMaps.MapName AS screenName, NaturalMaps.OccurID, NaturalMaps_1.MapName AS MapSet, Paths.PathStr, NaturalMaps.MapID\n\t"+
									"FROM NaturalMaps LEFT OUTER JOIN\n         "+ 
									"NaturalMaps AS NaturalMaps_1 ON NaturalMaps.AncestorID = NaturalMaps_1.MapID\n         "+
									"left join Occurrences on Occurrences.OccurID = NaturalMaps.OccurID\n         "+ 
									"LEFT JOIN Paths ON Occurrences.PathID = Paths.PathID     \n         "+
									"where NaturalMaps.MapID<>1 @1@";
	
	/**
	 * Uses the same self-join and MapID<>1 condition as baseQuery but leaves out the Occurrences
	 * and Paths joins, which only supply the path column.
	 */
	private String countQuery =		"SELECT count(NaturalMaps.MapName)\n\t"+
									"FROM NaturalMaps LEFT OUTER JOIN\n         "+ 
									"NaturalMaps AS NaturalMaps_1 ON NaturalMaps.AncestorID = NaturalMaps_1.MapID\n         "+
									"where NaturalMaps.MapID<>1  @1@";	
	/**Constructs the paginated data provider & handler for this datatype.
	 */
	
	public NaturalMapPaginatedHandler(ProjectInfo pi){
		super(pi);
	}
	
	/**Obtains single column count (only name column is shown in view).
	 *
	 */
	@Override
	public int getColumnCount() {
		return 1;
	}

	/**Obtains the paged-runnable backed by the NaturalMaps db table.
	 */
	@Override
	protected IPagedRunnable newPagedRunnable(ISQLFilter filter, int start, int end) {
		// The filter restriction is filled in first, and paginate then pages the finished query by
		// NaturalMaps.MapName over the start..end window.
		String query = prepare(baseQuery, getParamObject(filter));
		
		query = paginate (query, "NaturalMaps.MapName", start, end, filter);
		return new PagedRunnable(query);
	}

	/**Obtains the counter runnable backed by the NaturalMaps db table.
	 */
	@Override
	protected ICounterRunnable newCounterRunnable(ISQLFilter filter) {
		return new CounterRunnable(prepare(countQuery, getParamObject(filter)), 
				new String[] {"1", Messages.getString(NaturalMapPaginatedHandler.class, "noData.message") });
	}

	/**Obtains query params for the given filter.
	 */
	private Object[][] getParamObject(ISQLFilter filter) {
		// The prefix starts with " and" because the restriction follows the fixed MapID<>1
		// condition in both queries.
		return getParamObjects(filter, " and NaturalMaps.MapName");
	}

	/**
	 * A row shorter than six entries, or one whose PathStr is null, is reported through
	 * reportNoSource with rowObject[1]. Otherwise the editor is opened on the path with the fixed
	 * type 10061 and the project name.
	 */
	@Override
	public void handleDoubleClick(NatTable natTable,
			NatEventData eventData, int row, String[] rowObject) {

		String path = null;
		if (rowObject.length >= 6)
			path = rowObject[5];
		if (path != null) {
			openEditor (10061, path, null, pi.getName());
		} else {
			reportNoSource(Messages.getString(NaturalMapPaginatedHandler.class,
					"noSource.type.name"),
					rowObject[1]);
		}
	}

	/**
	 * Each non-null selected row becomes one EZObjectType, in selection order, and null rows are
	 * skipped. Its entity ID is a project segment plus a screen segment built from MapID, name,
	 * OccurID and map set. MapID and OccurID go through Integer.valueOf, so a null or non-numeric
	 * value throws NumberFormatException.
	 */
	@Override
	protected Map<String, Object> prepareContextData(IStructuredSelection selection) {
		Map<String, Object> data = new HashMap<>();
		List<EZObjectType> inputs = new ArrayList<EZObjectType>();
		String screenName = null;
		String screenOccur = null;
		String screenMapset = null;
		Integer screenID = null;

		for (Iterator it = selection.iterator(); it.hasNext();) {
			String row[] = (String[]) it.next();

			if (row == null) {
				continue;
			}

			screenName = row[2];
			screenOccur = row[3];
			screenMapset = row[4];
			screenID = Integer.valueOf(row[6]);

			EZEntityID entity = new EZEntityID();

			entity.addSegment(new EZSourceProjectIDSg(pi));
			EZSourceScreenIDSg scrIdSg = new EZSourceScreenIDSg(screenID, screenName, 120, Integer.valueOf(screenOccur));
			scrIdSg.setMapSet(screenMapset);
			entity.addSegment(scrIdSg);

			EZObjectType inputType = (EZObjectType)EZObjectTypeGeneratorForMainframe.getInstanceGenerator().
						createInstance(Integer.valueOf(61), "EZ_OBJECT_TYPE_FOR_MAINFRAME_RESOURCE");
			inputType.setName(screenName);
			inputType.setEntID(entity);

			inputs.add(inputType);
		}

		data.put("ANALYSIS_TYPE_INPUTS", inputs);

		return data;

	}

	/**
	 * Only the first non-null row is used. If its name is null the inherited selection is
	 * returned; otherwise a null path or map set becomes an empty string in the property rows.
	 */
	@Override
	protected StructuredSelection prepareSelection4Properties(IStructuredSelection selection) {

		String screenName = null;
		String path = null;
		String screenMapset = null;
		for (Iterator it = selection.iterator(); it.hasNext();) {
			String row[] = (String[]) it.next();
			if (row != null) {
				screenName = row[2];
				screenMapset = row[4];
				path = row[5];
				break;
			}
		}
		if (screenName != null) {
			MainframeGenericNode node = new MainframeGenericNode();
			node.addRow(new String[] {Messages.getString(NaturalMapPaginatedHandler.class, "properties.name.label"),  screenName});
			node.addRow(new String[] {Messages.getString(NaturalMapPaginatedHandler.class, "properties.path.label"),  path != null ? path : ""});
			node.addRow(new String[] {Messages.getString(NaturalMapPaginatedHandler.class, "properties.mapSet.label"),  screenMapset != null ? screenMapset : ""});

			EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg (node);
			EZEntityID entID = new EZEntityID();
			entID.addSegment(sg);
			return new StructuredSelection(entID);
		}

		return super.prepareSelection4Properties(selection);
	}



}
