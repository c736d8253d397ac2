/*
 * Puts the browser "subscribe to calendar" action on tool bars and menus, wrapping an inner
 * SActionContributionItem that holds the action and forwarding most item queries to it. Each fill
 * variant records the active window, hands it to the action, then on first use registers a
 * selection listener so the action's enablement follows the window selection.
 * setInitializationData has to run before any fill or forwarding call, since those dereference the
 * inner item that only it creates. dispose releases the inner item and removes the listener.
 */
package com.ibm.common.services.icalendar.toolbar;

import com.ibm.common.services.icalendar.Activator;
import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SToolBar;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.INullSelectionListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Contribution item for the action that adds a calendar subscription when
 * viewing an .ics document in a browser.
 */
public class AddCalendarSubscriptionFromEmbeddedBrowserContribution extends SActionContributionItem implements IExecutableExtension
{
	private static final String _PLUGIN_ID = "com.ibm.common.services.icalendar";

	/**
	 * Both icons are resolved once, when the class loads, and createAction attaches them to every
	 * action it builds.
	 */
	private static final ImageDescriptor _ENABLED_ICON = AbstractUIPlugin.imageDescriptorFromPlugin(_PLUGIN_ID, "icons/subscribe_calendar_16px_n.png");
	private static final ImageDescriptor _DISABLED_ICON = AbstractUIPlugin.imageDescriptorFromPlugin(_PLUGIN_ID, "icons/subscribe_calendar_16px_d.png");

	private String _id;

	private String _controlSetId;

	private IAction _action;

	private SActionContributionItem _actionContributionItem;

	private IWorkbenchWindow _window;

	private ISelectionService _selectionService;

	/**
	 * Being an INullSelectionListener, it also receives events with a null selection; the action
	 * then finds no browser document, collects no links and disables itself.
	 */
	private ISelectionListener _selectionListener = new INullSelectionListener()
	{
		public void selectionChanged(IWorkbenchPart part, ISelection selection)
		{
			AddCalendarSubscriptionFromEmbeddedBrowserContribution.this.selectionChanged(part, selection);
		}
	};

	/**
	 * Creates the action for this contribution.
	 * 
	 * @return Action for this contribution
	 */
	public IAction createAction()
	{
		// Each call builds a fresh action; callers go through getAction, which caches the first
		// one so the listener and the inner item act on the same instance.
		IAction action = new AddCalendarSubscriptionFromEmbeddedBrowser();
		action.setToolTipText(Activator.getResourceString("str.fedcal.action.subscribe"));
		action.setImageDescriptor(_ENABLED_ICON);
		action.setDisabledImageDescriptor(_DISABLED_ICON);
		return action;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dispose()
	{
		// The fields are nulled after release, so a second dispose skips both steps and a later
		// fill registers the listener again.
		super.dispose();

		if (_actionContributionItem != null)
		{
			_actionContributionItem.dispose();
			_actionContributionItem = null;
		}

		if (_selectionService != null)
		{
			_selectionService.removeSelectionListener(_selectionListener);
			_selectionService = null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void fill(SCoolBar parent, int index)
	{
		// DO Nothing
	}

	/**
	 * {@inheritDoc}
	 */
	public void fill(SToolBar parent, int index)
	{
		// The window must be read before initDelegate, which passes it to the action, and
		// enablement is refreshed before the inner fill so the widget is created in the right
		// state.
		_window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		initDelegate();
		refreshEnablement();
		_actionContributionItem.fill(parent, index);
	}

	/**
	 * {@inheritDoc}
	 */
	public void fill(CoolBar parent, int index)
	{
		// DO Nothing
	}

	/**
	 * {@inheritDoc}
	 */
	public void fill(ToolBar parent, int index)
	{
		_window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		initDelegate();
		refreshEnablement();
		_actionContributionItem.fill(parent, index);
	}

	/**
	 * Initialize the window delegate for the action.
	 */
	private void initDelegate()
	{
		// This runs on every fill, so init can be called several times; the action's own init
		// ignores the window.
		IAction action = getAction();
		if (action instanceof IWorkbenchWindowActionDelegate)
		{
			((IWorkbenchWindowActionDelegate) action).init(_window);
		}
	}

	/**
	 * Refresh the enablement of the action
	 */
	private void refreshEnablement()
	{
		// The null check keeps the listener registered once per service; if no window is active,
		// nothing is registered and the action keeps the enablement its constructor computed.
		if (_selectionService == null && _window != null)
		{
			_selectionService = _window.getSelectionService();
			_selectionService.addSelectionListener(_selectionListener);
			// The current selection is pushed once by hand because the listener only hears later
			// changes, so without this the item could show a stale enabled state until the user
			// selects something.
			IAction action = getAction();
			if (action instanceof IWorkbenchWindowActionDelegate)
			{
				((IWorkbenchWindowActionDelegate) action)
						.selectionChanged(action, _selectionService.getSelection());
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public IAction getAction()
	{
		// setInitializationData triggers this, so the action usually exists before any fill.
		if (_action == null)
		{
			_action = createAction();
		}
		return _action;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getId()
	{
		// An id set on the superclass takes precedence; otherwise the extension's "id" attribute
		// is used, which is null if that attribute was absent.
		if (super.getId() == null)
		{
			return _id;
		}
		return super.getId();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setInitializationData(IConfigurationElement cfig, String propertyName, Object data) throws CoreException
	{
		String id = cfig.getAttribute("id");
		// A missing attribute leaves _id as it was rather than clearing it.
		if (id != null)
		{
			_id = id;
		}

		// The inner item wraps the cached action, so enablement set on the action shows in
		// whichever widget the inner item fills.
		_actionContributionItem = new SActionContributionItem(getAction());
		Object parent = cfig.getParent();
		if (parent instanceof IConfigurationElement)
		{
			IConfigurationElement cfigParent = (IConfigurationElement) parent;
			// Only a direct parent named "controlSet" supplies the id; any other parent, or none,
			// leaves getControlSetId returning null.
			if ("controlSet".equals(cfigParent.getName()))
			{
				_controlSetId = cfigParent.getAttribute("id");
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Equality and hashCode both defer to the inner item so the two stay consistent with each
		// other.
		return _actionContributionItem.equals(obj);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void fill(Composite parent)
	{
		_window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		initDelegate();
		refreshEnablement();
		_actionContributionItem.fill(parent);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void fill(Menu parent, int index)
	{
		_window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		initDelegate();
		refreshEnablement();
		_actionContributionItem.fill(parent, index);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void fill(SMenu parent, int index)
	{
		_window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		initDelegate();
		refreshEnablement();
		_actionContributionItem.fill(parent, index);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getMode()
	{
		return _actionContributionItem.getMode();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IContributionManager getParent()
	{
		return _actionContributionItem.getParent();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode()
	{
		return _actionContributionItem.hashCode();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isDirty()
	{
		return _actionContributionItem.isDirty();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isDynamic()
	{
		return _actionContributionItem.isDynamic();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnabled()
	{
		return _actionContributionItem.isEnabled();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isGroupMarker()
	{
		return _actionContributionItem.isGroupMarker();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isSeparator()
	{
		return _actionContributionItem.isSeparator();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isVisible()
	{
		return _actionContributionItem.isVisible();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void saveWidgetState()
	{
		_actionContributionItem.saveWidgetState();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setMode(int mode)
	{
		_actionContributionItem.setMode(mode);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setParent(IContributionManager parent)
	{
		_actionContributionItem.setParent(parent);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setVisible(boolean visible)
	{
		_actionContributionItem.setVisible(visible);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		return _actionContributionItem.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void update(String id)
	{
		_actionContributionItem.update(id);
	}

	/**
	 * Get the control set ID for this contribution.
	 * 
	 * @return Control set id
	 */
	public String getControlSetId()
	{
		return _controlSetId;
	}

	/**
	 * Get the window associated with the contribution
	 * 
	 * @return Associated window
	 */
	public IWorkbenchWindow getWindow()
	{
		return _window;
	}

	/**
	 * Handle changes to document selection
	 * 
	 * @param part
	 *            Current part firing selection change
	 * @param selection
	 *            New selection
	 */
	protected void selectionChanged(IWorkbenchPart part, ISelection selection)
	{
		// Both the listener and refreshEnablement end here; the action stores the selection and
		// recomputes enablement by scanning the page's anchor links for calendar feeds.
		IAction action = getAction();
		if (action instanceof IWorkbenchWindowActionDelegate)
		{
			((IWorkbenchWindowActionDelegate) action).selectionChanged(action, selection);
		}
	}
}
