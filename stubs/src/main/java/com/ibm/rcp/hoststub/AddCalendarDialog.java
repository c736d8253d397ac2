/*
 * Stand-in host (the host client cannot be had): a plain workbench that does the host's part for
 * this plug-in, reading its registrations from the extension registry.
 */
package com.ibm.rcp.hoststub;

import com.ibm.rcp.csiviews.dialogbox.IBrowseDialog;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

/**
 * The add-calendar dialog: the type, the URL field (offering every URL it was given) with
 * "Browse...", which calls the registered browse dialog; OK subscribes the calendar view to the
 * URL.
 */
public class AddCalendarDialog extends Dialog {

	private final String _type;
	private final Object[] _urls;
	private Combo _url;

	/**
	 * Creates the dialog of the given type offering the URLs.
	 */
	public AddCalendarDialog(String type, Object[] urls) {
		super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		_type = type;
		_urls = urls;
	}

	protected Control createDialogArea(Composite parent) {
		getShell().setText("Add Calendar");
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(3, false));
		Label type = new Label(area, SWT.NONE);
		type.setText("Type: " + _type);
		type.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		new Label(area, SWT.NONE).setText("URL:");
		_url = new Combo(area, SWT.DROP_DOWN);
		_url.setLayoutData(new GridData(400, SWT.DEFAULT));
		for (Object url : _urls) {
			_url.add(String.valueOf(url));
		}
		_url.setText(_urls.length > 0 ? String.valueOf(_urls[0]) : "");
		Button browse = new Button(area, SWT.PUSH);
		browse.setText("Browse...");
		browse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				for (IConfigurationElement element : HostApplication.getRegistered("browseDialogs")) {
					IBrowseDialog dialog = (IBrowseDialog) HostApplication.create(element);
					dialog.setProtocalFrameset("notescalendarfs");
					String url = dialog.open();
					if (url != null) {
						_url.setText(url);
					}
				}
			}
		});
		return area;
	}

	protected void okPressed() {
		String url = _url.getText().trim();
		super.okPressed();
		System.out.println("subscribe " + url);
		CalendarView.getView().subscribe(url);
	}
}
