/*
 * Shows a bordered status label in the workbench window that reports the sign-in state kept by the
 * SSO service. The no-argument constructor looks up the service and registers this widget as its
 * listener. createControl builds the label and fills it once, and each later authentication event
 * refreshes it through onEvent. Every refresh is posted to the display thread with asyncExec, so
 * the label is only written on the UI thread, and dispose unregisters the listener.
 */
package com.ez.analysis.mainframe.explore.login;

import com.ez.analysis.mainframe.explore.internal.Messages;
import com.ez.internal.utils.ServiceUtils;
import com.ibm.ad.oauth2.AuthenticationEvent;
import com.ibm.ad.oauth2.AuthenticationStatusListener;
import com.ibm.ad.oauth2.service.SSOService;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.menus.WorkbenchWindowControlContribution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Widget with information for new authentication.
 * 
 *
 */
public class AuthControlContribution extends WorkbenchWindowControlContribution implements AuthenticationStatusListener {
	public static final String COPYRIGHT = 
			"Licensed Materials - Property of IBM\n" +
			"5737-B16\n" + 
			"\u00A9 Copyright IBM Corp. 2003, 2019.\n" + 
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
			"restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final Logger L = LoggerFactory.getLogger(AuthControlContribution.class);
	private Label lblAuthStatus;
	private SSOService ssos = null;
	/**
	 * Reads the "useDummy" system property; it only decides whether a missing service is logged at
	 * debug or warn level.
	 */
	boolean useDummy = Boolean.getBoolean("useDummy");
	
	@SuppressWarnings({"unchecked"})
	public AuthControlContribution() {
		ssos = (SSOService) ServiceUtils.getService(SSOService.class);
		if (ssos == null) {
			if (useDummy) {
				L.debug("could not get SSOService");		
			} else {
				L.warn("could not get SSOService");	
			}
			// Leaves ssos null without registering, so no events arrive and the label shows either
			// an empty string or the noService text.
			return;
		}
		ssos.addListener(this);
	}

	/**
	 * Skips the service lookup, so ssos stays null: the label never shows a sign-in state, and
	 * dispose has nothing to unregister.
	 */
	public AuthControlContribution(String id) {
		super(id);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.menus.WorkbenchWindowControlContribution#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout glContainer = new GridLayout();
		container.setLayout(glContainer);		

		// Fixed 200-pixel width hint with no grabbing, so the label keeps the same width whatever
		// its text.
		GridData glReader = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		glReader.widthHint = 200;

		lblAuthStatus = new Label(container, SWT.BORDER);
		lblAuthStatus.setLayoutData(glReader);
		// A null event marks the first fill, which uses the service state or an empty string.
		checkAuthStatus(null);

		return container;

	}

	@Override
	public void onEvent(AuthenticationEvent e) {
		checkAuthStatus(e);
	}

	@Override
	public void dispose() {
		// the label goes with the window, so the service must stop telling this widget
		if (ssos != null) {
			ssos.removeListener(this);
		}
		super.dispose();
	}

	/**
	 * Chooses the label text. With an event of status 3 it uses restartNeeded. With any other
	 * status it uses the service label, or noService if there is no service. With no event it uses
	 * the service label, or an empty string.
	 */
	private void checkAuthStatus(final AuthenticationEvent event) {
		// The Runnable reads the event through the final parameter, and it runs later on the UI
		// thread.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				String txt = Messages.getString(AuthControlContribution.class, "notAuthenticated.state");
				if (event != null) {
					switch (event.getStatus()) {
					case 3: // restart needed
						txt = Messages.getString(AuthControlContribution.class, "restartNeeded.state");
						break;
					default:
						if (ssos != null) {
							txt = getAuthLabel();
						} else {
							txt = Messages.getString(AuthControlContribution.class, "noService.state");							
						}								
						break;
					}
				} else {
					if (ssos != null) {
						txt = getAuthLabel();
					} else {
						txt = "";							
					}

				}
				lblAuthStatus.setText(txt);						 
			}
		});
	}

	/**
	 * Needs a non-null ssos. It returns an empty string when authentication is disabled, which
	 * blanks the label; otherwise it returns the authenticated or notAuthenticated text.
	 */
	private String getAuthLabel() {
		String txt = "";
		if (ssos.isAuthEnabled()) {
			txt = ssos.isAuthenticated() ? 
					Messages.getString(AuthControlContribution.class, "authenticated.state") : 
						Messages.getString(AuthControlContribution.class, "notAuthenticated.state");
		} else {
			txt = "";
		}
		return txt;
	}

}
