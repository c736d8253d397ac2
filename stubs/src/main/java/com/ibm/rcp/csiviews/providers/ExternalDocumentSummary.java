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

	public void setPosition(CollectionPosition position) {
		_position = position;
	}

	public void setDocumentKey(IDocumentKey documentKey) {
		_documentKey = documentKey;
	}

	public void setProperty(String name, String value) {
		_properties.put(name, value);
	}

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

	public void setUrl(String url) {
		_url = url;
	}

	public void setDBUrl(String dbUrl) {
		_dbUrl = dbUrl;
	}

	public void setDisplayStartDate(Date displayStartDate) {
		_displayStartDate = displayStartDate;
	}

	public Date getDisplayStartDate() {
		return _displayStartDate;
	}

	public void setDisplayEndDate(Date displayEndDate) {
		_displayEndDate = displayEndDate;
	}

	public Date getDisplayEndDate() {
		return _displayEndDate;
	}

	public void setUnread(boolean unread) {
		_unread = unread;
	}

	public void setContentAsString(String contentAsString) {
		_contentAsString = contentAsString;
	}

	public String getContentAsString() {
		return _contentAsString;
	}
}
