package com.ez.analysis.mainframe.explore.data.impl;

import com.ez.analysis.mainframe.explore.data.IContextReporter;
import com.ez.analysis.mainframe.explore.data.ISQLFilter;
import com.ez.analysis.mainframe.explore.internal.Messages;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.gui.preferences.PreferenceUtils;
import com.ez.mainframe.gui.utils.Utils;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.projects.info.IMFConnectionService;
import com.ez.mainframe.projects.info.IMFProjectHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.ui.NatEventData;
import org.eclipse.nebula.widgets.nattable.ui.menu.IMenuItemProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MFPaginatedHandler extends AbstractPaginatedHandler {

    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of IBM\n" + "5737-B16\n" + "© Copyright IBM Corp. 2003, 2021.\n"
                    + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
                    + "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    private static final Logger L = LoggerFactory.getLogger(MFPaginatedHandler.class);
    protected ProjectInfo pi;
    protected String project;
    private IContextReporter contextReporter;
    // read preference about dead code
    protected boolean prefDC = PreferenceUtils.getPreferenceStore().getBoolean("displayDeadCode");

    protected static String MARKER_1 = "MARKER_1";
    protected static String MARKER_2 = "MARKER_2";

    protected static final String dcQueryPart =
            " join (Select DISTINCT ResourceID, UnreachablePara from StatementReference \r\n"
                    + "	inner join  OccurrencesStmt oc_stmt on oc_stmt.OccurID = StatementReference.OccurID\r\n"
                    + "	inner join Paragraphs on UnreachablePara = -1 and Paragraphs.ParaID = oc_stmt.ParaID \r\n"
                    + "	where StatementReference.ResourceType = " + MARKER_1 + " ) as p on p.ResourceID = " + MARKER_2
                    + "\n";

    public MFPaginatedHandler(ProjectInfo pi) {
        this.pi = pi;
        this.project = pi.getName();
    }

    @Override
    public void handleDoubleClick(NatTable natTable, NatEventData eventData, int row, String[] rowObject) {
        // context change - to be used if necessary
        L.debug("double click on {}: {}", row, Arrays.asList(rowObject)); //$NON-NLS-1$

    }

    @Override
    public IMenuItemProvider contributeContextMenu() {
        // no context menu in this screens
        return null;
    }

    @Override
    public void setContextReporter(IContextReporter contextReporter) {
        this.contextReporter = contextReporter;
    }

    /**
     * reports the context data.
     * 
     * @param contextData the data
     */
    protected void setContextData(Map<String, Object> contextData) {
        this.contextReporter.reportContextData(contextData);
    }

    /**
     * This is the default implementation of selection handling.
     * This can be redefined in subclasses to suit various needs.
     * 
     * @param selection
     */
    @Override
    public void handleSelection(IStructuredSelection selection) {
        if (selection.isEmpty() || selection.getFirstElement() == null) {
            return;
        }
        StructuredSelection sel = null;
        Map<String, Object> data = null;
        String[] row = (String[]) selection.getFirstElement();
        if (row.length > 2) {
            // extract elements from input selection
            // of course, the row is not enough to create the structured
            // selection
            data = prepareContextData(selection); // the data to be given to the property sheet
            if (data != null) {
                data.put("tableSelection", selection); // this is used to select in outline view (when it is possible)
                sel = prepareSelection4Properties(selection); // the data for property sheet
                data.put("unique identifier of the property sheet page contributor", "ezselection.contributor"); // property sheet page contributor

            }
        }

        if (sel == null) {
            sel = new StructuredSelection(); // this will clear all
        }

        if (data == null) {
            data = new HashMap<>(); // this will clear all
        }
        data.put("selection", sel); // updating part

        setContextData(data);
    }

    /**
     * Extract elements from input selection to create a new StructuredSelection (input for property sheet page)
     * 
     * @param selection
     * @return the created StructuredSelection
     */
    // to be redefined for each specific paginated view
    protected StructuredSelection prepareSelection4Properties(IStructuredSelection selection) {
        return null;
    }

    /**
     * 
     * Extracts elements from input selection to create the data for context reporter
     * data is a map containing a StructuredSelection object with key "selection" and an
     * IStructuredSelection with key "tableSelection".
     * The first element is used for files selection in Resource Explorer and the second one is used
     * for selection in Outline view.
     * 
     * @param selection
     * @return
     */
    // to be redefined for each specific paginated view
    protected Map<String, Object> prepareContextData(IStructuredSelection selection) {
        return null;

    }

    protected void openEditor(int type, final String path, final int[] bounds, final String project) {
        openEditor(Integer.toString(type), path, bounds, project);
    }

    protected void openEditor(String type, final String path, final int[] bounds, final String project) {
        final String editorId = Utils.getEditorId(type);

        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                Utils.openEditor(path, bounds, editorId, project);
            }
        });
    }

    @Override
    protected Object prepareDataValue(int col, int line, String[] row) {

        String val = ""; //$NON-NLS-1$
        if (col == 0) {
            if (row == null) {
                val = Messages.getString(MFPaginatedHandler.class, "loadingData.message", new String[] { String.valueOf(line) });
            } else {
                val = row[1];
            }
        } else {
            if (row != null) {
                val = row[4];
            }
        }
        return val;

    }

    /**
     *
     * @return project name for current listable
     */
    @Override
    public String getProjectName() {
        return this.project;
    }

    /**
     * Returns current project handler or null if there is not
     *
     * @return
     */
    @Override
    protected IMFProjectHandler getProjectHandler() {
        IMFConnectionService service = (IMFConnectionService) ServiceUtils.getService(IMFConnectionService.class);
        IMFProjectHandler ph = service.getProjectHandler(project, null); // current project name
        return ph;
    }

    /**
     * 
     * substitutes the parameters in query.
     * 
     * @param query
     * @param params - first = type, second = value
     * 
     * @return
     */
    protected String prepare(final String query, final Object[][] params) {
        int idx = 1;
        String rquery = query;
        /*
         * supported types:
         * 0 = unsigned (usage: production of row numbers, count results and so on)
         * 1 = string (needs to be enclosed by (a kind of) quotes)
         * 2 = LIKE - substitutes @idx@ with value
         */
        for (Object param[] : params) {
            int type = (Integer) param[0];
            String form = "@" + idx + "@"; //$NON-NLS-1$ //$NON-NLS-2$
            final String paramValue = Matcher.quoteReplacement(param[1].toString());
            switch (type) {
            case 0: {
                rquery = rquery.replaceAll(form, paramValue);
                break;
            }
            case 1: {
                String v = paramValue;
                v = "\"" + v + "\""; //$NON-NLS-1$ //$NON-NLS-2$
                rquery = rquery.replaceAll(form, v);
                break;
            }
            case 2: {
                rquery = rquery.replaceAll(form, paramValue);
                break;
            }
            default:
                throw new IllegalArgumentException("illegal argument type " + idx + " " + type);
            }
            idx++;
        }
        return rquery;
    }

    /**
     * 
     * The query must comply next format:
     * 
     * select <column names>
     * from <table name>
     * [where ...]
     * 
     * @param query
     * @param partitionColumn
     * @param start
     * @param end
     * @param filter
     * @return
     */
    protected String paginate(String query, final String partitionColumn, final int start, final int end, ISQLFilter filter) {

        String order = filter == null ? "asc" : (filter.isAscending() ? "asc" : "desc"); //$NON-NLS-1$ //$NON-NLS-2$

        StringBuilder sb = new StringBuilder();
        query = query.trim();

        // extract the SELECT
        if (query.toLowerCase().startsWith("select")) { //$NON-NLS-1$
            query = query.substring("select".length()); //$NON-NLS-1$
        }

        sb.append("select t.* from \n"); //$NON-NLS-1$
        sb.append("\t (select ROW_NUMBER() OVER( ORDER BY ").append(partitionColumn); //$NON-NLS-1$
        sb.append(" ").append(order).append(") as RNUMBER, \n"); //$NON-NLS-1$ //$NON-NLS-2$

        // id to be used for sorting
        sb.append("\t ").append(partitionColumn).append(" as LISTABLE_NAME, \n"); //$NON-NLS-1$ //$NON-NLS-2$

        // the rest of the query
        sb.append(query).append("\n"); //$NON-NLS-1$

        // close up to the limits
        sb.append("\n ) as t \t") //$NON-NLS-1$
                .append("where t.RNUMBER >= ").append(start) //$NON-NLS-1$
                .append(" and t.RNUMBER <= ").append(end); //$NON-NLS-1$

        return sb.toString();

    }

    protected Object[][] getParamObjects(ISQLFilter filter, String prefix) {
        String like = filter == null ? "" : filter.getLikeExpression();
        if (!like.trim().isEmpty()) {
            like += " ESCAPE " + "'" + filter.getEscapeChar() + "'";
        }
        return new Object[][] { getParamObject(like, prefix) };
    }

    protected Object[] getParamObject(String like, String prefix) {
        return new Object[] { 2, // marker which tells the type of the
                                 // parameter (LIKE)
                like.isEmpty() ? "" : prefix + ' ' + like, // magic value to be replaced in query
        };
    }

    /**
     * Reports that no source is present.
     * 
     * @param type
     * @param name
     */
    protected void reportNoSource(String type, String name) {
        MessageBox mb = new MessageBox(Display.getDefault().getActiveShell(), SWT.ICON_WARNING | SWT.OK);
        mb.setText(Messages.getString(MFPaginatedHandler.class, "noSource.messageBox.title"));
        mb.setMessage(Messages.getString(MFPaginatedHandler.class, "noSource.messageBox.message", new String[] { type, name }));
        mb.open();
    }

    @Override
    public String getFilterTooltipText() {
        return Messages.getString(MFPaginatedHandler.class, "filter.textbox.tooltip");
    }

}
