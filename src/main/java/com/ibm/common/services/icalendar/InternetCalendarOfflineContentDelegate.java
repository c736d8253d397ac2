package com.ibm.common.services.icalendar;

import com.ibm.csi.types.BaseDocumentListingProfile;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiviews.providers.AbstractOfflineContentDelegate;
import com.ibm.rcp.csiviews.providers.IExternalContentDelegate;
import com.ibm.rcp.csiviews.providers.IExternalRuntimeDocumentStore;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;

import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.ComponentList;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.Period;
import net.fortuna.ical4j.model.PeriodList;
import net.fortuna.ical4j.model.component.VEvent;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;

/**
 * This class will read the calendar data into documents, as well as generate the
 * summary data for each entry by calling the <code>
 * ExternalContentDelegate</code>.
 */
public class InternetCalendarOfflineContentDelegate extends AbstractOfflineContentDelegate {

	private static final Logger _logger = Logger.getLogger(InternetCalendarOfflineContentDelegate.class.getName());
	private Calendar _calendar = null;
	private static final String OFFLINEAPPOINTMENTFORMNAME = "OfflineAppointment";
	private static final String APPOINTMENTFORMNAME = "Appointment";
	private InternetCalendarExternalContentDelegate _delegate = null;

	/**
	 * Returns the name of the form to use for the appointment documents.
	 * 
	 * @return The name of the form.
	 */
	private String getFormName() {
		// A setting of 0, which is also the result when it is unset, selects the normal
		// appointment form.
		if (saveOffline() == 0) {
			return APPOINTMENTFORMNAME;
		}
		return OFFLINEAPPOINTMENTFORMNAME;
	}

	/**
	 * Gets a list of Notes documents created from the calendar events of the
	 * data source.
	 * 
	 * @param unid
	 *            - ID of the parent document in the parent profile.
	 * @param featureId
	 *            - Feature ID of the feature for this action.
	 * @param action
	 *            - Action ID of the action for this action.
	 * @param documentListingProfile
	 *            - The profile for the documents to be retrieved.
	 * @param externalDocumentStore
	 *            - External document store used for the request.
	 * 
	 * @param externalContentDelegate
	 *            - The delegate to use for getting information from the service
	 *            and to process the APIs
	 * @return A list of Notes Document objects, or null if there are none.
	 */
	@SuppressWarnings("rawtypes")
	public List getDocuments(Object unid, String featureId, String action, BaseDocumentListingProfile documentListingProfile, IExternalRuntimeDocumentStore externalDocumentStore,
			IExternalContentDelegate externalContentDelegate) {
		List externalDocumentList = null;
		// Any missing argument yields null, the same as an empty result.
		if (documentListingProfile == null || externalDocumentStore == null || unid == null || externalContentDelegate == null) {
			return null;
		}
		setParam(unid, featureId, action, documentListingProfile, externalDocumentStore);
		// get the document summaries
		if (externalContentDelegate instanceof InternetCalendarExternalContentDelegate) {
			_delegate = (InternetCalendarExternalContentDelegate) externalContentDelegate;
			try {
				_logger.log(Level.FINEST, "Auto Refresh ICAL - Sending request to get offline content");
				// Must be flagged before the fetch so the store treats it as an offline request.
				externalDocumentStore.setOfflineRequest(true);
				externalDocumentList = _delegate.getExternalDocuments(externalDocumentStore, documentListingProfile, true);
				// Read after the fetch because createDocuments reads its VTIMEZONE components; a
				// delegate of any other type leaves the list null and returns null.
				_calendar = _delegate.getCalendar();
			} catch (SecurityException e) {
				// Fetch failures are only printed, so the caller sees null, the same as having no
				// events.
				e.printStackTrace();
			} catch (ServiceException e) {
				e.printStackTrace();
			}
		}
		// transform these to summarys
		return (externalDocumentList == null || externalDocumentList.isEmpty()) ? null : mapToDocuments(documentListingProfile, externalDocumentList);
	}

	/**
	 * Maps a List of calendar events to a list of Notes documents.
	 * 
	 * @param profile
	 *            - The profile containing additional data for the documents
	 * @param externalDocumentList
	 *            - List of calendar events
	 * @return List of Notes document objects
	 */
	@SuppressWarnings("rawtypes")
	private List mapToDocuments(BaseDocumentListingProfile profile, List externalDocumentList) {
		List result = null;
		if (profile == null || externalDocumentList == null || externalDocumentList.isEmpty()) {
			return null;
		}
		// The database must be open before createDocuments calls getDatabase().createDocument().
		if (openDatabase() == false) {
			return null;
		}
		// now that we have summary's lets process them to create offline
		// documents
		result = createDocuments(externalDocumentList);
		return result;
	}

	/**
	 * Creates <code>Document</code>s from a list of <code>VEvent</code>
	 * objects. One document is created for each day of each occurrence of an
	 * event.
	 * 
	 * @param externalDocumentList
	 *            -The list of calendar events.
	 * @return A list of document objects to be cached.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private List createDocuments(List externalDocumentList) {
		List returnList = new ArrayList();
		// a simple check to make sure we are processing calendar events
		if (!externalDocumentList.isEmpty() && !(externalDocumentList.get(0) instanceof VEvent)) {
			_logger.log(Level.SEVERE, "Attempted to call mapToDocumentSummaries using an externalDocumentList that does not contain CalendarEventEntries.");
			return returnList;
		}
		// mapping of event id and the date
		List<VEvent> eventList = externalDocumentList;
		// Maps each UID to the start times, in milliseconds, of occurrences that have their own
		// RECURRENCE-ID override. Matching occurrences of the master event are skipped below, so
		// each one appears only once.
		Map<String, Set<Long>> filter = new HashMap<String, Set<Long>>();
		for (VEvent event : eventList) {
			if (event.getRecurrenceId() != null) {
				if (!filter.containsKey(event.getUid().getValue())) {
					filter.put(event.getUid().getValue(), new HashSet<Long>());
				}
				filter.get(event.getUid().getValue()).add(event.getRecurrenceId().getDate().getTime());
			}
		}
		@SuppressWarnings("rawtypes")
		ComponentList compList = _calendar.getComponents("VTIMEZONE");
		String timezone = createTimezone();
		for (VEvent event : eventList) {
			String subject = ((event.getSummary() != null) ? event.getSummary().getValue() : "");
			String location = (event.getLocation() != null) ? event.getLocation().getValue() : null;
			// A single space, not null, when there is no organizer; it is reused for From, Chair
			// and Principal.
			String principal = (event.getOrganizer() != null) ? event.getOrganizer().getValue() : " ";
			Date startDate = null;
			Date endDate = null;
			PeriodList periods = event.calculateRecurrenceSet(_delegate.getPeriod());
			for (Iterator<Period> iPeriod = periods.iterator(); iPeriod.hasNext();) {
				Period period = iPeriod.next();
				DateTime lastUpdated = null;
				// Falls back from LAST-MODIFIED to DTSTAMP and then to the current time.
				if (event.getLastModified() != null) {
					lastUpdated = event.getLastModified().getDateTime();
				} else if (event.getDateStamp() != null) {
					lastUpdated = event.getDateStamp().getDateTime();
				} else {
					lastUpdated = new DateTime(System.currentTimeMillis());
				}
				Date startDateTime = period.getStart();
				// With no VTIMEZONE definitions in the calendar, times are converted from the
				// event's own TZID to local time instead.
				if (compList == null || compList.isEmpty() || compList.size() == 0) {
					if (event.getStartDate() != null && _delegate.getTimeZone(event, "DTSTART") != null) {
						startDateTime = _delegate.convertToLocalTimeZone(period.getStart().toString(), _delegate.getTimeZone(event, "DTSTART"));
					}
				}
				Date endDateTime = period.getEnd();
				if (compList == null || compList.isEmpty() || compList.size() == 0) {
					if (event.getEndDate() != null && _delegate.getTimeZone(event, "DTEND") != null) {
						endDateTime = _delegate.convertToLocalTimeZone(period.getEnd().toString(), _delegate.getTimeZone(event, "DTEND"));
					}
				}
				// A DATE value has no 'T' separator, while a DATE-TIME value does, so its absence
				// marks an all-day event.
				boolean allDayEvent = (event.getStartDate().getValue().contains("T") == true) ? false : true;
				if (event.getUid() != null && event.getRecurrenceId() == null) {
					// Compared against the possibly converted local start, so it must use the same
					// clock as the recurrence ids stored in the filter.
					if (filter.get(event.getUid().getValue()) != null && filter.get(event.getUid().getValue()).contains(startDateTime.getTime())) {
						continue;
					}
				}
				// need to process the end date/time. If the event is
				// multi-day, we need to do an entry for each day.
				GregorianCalendar startDateCal = new GregorianCalendar();
				startDateCal.setTime(startDateTime);
				GregorianCalendar startDateCompareCal = (GregorianCalendar) startDateCal.clone();
				long startDateNumeric = startDateCompareCal.get(GregorianCalendar.DAY_OF_YEAR);

				GregorianCalendar endDateCal = new GregorianCalendar();
				endDateCal.setTime(endDateTime);
				GregorianCalendar endDateCompareCal = (GregorianCalendar) endDateCal.clone();
				int endDateNumeric = endDateCompareCal.get(GregorianCalendar.DAY_OF_YEAR);

				// if the end day of year is less than the start then
				// that means it goes into the next year.
				if (endDateNumeric < startDateNumeric) {
					if (startDateCompareCal.isLeapYear(startDateCompareCal.get(GregorianCalendar.YEAR))) {
						// check if it is a leap year
						endDateNumeric += 366;
					} else {
						endDateNumeric += 365;
					}
				}
				if (allDayEvent == true) {
					// An all-day DTEND is the day after the last day. Example: start day 10 and
					// end day 11 give a single entry for day 10.
					if (startDateNumeric != endDateNumeric) {
						// only need to add this date if it is multiple days.
						// otherwise if this is a one day event with it's start
						// date equal to end date and treat it as a one day
						// event.
						endDateNumeric--;
					}
				} else if (startDateNumeric != endDateNumeric && endDateCompareCal.get(GregorianCalendar.HOUR_OF_DAY) == 0 && endDateCompareCal.get(GregorianCalendar.MINUTE) < 2) {
					// A timed event that ends before 00:02, where the next day's entry would start,
					// gets no entry for that day; the entry before it ends at the real end.
					endDateNumeric--;
				}

				// Only a working copy; the first pass of the loop always resets it to the start.
				GregorianCalendar dayCal = (GregorianCalendar) endDateCal.clone();
				// One document per calendar day covered by this occurrence.
				for (long entryNumber = startDateNumeric; entryNumber <= endDateNumeric; entryNumber++) {
					if (allDayEvent == true) {
						if (entryNumber == startDateNumeric) {
							dayCal.setTimeInMillis(startDateCal.getTimeInMillis());
						} else {
							dayCal.add(GregorianCalendar.DAY_OF_MONTH, 1);
						}
						// all day events span from 4:00 to 20:00.
						dayCal.set(GregorianCalendar.HOUR_OF_DAY, 4);
						dayCal.set(GregorianCalendar.MINUTE, 0);
						dayCal.set(GregorianCalendar.SECOND, 0);

						endDateCal.setTimeInMillis(dayCal.getTimeInMillis());
						endDateCal.set(GregorianCalendar.HOUR_OF_DAY, 20);
						endDateCal.set(GregorianCalendar.MINUTE, 0);
						endDateCal.set(GregorianCalendar.SECOND, 0);
					} else {
						// Timed events are split at day boundaries. Example: 22:00 on day 10 to
						// 03:00 on day 12 gives 22:00–00:01(day 11), 00:02(day 11)–00:01(day 12)
						// and 00:02(day 12)–03:00.
						if (entryNumber == startDateNumeric) {
							// set it to the actual date/time
							dayCal.setTimeInMillis(startDateCal.getTimeInMillis());
						} else {
							// set it to midnight + 2 minutes
							dayCal.add(GregorianCalendar.DAY_OF_MONTH, 1);
							dayCal.set(GregorianCalendar.HOUR_OF_DAY, 0);
							dayCal.set(GregorianCalendar.MINUTE, 2);
							dayCal.set(GregorianCalendar.SECOND, 0);
						}
						if (entryNumber == endDateNumeric) {
							// end date should equal actual date
							endDateCal.setTimeInMillis(endDateCompareCal.getTimeInMillis());
						} else {
							// end date is actual date + 1 day at midnight + 1
							// minute
							endDateCal.setTimeInMillis(dayCal.getTimeInMillis());
							endDateCal.add(GregorianCalendar.DAY_OF_MONTH, 1);
							endDateCal.set(GregorianCalendar.HOUR_OF_DAY, 0);
							endDateCal.set(GregorianCalendar.MINUTE, 1);
							endDateCal.set(GregorianCalendar.SECOND, 0);
						}
					}

					startDate = dayCal.getTime();
					endDate = endDateCal.getTime();

					// end of the entry minus 2 minutes, compared against the last period
					endDateCal.add(GregorianCalendar.MINUTE, -2);
					Date rightTimeBlockDate = endDateCal.getTime();
					if (_delegate.getLastPeriod() == null || ((_delegate.getLastPeriod().getStart() == null || _delegate.getLastPeriod().getStart().after(startDate) == false)
							&& (_delegate.getLastPeriod().getEnd() == null || _delegate.getLastPeriod().getEnd().before(rightTimeBlockDate) == false))) {
						// A NotesException drops only this entry; the loop goes on to the next
						// day.
						try {
							// need to create document base here
							Document doc = getDatabase().createDocument();
							Item startDateItem = doc.replaceItemValue("StartDate", null);
							startDateItem.setDateTimeValue(createDateOnly(startDate));
							startDateItem.setSummary(true);

							Item startTimeItem = doc.replaceItemValue("StartTime", null);
							startTimeItem.setDateTimeValue(createTimeOnly(startDate));
							startTimeItem.setSummary(true);

							Item startTimezone = doc.replaceItemValue("StartTimeZone", null);
							startTimezone.setValueString(timezone);
							startTimezone.setSummary(true);

							Item endDateItem = doc.replaceItemValue("EndDate", null);
							endDateItem.setDateTimeValue(createDateOnly(endDate));
							endDateItem.setSummary(true);

							Item endTimeItem = doc.replaceItemValue("EndTime", null);
							endTimeItem.setDateTimeValue(createTimeOnly(endDate));
							endTimeItem.setSummary(true);

							Item endTimezone = doc.replaceItemValue("EndTimeZone", null);
							endTimezone.setValueString(timezone);
							endTimezone.setSummary(true);

							doc.replaceItemValue("Notes", "");

							doc.replaceItemValue("Subject", subject);

							doc.replaceItemValue("From", principal);

							doc.replaceItemValue("Chair", principal);

							doc.replaceItemValue("Location", location);

							if (allDayEvent == true) {
								doc.replaceItemValue("AppointmentType", String.valueOf(1));
								doc.replaceItemValue("orgTable", "A0");
							} else {
								doc.replaceItemValue("AppointmentType", String.valueOf(0));
								doc.replaceItemValue("orgTable", "C0");
							}
							if (event.getDescription() != null) {
								doc.replaceItemValue("Body", event.getDescription().getValue());
							}

							doc.replaceItemValue("Form", getFormName());

							doc.replaceItemValue("SourceName", getDataSource().getKey());

							doc.replaceItemValue("$UserData", getDataSource().getKey());

							Item updatedItem = doc.replaceItemValue("Updated", null);
							updatedItem.setDateTimeValue(createDateTime(lastUpdated));
							updatedItem.setSummary(true);

							// Built from UID, RECURRENCE-ID, SEQUENCE and the occurrence start in
							// milliseconds, joined by '&', with the literal "null" for missing
							// parts. All day-entries of one occurrence share this value.
							StringBuilder apptUnidStr = new StringBuilder();
							apptUnidStr.append("Notes://");
							apptUnidStr.append("ICALENDAR_");
							apptUnidStr.append('&');
							apptUnidStr.append(((event.getUid() == null) ? "null" : event.getUid().getValue()));
							apptUnidStr.append('&');
							apptUnidStr.append(((event.getRecurrenceId() == null) ? "null" : event.getRecurrenceId().getValue()));
							apptUnidStr.append('&');
							apptUnidStr.append(((event.getSequence() == null) ? "null" : event.getSequence().getValue()));
							apptUnidStr.append('&');
							apptUnidStr.append(startDateTime.getTime());
							doc.replaceItemValue("ApptUNID", apptUnidStr.toString());

							Item startDateTimeItem = doc.replaceItemValue("StartDateTime", null);
							startDateTimeItem.setDateTimeValue(createDateTime(startDate));
							startDateTimeItem.setSummary(true);

							Item endDateTimeItem = doc.replaceItemValue("EndDateTime", null);
							endDateTimeItem.setDateTimeValue(createDateTime(endDate));
							endDateTimeItem.setSummary(true);

							// Only documents using the normal appointment form get
							// calendarDateTime.
							if (saveOffline() == 0) {
								Item calendarDateTimeItem = doc.replaceItemValue("calendarDateTime", null);
								calendarDateTimeItem.setDateTimeValue(createDateTime(startDate));
								calendarDateTimeItem.setSummary(true);
							}

							doc.replaceItemValue("IsBroadcast", "0");

							doc.replaceItemValue("$PublicAccess", "1");

							doc.replaceItemValue("Principal", principal);

							Vector<String> excludeFromView = new Vector<String>();
							excludeFromView.add("D");
							excludeFromView.add("S");
							excludeFromView.add("A");
							doc.replaceItemValue("ExcludeFromView", excludeFromView);

							// the Document to be returned
							returnList.add(doc);
						} catch (NotesException e) {
							e.printStackTrace();
						}
					}
				}

			}
		}
		return returnList;
	}

	/**
	 * Helper function that gets the value of saveOffline Nsf setting
	 * 
	 * @return the value of the save offline setting, 0 if it is off or not
	 *         available
	 */
	private int saveOffline() {
		// Returns 0 when the preference node or the key is absent.
		IEclipsePreferences desktopPrefs = new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets");
		if (desktopPrefs == null)
			return 0;
		return desktopPrefs.getInt("SaveOfflineToCalendarView", 0);
	}
}
