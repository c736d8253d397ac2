package com.ibm.common.services.icalendar.toolbar;

import com.ibm.common.services.icalendar.Activator;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.types.IParameterizedAction;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.NavDialogBoxAction;
import com.ibm.rcp.ui.launcher.IURIProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLDocument;

/**
 * Add a calendar subscription to the embedded calendar when viewing an .ics
 * document in a browser.
 */
public class AddCalendarSubscriptionFromEmbeddedBrowser extends Action implements IWorkbenchWindowActionDelegate
{
	// Tag names used in extracting HTML DOM
	private static final String _ANCHOR_ELEMENT = "a";

	// Hints suggesting the link is an iCalendar feed
	private static final String[] _ICALENDAR_LINK_HINTS = { "webcal://", ".ics" };

	// Domain and other url hints related to Google calendar services
	private static final String _GOOGLE_DOMAIN = "www.google.com/calendar";
	/**
	 * The same suffix as GOOGLE_EMBEDDED_CALENDAR_FEEDURL_SUFFIX. Here it is used to recognise
	 * public feed links already present on a Google page.
	 */
	private static final String _PUBLIC_GOOGLE_CALENDAR_HINT = "/public/basic";

	// Constants related to handling of Google calendar that is embedded on web
	// pages
	private static final String GOOGLE_EMBEDDED_CALENDAR_HINT = "www.google.com/calendar/embed?src=";
	/**
	 * Marks where the calendar id starts in an embedded calendar URL. The id runs from after this
	 * key up to the first "&", or to the end of the URL.
	 */
	private static final String GOOGLE_EMBEDDED_CALENDAR_KEY = "?src=";
	private static final String GOOGLE_EMBEDDED_CALENDAR_FEEDURL_PREFIX = "http://www.google.com/calendar/feeds/";
	private static final String GOOGLE_EMBEDDED_CALENDAR_FEEDURL_SUFFIX = "/public/basic";

	/**
	 * Name of the property the navigator stores its open outline under. run reuses that outline
	 * instead of opening a new one.
	 */
	private static final String RUNTIMEOUTLINE = "RuntimeOutlineFromCSINavigatorModel"; //$NON-NLS-1$

	/**
	 * Last selection pushed in through selectionChanged. It is null until the first call, so both
	 * the DOM and the URL lookups return null until then.
	 */
	private ISelection _selection;

	/**
	 * Set only by getPageContainsFeedLinks. run branches on the value left by the latest scan.
	 */
	private boolean _isGoogle = false;

	/**
	 * Holds the feed links from the latest scan. It is cleared at the start of every scan, so it
	 * never mixes links from two pages.
	 */
	private List<String> _links = new ArrayList<String>();

	/**
	 * Constructs the action.
	 */
	public AddCalendarSubscriptionFromEmbeddedBrowser()
	{
		super();

		// No selection exists yet, so the scan finds no DOM and returns false. The action
		// therefore starts disabled until a selection arrives.
		setEnabled(getPageContainsFeedLinks());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dispose()
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init(IWorkbenchWindow window)
	{
		// Do nothing
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run()
	{
		run(this);
	}

	public void run(IAction action)
	{
		URL feedUri = getBrowserUrl();
		if (feedUri != null)
		{
			if (_isGoogle)
			{
				// if _links is empty, maybe this is an embedded Google calendar, let's
				// try to make a _links element
				getPageContainsFeedLinks();
				// The rescan above clears and refills _links from the current DOM. If the DOM is
				// gone, the list is empty here and the embedded URL fallback below is tried.
				if (_links.isEmpty())
				{
					String uriString = feedUri.toString();
					if (uriString.contains(GOOGLE_EMBEDDED_CALENDAR_HINT))
					{
						int srcStartIndex = uriString.indexOf(GOOGLE_EMBEDDED_CALENDAR_KEY) + GOOGLE_EMBEDDED_CALENDAR_KEY.length();
						int srcEndIndex = uriString.indexOf("&");
						String src;
						if (srcEndIndex == -1)
						{
							src = uriString.substring(srcStartIndex);
						}
						else
						{
							src = uriString.substring(srcStartIndex, srcEndIndex);
						}
						String newUriString = GOOGLE_EMBEDDED_CALENDAR_FEEDURL_PREFIX + src + GOOGLE_EMBEDDED_CALENDAR_FEEDURL_SUFFIX;
						_links.add(newUriString);
					}
				}
				if (_links.isEmpty())
				{
					// still nothing in _links, there's nothing we can add, display a
					// warning message
					MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "", Activator.getResourceString("str.fedcal.action.google.warning"));
				}
				else  // _links not empty, let's add calendar feed
				{
					final NavDialogBoxAction navDialogBoxAction = NavDialogBoxAction.getNavDialogBoxAction();

					// Obtain the IRuntimeDelegate for notes, since Google offers no
					// delegate
					final IRuntimeDelegate runtimeDelegate = CSIDelegateUtil.getRuntimeDelegate("notes:///0000000000000E00/CalendarFS?OpenFrameset");
					IRuntimeOutline rtOutline = null;
					// Obtain the applicationId
					String applicationId = "com.ibm.csi.notes.calendar.overlay.add";

					// pa is assigned inside the try, so it can't be captured by the inner classes.
					// This final copy is what the job's Runnable sees.
					final IParameterizedAction finalPA;
					IParameterizedAction pa = null;
					// Design Delegate getCustomAction: To obtain the Custom Action(Add
					// Calendar) that opens up the NavigationDialogBox
					try
					{
						// If this throws, pa stays null and the dialog below is still invoked with
						// a null action.
						pa = CSIDelegateUtil.getDesignDelegate("notes:///0000000000000E00/CalendarFS?OpenFrameset").getCustomAction(applicationId);
					}
					catch (ServiceException e)
					{
						e.printStackTrace();
					}

					// To obtain the Outline that was previously opened in the context of
					// Navigator, if it was set as a property during the Runtime.
					if (CSIDelegateUtil.hasProperty(RUNTIMEOUTLINE))
					{
						Object propertyObject = CSIDelegateUtil.getProperty(RUNTIMEOUTLINE);
						if (propertyObject != null)
						{
							// The property must hold an IRuntimeOutline. Any other type fails this
							// cast.
							rtOutline = (IRuntimeOutline) propertyObject;
						}
					}

					// If no outline is available, open the CalendarFS document outline
					// in a job and display NavigationDialogBox afterwards on the UI
					// thread
					if (rtOutline == null)
					{
						finalPA = pa;
						// The links are taken now, so a page change while the job runs does not
						// alter them.
						final Object[] links = _links.toArray();
						// Opening the outline runs in a background job. The dialog itself is
						// posted back to the display thread, because SWT widgets may only be
						// created there.
						Job job = new Job("invokeAddCalendarDialogJob")
						{
							@Override
							protected IStatus run(IProgressMonitor progress)
							{
								try
								{
									IDocumentStoreKey doc = CSIDelegateUtil.getDocumentStoreKey("notes:///0000000000000E00/CalendarFS?OpenFrameset");
									final IRuntimeOutline rtOutline = runtimeDelegate.openOutline((IRuntimeDocumentStore) doc, null);
									Runnable runnable = new Runnable()
									{
										public void run()
										{
											navDialogBoxAction.invokeDialogBox(runtimeDelegate, rtOutline, finalPA, "googleCalendar", links,
													"notescalendarfs");
										}
									};
									PlatformUI.getWorkbench().getDisplay().asyncExec(runnable);
								}
								catch (ServiceException e)
								{
									e.printStackTrace();
								}
								// OK is returned even after a ServiceException. In that case the
								// failure is only printed and no dialog appears.
								return Status.OK_STATUS;
							}
						};
						job.schedule();
					}
					else
					// an outline is available: invoke NavigationDialogBox in current
					// context.
					{
						// "googleCalendar" tells the dialog the links are Google feeds. The
						// non-Google branch passes "iCalendarFeed" instead.
						navDialogBoxAction.invokeDialogBox(runtimeDelegate, rtOutline, pa, "googleCalendar", _links.toArray(),
								"notescalendarfs");
					}
				}
			}
			else
			// not Google
			{
				// Invoking IWorkbenchAction in which NavigaterDialogBox should be
				// displayed for iCalendar url.
				final NavDialogBoxAction navDialogBoxAction = NavDialogBoxAction.getNavDialogBoxAction();
				// This branch does not rescan. It relies on _links from the last selectionChanged,
				// which also decided the enablement.
				final IRuntimeDelegate runtimeDelegate = CSIDelegateUtil.getRuntimeDelegate("notes:///0000000000000E00/CalendarFS?OpenFrameset");
				IRuntimeOutline rtOutline = null;

				// Applicationid for CalendarFS templateFile
				String applicationId = "com.ibm.csi.notes.calendar.overlay.add";

				final IParameterizedAction finalPA;
				IParameterizedAction pa = null;

				// Design Delegate getCustomAction
				try
				{
					// CSIDelegateUtil--->For calling Custom Action
					pa = CSIDelegateUtil.getDesignDelegate("notes:///0000000000000E00/CalendarFS?OpenFrameset").getCustomAction(applicationId);
				}
				catch (ServiceException e)
				{
					e.printStackTrace();
				}

				// obtaining the previously opened IRuntimeOutline
				if (CSIDelegateUtil.hasProperty(RUNTIMEOUTLINE))
				{
					Object propertyObject = CSIDelegateUtil.getProperty(RUNTIMEOUTLINE);
					if (propertyObject != null)
					{
						rtOutline = (IRuntimeOutline) propertyObject;
					}
				}

				// Opening the outline in a job when none is available
				if (rtOutline == null)
				{
					finalPA = pa;
					final Object[] links = _links.toArray();
					Job job = new Job("invokeAddCalendarDialogJob")
					{
						@Override
						protected IStatus run(IProgressMonitor progress)
						{
							try
							{
								IDocumentStoreKey doc = CSIDelegateUtil.getDocumentStoreKey("notes:///0000000000000E00/CalendarFS?OpenFrameset");
								final IRuntimeOutline rtOutline = runtimeDelegate.openOutline((IRuntimeDocumentStore) doc, null);
								Runnable runnable = new Runnable()
								{
									public void run()
									{
										navDialogBoxAction.invokeDialogBox(runtimeDelegate, rtOutline, finalPA, "iCalendarFeed", links,
												"notescalendarfs");
									}
								};
								PlatformUI.getWorkbench().getDisplay().asyncExec(runnable);
							}
							catch (ServiceException e)
							{
								e.printStackTrace();
							}
							return Status.OK_STATUS;
						}
					};
					job.schedule();
				}
				else
				{
					navDialogBoxAction.invokeDialogBox(runtimeDelegate, rtOutline, pa, "iCalendarFeed", _links.toArray(),
							"notescalendarfs");
				}
			}
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void selectionChanged(IAction action, ISelection selection)
	{
		_selection = selection;
		// Besides setting the enabled state, this rescan refreshes _links and _isGoogle for the
		// next run.
		action.setEnabled(getPageContainsFeedLinks());
	}

	/**
	 * Get the most recent selection
	 * 
	 * @return Most recent selection
	 */
	private ISelection getSelection()
	{
		return _selection;
	}

	/**
	 * Get the URL of the currently accessed web page.
	 * 
	 * @return URL of currently accessed web page
	 */
	private URL getBrowserUrl()
	{
		URL feedUri = null;

		// Use the URI provider to ask what the current location is in the
		// browser...
		IURIProvider uriProvider = (IURIProvider) getAdapterObject(getSelection(), IURIProvider.class);
		// Returns null when the selection can't be adapted to a URI provider, or when the URI
		// can't be turned into a URL.
		if (uriProvider != null)
		{
			try
			{
				feedUri = uriProvider.getURI().toURL();
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
		}
		return feedUri;
	}

	/**
	 * For a given object and adapter type, attempt to adapt the object into the
	 * adapter
	 * 
	 * @param fromObject
	 *            Object to adapt
	 * @param toAdapter
	 *            Adapter to apply
	 * @return Object adapted into target adapter, null if not supported
	 */
	private Object getAdapterObject(Object fromObject, Class toAdapter)
	{
		Object adaptObject = null;
		// The lookup order is a direct instance, then the object's own IAdaptable, and only then
		// the platform adapter manager as a fallback.
		if (toAdapter.isInstance(fromObject))
		{
			adaptObject = fromObject;
		}
		else
		{
			if (fromObject instanceof IAdaptable)
			{
				adaptObject = ((IAdaptable) fromObject).getAdapter(toAdapter);
			}
		}
		if (adaptObject == null)
		{
			IAdapterManager adaptMgr = Platform.getAdapterManager();
			if (adaptMgr != null)
			{
				adaptObject = adaptMgr.getAdapter(fromObject, toAdapter);
			}
		}
		return adaptObject;
	}

	/**
	 * Determine if active web page refers to an event URL
	 * 
	 * @return <code>true</code> - If the active browser document is a Google
	 *         calendar page or contains iCalendar feed links;
	 *         <code>false</code> Otherwise
	 */
	private boolean getPageContainsFeedLinks()
	{
		// Reset first, so a page without a DOM or without links leaves no stale state from the
		// previous page.
		_links.clear();
		_isGoogle = false;

		HTMLDocument dom = getBrowserDom(getSelection());
		if (dom != null)
		{
			URL url = getBrowserUrl();
			// If this is a google web page, we filter out all google links
			if (url != null && url.toString().contains(_GOOGLE_DOMAIN))
			{
				_isGoogle = true;
				// Iterate through list of all anchor elements, examining the link it
				// refers to.
				NodeList nodes = dom.getElementsByTagName(_ANCHOR_ELEMENT);
				if (nodes != null && nodes.getLength() > 0)
				{
					for (int index = 0; index < nodes.getLength(); index++)
					{
						Node node = nodes.item(index);
						if (node instanceof HTMLAnchorElement)
						{
							String linkReference = ((HTMLAnchorElement) node).getHref();

							// If link refers to a public basic calendar feed, collect
							// it.
							if (linkReference != null && linkReference.contains(_PUBLIC_GOOGLE_CALENDAR_HINT))
							{
								_links.add(linkReference);
							}
						}
					}
				}
				// Google pages are always handled, embedded calendars are resolved
				// from the page url when the action runs
				return true;
			}
			// Regular non-google iCalendar feed
			else
			{
				// Iterate through list of all anchor elements, examining the link it
				// refers to.
				NodeList nodes = dom.getElementsByTagName(_ANCHOR_ELEMENT);
				if (nodes != null && nodes.getLength() > 0)
				{
					for (int index = 0; index < nodes.getLength(); index++)
					{
						Node node = nodes.item(index);
						if (node instanceof HTMLAnchorElement)
						{
							String linkReference = ((HTMLAnchorElement) node).getHref();

							// Check the link against each iCalendar hint
							if (linkReference != null)
							{
								for (String hint : _ICALENDAR_LINK_HINTS)
								{
									// Once we see something in the html that looks like
									// an ics file, go add it!
									if (linkReference.contains(hint))
									{
										_links.add(linkReference);
										break;
									}
								}
							}
						}
					}
				}
			}
		}

		// Non-Google pages enable the action only when at least one matching link was found.
		return !_links.isEmpty();
	}

	/**
	 * Obtain HTML DOM representation of document in the related selected browser
	 * widget.
	 * 
	 * @param selection
	 *            Selected browser part
	 * @return HTML DOM representation of document in the related selected
	 *         browser widget, <code>null</code> if the selected part is
	 *         unavailable.
	 */
	private HTMLDocument getBrowserDom(ISelection selection)
	{
		HTMLDocument activeBrowserDocument = null;
		if (selection != null)
		{
			// The DOM is reached only through adaptation of the selection. A selection that can't
			// be adapted yields null.
			activeBrowserDocument = (HTMLDocument) getAdapterObject(selection, HTMLDocument.class);
		}
		return activeBrowserDocument;
	}
}
