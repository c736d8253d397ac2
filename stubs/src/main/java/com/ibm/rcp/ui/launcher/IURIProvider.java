/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.rcp.ui.launcher;

import java.net.URI;

/**
 * Answers the address of what a part shows, here the embedded browser's page.
 */
public interface IURIProvider {

	/** @return the page's address */
	URI getURI();
}
