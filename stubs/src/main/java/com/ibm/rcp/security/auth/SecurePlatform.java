/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.rcp.security.auth;

/**
 * The secure platform: off unless the launch turns it on (system property
 * {@code com.ibm.rcp.security.auth.enabled=true}); when on, the client logs in once through
 * {@link #login()}.
 */
public class SecurePlatform {

	private static boolean _enabled = Boolean.getBoolean("com.ibm.rcp.security.auth.enabled");
	private static boolean _loggedIn = false;
	private static final LoginContext _loginContext = new LoginContext();

	/**
	 * Answers whether the secure platform is on.
	 */
	public static boolean isEnabled() {
		return _enabled;
	}

	/**
	 * Turns the secure platform on or off.
	 */
	public static void setEnabled(boolean enabled) {
		_enabled = enabled;
	}

	/**
	 * Answers whether the client has logged in.
	 */
	public static boolean isLoggedIn() {
		return _loggedIn;
	}

	/**
	 * Answers the login context.
	 */
	public static LoginContext getLoginContext() {
		return _loginContext;
	}

	/**
	 * Logs the client in and fires the login event.
	 */
	public static void login() {
		_loggedIn = true;
		_loginContext.fireLogin();
	}
}
