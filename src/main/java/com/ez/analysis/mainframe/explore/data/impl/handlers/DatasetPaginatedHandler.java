/*
 * Lists the datasets a project's JCL and CICS file definitions refer to, page by page, and turns
 * selected rows into analysis inputs or a properties entry. Every page and count request reads the
 * "displayTemporaryDatasets" preference and picks the query variant that either keeps or drops
 * temporary datasets. A listener, registered in the constructor and removed in onClose, re-applies
 * the current filter when that preference changes. Rows are read through the index constants:
 * prepareDataValue builds the display label, prepareContextData makes one input per selected row,
 * and prepareSelection4Properties describes the first row only.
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
import com.ez.internal.analysis.config.inputs.EZSourceDataset;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.StringUtils;
import com.ez.mainframe.gui.preferences.PreferenceUtils;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.EZSourceDatasetIDSg;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class DatasetPaginatedHandler extends MFPaginatedHandlerWithFilterInBrackets {

	public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of IBM\n" + "5737-B16\n"
			+ "© Copyright IBM Corp. 2003, 2018.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Indices into each row array; no constant here names index 0.
	 */
	private static final int DATASET_ID_COLUMN = 1;

	private static final int DATASET_NAME_COLUMN = 2;

	private static final int DATASET_GENERATION_NUMBER_COLUMN = 3;

	private static final int DATASET_MEMBER_NAME_COLUMN = 4;

	private static final int DATASET_ISLIB = 5;

	private static final int DATASET_ISCICS = 6;

	// SQL query. @1@ will be replaced with initial conditions
	private String baseQuery = "SELECT datasetid, datasetname, generationnumber, membername, isLib, isCICS FROM"
			+ " (SELECT DISTINCT \n"//
			+ " jpds.DataSetID, jpds.DataSetName, \n"//
			+ "CASE WHEN jpds.IsGeneration = '1' THEN jpds.GenerationNumber \n" //
			+ " ELSE CAST(NULL as INTEGER) \n" //
			+ "END AS GenerationNumber, NULLIF(src.MemberName, '') AS MemberName, CASE WHEN src.DDName IN ('STEPLIB', 'JOBLIB', 'PROCLIB') THEN 1 \n"//
			+ " ELSE 0 END AS isLib, \n" //
			+ " 0 AS isCICS \n" //
			+ " FROM JCLPhysicalDataSet jpds\n" //
			+ "     INNER JOIN (SELECT jref.DataSetID, jref.MemberName, jd.DDName \n "
			+ "\t\t\t\tFROM JCLDDRef jref INNER JOIN JCLDD jd ON jref.DDID = jd.DDID \n "
			+ "\t\t\tUNION SELECT idu.DataSetID, idu.MemberName as MemberName, idu.DDName \n "
			+ "\t\t\t\tFROM JCLIDCAMSDatasetUsages idu \n)" //
			+ "src ON src.DataSetID = jpds.DataSetID \n" //
			+ "\t WHERE (jpds.IsInstream <> 1) \n" //
			+ "\tUNION SELECT CAST(NULL as INTEGER) AS DataSetID, mf.DSName AS DataSetName, CAST(NULL as INTEGER) AS GenerationNumber, \n"
			+ "\t\tCAST(NULL as VARCHAR(50)) AS MemberName, 0 AS isLib, \n"
			+ " 1 AS isCICS \n"
			+ "\t\tFROM MFCICSFile mf \n"
			+ "\t\tINNER JOIN Files f on mf.DDName = f.LogicalName AND f.TypeCode IS NULL AND (mf.DSName IS NOT NULL AND mf.DSName <> '') \n"
			+ ") as distinctSelect WHERE @1@ "
			+ "@2@ ";
	
	/**
	 * Like baseQuery, this is a distinct union of two sources. The first is non-instream JCL
	 * physical datasets joined to their DD references or IDCAMS usages. The second is CICS file
	 * entries whose DD name matches a Files row with null TypeCode and a non-empty DSName.
	 * Generation numbers appear only when IsGeneration is '1', empty member names become NULL, and
	 * isLib is 1 for STEPLIB, JOBLIB or PROCLIB DDs. CICS rows carry NULL ID, generation and
	 * member. This variant additionally drops JCL datasets with IsTemp = 1.
	 */
	private String baseQueryNoTemp = "SELECT datasetid, datasetname, generationnumber, membername, isLib, isCICS FROM"
			+ " (SELECT DISTINCT \n"//
			+ " jpds.DataSetID, jpds.DataSetName, \n"//
			+ "CASE WHEN jpds.IsGeneration = '1' THEN jpds.GenerationNumber \n" //
			+ " ELSE CAST(NULL as INTEGER) \n" //
			+ "END AS GenerationNumber, NULLIF(src.MemberName, '') AS MemberName, CASE WHEN src.DDName IN ('STEPLIB', 'JOBLIB', 'PROCLIB') THEN 1 \n"//
			+ " ELSE 0 END AS isLib, \n" //
			+ " 0 AS isCICS \n" //
			+ " FROM JCLPhysicalDataSet jpds\n" //
			+ "     INNER JOIN (SELECT jref.DataSetID, jref.MemberName, jd.DDName \n "
			+ "\t\t\t\tFROM JCLDDRef jref INNER JOIN JCLDD jd ON jref.DDID = jd.DDID \n "
			+ "\t\t\tUNION SELECT idu.DataSetID, idu.MemberName as MemberName, idu.DDName \n "
			+ "\t\t\t\tFROM JCLIDCAMSDatasetUsages idu )"
			+ "src ON src.DataSetID = jpds.DataSetID \n"
			+ "\t WHERE (jpds.IsInstream <> 1) AND (jpds.IsTemp <> 1) \n"
			+ "\tUNION SELECT CAST(NULL as INTEGER) AS DataSetID, mf.DSName AS DataSetName, CAST(NULL as INTEGER) AS GenerationNumber, \n"
			+ "\t\tCAST(NULL as VARCHAR(50)) AS MemberName, 0 AS isLib,\n"
			+ " 1 AS isCICS \n"
			+ "\t\tFROM MFCICSFile mf \n"
			+ "\t\tINNER JOIN Files f on mf.DDName = f.LogicalName and f.TypeCode IS NULL AND (mf.DSName IS NOT NULL AND mf.DSName <> '') \n"
			+ ") as distinctSelect WHERE @1@ "
			+ "@2@";

	// SQL query for counting rows. @1@ will be replaced with initial
	// conditions
	private String countQuery = "SELECT count(*)\n" + "FROM ("+baseQuery+") as countRows";
	
	private String countQueryNoTemp = "SELECT count(*)\n" + "FROM ("+baseQueryNoTemp+") as countRows";

	public DatasetPaginatedHandler(ProjectInfo pi) {
		super(pi);
		// The listener field is already set here because instance field initializers run before
		// the constructor body. This registration has to be balanced by onClose.
		PreferenceUtils.getPreferenceStore().addPropertyChangeListener(tempDatasetsListener);
	}

	public int getColumnCount() {
		return 1;
	}

	protected IPagedRunnable newPagedRunnable(ISQLFilter filter, int start, int end) {
		final IPreferenceStore store = PreferenceUtils.getPreferenceStore();
		boolean showTemporaryDatasets = store.getBoolean("displayTemporaryDatasets");
		// The preference is read on every call and uses the same key as newCounterRunnable, so the
		// page and count queries stay on the same variant.
		String query = prepare(showTemporaryDatasets?baseQuery:baseQueryNoTemp, getParamObjects(filter));
		query = paginate(query, "DataSetName,MemberName,GenerationNumber", start, end, filter);
		return new PagedRunnable(query);
	}

	@Override
	protected ICounterRunnable newCounterRunnable(ISQLFilter filter) {
		final IPreferenceStore store = PreferenceUtils.getPreferenceStore();
		boolean showTemporaryDatasets = store.getBoolean("displayTemporaryDatasets");
		return new CounterRunnable(prepare(showTemporaryDatasets?countQuery:countQueryNoTemp, getParamObjects(filter)),
				new String[] { "1", Messages.getString(DatasetPaginatedHandler.class, "noData.message") });
	}

	private Object[][] getParamObjects(ISQLFilter filter) {
		// Two fragments, one on DataSetName and one joined with " and " on MemberName. Neither
		// starts with where, because both queries already end in "WHERE @1@ @2@".
		return getParamObjects(filter, " DataSetName", " and MemberName");
	}

	protected Object prepareDataValue(int col, int line, String[] row) {
		// The superclass value is kept only when the row is null or too short to hold a name.
		// Otherwise the label is rebuilt: name "A.B", generation "3" and member "M" give "A.B(3)
		// (M)", while no generation and an empty member give just "A.B".
		Object obj = super.prepareDataValue(col, line, row);
		String val = obj != null ? obj.toString() : null;
		if (row != null && row.length > DATASET_NAME_COLUMN) {
			val = row[DATASET_NAME_COLUMN];
			String generationNumber = row[DATASET_GENERATION_NUMBER_COLUMN];
			// The generation is appended with no space and the member with a leading space. Null
			// or empty values add nothing.
			generationNumber = (generationNumber != null && !generationNumber.isEmpty())
					? "(" + generationNumber + ")" : "";
			String datasetMemberName = StringUtils.empty2null(row[DATASET_MEMBER_NAME_COLUMN]);
			datasetMemberName = datasetMemberName != null ? " (" + datasetMemberName + ")" : "";

			val = val + generationNumber + datasetMemberName;
		}
		return val;
	}
	

	protected Map<String, Object> prepareContextData(IStructuredSelection selection) {
		Map<String, Object> data = new HashMap<String, Object>();
		List<EZObjectType> inputs = new ArrayList<EZObjectType>();
		String datasetId = null;
		String datasetName = null;
		String generationNumber = null;
		String datasetMemberName = null;

		Iterator it = selection.iterator();
		while (it.hasNext()) {
			String[] row = (String[]) it.next();
			if (row == null) {
				continue;
			}
			datasetId = row[DATASET_ID_COLUMN];
			// A null ID stays null instead of being parsed; any non-numeric text would throw
			// NumberFormatException.
			Integer dsID = datasetId != null ? Integer.valueOf(datasetId) : null;
			datasetName = row[DATASET_NAME_COLUMN];
			generationNumber = row[DATASET_GENERATION_NUMBER_COLUMN];
			// For the segment, a missing member becomes an empty string, whereas the label and
			// properties paths turn an empty member into null.
			datasetMemberName = StringUtils.null2empty(row[DATASET_MEMBER_NAME_COLUMN]);
			// create input type

			EZSourceDataset dataset = new EZSourceDataset();
			String isLib = row[DATASET_ISLIB];
			String isCICS = row[DATASET_ISCICS];
			// Only the exact string "1" makes a flag true; null or "0" give false.
			dataset.addProperty("holds the load modules of the program to be executed in the JCL",
					"1".equals(isLib));
			dataset.addProperty("dataset from File Control Table, FCT",
					"1".equals(isCICS));
			inputs.add(dataset);

			// set EZEntityID
			EZSourceDatasetIDSg datasetSg = new EZSourceDatasetIDSg(datasetName, dsID, datasetMemberName,
					StringUtils.parseInt(generationNumber));
			// The segment is built from name, ID, member and parsed generation and is flagged
			// incomplete. It is then stored both in the entity ID, after the project segment, and
			// as a property on the input.
			datasetSg.setIncompleteSegment(true);
			EZEntityID entityId = new EZEntityID();
			entityId.addSegment(new EZSourceProjectIDSg(pi));
			entityId.addSegment(datasetSg);

			dataset.setName(datasetName);
			dataset.setEntID(entityId);
			dataset.addProperty("mainframe resource id sg", datasetSg);
		}

		// The map holds only this entry, even when no row was usable.
		data.put("ANALYSIS_TYPE_INPUTS", inputs);
		return data;
	}

	protected StructuredSelection prepareSelection4Properties(IStructuredSelection selection) {
		String datasetName = null;
		String generationNumber = null;
		String datasetMemberName = null;
		String isCICS = null;
		Iterator it = selection.iterator();
		while (it.hasNext()) {
			String[] row = (String[]) it.next();
			if (row == null) {
				continue;
			}
			// Only the first non-null row is read; the break below ends the loop.
			datasetName = row[DATASET_NAME_COLUMN];
			generationNumber = row[DATASET_GENERATION_NUMBER_COLUMN];
			datasetMemberName = StringUtils.empty2null(row[DATASET_MEMBER_NAME_COLUMN]);
			isCICS = row[DATASET_ISCICS];
			break;
		}

		if (datasetName != null) {
			MainframeGenericNode node = new MainframeGenericNode();
			node.addRow(new String[] { Messages.getString(DatasetPaginatedHandler.class, "properties.name.label"),
					datasetName });
			// The generation and member rows are added even when their value is null, while the
			// dataset type row appears only for CICS rows.
			node.addRow(
					new String[] { Messages.getString(DatasetPaginatedHandler.class, "properties.generationNumber.label"),
							generationNumber });
			node.addRow(new String[] {
					Messages.getString(DatasetPaginatedHandler.class, "properties.datasetMemberName.label"),
					datasetMemberName });
				if ("1".equals(isCICS)) {
					node.addRow(new String[] {
							Messages.getString(DatasetPaginatedHandler.class, "properties.datasettype.label"), "CICS" });
				}
			EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);
			EZEntityID entID = new EZEntityID();
			entID.addSegment(sg);
			return new StructuredSelection(entID);
		}
		// Reached only when every selected row was null or the selection was empty.
		return super.prepareSelection4Properties(selection);
	}
	
	/**
	 * Other preference keys are ignored. On this key, the unchanged current filter is passed back
	 * to setFilter with true, so later queries pick the newly chosen variant.
	 */
	private IPropertyChangeListener tempDatasetsListener = new IPropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent event) {
				String property = event.getProperty();
				if ("displayTemporaryDatasets".equals(property)) {
					setFilter(getFilter(), true);
				}
			
		}
	};
	@Override
	protected void onClose() {
		// Without this removal, the preference store would keep calling the listener and holding
		// this handler after close.
		PreferenceUtils.getPreferenceStore().removePropertyChangeListener(tempDatasetsListener);
	}
	
	@Override
	public String getFilterTooltipText() {
		return Messages.getString(DatasetPaginatedHandler.class, "filter.textbox.tooltip");
	}
}
