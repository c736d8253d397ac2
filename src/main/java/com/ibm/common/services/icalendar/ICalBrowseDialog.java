package com.ibm.common.services.icalendar;

import com.ibm.rcp.csiviews.dialogbox.IBrowseDialog;

import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;

@SuppressWarnings("restriction")
public class ICalBrowseDialog implements IBrowseDialog {

	public String open() {
		String fileName = null;
		// create the dialog and open it
		FileDialog dialog = new FileDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		// set the filter so that only ics files can be selected
		dialog.setFilterExtensions(new String[] { "*.ics" });
		// open() returns null when the user cancels, and null is passed on unchanged.
		fileName = dialog.open();
		if (fileName != null) {
			// append file to the string
			fileName = "file:///" + fileName;
		}
		return fileName;
	}

	@Override
	public void setProtocalFrameset(String frameset) {
	}
}
