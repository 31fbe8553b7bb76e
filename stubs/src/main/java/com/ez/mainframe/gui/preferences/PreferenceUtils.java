package com.ez.mainframe.gui.preferences;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

import standin.Settings;

/** Stand-in for the maker's mainframe preferences: a preference store filled from the settings. */
public class PreferenceUtils {
	private static PreferenceStore store;

	public static synchronized IPreferenceStore getPreferenceStore() {
		if (store == null) {
			store = new PreferenceStore();
			for (String name : new String[] { "displayDeadCode", "displayTemporaryDatasets" }) { //$NON-NLS-1$ //$NON-NLS-2$
				store.setValue(name, Boolean.parseBoolean(Settings.get("preference." + name))); //$NON-NLS-1$
			}
		}
		return store;
	}
}
