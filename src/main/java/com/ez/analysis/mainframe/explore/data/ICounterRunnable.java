package com.ez.analysis.mainframe.explore.data;

import com.ez.mainframe.projects.info.IMFRunnable;

/**
 * A runnable that counts the rows to be displayed.
 */
public interface ICounterRunnable extends IMFRunnable {

	/**
	 * @return the number of rows, after run
	 */
	int getCount();

	/**
	 * @return the row shown when there is nothing to count
	 */
	String[] getNoDataRow();
}
