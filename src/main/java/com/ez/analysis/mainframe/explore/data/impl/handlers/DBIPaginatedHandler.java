/*
 * Supplies a paged list of the resources whose ResourceType is 190, sorted by name, and turns
 * selected rows into analysis inputs or a properties node. The base query and the count query
 * share the @1@ marker, and both are passed the same name filter from getParamObject through the
 * inherited prepare. The paged query is then cut to the requested row window, ordered by
 * Resources.Name. Selected rows are String arrays whose first entry is the line number, and the id
 * and name are read at indices 2 and 3.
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
import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.generator.EZObjectTypeGeneratorForMainframe;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.EZSourceDBIIDSg;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
   * This class is responsible with populating in paginated mode, on demand and
   * by sorting/filtering criteria specified by user, the data for the DBI's.
   */
public class DBIPaginatedHandler extends MFPaginatedHandler {

   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Software\n"
         + "5737-B16\n"
         + "© Copyright Northwind Software 2003, 2016.\n"
         + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
         + "restricted by GSA ADP Schedule Contract with Northwind Software.\n\n";

   public DBIPaginatedHandler (ProjectInfo pi) {
      super (pi);
   }

   @Override
   public int getColumnCount () {
      return 1;
   }

   private String baseQuery = "select Resources.ResourceID, Resources.Name from Resources where ResourceType = 190 @1@";

   private String countQuery = "select count(Resources.ResourceID) from Resources where ResourceType = 190 @1@";

   @Override
   public AnalysisType getOperationType () {
      return AnalysisType.DBI_USAGE_ACTION;
   }

   @Override
   protected IPagedRunnable newPagedRunnable (ISQLFilter filter, int queryStart, int queryEnd) {
      // The placeholders are replaced before paginate runs, so the queryStart to queryEnd window
      // is taken from the filtered rows sorted by Resources.Name.
      String query = prepare (baseQuery, getParamObject (filter));
      query = paginate (query, "Resources.Name", queryStart, queryEnd, filter);

      return new PagedRunnable (query);
   }

   @Override
   protected ICounterRunnable newCounterRunnable (ISQLFilter filter) {
      // The count query gets the same filter fragment as the paged query, so the total agrees with
      // the rows a page can show. The localized no-data message is passed along with it.
      return new CounterRunnable (prepare (countQuery, getParamObject (filter)), new String[] { "1",
         Messages.getString (DBIPaginatedHandler.class, "noData.message") });
   }

   private Object[][] getParamObject (ISQLFilter filter) {
      // The user's filter text is matched against Resources.Name, and the fragment begins with "
      // and " so it can follow the ResourceType condition.
      return getParamObjects (filter, " and Resources.Name");
   }

   @Override
   protected Map<String, Object> prepareContextData (IStructuredSelection selection) {

      Map<String, Object> data = new HashMap<> ();

      List<EZObjectType> inputs = new ArrayList<EZObjectType> ();

      String dbiName = null;

      Integer dbiID = null;

      // Each non-null selected row yields one input. After the loop, dbiID and dbiName hold only
      // the last row's values.
      for (Iterator<?> iter = selection.iterator (); iter.hasNext();) {

         String[] row = (String[]) iter.next ();

         if (row == null) {
            continue;
         }

         // Integer.valueOf throws NumberFormatException when the cell is not numeric, and that
         // ends the whole context build.
         dbiID = Integer.valueOf (row[2]); // row[0] is the line number

         dbiName = row[3];

         EZObjectType inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator ()
               .createInstance (Integer.valueOf (190), "EZ_OBJECT_TYPE_FOR_MAINFRAME_RESOURCE");

         inputs.add (inputType);

         EZSourceDBIIDSg tableSg = new EZSourceDBIIDSg (dbiID, dbiName);

         inputType.setName (dbiName);
         EZEntityID entityId = new EZEntityID ();
         // The entity id is the project segment followed by the DBI segment. The same DBI segment
         // is also stored on the input as a property.
         entityId.addSegment (new EZSourceProjectIDSg (pi));
         entityId.addSegment (tableSg);

         inputType.setEntID (entityId);
         inputType.addProperty ("mainframe resource id sg", tableSg);
      }

      data.put ("ANALYSIS_TYPE_INPUTS", inputs);

      return data;
   }

   @Override
   protected StructuredSelection prepareSelection4Properties (IStructuredSelection selection) {

      String dbiName = null;

      // Only the first non-null row is read. If the selection is empty or holds only nulls,
      // dbiName stays null and the node row is built with a null value.
      for (Iterator<?> iter = selection.iterator (); iter.hasNext();) {
         String[] row = (String[]) iter.next ();
         if (row == null) {
            continue;
         }

         dbiName = row[3]; // row[0] is the line number
         break; // we use first object to get data from
      }

      MainframeGenericNode node = new MainframeGenericNode ();
      node.addRow (new String[] { Messages.getString (DBIPaginatedHandler.class, "dbitable.name.label"), dbiName });

      EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg (node);

      EZEntityID entID = new EZEntityID ();
      entID.addSegment (sg);
      return new StructuredSelection (entID);
   }
}
