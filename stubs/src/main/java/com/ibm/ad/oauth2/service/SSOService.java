package com.ibm.ad.oauth2.service;

import com.ibm.ad.oauth2.AuthenticationStatusListener;

/** Stand-in for the sign-in service interface (implemented by standin.SignInService). */
public interface SSOService {
	void addListener(AuthenticationStatusListener listener);

	void removeListener(AuthenticationStatusListener listener);

	boolean isAuthEnabled();

	boolean isAuthenticated();

	void login();

	void logout();
}
