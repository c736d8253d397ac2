/*
 * Saves feeds offline through the offline content delegate and checks the calendar documents it
 * creates. save() writes the events to a temporary .ics file and points a store at its file URI.
 * It then has getDocuments read that store through a new external content delegate, using the
 * month range from the external delegate's tests. The tests read items from the resulting
 * documents: subject, location, start and end, form and appointment type. One test sets a managed
 * setting first and removes it afterwards, so that later tests see the default form.
 */
package com.ibm.common.services.icalendar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.rcp.csiviews.providers.ExternalRuntimeDocumentStore;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import lotus.domino.Document;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.junit.jupiter.api.Test;

/**
 * A feed's events saved offline as calendar documents.
 */
class InternetCalendarOfflineContentDelegateTest {

	private static List<Document> save(String... events) throws Exception {
		File file = File.createTempFile("offline", ".ics");
		file.deleteOnExit();
		Files.writeString(file.toPath(), FeedServer.calendar(events));
		ExternalRuntimeDocumentStore store = new ExternalRuntimeDocumentStore(file.toURI().toString());
		List<Document> documents = new ArrayList<Document>();
		// The store's unique id, "calendar" and "saveOffline" are passed as they are, and the
		// external delegate passed last does the fetching and slicing.
		for (Object document : new InternetCalendarOfflineContentDelegate().getDocuments(store.getUniqueId(), "calendar", "saveOffline",
				InternetCalendarExternalContentDelegateTest.DECEMBER, store, new InternetCalendarExternalContentDelegate())) {
			documents.add((Document) document);
		}
		return documents;
	}

	@Test
	void oneDocumentPerDaySliceWithItsItems() throws Exception {
		List<Document> documents = save(FeedServer.event("timed", "Team meeting", "DTSTART:20261203T090000", "DTEND:20261203T100000", "LOCATION:Room 1"),
				FeedServer.event("night", "Night shift", "DTSTART:20261210T220000", "DTEND:20261211T020000"));
		// The night shift spans midnight, so two events give three documents.
		assertEquals(3, documents.size());
		Document meeting = documents.get(0);
		assertEquals("Team meeting", meeting.getFirstItem("Subject").getText());
		assertEquals("Room 1", meeting.getFirstItem("Location").getText());
		assertEquals("2026-12-03 09:00", meeting.getFirstItem("StartDateTime").getText());
		assertEquals("2026-12-03 10:00", meeting.getFirstItem("EndDateTime").getText());
		assertEquals("0", meeting.getFirstItem("AppointmentType").getText());
		assertEquals("Appointment", meeting.getFirstItem("Form").getText());
		assertNotNull(meeting.getFirstItem("calendarDateTime"));
		// The first night slice ends at 00:01 and the second starts at 00:02 on the next day, so
		// the two slices never overlap.
		assertEquals("2026-12-10 22:00 2026-12-11 00:01 2026-12-11 00:02 2026-12-11 02:00",
				documents.get(1).getFirstItem("StartDateTime").getText() + " " + documents.get(1).getFirstItem("EndDateTime").getText() + " "
						+ documents.get(2).getFirstItem("StartDateTime").getText() + " " + documents.get(2).getFirstItem("EndDateTime").getText());
		// Both slices carry the same ApptUNID, tying them to one appointment.
		assertEquals(documents.get(1).getFirstItem("ApptUNID").getText(), documents.get(2).getFirstItem("ApptUNID").getText());
	}

	@Test
	void saveOfflineSettingPicksTheOfflineForm() throws Exception {
		IEclipsePreferences settings = new ManagedSettingsScope().getNode("com.ibm.notes.desktopsets");
		// Setting SaveOfflineToCalendarView to 1 switches the form to OfflineAppointment and drops
		// the calendarDateTime item.
		settings.putInt("SaveOfflineToCalendarView", 1);
		try {
			Document meeting = save(FeedServer.event("timed", "Team meeting", "DTSTART:20261203T090000", "DTEND:20261203T100000")).get(0);
			assertEquals("OfflineAppointment", meeting.getFirstItem("Form").getText());
			assertNull(meeting.getFirstItem("calendarDateTime"));
		} finally {
			// Removed in finally so the setting cannot carry over into other tests.
			settings.remove("SaveOfflineToCalendarView");
		}
	}

	@Test
	void zonedRecurrencesEventsWithoutUidAndMidnightEndsAreSaved() throws Exception {
		String zone = TimeZone.getDefault().getID();
		List<String> entries = new ArrayList<String>();
		// The second event is written by hand because it has no UID line, and it is still saved.
		// The late show ends at midnight and stays one document ending at 00:00.
		for (Document document : save(
				FeedServer.event("zoned", "Zoned sync", "DTSTART;TZID=" + zone + ":20261201T090000", "DTEND;TZID=" + zone + ":20261201T100000", "RRULE:FREQ=WEEKLY;COUNT=3"),
				"BEGIN:VEVENT\r\nDTSTAMP:20261101T000000Z\r\nSUMMARY:No uid\r\nDTSTART:20261202T100000\r\nDTEND:20261202T110000\r\nEND:VEVENT",
				FeedServer.event("late", "Late show", "DTSTART:20261204T220000", "DTEND:20261205T000000"))) {
			entries.add(document.getFirstItem("StartDateTime").getText() + " " + document.getFirstItem("EndDateTime").getText() + " " + document.getFirstItem("Subject").getText());
		}
		entries.sort(null);
		assertEquals(List.of("2026-12-01 09:00 2026-12-01 10:00 Zoned sync", "2026-12-02 10:00 2026-12-02 11:00 No uid", "2026-12-04 22:00 2026-12-05 00:00 Late show",
				"2026-12-08 09:00 2026-12-08 10:00 Zoned sync", "2026-12-15 09:00 2026-12-15 10:00 Zoned sync"), entries);
	}
}
