/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.rcp.csiviews.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helpers of the calendar views.
 */
public class UtilHelper {

	private static final Logger _logger = Logger.getLogger(UtilHelper.class.getName());

	/**
	 * Logs the start (0) or end (1) of a step of a federated calendar.
	 */
	public static void logFed(Object source, String step, int phase) {
		_logger.log(Level.FINE, step + (phase == 0 ? " start" : " end"));
	}
}
