package com.ez.analysisbrowser.views;

import java.util.concurrent.atomic.AtomicInteger;

import com.ez.analysisbrowser.actions.IActionContext;
import com.ez.analysisbrowser.actions.IActionManager;

/** Stand-in for the analysis browser's BrowserManager: keeps the current context of one view. */
public class BrowserManager implements IActionManager {
	private static final AtomicInteger VIEWS = new AtomicInteger();
	private final String secondaryId = String.valueOf(VIEWS.incrementAndGet());
	private IActionContext current;

	@Override
	public void setCurrentContext(IActionContext context) {
		current = context;
	}

	public String getViewSecondaryId() {
		return secondaryId;
	}
}
