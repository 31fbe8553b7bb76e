package com.ibm.ad.ann.core;

import java.sql.DriverManager;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.ez.ezdao.api.DatabaseInfo;
import com.ez.ezsource.connection.EZSourceConnection;

import standin.Settings;

/**
 * Stand-in for the annotations repository access: the repository is the database named by
 * "annotations.url" in the settings.
 */
public class AnnotationsDBUtils {
	private static final Logger L = LoggerFactory.getLogger(AnnotationsDBUtils.class);
	private static final AnnotationsDBUtils INSTANCE = new AnnotationsDBUtils();

	/** @return the annotations repository of the settings, or null when none is set */
	public static DatabaseInfo getAnnDbInfo() {
		String url = Settings.get("annotations.url"); //$NON-NLS-1$
		return url == null || url.isEmpty() ? null : new DatabaseInfo(url);
	}

	public static AnnotationsDBUtils getInstance() {
		return INSTANCE;
	}

	/** @return a new connection to the annotations repository, or null when it cannot be opened */
	public EZSourceConnection getConnection(DatabaseInfo info) {
		try {
			return new EZSourceConnection(DriverManager.getConnection(info.getUrl()), null);
		} catch (SQLException e) {
			L.warn("cannot open the annotations repository: {}", e.getMessage()); //$NON-NLS-1$
			return null;
		}
	}

	public void releaseEZSConnection(EZSourceConnection connection) {
		connection.close();
	}
}
