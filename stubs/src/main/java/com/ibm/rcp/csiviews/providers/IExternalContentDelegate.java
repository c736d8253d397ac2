/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.types.BaseDocumentListingProfile;
import com.ibm.csi.types.ServiceException;

import java.util.List;

/**
 * Lists the documents of an external calendar.
 */
public interface IExternalContentDelegate {

	/**
	 * The host's entry: answers the summaries of the store's documents that the profile asks for.
	 */
	List findDocumentSummaries(IExternalRuntimeDocumentStore source, BaseDocumentListingProfile profile, boolean forceReload) throws ServiceException;
}
