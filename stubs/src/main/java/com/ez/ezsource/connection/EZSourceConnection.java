package com.ez.ezsource.connection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import com.ez.ezdao.api.EZSourceDataType;
import com.ez.mainframe.data.utils.Utils;
import com.ez.mainframe.model.ProjectInfo;

/**
 * Stand-in for the maker's repository connection, over JDBC (the repository is an embedded H2
 * database here). Every cell is returned as a String; a SQL NULL stays null.
 */
public class EZSourceConnection implements AutoCloseable {
	private final Connection connection;
	private final ProjectInfo projectInfo;

	public EZSourceConnection(Connection connection, ProjectInfo projectInfo) {
		this.connection = connection;
		this.projectInfo = projectInfo;
	}

	public String[][] executeSQL(String sql) {
		return executeSQL(sql, (Object[]) null);
	}

	/** Runs the statement, binding the parameters to its '?' in order; no result gives no rows. */
	public String[][] executeSQL(String sql, Object[] params) {
		try (PreparedStatement ps = connection.prepareStatement(sql)) {
			for (int i = 0; params != null && i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			if (!ps.execute()) {
				return new String[0][];
			}
			try (ResultSet rs = ps.getResultSet()) {
				int cols = rs.getMetaData().getColumnCount();
				List<String[]> rows = new ArrayList<>();
				while (rs.next()) {
					String[] row = new String[cols];
					for (int c = 0; c < cols; c++) {
						row[c] = rs.getString(c + 1);
					}
					rows.add(row);
				}
				return rows.toArray(new String[0][]);
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * Loads the values into the session's temporary table "numeric_param_temp" (named for the
	 * project's engine), which the query reads, then runs the query.
	 */
	public String[][] executeSQL(String sql, List<EZSourceDataType> types, List<?> values) {
		Integer engine = (Integer) projectInfo.getInfo().get("dbEngine"); //$NON-NLS-1$
		String temp = Utils.getTempTableName(ServerType.findByValue(engine), "numeric_param_temp"); //$NON-NLS-1$
		synchronized (connection) {
			try (Statement st = connection.createStatement()) {
				st.execute("DROP TABLE IF EXISTS " + temp); //$NON-NLS-1$
				st.execute("CREATE LOCAL TEMPORARY TABLE " + temp + " (val INT)"); //$NON-NLS-1$ //$NON-NLS-2$
				try (PreparedStatement ps = connection.prepareStatement("INSERT INTO " + temp + " VALUES (?)")) { //$NON-NLS-1$ //$NON-NLS-2$
					for (Object v : values) {
						ps.setInt(1, Integer.parseInt(v.toString()));
						ps.executeUpdate();
					}
				}
				return executeSQL(sql);
			} catch (SQLException e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
	}

	public ProjectInfo getProjectInfo() {
		return projectInfo;
	}

	@Override
	public void close() {
		try {
			connection.close();
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
