package com.ez.analysisbrowser.actions;

import org.eclipse.jface.resource.ImageDescriptor;

import com.ez.workspace.analysis.EZAnalysisType;

/**
 * Stand-in for the analysis browser's DescriptorAdapter: describes an analysis (its type, action,
 * viewer and state) to the browser.
 */
public abstract class DescriptorAdapter implements IActionDescriptor {
	private final EZAnalysisType type;
	protected IAction action;
	private String name;
	private ImageDescriptor imageDescriptor;

	public DescriptorAdapter(EZAnalysisType type) {
		this.type = type;
	}

	public EZAnalysisType getAnalysisType() {
		return type;
	}

	/** @return the action of the analysis, run by the browser (AbstractScrollableItemsView.launch) */
	public IAction getAction() {
		return action;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImageDescriptor(ImageDescriptor imageDescriptor) {
		this.imageDescriptor = imageDescriptor;
	}

	public abstract IResultViewer getResultViewer();

	public abstract boolean isEmbedded();

	public abstract IActionContext getState();

	public abstract void nameHint(String hint);

	public abstract void setState(IActionContext context);

	public String getId() {
		return getClass().getName();
	}
}
