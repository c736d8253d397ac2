/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.keys.IDocumentKey;
import com.ibm.csi.types.CollectionPosition;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One row of a calendar view: its columns, properties, dates and content.
 */
public class ExternalDocumentSummary {

	private final Map<String, String> _properties = new HashMap<String, String>();
	private final Map<String, String> _columns = new LinkedHashMap<String, String>();
	private CollectionPosition _position;
	private IDocumentKey _documentKey;
	private String _url;
	private String _dbUrl;
	private Date _displayStartDate;
	private Date _displayEndDate;
	private boolean _unread;
	private String _contentAsString;

	/**
	 * Sets the row's position.
	 */
	public void setPosition(CollectionPosition position) {
		_position = position;
	}

	/**
	 * Sets the key of the row's document.
	 */
	public void setDocumentKey(IDocumentKey documentKey) {
		_documentKey = documentKey;
	}

	/**
	 * Sets a property.
	 */
	public void setProperty(String name, String value) {
		_properties.put(name, value);
	}

	/**
	 * Answers a property, or null.
	 */
	public String getProperty(String name) {
		return _properties.get(name);
	}

	/**
	 * Sets the value of a column.
	 */
	void setColumn(String column, String value) {
		_columns.put(column, value);
	}

	/**
	 * Answers the value of a column, or null.
	 */
	public String getColumn(String column) {
		return _columns.get(column);
	}

	/**
	 * Sets the URL of the row's document.
	 */
	public void setUrl(String url) {
		_url = url;
	}

	/**
	 * Sets the URL of the row's store.
	 */
	public void setDBUrl(String dbUrl) {
		_dbUrl = dbUrl;
	}

	/**
	 * Sets the start the row shows.
	 */
	public void setDisplayStartDate(Date displayStartDate) {
		_displayStartDate = displayStartDate;
	}

	/**
	 * Answers the start the row shows.
	 */
	public Date getDisplayStartDate() {
		return _displayStartDate;
	}

	/**
	 * Sets the end the row shows.
	 */
	public void setDisplayEndDate(Date displayEndDate) {
		_displayEndDate = displayEndDate;
	}

	/**
	 * Answers the end the row shows.
	 */
	public Date getDisplayEndDate() {
		return _displayEndDate;
	}

	/**
	 * Marks the row unread or read.
	 */
	public void setUnread(boolean unread) {
		_unread = unread;
	}

	/**
	 * Sets the row's document as text.
	 */
	public void setContentAsString(String contentAsString) {
		_contentAsString = contentAsString;
	}

	/**
	 * Answers the row's document as text.
	 */
	public String getContentAsString() {
		return _contentAsString;
	}
}
