package standin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.eclipse.core.runtime.IProgressMonitor;

import com.ez.ezsource.connection.EZSourceConnection;
import com.ez.ezsource.connection.LockType;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.projects.info.IMFProjectHandler;
import com.ez.mainframe.projects.info.IMFRunnable;

/**
 * Stand-in for the host's project handler: the repository of a project is the embedded H2
 * database at "project.NAME.url" of the settings, opened once (its INIT script loads the sample
 * data). Work runs on it under a read (Shared) or write (Exclusive) lock.
 */
public class ProjectRepository implements IMFProjectHandler {
	private static final Map<String, ProjectRepository> HANDLERS = new ConcurrentHashMap<>();
	private final ProjectInfo project;
	private final ReadWriteLock lock = new ReentrantReadWriteLock();
	private Connection connection;

	private ProjectRepository(ProjectInfo project) {
		this.project = project;
	}

	/** @return the handler of the named project of the settings */
	public static ProjectRepository of(String projectName) {
		return HANDLERS.computeIfAbsent(projectName, name -> new ProjectRepository(
				Settings.projects().stream().filter(p -> p.getName().equals(name)).findFirst().orElseThrow()));
	}

	@Override
	public void executeWithLock(IMFProjectHandler handler, IMFRunnable runnable, LockType lockType,
			IProgressMonitor monitor) throws Exception {
		Lock l = lockType == LockType.Exclusive ? lock.writeLock() : lock.readLock();
		l.lock();
		try {
			runnable.run(new EZSourceConnection(connection(), project), monitor);
		} finally {
			l.unlock();
		}
	}

	private synchronized Connection connection() throws Exception {
		if (connection == null) {
			connection = DriverManager.getConnection(Settings.get("project." + project.getName() + ".url")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return connection;
	}
}
