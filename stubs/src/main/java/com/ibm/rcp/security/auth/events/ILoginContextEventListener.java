/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.rcp.security.auth.events;

/**
 * Listens to the login context.
 */
public interface ILoginContextEventListener {

	/**
	 * Called after the client logged in.
	 */
	void handleLogin(LoginContextEvent e);

	/**
	 * Called after the client logged out.
	 */
	void handleLogout(LoginContextEvent e);
}
