/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.types.BaseDocumentListingProfile;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import lotus.domino.Database;
import lotus.domino.DateTime;

/**
 * Base of the offline content delegates: keeps the request and an in-memory database for the
 * documents that are made.
 */
public abstract class AbstractOfflineContentDelegate {

	private IExternalRuntimeDocumentStore _store;
	private Database _database;

	/**
	 * The host's entry: answers the documents made from the store's content.
	 */
	public abstract List getDocuments(Object unid, String featureId, String action, BaseDocumentListingProfile profile, IExternalRuntimeDocumentStore store, IExternalContentDelegate delegate);

	/**
	 * Keeps the request.
	 */
	public void setParam(Object unid, String featureId, String action, BaseDocumentListingProfile profile, IExternalRuntimeDocumentStore store) {
		_store = store;
	}

	/**
	 * Opens the database; answers whether it is open.
	 */
	public boolean openDatabase() {
		if (_database == null) {
			_database = new Database();
		}
		return true;
	}

	/**
	 * Answers the opened database.
	 */
	public Database getDatabase() {
		return _database;
	}

	/**
	 * Answers the date part of the date.
	 */
	public DateTime createDateOnly(Date date) {
		return new DateTime(date, "yyyy-MM-dd");
	}

	/**
	 * Answers the time part of the date.
	 */
	public DateTime createTimeOnly(Date date) {
		return new DateTime(date, "HH:mm");
	}

	/**
	 * Answers the date and time.
	 */
	public DateTime createDateTime(Date date) {
		return new DateTime(date, "yyyy-MM-dd HH:mm");
	}

	/**
	 * Answers the id of the local time zone.
	 */
	public String createTimezone() {
		return TimeZone.getDefault().getID();
	}

	/**
	 * Answers the data source of the request.
	 */
	public DataSource getDataSource() {
		return new DataSource(_store.getUniqueId());
	}

	/**
	 * The source of offline documents, keyed by the feed URL.
	 */
	public static class DataSource {

		private final String _key;

		DataSource(String key) {
			_key = key;
		}

		public String getKey() {
			return _key;
		}
	}
}
