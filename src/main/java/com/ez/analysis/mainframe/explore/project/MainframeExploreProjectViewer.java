/*
 * Builds an explorer panel for one project: a header with a resource-type combo, a name filter,
 * three filter toggles, a handler-specific custom area and a status line, above a NatTable whose
 * rows come from a PaginatedHandlerProxy. The proxy's target is the paginated handler stored on
 * the combo's selected item, so switching types only retargets the proxy. Filter controls rebuild
 * an ISQLFilter on the current handler, and table selections go to the IActionManager as action
 * contexts. The descriptor's state map keeps the type index, filter text and last context, so a
 * recreated viewer restores them. Annotation events from the StateManager patch buffered rows or
 * refilter, with widget work posted to the display thread.
 */
package com.ez.analysis.mainframe.explore.project;

import com.ez.analysis.mainframe.explore.Activator;
import com.ez.analysis.mainframe.explore.data.IContextReporter;
import com.ez.analysis.mainframe.explore.data.IPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.ISQLFilter;
import com.ez.analysis.mainframe.explore.data.impl.AbstractPaginatedHandler;
import com.ez.analysis.mainframe.explore.data.impl.Refresher;
import com.ez.analysis.mainframe.explore.internal.Messages;
import com.ez.analysisbrowser.actions.AbstractActionContext;
import com.ez.analysisbrowser.actions.IAction;
import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.actions.IActionManager;
import com.ez.analysisbrowser.actions.IResultViewer;
import com.ez.analysisbrowser.views.BrowserManager;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.Pair;
import com.ez.mainframe.gui.preferences.PreferenceUtils;
import com.ez.workspace.model.segments.EZSourceJobIDSg;
import com.ez.workspace.model.segments.EZSourceProgramIDSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;
import com.ez.workspace.state.AEvent;
import com.ez.workspace.state.EZAnnotationEvent;
import com.ez.workspace.state.EventType;
import com.ez.workspace.state.IEZStateListener;
import com.ez.workspace.state.StateManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.DefaultNatTableStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.copy.command.CopyDataCommandHandler;
import org.eclipse.nebula.widgets.nattable.grid.GridRegion;
import org.eclipse.nebula.widgets.nattable.grid.layer.config.DefaultRowStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.cell.IConfigLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.painter.cell.TextPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.decorator.CellPainterDecorator;
import org.eclipse.nebula.widgets.nattable.painter.cell.decorator.PaddingDecorator;
import org.eclipse.nebula.widgets.nattable.selection.RowSelectionProvider;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.selection.action.PageDownAction;
import org.eclipse.nebula.widgets.nattable.selection.command.SelectRowsCommand;
import org.eclipse.nebula.widgets.nattable.selection.config.DefaultSelectionStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.style.BorderStyle;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.style.HorizontalAlignmentEnum;
import org.eclipse.nebula.widgets.nattable.style.VerticalAlignmentEnum;
import org.eclipse.nebula.widgets.nattable.ui.matcher.KeyEventMatcher;
import org.eclipse.nebula.widgets.nattable.ui.util.CellEdgeEnum;
import org.eclipse.nebula.widgets.nattable.util.GUIHelper;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainframeExploreProjectViewer implements IResultViewer, IContextReporter {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\u00a9 Copyright Example Corp. 2003, 2020.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$
	
	private static final Logger L = LoggerFactory.getLogger(MainframeExploreProjectViewer.class);

	/**
	 * Keys into the plugin's shared image registry; the constructor registers each icon only when
	 * its key is absent, so many viewers share one registered image.
	 */
	private static final String SORT_IMAGE_KEY = "sortImage";
	private static final String NO_PATH_IMAGE_KEY = "noPathImage";
	/**
	 * Key in the descriptor state map under which reportContextData stores the last
	 * IActionContext; doSelect reads it back to restore the table selection.
	 */
	private static final String SELECTED_CONTEXT_KEY = "selectedContext";
	private static final String ANNOTATION_IMAGE_KEY = "annImage";
	private static final String RELATED_DEAD_CODE_IMAGE_KEY = "relDeadCodeImage";

	/**
	 * Its state data map holds the keys "resourceType", "filterText", "projects", "tableSelection"
	 * and the selected context, which outlive this viewer's widgets.
	 */
	private MainframeProjectExploreDescriptor descriptor;

	/**
	 * Item i of this combo carries its handler as widget data under the key String.valueOf(i), set
	 * in fillHeader; every other method finds the current handler through that lookup.
	 */
	private Combo resTypeCombo;
	private Text filterText;
	/**
	 * Created lazily in create and closed when the table is disposed.
	 */
	private DataSourceModel datasourceModel;
	/**
	 * The table's data provider; the layers are built once against it, and changing resource type
	 * only changes its target.
	 */
	private PaginatedHandlerProxy proxy;
	private NatTable table;
	private Text statusLabelAsText;

	private IActionManager manager;

	/**
	 * Toggles read by updateFilter; every listener passes ascending as !sort.getSelection(), so a
	 * pressed sort button means descending order.
	 */
	private Button sort;
	private Button annot;
	private Button dc;

	// used when the output context is empty
	Map<String, Object> emptyData = new HashMap<String, Object>() {
		{
			// The only seeded entry is an empty selection; reportContextData adds "projects" and
			// "sourceView" to this same shared map on each call.
			put("selection", new StructuredSelection());
		}
	};

	/**
	 * Holds controls built by the current handler; updateResourceType disposes them and asks the
	 * new handler to rebuild them when the type changes.
	 */
	private Composite customArea;

	private Composite panel;

	/**
	 * Only stores the descriptor and makes sure the four icons are registered; no widget exists
	 * until create runs.
	 */
	public MainframeExploreProjectViewer(MainframeProjectExploreDescriptor descriptor) {
		this.descriptor = descriptor;
		if (Activator.getDefault().getImageRegistry().get(SORT_IMAGE_KEY) == null) {
			Activator.getDefault().getImageRegistry().put(SORT_IMAGE_KEY,
					Activator.getImageDescriptor("icons/updown.png"));
		}
		if (Activator.getDefault().getImageRegistry().get(ANNOTATION_IMAGE_KEY) == null) {
			Activator.getDefault().getImageRegistry().put(ANNOTATION_IMAGE_KEY,
					Activator.getImageDescriptor("icons/annotation.png"));
		}
		if (Activator.getDefault().getImageRegistry().get(NO_PATH_IMAGE_KEY) == null) {
			Activator.getDefault().getImageRegistry().put(NO_PATH_IMAGE_KEY,
					Activator.getImageDescriptor("icons/no_path.png"));
		}
		if (Activator.getDefault().getImageRegistry().get(RELATED_DEAD_CODE_IMAGE_KEY) == null) {
			Activator.getDefault().getImageRegistry().put(RELATED_DEAD_CODE_IMAGE_KEY,
					Activator.getImageDescriptor("icons/quickfix_warning_obj.png"));
		}
	}

	/**
	 * Builds the header before anything else so fillHeader can fill the combo, then builds the
	 * table and its listeners only when the model has types. The annotation listener is registered
	 * in both cases and removed when the panel is disposed.
	 */
	@Override
	public Composite create(Composite parent, IAction action, IActionManager manager) {
		this.manager = manager;
		// Reused if create runs again on the same viewer instance.
		if (datasourceModel == null) {
			datasourceModel = new DataSourceModel(descriptor);
		}
		panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout());
		Composite header = setupHeader(panel);
		header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		fillHeader();

		// With no types, proxy, table and the filter listeners are never created;
		// AnnotationEventHandler checks proxy for null for that reason.
		if (datasourceModel.hasTypes()) {
			// The handler of the item fillHeader selected, which is the stored index, the default
			// type or the first one.
			AbstractPaginatedHandler dp = (AbstractPaginatedHandler) resTypeCombo
					.getData(String.valueOf(resTypeCombo.getSelectionIndex()));
			// The proxy gets its target before createTable because the layers read rows through
			// it; setNewHandler also needs the manager stored above.
			proxy = new PaginatedHandlerProxy();
			setNewHandler(dp);
			table = createTable(panel, proxy);
			GridData gd = new GridData();
			gd.grabExcessHorizontalSpace = true;
			gd.grabExcessVerticalSpace = true;
			gd.verticalAlignment = SWT.FILL;
			gd.horizontalAlignment = SWT.FILL;
			table.setLayoutData(gd);

			table.addDisposeListener(new DisposeListener() {
				@Override
				public void widgetDisposed(DisposeEvent e) {
					datasourceModel.close();
				}
			});

			resTypeCombo.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					updateResourceType(false);
				}
			});
			// Setting doit to false cancels each wheel event on the combo, so scrolling over it
			// cannot switch the resource type.
			Listener mouseVerticalWheelListener = new Listener() {

				@Override
				public void handleEvent(Event event) {
					event.doit = false;
				}
			};
			resTypeCombo.addListener(SWT.MouseVerticalWheel, mouseVerticalWheelListener);

			// Runs on every text change, so each keystroke builds and applies a new filter.
			filterText.addModifyListener(new ModifyListener() {

				@Override
				public void modifyText(ModifyEvent e) {
					updateFilter(!sort.getSelection());
				}
			});

			sort.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					updateFilter(!sort.getSelection());
				}
			});

			annot.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					updateFilter(!sort.getSelection());
				}
			});

			dc.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					updateFilter(!sort.getSelection());
				}
			});
			// The first handler's custom area is built here because updateResourceType rebuilds it
			// only when the handler differs from the proxy target, which is already dp.
			dp.createCustomArea(customArea);
			panel.layout(true);
			// Passing true restores the stored filter text; the handler switch branch is skipped
			// since dp is already the target, and the handler is then started.
			updateResourceType(true);
		}
		final AnnotationEventHandler annStateListener = new AnnotationEventHandler();
		final EventType evType = EventType.EZANNOTATION_EVENT_TYPE;
		StateManager.getInstance().register(annStateListener, evType);
		panel.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				StateManager.getInstance().unregister(annStateListener, evType);
			}
		});
		return panel;
	}

	/**
	 * eventData maps a resource-type string to entity id and annotated flag. When the current
	 * handler does not accept annotations, matching buffered rows get the new flag written into
	 * the annotation column in place; otherwise the whole filter is rebuilt and forced, since
	 * annotation state can then take part in the filter. Example: dbIdColumn 1, annotationColumn
	 * 3, row {"A","42","x","false"} and data {42=true} give row[3]="true" and one queued refresh.
	 */
	@SuppressWarnings("unchecked")
	private void refreshAnnotation(Map<String, Map<Integer, Boolean>> eventData) {
		boolean doRefresh = false;
		Integer dbIdCol = (Integer) proxy.getInfo("dbIdColumn");
		Integer column = (Integer) proxy.getInfo("annotationColumn");
		String resType = (String) proxy.getInfo("resType");
		// Handlers that report no annotation column are left untouched.
		if (column != null) {
			Map<Integer, Boolean> data = eventData.get(resType);
			if (data != null) {
				boolean acceptAnn = (Boolean) proxy.getInfo("acceptAnnotations");
				if (!acceptAnn) {
					Map<Integer, String[]> buf = (Map<Integer, String[]>) proxy.getBuffer();
					for (Integer line : buf.keySet()) {
						String[] row = buf.get(line);
						// Ids are kept as decimal strings in the buffer, so they are parsed before
						// the lookup.
						Integer id = Integer.parseInt(row[dbIdCol]);
						Boolean adnotated = data.get(id);
						if (adnotated != null) {
							row[column] = adnotated.toString();
							doRefresh = true;
						}
					}
				} else {
					// updateFilter reads widgets, so it is posted to the display thread;
					// forceFilter true makes setFilter apply the rebuilt filter.
					Display.getDefault().asyncExec(new Runnable() {

						@Override
						public void run() {
							updateFilter(!sort.getSelection(), true);
						}
					});
				}
			}
		}
		// A single refresh is queued after all rows are patched; the disposal check covers a
		// viewer closed before the runnable runs.
		if (doRefresh) {
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					if (!table.isDisposed()) {
						table.refresh();
					}
				}
			});
		}
	}

	/**
	 * Turns an annotation event into the map refreshAnnotation expects, keeping only entities of
	 * the project the current handler targets.
	 */
	class AnnotationEventHandler implements IEZStateListener {

		@Override
		public void notify(AEvent event) {
			// without resource types there is no table to update
			if (proxy == null) {
				return;
			}
			Map<String, Map<Integer, Boolean>> eventData = new HashMap<String, Map<Integer, Boolean>>();
			String project = proxy.getTarget().getProjectName();
			String info = (String) proxy.getInfo("resType");
			Map<EZEntityID, Boolean> stateMap = ((EZAnnotationEvent) event).getStateMap();
			for (EZEntityID key : stateMap.keySet()) {
				EZSourceProjectIDSg prjSg = key.getSegment(EZSourceProjectIDSg.class);
				EZSourceProgramIDSg prg = key.getSegment(EZSourceProgramIDSg.class);
				EZSourceJobIDSg job = key.getSegment(EZSourceJobIDSg.class);
				String prjName = prjSg.getProjectName();
				// Entities from other projects are dropped.
				if (prjName.equals(project)) {
					String resType = null;
					Integer id = null;
					// A program segment files the entity under "5" and a job segment under "22";
					// the job check comes second, so it wins when both are present.
					// refreshAnnotation looks entries up by the handler's "resType" info, so only
					// handlers using these same strings are updated.
					if (prg != null) {
						resType = "5";
						id = prg.getProgramId();
					}
					if (job != null) {
						resType = "22";
						id = job.getJobId();
					}
					Boolean annotated = stateMap.get(key);
					// Entries are grouped per type, one inner map created the first time a type
					// appears.
					Map<Integer, Boolean> resInfo = eventData.get(resType);
					if (resInfo == null) {
						resInfo = new HashMap<Integer, Boolean>();
						eventData.put(resType, resInfo);
					}
					resInfo.put(id, annotated);
				}
			}
			refreshAnnotation(eventData);
		}
	};

	/**
	 * Add a new handler to the Paginated Proxy, that will act as server for the table
	 * 
	 * @param dp
	 *            the new handler
	 */
	@SuppressWarnings("unchecked")
	private void setNewHandler(AbstractPaginatedHandler dp) {
		// Retargeting redirects every table layer to the new handler's rows; the viewer becomes
		// the proxy's context reporter, and the manager's context is cleared so no selection from
		// the previous handler stays current.
		proxy.setTarget(dp);
		proxy.setContextReporter(this);
		manager.setCurrentContext(null);
	}

	/**
	 * Setups the header of the view
	 * 
	 * @param panel
	 *            the parent Composite
	 * @return the composite created
	 */
	private Composite setupHeader(Composite panel) {
		// The header is a one-column grid stacking the filter row, the custom area and the status
		// line.
		Composite header = new Composite(panel, SWT.BORDER);
		header.setLayout(new GridLayout(1, false));

		Composite filteringArea = new Composite(header, SWT.NONE);
		// Seven columns hold the two labels, the combo, the filter text and the three toggles, so
		// they fit on one row.
		filteringArea.setLayout(new GridLayout(7, false));
		filteringArea.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		Label resTypeLabel = new Label(filteringArea, SWT.CENTER);
		resTypeLabel.setText(Messages.getString(MainframeExploreProjectViewer.class, "resource.type")); //$NON-NLS-1$
		resTypeCombo = new Combo(filteringArea, SWT.DROP_DOWN | SWT.READ_ONLY);
		resTypeCombo
				.setToolTipText(Messages.getString(MainframeExploreProjectViewer.class, "selectResource.combo.tooltip")); //$NON-NLS-1$
		Label nameFilterLabel = new Label(filteringArea, SWT.CENTER);
		nameFilterLabel.setText(Messages.getString(MainframeExploreProjectViewer.class, "name.filter")); //$NON-NLS-1$
		filterText = new Text(filteringArea, SWT.BORDER | SWT.SINGLE);
		filterText.setToolTipText(
				Messages.getString(MainframeExploreProjectViewer.class, "filter.textbox.default.tooltip")); //$NON-NLS-1$
		// The accessible name stays the default tooltip even after updateResourceType replaces the
		// visible tooltip with the handler's text.
		filterText.getAccessible().addAccessibleListener(new AccessibleAdapter() {

			@Override
			public void getName(AccessibleEvent event) {
				event.result = Messages.getString(MainframeExploreProjectViewer.class, "filter.textbox.default.tooltip");
			}

		});

		sort = new Button(filteringArea, SWT.TOGGLE);
		sort.setImage(Activator.getDefault().getImageRegistry().get(SORT_IMAGE_KEY)); //$NON-NLS-1$

		sort.setToolTipText(Messages.getString(MainframeExploreProjectViewer.class, "sort.button.tooltip")); //$NON-NLS-1$
		sort.getAccessible().addAccessibleListener(new AccessibleAdapter() {

			@Override
			public void getName(AccessibleEvent event) {
				event.result = Messages.getString(MainframeExploreProjectViewer.class, "sort.button.tooltip");
			}

		});

		annot = new Button(filteringArea, SWT.TOGGLE);
		annot.setImage(Activator.getDefault().getImageRegistry().get(ANNOTATION_IMAGE_KEY)); //$NON-NLS-1$

		annot.setToolTipText(Messages.getString(MainframeExploreProjectViewer.class, "annotations.button.tooltip")); //$NON-NLS-1$
		annot.getAccessible().addAccessibleListener(new AccessibleAdapter() {

			@Override
			public void getName(AccessibleEvent event) {
				event.result = Messages.getString(MainframeExploreProjectViewer.class, "annotations.button.tooltip");
			}

		});

		dc = new Button(filteringArea, SWT.TOGGLE);
		dc.setImage(Activator.getDefault().getImageRegistry().get(RELATED_DEAD_CODE_IMAGE_KEY)); //$NON-NLS-1$

		dc.setToolTipText(Messages.getString(MainframeExploreProjectViewer.class, "dc.button.tooltip")); //$NON-NLS-1$
		dc.getAccessible().addAccessibleListener(new AccessibleAdapter() {

			@Override
			public void getName(AccessibleEvent event) {
				event.result = Messages.getString(MainframeExploreProjectViewer.class, "dc.button.tooltip");
			}

		});
		customArea = new Composite(header, SWT.NONE);
		customArea.setLayout(new RowLayout());

		statusLabelAsText = new Text(header, SWT.READ_ONLY);

		GridData gridDataToFillHorizontal = new GridData(SWT.FILL, SWT.CENTER, true, false);
		resTypeCombo.setLayoutData(gridDataToFillHorizontal);
		filterText.setLayoutData(gridDataToFillHorizontal);
		statusLabelAsText.setLayoutData(gridDataToFillHorizontal);

		return header;
	}

	/**
	 * Retrieves the tooltip text for the filter text box associated with the current resource type
	 * 
	 * @return the tooltip Text for the filter according to the current resource type
	 */
	private String getFilterTooltipText() {
		// Only called from updateResourceType, which runs only when the model has types, so the
		// lookup finds a handler.
		AbstractPaginatedHandler dp = (AbstractPaginatedHandler) resTypeCombo
				.getData(String.valueOf(resTypeCombo.getSelectionIndex()));
		return dp.getFilterTooltipText();
	}

	/**
	 * Fills the resource Type combo box
	 */
	public void fillHeader() {
		// Chooses the initial item in order: stored "resourceType" index, then the first type
		// marked default, then index 0. Example: types A, B (default), C with stored "2" selects
		// C; with nothing stored selects B; with no default selects A. With no types the combo is
		// disabled and shows a single placeholder item.
		List<TypeEntry> types = datasourceModel.getTypes();
		if (types.size() == 0) {
			resTypeCombo.setEnabled(false);
			resTypeCombo.add(Messages.getString(MainframeExploreProjectViewer.class, "nodata")); //$NON-NLS-1$
		}

		int i = 0;
		int def = -1;

		// Stored as a string because updateResourceType writes String.valueOf of the index.
		String index = (String) descriptor.getState().getData().get("resourceType"); //$NON-NLS-1$
		if (index != null) {
			def = Integer.parseInt(index);
		}

		for (TypeEntry te : types) {
			resTypeCombo.add(te.listableName());
			AbstractPaginatedHandler handler = datasourceModel.getProvider(te.getId());
			// The key is the item position as a string, matching every lookup through
			// getSelectionIndex.
			resTypeCombo.setData(String.valueOf(i), handler);

			if (te.isDefault() && def == -1) {
				def = i;
			}
			i++;
		}
		if (def == -1 && i > 0)
			def = 0;
		resTypeCombo.select(def);
	}

	/**
	 * Handles resource type change.
	 */
	@SuppressWarnings("unchecked")
	private void updateResourceType(boolean useContextFilter) {
		// Persist the index so fillHeader selects the same type when the viewer is recreated.
		descriptor.getState().getData().put("resourceType", String.valueOf(resTypeCombo.getSelectionIndex()));
		AbstractPaginatedHandler dp = (AbstractPaginatedHandler) resTypeCombo
				.getData(String.valueOf(resTypeCombo.getSelectionIndex()));
		// On the call from create this is the same handler as dp.
		AbstractPaginatedHandler old_dp = proxy.getTarget();

		// The annotation toggle follows the handler; the dead-code toggle also needs the
		// "displayDeadCode" preference.
		annot.setEnabled(dp.acceptAnnotations());

		boolean prefDC = PreferenceUtils.getPreferenceStore().getBoolean("displayDeadCode");

		dc.setEnabled(prefDC && dp.acceptDeadCode());
		// Only on a real switch: pause the old handler if started, retarget, show the new
		// handler's own filter text and rebuild the custom area.
		if (!dp.equals(old_dp)) {

			if (old_dp.isStarted()) {
				old_dp.pause();
			}
			setNewHandler(dp);
			ISQLFilter filter = dp.getFilter();
			if (filter == null) {
				// setText fires the modify listener added in create, so this also builds a fresh
				// filter on the new handler through updateFilter.
				filterText.setText("");
			} else {
				filterText.setText(filter.getUIText());
			}
			for (Control child : customArea.getChildren()) {
				child.dispose();
			}
			dp.createCustomArea(customArea);
		}

		// Only the call from create passes true; combo changes keep the text taken from the new
		// handler's filter.
		if (useContextFilter) {
			String filter = (String) descriptor.getState().getData().get("filterText"); //$NON-NLS-1$
			if (filter != null) {
				filterText.setText(filter);
			}
		}

		filterText.setToolTipText(getFilterTooltipText());

		// Lays out the panel so newly created custom-area controls get positions.
		panel.layout(true);

		startOrResume(dp);
	}

	/**
	 * Called to update the filtering options used for the table generation
	 */
	private void updateFilter(boolean ascending, boolean forceFilter) {
		// A disabled toggle counts as off even when it stays pressed. The filter text is persisted
		// for restoration, and forceFilter is true only for the annotation refresh.
		statusLabelAsText
				.setText(Messages.getString(MainframeExploreProjectViewer.class, "updatingFilter.status.text")); //$NON-NLS-1$
		AbstractPaginatedHandler dp = (AbstractPaginatedHandler) resTypeCombo
				.getData(String.valueOf(resTypeCombo.getSelectionIndex()));
		// Stores an empty-selection context in the descriptor state so no stale table selection is
		// restored; the manager's context is then cleared at the end.
		reportContextData(emptyData);
		boolean considerAnn = annot.isEnabled() ? annot.getSelection() : false;
		boolean onlyDC = dc.isEnabled() ? dc.getSelection() : false;
		ISQLFilter filter = dp.newFilter(ascending, considerAnn, onlyDC);
		filter.setUIText(filterText.getText());
		dp.setFilter(filter, forceFilter);
		descriptor.getState().getData().put("filterText", filterText.getText());
		manager.setCurrentContext(null);
	}

	private void updateFilter(boolean ascending) {
		updateFilter(ascending, false);
	}

	/**
	 * Three cases: a handler never started is started with a refresh callback; a paused one is
	 * resumed and the status is updated at once; a running one only gets the context reset.
	 */
	private void startOrResume(final AbstractPaginatedHandler dp) {
		reportContextData(emptyData); // in case the last one is invalidated
		if (!dp.isStarted()) {
			// Widget work from the callback is posted with asyncExec and skipped if the table was
			// disposed in the meantime. An error shows its message, data shows the row count, and
			// no data clears the status and the selected context in both manager and state.
			dp.start(new Refresher() {
				@Override
				public void run(Exception error) {
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							if (!table.isDisposed()) {
								table.refresh();
								if (error != null) {
									statusLabelAsText.setText(Messages.getString(MainframeExploreProjectViewer.class,
											"problem.aquiring.data", new String[] { error.getMessage() }));
								} else if (dp.hasData()) { // when data are found
									statusLabelAsText.setText(
											Messages.getString(MainframeExploreProjectViewer.class, "noOfItems.status.text", //$NON-NLS-1$
													new String[] { String.valueOf(dp.getRowCount()) }));
								} else {
									statusLabelAsText.setText("");
									manager.setCurrentContext(null);
									descriptor.getState().getData().put(SELECTED_CONTEXT_KEY, null);
								}
							}
						}
					});
				}
			});
			// Shown right away and replaced when the callback runs.
			statusLabelAsText.setText(
					Messages.getString(MainframeExploreProjectViewer.class, "collectionData.status.text")); //$NON-NLS-1$
		} else if (dp.isPaused()) {
			dp.resume();
			table.refresh();
			if (dp.hasData()) {
				statusLabelAsText.setText(
						Messages.getString(MainframeExploreProjectViewer.class, "noOfItems.status.text", //$NON-NLS-1$
								new String[] { String.valueOf(dp.getRowCount()) }));
			} else {
				statusLabelAsText.setText("");
				manager.setCurrentContext(null);
				descriptor.getState().getData().put(SELECTED_CONTEXT_KEY, null);
			}
		}
	}

	/**
	 * Adds icon labels to column 0 cells only, from the row's string values at column indices the
	 * handler reports as info. A missing index or one past the row's length skips that label, and
	 * one cell can get several. Example: pathColumn 1, annotationColumn 2, dcColumn 3 and row
	 * {"P","","true","-1"} get "relDeadCode", "annotated" and "noPath".
	 */
	public class AnnotatedLabelAccumulator implements IConfigLabelAccumulator {

		public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\u00a9 Copyright Example Corp. 2003, 2020.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$

		private IPaginatedHandler<String[]> dp;

		public AnnotatedLabelAccumulator(IPaginatedHandler<String[]> dp) {
			this.dp = dp;
		}

		@Override
		public void accumulateConfigLabels(LabelStack configLabels, int columnPosition, int rowPosition) {

			if (columnPosition != 0) // we add icons only in first column
				return;

			// Rows not yet loaded come back null and get no labels.
			String[] rowObject = dp.getRowObject(rowPosition);
			if (rowObject == null) {
				return;
			}

			Integer dcColumn = (Integer) dp.getInfo("dcColumn");
			if (dcColumn != null && rowObject.length > dcColumn
					&& rowObject[dcColumn] != null && "-1".equals(rowObject[dcColumn])) {
				configLabels.addLabel("relDeadCode");
			}

			Integer annCol = (Integer) dp.getInfo("annotationColumn");
			if (annCol != null && rowObject.length > annCol && Boolean.parseBoolean(rowObject[annCol])) {
				configLabels.addLabel("annotated");
			}

			Integer pathColumn = (Integer) dp.getInfo("pathColumn");
			if (pathColumn != null && rowObject.length > pathColumn
					&& (rowObject[pathColumn] == null
							|| rowObject[pathColumn].isEmpty())) {
				configLabels.addLabel("noPath");
			}
		}
	}

	/**
	 * The label strings added to the painter must match those from AnnotatedLabelAccumulator. The
	 * default cell painter becomes the text painter with the combined images on its right edge,
	 * padded by one pixel.
	 */
	public class AnnotatedStyleConfiguration extends DefaultNatTableStyleConfiguration {

		public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\u00a9 Copyright Example Corp. 2003, 2020.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$

		CombinationImagePainter painter = new CombinationImagePainter(2, true);

		public AnnotatedStyleConfiguration() {
			painter.add("relDeadCode", Activator.getDefault().getImageRegistry().get(RELATED_DEAD_CODE_IMAGE_KEY));
			painter.add("annotated", Activator.getDefault().getImageRegistry().get(ANNOTATION_IMAGE_KEY));
			painter.add("noPath", Activator.getDefault().getImageRegistry().get(NO_PATH_IMAGE_KEY));
			cellPainter = new PaddingDecorator(
					new CellPainterDecorator(new TextPainter(), CellEdgeEnum.RIGHT, painter), 1);
		}

		@Override
		public void configureRegistry(IConfigRegistry configRegistry) {
			super.configureRegistry(configRegistry);
			configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, painter,
					DisplayMode.NORMAL,
					"COMBINATION_IMAGE_CELL_PAINTER");
		}
	}

	/**
	 * Odd rows get a gray background and even rows white; the selection font copies the parent's
	 * font data.
	 */
	private void addCustomStyling(NatTable natTable) {
		// Override the default style configuration
		DefaultNatTableStyleConfiguration natTableConfiguration = new AnnotatedStyleConfiguration();
		// Configure general styling
		natTableConfiguration.hAlign = HorizontalAlignmentEnum.LEFT;
		natTableConfiguration.vAlign = VerticalAlignmentEnum.MIDDLE;

		// Configure odd/even row colors
		DefaultRowStyleConfiguration rowStyleConfiguration = new DefaultRowStyleConfiguration();
		rowStyleConfiguration.oddRowBgColor = GUIHelper.getColor(200, 200, 200);
		rowStyleConfiguration.evenRowBgColor = GUIHelper.COLOR_WHITE;

		// Configure selection styling
		DefaultSelectionStyleConfiguration selectionStyle = new DefaultSelectionStyleConfiguration();
		// To sync font with the parent’s font set system font
		FontData[] fontData = natTable.getParent().getFont().getFontData();
		selectionStyle.selectionFont = GUIHelper.getFont(fontData);
		selectionStyle.selectionBgColor = GUIHelper.COLOR_LIST_SELECTION;
		selectionStyle.selectionFgColor = GUIHelper.COLOR_WHITE;
		selectionStyle.anchorBorderStyle = new BorderStyle(1, GUIHelper.COLOR_DARK_GRAY,
				BorderStyle.LineStyleEnum.SOLID);
		selectionStyle.anchorBgColor = GUIHelper.COLOR_LIST_SELECTION;

		natTable.addConfiguration(natTableConfiguration);
		natTable.addConfiguration(rowStyleConfiguration);
		natTable.addConfiguration(selectionStyle);
	}

	/**
	 * Creates the table object associated with the current resource type
	 * 
	 * @param parent
	 *            the parent Composite for the table
	 * @return The table associated to the current resource type
	 */
	private NatTable createTable(Composite parent, final IPaginatedHandler<String[]> dp) {

		// Stack is data, selection, then viewport layer. Percentage sizing with column 0 at 100
		// percent makes the first column fill the width. The data layer's default configuration is
		// cleared before the label accumulator is set.
		DataLayer dl = new DataLayer(dp);
		dl.setColumnPercentageSizing(true);
		dl.setColumnWidthPercentageByPosition(0, 100);

		dl.clearConfiguration();
		dl.setConfigLabelAccumulator(new AnnotatedLabelAccumulator(dp));

		// false skips the default selection configuration; SelectionLayerConfiguration is added in
		// its place.
		SelectionLayer sl = new SelectionLayer(dl, false);
		sl.addConfiguration(new SelectionLayerConfiguration(dp));

		// Copy is served on the viewport layer and copies formatted cell text rather than raw
		// values.
		CopyDataCommandHandler copyHandler = new CopyDataCommandHandler(sl);
		copyHandler.setCopyFormattedText(true);

		ViewportLayer vl = new ViewportLayer(sl);
		vl.setRegionName(GridRegion.BODY);
		vl.registerCommandHandler(copyHandler);

		// false skips NatTable's default configuration, so configure must run after every
		// addConfiguration call below.
		final NatTable table = new NatTable(parent, vl, false);

		@SuppressWarnings("unchecked")
		final RowSelectionProvider<String[]> selectionProvider = new RowSelectionProvider(sl, dp, false);
		selectionProvider.setProcessColumnSelection(false);
		selectionProvider.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				if (!table.isVisible()) { // selection changes are ignored while the table is hidden
					return;
				}
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				// The handler sees every change made while the table is visible, including an
				// empty selection.
				dp.handleSelection(selection);
				int selSize = 0;
				if ((selection != null) && (!selection.isEmpty())) {
					selSize = selection.size();
				} else {
					// An empty selection replaces the reported context with the empty one.
					reportContextData(emptyData);
				}
				if (selSize == 0) { // when selection is empty
					// The status shows the total row count, or the selected count and total as two
					// message arguments.
					statusLabelAsText
							.setText(Messages.getString(MainframeExploreProjectViewer.class, "noOfItems.status.text", //$NON-NLS-1$
									new String[] { dp.getRowCount() + "" }));
				} else { // when selection is not empty
					statusLabelAsText
							.setText(
									Messages.getString(MainframeExploreProjectViewer.class,
											"noOfSelectedItems.status.text", //$NON-NLS-1$
											new String[] { selSize + "", dp.getRowCount() + "" }));
				}
			}
		});

		addCustomStyling(table);

		// The stored selection is reapplied on each resize, and once more at creation below.
		table.addListener(SWT.Resize, (Event e) -> doSelect(selectionProvider));
		/*
		 * Select the first row on focus gain if no row is selected yet.
		 */
		table.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {}

			@Override
			public void focusGained(FocusEvent e) {

				if (selectionProvider.getSelection().isEmpty()
						&& table.isFocusControl()) {
					// Selects row 0 through a table command, which then reaches the selection
					// listener above.
					table.doCommand(new SelectRowsCommand(table, 0, 0, false, false));
				}
			}
		});
		/*
		 * Allow TAB traversal out of the table in both directions
		 */
		table.addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				switch (e.detail) {
				case SWT.TRAVERSE_TAB_PREVIOUS:
				case SWT.TRAVERSE_TAB_NEXT:
					e.doit = true;
					break;
				}
			}
		});

		doSelect(selectionProvider);
		// The space key pages down through the table.
		table.getUiBindingRegistry().registerKeyBinding(new KeyEventMatcher(SWT.SPACE),
				new PageDownAction());
		// The handlers' context menus reach the table through this configuration.
		table.addConfiguration(new ContextMenuConfiguration(table, dp));
		// Must stay last so every configuration above is applied.
		table.configure();

		return table;
	}

	/**
	 * Reads "tableSelection" from the data map of the context last stored by reportContextData;
	 * nothing happens when either is absent.
	 */
	private void doSelect(final RowSelectionProvider<String[]> selectionProvider) {
		IActionContext selectedContext = (IActionContext) descriptor.getState().getData().get(SELECTED_CONTEXT_KEY);
		if (selectedContext != null) {
			IStructuredSelection selection = (IStructuredSelection) selectedContext.getData().get("tableSelection");
			if (selection != null) {
				selectionProvider.setProcessColumnSelection(false);
				selectionProvider.setSelection(selection);
			}
		}
	}

	@Override
	public void reportContextData(final Map<String, Object> contextData) {
		contextData.put("projects", descriptor.getState().getData().get("projects"));
		IActionContext context = new AbstractActionContext() {

			@Override
			public Map<String, Object> getData() {
				return contextData;
			}

			@Override
			public String getId() {
				return descriptor.getId();
			}

		};
		descriptor.getState().getData().put(SELECTED_CONTEXT_KEY, context);
		descriptor.getState().getData().put("tableSelection", contextData.get("tableSelection"));
		// The cast requires the manager passed to create to be a BrowserManager, whose secondary
		// view id is paired with the browser view id.
		contextData.put("sourceView", new Pair(
				"com.ez.analysisbrowser.views.AnalysisBrowserView", ((BrowserManager) manager).getViewSecondaryId()));
		manager.setCurrentContext(context);
	}
}
