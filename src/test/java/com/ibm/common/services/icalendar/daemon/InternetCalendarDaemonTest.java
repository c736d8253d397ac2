/*
 * Checks three ways a calendar file reaches the host's open action: a file dropped on the client,
 * a command line forwarded to the running client, and a command line held back under a secure
 * platform until login. Each test writes a fresh METHOD:REQUEST file, then compares OpenAction's
 * shared record of opened paths with that file's path.
 */
package com.ibm.common.services.icalendar.daemon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.common.services.icalendar.FileTransferDropHandler;
import com.ibm.content.operations.eclipse.api.OpenAction;
import com.ibm.rcp.security.auth.SecurePlatform;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The command line at start, a forwarded command and a drop, up to the host: a METHOD:REQUEST file
 * is imported.
 */
class InternetCalendarDaemonTest {

	/**
	 * First argument naming the forwarded command; the file to import follows it.
	 */
	private static final String COMMAND = "-com.ibm.common.services.icalendar#com.ibm.common.services.icalendar.command";
	private File _request;

	@BeforeEach
	void writeRequest() throws Exception {
		_request = File.createTempFile("request", ".ics");
		_request.deleteOnExit();
		Files.writeString(_request.toPath(), "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//test//EN\r\nMETHOD:REQUEST\r\nBEGIN:VEVENT\r\nUID:r1\r\n"
				+ "DTSTAMP:20261101T000000Z\r\nDTSTART:20261203T090000\r\nSUMMARY:Review\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");
		// The opened list is static and shared by all tests, so it is cleared before each one.
		OpenAction.getOpened().clear();
	}

	@Test
	void droppedIcsFileIsImportedAndOtherFilesAreNot() throws Exception {
		// The host hands the event in; SWT builds it only from a widget, so the test allocates it.
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Object unsafe = unsafeField.get(null);
		DropTargetEvent event = (DropTargetEvent) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, DropTargetEvent.class);
		// The second path names a .txt file, which must not be opened; only the .ics path reaches
		// OpenAction.
		event.data = new String[] { _request.getPath(), new File(_request.getParent(), "notes.txt").getPath() };
		assertTrue(new FileTransferDropHandler().performdrop(event));
		assertEquals(List.of(_request.getPath()), OpenAction.getOpened());
	}

	@Test
	void forwardedCommandLineImportsTheFileWithoutItsScheme() {
		new InternetCalendarDaemon().execute(new String[] { COMMAND, "file://" + _request.getPath() }, 0, null);
		assertEquals(List.of(_request.getPath()), OpenAction.getOpened());
	}

	@Test
	void securePlatformDefersTheCommandLineToTheFirstLogin() {
		SecurePlatform.setEnabled(true);
		try {
			new InternetCalendarDaemon().execute(new String[] { COMMAND, _request.getPath() }, 0, null);
			assertEquals(List.of(), OpenAction.getOpened());
			// Two logins still give exactly one import, so the deferred command runs only on the
			// first login.
			SecurePlatform.login();
			SecurePlatform.login();
			assertEquals(List.of(_request.getPath()), OpenAction.getOpened());
		} finally {
			// Reset in finally so the other tests run without the secure platform.
			SecurePlatform.setEnabled(false);
		}
	}
}
