/*
 * Runs the login command against the SSO service and keeps the command enabled only while sign-in
 * is possible and not yet done. execute registers this handler as a listener and calls login when
 * authentication is enabled and the user is not authenticated. It sets inProgress so that
 * isEnabled reports false until an authentication event arrives. onEvent clears the flag and
 * requests re-evaluation for the login command id so its enabled state refreshes, and dispose
 * unregisters the listener.
 */
package com.ez.analysis.mainframe.explore.login;

import com.ez.analysis.mainframe.explore.internal.Messages;
import com.ez.internal.utils.LogUtil;
import com.ez.internal.utils.ServiceUtils;
import com.ibm.ad.oauth2.AuthenticationEvent;
import com.ibm.ad.oauth2.AuthenticationStatusListener;
import com.ibm.ad.oauth2.service.SSOService;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.IEvaluationService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler for login command.
 * 
 *
 */
@SuppressWarnings("restriction")
public class LoginHandler  implements IHandler, AuthenticationStatusListener {
	public static final String COPYRIGHT = 
			"\n\nLicensed Materials - Property of IBM\n" +
			"5737-B16\n" + 
			"\u00A9 Copyright IBM Corp. 2003, 2019.\n" + 
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
			"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Logger L = LoggerFactory.getLogger(LoginHandler.class);
	private static final String LOGIN_COMMAND_ID = "com.ez.analysis.mainframe.explore.login";

	/**
	 * True from the login call until the next authentication event or a login failure; meanwhile
	 * the command stays disabled so it cannot be started twice.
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
		
		// The listener is registered here rather than at construction, so events reach this
		// handler only after execute has run with a service present.
		ssos.addListener(this);
		
		// When the user is already signed in, or authentication is off, nothing happens and null
		// is returned.
		if (ssos.isAuthEnabled() && ! ssos.isAuthenticated()) {
			try {
				// Set before login so that any enablement check made while login runs sees the
				// command disabled.
				inProgress = true;
				ssos.login();	
			} catch (Exception ex) {
				L.error("exception at login", ex);
				String msg = Messages.getString(LoginHandler.class, "loginerror.message");
				// Shows an error dialog carrying the localized message and the cause, then clears
				// the flag so the user can try again.
				LogUtil.displayErrorMessage(new Status(IStatus.ERROR, "com.ez.analysis.mainframe.explore", msg, ex), true);
				inProgress = false;
			}			
		}
		
		return null;
	}
	
	@SuppressWarnings({"unchecked"})
	@Override
	public boolean isEnabled() {
		// Returns false while a login is in progress or when no service is found, and true only if
		// authentication is enabled and not yet done.
		boolean enabled = false;
		if (! inProgress) {
			SSOService ssos = (SSOService) ServiceUtils.getService(SSOService.class);
			if (ssos == null) {
				if (useDummy) {
					L.debug("could not get SSOService");		
				} else {
					L.warn("could not get SSOService");	
				}
			} else if (ssos.isAuthEnabled() && ! ssos.isAuthenticated()) {
				enabled = true;		
			} 
		}
		L.trace("login enabled={}", enabled);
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
		// Any event status ends the in-progress state.
		inProgress = false;
		L.trace("event in login={}", e.getStatus());
		IEvaluationService service = PlatformUI.getWorkbench().getService(IEvaluationService.class);
		// Asks the workbench to re-evaluate expressions tied to the login command id, so the menu
		// or button picks up the new isEnabled value.
		service.requestEvaluation(LOGIN_COMMAND_ID);			
		
	}

}
