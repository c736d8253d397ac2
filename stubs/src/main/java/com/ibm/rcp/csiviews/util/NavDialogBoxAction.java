/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.rcp.csiviews.util;

import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.types.IParameterizedAction;
import com.ibm.rcp.hoststub.AddCalendarDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.ui.PlatformUI;

/**
 * Opens the host's navigator dialogs, here the add-calendar dialog of the stand-in host. Each
 * call is printed and kept as {@code <type> <url>...}.
 */
public class NavDialogBoxAction {

	private static final NavDialogBoxAction _instance = new NavDialogBoxAction();
	private static final List<String> _invocations = new CopyOnWriteArrayList<String>();

	/**
	 * Answers the shared action.
	 */
	public static NavDialogBoxAction getNavDialogBoxAction() {
		return _instance;
	}

	/**
	 * Opens the dialog of the given type offering the URLs.
	 */
	public void invokeDialogBox(IRuntimeDelegate delegate, IRuntimeOutline outline, IParameterizedAction action, final String type, final Object[] urls, String frameset) {
		StringBuilder text = new StringBuilder(type);
		for (Object url : urls) {
			text.append(' ').append(url);
		}
		_invocations.add(text.toString());
		System.out.println("add calendar " + text);
		if (PlatformUI.isWorkbenchRunning()) {
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				public void run() {
					new AddCalendarDialog(type, urls).open();
				}
			});
		}
	}

	/**
	 * Answers every call so far.
	 */
	public static List<String> getInvocations() {
		return _invocations;
	}
}
