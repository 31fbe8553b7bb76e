/*
 * Lists DDCL elements page by page, optionally narrowed to one element type picked in a combo.
 * Each element is left-joined to the IDMSX cache table, so record and set elements carry a schema
 * name. A background initializer loads the type list into types. The combo gets those types from
 * createCustomArea if they are already loaded, and otherwise from the initializer's UI-thread
 * callback. Picking a type clears the current selection and installs a new DDCLFilter, which
 * getParamObject turns into SQL fragments shared by the paged and count queries. Selected rows,
 * offset by one for the line number, become analysis inputs, a properties node, or an editor
 * opened at the element's source lines.
 */
package com.ez.analysis.mainframe.explore.data.impl.handlers;

import com.ez.analysis.mainframe.explore.data.ICounterRunnable;
import com.ez.analysis.mainframe.explore.data.IPagedRunnable;
import com.ez.analysis.mainframe.explore.data.ISQLFilter;
import com.ez.analysis.mainframe.explore.data.impl.CounterRunnable;
import com.ez.analysis.mainframe.explore.data.impl.MFPaginatedHandlerWithFilterInBrackets;
import com.ez.analysis.mainframe.explore.data.impl.PagedRunnable;
import com.ez.analysis.mainframe.explore.data.impl.SQLFilter;
import com.ez.analysis.mainframe.explore.internal.Messages;
import com.ez.analysis.mainframe.explore.properties.MainframeGenericNode;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.id.EZSegment;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.data.utils.Utils;
import com.ez.mainframe.generator.EZObjectTypeGeneratorForMainframe;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.info.IMFProjectHandler;
import com.ez.mainframe.projects.info.IMFRunnable;
import com.ez.workspace.model.segments.EZSourceDDCLElementIDSg;
import com.ez.workspace.model.segments.EZSourceIDMSRecordIDSg;
import com.ez.workspace.model.segments.EZSourceIDMSSetIDSg;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DDCLElementsPaginatedHandler extends MFPaginatedHandlerWithFilterInBrackets {

   public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Software\n"
         + "5737-B16\n" + "© Copyright Northwind Software 2003, 2021.\n"
         + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
         + "restricted by GSA ADP Schedule Contract with Northwind Software.\n\n";

   private static final Logger L = LoggerFactory.getLogger (DDCLElementsPaginatedHandler.class);

   /**
    * This name is handed to both PagedRunnable and CounterRunnable together with their queries.
    */
   private static final String idmsxViewName = "EZViewer_IDMSX_View";

   private static final String idmsxCacheTableName = "cacheEZViewer_IDMSX_View";

   public DDCLElementsPaginatedHandler (ProjectInfo pi) {
      super (pi);
   }

   @Override
   public int getColumnCount () {
      return 1;
   }

   private String baseQuery = //
      "select DDCLElement.id, DDCLElement.Name, DDCLElement.DdsTypeId, DDCLDDsType.Name as TypeName,  Paths.PathStr, DDCLSourceInfo.StartRow, DDCLSourceInfo.EndRow, " + idmsxCacheTableName + ".SchemaName \n" +
      "   from DDCLElement \n" +
      "\t      inner join DDCLDdsType on DDCLDdsType.Id = DDCLElement.DdsTypeId\n" +
      "\t\tinner join DDCLSourceInfo on DDCLSourceInfo.Id = DDCLElement.SourceInfo\n" +
      "\t\tinner join Occurrences on Occurrences.ProgID = DDCLSourceInfo.ProgramId\n" +
      "\t\tinner join Paths on Occurrences.PathID = Paths.PathID\n" +
      "\t\tleft join " + idmsxCacheTableName + " on (DDCLElement.Name = " + idmsxCacheTableName + ".ElementName and (DDCLElement.DdsTypeId=3 OR DDCLElement.DdsTypeId=10))\n" +
      "   where IsLocal = 0 @1@ @2@ @3@";

   private String countQuery =  //
      "select count(DDCLElement.id)\n" +
      "   from DDCLElement @4@\n" +
      "\t\tleft join " + idmsxCacheTableName + " on (DDCLElement.Name = " + idmsxCacheTableName + ".ElementName and (DDCLElement.DdsTypeId=3 OR DDCLElement.DdsTypeId=10))\n" +
      "   where IsLocal = 0 @1@ @2@ @3@";
   
   // store DDCL types
   private String[][] types;
   
   /**
    * Stays null until createCustomArea runs, and newFilter resets it to null once the widget is
    * disposed. Index 0 holds the "no filter" item, followed by one item per loaded type.
    */
   private Combo elementTypeCombo;
   
   // preserve current selection
   int selected = -1;
   /**
    * selected is the combo index. selectedData is the type row stored under that index, or null
    * for index 0 and for -1, because no data is ever stored under the keys "0" or "-1".
    */
   String[] selectedData = null;

   @Override
   public void createCustomArea (Composite customArea) {
      // Lays out a label and a 200-pixel-wide drop-down in a row. The "no filter" item is added
      // first, so the types start at index 1.
      customArea.setLayout (new RowLayout ());
      Label l = new Label (customArea, SWT.NONE);
      l.setText (Messages.getString (DDCLElementsPaginatedHandler.class, "elementType.label"));

      elementTypeCombo = new Combo (customArea, SWT.DROP_DOWN);
      RowData gridData = new RowData ();
      gridData.width = 200;
      elementTypeCombo.setLayoutData (gridData);
      elementTypeCombo.add (Messages.getString (DDCLElementsPaginatedHandler.class, "elementType.noFilter"));
      addTypesToGui ();
      
      // Every pick in the combo rebuilds the filter. updateFilter is also called once right after
      // this, so the current combo choice takes effect as soon as the area exists.
      elementTypeCombo.addSelectionListener (new SelectionAdapter () {
         public void widgetSelected (SelectionEvent e) {
            updateFilter ();
         }
      });
      
      // apply the initial filter
      updateFilter ();
   }

   @Override
   protected IMFProjectHandler getProjectHandler () {
      // The connection service is looked up on each call and asked for the handler of the
      // inherited project field, with null as the second argument.
      IMFConnectionService service = (IMFConnectionService) ServiceUtils.getService (IMFConnectionService.class);
      IMFProjectHandler ph = service.getProjectHandler (project, null);
      return ph;
   }

   @Override
   protected IPagedRunnable newPagedRunnable (ISQLFilter filter, int start, int end) {
      String query = prepare (baseQuery, getParamObject (filter));
      // When one element name joins several cache rows, the secondary sort on SchemaName orders
      // those rows by schema.
      query = paginate (query, "DDCLElement.Name, " + idmsxCacheTableName + ".SchemaName", start, end, filter);
      
      return new PagedRunnable (query, idmsxViewName);
   }

   @Override
   protected ICounterRunnable newCounterRunnable (ISQLFilter filter) {
      String noData = Messages.getString (DDCLElementsPaginatedHandler.class, "noData.message");
      // The type-specific message is used only for a real type, because index 0 is "no filter".
      // For example, picking index 2 whose data is {"9", "X"} fills the message with "X".
      if (selected > 0 && selectedData != null) {
         noData = Messages.getString (DDCLElementsPaginatedHandler.class, "noData.elementType.message", new String[]{selectedData[1]});
      }
      
      return new CounterRunnable (prepare (countQuery, getParamObject (filter)), idmsxViewName, new String[] { "1", noData });
   }
   
   @Override
   public ISQLFilter newFilter (boolean ascending) {
      // use new instance of filter each time
      DDCLFilter newFilter = new DDCLFilter (ascending);
      
      // A disposed combo is treated as absent, so any filter built after the area is gone carries
      // no element type.
      if (elementTypeCombo != null && elementTypeCombo.isDisposed ()) {
         // drop the reference to the disposed widget
         elementTypeCombo = null;
      }
      
      if (elementTypeCombo != null) {
         // widget is there only when custom area added to GUI
         selected = elementTypeCombo.getSelectionIndex ();
         newFilter.elementType = (String[])elementTypeCombo.getData (selected + "");
         selectedData = newFilter.elementType;
      }
      
      return newFilter;
   }

   @Override
   protected IMFRunnable newInitializerRunnable() {
      // Results reach the combo only through Display.asyncExec, because SWT widgets may be touched
      // only from the UI thread.
      return new IMFRunnable () {
         @Override
         public void run (EZSourceConnection conn, IProgressMonitor monitor) {
            try {
               // Only ids above zero are loaded, sorted by name. Each row is {id, Name}, and
               // addTypesToGui reads the name at index 1.
               types = conn.executeSQL ("select id, Name from dDCLDDsType where id > 0 order by Name");
               if (types != null) {
                  // execute in the context of gui thread
                  Display.getDefault ().asyncExec (new Runnable () {
                     public void run () {
                        // the area may be gone, or may have got the types when it was built
                        if (elementTypeCombo != null && !elementTypeCombo.isDisposed () && elementTypeCombo.getItemCount () == 1) {
                           addTypesToGui ();
                        }
                     }
                  });
               }
            } catch (Throwable t) {
               // Any Throwable is logged and swallowed. The assignment to types never happens in
               // that case, so types keeps its earlier value.
               L.error ("could not get element types", t);
            }
         };
      };
   }
   
   /**
    * Must run on the UI thread with elementTypeCombo set, since it reads the combo directly. In
    * this code it is called only from createCustomArea and the combo listener.
    */
   private void updateFilter () {
      // reset the current selection
      Map <String,Object> emptyData = new HashMap<String,Object> () {
         {
            // An empty selection placed in the context data clears the rows that were selected
            // under the previous type.
            put ("selection", new StructuredSelection ());
         }
      };
      setContextData (emptyData);
      
      ISQLFilter filter = getFilter ();
      // With no current filter, nothing is installed. Otherwise the old sort order and UI text are
      // copied, and only the element type changes.
      if (filter != null) {
         
         DDCLFilter newFilter = new DDCLFilter (filter);
         selected = elementTypeCombo.getSelectionIndex ();
         newFilter.elementType = (String[])elementTypeCombo.getData (selected + "");
         selectedData = newFilter.elementType;
         
         setFilter (newFilter);
      }
   }

   /**
    * Called from createCustomArea, and on the UI thread once types are loaded if the combo has no types yet. Entry i of
    * types goes to combo index i + 1 and is stored under the key "i + 1".
    */
   private void addTypesToGui () {
      if (types != null) {
         for (int i=0; i < types.length; i++) {
            // For example, types {{"4","A"},{"9","B"}} adds A at index 1 under key "1" and B at
            // index 2 under key "2".
            elementTypeCombo.add (types[i][1]);
            // skip associative index zero for "no filter"
            elementTypeCombo.setData ((i+1) + "", types[i]);
         }
      }
      // An index of -1 (nothing chosen yet) falls back to "no filter". An index chosen earlier is
      // restored when the types arrive late.
      elementTypeCombo.select (selected < 0 ? 0 : selected);
      // this array is null when the filter is applied the first time
      // it is populated in the background
      selectedData = (String[])elementTypeCombo.getData (selected + "");
   }

   private Object[][] getParamObject (ISQLFilter filter) {
      String typeClause = "";
      if (filter instanceof DDCLFilter) {
         DDCLFilter f = (DDCLFilter) filter;
         if (f.elementType != null) {
            // Single quotes in the type name are doubled before the name is spliced into SQL. For
            // example, the name O'X becomes the literal 'O''X'.
            typeClause = new StringBuilder (" and DDCLDDsType.Name = '").append (f.elementType[1].replace ("'", "''")).append ("'").toString ();
         }
      }
      
      Object[][] params = getParamObjects (filter, " and DDCLElement.Name ", " and " + idmsxCacheTableName + ".SchemaName");
      // The two inherited filter entries are kept, and the array is widened to four. The type
      // clause goes in the third slot and the DDCLDdsType join in the fourth, which stays empty
      // when no type is chosen.
      Object[][] ret = Arrays.copyOf (params, 4);
      ret[2] = new Object[] {new Integer (2), typeClause};
      ret[3] = new Object[] {new Integer (2), typeClause.isEmpty ( ) ? "" : " inner join DDCLDdsType on DDCLDdsType.Id = DDCLElement.DdsTypeId\n"};
      return ret;
  }

   /**
    * Adds the chosen type row (id, name) to the inherited sort order and UI text. A null
    * elementType means no type restriction.
    */
   class DDCLFilter extends SQLFilter {

      String[] elementType;
      
      /**
       * Copies only the ascending flag and the UI text from the given filter. The caller sets
       * elementType afterwards.
       */
      public DDCLFilter (ISQLFilter filter) {
         super (filter.isAscending ());
         setUIText (filter.getUIText ());
      }
      
      public DDCLFilter (boolean ascending) {
         super (ascending);
      }

      /**
       * Mixes in the outer handler and the contents of elementType, the same fields equals
       * compares, so equal filters hash alike.
       */
      @Override
      public int hashCode () {
         final int prime = 31;
         int result = super.hashCode ();
         result = prime * result + ((getOuterType () == null) ? 0 : getOuterType ().hashCode ());
         result = prime * result + Arrays.hashCode (elementType);
         return result;
      }

      /**
       * Two filters are equal only when their base fields match, their outer handlers are equal,
       * and their type rows have the same contents. A change of type therefore always gives an
       * unequal filter.
       */
      @Override
      public boolean equals (Object obj) {
         if (this == obj)
            return true;
         if (!super.equals (obj))
            return false;
         if (getClass () != obj.getClass ())
            return false;
         DDCLFilter other = (DDCLFilter) obj;
         if (getOuterType () == null) {
            if (other.getOuterType () != null)
               return false;
         } else if (!getOuterType ().equals (other.getOuterType ()))
            return false;
         if (!Arrays.equals (elementType, other.elementType))
            return false;
         return true;
      }

      private DDCLElementsPaginatedHandler getOuterType () {
         return DDCLElementsPaginatedHandler.this;
      }
   }

   @Override
   public void handleDoubleClick (NatTable n, NatEventData e, int row, String[] rowData) {

      String path = null;
      int startRow = 0;
      int endRow = 0;

      // A row needs the line number plus all eight query columns. With a full row, index 5 is
      // PathStr and indices 6 and 7 are the start and end rows, and parseInt throws on a
      // non-numeric cell. A shorter row leaves path null and falls through to the no-source
      // report.
      if (rowData.length >= 8 + 1) {
         // FIXME need to use symbolic names
         path = rowData[4 + 1];
         startRow = Integer.parseInt (rowData[5 + 1]);
         endRow = Integer.parseInt (rowData[6 + 1]);
      }

      if (path != null) {
         // The line array passes the start row, 0 and the end row.
         openEditor (14, path, new int[] { startRow, 0, endRow }, pi.getName ());
      } else {
         // rowData[1] is the element id column.
         reportNoSource (Messages.getString (DDCLElementsPaginatedHandler.class, "noSource.typeName"), rowData[1]);
      }
   }

   @Override
   protected Map<String, Object> prepareContextData (IStructuredSelection selection) {

      Map<String, Object> data = new HashMap<> ();

      List<EZObjectType> inputs = new ArrayList<EZObjectType> ();

      String ddclElementName = null;
      String ddclTypeId = null;
      String ddclElementId = null;
      
      // Each non-null row becomes one input. Its entity id is the project segment, then an IDMS
      // record or set segment for cached elements, then the DDCL element segment last.
      for (Iterator<?> iter = selection.iterator (); iter.hasNext();) {
         String[] row = (String[]) iter.next ();

         if (row == null) {
            continue;
         }

         ddclElementId = row[1];
         ddclElementName = row[2];
         ddclTypeId = row[3];

         EZObjectType inputType = null;
         Integer typeId = Integer.parseInt (ddclTypeId);
         
         EZSegment sg = new EZSourceDDCLElementIDSg (ddclElementName, typeId, Integer.parseInt (ddclElementId));
         
         EZEntityID entity = new EZEntityID ();
         entity.addSegment (new EZSourceProjectIDSg (pi));
         
         // row has index 0
         // 8 = cacheEZViewer_IDMSX_View.SchemaName
         if (Utils.filterNullValue (row[8]) != null) {
            
            // A schema name means the element matched the IDMSX cache, which the join allows only
            // for type ids 3 and 10. Type 3 is built as an IDMS record input and type 10 as an
            // IDMS set input, each with its own generator id.
            if (3 == typeId.intValue ()) {
               
               inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator ().createInstance (75);
               EZSegment idmsxSg = new EZSourceIDMSRecordIDSg (ddclElementName);
               entity.addSegment (idmsxSg);
               
            } else if (10 == typeId.intValue ()) {

               inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator ().createInstance (76);
               EZSegment idmsxSg = new EZSourceIDMSSetIDSg (ddclElementName);
               entity.addSegment (idmsxSg);
               
            }
         } else {
            // base type is derived from DDCL type
            inputType = (EZObjectType) EZObjectTypeGeneratorForMainframe.getInstanceGenerator ().createInstance (typeId, "EZ_OBJECT_TYPE_FOR_DDCL_ELEMENT");
         }
         
         // The name and entity id are set after the branch so that all paths share them.
         inputType.setName (ddclElementName);
         
         entity.addSegment (sg);
         inputType.setEntID (entity);
         inputs.add (inputType);
      }
      
      data.put ("ANALYSIS_TYPE_INPUTS", inputs);

      return data;
   }

   @Override
   protected Object prepareDataValue (int col, int line, String[] row) {
      // While a row is still loading it is null, so a loading message with the line number is
      // shown instead.
      String val = "";
      if (row == null) {
         val = Messages.getString (DDCLElementsPaginatedHandler.class, "loadingData.message", new String[] { String.valueOf (line) });
      } else {
         if (row.length > 2) {
            val = row[2]; // element name
            
            // A non-empty schema turns the label into the idmsx form. For example, name E1 with
            // schema S1 fills that label with E1 and S1. Without a schema, the bare name is kept.
            if (row.length > 8) {
            
               // element is coming from IDMSX viewer
               String schema = row[8];
               if (Utils.filterNullValue (schema) != null) {
                  val = Messages.getString (DDCLElementsPaginatedHandler.class, "idmsx.label", new String [] {val, schema});
               } // else leave element as is
               
            }
         } else {
            // A row of at most two entries shows index 1 instead.
            val = row[1];
         }
      }
      return val;
   }
   
   @Override
   protected StructuredSelection prepareSelection4Properties (IStructuredSelection selection) {

      String ddclElementName = null;
      Integer typeId = null;
      String typeName = null;
      String path = null;

      // Only the first non-null row is used. Its type label is the IDMS record or set text for
      // cached elements of type 3 or 10, and the TypeName column otherwise.
      for (Iterator<?> iter = selection.iterator (); iter.hasNext();) {
         String[] row = (String[]) iter.next ();
         if (row == null) {
            continue;
         }
         // index of column in result set row
         ddclElementName = row[2]; // row[0] is the line number
         String ddclTypeId = row[3];
         typeId = Integer.parseInt (ddclTypeId);
         
         if (Utils.filterNullValue (row[8]) != null) {
            if (3 == typeId.intValue ()) {
               typeName = Messages.getString (DDCLElementsPaginatedHandler.class, "idmsxRecord.typeName");
            } else if (10 == typeId.intValue ()) {
               typeName = Messages.getString (DDCLElementsPaginatedHandler.class, "idmsxSet.typeName");
            }
         } else {
            typeName = row[4];
         }
         path = row[5];
         break; // we use first object to get data from
      }

      // With no usable row, the inherited selection is returned instead of an empty node.
      if (ddclElementName != null) {
         MainframeGenericNode node = new MainframeGenericNode ();
         node.addRow (new String[] { Messages.getString (DDCLElementsPaginatedHandler.class, "properties.name.label") , ddclElementName });
         node.addRow (new String[] { Messages.getString (DDCLElementsPaginatedHandler.class, "properties.type.label"), typeName });
         // A null path is shown as an empty string.
         node.addRow (new String[] { Messages.getString (DDCLElementsPaginatedHandler.class, "properties.path.label"), path != null ? path : "" });

         EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg (node);

         EZEntityID entID = new EZEntityID ();
         entID.addSegment (sg);
         return new StructuredSelection (entID);
      } else {
         return super.prepareSelection4Properties (selection);
      }
   }
   
   @Override
   public String getFilterTooltipText () {
      // No tooltip text is supplied for the filter.
      return null;
   }
}
