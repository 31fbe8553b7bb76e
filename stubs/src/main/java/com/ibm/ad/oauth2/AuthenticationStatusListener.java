package com.ibm.ad.oauth2;

/** Stand-in for the sign-in library's listener of sign-in state changes. */
public interface AuthenticationStatusListener {
	void onEvent(AuthenticationEvent event);
}
