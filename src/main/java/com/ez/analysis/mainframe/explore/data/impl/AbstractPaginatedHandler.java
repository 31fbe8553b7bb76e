package com.ez.analysis.mainframe.explore.data.impl;

import com.ez.analysis.mainframe.explore.data.ICounterRunnable;
import com.ez.analysis.mainframe.explore.data.IPagedRunnable;
import com.ez.analysis.mainframe.explore.data.IPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.ISQLFilter;
import com.ez.ezsource.connection.LockType;
import com.ez.internal.analysis.AnalysisType;
import com.ez.mainframe.projects.info.IMFProjectHandler;
import com.ez.mainframe.projects.info.IMFRunnable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract handler which manages the data window for a table based on a DB query
 */
public abstract class AbstractPaginatedHandler implements IPaginatedHandler<String[]> {
	public static final String COPYRIGHT =
		    "\n\nLicensed Materials - Property of Example Vendor\n" +  //$NON-NLS-1$
		    "5737-B16\n" + //$NON-NLS-1$
		    "© Copyright Example Vendor 2003, 2023.\n" + //$NON-NLS-1$
		    "US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
		    "restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; //$NON-NLS-1$
    
    private static final Logger L = LoggerFactory.getLogger(AbstractPaginatedHandler.class);
	/** Buffer for loading/holding the data */
	private Map<Integer,String[]> buffer = Collections.synchronizedMap(new HashMap<Integer,String[]>());
	/** max number of buffered items */
    private int max = 200;
    /** the number of items to preload/keep */
    private int around = 50;
	/** the interval used to return the table data */
	private int left = 0, right = 0;
	/** the 'new' interval that we need to fill the buffer with */
	private int cleft = 0, cright = 0;
	/** lock for interval updates */
	private Object lockRange = new Object();
	/** object for suspending the thread */
	private Object sleeper = new Object();
	/**
	 * Guards filter, dirtyFilter and filterChanged between setFilter and the loader thread.
	 */
	private Object filterLock = new Object();
	/** should this handler finish its work*/
	private boolean shouldFinish = false;
	/** signals if the loading is paused on any reason */
	private boolean paused = false;
	/** determines if this hander is started*/
	private boolean started = false;
	/** signals if this hander finished its job in order to be able to cleanly exit**/
	private boolean stopped = false; 
	/** the number of rows reported to the table */
	private int rowCount = 0;
	/** determines if the current handler has data displayed*/
	private boolean hasData = false;
	/** the current filter that is applied */
	private ISQLFilter filter;
	/** signal if the filter has significantly changed (thus a different count must be used) */
	private boolean dirtyFilter = false;
	/** signal if the filter has detectable changes */
	private boolean filterChanged = false;	
	/** stores arbitrary information used to compute this object */
	protected Map<String,Object> info = new HashMap<String,Object>();
    protected boolean acceptAnnotations = false;

	/** key for selection used when firing application wide selection change */
    public static final String SELECTION_KEY = "selection";  
    /** key for table selection used when firing application wide selection change */
    public static final String TABLE_SELECTION_KEY = "tableSelection";  //$NON-NLS-1$
    
	/**
	 * @return the project handler used to obtain mainframe data
	 */
	protected abstract IMFProjectHandler getProjectHandler();
	
	/**
	 * @return the name of the processed project
	 */
	public abstract String getProjectName();

	/**
	 * Create a runnable that returns a portion of the requested data.
	 * @param filter the view filter
	 * @param start the first row of the requested range
	 * @param end the last row of the requested range
	 * @return a runnable to be executed
	 */
	protected abstract IPagedRunnable newPagedRunnable(ISQLFilter filter, int start, int end);
	/**
	 * @param filter the filter to construct the SQL code for counting
	 * @return a runnable which main purpose is to return the number of elements to be displayed
	 */
	protected abstract ICounterRunnable newCounterRunnable(ISQLFilter filter);
	/**
	 * The callback method required to convert the return data into the required rendering.
	 * @param col the column index
	 * @param row the 1-based row number
	 * @param rowData the buffered row data
	 * @return a representation of the column value
	 */
	protected abstract Object prepareDataValue(int col, int row, String[] rowData);
	
	/**
	 * Create a runnable that will be executed once in order to initialize the necessary information required by the handler
	 * @return the runnable object
	 */
	protected IMFRunnable newInitializerRunnable() { return null; }

	/**
	 * For temporary running handler, specify a proper operation type
	 * @return the operation type
	 */
	public AnalysisType getOperationType() { return null; }
	
	/**
	 * Each call starts a new loader thread. It runs until close() is called or rowCount becomes
	 * -1.
	 */
	public void start(final Refresher refresher) {
		Thread t = new Thread() {

			/**
			 * As sketch of the algorithm:<br/>
			 * - wait for the required element ranges to be generated<br/>
			 * - query the DAO for the data in the specified range<br/>
			 * - signal refresh the screen<br/>
			 */
			public void run() {	
				boolean shouldRefresh = false;
				@SuppressWarnings("hiding")
				IMFProjectHandler ph = getProjectHandler();
				IPagedRunnable what = null;
				int queryStart = -1, queryEnd = -1;
				int removeStart = -1, removeEnd = -1;
				int workingStart = -1, workingEnd = -1;
				boolean mustQuery = false;
	    		Future<?> f = null;
	    		rowCount = 0;
	    		ISQLFilter cfilter = null;
	    		int timeout = 10;
	    		Exception error = null;

	    		// Initialization and the first count hold filterLock, so setFilter calls wait
	    		// until the first count is done.
	    		synchronized(filterLock) {
    				cfilter = filter;
        			//initialize the handler if possible
                    doInitialize(ph);
    				countItems(refresher, ph, cfilter);
    			}
    			started=true;
    			
				while( ( rowCount != -1 ) && ( ! shouldFinish ) ) {
					shouldRefresh = false;
					queryStart = -1;
					queryEnd = -1;
					mustQuery = false;
					// While paused, the thread blocks until resume, pause or close notifies it. It
					// then refreshes with no error and restarts the loop so paused is checked
					// again.
					synchronized(sleeper) {
						if(paused) {
							L.debug("paused!");
			    			try {
			    				sleeper.wait();
							} catch (InterruptedException ex) {
								L.debug("interrupted ", ex);
							}
			    			L.debug("resumed");
			    			refresher.run(null);
			    			continue;
						}
					}					
					
					synchronized(filterLock) {
						if(filterChanged) {
	    					cfilter = filter;
							// Only a dirty filter is recounted; an equal filter just re-queries
							// the current range.
							if(dirtyFilter) {
								countItems(refresher, ph, cfilter);
								dirtyFilter = false;
							}
    	    				filterChanged = false;
    	    				mustQuery = true;
						}
					}
					
					synchronized(lockRange) {
						if( cleft != left || cright != right ) {
							L.debug("current {}:{}; old {}:{}", new Object[]{cleft, cright, left, right});
							// Example: old 101..301, new 51..251 gives query 51..101 and remove
							// 252..301. Both ends are inclusive, so the boundary row is fetched
							// again. If the window grows on both sides, the second branch
							// overwrites this one.
							if(cleft < left) {
								queryStart = cleft;
								queryEnd = Math.min(cright, left);
								removeStart = Math.max(cright+1, left);
								removeEnd = right;
							}
							// Example: old 1..201, new 101..301 gives query 201..301 and remove
							// 1..100.
							if(cright > right) {
								queryStart = Math.max(cleft, right);
								queryEnd = cright;
								removeStart = left;
								removeEnd = Math.min(cleft-1, right);
							}
							workingStart = cleft;
							workingEnd = cright;
						}
					}
					
	    			if( mustQuery ) { //the filter changed: query the current range, or the whole new one if it moved
	    				queryEnd = queryStart == -1 ? right : workingEnd;
	    				queryStart = queryStart == -1 ? left : workingStart;
	    			}

					// Nothing is queried while hasData is false, that is after an empty or failed
					// count. The buffer then keeps only the no-data row.
					if( queryStart != -1  && hasData) {
				    	if( f != null ) {
				    		L.debug("canceling {}:{}", left, right);
				    		f.cancel(true);
				    		what = null;
				    	}
						L.debug("querying {}:{}", queryStart, queryEnd);
			    		try {
			    			what = newPagedRunnable(cfilter, queryStart, queryEnd);
			    			long l = System.currentTimeMillis();
			    			error = null;
			    			// The page query runs synchronously under a shared lock on this loop's
			    			// thread.
			    			ph.executeWithLock(ph, what, LockType.Shared, new NullProgressMonitor());
			    			L.debug("return {}",System.currentTimeMillis()-l);
			    			L.debug("remove {}:{}",removeStart, removeEnd);
			    			// Rows are removed before the new page is added, so rows present in
			    			// both ranges end up with the freshly queried values.
			    			for(int i=removeStart;i<=removeEnd;i++) {
			    				buffer.remove(i);
			    			}
			    			buffer.putAll(what.getResults());
			    			shouldRefresh = true;
			    		} catch (Exception ex) {
			    			L.error("could not get data", ex);
			    			error = ex;
			    		}
					}
					
    				left = workingStart;
    				right = workingEnd;
    				
					// An error is reported once and then cleared so it is not repeated on the next
					// pass.
					if(shouldRefresh || error != null) {
						L.debug("should refresh");
			    		refresher.run(error);
			    		error = null;
					}
                    				
    				synchronized(sleeper) {
    					try {
							// Polls every timeout ms. adjustLimits, pause, resume and close wake
							// the thread earlier.
							sleeper.wait(timeout);
						} catch (InterruptedException ex) {
							L.error("Error:", ex);
						}
    				}
				}
				// The buffer is emptied before stopped is set, so isStopped() true means no rows
				// remain.
				buffer.clear();
				stopped = true;
				L.debug("shuting down");
			}
			
		};
		t.setName("MFPaginatedDataProvider");  //$NON-NLS-1$
		t.start();
	}

	/**
	 * Recounts rows and resets the window. cleft and cright become 0 so the next cell read
	 * computes a new window. The refresher is always run, with the error or null.
	 */
	private void countItems(Refresher refresher, IMFProjectHandler ph, ISQLFilter filter) {
		Exception error = null;
		try {
			ICounterRunnable counter = newCounterRunnable(filter);
			ph.executeWithLock(ph, counter, LockType.Shared, new NullProgressMonitor());
			// The count and the window change under the range lock, as adjustLimits reads them.
			synchronized(lockRange) {
			    rowCount = counter.getCount();
			    hasData = true;
			    // An empty result is shown as one row. Row 1 holds the counter's no-data row and
			    // hasData stays false.
			    if( rowCount == 0 ) {
			    	hasData = false;
			    	rowCount = 1;
			    	buffer.put(1, counter.getNoDataRow());
			    }
				L.debug("updating rowcount");
	    		left = 0;
				if(hasData) {
		    		// Example: 1000 rows gives 0..200; 120 rows gives 0..120.
		    		right = Math.min(max,rowCount);
				} else {
					right = 0;
				}
	    		cleft = 0;
	    		cright = 0;
			}
		} catch (Exception e) {
			// On failure rowCount keeps its previous value, which is 0 on the first count.
			hasData = false;
			error = e;
			L.error("could not count items",e);
		}			

		refresher.run(error);
	}
	
	public void clear() {
		buffer.clear();
	}
	
	public boolean isStarted( ) {
		return started;
	}
	
	public boolean isStopped( ) {
		return stopped;
	}
	
	public boolean isPaused() {
		synchronized (sleeper) {
			return paused;
		}
	}
	
	public void pause() {
		synchronized(sleeper) {
			paused = true;
			sleeper.notifyAll();
		}
	}
	
	public void resume() {
		synchronized(sleeper) {
			paused = false;
			sleeper.notifyAll();
		}
	}
	
    public void close() {
    	// onClose runs before the stop flag is set. The loop exits at its next check rather than
    	// immediately.
    	onClose();
        shouldFinish = true;
        synchronized(sleeper) {
			sleeper.notifyAll();
		}
    }
    
    /**
     * Called when the handler is just going to shut itself down
     */
    protected void onClose() {}
    
    @Override
    public String[] getRowObject(int rowIndex) {
    	// The table's 0-based index is shifted to the buffer's 1-based key. Returns null for a row
    	// that is not loaded yet.
        return buffer.get(rowIndex + 1);
    }

    @Override
    public int indexOfRowObject(String[] row) {
    	// Column 0 holds the 1-based row number, so "12" maps to index 11. A non-numeric value
    	// throws NumberFormatException.
    	return Integer.valueOf(row[0])-1;
    }
    
	@Override
	public Object getDataValue(int col, int line) {
		//$line is 1-based in the buffer
		line++;
        String[] row = buffer.get(line);        
        // row is null until the loader has fetched it, so prepareDataValue must accept null.
        Object value = prepareDataValue(col, line, row);
        // Reading a cell also moves the requested window and may wake the loader.
        adjustLimits(line);
		return value;
	}

	@Override
	public int getRowCount() {
		return rowCount;
	}
	
	@Override
	public void setDataValue(int columnIndex, int rowIndex, Object newValue) {
		throw new UnsupportedOperationException("setDataValue is not implemented");
	}
	
	/**
	 * Compute the new interval used when we return the data in the NatTable
	 */
	private void adjustLimits(int line) {
		boolean force = false;
		//the 'new' interval that we need to fill the buffer with 
		synchronized(lockRange) {
			int rowCount = getRowCount();
			// Example with max 200, around 50 and 1000 rows: a window of 1..201 read at line 180
			// passes 151, the right trigger. The new window becomes 51..251 and is always max wide
			// unless clamped.
			if( (line > around && line < cleft+around) || line < cleft) {
				cleft = Math.min(line, cleft) - around;
				cright = cleft + max;
				force = true;
			}
			if( (line < rowCount - around && line > cright-around ) || line > cright) {
				cright = Math.max(line, cright) + around;
				cleft = cright - max;
				force = true;
			}
			// Clamping keeps the window within 1..rowCount. When rowCount is below max, cleft
			// stays 1 and the window is just 1..rowCount.
			if( cleft < 1 ) {
				cleft = 1;
				cright = cleft + max;
				force = true;
			}
			if( cright > rowCount ) {
				cright = rowCount;
				cleft = cright - max;
				cleft = cleft < 1 ? 1 : cleft;
				force = true;
			}
		}
		
		if(force) {
			synchronized(sleeper) {
				L.debug("to update {}:{}#{}:{}",cleft,cright,left,right);
				// notify wakes the loader before its timeout so the new range is fetched promptly.
				sleeper.notify();
			}
		}
	}
	
	
	public void setFilter(ISQLFilter filter) {
		setFilter(filter, false);
	}

	public void setFilter(ISQLFilter filter, boolean forceDirty) {
		synchronized(filterLock) {
			// filterChanged is always set, which forces a re-query. A recount happens only when
			// forced, on the first filter, or when the new filter is not equal.
			if(forceDirty || this.filter==null || ! this.filter.equals(filter)) {
				dirtyFilter = true;
			}
			filterChanged = true;
			this.filter = filter;
		}
	}
	
	public ISQLFilter getFilter() {
		synchronized(filterLock) {
			return this.filter;
		}
	}
	
	public boolean hasData() {
		return hasData;
	}
	
	public void createCustomArea(Composite composite) {
	}
	
	
	/**
	 * Execute the initializer runnable, if any, to populate the handler internal information
	 */
	private void doInitialize(IMFProjectHandler ph) {
		try {
			IMFRunnable runnable = newInitializerRunnable();
			if(runnable != null) {
				ph.executeWithLock(ph, runnable, LockType.Shared, new NullProgressMonitor());
			}
		} catch (Exception ex) {
			// Initializer failures are only logged; counting still goes ahead.
			L.error("could not count items",ex);
		}		
	}
	
    /**
     * Create a new filter having as params the desired state of the analysis
     * @param ascending true if ordering should be ascending
     * @param considerAnn true if annotations should be considered
     * @param considerDC true if dead code information should be considered
     * @return the new filter
     */
    public ISQLFilter newFilter(boolean ascending, boolean considerAnn, boolean considerDC) {
        return new SQLFilter(ascending, considerAnn, considerDC);
    }
    
    /**
     * Filter with default <pre>considerAnnotations</pre> and <pre>considerDeadCode</pre> to false <br/>
     * If you need an annotation filter, call newFilter(boolean, boolean, boolean)<br/>
     * @param ascending true if ordering should be ascending
     * @return the new filter
     */
    public ISQLFilter newFilter(boolean ascending) {
        return newFilter(ascending, false, false);
    }
    
    /**
     * @return the tooltip text describing the filter
     */
    public abstract String getFilterTooltipText();
    
    @SuppressWarnings("unchecked")
    @Override
	public <T> T getInfo(String key) {
    	return (T)info.get(key);
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBuffer() {
    	// Returns the live synchronized buffer itself, which the loader thread keeps changing.
    	return (T)buffer;
    }
    
    public boolean acceptAnnotations() { return acceptAnnotations; }
    
    public boolean acceptDeadCode() { return false; }
}
