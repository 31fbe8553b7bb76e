/*
 * Runs the logout command against the SSO service, mirroring the login handler with the opposite
 * condition. execute registers this handler as a listener and calls logout only when
 * authentication is enabled and the user is signed in. It sets inProgress so that isEnabled
 * reports false until an authentication event arrives. onEvent clears the flag and requests
 * re-evaluation for the logout command id, and dispose unregisters the listener.
 */
package com.ez.analysis.mainframe.explore.login;

import com.ez.internal.utils.ServiceUtils;
import com.ibm.ad.oauth2.AuthenticationEvent;
import com.ibm.ad.oauth2.AuthenticationStatusListener;
import com.ibm.ad.oauth2.service.SSOService;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.IEvaluationService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler for logout command.
 * 
 *
 */
@SuppressWarnings("restriction")
public class LogoutHandler  implements IHandler, AuthenticationStatusListener {
	public static final String COPYRIGHT = 
			"\n\nLicensed Materials - Property of IBM\n" +
			"5737-B16\n" + 
			"\u00A9 Copyright IBM Corp. 2003, 2019.\n" + 
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
			"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Logger L = LoggerFactory.getLogger(LogoutHandler.class);
	private static final String LOGOUT_COMMAND_ID = "com.ez.analysis.mainframe.explore.logout";

	/**
	 * True from the logout call until the next event or a thrown exception; the command stays
	 * disabled during that time.
	 */
	private boolean inProgress = false;
	boolean useDummy = Boolean.getBoolean("useDummy");

	@SuppressWarnings({"unchecked"})
	@Override
	public Object execute(ExecutionEvent e) throws ExecutionException {
		SSOService ssos = (SSOService) ServiceUtils.getService(SSOService.class);
		if (ssos == null) {
			if (useDummy) {
				L.debug("could not get SSOService");		
			} else {
				L.warn("could not get SSOService");	
			}
			return null;
		}
				
		// Registers on each run so that the completion event reaches onEvent and clears
		// inProgress.
		ssos.addListener(this);
		
		// Logout is attempted only when the user is signed in; otherwise execute just returns
		// null.
		if (ssos.isAuthEnabled() && ssos.isAuthenticated()) {
			try {
				inProgress = true;
				ssos.logout();	
			} catch (Exception ex) {
				L.error("exception at login", ex);
				// The failure is only logged, with no dialog, and the flag is cleared so the
				// command becomes enabled again.
				inProgress = false;
			}			
		}
		
		return null;
	}
	
	@SuppressWarnings({"unchecked"})
	@Override
	public boolean isEnabled() {
		// Returns true only when no logout is running, the service exists, authentication is
		// enabled and the user is authenticated.
		boolean enabled = false;
		if (! inProgress) {
			SSOService ssos = (SSOService) ServiceUtils.getService(SSOService.class);
			if (ssos == null) {
				if (useDummy) {
					L.debug("could not get SSOService");		
				} else {
					L.warn("could not get SSOService");	
				}
			} else if (ssos.isAuthEnabled() && ssos.isAuthenticated()) {
				enabled = true;
			}
		}
		L.trace("logout enabled={}", enabled);
		return enabled;
	}

	@Override
	public boolean isHandled() {
		return true;
	}
	
	@Override
	public void addHandlerListener(IHandlerListener handlerListener) {		
	}

	@SuppressWarnings({"unchecked"})
	@Override
	public void dispose() {
		SSOService ssos = (SSOService) ServiceUtils.getService(SSOService.class);
		if (ssos != null) {
			ssos.removeListener(this);
		}
	}

	@Override
	public void removeHandlerListener(IHandlerListener handlerListener) {
	}

	@Override
	public void onEvent(AuthenticationEvent e) {
		L.trace("logout event={}", e.getStatus());
		// Any event status ends the in-progress state before the enablement refresh.
		inProgress = false;
		IEvaluationService service = PlatformUI.getWorkbench().getService(IEvaluationService.class);
		service.requestEvaluation(LOGOUT_COMMAND_ID);						
	}

}
