/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.csi.runtime.types;

/**
 * An opened outline of a document store.
 */
public interface IRuntimeOutline {

	/**
	 * Answers whether the outline was closed.
	 */
	boolean isClosed();
}
