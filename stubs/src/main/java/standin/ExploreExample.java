package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import com.ez.analysis.base.projects.service.IProjectsService;
import com.ez.analysis.mainframe.explore.Activator;
import com.ez.analysis.mainframe.explore.login.AuthControlContribution;
import com.ez.analysis.mainframe.explore.login.LoginHandler;
import com.ez.analysis.mainframe.explore.login.LogoutHandler;
import com.ez.analysis.mainframe.explore.project.MainframeProjectExploreAnalysis;
import com.ez.analysis.mainframe.explore.project.MainframeProjectExploreDescriptorFactory;
import com.ez.analysis.mainframe.explore.properties.sections.ExploreAnalysisSection;
import com.ez.analysis.mainframe.explore.structure.MainframeProjectStructureAnalysis;
import com.ez.analysis.mainframe.explore.structure.MainframeProjectStructureDescriptorFactory;
import com.ez.analysisbrowser.actions.AbstractActionContext;
import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.views.AbstractScrollableItemsView;
import com.ez.analysisbrowser.views.BrowserManager;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.analysis.AbstractAnalysis;
import com.ibm.ad.oauth2.AuthenticationStatusListener;
import com.ibm.ad.oauth2.service.SSOService;

/**
 * The start: this example does the host's part (the workbench and the analysis browser) and no
 * more. It registers the descriptor factories, opens the project explore and project structure
 * analyses of a project in one window, shows the properties of the selected row and the sign-in
 * status with Login and Logout commands.
 */
@SuppressWarnings("restriction")
public class ExploreExample {
	/** the last context the analyses reported */
	public IActionContext context;
	public final Shell shell;

	public ExploreExample(Display display, ProjectInfo project) {
		// The OSGi framework would create the plug-in activator and then call its start method
		// with a bundle context; here only the constructor runs, and start is never called.
		new Activator();
		AdapterManager.getDefault().registerAdapters(new MainframeProjectExploreDescriptorFactory(),
				MainframeProjectExploreAnalysis.class);
		AdapterManager.getDefault().registerAdapters(new MainframeProjectStructureDescriptorFactory(),
				MainframeProjectStructureAnalysis.class);
		shell = new Shell(display);
		shell.setText(project.getName());
		shell.setLayout(new GridLayout());
		ToolBar toolBar = new ToolBar(shell, SWT.FLAT | SWT.RIGHT);
		AuthControlContribution status = new AuthControlContribution();
		status.fill(toolBar, 0);
		ToolItem login = command(toolBar, "Login", new LoginHandler()); //$NON-NLS-1$
		ToolItem logout = command(toolBar, "Logout", new LogoutHandler()); //$NON-NLS-1$
		// the workbench evaluates the commands again when the sign-in state changes
		SSOService ssos = (SSOService) ServiceUtils.getService(SSOService.class);
		AuthenticationStatusListener evaluation = e -> display.asyncExec(() -> {
			for (ToolItem item : List.of(login, logout)) {
				if (!item.isDisposed()) {
					item.setEnabled(((IHandler) item.getData()).isEnabled());
				}
			}
		});
		ssos.addListener(evaluation);
		// as the workbench does when its window closes
		toolBar.addDisposeListener(e -> {
			ssos.removeListener(evaluation);
			status.dispose();
			((IHandler) login.getData()).dispose();
			((IHandler) logout.getData()).dispose();
		});

		SashForm sash = new SashForm(shell, SWT.HORIZONTAL);
		sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		TabFolder tabs = new TabFolder(sash, SWT.NONE);
		Composite properties = new Composite(sash, SWT.BORDER);
		properties.setLayout(new GridLayout());
		ExploreAnalysisSection section = new ExploreAnalysisSection();
		section.createControls(properties);
		sash.setWeights(3, 1);
		// the properties view shows the selection of each context the browser receives
		BrowserManager manager = new BrowserManager() {
			@Override
			public void setCurrentContext(IActionContext current) {
				super.setCurrentContext(current);
				context = current;
				Object sel = current == null ? null : current.getData().get("selection"); //$NON-NLS-1$
				if (sel instanceof IStructuredSelection && ((IStructuredSelection) sel).getFirstElement() instanceof EZEntityID) {
					// The part argument is null, whereas the workbench's properties view passes
					// the part that made the selection.
					section.setInput(null, (IStructuredSelection) sel);
				}
			}
		};
		IActionContext state = new AbstractActionContext() {
			@Override
			public Map<String, Object> getData() {
				return new HashMap<>(Map.of("selection", new StructuredSelection(project))); //$NON-NLS-1$
			}

			@Override
			public String getId() {
				return project.getName();
			}
		};
		tab(tabs, "Project explore", new MainframeProjectExploreAnalysis(), manager, state); //$NON-NLS-1$
		tab(tabs, "Project structure", new MainframeProjectStructureAnalysis(), manager, state); //$NON-NLS-1$
		shell.setSize(1000, 600);
		shell.layout(true, true);
		shell.open();
	}

	private static ToolItem command(ToolBar toolBar, String text, IHandler handler) {
		ToolItem item = new ToolItem(toolBar, SWT.PUSH);
		item.setText(text);
		item.setData(handler);
		item.setEnabled(handler.isEnabled());
		item.addListener(SWT.Selection, e -> {
			try {
				// The no-argument constructor gives an event with no parameters, trigger or
				// application context. The workbench's handler service instead passes the current
				// evaluation context, so variables a handler looks up through the event are
				// missing here.
				handler.execute(new ExecutionEvent());
			} catch (ExecutionException ex) {
				throw new IllegalStateException(ex);
			}
			// Enablement is read again only at creation, after the item's own execution and on
			// sign-in events. The workbench also refreshes it whenever the handler fires a
			// handler-changed event, and nothing here listens for that.
			item.setEnabled(handler.isEnabled());
		});
		return item;
	}

	private static void tab(TabFolder tabs, String text, AbstractAnalysis analysis, BrowserManager manager,
			IActionContext state) {
		Composite view = new Composite(tabs, SWT.NONE);
		view.setLayout(new FillLayout());
		TabItem item = new TabItem(tabs, SWT.NONE);
		item.setText(text);
		item.setControl(view);
		new AbstractScrollableItemsView(view, manager) {
		}.launch(analysis.getType(), state);
	}

	/** Opens the project named by the first argument, else the first project of the settings. */
	public static void main(String[] args) {
		Display display = Display.getDefault();
		List<ProjectInfo> projects = ((IProjectsService) ServiceUtils.getService(IProjectsService.class)).getProjects();
		ProjectInfo project = projects.stream().filter(p -> args.length > 0 && p.getName().equals(args[0])).findFirst()
				.orElse(projects.get(0));
		Shell shell = new ExploreExample(display, project).shell;
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
		System.exit(0);
	}
}
