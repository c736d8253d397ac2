/*
 * Stand-in host (the host client cannot be had): a plain workbench that does the host's part for
 * this plug-in, reading its registrations from the extension registry.
 */
package com.ibm.rcp.hoststub;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The client's one perspective: the calendar view above the browser view.
 */
public class HostPerspective implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		layout.addStandaloneView(CalendarView.ID, false, IPageLayout.TOP, 0.6f, layout.getEditorArea());
		layout.addStandaloneView(BrowserView.ID, false, IPageLayout.BOTTOM, 0.4f, CalendarView.ID);
	}
}
