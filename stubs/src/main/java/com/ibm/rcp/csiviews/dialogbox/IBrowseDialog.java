/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.rcp.csiviews.dialogbox;

/**
 * The dialog behind "Browse..." of the add-calendar dialog.
 */
public interface IBrowseDialog {

	/**
	 * Opens the dialog; answers the picked URL, or null on cancel.
	 */
	String open();

	/**
	 * Tells the dialog the frameset it serves.
	 */
	void setProtocalFrameset(String frameset);
}
