/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.rcp.security.auth;

import com.ibm.rcp.security.auth.events.ILoginContextEventListener;
import com.ibm.rcp.security.auth.events.LoginContextEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The client's login context: fires login events to its listeners.
 */
public class LoginContext {

	private final List<ILoginContextEventListener> _listeners = new CopyOnWriteArrayList<ILoginContextEventListener>();

	/**
	 * Adds a listener.
	 */
	public void addListener(ILoginContextEventListener listener) {
		_listeners.add(listener);
	}

	/**
	 * Removes a listener.
	 */
	public void removeListener(ILoginContextEventListener listener) {
		_listeners.remove(listener);
	}

	/**
	 * Tells every listener that the client logged in.
	 */
	void fireLogin() {
		LoginContextEvent event = new LoginContextEvent();
		for (ILoginContextEventListener listener : _listeners) {
			listener.handleLogin(event);
		}
	}
}
