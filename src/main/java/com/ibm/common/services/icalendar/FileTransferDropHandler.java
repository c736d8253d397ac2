package com.ibm.common.services.icalendar;

import com.ibm.common.services.icalendar.daemon.InternetCalendarDaemon;
import com.ibm.rcp.csiviews.providers.IViewerDropHandler;

import org.eclipse.swt.dnd.DropTargetEvent;

/**
 * When a user drops a ical into the Offline Calendar view, if there is a file
 * then loop through the files and add each file to the Internet Calendar Daemon
 */
public class FileTransferDropHandler implements IViewerDropHandler {

	/**
	 * Perform handler for a file drop operation. If the file droped has a .ics in its
	 * name than perform an import of the internet calendar.
	 */
	public boolean performdrop(DropTargetEvent event) {
		boolean result = false;
		// Check if the selection is a string array. This is a file dragged from a location
		if (event.data instanceof String[]) {
			String[] files = (String[]) event.data;
			// Every name containing ".ics" is imported; true means at least one was.
			for (int i = 0; i < files.length; i++) {
				// Case-sensitive substring test, so ".ics" anywhere in the path matches, not only
				// at the end.
				if (files[i].contains(".ics")) {
					// import the internet calendar
					InternetCalendarDaemon.processInternetCalendarFile(files[i]);
					result = true;
				}
			}
		}
		return result;
	}

}
