package com.ez.analysis.mainframe.explore.data;

/**
 * Interface to work with the various filtering operations supported
 */
public interface ISQLFilter {
    /**
     * AbstractPaginatedHandler compares filters with equals. An unequal filter triggers a new row
     * count; an equal one only re-queries the current rows. Implementations that leave onlyDC
     * alone report false.
     */
    public static final String COPYRIGHT =
            "\n\nLicensed Materials - Property of Example Vendor\n" + //$NON-NLS-1$
            "5737-B16\n" + //$NON-NLS-1$
            "© Copyright Example Vendor 2003, 2016.\n" + //$NON-NLS-1$
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
            "restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$


    /**
     * @return the UI string that this filter represents
     */
    String getUIText();
    
    /**
     * Set the UI filter expression
     * @param filter the string to use
     */
    void setUIText(String filter);
    
    /**
     * @return the SQL expression applicable to the DB query
     */
    String getDBExpression();

    /**
     * @return the LIKE DB expression applicable to the DB query
     */
    String getLikeExpression();
    
    /**
     * @return the escape character to use with the LIKE statements
     */
    char getEscapeChar();
    
    /**
     * Decides the way the SQL should perform by default
     * @return true if ordering should be ascending
     */
    boolean isAscending();
    /**
     * Signal if resource annotations should be searched and considered in the query
     */
    boolean considerAnnotations();

    /**
     * Signal if dead code information should be considered in the query
     */
    default public boolean onlyDC() { return false; }    
}
