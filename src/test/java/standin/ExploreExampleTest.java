/*
 * Drives an ExploreExample window for MVSDEMO the way a user would: it reads the widgets, posts
 * mouse events to the NatTable, and changes the combo and the toolbar items. All tests share one
 * window opened before the class; a test that needs another project opens that window and disposes
 * it itself. Loading, painting and sign-in changes reach the widgets through queued display tasks,
 * so each check runs the event loop through pump until its condition holds. find and shows walk
 * the widget tree. Tests that change the annotations database or the shown type restore them
 * before returning, and the sign-in test logs out again.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.selection.command.SelectRowsCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ez.analysis.mainframe.explore.data.impl.AbstractPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.PaginatedHandlerTest;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.EZSourceProgramIDSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;
import com.ez.workspace.state.EZAnnotationEvent;
import com.ez.workspace.state.EventType;
import com.ez.workspace.state.StateManager;
import com.ibm.ad.oauth2.AuthenticationStatusListener;
import com.ibm.ad.oauth2.service.SSOService;

/** The explore and structure views, the properties and the sign-in, as the example hosts them. */
public class ExploreExampleTest {
	private static final Display display = Display.getDefault();
	private static final ProjectInfo project = PaginatedHandlerTest.project("MVSDEMO");
	/** one window for all: the sign-in status label of a window lives as long as the window */
	private static ExploreExample example;

	@BeforeClass
	public static void open() {
		example = new ExploreExample(display, project);
	}

	/**
	 * Unlike waitFor, this dispatches display events. It sleeps 10 ms only when no event was
	 * waiting, and it throws an AssertionError after 10 s.
	 */
	static void pump(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
	}

	static <T> List<T> find(Class<T> type) {
		return find(example.shell, type);
	}

	/**
	 * Searches depth-first, parents before children, and includes c itself when c is of the type.
	 */
	static <T> List<T> find(Control c, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof Composite) {
			for (Control child : ((Composite) c).getChildren()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	static boolean shows(String text) {
		return shows(example.shell, text);
	}

	static boolean shows(Control root, String text) {
		// Checks Text and Label widgets for an exact match of the whole text.
		return find(root, Text.class).stream().anyMatch(t -> t.getText().equals(text))
				|| find(root, Label.class).stream().anyMatch(t -> t.getText().equals(text));
	}

	/** opens a window of the project, as the user sees it, with its sign-in status painted */
	static ExploreExample window(String project) {
		ExploreExample opened = new ExploreExample(display, PaginatedHandlerTest.project(project));
		// The window counts as open once its status label has been painted with "Not signed in".
		pump(() -> shows(opened.shell, "Not signed in"));
		return opened;
	}

	static AbstractPaginatedHandler shownHandler() {
		Combo combo = find(Combo.class).get(0);
		// The combo keeps each type's handler as data keyed by its index as a string, e.g. "0" for
		// the first entry, so this returns the handler of the selected type.
		return (AbstractPaginatedHandler) combo.getData(String.valueOf(combo.getSelectionIndex()));
	}

	@Test
	public void theExploreViewShowsTheDefaultTypeWithItsRowsAndCount() {
		assertEquals("COBOL Programs", find(Combo.class).get(0).getText());
		// "5 items" is the status line for the five COBOL programs; in ascending order PAYROLL is
		// the last of them, at position 4.
		pump(() -> shows("5 items"));
		NatTable table = find(NatTable.class).get(0);
		pump(() -> "PAYROLL".equals(table.getDataValueByPosition(0, 4)));
		assertEquals("ACCTREP", table.getDataValueByPosition(0, 0));
	}

	@Test
	public void withoutADefaultTypeTheFirstTypeIsShown() {
		ExploreExample as400 = window("AS400DEMO");
		try {
			// AS400DEMO has no default type, so its first listed type, Control-M Jobs, is shown.
			assertEquals("Control-M Jobs", find(as400.shell, Combo.class).get(0).getText());
		} finally {
			as400.shell.dispose();
		}
	}

	@Test
	public void aSelectedRowFillsThePropertiesAndTheContext() {
		NatTable table = find(NatTable.class).get(0);
		pump(() -> "BILLING".equals(table.getDataValueByPosition(0, 1)));
		// Selects row position 1, BILLING. The context inputs then carry its entity id, which
		// holds program id 2 and the project name.
		table.doCommand(new SelectRowsCommand(table, 0, 1, false, false));
		pump(() -> shows("1 of 5 items selected"));
		List<?> inputs = (List<?>) example.context.getData().get("ANALYSIS_TYPE_INPUTS");
		EZEntityID id = ((EZObjectType) inputs.get(0)).getEntID();
		assertEquals(Integer.valueOf(2), id.getSegment(EZSourceProgramIDSg.class).getProgramId());
		assertEquals("MVSDEMO", id.getSegment(EZSourceProjectIDSg.class).getProjectName());
		Table properties = find(Table.class).get(0);
		assertEquals(List.of("[Name, BILLING]", "[Path, /projects/MVSDEMO/sources/cobol/BILLING.cbl]", "[Type, COBOL]"),
				Arrays.stream(properties.getItems()).map(i -> "[" + i.getText(0) + ", " + i.getText(1) + "]")
						.collect(Collectors.toList()));
	}

	@Test
	public void anAnnotationEventUpdatesTheFlagOfAShownProgram() throws Exception {
		AbstractPaginatedHandler programs = shownHandler();
		// Waits until PAYROLL's row is loaded with flag "false" at index 7; index 3 of these row
		// objects holds its name.
		pump(() -> programs.getRowObject(4) != null && "false".equals(programs.getRowObject(4)[7]));
		assertEquals("PAYROLL", programs.getRowObject(4)[3]);
		try (Connection c = DriverManager.getConnection(standin.Settings.get("annotations.url"));
				Statement st = c.createStatement()) {
			// These inserts annotate PAYROLL under id 9. The event then tells the viewer that
			// PAYROLL's entity id is annotated, and the shown row must turn to "true".
			st.execute("insert into Annotation values (9, 0)");
			st.execute("insert into Resource values (9, 'MVSDEMO', 1)");
			st.execute("insert into AnnDetail values (9, 9, 'MVSDEMO', 'resource', 5, 'PAYROLL', 1)");
			EZEntityID id = new EZEntityID();
			id.addSegment(new EZSourceProjectIDSg(project));
			id.addSegment(new EZSourceProgramIDSg("PAYROLL", 1, 1, null, null, true));
			StateManager.getInstance().fire(EventType.EZANNOTATION_EVENT_TYPE, new EZAnnotationEvent(Map.of(id, true)));
			pump(() -> programs.getRowObject(4) != null && "true".equals(programs.getRowObject(4)[7]));
		} finally {
			try (Connection c = DriverManager.getConnection(standin.Settings.get("annotations.url"));
					Statement st = c.createStatement()) {
				// The rows are deleted in the reverse order of the inserts, details first, and
				// this runs even when the test fails.
				st.execute("delete from AnnDetail where annId = 9");
				st.execute("delete from Resource where annResID = 9");
				st.execute("delete from Annotation where id = 9");
			}
		}
	}

	/**
	 * lets the table take the clicks before as done, as it does once the double-click time has passed and its
	 * timer has run: the margin leaves the event loop the turns that run the timer
	 */
	static void awaitDoubleClickTime() {
		// The margin of 100 ms beyond the double-click time gives the event loop the turns it
		// needs to run the table's timer.
		long end = System.currentTimeMillis() + display.getDoubleClickTime() + 100;
		pump(() -> System.currentTimeMillis() > end);
	}

	/** sends a mouse event of the given button to the first cell of a row position, as the mouse would */
	static void mouse(NatTable table, int type, int button, int row) {
		Event e = new Event();
		e.button = button;
		// 5 pixels inside the start of column 0 and of the row, so the event lands inside that
		// cell.
		e.x = table.getStartXOfColumnPosition(0) + 5;
		e.y = table.getStartYOfRowPosition(row) + 5;
		table.notifyListeners(type, e);
	}

	/** @return the items of the menu that a right-click on the row opens */
	static List<String> rightClick(NatTable table, int row) {
		List<Menu> shown = new ArrayList<>();
		// The display filter catches the menu as it is shown. It is removed in finally so that
		// later menus are not collected.
		Listener filter = e -> shown.add((Menu) e.widget);
		display.addFilter(SWT.Show, filter);
		try {
			awaitDoubleClickTime();
			mouse(table, SWT.MouseDown, 3, row);
			mouse(table, SWT.MouseUp, 3, row);
			pump(() -> !shown.isEmpty());
		} finally {
			display.removeFilter(SWT.Show, filter);
		}
		Menu menu = shown.get(0);
		List<String> items = Arrays.stream(menu.getItems()).map(MenuItem::getText).collect(Collectors.toList());
		// The menu is hidden and the loop pumped until it is gone, so the next click starts with
		// no menu open.
		menu.setVisible(false);
		pump(() -> !menu.isVisible());
		return items;
	}

	static void showType(String type) {
		Combo combo = find(Combo.class).get(0);
		combo.select(Arrays.asList(combo.getItems()).indexOf(type));
		// select() does not notify listeners, so the Selection event is sent by hand. The wait
		// lasts until the new type's first row has loaded.
		combo.notifyListeners(SWT.Selection, null);
		pump(() -> shownHandler().getRowObject(0) != null);
	}

	@Test
	public void theContextMenuOffersTheItemsOfTheShownType() {
		NatTable table = find(NatTable.class).get(0);
		pump(() -> shownHandler().getRowObject(0) != null);
		// COBOL Programs offer "View source", while JCL Jobs offer no items. The finally block
		// restores COBOL Programs because the window is shared.
		assertEquals(List.of("View source"), rightClick(table, 0));
		showType("JCL Jobs");
		try {
			assertEquals(List.of(), rightClick(table, 0));
		} finally {
			showType("COBOL Programs");
		}
		assertEquals(List.of("View source"), rightClick(table, 0));
	}

	@Test
	public void aDoubleClickOnAProgramOpensItsSourceInTheEditor() {
		NatTable table = find(NatTable.class).get(0);
		pump(() -> "BILLING".equals(table.getDataValueByPosition(0, 1)));
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The log goes to System.err, so it is captured in memory until the "opening editor" line
		// appears, then restored.
		System.setErr(new PrintStream(log, true));
		try {
			awaitDoubleClickTime();
			// Down, double-click and up arrive in the order a real double-click delivers them, all
			// on row position 1, BILLING.
			mouse(table, SWT.MouseDown, 1, 1);
			mouse(table, SWT.MouseDoubleClick, 1, 1);
			mouse(table, SWT.MouseUp, 1, 1);
			pump(() -> log.toString().contains("opening editor"));
		} finally {
			System.setErr(err);
		}
		assertTrue(log.toString(), log.toString().contains("on /projects/MVSDEMO/sources/cobol/BILLING.cbl (bounds null) of project MVSDEMO"));
	}

	static List<String> folders(TreeItem[] items) {
		return Arrays.stream(items).map(TreeItem::getText).collect(Collectors.toList());
	}

	static void click(Button b) {
		// setSelection does not notify listeners, so the state is toggled and Selection sent by
		// hand, as a click does both.
		b.setSelection(!b.getSelection());
		b.notifyListeners(SWT.Selection, null);
	}

	@Test
	public void theStructureTreeShowsTheFoldersWithCountsInTheToggledOrder() {
		Tree tree = find(Tree.class).get(0);
		// Before any click, the folders are listed by name, each with its file count in
		// parentheses.
		assertEquals(List.of("docs (1)", "sources (0)"), folders(tree.getItems()));
		assertEquals(List.of("cobol (3)", "copy (2)", "jcl (2)", "pl1 (1)"), folders(tree.getItem(1).getItems()));
		Button byName = find(tree.getParent(), Button.class).get(0);
		Button byCount = find(tree.getParent(), Button.class).get(1);
		// Sorting by count moves sources (0) ahead of docs (1); among the children, copy and jcl
		// tie at 2 and stay in name order.
		click(byCount);
		assertEquals(List.of("sources (0)", "docs (1)"), folders(tree.getItems()));
		assertEquals(List.of("pl1 (1)", "copy (2)", "jcl (2)", "cobol (3)"), folders(tree.getItem(0).getItems()));
		click(byName);
		// The order asserted after clicking byName puts jcl before copy and starts with pl1, i.e.
		// reverse alphabetical.
		assertEquals(List.of("pl1 (1)", "jcl (2)", "copy (2)", "cobol (3)"), folders(tree.getItem(0).getItems()));
	}

	@Test
	public void loginAndLogoutChangeTheCommandsAndTheStatus() {
		ToolItem[] items = find(ToolBar.class).get(0).getItems();
		// Toolbar items 1 and 2 are the login and logout commands.
		ToolItem login = items[1], logout = items[2];
		pump(() -> shows("Not signed in"));
		assertTrue(login.getEnabled());
		assertFalse(logout.getEnabled());
		login.notifyListeners(SWT.Selection, null);
		// Once signed in, the status label changes and the enabled states of the two commands
		// swap.
		pump(() -> shows("Signed in") && logout.getEnabled());
		assertFalse(login.getEnabled());
		logout.notifyListeners(SWT.Selection, null);
		pump(() -> shows("Not signed in") && login.getEnabled());
		assertFalse(logout.getEnabled());
	}

	@Test
	public void aClosedWindowNoLongerFollowsTheSignIn() {
		// A second window is opened and closed first, so the listeners that window added are part
		// of what follows.
		window("AS400DEMO").shell.dispose();
		SSOService ssos = (SSOService) ServiceUtils.getService(SSOService.class);
		List<Integer> told = new ArrayList<>();
		// told after the closed window's listeners, if any are left
		AuthenticationStatusListener last = e -> display.asyncExec(() -> told.add(e.getStatus()));
		ssos.addListener(last);
		try {
			ssos.login();
			// One login reaches this listener exactly once, and the shared window's label follows
			// it.
			pump(() -> told.size() == 1 && shows("Signed in"));
			ssos.logout();
			pump(() -> told.size() == 2 && shows("Not signed in"));
		} finally {
			// The listener is removed so that later sign-ins do not add to told.
			ssos.removeListener(last);
		}
	}
}
