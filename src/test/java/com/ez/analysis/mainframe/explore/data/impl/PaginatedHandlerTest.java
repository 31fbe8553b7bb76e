/*
 * Tests ProgramPaginatedHandler on the MVSDEMO repository by counting and paging its COBOL
 * programs the way a table reads them. The handler subclass counts each counter runnable it makes,
 * and the Refresher counts every callback, so a test can tell a plain requery from a recount. The
 * names helper waits until the handler is started, then keeps polling the cells until every row up
 * to getRowCount is present. The third test gives its handler a project handler that runs each
 * runnable on its own in-memory database of 300 programs.
 */
package com.ez.analysis.mainframe.explore.data.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;

import com.ez.analysis.mainframe.explore.data.ICounterRunnable;
import com.ez.analysis.mainframe.explore.data.ISQLFilter;
import com.ez.analysis.mainframe.explore.data.impl.handlers.ProgramPaginatedHandler;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.projects.info.IMFProjectHandler;

import standin.Settings;

/** The COBOL programs of the sample project, counted and paged as the viewer reads them. */
public class PaginatedHandlerTest {
	/**
	 * Incremented once per newCounterRunnable call, so its value is the number of recounts so far.
	 */
	private final AtomicInteger counts = new AtomicInteger();
	private final AtomicInteger refreshes = new AtomicInteger();
	private final List<Exception> errors = new ArrayList<>();
	/**
	 * Counts every refresh, whether or not it failed, and keeps only the non-null errors; each
	 * test ends by asserting that this list is empty.
	 */
	private final Refresher refresher = e -> {
		refreshes.incrementAndGet();
		if (e != null) {
			errors.add(e);
		}
	};
	/**
	 * The override changes nothing about the count itself: it records the call and then delegates
	 * to the normal counter runnable.
	 */
	private final ProgramPaginatedHandler handler = new ProgramPaginatedHandler(project("MVSDEMO"), "COBOL", 1) {
		@Override
		protected ICounterRunnable newCounterRunnable(ISQLFilter filter) {
			counts.incrementAndGet();
			return super.newCounterRunnable(filter);
		}
	};

	public static ProjectInfo project(String name) {
		return Settings.projects().stream().filter(p -> p.getName().equals(name)).findFirst().get();
	}

	/**
	 * Polls every 20 ms and throws an AssertionError after 10 s, so a handler that never loads
	 * fails the test instead of hanging it.
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** Reads the shown names the way the table does, until every row is loaded. */
	public static List<Object> names(AbstractPaginatedHandler h) throws InterruptedException {
		List<Object> names = new ArrayList<>();
		waitFor(h::isStarted);
		// Each poll rebuilds the list from scratch. A null row object means the row is not loaded
		// yet, so the poll reads a cell of that row, as the table would, and returns false so that
		// it polls again.
		waitFor(() -> {
			names.clear();
			for (int i = 0; i < h.getRowCount(); i++) {
				if (h.getRowObject(i) == null) {
					h.getDataValue(0, i);
					return false;
				}
				names.add(h.getDataValue(0, i));
			}
			return true;
		});
		return names;
	}

	ISQLFilter filter(String text, boolean ascending) {
		ISQLFilter f = handler.newFilter(ascending);
		f.setUIText(text);
		return f;
	}

	@After
	public void close() {
		handler.close();
	}

	@Test
	public void countsAndPagesTheSampleCobolPrograms() throws Exception {
		handler.setFilter(filter("", true));
		handler.start(refresher);
		assertEquals(List.of("ACCTREP", "BILLING", "CUSTUPD", "INVOICE", "PAYROLL"), names(handler));
		assertEquals(5, handler.getRowCount());
		// CUSTUPD has no source occurrence, so no path
		assertNull(handler.getRowObject(2)[4]);
		assertEquals("/projects/MVSDEMO/sources/cobol/BILLING.cbl", handler.getRowObject(1)[4]);
		assertEquals(List.of(), errors);
	}

	@Test
	public void anEqualFilterRequeriesWithoutARecountAndAnUnequalOneRecounts() throws Exception {
		handler.setFilter(filter("", true));
		handler.start(refresher);
		names(handler);
		// These snapshots are taken after the first full load, so the counts that follow compare
		// against a settled handler.
		int before = counts.get();
		int refreshed = refreshes.get();
		handler.setFilter(filter("", true));
		// An equal filter still refreshes the rows, but the count stays at before because no new
		// counter runnable is made.
		waitFor(() -> refreshes.get() > refreshed);
		assertEquals(before, counts.get());
		// The "pay*" pattern leaves only PAYROLL, so the count rises by exactly one and the row
		// count drops from 5 to 1.
		handler.setFilter(filter("pay*", true));
		waitFor(() -> "PAYROLL".equals(handler.getDataValue(0, 0)));
		assertEquals(before + 1, counts.get());
		assertEquals(1, handler.getRowCount());
		assertEquals(List.of(), errors);
	}

	@Test
	public void aNewSortReadsTheWholeWindowAgainThoughTheTableReadsACellBeforeTheLoader() throws Exception {
		ProjectInfo pi = project("MVSDEMO");
		// A named in-memory H2 database in MSSQLServer mode, case-insensitive, that runs the
		// schema script from the classpath when it opens.
		try (Connection c = DriverManager.getConnection(
				"jdbc:h2:mem:MANY;MODE=MSSQLServer;IGNORECASE=TRUE;INIT=RUNSCRIPT FROM 'classpath:repository/schema.sql'");
				Statement st = c.createStatement()) {
			st.execute("insert into Programs select x, 1, null, 0 from system_range(1, 300)");
			// The ids 1 to 300 get aliases padded to three digits, e.g. 7 becomes P007, so the
			// name order matches the id order.
			st.execute("insert into ProgramAliases select x, 'P' || lpad(x, 3, '0'), 0 from system_range(1, 300)");
			ProgramPaginatedHandler many = new ProgramPaginatedHandler(pi, "COBOL", 1) {
				@Override
				protected IMFProjectHandler getProjectHandler() {
					return (ph, runnable, lock, monitor) -> runnable.run(new EZSourceConnection(c, pi), monitor);
				}
			};
			many.setFilter(filter("", true));
			// the table repaints at every refresh, here before the loader looks at the window
			many.start(e -> many.getDataValue(0, 0));
			try {
				waitFor(() -> many.getRowObject(0) != null && many.getRowObject(199) != null);
				// Index 1 of these row objects holds the alias; in ascending order position 199 is
				// P200.
				assertEquals("P200", many.getRowObject(199)[1]);
				many.setFilter(filter("", false));
				waitFor(() -> "P300".equals(many.getRowObject(0)[1]));
				assertEquals(300, many.getRowCount());
				for (int i = 0; i < 200; i++) {
					// After the descending sort, position i must hold P(300 - i), e.g. position
					// 199 holds P101. The loop checks all 200 positions, so a row kept from the
					// ascending window would fail.
					assertEquals(String.format("P%03d", 300 - i), many.getRowObject(i)[1]);
				}
			} finally {
				many.close();
				// The handler is stopped before the try-with-resources closes c, because its
				// loader runs queries on that connection.
				waitFor(many::isStopped);
			}
		}
	}
}
