/*
 * Drives the iCalendar external content delegate against a local HTTP feed server and a temporary
 * file. Results are read through rows(), which turns the summaries for one month into sorted
 * "start type duration subject" strings. The tests cover how events are cut into day slices and
 * expanded from recurrences, and how a forced reload uses If-Modified-Since and per-event METHOD
 * lines to keep or merge what was cached. They also check which failures throw and with what
 * message key. Each test builds its own delegate and store, and changes FeedServer's status and
 * body between calls to script successive responses.
 */
package com.ibm.common.services.icalendar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.csi.types.FindByKeyProfile;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiviews.providers.ExternalDocumentSummary;
import com.ibm.rcp.csiviews.providers.ExternalRuntimeDocumentStore;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A subscribed feed read through the host's entry for December 2026.
 */
class InternetCalendarExternalContentDelegateTest {

	/**
	 * GregorianCalendar months count from 0, so 11 is December; the profile runs from midnight on
	 * the first to 23:59:59 on the last day, in the default time zone.
	 */
	static final FindByKeyProfile DECEMBER = new FindByKeyProfile(new GregorianCalendar(2026, 11, 1).getTime(), new GregorianCalendar(2026, 11, 31, 23, 59, 59).getTime());

	/**
	 * These five events give nine rows. The weekly rule gives four occurrences, and its second is
	 * replaced by the entry sharing its UID, whose RECURRENCE-ID moves it from 14:00 to 16:00. The
	 * meeting gives one row, the night shift is cut into two day slices, and the exclusive DTEND
	 * makes the all-day event cover two days.
	 */
	static final String FEED = FeedServer.calendar(
			FeedServer.event("timed", "Team meeting", "SEQUENCE:0", "DTSTART:20261203T090000", "DTEND:20261203T100000", "LOCATION:Room 1"),
			FeedServer.event("night", "Night shift", "SEQUENCE:0", "DTSTART:20261210T220000", "DTEND:20261211T020000"),
			FeedServer.event("allday", "Conference", "SEQUENCE:0", "DTSTART;VALUE=DATE:20261215", "DTEND;VALUE=DATE:20261217"),
			FeedServer.event("weekly", "Weekly sync", "SEQUENCE:0", "DTSTART:20261201T140000", "DTEND:20261201T150000", "RRULE:FREQ=WEEKLY;COUNT=4"),
			FeedServer.event("weekly", "Weekly sync moved", "SEQUENCE:0", "RECURRENCE-ID:20261208T140000", "DTSTART:20261208T160000", "DTEND:20261208T170000"));

	/**
	 * One Activator is constructed before any test runs; the reference is not kept, so only what
	 * its construction does matters here.
	 */
	@BeforeAll
	static void startActivator() {
		new Activator();
	}

	/**
	 * Answers the rows as "start type duration subject", sorted.
	 */
	static List<String> rows(InternetCalendarExternalContentDelegate delegate, ExternalRuntimeDocumentStore store, boolean forceReload) throws ServiceException {
		List<String> rows = new ArrayList<String>();
		for (Object row : delegate.findDocumentSummaries(store, DECEMBER, forceReload)) {
			ExternalDocumentSummary summary = (ExternalDocumentSummary) row;
			// The first 15 characters of the start column are its date and time as
			// yyyyMMdd'T'HHmmss. Newlines in the aggregated subject become '/', so a location
			// shows as "Team meeting/Room 1".
			rows.add(summary.getColumn("STARTDATE$").substring(0, 15) + " " + summary.getColumn("EVENTTYPE$") + " " + summary.getColumn("DURATION$") + " "
					+ summary.getColumn("AGGREGATEDSUBJECT$").replace('\n', '/'));
		}
		// Sorting makes the check independent of the delegate's output order; every row starts
		// with a fixed-width timestamp, so string order is time order.
		rows.sort(null);
		return rows;
	}

	@Test
	void feedEventsBecomeRowsPerDaySlice() throws Exception {
		try (FeedServer server = new FeedServer()) {
			server._body = FEED;
			InternetCalendarExternalContentDelegate delegate = new InternetCalendarExternalContentDelegate();
			ExternalRuntimeDocumentStore store = new ExternalRuntimeDocumentStore(server.url("/feed.ics"));
			// Timed rows have type 9 and the whole event's length in minutes, so both night-shift
			// slices report 240, and the second slice starts at 00:02 on the next day. All-day
			// slices have type 1 and duration 0.
			assertEquals(List.of("20261201T140000 9 60 Weekly sync", "20261203T090000 9 60 Team meeting/Room 1", "20261208T160000 9 60 Weekly sync moved",
					"20261210T220000 9 240 Night shift", "20261211T000200 9 240 Night shift", "20261215T040000 1 0 Conference", "20261215T140000 9 60 Weekly sync",
					"20261216T040000 1 0 Conference", "20261222T140000 9 60 Weekly sync"), rows(delegate, store, false));
			// Each summary's content is a complete calendar holding only its own event; split
			// leaves one more piece than there are VEVENT markers, hence the minus one.
			ExternalDocumentSummary first = (ExternalDocumentSummary) delegate.findDocumentSummaries(store, DECEMBER, false).get(0);
			String content = first.getContentAsString();
			assertTrue(content.startsWith("BEGIN:VCALENDAR"), content);
			assertEquals(1, content.split("BEGIN:VEVENT").length - 1, content);
		}
	}

	@Test
	void autoRefreshKeepsCacheOn304AndMergesMethodsOn200() throws Exception {
		try (FeedServer server = new FeedServer()) {
			// Beta is written without a SEQUENCE line, yet the later CANCEL with SEQUENCE:1 still
			// removes it.
			server._body = FeedServer.calendar(FeedServer.event("a", "Alpha", "SEQUENCE:0", "DTSTART:20261202T090000", "DTEND:20261202T100000"),
					FeedServer.event("b", "Beta", "DTSTART:20261203T090000", "DTEND:20261203T100000"));
			InternetCalendarExternalContentDelegate delegate = new InternetCalendarExternalContentDelegate();
			ExternalRuntimeDocumentStore store = new ExternalRuntimeDocumentStore(server.url("/feed.ics"));
			List<String> initial = rows(delegate, store, false);
			assertEquals(List.of("20261202T090000 9 60 Alpha", "20261203T090000 9 60 Beta"), initial);
			// The first fetch has nothing cached, so If-Modified-Since carries the epoch and any
			// feed counts as modified.
			assertEquals("Thu, 01 Jan 1970 00:00:00 GMT", server._modifiedSince.get(0));

			// A 304 with no body must leave a forced reload answering the cached rows. The second
			// request's header holds a later time in GMT, not the epoch.
			server._status = 304;
			server._body = "";
			assertEquals(initial, rows(delegate, store, true));
			assertTrue(server._modifiedSince.get(1).endsWith("GMT") && !server._modifiedSince.get(1).startsWith("Thu, 01 Jan 1970"));

			server._status = 200;
			// The 200 body gives each event a METHOD line and a raised SEQUENCE. REFRESH replaces
			// Alpha with its moved copy, CANCEL drops Beta and ADD brings in Gamma, so the merge
			// leaves two rows.
			server._body = FeedServer.calendar(FeedServer.event("a", "Alpha moved", "SEQUENCE:1", "METHOD:REFRESH", "DTSTART:20261202T110000", "DTEND:20261202T120000"),
					FeedServer.event("b", "Beta", "SEQUENCE:1", "METHOD:CANCEL", "DTSTART:20261203T090000", "DTEND:20261203T100000"),
					FeedServer.event("c", "Gamma", "SEQUENCE:0", "METHOD:ADD", "DTSTART:20261204T090000", "DTEND:20261204T100000"));
			assertEquals(List.of("20261202T110000 9 60 Alpha moved", "20261204T090000 9 60 Gamma"), rows(delegate, store, true));
		}
	}

	@Test
	void zonedRecurrencesAndMidnightEndsKeepTheirOwnDays() throws Exception {
		// Using the default zone's id makes the TZID times equal the floating ones, so the
		// expected starts can be written as plain local times.
		String zone = TimeZone.getDefault().getID();
		try (FeedServer server = new FeedServer()) {
			server._body = FeedServer.calendar(
					FeedServer.event("zoned", "Zoned sync", "DTSTART;TZID=" + zone + ":20261201T090000", "DTEND;TZID=" + zone + ":20261201T100000", "RRULE:FREQ=WEEKLY;COUNT=3"),
					FeedServer.event("plain", "Plain sync", "DTSTART:20261202T140000", "DTEND:20261202T150000", "RRULE:FREQ=WEEKLY;COUNT=2"),
					FeedServer.event("late", "Late show", "DTSTART:20261204T220000", "DTEND:20261205T000000"));
			List<String> rows = new ArrayList<String>();
			for (Object row : new InternetCalendarExternalContentDelegate().findDocumentSummaries(new ExternalRuntimeDocumentStore(server.url("/feed.ics")), DECEMBER, false)) {
				ExternalDocumentSummary summary = (ExternalDocumentSummary) row;
				String start = summary.getColumn("STARTDATE$").substring(0, 15);
				rows.add(start + " " + summary.getColumn("AGGREGATEDSUBJECT$"));
				// Each row's content must state DTSTART in the same floating form as its start
				// column, for zoned events and recurrence instances alike.
				assertTrue(summary.getContentAsString().contains("DTSTART:" + start), summary.getContentAsString());
			}
			rows.sort(null);
			// The late show ends exactly at midnight and gives one row, with no slice on the
			// following day. Three zoned and two plain occurrences make up the other five rows.
			assertEquals(List.of("20261201T090000 Zoned sync", "20261202T140000 Plain sync", "20261204T220000 Late show", "20261208T090000 Zoned sync",
					"20261209T140000 Plain sync", "20261215T090000 Zoned sync"), rows);
		}
	}

	@Test
	void failedFetchesLeaveNoStaleCache() throws Exception {
		try (FeedServer server = new FeedServer()) {
			// A 500 answer yields an empty listing rather than an exception.
			server._status = 500;
			InternetCalendarExternalContentDelegate delegate = new InternetCalendarExternalContentDelegate();
			assertEquals(List.of(), rows(delegate, new ExternalRuntimeDocumentStore(server.url("/down.ics")), false));
			server._status = 200;
			server._body = FEED;
			// After that failure the same delegate still reads a working feed in full.
			assertEquals(9, rows(delegate, new ExternalRuntimeDocumentStore(server.url("/feed.ics")), false).size());
			server._status = 404;
			ExternalRuntimeDocumentStore moved = new ExternalRuntimeDocumentStore(server.url("/moved.ics"));
			// A 404 throws, and the second call throws again, so the failure is not answered from
			// a cached result.
			assertThrows(ServiceException.class, () -> rows(delegate, moved, false));
			assertThrows(ServiceException.class, () -> rows(delegate, moved, false));
		}
	}

	@Test
	void eachFailureGivesItsOwnMessage() throws Exception {
		// The expected message is the resource key naming the failure, not translated text.
		try (FeedServer server = new FeedServer()) {
			server._status = 404;
			assertMessage("str.fedcal.filenotfoundexception", server.url("/missing.ics"));
			server._status = 200;
			// An HTML page and a plain-text body, both served with status 200, get different keys,
			// so a web page is told apart from other content that is not a calendar.
			server._body = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\">\n<html><body>Calendar</body></html>\n";
			assertMessage("str.fedcal.invalidurlexception2", server.url("/page.html"));
			server._body = "this is not a calendar\n";
			assertMessage("str.fedcal.invalidcontentexception", server.url("/notes.txt"));
		}
		// This case runs after the server is closed: a host under .invalid never resolves, which
		// gives the unknown-host key.
		assertMessage("str.fedcal.unknownhostexception", "http://no-such-host.invalid/feed.ics");
	}

	/**
	 * A fresh delegate per URL keeps every case from reusing state left by an earlier one.
	 */
	private static void assertMessage(String message, String url) {
		ServiceException e = assertThrows(ServiceException.class, () -> rows(new InternetCalendarExternalContentDelegate(), new ExternalRuntimeDocumentStore(url), false));
		assertEquals(message, e.getMessage());
	}

	@Test
	void linesBeforeTheCalendarAreSkippedOnRetry() throws Exception {
		try (FeedServer server = new FeedServer()) {
			// A "<pre>" line comes before BEGIN:VCALENDAR; the delegate still reads the calendar
			// that follows it.
			server._body = "<pre>\n" + FeedServer.calendar(FeedServer.event("timed", "Team meeting", "DTSTART:20261203T090000", "DTEND:20261203T100000"));
			assertEquals(List.of("20261203T090000 9 60 Team meeting"), rows(new InternetCalendarExternalContentDelegate(), new ExternalRuntimeDocumentStore(server.url("/feed.ics")), false));
		}
	}

	@Test
	void fileUrlFeedIsRead() throws Exception {
		File file = File.createTempFile("feed", ".ics");
		file.deleteOnExit();
		Files.writeString(file.toPath(), FEED);
		// The same feed written to a temporary file and read through its file: URI gives the same
		// nine rows as over HTTP.
		ExternalRuntimeDocumentStore store = new ExternalRuntimeDocumentStore(file.toURI().toString());
		assertEquals(9, rows(new InternetCalendarExternalContentDelegate(), store, false).size());
	}
}
