/*
 * Tests how DataSourceModel offers the resource types of each sample project and how the paginated
 * handler of each type lists its rows. The model is built from a MainframeProjectExploreDescriptor
 * whose state carries the project info. The helpers pick a handler by the listed type name and
 * drive it as the viewer does: they give it a filter, a context reporter and, if one is passed, a
 * custom area, then start it and read every row through PaginatedHandlerTest.names. Every model
 * made by a test is closed afterwards. Every refresher error goes into one list, which most tests
 * check is empty.
 */
package com.ez.analysis.mainframe.explore.project;

import static com.ez.analysis.mainframe.explore.data.impl.PaginatedHandlerTest.names;
import static com.ez.analysis.mainframe.explore.data.impl.PaginatedHandlerTest.project;
import static com.ez.analysis.mainframe.explore.data.impl.PaginatedHandlerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ez.analysis.mainframe.explore.Activator;
import com.ez.analysis.mainframe.explore.data.ISQLFilter;
import com.ez.analysis.mainframe.explore.data.impl.AbstractPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.Refresher;
import com.ez.analysis.mainframe.explore.data.impl.handlers.ProgramPaginatedHandler;
import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.LockType;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.projects.info.IMFProjectHandler;

import standin.ProjectRepository;
import standin.Settings;

/** The resource types of the sample projects, listed as the explore viewer lists them. */
public class DataSourceModelTest {
	/**
	 * Every model built by model() is kept here so that close() can close it after the test.
	 */
	private final List<DataSourceModel> models = new ArrayList<>();
	private final List<Exception> errors = new ArrayList<>();
	private final Refresher collectErrors = e -> {
		if (e != null) {
			errors.add(e);
		}
	};

	/**
	 * One shell, created once for the class, serves as the default custom area of every handler.
	 */
	private static Shell customArea;

	@BeforeClass
	public static void host() {
		customArea = new Shell(Display.getDefault());
		// Creating the plug-in object sets its shared instance, so Activator.getDefault() returns
		// it while the tests run.
		new Activator();
	}

	@After
	public void close() {
		models.forEach(DataSourceModel::close);
	}

	DataSourceModel model(String project) {
		MainframeProjectExploreDescriptor descriptor = new MainframeProjectExploreDescriptor(new MainframeProjectExploreAnalysis());
		// The project info goes into the descriptor's state under "projectinfo" before the model
		// is built from that descriptor.
		descriptor.getState().getData().put("projectinfo", project(project));
		models.add(new DataSourceModel(descriptor));
		return models.get(models.size() - 1);
	}

	AbstractPaginatedHandler handler(String project, String type) {
		DataSourceModel model = model(project);
		// Takes the first type whose listed name matches. get() throws NoSuchElementException when
		// the project does not offer that type.
		return model.getTypes().stream().filter(t -> t.listableName().equals(type))
				.map(t -> model.getProvider(t.getId())).findFirst().get();
	}

	/**
	 * Gives the handler its filter, a context reporter and its custom area and starts it, as the viewer does, then
	 * reads every row.
	 */
	List<Object> rows(AbstractPaginatedHandler h, String text, boolean ascending, boolean ann, boolean dc)
			throws InterruptedException {
		return rows(h, customArea, text, ascending, ann, dc);
	}

	/** the same in the given custom area, or in none */
	List<Object> rows(AbstractPaginatedHandler h, Shell area, String text, boolean ascending, boolean ann, boolean dc)
			throws InterruptedException {
		// The last two flags are passed as ann and dc; the tests below use them for the
		// annotated-only and dead-code-only toggles.
		ISQLFilter f = h.newFilter(ascending, ann, dc);
		f.setUIText(text);
		h.setFilter(f);
		// The handler is given a reporter that ignores the context data before it starts.
		h.setContextReporter(data -> {
		});
		// A null area skips createCustomArea, so a test can build the area after the rows have
		// loaded.
		if (area != null) {
			h.createCustomArea(area);
		}
		h.start(collectErrors);
		return names(h);
	}

	List<Object> rows(String project, String type, String text, boolean ascending, boolean ann, boolean dc)
			throws InterruptedException {
		return rows(handler(project, type), text, ascending, ann, dc);
	}

	@Test
	public void everyOfferedTypeOfTheSampleProjectsListsItsRows() throws Exception {
		// A type counts as empty when its handler reports no data or lists no rows at all.
		List<String> empty = new ArrayList<>();
		int types = 0;
		for (ProjectInfo pi : Settings.projects()) {
			DataSourceModel model = model(pi.getName());
			for (TypeEntry te : model.getTypes()) {
				AbstractPaginatedHandler h = model.getProvider(te.getId());
				List<Object> rows = rows(h, "", true, false, false);
				types++;
				if (!h.hasData() || rows.isEmpty()) {
					empty.add(pi.getName() + "/" + te.listableName());
				}
			}
		}
		assertEquals(List.of(), errors);
		// 44 types in all: the last test shows 6 for VMEDEMO and 2 for AS400DEMO, which leaves 36
		// for MVSDEMO.
		assertEquals(36 + 6 + 2, types);
		// Control-M Jobs of VMEDEMO lists its no-data row, and hasData is false for it, so it is
		// the one entry here.
		assertEquals(List.of("VMEDEMO/Control-M Jobs"), empty);
	}

	@Test
	public void theNameFilterNarrowsAndTheDescendingSortReverses() throws Exception {
		// "*r*" keeps ACCTREP and PAYROLL of the five programs, and the descending sort reverses
		// their order. The uppercase names match the lowercase pattern.
		assertEquals(List.of("ACCTREP", "PAYROLL"), rows("MVSDEMO", "COBOL Programs", "*r*", true, false, false));
		assertEquals(List.of("PAYROLL", "ACCTREP"), rows("MVSDEMO", "COBOL Programs", "*r*", false, false, false));
		// "?" matches exactly one character, so "n?ght*" matches NIGHTLY.
		assertEquals(List.of("NIGHTLY"), rows("MVSDEMO", "JCL Jobs", "n?ght*", true, false, false));
		assertEquals(List.of("PROD.BACKUP(5)", "PROD.LOADLIB (PAYROLL)", "PROD.PAYROLL.DATA"), rows("MVSDEMO", "Datasets", "prod.*", true, false, false));
		// a quote stays inside the SQL literal
		assertEquals(List.of("No datasets"), rows("MVSDEMO", "Datasets", "prod.*(o'b*)", true, false, false));
		assertEquals(List.of(), errors);
	}

	@Test
	public void sclProgramsAreListedOncePerProcedure() throws Exception {
		// SCLPROG1 appears twice, so the list holds one row per procedure and not one per name.
		assertEquals(List.of("SCLPROG1", "SCLPROG1", "SCLPROG2"), rows("VMEDEMO", "SCL Programs", "", true, false, false));
		assertEquals(List.of("SCLPROG2"), rows("VMEDEMO", "SCL Programs", "*2", true, false, false));
		assertEquals(List.of(), errors);
	}

	@Test
	public void anAdabasFileAddedAfterTheFirstListingIsCountedAndListed() throws Exception {
		// The first listing shows two files. The third file is inserted under an exclusive lock,
		// and each rows() call builds a fresh model and handler, so the new file is counted and
		// sorts first by name.
		assertEquals(List.of("CUSTFILE (ADADB1)", "ORDFILE (ADADB1)"), rows("MVSDEMO", "Adabas Files", "", true, false, false));
		ProjectRepository.of("MVSDEMO").executeWithLock(null,
				(conn, monitor) -> conn.executeSQL("insert into AdabasFiles values (3, 'ACCTFILE', 'ADADB1')"), LockType.Exclusive, null);
		try {
			assertEquals(List.of("ACCTFILE (ADADB1)", "CUSTFILE (ADADB1)", "ORDFILE (ADADB1)"),
					rows("MVSDEMO", "Adabas Files", "", true, false, false));
		} finally {
			// The added file is deleted again even when the assertion fails, so the other tests
			// still see two files.
			ProjectRepository.of("MVSDEMO").executeWithLock(null,
					(conn, monitor) -> conn.executeSQL("delete from AdabasFiles where FileID = 3"), LockType.Exclusive, null);
		}
		assertEquals(List.of(), errors);
	}

	@Test
	public void theElementTypesReachTheComboOnceAndOnlyWhileItIsShown() throws Exception {
		Display display = Display.getDefault();
		// the user switches away before the types are loaded
		Shell gone = new Shell(display);
		// This area is disposed as soon as the rows are read, before the element types can reach
		// its combo.
		rows(handler("VMEDEMO", "DDCL Elements"), gone, "", true, false, false);
		gone.dispose();
		// the area is built after the types are loaded and before the task that adds them runs
		AbstractPaginatedHandler late = handler("VMEDEMO", "DDCL Elements");
		// This time no area is given at start; the area is created only after the rows, and with
		// them the types, have loaded.
		rows(late, null, "", true, false, false);
		Shell area = new Shell(display);
		late.createCustomArea(area);
		// readAndDispatch returns false once no task is queued, so this loop drains every pending
		// task, including the one that fills the combo.
		while (display.readAndDispatch()) {
			// runs the queued tasks
		}
		// The combo is child 1 of the area. It holds "All types" followed by the three element
		// types, each listed once.
		assertEquals(List.of("All types", "RECORD", "SCHEMA", "SET"), Arrays.asList(((Combo) area.getChildren()[1]).getItems()));
		area.dispose();
		assertEquals(List.of(), errors);
	}

	@Test
	public void annotatedOnlyListsTheAnnotatedProgramsAndJobs() throws Exception {
		AbstractPaginatedHandler programs = handler("MVSDEMO", "COBOL Programs");
		assertTrue(programs.acceptAnnotations());
		// With ann set, only BILLING and CUSTUPD are listed, and index 7 of their row objects
		// holds the annotation flag "true".
		assertEquals(List.of("BILLING", "CUSTUPD"), rows(programs, "", true, true, false));
		assertEquals(2, programs.getRowCount());
		assertEquals("true", programs.getRowObject(0)[7]);
		assertEquals(List.of("NIGHTLY"), rows("MVSDEMO", "JCL Jobs", "", true, true, false));
		// without the toggle every row is listed, flagged by the annotations repository
		AbstractPaginatedHandler all = handler("MVSDEMO", "COBOL Programs");
		rows(all, "", true, false, false);
		// The flags follow the ascending order ACCTREP, BILLING, CUSTUPD, INVOICE, PAYROLL, so
		// only rows 1 and 2 are flagged.
		assertEquals(List.of("false", "true", "true", "false", "false"),
				List.of(0, 1, 2, 3, 4).stream().map(i -> all.getRowObject(i)[7]).collect(Collectors.toList()));
		assertEquals(List.of(), errors);
	}

	@Test
	public void deadCodeOnlyListsTheRowsInDeadCode() throws Exception {
		AbstractPaginatedHandler programs = handler("MVSDEMO", "COBOL Programs");
		assertTrue(programs.acceptDeadCode());
		// With dc set, only BILLING is listed, and index 8 of its row object holds "-1".
		assertEquals(List.of("BILLING"), rows(programs, "", true, false, true));
		assertEquals("-1", programs.getRowObject(0)[8]);
		assertEquals(List.of("PLCALC"), rows("MVSDEMO", "PL/I Programs", "", true, false, true));
		assertEquals(List.of("COPYA"), rows("MVSDEMO", "COBOL Includes", "", true, false, true));
		assertEquals(List.of("CUSTOMER"), rows("MVSDEMO", "SQL Tables", "", true, false, true));
		assertEquals(List.of(), errors);
	}

	@Test
	public void aTypeWithoutRowsShowsTheNoDataRow() throws Exception {
		AbstractPaginatedHandler jobs = handler("VMEDEMO", "Control-M Jobs");
		assertEquals(List.of("No Control-M jobs"), rows(jobs, "", true, false, false));
		assertFalse(jobs.hasData());
		// The no-data row is counted as one row, even though hasData is false.
		assertEquals(1, jobs.getRowCount());
	}

	@Test
	public void theProjectDecidesTheOfferedTypesAndTheDefault() {
		// The types come sorted by name, so AAUTO Jobs is first. MVSDEMO and VMEDEMO each have
		// exactly one default, and AS400DEMO has none.
		List<TypeEntry> mvs = model("MVSDEMO").getTypes();
		assertEquals("AAUTO Jobs", mvs.get(0).listableName());
		assertEquals(List.of("COBOL Programs"), defaults(mvs));
		assertFalse(typeNames(mvs).contains("SCL Programs"));
		assertFalse(typeNames(mvs).contains("Screens"));
		List<TypeEntry> vme = model("VMEDEMO").getTypes();
		assertEquals(List.of("COBOL Includes", "COBOL Programs", "Control-M Jobs", "DDCL Elements", "SCL Programs", "TPMSX Screens"),
				typeNames(vme));
		assertEquals(List.of("SCL Programs"), defaults(vme));
		assertEquals(List.of("Control-M Jobs", "Screens"), typeNames(model("AS400DEMO").getTypes()));
		assertEquals(List.of(), defaults(model("AS400DEMO").getTypes()));
	}

	static List<String> typeNames(List<TypeEntry> types) {
		return types.stream().map(TypeEntry::listableName).collect(Collectors.toList());
	}

	/**
	 * Lists the names of the entries flagged as default, in the order of the given list.
	 */
	static List<String> defaults(List<TypeEntry> types) {
		return types.stream().filter(TypeEntry::isDefault).map(TypeEntry::listableName).collect(Collectors.toList());
	}

	@Test
	public void aFailingQueryReachesTheRefresherAsAnError() throws Exception {
		ProjectInfo pi = project("MVSDEMO");
		// The project handler runs each runnable on a fresh, empty in-memory H2 database, so the
		// first query fails.
		ProgramPaginatedHandler h = new ProgramPaginatedHandler(pi, "COBOL", 1) {
			@Override
			protected IMFProjectHandler getProjectHandler() {
				// a repository without the tables
				return (ph, runnable, lock, monitor) -> runnable.run(
						new EZSourceConnection(DriverManager.getConnection("jdbc:h2:mem:"), pi), monitor);
			}
		};
		// The one-argument newFilter asks only for the sort order.
		h.setFilter(h.newFilter(true));
		h.start(collectErrors);
		waitFor(() -> !errors.isEmpty());
		// The error reaches the refresher, and its message names the missing PROGRAMS table;
		// afterwards the handler reports no data.
		assertTrue(errors.get(0).getMessage(), errors.get(0).getMessage().contains("PROGRAMS"));
		assertFalse(h.hasData());
		h.close();
	}
}
