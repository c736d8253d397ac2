/*
 * Shows a modal JFace dialog that asks whether a calendar file should be added as a federated
 * calendar or imported. A caller sets the path with setFile before open, because building the
 * dialog area reads it to show the file's name. When any button is pressed, the radio choice is
 * copied into a field, so isImportSelected and isFederateSelected can be read after the dialog
 * closes.
 */
package com.ibm.common.services.icalendar.daemon;

import com.ibm.common.services.icalendar.Activator;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class CalendarImportPrompt extends Dialog
{
	private boolean _isImportSelected = false;
	
	private Button _importRadio;
	private Button _federateRadio;
	private String _filepath;
	
	protected CalendarImportPrompt(Shell shell)
	{
		super(shell);
		
		// On Mac OS X the inherited shell style is replaced by a closable, always-on-top style.
		if(Platform.getOS().equalsIgnoreCase(Platform.OS_MACOSX))
		{
			super.setShellStyle(SWT.CLOSE | SWT.ON_TOP);
		}
	}
	
	void setFile(String path)
	{
		_filepath = path;
	}
	
	String getFile()
	{
		return _filepath;
	}
	
	protected Control createDialogArea(Composite parent)
	{
		Composite dialogArea = (Composite) super.createDialogArea(parent);
		((GridLayout) dialogArea.getLayout()).numColumns = 1;
		
		((Shell) parent.getParent()).setText(Activator.getResourceString("str.fedcal.subscribe.dialogtitle"));
		
		String filename = new File(_filepath).getName();
		
		Label importDesc = new Label(dialogArea, SWT.LEFT);
		importDesc.setText(Activator.getResourceString("str.fedcal.subscribe.whattodo2", new String[]{filename}));
		
		_federateRadio = new Button(dialogArea, SWT.RADIO);
		_federateRadio.setText(Activator.getResourceString("str.fedcal.subscribe.addcalendar"));
		_federateRadio.setSelection(true); // default is to federate
		
		_importRadio = new Button(dialogArea, SWT.RADIO);
		_importRadio.setText(Activator.getResourceString("str.fedcal.subscribe.import"));
		
		return dialogArea;
	}
	
	protected void buttonPressed(int buttonId)
	{
		// Read before super handles the button, because the widgets may be disposed once the
		// dialog closes; this also runs for Cancel.
		_isImportSelected = _importRadio.getSelection();
		
		super.buttonPressed(buttonId);
	}
	
	public boolean isImportSelected()
	{
		return _isImportSelected;
	}
	
	/**
	 * Always the opposite of import, so it is true until a button is pressed, matching the default
	 * radio.
	 */
	public boolean isFederateSelected()
	{
		return !_isImportSelected;
	}
	
	public static void main(String[] args)
	{
		CalendarImportPrompt importPrompt = new CalendarImportPrompt(null);
		int result = importPrompt.open();
		if (result == OK)
		{
			System.out.println("Proceed!");
		}
		else
		{
			System.out.println("Abort!");
		}
	}
}
