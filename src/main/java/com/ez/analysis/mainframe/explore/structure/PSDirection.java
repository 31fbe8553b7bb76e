/*
 * Sort keys for the folder tree: name or resource count, each ascending or descending.
 */
package com.ez.analysis.mainframe.explore.structure;

enum PSDirection {

   AZ_ASC, AZ_DESC, RES_ASC, RES_DESC;
}
