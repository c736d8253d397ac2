package com.ibm.common.services.icalendar;

import com.ibm.rcp.csiviews.providers.ExternalDocumentSummary;

public class InternetCalendarDocumentSummary extends ExternalDocumentSummary {

	/**
	 * Null until setEventId is called; the value is only stored and returned, never checked.
	 */
	private String _eventId = null;
	
	/**
	 * Set the event's id for this summary.
	 * 
	 * @param eventId the event id
	 */
	public void setEventId( String eventId ){
		_eventId = eventId;
	}
	
	/**
	 * Return the event id for this summary.
	 *
	 * @return the event id
	 */
	public String getEventId(){
		return _eventId;
	}
	
}
