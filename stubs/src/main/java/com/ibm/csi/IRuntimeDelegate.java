/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.csi;

import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.types.ServiceException;

/**
 * Opens the outlines of document stores.
 */
public interface IRuntimeDelegate {

	/**
	 * Opens the outline of the store.
	 */
	IRuntimeOutline openOutline(IRuntimeDocumentStore store, Object monitor) throws ServiceException;
}
