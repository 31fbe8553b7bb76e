/*
 * Builds paged queries for handlers whose filter text takes the form NAME(MEMBER). paginate wraps
 * a select in a ROW_NUMBER window limited to an inclusive start-end range, and applies the sort
 * direction to every column of a comma-separated ordering list. getParamObjects splits the filter
 * text at the last unescaped bracket pair into two LIKE parameters, each with its own prefix.
 * Subclasses must supply the tooltip text.
 */
package com.ez.analysis.mainframe.explore.data.impl;

import com.ez.analysis.mainframe.explore.data.ISQLFilter;
import com.ez.mainframe.model.ProjectInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class MFPaginatedHandlerWithFilterInBrackets extends MFPaginatedHandler {

    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of IBM\n" + "5737-B16\n" + "© Copyright IBM Corp. 2003, 2016.\n"
                    + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
                    + "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";


    public MFPaginatedHandlerWithFilterInBrackets(ProjectInfo pi) {
        super(pi);
    }

    @Override
    abstract public String getFilterTooltipText();


    /**
     * Unlike the inherited version, it adds no LISTABLE_NAME column, and it accepts several
     * ordering columns.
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
        // Each comma gets the direction inserted before it, and the last column gets it appended
        // after. With partitionColumn "A,B" and a descending filter, the clause reads ORDER BY A
        // desc ,B desc.
        sb.append("\t (select ROW_NUMBER() OVER( ORDER BY ").append(partitionColumn.replaceAll(",", " " + order + " ,")); //$NON-NLS-1$
        sb.append(" ").append(order).append(") as RNUMBER, \n"); //$NON-NLS-1$ //$NON-NLS-2$


        // the rest of the query
        sb.append(query).append("\n"); //$NON-NLS-1$

        // close up to the limits
        sb.append("\n ) as t \t") //$NON-NLS-1$
                .append("where t.RNUMBER >= ").append(start) //$NON-NLS-1$
                .append(" and t.RNUMBER <= ").append(end); //$NON-NLS-1$

        // Both bounds are inclusive, and ROW_NUMBER counts from 1, so start 1 and end 50 select up
        // to 50 rows.
        return sb.toString();

    }


    protected Object[][] getParamObjects(ISQLFilter filter, String prefix1, String prefix2) {
        // A null filter yields empty text, which fails the match and gives an empty name and an
        // empty member.
        final String val = filter == null ? "" : filter.getUIText().trim();
        // The greedy first group and the lookbehind require the text to end in ')' and split it at
        // the last '(' not preceded by a backslash. "A.B(M*)" gives name "A.B" and member "M*",
        // while "A\(M)" does not match and is taken whole as the name.
        final String patternString = "(.*)(?<!\\\\)\\((.*)\\)";

        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(val);

        final String datasetName;
        final String datasetMemberName;
        if (matcher.matches()) {
            datasetName = val.replaceAll(patternString, "$1").trim();
            datasetMemberName = val.replaceAll(patternString, "$2").trim();
        } else {
            datasetName = val;
            datasetMemberName = "";
        }
        boolean asc = filter == null ? true : filter.isAscending();

        // The name filter overrides getLikeExpression so it always yields a condition. An empty
        // expression becomes '%', and single quotes are doubled, so O'K becomes like ('O''K'). The
        // member filter keeps SQLFilter's own behaviour.
        ISQLFilter datasetNameSqlFilter = new SQLFilter(asc) {
            public String getLikeExpression() {
                String like = "";
                String dbExp = getDBExpression();
                String dbExpTrimmed = dbExp.trim();
                if (dbExpTrimmed.isEmpty()) {
                    dbExpTrimmed = "%";
                }
                like = " like ('" + dbExpTrimmed.replace("'", "''") + "') ";
                return like;
            }
        };
        datasetNameSqlFilter.setUIText(datasetName);

        ISQLFilter datasetMemberNameSqlFilter = new SQLFilter(asc);
        datasetMemberNameSqlFilter.setUIText(datasetMemberName);

        // getParamObject tags both values as type 2 (LIKE) and puts its prefix before each
        // non-empty expression. An empty expression gives an empty replacement with no prefix.
        return new Object[][] { getParamObject(datasetNameSqlFilter.getLikeExpression(), prefix1), getParamObject(datasetMemberNameSqlFilter.getLikeExpression(), prefix2) };
    }



}
