package com.ez.analysis.mainframe.explore.data.impl;

/**
 * Callback of the loader thread of a handler.
 */
public interface Refresher {

	/**
	 * @param error the error met while loading, or null when the data was refreshed
	 */
	void run(Exception error);
}
