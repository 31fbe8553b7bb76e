/*
 * Lists Adabas files from EZViewer_Adabas_View in a paged table sorted by file name and then
 * database. The page and count runnables get the view name as well as the query, and both queries
 * are filled from the same two filter fragments on fName and db. Each row is shown as a listable
 * name that AdabasUtils builds from the file-name and database cells. Selected rows become
 * EZSourceAdabasFile analysis inputs, and the first selected row gives a properties node.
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
import com.ez.internal.analysis.config.inputs.EZSourceAdabasFile;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.data.utils.AdabasUtils;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.EZSourceAdabasIDSg;
import com.ez.workspace.model.segments.EZSourceMainframeNodeIdSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class AdabasFilePaginatedHandler extends MFPaginatedHandlerWithFilterInBrackets {

	private String baseQuery =	"SELECT FILEID, FNAME, DB from EZViewer_Adabas_View @1@ @2@";

	private String countQuery = "SELECT count(FileID) FROM  EZViewer_Adabas_View @1@ @2@";

	
	public AdabasFilePaginatedHandler(ProjectInfo pi) {
		super(pi);
	}

	@Override
	public int getColumnCount() { return 1; }

	@Override
	protected IPagedRunnable newPagedRunnable(ISQLFilter filter, int start, int end) {
		String query = prepare(baseQuery, getParamObject(filter));
		// Orders by fName and then db, so the same file name in several databases is grouped and
		// ordered by database.
		query = paginate(query, "fName, db", start, end, filter);
		return new PagedRunnable(query, "EZViewer_Adabas_View");
	}

	@Override
	protected ICounterRunnable newCounterRunnable(ISQLFilter filter) {
		return new CounterRunnable(prepare(countQuery, getParamObject(filter)), "EZViewer_Adabas_View", new String[] { "1", 
							Messages.getString(AdabasFilePaginatedHandler.class, "noData.message") });
	}
	
	private Object[][] getParamObject(ISQLFilter filter) {
		// The " where" fragment filters on the file name and the " and" fragment adds the database
		// condition after it.
		return getParamObjects(filter, " where fName", " and db");
	}

	protected Map<String, Object> prepareContextData(IStructuredSelection selection) {
		Map<String, Object> data = new HashMap<String, Object>();
		
		// data structure to store the "analysis type inputs"
		List<EZObjectType> inputs = new ArrayList<EZObjectType>();
	
		String adabasName = null;
		// for each selected row..
        Iterator it = selection.iterator();
        while (it.hasNext()) 
        {
			String[] row = (String[]) it.next();
			// should not happen...
			if (row == null) 
			{
				continue;
			}			
			// Cell 1 supplies the segment number. The file-name and database cells, at indexes 2
			// and 3, supply the names.
			Integer dbId = new Integer(row[1]);// file ID
			adabasName = getListableNameFromRow(row);

			// build the object representing the "analysis input" for analysis job
			EZSourceAdabasFile inputType = new EZSourceAdabasFile();
			
			// segment provide information about the Adabas file that will be analyzed
			EZSourceAdabasIDSg adabasSg = new EZSourceAdabasIDSg(adabasName);
			adabasSg.setNumber(dbId);
			adabasSg.setFileName(getFileNameFromRow(row));
			adabasSg.setDbName(getDbNameFromRow(row));

			EZEntityID entityId = new EZEntityID();
			entityId.addSegment(new EZSourceProjectIDSg(pi));
			entityId.addSegment(adabasSg);
			inputType.setEntID(entityId);			
			// Each input is added only after its entity id is set, so the list never holds an
			// input without an id.
			inputs.add(inputType);
		}

		data.put("ANALYSIS_TYPE_INPUTS", inputs);		
		return data;
	}
	
	
	/**
	 * Used both for the segment name and for the table text, so the analysis input and the shown
	 * row use the same name.
	 */
	private String getListableNameFromRow(String[] row)
	{
		String adabFile = getFileNameFromRow(row);
		String dbName = getDbNameFromRow(row);
		return AdabasUtils.getListableName(adabFile, dbName);
	}
	
	private String getFileNameFromRow(String[] row){
		return row[2];
	}
	private  String getDbNameFromRow(String[] row){
		return row[3];
	}

	@Override
	protected StructuredSelection prepareSelection4Properties(IStructuredSelection selection) {
		String fileName=null;
		String dbName=null;			

		Iterator it = selection.iterator();
		while(it.hasNext())
		{
			String[] row  =(String[])it.next();
			// Null rows are passed over, and the first non-null row ends the loop.
			if(row!=null)
			{
				fileName = getFileNameFromRow(row);
				dbName = getDbNameFromRow(row);
				break;
			}
		}
		if(fileName!=null)
		{
			MainframeGenericNode node = new MainframeGenericNode();
			node.addRow(new String[] {Messages.getString(AdabasFilePaginatedHandler.class, "properties.filename.label"),fileName});
			node.addRow(new String[] {Messages.getString(AdabasFilePaginatedHandler.class, "properties.databasename.label"),dbName});
			node.addRow(new String[] {Messages.getString(AdabasFilePaginatedHandler.class, "properties.type.label"),Messages.getString(AdabasFilePaginatedHandler.class, "properties.type.value")});
			
			EZSourceMainframeNodeIdSg sg = new EZSourceMainframeNodeIdSg(node);
			EZEntityID entID = new EZEntityID();
			entID.addSegment(sg);
			return new StructuredSelection(entID);
		}
		// When no non-null row exists, fileName stays null and the superclass builds the
		// properties selection.
		return super.prepareSelection4Properties(selection);
	}

	
	public String getFilterTooltipText() {
		// Returns null, so no tooltip text is supplied for the filter box.
		return null;
	}

	@Override
	protected Object prepareDataValue(int col, int line, String[] row) {
		String val ="";
		if(row == null)
		{
			val = Messages.getString(AdabasFilePaginatedHandler.class, "loadingData.message",new String[] {String.valueOf(line)});
		}
		else if (row.length > 2) 
		{
			// Rows with more than two cells show the listable name, and shorter rows fall back to
			// cell 1.
			val += getListableNameFromRow(row);
		}else
		{
			val = row[1];
		}
		return val;
	}
}
