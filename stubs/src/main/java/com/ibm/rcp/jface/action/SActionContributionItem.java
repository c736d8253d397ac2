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

	/**
	 * Disposes the item.
	 */
	public void dispose() {
		if (_item != null) {
			_item.dispose();
		}
	}

	/**
	 * Answers the item's id.
	 */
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

	/**
	 * Answers the item's mode.
	 */
	public int getMode() {
		return _item.getMode();
	}

	/**
	 * Sets the item's mode.
	 */
	public void setMode(int mode) {
		_item.setMode(mode);
	}

	/**
	 * Answers the manager holding the item.
	 */
	public IContributionManager getParent() {
		return _item.getParent();
	}

	/**
	 * Sets the manager holding the item.
	 */
	public void setParent(IContributionManager parent) {
		_item.setParent(parent);
	}

	/**
	 * Answers whether the item needs an update.
	 */
	public boolean isDirty() {
		return _item.isDirty();
	}

	/**
	 * Answers whether the item changes.
	 */
	public boolean isDynamic() {
		return _item.isDynamic();
	}

	/**
	 * Answers whether the item is enabled.
	 */
	public boolean isEnabled() {
		return _item.isEnabled();
	}

	/**
	 * Answers whether the item marks a group.
	 */
	public boolean isGroupMarker() {
		return _item.isGroupMarker();
	}

	/**
	 * Answers whether the item is a separator.
	 */
	public boolean isSeparator() {
		return _item.isSeparator();
	}

	/**
	 * Answers whether the item is visible.
	 */
	public boolean isVisible() {
		return _item.isVisible();
	}

	/**
	 * Shows or hides the item.
	 */
	public void setVisible(boolean visible) {
		_item.setVisible(visible);
	}

	/**
	 * Keeps the widget's state.
	 */
	public void saveWidgetState() {
		_item.saveWidgetState();
	}

	/**
	 * Updates the named property of the item.
	 */
	public void update(String id) {
		_item.update(id);
	}
}
