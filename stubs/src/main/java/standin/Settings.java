package standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.ez.mainframe.model.ProjectInfo;

/**
 * Stand-in settings of the host: the projects and their repositories, the annotations
 * repository, the preferences and the sign-in switch. They are read from explore.properties on
 * the class path, or from the file named by the system property "explore.settings".
 */
public class Settings {
	private static Properties properties;

	/** @return the value of a setting, or null */
	public static synchronized String get(String key) {
		if (properties == null) {
			properties = new Properties();
			String file = System.getProperty("explore.settings"); //$NON-NLS-1$
			try (InputStream in = file != null ? new FileInputStream(file)
					: Settings.class.getResourceAsStream("/explore.properties")) { //$NON-NLS-1$
				properties.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return properties.getProperty(key);
	}

	/** @return the projects listed by "projects", in that order */
	public static List<ProjectInfo> projects() {
		List<ProjectInfo> projects = new ArrayList<>();
		for (String name : list("projects")) { //$NON-NLS-1$
			String p = "project." + name + "."; //$NON-NLS-1$ //$NON-NLS-2$
			Map<String, Object> info = new HashMap<>();
			info.put("environment", get(p + "environment")); //$NON-NLS-1$ //$NON-NLS-2$
			for (String key : new String[] { "languages", "dbTypes", "mapTypes" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				info.put(key, list(p + key));
			}
			info.put("dbEngine", Integer.valueOf(get(p + "dbEngine"))); //$NON-NLS-1$ //$NON-NLS-2$
			info.put("projectLocation", get(p + "projectLocation")); //$NON-NLS-1$ //$NON-NLS-2$
			projects.add(new ProjectInfo(name, info, Boolean.parseBoolean(get(p + "zos")), //$NON-NLS-1$
					Boolean.parseBoolean(get(p + "eclipse")))); //$NON-NLS-1$
		}
		return projects;
	}

	private static List<String> list(String key) {
		String value = get(key);
		return value == null || value.isBlank() ? new ArrayList<>() : Arrays.asList(value.split("\\s*,\\s*")); //$NON-NLS-1$
	}
}
