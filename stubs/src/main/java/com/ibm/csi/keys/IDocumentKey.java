/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.csi.keys;

/**
 * The key of a document.
 */
public interface IDocumentKey {

	/**
	 * Answers the document's unique id.
	 */
	String getUniqueId();
}
