/*
 * launch sets the action's input, warns and stops if it cannot handle it, else runs it with no
 * progress reporting and shows its result viewer.
 */
package com.ez.analysisbrowser.views;

import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.ez.analysisbrowser.actions.DescriptorAdapter;
import com.ez.analysisbrowser.actions.IAction;
import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.actions.IActionDescriptor;
import com.ez.analysisbrowser.actions.IActionManager;
import com.ez.workspace.analysis.EZAnalysisType;

/**
 * Stand-in for the analysis browser view: launch does what the browser does with an analysis,
 * showing its result viewer in the view's composite.
 */
@SuppressWarnings("restriction")
public abstract class AbstractScrollableItemsView {
	private static final Logger L = LoggerFactory.getLogger(AbstractScrollableItemsView.class);
	private final Composite composite;
	private final IActionManager manager;

	public AbstractScrollableItemsView(Composite composite, IActionManager manager) {
		this.composite = composite;
		this.manager = manager;
	}

	public void launch(EZAnalysisType type, IActionContext state) {
		DescriptorAdapter descriptor = (DescriptorAdapter) AdapterManager.getDefault()
				.getAdapter(type.getImplementorInstance(), IActionDescriptor.class);
		IAction action = descriptor.getAction();
		action.setInputContext(state);
		if (!action.canHandle(state)) {
			L.warn("{} cannot handle the context", descriptor.getId()); //$NON-NLS-1$
			return;
		}
		action.execute(new NullProgressMonitor());
		descriptor.getResultViewer().create(composite, action, manager);
		composite.layout(true, true);
	}
}
