/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.rcp.core.daemon;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * A command that the running client executes when a command line is forwarded to it.
 */
public interface RcpDCommand {

	/**
	 * Executes the forwarded command line.
	 */
	void execute(String[] args, int priority, IConfigurationElement element);
}
