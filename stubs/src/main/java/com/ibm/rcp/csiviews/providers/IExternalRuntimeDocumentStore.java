/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.rcp.csiviews.providers;

import java.util.Date;

/**
 * The store of a subscribed calendar, whose unique id is the feed URL.
 */
public interface IExternalRuntimeDocumentStore {

	/** @return the feed URL */
	String getUniqueId();

	/** @return whether the feed is refreshed with If-Modified-Since */
	boolean isAutoRefresh();

	/** @return whether the request keeps the feed offline */
	boolean isOfflineRequest();

	/** @param offlineRequest whether the request keeps the feed offline */
	void setOfflineRequest(boolean offlineRequest);

	/** @return the time of the last fetch, or null */
	Date getModifiedSince();

	/** @param modifiedSince the time of the last fetch */
	void setModifiedSince(Date modifiedSince);

	/** @return whether the request is the first fetch */
	boolean isInitialFetch();

	/** @param initialFetch whether the request is the first fetch */
	void setInitialFetch(boolean initialFetch);

	/** @return whether the last fetch brought changes */
	boolean isModified();

	/** @param modified whether the last fetch brought changes */
	void setModified(boolean modified);
}
