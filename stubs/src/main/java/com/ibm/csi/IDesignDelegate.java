/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.csi;

import com.ibm.csi.types.IParameterizedAction;
import com.ibm.csi.types.ServiceException;

/**
 * Answers the design actions of a document store.
 */
public interface IDesignDelegate {

	/**
	 * Answers the custom action with the given id.
	 */
	IParameterizedAction getCustomAction(String actionId) throws ServiceException;
}
