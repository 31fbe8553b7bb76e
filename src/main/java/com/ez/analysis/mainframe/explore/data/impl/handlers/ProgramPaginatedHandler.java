/*
 * Lists programs whose type IDs are given at construction, naming each one by its type-0 alias,
 * for a paged table with optional annotation and dead-code data. getBaseQuery and getCountQuery
 * build SQL from shared fragments. prepare fills their @ markers with the type list and name
 * restriction from getParamObject, and prepareAnnBaseQuery puts the same type list into the
 * annotation query. When the displayDeadCode preference is on, a dead-code join adds a relDeadCode
 * column and, under filter.onlyDC(), keeps only the matching programs. Selected rows become
 * editor, analysis or properties inputs.
 */
package com.ez.analysis.mainframe.explore.data.impl.handlers;

import com.ez.analysis.mainframe.explore.data.ICounterRunnable;
import com.ez.analysis.mainframe.explore.data.IPagedRunnable;
import com.ez.analysis.mainframe.explore.data.ISQLFilter;
import com.ez.analysis.mainframe.explore.data.impl.AnnPagedRunnable;
import com.ez.analysis.mainframe.explore.data.impl.AnnotatedCounterRunnable;
import com.ez.analysis.mainframe.explore.data.impl.CounterRunnable;
import com.ez.analysis.mainframe.explore.internal.Messages;
import com.ez.analysis.mainframe.explore.properties.MainframeGenericNode;
import com.ez.ezsource.connection.ServerType;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.data.utils.Utils;
import com.ez.mainframe.generator.EZObjectTypeGeneratorForMainframe;
import com.ez.mainframe.gui.preferences.PreferenceUtils;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.ez.workspace.model.segments.EZSourceProgramIDSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.nebula.widgets.nattable.ui.menu.IMenuItemProvider;
import org.eclipse.nebula.widgets.nattable.ui.menu.MenuItemProviders;
import org.eclipse.nebula.widgets.nattable.util.GUIHelper;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProgramPaginatedHandler extends AnnotatedPaginatedHandler {
	
	private static final Logger L = LoggerFactory.getLogger(ProgramPaginatedHandler.class);
	
	/**
	 * These type IDs are joined with commas into the SQL. At least one is needed, because
	 * deleteCharAt in prepareAnnBaseQuery throws StringIndexOutOfBoundsException on an empty
	 * builder.
	 */
	protected int[] 		programTypes;
	protected String		name; 
	/**
	 * Appended to annBaseQ in the constructor and replaced with the type list in
	 * prepareAnnBaseQuery. replaceAll reads it as a regex, which matches it literally.
	 */
	private static final String PRG_TYPE_MARKER = "prg_type_marker";
	
	private String whereAnnCondition	= " @1@ ";
	/**
	 * Only aliases of type 0 are inner joined, so a program without one is not listed. Occurrences
	 * is joined only when OccurID is non-zero, so a program with OccurID 0 gets a null occurrence
	 * and, through Paths, a null path.
	 */
	private String fromPart 	= "FROM  Programs \n inner join ProgramAliases on ProgramAliases.programid = Programs.ProgramId and ProgramAliases.AliasType = 0  left JOIN Occurrences ON Programs.OccurID = Occurrences.OccurID and (Programs.OccurID <> 0)\n";
	private String wherePart 	= "WHERE  (Programs.ProgramTypeID in (@1@)) @2@";

	/**
	 * Read once per handler instance, so a later preference change affects only handlers created
	 * afterwards.
	 */
	private boolean prefDC = PreferenceUtils.getPreferenceStore().getBoolean("displayDeadCode");
	
	public ProgramPaginatedHandler(ProjectInfo pi, String name, int ...programType) {
		super(pi);
		this.programTypes = programType;
		this.name = name;
		
		// These row indexes follow the base query's columns from index 2: ProgramID 2, ProgramName
		// 3, PathStr 4, ProgramTypeID 5, Ancestor 6 and hasAnn 7, plus relDeadCode 8 when prefDC
		// is on.
		resIdColumn = 2;
		annotationcolum = 7;
		pathColumn = 4;
		resType = 5;
		
		init();
		// Appended after init() runs, so the type condition extends the annotation query as init()
		// leaves it.
		annBaseQ = annBaseQ + " and det.progType in (" + PRG_TYPE_MARKER + ")";
	
	}

	@Override
	protected IPagedRunnable  newPagedRunnable(ISQLFilter filter, int start, int end) {
    	boolean annDBAvailable = isAnnDbAvailable();
		
		// paginate runs while the @ markers are still unfilled, and prepare fills them later with
		// paramObject.
		String query = getBaseQuery(filter!=null && filter.onlyDC());
		query = paginate (query, "ProgramAliases.AliasName", start, end, filter);
		L.trace("{}",query);
		String qAnn = null;
		if (annDBAvailable) {
			qAnn = prepareAnnBaseQuery(annDBAvailable, ANN_RESID_COLUMN) + whereAnnCondition;
			qAnn = prepare(qAnn, getParamObjects(filter, ANN_DETAIL_RES_NAME_RESTRICT));
		}
		Object[][] paramObject = getParamObject(filter);

		boolean onlyAnn = annDBAvailable && filter != null && filter.considerAnnotations();

		// In annotation-only mode, the alias LIKE restriction in slot 1 is replaced by a subquery
		// on the engine-specific numeric_param_temp table, which limits programs by ID. The name
		// filter still reaches qAnn through ANN_DETAIL_RES_NAME_RESTRICT.
		if (onlyAnn) {
			Integer dbEngineInt = (Integer)pi.getInfo().get("dbEngine");
			ServerType dbEngine = ServerType.findByValue(dbEngineInt);
			paramObject[1] = new Object[]{0, " and Programs.ProgramId in (select * from " + Utils.getTempTableName(dbEngine, "numeric_param_temp") + ")" };
		} 
		
		query = prepare(query, paramObject);
		
		return new AnnPagedRunnable(query, qAnn, onlyAnn, annotationcolum);

	}

	/**
	 * hasAnn is an empty placeholder at row index 7 for annotationcolum. The dead-code join sits
	 * between the FROM joins and wherePart, so its alias p is in scope for relDeadCode.
	 */
	private String getBaseQuery (boolean isDC) {
		String ret = "select Programs.ProgramID, ProgramAliases.AliasName as ProgramName, Paths.PathStr, Programs.ProgramTypeID, Programs.Ancestor , '' as hasAnn"
				+ (prefDC ? ", p.UnreachablePara as relDeadCode" : "") + "\n"
				+ fromPart +
		" left JOIN  Paths ON Occurrences.PathID = Paths.PathID\n"
		+ getDCQueryPart (isDC)
		+ wherePart;
		return ret;
	}
	
	private String getCountQuery (boolean countInPrjRepo, boolean annDBAvailable, boolean isDC) {
		String q = "";
		// The repository count leaves out the Paths join and the listed columns but keeps
		// fromPart, the dead-code join and wherePart. Otherwise the annotation count query gets
		// the same @1@ name condition as the paged annotation query.
		if (countInPrjRepo) {
			q = "select count(Programs.ProgramID) " +
				fromPart 
				+ getDCQueryPart (isDC)
				+ wherePart;
		} else {
			q = prepareAnnBaseQuery(annDBAvailable, ANN_COUNT_RES_COLUMN) + whereAnnCondition;
		}
		return q;
	}
	
	/**
	 * The subquery picks distinct resource IDs from StatementReference rows with ResourceType 5
	 * whose statements lie in paragraphs with UnreachablePara = -1. s1 begins with " join", so
	 * with prefDC on and isDC true the result is " inner join (Select ...) as p on p.ResourceID =
	 * Programs.ProgramId", which keeps only the matching programs. With isDC false it becomes a
	 * left join that keeps every program, with relDeadCode null where none match. With prefDC off
	 * it returns an empty string, and isDC has no effect.
	 */
	private String getDCQueryPart (boolean isDC) {
		String s1 = " join (Select DISTINCT ResourceID, UnreachablePara from StatementReference \r\n" 
				+ "	inner join  OccurrencesStmt oc_stmt on oc_stmt.OccurID = StatementReference.OccurID\r\n"
				+ "	inner join Paragraphs on UnreachablePara = -1 and Paragraphs.ParaID = oc_stmt.ParaID \r\n"
				+ "	where StatementReference.ResourceType = MARKER_1 ) as p on p.ResourceID = MARKER_2\n"; 
		String ret = s1.replace(MARKER_1, "5").replace(MARKER_2, "Programs.ProgramId");
		
		return prefDC ? ((isDC ? " inner" : " left") + ret) : ""; 
	}

	@Override
	protected String prepareAnnBaseQuery(boolean annDBAvailable, String annReplacement) {
		String q = super.prepareAnnBaseQuery(annDBAvailable, annReplacement);
		StringBuilder replacement = new StringBuilder();
		for (int i = 0; i < programTypes.length; i++) {
			replacement.append (programTypes[i]);
			replacement.append(",");
		}
		// For programTypes {1, 3} the builder holds "1,3,", and deleting the last character leaves
		// "1,3" for the marker.
		replacement.deleteCharAt(replacement.length()-1);
		q = q.replaceAll (PRG_TYPE_MARKER, replacement.toString());
		return q;
	}

	@Override
	protected ICounterRunnable newCounterRunnable(ISQLFilter filter) {
    	boolean annDBAvailable = isAnnDbAvailable();
    	// This choice decides between counting Programs rows directly and counting through the
    	// annotation query. The parameters, the runnable type and the extra project-name query
    	// parameter all follow from it.
    	boolean countInPrjRepo = countInPrjRepo(filter, annDBAvailable);
		String query = getCountQuery(countInPrjRepo, annDBAvailable, filter!=null && filter.onlyDC());
		
		if (countInPrjRepo) {
			query = prepare(query, getParamObject(filter));
		} else {
			query = prepare(query, getParamObjects(filter, ANN_DETAIL_RES_NAME_RESTRICT));
		}
		L.trace("{}",query);
		String[] noDataRow = new String[] {"1", Messages.getString(ProgramPaginatedHandler.class, "noData.message",new String[] {name} )};
		CounterRunnable cr = null;
		if (countInPrjRepo) {
			cr = new CounterRunnable(query, noDataRow);
		} else {
			cr = new AnnotatedCounterRunnable(query, noDataRow);
			cr.setQueryParams(new Object[] { pi.getName() });
		}

		return cr;
	}
	
	private Object[][] getParamObject(ISQLFilter filter) {
		String like = filter==null?"":filter.getLikeExpression();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < programTypes.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(programTypes[i]);
		}
		String pTypes = sb.toString();
		
		return new Object[][] { 	{ 2, pTypes},
									{ 2, like.isEmpty() ? "" : "and UPPER(ProgramAliases.AliasName) " + like} 
		};	
		
	}

	@Override
	public int getColumnCount() {
		return 1;
	}
	

	@Override
	public IMenuItemProvider contributeContextMenu() {
		IMenuItemProvider menuItemProvider = new IMenuItemProvider() {
			@Override
			public void addMenuItem(final NatTable natTable, final Menu popupMenu) {
				MenuItem menuItem = new MenuItem(popupMenu, SWT.PUSH);
				menuItem.setText(Messages.getString(
						ProgramPaginatedHandler.class, "viewSource.menuItem"));
				menuItem.setImage(GUIHelper.getImage("hide_column"));
				menuItem.setEnabled(true);
				menuItem.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent event) {
						L.debug("event for viewsource: {}",event);
						NatEventData eventData = MenuItemProviders
								.getNatEventData(event);
						int row = eventData.getRowPosition();
						L.debug("go to source for program type: {}!",programTypes);
						L.debug("{}",Arrays.asList(getRowObject(row)));
					}
				});
			}
		};
		return menuItemProvider;
	}

	/**
	 * The path and program type come from rowObject[4] and rowObject[5], so the editor is picked
	 * by that row's own program type. A row shorter than six entries, or with a null path, is
	 * reported as having no source and is named by rowObject[1].
	 */
	@Override
	public void handleDoubleClick(NatTable natTable,
			NatEventData eventData, int row, String[] rowObject) {

		String path = null;
		String programType = null;
		if (rowObject.length >= 6) {
			path = rowObject[4];
			programType = rowObject[5];
		}
		if (path != null) {
			openEditor (programType, path, null, pi.getName());
		} else {
			reportNoSource(Messages.getString(ProgramPaginatedHandler.class,
					"noSource.type"),
					rowObject[1]);
		}

	}
	
	/**
	 * Each non-null row yields one EZObjectType, created from its program type ID, with an entity
	 * ID made of the project segment plus a program segment. occur is true only for a non-null,
	 * non-empty path and is stored both in the segment and as the "program occur" property.
	 * ProgramID and ProgramTypeID go through Integer.parseInt, so null or non-numeric values throw
	 * NumberFormatException.
	 */
	@Override
	protected Map<String, Object> prepareContextData(IStructuredSelection selection) {
		Map<String, Object> data = new HashMap<>();
		List<EZObjectType> inputs = new ArrayList<EZObjectType>();
		String programId = null;
		String programName = null;
		String programTypeID = null;
		String ancestor = null;

		String prgPath = null;
		for (Iterator it = selection.iterator(); it.hasNext();) {
			String row[] = (String[]) it.next();

			if (row == null) {
				continue;
			}

			programId = row[2];
			programName = row[3];
			prgPath = row[4];
			programTypeID = row[5];
			ancestor = row[6];
			EZObjectType inputType = (EZObjectType)EZObjectTypeGeneratorForMainframe.getInstanceGenerator().
					createInstance(Integer.parseInt(programTypeID));

			inputs.add(inputType);
			
			Boolean occur = prgPath != null && !prgPath.isEmpty();
			EZSourceProgramIDSg prgSg = new EZSourceProgramIDSg(programName, Integer.parseInt(programId), Integer.parseInt(programTypeID), 
					ancestor, null, occur);
					prgSg.setPath(prgPath);			
			inputType.addProperty("program occur", occur);
			EZEntityID entityId = new EZEntityID();

			entityId.addSegment(new EZSourceProjectIDSg(pi));
			entityId.addSegment(prgSg);
			inputType.setEntID(entityId);	
			inputType.setName(programName);
		}

		data.put("ANALYSIS_TYPE_INPUTS", inputs);
		return data;
	}
	
	/**
	 * Only the first non-null row is taken. The inherited method is never used here, so when there
	 * is no such row the name and type ID passed on stay null.
	 */
	@Override
	protected StructuredSelection prepareSelection4Properties(IStructuredSelection selection) {
		String prgPath = null;
		String programName = null;
		String programTypeID = null;
		for (Iterator it = selection.iterator(); it.hasNext();) {
			String row[] = (String[]) it.next();

			if (row == null) {
				continue;
			}

			programName = row[3];
			prgPath = row[4];
			programTypeID = row[5];
			// only first selected row
			break;
		}
		MainframeGenericNode node = new MainframeGenericNode();
		node.addRow(new String[] {Messages.getString(ProgramPaginatedHandler.class, "properties.name.text"), programName});
		node.addRow(new String[] {Messages.getString(ProgramPaginatedHandler.class, "properties.path.text"), prgPath != null ? prgPath : ""});
		node.addRow(new String[] {Messages.getString(ProgramPaginatedHandler.class, "properties.type.text"), Utils.getPrgType(programTypeID)});
		EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg (node);
		EZEntityID entID = new EZEntityID();
		entID.addSegment(sg);
		
		return new StructuredSelection(entID);
	}

	@Override
	public boolean acceptDeadCode() {
		return true;
	}
}
