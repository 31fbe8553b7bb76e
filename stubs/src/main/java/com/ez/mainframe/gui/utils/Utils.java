package com.ez.mainframe.gui.utils;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Stand-in for the maker's editor helpers; the host's source editors are not rebuilt. */
public class Utils {
	private static final Logger L = LoggerFactory.getLogger(Utils.class);
	private static final String[] IMS_DB_TYPES = { "", "HDAM", "HIDAM", "HISAM", "HSAM", "DEDB", "MSDB", "GSAM", "INDEX", "LOGICAL" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$

	/** @return the id of the editor for a resource type */
	public static String getEditorId(String type) {
		return "editor." + type; //$NON-NLS-1$
	}

	/** Stands in for opening the source editor: it logs what would be opened. */
	public static void openEditor(String path, int[] bounds, String editorId, String project) {
		L.info("opening editor {} on {} (bounds {}) of project {}", editorId, path, Arrays.toString(bounds), project); //$NON-NLS-1$
	}

	/** @return the IMS database type of an access type id, 0 when unknown */
	public static int getMappedType4IMSDatabase(Integer accessTypeId) {
		return accessTypeId == null || accessTypeId < 0 || accessTypeId >= IMS_DB_TYPES.length ? 0 : accessTypeId;
	}

	public static String getExternalizedType4IMSDatabase(int mappedType) {
		return IMS_DB_TYPES[mappedType];
	}
}
