package com.ibm.ad.oauth2;

/** Stand-in for the sign-in library's AuthenticationEvent: a change of the sign-in state. */
public class AuthenticationEvent {
	private final int status;

	public AuthenticationEvent(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
