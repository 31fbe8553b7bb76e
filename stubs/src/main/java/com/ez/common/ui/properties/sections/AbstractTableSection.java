/*
 * createControls builds a bordered two-column table after the section's leading elements; each
 * setInput hands the selection over, then clears the table and refills it with the owned rows
 * sorted by key, one cell per value.
 */
package com.ez.common.ui.properties.sections;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPart;

import com.ez.common.ui.guielements.TabType;

/**
 * Stand-in for the maker's properties section that shows a two-column table: the rows of the
 * current input, ordered by their keys.
 */
public abstract class AbstractTableSection {
	private Table table;

	public void createControls(Composite parent) {
		addElementsBeforeTable();
		table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.widthHint = getWidthHint();
		gd.heightHint = getHeightHint();
		table.setLayoutData(gd);
		new TableColumn(table, SWT.LEFT).setWidth(getWidthHint() / 2);
		new TableColumn(table, SWT.LEFT).setWidth(getWidthHint());
		addElementsAfterTable();
	}

	/** Gives the selection to the section and refills the table with its rows. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setInput(IWorkbenchPart part, ISelection selection) {
		setSectionInput(part, selection);
		table.removeAll();
		List<Object> rows = new ArrayList<>(getOwnedRows());
		rows.sort(Comparator.comparing(r -> (Comparable) getKeyForRow(r)));
		for (Object row : rows) {
			List<?> values = getValuesForRow(row);
			TableItem item = new TableItem(table, SWT.NONE);
			for (int i = 0; i < values.size(); i++) {
				item.setText(i, String.valueOf(values.get(i)));
			}
		}
	}

	protected abstract Set<?> getOwnedRows();

	protected abstract Object getKeyForRow(Object row);

	@SuppressWarnings("rawtypes")
	protected abstract List getValuesForRow(Object row);

	protected abstract int getHeightHint();

	protected abstract int getWidthHint();

	protected abstract void addElementsBeforeTable();

	protected abstract void addElementsAfterTable();

	protected abstract void setSectionInput(IWorkbenchPart part, ISelection selection);

	protected abstract Set<TabType> getParentTabs();

	protected abstract boolean isShowingOtherTab(ISelection selection);
}
