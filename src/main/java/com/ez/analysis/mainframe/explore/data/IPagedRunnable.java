package com.ez.analysis.mainframe.explore.data;

import java.util.Map;

import com.ez.mainframe.projects.info.IMFRunnable;

/**
 * A runnable that reads one page of rows.
 */
public interface IPagedRunnable extends IMFRunnable {

	/**
	 * @return the rows of the page keyed by their 1-based row number, after run
	 */
	Map<Integer, String[]> getResults();
}
