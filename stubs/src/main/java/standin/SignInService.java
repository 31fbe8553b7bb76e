package standin;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.ibm.ad.oauth2.AuthenticationEvent;
import com.ibm.ad.oauth2.AuthenticationStatusListener;
import com.ibm.ad.oauth2.service.SSOService;

/**
 * Plain stand-in for the sign-in service (not rebuilt): enabled by "signIn.enabled" of the
 * settings; login and logout flip the state, and each listener is told afterwards, on another
 * thread, as a real sign-in completes later.
 */
public class SignInService implements SSOService {
	private static final Logger L = LoggerFactory.getLogger(SignInService.class);
	/** event status of a completed login or logout */
	private static final int LOGGED_IN = 1, LOGGED_OUT = 2;
	private final Set<AuthenticationStatusListener> listeners = new CopyOnWriteArraySet<>();
	private volatile boolean authenticated = false;

	@Override
	public void addListener(AuthenticationStatusListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(AuthenticationStatusListener listener) {
		listeners.remove(listener);
	}

	@Override
	public boolean isAuthEnabled() {
		return Boolean.parseBoolean(Settings.get("signIn.enabled")); //$NON-NLS-1$
	}

	@Override
	public boolean isAuthenticated() {
		return authenticated;
	}

	@Override
	public void login() {
		authenticated = true;
		notifyListeners(LOGGED_IN);
	}

	@Override
	public void logout() {
		authenticated = false;
		notifyListeners(LOGGED_OUT);
	}

	private void notifyListeners(int status) {
		new Thread(() -> {
			for (AuthenticationStatusListener l : listeners) {
				try {
					l.onEvent(new AuthenticationEvent(status));
				} catch (RuntimeException e) {
					L.warn("a sign-in listener failed: {}", e.toString()); //$NON-NLS-1$
				}
			}
		}, "sign-in").start(); //$NON-NLS-1$
	}
}
