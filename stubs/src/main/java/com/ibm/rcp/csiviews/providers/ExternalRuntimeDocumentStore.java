/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.rcp.csiviews.providers;

import java.util.Date;

/**
 * The host's store of a subscribed calendar: keeps its URL and flags.
 */
public class ExternalRuntimeDocumentStore implements IExternalRuntimeDocumentStore {

	private final String _url;
	private final boolean _autoRefresh;
	private boolean _offlineRequest;
	private Date _modifiedSince;
	private boolean _initialFetch;
	private boolean _modified;

	/**
	 * Creates the store of the feed; http, https, webcal and webcals feeds are refreshed
	 * automatically.
	 */
	public ExternalRuntimeDocumentStore(String url) {
		_url = url;
		_autoRefresh = url.toLowerCase().matches("(https?|webcals?)://.*");
	}

	public String getUniqueId() {
		return _url;
	}

	public boolean isAutoRefresh() {
		return _autoRefresh;
	}

	public boolean isOfflineRequest() {
		return _offlineRequest;
	}

	public void setOfflineRequest(boolean offlineRequest) {
		_offlineRequest = offlineRequest;
	}

	public Date getModifiedSince() {
		return _modifiedSince;
	}

	public void setModifiedSince(Date modifiedSince) {
		_modifiedSince = modifiedSince;
	}

	public boolean isInitialFetch() {
		return _initialFetch;
	}

	public void setInitialFetch(boolean initialFetch) {
		_initialFetch = initialFetch;
	}

	public boolean isModified() {
		return _modified;
	}

	public void setModified(boolean modified) {
		_modified = modified;
	}
}
