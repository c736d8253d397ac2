/*
 * Stand-in host (the host client cannot be had): a plain workbench that does the host's part for
 * this plug-in, reading its registrations from the extension registry.
 */
package com.ibm.rcp.hoststub;

import com.ibm.csi.types.FindByKeyProfile;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiviews.providers.AbstractOfflineContentDelegate;
import com.ibm.rcp.csiviews.providers.ExternalDocumentSummary;
import com.ibm.rcp.csiviews.providers.ExternalRuntimeDocumentStore;
import com.ibm.rcp.csiviews.providers.IExternalContentDelegate;
import com.ibm.rcp.csiviews.providers.IViewerDropHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lotus.domino.Document;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * The calendar view: the rows of the subscribed calendars for the shown month (the current one,
 * or {@code -Dhoststub.month=yyyy-MM}), a drop target for files, and the buttons "Add
 * Calendar...", "Refresh" and "Save offline". Rows are also written to standard output.
 */
public class CalendarView extends ViewPart {

	public static final String ID = "com.ibm.rcp.hoststub.calendarView";

	private final List<ExternalRuntimeDocumentStore> _stores = new ArrayList<ExternalRuntimeDocumentStore>();
	private final List<IExternalContentDelegate> _delegates = new ArrayList<IExternalContentDelegate>();
	private FindByKeyProfile _profile;
	private org.eclipse.swt.widgets.List _rows;

	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(4, false));
		_profile = createMonthProfile();
		new Label(parent, SWT.NONE).setText(new SimpleDateFormat("MMMM yyyy").format((Date) _profile.getFindValue()));
		addButton(parent, "Add Calendar...", new Runnable() {
			public void run() {
				new AddCalendarDialog("iCalendarFeed", new Object[0]).open();
			}
		});
		addButton(parent, "Refresh", new Runnable() {
			public void run() {
				showRows(true);
			}
		});
		addButton(parent, "Save offline", new Runnable() {
			public void run() {
				saveOffline();
			}
		});
		_rows = new org.eclipse.swt.widgets.List(parent, SWT.BORDER | SWT.V_SCROLL);
		_rows.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));
		DropTarget target = new DropTarget(_rows, DND.DROP_COPY | DND.DROP_DEFAULT);
		target.setTransfer(new Transfer[] { FileTransfer.getInstance() });
		target.addDropListener(new DropTargetAdapter() {
			public void dragEnter(DropTargetEvent event) {
				event.detail = DND.DROP_COPY;
			}

			public void drop(DropTargetEvent event) {
				for (IConfigurationElement element : HostApplication.getRegistered("dropHandlers")) {
					((IViewerDropHandler) HostApplication.create(element)).performdrop(event);
				}
			}
		});
	}

	private static void addButton(Composite parent, String text, final Runnable action) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				action.run();
			}
		});
	}

	private static FindByKeyProfile createMonthProfile() {
		Calendar start = Calendar.getInstance();
		try {
			String month = System.getProperty("hoststub.month");
			if (month != null) {
				start.setTime(new SimpleDateFormat("yyyy-MM").parse(month));
			}
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException(e);
		}
		start.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), 1, 0, 0, 0);
		start.set(Calendar.MILLISECOND, 0);
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.MONTH, 1);
		end.add(Calendar.SECOND, -1);
		return new FindByKeyProfile(start.getTime(), end.getTime());
	}

	/**
	 * Answers the calendar view of the active window.
	 */
	static CalendarView getView() {
		return (CalendarView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(ID);
	}

	/**
	 * Subscribes to the feed: the registered external content delegate lists its rows.
	 */
	void subscribe(String url) {
		IConfigurationElement[] delegates = HostApplication.getRegistered("contentDelegates");
		for (IConfigurationElement element : delegates) {
			if ("externalContentDelegate".equals(element.getName())) {
				_stores.add(new ExternalRuntimeDocumentStore(url));
				_delegates.add((IExternalContentDelegate) HostApplication.create(element));
			}
		}
		if (!showRows(false)) {
			_stores.remove(_stores.size() - 1);
			_delegates.remove(_delegates.size() - 1);
		}
	}

	/**
	 * Lists the rows of every subscribed calendar; answers false, listing nothing, on a failure.
	 */
	private boolean showRows(boolean forceReload) {
		List<String> rows = new ArrayList<String>();
		try {
			for (int i = 0; i < _stores.size(); i++) {
				for (Object summary : _delegates.get(i).findDocumentSummaries(_stores.get(i), _profile, forceReload)) {
					rows.add(toRow((ExternalDocumentSummary) summary));
				}
			}
		} catch (ServiceException e) {
			show(new ArrayList<String>());
			System.out.println("error: " + e.getMessage());
			MessageDialog.openError(getSite().getShell(), "Calendar", e.getMessage());
			return false;
		}
		show(rows);
		return true;
	}

	private static String toRow(ExternalDocumentSummary summary) {
		SimpleDateFormat time = new SimpleDateFormat("HH:mm");
		String when = "1".equals(summary.getColumn("EVENTTYPE$")) ? "all day"
				: time.format(summary.getDisplayStartDate()) + "-" + time.format(summary.getDisplayEndDate());
		String subject = summary.getColumn("AGGREGATEDSUBJECT$").split("\n")[0];
		return new SimpleDateFormat("yyyy-MM-dd").format(summary.getDisplayStartDate()) + " " + when + " " + subject;
	}

	private void saveOffline() {
		List<String> rows = new ArrayList<String>();
		for (IConfigurationElement element : HostApplication.getRegistered("contentDelegates")) {
			if ("offlineContentDelegate".equals(element.getName())) {
				for (int i = 0; i < _stores.size(); i++) {
					AbstractOfflineContentDelegate offline = (AbstractOfflineContentDelegate) HostApplication.create(element);
					List<?> documents = offline.getDocuments(_stores.get(i).getUniqueId(), "calendar", "saveOffline", _profile, _stores.get(i), _delegates.get(i));
					for (Object document : documents == null ? new ArrayList<Object>() : documents) {
						Document doc = (Document) document;
						rows.add("document " + doc.getFirstItem("Form").getText() + " " + doc.getFirstItem("Subject").getText() + " " + doc.getFirstItem("StartDateTime").getText());
					}
				}
			}
		}
		show(rows);
	}

	private void show(List<String> rows) {
		_rows.removeAll();
		System.out.println("rows: " + rows.size());
		for (String row : rows) {
			_rows.add(row);
			System.out.println("  " + row);
		}
	}

	public void setFocus() {
		_rows.setFocus();
	}
}
