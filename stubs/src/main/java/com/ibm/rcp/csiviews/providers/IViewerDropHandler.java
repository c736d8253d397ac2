/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.rcp.csiviews.providers;

import org.eclipse.swt.dnd.DropTargetEvent;

/**
 * Handles what is dropped on the calendar view.
 */
public interface IViewerDropHandler {

	/**
	 * Handles the drop; answers whether it was taken.
	 */
	boolean performdrop(DropTargetEvent event);
}
