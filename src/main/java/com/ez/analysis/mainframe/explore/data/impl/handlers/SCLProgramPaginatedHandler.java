/*
 * Serves a paged table of programs of type 13, each joined to the type-19 entries whose Ancestor
 * equals the program's alias name. One query text, with an optional name filter, drives both the
 * page fetch and the row count. Table rows hold the selected columns from cell 2 onward, in select
 * order: program name, program id, path, procedure name, procedure id. The double-click, context
 * and properties methods all read that layout.
 */
package com.ez.analysis.mainframe.explore.data.impl.handlers;

import com.ez.analysis.mainframe.explore.data.ICounterRunnable;
import com.ez.analysis.mainframe.explore.data.IPagedRunnable;
import com.ez.analysis.mainframe.explore.data.ISQLFilter;
import com.ez.analysis.mainframe.explore.data.impl.CounterRunnable;
import com.ez.analysis.mainframe.explore.data.impl.PagedRunnable;
import com.ez.analysis.mainframe.explore.internal.Messages;
import com.ez.analysis.mainframe.explore.properties.MainframeGenericNode;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.data.utils.Utils;
import com.ez.mainframe.generator.EZObjectTypeGeneratorForMainframe;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.ez.workspace.model.segments.EZSourceProgramIDSg;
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

/**
 * This class handles the SCL procedure nodes from Tree
 */
public class SCLProgramPaginatedHandler extends ProgramPaginatedHandler {

  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of ExampleCo\n5737-B16\n\u00a9 Copyright ExampleCo Inc. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with ExampleCo Inc.\n\n";

  protected String baseQuery = new StringBuilder()
      .append("select progAl.AliasName as ProgramName, pgms.ProgramID, Paths.PathStr, proct.AliasName as procName, proct.ProgramID as procid\n")
      .append("\t\t\tFROM         Programs as pgms  inner join ProgramAliases progAl on progAl.programid = pgms.ProgramId and progAl.AliasType = 0 \n")
      .append("\t\t\t\t\tleft JOIN Occurrences ON pgms.OccurID = Occurrences.OccurID and (pgms.OccurID <> 0)\n")
      .append("\t\t\t             left JOIN  Paths ON Occurrences.PathID = Paths.PathID\n")
      .append("\t\t\t             left join ( select AliasName, procs.ProgramID, ProgramTypeID, Ancestor from Programs as procs ")
      .append("\t\t\t\t\t\t\t\tinner join ProgramAliases procAl on procAl.programid = procs.ProgramId and procAl.AliasType = 0 ")
      .append(") proct\t\t\ton proct.Ancestor = progAl.AliasName and proct.ProgramTypeID = 19\n\t\t\tWHERE  pgms.ProgramTypeID = 13 @1@")
      .toString();

  /**
   * Type 13 is the same type that the WHERE clause selects. The inherited acceptAnnotations flag
   * is switched off here.
   */
  public SCLProgramPaginatedHandler(ProjectInfo pi, String projectName) {
    super(pi, projectName, 13);
    acceptAnnotations = false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected IPagedRunnable newPagedRunnable(ISQLFilter filter, int start,
      int end) {
    String query = prepare(baseQuery, getParamObject(filter));
    // Pages are ordered and cut by program alias name, so the rows of one program stay next to
    // each other.
    query = paginate(query, "progAl.AliasName", start, end, filter);
    return new PagedRunnable(query);
  }

  /**
   * Counts the rows of the paged query, one per program and procedure.
   */
  @Override
  protected ICounterRunnable newCounterRunnable(ISQLFilter filter) {
    // Wrapping the whole prepared query in a derived table counts joined rows, not programs, so
    // the count matches paging: a program with two matching entries counts 2, and one with none
    // counts 1.
    return new CounterRunnable("select count(*) from (" + prepare(baseQuery, getParamObject(filter)) + ") as c",
        new String[] { "1", Messages.getString(ProgramPaginatedHandler.class, "noData.message", new String[] { name }) });
  }

  private Object[][] getParamObject(ISQLFilter filter) {
    String like = filter == null ? "" : filter.getLikeExpression();
    // A null filter or an empty like expression adds no clause. Otherwise the expression follows
    // the column name with no space, so it must bring its own leading space: " like 'PAY%'" gives
    // "and progAl.AliasName like 'PAY%'".
    return new Object[][] { { 2, like.isEmpty() ? ""
        : new StringBuilder("and progAl.AliasName").append(like).toString() } };
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void handleDoubleClick(NatTable natTable, NatEventData eventData,
      int rowNumber, String[] rowObject) {
    String path = null;
    String type = null;
    // Rows shorter than six cells leave the path null and go to the no-source report. Cell 4 is
    // also null when the left join found no Paths row.
    if (rowObject.length >= 6) {
      path = rowObject[4];
      // for SCL Procedure case, the type is fixed
      type = "13";
    }
    if (path != null) {
      openEditor(type, path, null, pi.getName());
    } else {
      reportNoSource(Messages.getString(SCLProgramPaginatedHandler.class,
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
    String programId = null;
    String programName = null;
    String programTypeID = null;
    String ancestor = null;
    String ancestorID = null;
    String path = null;
    // Builds one input for each non-null row, in selection order, and an empty selection gives an
    // empty list. The variables are overwritten on each pass.
    for (Iterator<?> it = sel.iterator(); it.hasNext();) {
      String[] cells = (String[]) it.next();
      if (cells == null) {
        continue;
      }
      // get program from index of proc from rowObject
      programId = Utils.filterNullValue(cells[6]);
      // Cells 5 and 6 are the procedure's name and id, and cells 2 to 4 are the owning program's
      // name, id and path. Every input gets type 19, whatever the row holds.
      programName = cells[5];
      programTypeID = "19";
      ancestor = cells[2];
      ancestorID = cells[3];
      path = cells[4];

      // create program type
      EZObjectType inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe
          .getInstanceGenerator().createInstance(
              Integer.valueOf(programTypeID));
      inputs.add(inputType);
      // occur is true only when the program path is non-empty.
      Boolean occur = path != null && !path.isEmpty();
      // A missing procedure name becomes "" and a missing id becomes -1. ancestorID is parsed with
      // no check, so a null or non-numeric cell 3 throws NumberFormatException.
      EZSourceProgramIDSg prgSg = new EZSourceProgramIDSg(programName != null
          ? programName : "", programId != null ? Integer.parseInt(programId)
          : -1, Integer.parseInt(programTypeID), ancestor,
          Integer.parseInt(ancestorID), occur);
      inputType.addProperty("program occur", occur);
      {
        EZEntityID entityId = new EZEntityID();
        entityId.addSegment(new EZSourceProjectIDSg(pi));
        entityId.addSegment(prgSg);
        inputType.setEntID(entityId);
        inputType.setName(programName);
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
    String prgPath = null;
    String programName = null;
    String ancestor = null;
    // Only the first non-null row is used. With no such row, the name and procedure rows get nulls
    // and the path row gets "".
    for (Iterator<?> it = ssel.iterator(); it.hasNext();) {
      String[] cells = (String[]) it.next();
      if (cells != null) {
        prgPath = cells[4];
        programName = cells[5];
        ancestor = cells[2];
        break;
      }
    }
    MainframeGenericNode node = new MainframeGenericNode();
    // The name row shows the owning program from cell 2, not the procedure.
    node.addRow(new String[] {
        Messages.getString(SCLProgramPaginatedHandler.class,
            "properties.name.label"), ancestor });
    node.addRow(new String[] {
        Messages.getString(SCLProgramPaginatedHandler.class,
            "properties.procedure.label"), programName });
    node.addRow(new String[] {
        Messages.getString(SCLProgramPaginatedHandler.class,
            "properties.path.label"), prgPath != null ? prgPath : "" });
    // The node becomes the only segment of a new entity id, so the properties view gets one
    // element.
    EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);
    EZEntityID entID = new EZEntityID();
    entID.addSegment(sg);
    return new StructuredSelection(entID);
  }
}
