/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.rcp.jface.action;

import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SToolBar;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;

/**
 * The host's contribution item for an action; it shows the action through a JFace
 * {@link ActionContributionItem}.
 */
public class SActionContributionItem {

	private final ActionContributionItem _item;

	/**
	 * Creates an item with no action of its own.
	 */
	public SActionContributionItem() {
		_item = null;
	}

	/**
	 * Creates the item of the action.
	 */
	public SActionContributionItem(IAction action) {
		_item = new ActionContributionItem(action);
	}

	public void dispose() {
		if (_item != null) {
			_item.dispose();
		}
	}

	public String getId() {
		return _item == null ? null : _item.getId();
	}

	/**
	 * The stand-in host has no SCoolBar, so nothing is filled.
	 */
	public void fill(SCoolBar parent, int index) {
	}

	/**
	 * The stand-in host has no SToolBar, so nothing is filled.
	 */
	public void fill(SToolBar parent, int index) {
	}

	/**
	 * The stand-in host has no SMenu, so nothing is filled.
	 */
	public void fill(SMenu parent, int index) {
	}

	/**
	 * Fills the action into the widget.
	 */
	public void fill(CoolBar parent, int index) {
		_item.fill(parent, index);
	}

	/**
	 * Fills the action into the widget.
	 */
	public void fill(ToolBar parent, int index) {
		_item.fill(parent, index);
	}

	/**
	 * Fills the action into the widget.
	 */
	public void fill(Menu parent, int index) {
		_item.fill(parent, index);
	}

	/**
	 * Fills the action into the widget.
	 */
	public void fill(Composite parent) {
		_item.fill(parent);
	}

	public int getMode() {
		return _item.getMode();
	}

	public void setMode(int mode) {
		_item.setMode(mode);
	}

	public IContributionManager getParent() {
		return _item.getParent();
	}

	public void setParent(IContributionManager parent) {
		_item.setParent(parent);
	}

	public boolean isDirty() {
		return _item.isDirty();
	}

	public boolean isDynamic() {
		return _item.isDynamic();
	}

	public boolean isEnabled() {
		return _item.isEnabled();
	}

	public boolean isGroupMarker() {
		return _item.isGroupMarker();
	}

	public boolean isSeparator() {
		return _item.isSeparator();
	}

	public boolean isVisible() {
		return _item.isVisible();
	}

	public void setVisible(boolean visible) {
		_item.setVisible(visible);
	}

	public void saveWidgetState() {
		_item.saveWidgetState();
	}

	public void update(String id) {
		_item.update(id);
	}
}
