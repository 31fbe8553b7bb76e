/*
 * Serves a paged table of SQL tables. Each page and the count start from SqlTables left joined to
 * its occurrence, plus a dead-code join when the inherited prefDC preference is on. The page query
 * also joins path and program. A filter adds a name condition, and its onlyDC flag turns the
 * dead-code join from left to inner. Rows hold the selected columns from cell 2 onward, in select
 * order, and the double-click, context and properties methods read them that way.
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
import com.ez.workspace.model.segments.EZSourceSQLTableIDSg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;

/**
 * This class handles the SQL Tables nodes from Tree
 *
 */
public class SQLTablePaginatedHandler extends MFPaginatedHandler {

  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of ExampleCo\n5737-B16\n\u00a9 Copyright ExampleCo Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with ExampleCo Inc.\n\n";

  public SQLTablePaginatedHandler(ProjectInfo pi) {
    super(pi);
    // Under the cell-2-onward layout the five base columns fill cells 2 to 6, so cell 7 is where
    // relDeadCode lands when prefDC adds it.
    info.put("dcColumn", 7);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getColumnCount() {
    // tables has only 1 column
    return 1;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected IPagedRunnable newPagedRunnable(ISQLFilter filter, int start,
      int end) {
    // A null filter means no dead-code restriction.
    String baseQuery = getBaseQuery(filter == null ? false : filter.onlyDC());
    String query = prepare(baseQuery, getParamObject(filter));
    query = paginate(query, "SqlTables.TableName", start, end, filter);
    return new PagedRunnable(query);
  }

  /**
   * With prefDC off, the relDeadCode column and the dead-code join are both left out, so isDC has
   * no effect. With prefDC on, isDC true keeps only tables that the dead-code subquery matches.
   */
  private String getBaseQuery(boolean isDC) {
    String baseQuery = new StringBuilder(
        "SELECT     SqlTables.SqlTableID, SqlTables.TableName, Paths.PathStr, Programs.ProgramTypeId, Occurrences.StartRow\n")
        .append(prefDC ? ", p.UnreachablePara as relDeadCode" : "")
        .append("\n").append(
            "FROM         SqlTables left JOIN Occurrences \n")
        .append(
            "                             ON SqlTables.OccurID = Occurrences.OccurID and (SqlTables.OccurID <> 0) \n")
        .append(
            "             left JOIN Paths ON Occurrences.PathID = Paths.PathID")
        .append(
            "             left join Programs on programs.ProgramID = Occurrences.ProgID ")
        .append(getDCQueryPart(isDC)).append(" @1@").toString();
    return baseQuery;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected ICounterRunnable newCounterRunnable(ISQLFilter filter) {
    // Shares the name filter and the dead-code join with the page query but leaves out its Paths
    // and Programs joins.
    return new CounterRunnable(prepare(
        getCountQuery(filter == null ? false : filter.onlyDC()),
        getParamObject(filter)), new String[] { "1",
        Messages.getString(SQLTablePaginatedHandler.class, "noData.message") });
  }

  private String getCountQuery(boolean isDC) {
    String countQuery = new StringBuilder(
        "SELECT count(SqlTables.SqlTableID) \n")
        .append(
            "FROM         SqlTables left JOIN Occurrences \n")
        .append(
            "                             ON SqlTables.OccurID = Occurrences.OccurID and (SqlTables.OccurID <> 0) \n")
        .append(
            getDCQueryPart(isDC))
        .append(" @1@")
        .toString();
    return countQuery;
  }

  private String getDCQueryPart(boolean isDC) {
    // The subquery lists the ResourceID values of resource type 1 that are referenced from
    // statements in paragraphs with UnreachablePara = -1. Because UnreachablePara is fixed,
    // DISTINCT leaves at most one row per resource, so the join does not repeat a table. Both
    // replace calls apply to the last literal, which holds both markers.
    String s1 = " join (Select DISTINCT ResourceID, UnreachablePara from StatementReference \r\n"
        + "\tinner join  OccurrencesStmt oc_stmt on oc_stmt.OccurID = StatementReference.OccurID\r\n"
        + "\tinner join Paragraphs on UnreachablePara = -1 and Paragraphs.ParaID = oc_stmt.ParaID \r\n"
        + "\twhere StatementReference.ResourceType = MARKER_1 ) as p on p.ResourceID = MARKER_2\n"
            .replace(MARKER_1, "1").replace(MARKER_2, "SqlTables.SqlTableID");
    // Example: with prefDC on and isDC true this gives " inner join (Select DISTINCT ...) as p on
    // p.ResourceID = SqlTables.SqlTableID", and isDC false gives the same text with " left".
    return prefDC ?
        new StringBuilder(isDC ? " inner" : " left").append(s1).toString()
        : "";
  }

  private Object[][] getParamObject(ISQLFilter filter) {
    // The prefix starts with "where" because neither query has a WHERE clause of its own before
    // @1@.
    return getParamObjects(filter, " where SqlTables.TableName");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void handleDoubleClick(NatTable natTable, NatEventData eventData,
      int rowNumber, String[] rowObject) {
    String path = null;
    String type = null;
    int startRow = 0;
    // Rows need at least seven cells: cell 4 is the path, cell 5 is the ProgramTypeId passed as
    // the editor type, and cell 6 is StartRow.
    if (rowObject.length >= 7) {
      path = rowObject[4];
      type = rowObject[5];
    }
    if (path != null) {
      // StartRow is parsed only when a path exists, so a row with a path but a null or non-numeric
      // cell 6 throws NumberFormatException. The editor gets that one line position.
      startRow = Integer.parseInt(rowObject[6]);
      openEditor(type, path, new int[] { startRow }, pi.getName());
    } else {
      reportNoSource(Messages.getString(SQLTablePaginatedHandler.class,
          "noSource.type.name"), rowObject[1]);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected Map<String, Object> prepareContextData(IStructuredSelection sel) {
    Map<String, Object> result = new HashMap<String, Object>();
    List<EZObjectType> inputs = new ArrayList<EZObjectType>();
    String tableName = null;
    for (Iterator<?> it = sel.iterator(); it.hasNext();) {
      String[] cells = (String[]) it.next();
      if (cells == null) {
        continue;
      }
      // Cell 3 is TableName. The table segment is built from the name alone, so the id in cell 2
      // is not used.
      tableName = cells[3];
      // create sql table
      EZObjectType inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe
          .getInstanceGenerator().createInstance(Integer.valueOf(1),
              "EZ_OBJECT_TYPE_FOR_MAINFRAME_RESOURCE");
      inputs.add(inputType);
      // The same segment goes into the entity id after the project segment and is also stored as
      // the "mainframe resource id sg" property.
      EZSourceSQLTableIDSg tableSg = new EZSourceSQLTableIDSg(tableName);
      inputType.setName(tableName);
      {
        EZEntityID entityId = new EZEntityID();
        entityId.addSegment(new EZSourceProjectIDSg(pi));
        entityId.addSegment(tableSg);
        inputType.setEntID(entityId);
        inputType.addProperty("mainframe resource id sg", tableSg);
      }
    }
    result.put("ANALYSIS_TYPE_INPUTS", inputs);
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected StructuredSelection prepareSelection4Properties(
      IStructuredSelection ssel) {
    String tableName = null;
    String path = null;
    for (Iterator<?> it = ssel.iterator(); it.hasNext();) {
      String[] cells = (String[]) it.next();
      if (cells != null) {
        // Only the first non-null row's name and path are shown, and a missing path is shown as
        // "".
        tableName = cells[3];
        path = cells[4];
        break;
      }
    }
    MainframeGenericNode node = new MainframeGenericNode();
    node.addRow(new String[] {
        Messages.getString(SQLTablePaginatedHandler.class,
            "properties.name.label"), tableName });
    node.addRow(new String[] {
        Messages.getString(SQLTablePaginatedHandler.class,
            "properties.path.label"), path != null ? path : "" });
    EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);
    EZEntityID entID = new EZEntityID();
    entID.addSegment(sg);
    return new StructuredSelection(entID);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean acceptDeadCode() {
    // Returns true on every call, with no condition.
    return true;
  }
}
