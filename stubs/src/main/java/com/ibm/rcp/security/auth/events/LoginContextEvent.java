/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.rcp.security.auth.events;

/**
 * Tells a listener that the client logged in or out.
 */
public class LoginContextEvent {
}
