/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.content.operations.eclipse.api;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * The host's open action; the stand-in host does not rebuild the import: it prints and shows
 * {@code import <path>} and keeps what it was asked.
 */
public class OpenAction {

	private static final List<String> _opened = new CopyOnWriteArrayList<String>();

	/**
	 * Opens the resource with the given context, here the path of a file to import.
	 */
	public void openWithContext(URI uri, Object context) {
		final String text = "import " + context;
		_opened.add(String.valueOf(context));
		System.out.println(text);
		if (PlatformUI.isWorkbenchRunning()) {
			final Display display = PlatformUI.getWorkbench().getDisplay();
			display.asyncExec(new Runnable() {
				public void run() {
					MessageDialog.openInformation(display.getActiveShell(), "Import", text);
				}
			});
		}
	}

	/**
	 * Answers the contexts of every open so far.
	 */
	public static List<String> getOpened() {
		return _opened;
	}
}
