package com.ibm.common.services.icalendar;

import com.ibm.csi.keys.IDocumentKey;
import com.ibm.csi.types.BaseDocumentListingProfile;
import com.ibm.csi.types.CollectionPosition;
import com.ibm.csi.types.FindByKeyProfile;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.csiviews.providers.AbstractExternalContentDelegate;
import com.ibm.rcp.csiviews.providers.IExternalRuntimeDocumentStore;
import com.ibm.rcp.csiviews.util.UtilHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.fortuna.ical4j.data.ParserException;
import net.fortuna.ical4j.filter.Filter;
import net.fortuna.ical4j.filter.PeriodRule;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.ComponentList;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.Parameter;
import net.fortuna.ical4j.model.ParameterList;
import net.fortuna.ical4j.model.Period;
import net.fortuna.ical4j.model.PeriodList;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.PropertyFactoryImpl;
import net.fortuna.ical4j.model.ValidationException;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.parameter.Value;
import net.fortuna.ical4j.model.property.DtEnd;
import net.fortuna.ical4j.model.property.DtStamp;
import net.fortuna.ical4j.model.property.DtStart;
import net.fortuna.ical4j.model.property.Duration;
import net.fortuna.ical4j.model.property.ProdId;
import net.fortuna.ical4j.util.CompatibilityHints;

/**
 * Internet calendar external content delegate to provide feed to Inbox view.
 * No display logic should added to this class
 */
public class InternetCalendarExternalContentDelegate extends AbstractExternalContentDelegate {

	// The logger
	private static final Logger _logger = Logger.getLogger(InternetCalendarExternalContentDelegate.class.getName());
	private static final long MINUTES_PER_DAY = 24L * 60L;
	private static final long MILLISECONDS_PER_MINUTE = 60L * 1000L;
	private static final long MILLISECONDS_PER_DAY = 24L * 60L * 60L * 1000L;
	private static final String CANCEL = "CANCEL";
	private static final String REFRESH = "REFRESH";
	private static final String ADD = "ADD";
	private static final String ICAL_FIRST_LINE = "BEGIN:VCALENDAR";
	/**
	 * This yields the date and time, the literal ",00", then the numeric offset, for example
	 * "+0100".
	 */
	private static final SimpleDateFormat _DATE_FORMAT = new SimpleDateFormat("yyyyMMdd'T'HHmmss',00'Z");
	private static final SimpleDateFormat MODIFIED_SINCE_DF = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'");
	private static final String USER_AGENT = "RCP/2.0";
	private String _url;
	private Period _lastPeriod; // Last period used to generate VEVENTS
	/**
	 * This is the requested range widened by one day on each side. It is used to compute
	 * occurrences here and in getContentAsString.
	 */
	private Period _period; // Last period used to generate VEVENTS from the
							// cache
	private Calendar _calendar; // All ICAL Feeds

	/**
	 * The CompatibilityHints and the floating DATE setting are global to ical4j, so setting them
	 * here affects every parser in the JVM.
	 */
	public InternetCalendarExternalContentDelegate() {
		// enable lenient parsing, unfolding and validation
		CompatibilityHints.setHintEnabled(CompatibilityHints.KEY_RELAXED_PARSING, true);
		CompatibilityHints.setHintEnabled(CompatibilityHints.KEY_RELAXED_UNFOLDING, true);
		CompatibilityHints.setHintEnabled(CompatibilityHints.KEY_RELAXED_VALIDATION, true);
		// A DATE value (an all-day event) is a day of the user's own calendar, not a UTC midnight
		System.setProperty("net.fortuna.ical4j.timezone.date.floating", "true"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Get external documents for given store and profile,
	 * <p>
	 * Implementations of the delegates should return simple arrays or lists that they can construct. Logic for reading
	 * from a database or other source of content should be performed here.
	 * If any more than simple transformations are performed, the logic should be moved to a helper class (mapToDocumentSummaries is also a delegate method and calls helper class
	 * to perform transformations).
	 * </p>
	 * 
	 * @param source
	 *            the document store whose unique id is the feed URL
	 * @param profile
	 *            the listing profile, expected to be a FindByKeyProfile holding the start and end dates
	 * @param forceReload
	 *            the force reload
	 * @return list of VEVENT components within the requested period
	 * @throws ServiceException
	 *             the service exception
	 * @throws SecurityException
	 *             the security exception
	 */
	protected List getExternalDocuments(IExternalRuntimeDocumentStore source, BaseDocumentListingProfile profile, boolean forceReload) throws ServiceException, SecurityException {
		// Invalid input gives an empty list rather than an exception.
		List returnList = new ArrayList();

		if ((source == null) || (profile == null) || (source.getUniqueId() == null)) {
			_logger.log(Level.FINE, "Attempted to call findDocumentSummaries but source or profile is null");
			return returnList;
		}

		if (!(profile instanceof FindByKeyProfile)) {
			_logger.log(Level.FINE, "Attempted to call findDocumentSummaries using a profile that is not of type FindByKeyProfile.");
			return returnList;
		}

		URL fileUrl = null;

		try {
			String urlString = source.getUniqueId();

			// Make sure urlString prepended with a valid protocol, if not
			// assume http
			if ((urlString.contains("file:") && urlString.contains("http:"))) {
				urlString = urlString.substring(7);
			}
			if (!urlString.contains("//") && !urlString.startsWith("file:")) {
				urlString = ("http://" + urlString);
			} else if (urlString.toLowerCase().startsWith("webcals")) {//$NON-NLS-1$
				// The scheme is matched case-insensitively, and only its first occurrence is
				// replaced.
				urlString = urlString.replaceFirst("(?i)webcals", "https");//$NON-NLS-1$//$NON-NLS-2$
			} else if (urlString.toLowerCase().startsWith("webcal")) {//$NON-NLS-1$
				urlString = urlString.replaceFirst("(?i)webcal", "http");//$NON-NLS-1$//$NON-NLS-2$
			}
			fileUrl = new URL(urlString);

			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "Parsing iCalendar at {0}", fileUrl);
			}

			/******************************************************************************
			 * Get response and input stream from URL using normal URLConnection
			 ******************************************************************************
			 */
			Calendar calendar = _calendar;

			// The cache is reused only when the reload is not forced and the normalised URL string
			// equals the one cached.
			if (!forceReload && _calendar != null && _url != null && _url.equals(urlString)) {
				_logger.log(Level.FINE, "Using cached iCalendar feed");
			} else {
				this.printInputStream(Level.FINE, fileUrl);
				// Another feed's calendar is no cache for this one.
				if (!urlString.equals(_url)) {
					_calendar = null;
				}
				_url = urlString;

				// Check if calendar should be retrieved for auto refresh
				if (source.isAutoRefresh() && !source.isOfflineRequest()) {
					// An initial fetch happens when there is no cache or no modified-since stamp
					// yet. buildCalendar then asks for all content since the epoch.
					if (_calendar == null || source.getModifiedSince() == null) {
						source.setInitialFetch(true);
					} else {
						source.setInitialFetch(false);
					}
					_logger.log(Level.FINE, "Auto Refresh ICAL - isInitialFetch: " + source.isInitialFetch()); //$NON-NLS-1$
				}
				UtilHelper.logFed(getSource(), "buildICALCalendars", 0); //$NON-NLS-1$
				// Get the calendar
				calendar = buildCalendar(source, fileUrl);
				UtilHelper.logFed(getSource(), "buildICALCalendars", 1); //$NON-NLS-1$

				// Update the calendar cache
				if (source.isAutoRefresh() && !source.isOfflineRequest()) {
					// On an initial fetch the cache is replaced outright. After that, changes are
					// merged only when the server answered 200.
					if (source.isInitialFetch()) {
						_calendar = calendar;
						_logger.log(Level.FINE, "Auto Refresh ICAL - setting initial content. Size : " + (_calendar == null ? 0 : _calendar.getComponents().size())); //$NON-NLS-1$	
					} else if (source.isModified() && calendar != null && _calendar != null) {
						_logger.log(Level.FINE, "Auto Refresh ICAL - updating calendar cache. Size : " + calendar.getComponents().size()); //$NON-NLS-1$	
						updateCalendarCache(calendar);
					}
				} else {
					_calendar = calendar;
				}

				// A failed build returns null instead of an empty list, unless auto refresh still
				// has cached events to filter.
				if ((!source.isAutoRefresh() || _calendar == null) && calendar == null) {
					return null;
				}
			}

			// Get the events for the predefined period
			FindByKeyProfile findProfile = (FindByKeyProfile) profile;
			Date profileStartDate = (Date) findProfile.getFindValue();
			Date profileEndDate = (Date) findProfile.getFindUntilValue();

			_logger.log(Level.FINE, "Auto Refresh ICAL - Filter events. Start - " + profileStartDate //$NON-NLS-1$
					+ " End - " + profileEndDate); //$NON-NLS-1$

			// The exact requested range is kept separately from _period, because
			// mapToDocumentSummaries drops day slices outside it.
			_lastPeriod = new Period(new DateTime(profileStartDate), new DateTime(profileEndDate));

			// Prepare the period to retrieve events
			GregorianCalendar canonicalStartDate = new GregorianCalendar();
			canonicalStartDate.setTime(profileStartDate);
			canonicalStartDate.add(GregorianCalendar.DATE, -1);

			GregorianCalendar canonicalEndDate = new GregorianCalendar();
			canonicalEndDate.setTime(profileEndDate);
			canonicalEndDate.add(GregorianCalendar.DATE, 1);
			UtilHelper.logFed(getSource(), "extractICALVEVENTForThePeriod", 0); //$NON-NLS-1$

			_period = new Period(new DateTime(canonicalStartDate.getTime()), new DateTime(canonicalEndDate.getTime()));
			Filter filter = new Filter(new PeriodRule(_period));
			ComponentList events = null;

			// get cached events
			if (source.isAutoRefresh() && _calendar != null) {
				events = _calendar.getComponents(Component.VEVENT);
			} else if (calendar != null) {
				events = calendar.getComponents(Component.VEVENT);
			}

			if (events != null) {
				returnList.addAll(filter.filter(events));
			}
			UtilHelper.logFed(getSource(), "extractICALVEVENTForThePeriod", 1); //$NON-NLS-1$
		} catch (MalformedURLException mu) {
			_logger.log(Level.INFO, mu.getMessage());
			throw new ServiceException(mu.getMessage());
		} catch (IOException io) {
			// The specific IOException subclasses are tested first. A plain IOException is
			// classified by its message text, and anything unmatched is wrapped as it is.
			if (io instanceof UnknownHostException) {
				_logger.log(Level.WARNING, Activator.getResourceString("str.fedcal.unknownhostexception"), io);
				throw new ServiceException(Activator.getResourceString("str.fedcal.unknownhostexception"));
			} else if (io instanceof FileNotFoundException) {
				String[] messageArgs = { _url };
				_logger.log(Level.WARNING, Activator.getResourceString("str.fedcal.filenotfoundexception", messageArgs), io);
				throw new ServiceException(Activator.getResourceString("str.fedcal.filenotfoundexception", messageArgs));
			} else if (io instanceof SocketTimeoutException) {
				String[] messageArgs = { _url };
				_logger.log(Level.WARNING, Activator.getResourceString("str.fedcal.sockettimeoutexception", messageArgs), io);
				throw new ServiceException(Activator.getResourceString("str.fedcal.sockettimeoutexception", messageArgs));
			} else if (io instanceof ProtocolException) {
				String[] messageArgs = { _url };
				_logger.log(Level.WARNING, Activator.getResourceString("str.fedcal.protocolexception", messageArgs), io);
				throw new ServiceException(Activator.getResourceString("str.fedcal.protocolexception", messageArgs));
			} else if (io instanceof IOException) {
				if ((io.getMessage() != null) && (io.getMessage().toUpperCase().indexOf("CONNECTION") > -1)) {
					String[] messageArgs = { _url };
					_logger.log(Level.WARNING, Activator.getResourceString("str.fedcal.ioconnectionexception", messageArgs), io);
					throw new ServiceException(Activator.getResourceString("str.fedcal.ioconnectionexception", messageArgs));
				} else if ((io.getMessage() != null) && (io.getMessage().toUpperCase().indexOf("HTTP RESPONSE CODE:") > -1) && (io.getMessage().toUpperCase().indexOf("400") > -1)) {
					String[] messageArgs = { _url };
					_logger.log(Level.WARNING, Activator.getResourceString("str.fedcal.ioconnectionexception1", messageArgs), io);
					throw new ServiceException(Activator.getResourceString("str.fedcal.ioconnectionexception1", messageArgs));
				}
			}
			throw new ServiceException(io);
		} catch (net.fortuna.ical4j.data.ParserException pe) {
			// A parse error that quotes an HTML doctype means the URL returned a web page instead
			// of a calendar.
			if ((pe.getMessage() != null) && (pe.getMessage().toUpperCase().indexOf("DOCTYPE HTML PUBLIC") > -1)) {
				_logger.log(Level.WARNING, Activator.getResourceString("str.fedcal.invalidurlexception2"), pe);
				throw new ServiceException(Activator.getResourceString("str.fedcal.invalidurlexception2"));
			} else if ((pe.getMessage() != null) && (pe.getMessage().toLowerCase().indexOf("valid login id and password") > -1)) {
				throw new ServiceException(Activator.getResourceString("str.fedcal.passwordprotectedexception"));
			} else if (isPasswordProtected(fileUrl)) {
				throw new ServiceException(Activator.getResourceString("str.fedcal.passwordprotectedexception"));
			} else {
				_logger.log(Level.WARNING, Activator.getResourceString("str.fedcal.invalidcontentexception"), pe);
				throw new ServiceException(Activator.getResourceString("str.fedcal.invalidcontentexception"));
			}
		}

		_logger.log(Level.FINE, "Auto Refresh ICAL - getExtrenalDocuments returning filtered events: " + returnList.size());
		return returnList;
	}

	/**
	 * Update calendar cache
	 * 
	 * @param newCalendar
	 *            The calendar containing new feed changes
	 */
	private void updateCalendarCache(Calendar newCalendar) {
		Iterator iter = newCalendar.getComponents().iterator();

		while (iter.hasNext()) {
			Component newFeed = (Component) iter.next();

			// Components without METHOD are ignored, and so are METHOD values other than ADD,
			// REFRESH or CANCEL.
			if (newFeed.getProperty("METHOD") != null) {
				String method = newFeed.getProperty("METHOD").getValue();

				if (ADD.equals(method)) {
					// ADD skips a component that is already present by equality, so repeated feeds
					// do not duplicate it.
					if (!_calendar.getComponents().contains(newFeed)) {
						_calendar.getComponents().add(newFeed);
						if (_logger.isLoggable(Level.FINE)) {
							_logger.log(Level.FINE, "Auto Refresh ICAL - Added feed: " + newFeed.getProperty("UID")); //$NON-NLS-1$//$NON-NLS-2$
						}
					}
				} else if (REFRESH.equals(method)) {
					Component oldFeed = findInCache(newFeed);
					if (oldFeed != null) {
						// The cached component is replaced in place, so its position in the list
						// is kept.
						_calendar.getComponents().set(_calendar.getComponents().indexOf(oldFeed), newFeed);
						if (_logger.isLoggable(Level.FINE)) {
							_logger.log(Level.FINE, "Auto Refresh ICAL - Updated Feed: " + oldFeed.getProperty("UID"));//$NON-NLS-1$//$NON-NLS-2$
						}
					}
				} else if (CANCEL.equals(method)) {
					Component oldFeed = findInCache(newFeed);
					if (oldFeed != null) {
						_calendar.getComponents().remove(oldFeed);
						if (_logger.isLoggable(Level.FINE)) {
							_logger.log(Level.FINE, "Auto Refresh ICAL - Removed Feed: " + oldFeed.getProperty("UID"));//$NON-NLS-1$//$NON-NLS-2$
						}
					}
				}
			}
		}
	}

	/**
	 * Find corresponding components in the cache that matches the given
	 * component
	 * 
	 * @param component
	 *            the calendar component
	 * @return Component the matching component if available
	 */
	private Component findInCache(Component component) {
		Iterator iter = _calendar.getComponents().iterator();

		while (iter.hasNext()) {
			Component cachedFeed = (Component) iter.next();
			// This matches only when the incoming SEQUENCE is exactly one above the cached one. A
			// cached 3 matches an incoming 4, but not 5 or 3. A missing cached SEQUENCE counts as 0,
			// components without a UID (such as VTIMEZONE) never match, and the first match wins.
			Property sequence = cachedFeed.getProperty("SEQUENCE");
			int newSequence = (sequence == null ? 0 : Integer.parseInt(sequence.getValue())) + 1;

			if (cachedFeed.getProperty("UID") != null && cachedFeed.getProperty("UID").equals(component.getProperty("UID"))
					&& component.getProperty("SEQUENCE") != null && component.getProperty("SEQUENCE").getValue().equals(String.valueOf(newSequence))) {
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "Auto Refresh ICAL - findInCache. UID: " + cachedFeed.getProperty("UID") + " .Sequence: " //$NON-NLS-1$//$NON-NLS-2$
							+ cachedFeed.getProperty("SEQUENCE"));
				}
				return cachedFeed;
			}
		}

		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "Auto Refresh ICAL - findInCache returning null");//$NON-NLS-1$
		}
		return null;
	}

	/**
	 * Get the calendar for given URL
	 * 
	 * @param source
	 *            - IExternalRuntimeDocumentStore
	 * @param fileUrl
	 *            - Feed URL
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws ParserException
	 */
	private Calendar buildCalendar(IExternalRuntimeDocumentStore source, URL fileUrl) throws net.fortuna.ical4j.data.ParserException, IOException, MalformedURLException {
		Calendar calendar = null;

		if (fileUrl == null) {
			return calendar;
		}

		net.fortuna.ical4j.data.CalendarBuilder icalParser = null;
		InputStream inputStream = null;

		File file = null;
		try {
			// Parse the ical input stream
			icalParser = new net.fortuna.ical4j.data.CalendarBuilder();

			URLConnection iurlcon = fileUrl.openConnection();
			if (iurlcon instanceof HttpURLConnection) {
				// The auto-refresh branch below sets a different User-Agent, which overrides this
				// one.
				iurlcon.setRequestProperty("User-Agent", USER_AGENT);
			}

			// Add if-modified-since in request
			if (source.isAutoRefresh() && !source.isOfflineRequest() && (iurlcon instanceof HttpURLConnection)) {
				_logger.log(Level.FINE, "Auto Refresh ICAL - Auto refresh enabled"); //$NON-NLS-1$

				// HTTP dates must be in GMT. The time zone is set on the shared formatter before
				// each use.
				MODIFIED_SINCE_DF.setTimeZone(TimeZone.getTimeZone("GMT")); //$NON-NLS-1$
				HttpURLConnection con = null;
				Date date = null;

				if (source.isInitialFetch()) { // initial run fetch the all
												// content
					GregorianCalendar cal = new GregorianCalendar();
					// The epoch as If-Modified-Since makes the server return the full feed.
					cal.setTimeInMillis(0);
					date = cal.getTime();
				} else {
					date = source.getModifiedSince();
				}
				// Identify the request as coming from a Notes client
				iurlcon.setRequestProperty("User-Agent", "Lotus Notes Version=9.0;Client=" + System.getProperty("os.name") + ";");
				iurlcon.setRequestProperty("If-Modified-Since", MODIFIED_SINCE_DF.format(date)); //$NON-NLS-1$
				_logger.log(Level.FINE, "Auto Refresh ICAL - Http Req:" + iurlcon.getRequestProperties()); //$NON-NLS-1$
				con = (HttpURLConnection) iurlcon;
				if (con != null) {
					// Reading the response code sends the request. On 304 and on unexpected codes,
					// no body is parsed and the calendar stays null.
					switch (con.getResponseCode()) {
					case HttpURLConnection.HTTP_OK:
						inputStream = iurlcon.getInputStream();
						calendar = icalParser.build(inputStream);
						// The next modified-since stamp is the client's current time, not a server
						// header.
						source.setModifiedSince(new Date());
						source.setModified(true);
						_logger.log(Level.FINE, "Auto Refresh ICAL - HTTP RESPONSE(200). ModifiedSince? " + source.getModifiedSince() + " isModified? " + source.isModified());//$NON-NLS-1$
						break;

					case HttpURLConnection.HTTP_NOT_MODIFIED:
						source.setModifiedSince(new Date());
						source.setModified(false);
						_logger.log(Level.FINE, "Auto Refresh ICAL - HTTP RESPONSE(304). ModifiedSince? " + source.getModifiedSince() + " isModified? " + source.isModified());//$NON-NLS-1$

						break;

					case HttpURLConnection.HTTP_NOT_FOUND:
						source.setModified(false);
						_logger.log(Level.FINE, "Auto Refresh ICAL - HTTP RESPONSE? " + con.getResponseCode() + " isModified? " + source.isModified());//$NON-NLS-1$
						// This is turned into the "file not found" message in
						// getExternalDocuments.
						throw new FileNotFoundException();
					default:
						source.setModified(false);
						_logger.log(Level.FINE, "Auto Refresh ICAL - HTTP RESPONSE? " + con.getResponseCode());//$NON-NLS-1$
						break;
					}
				}
			} else {
				_logger.log(Level.FINE, "Auto Refresh ICAL - Sending Normal Http request."); //$NON-NLS-1$

				inputStream = iurlcon.getInputStream();
				calendar = icalParser.build(inputStream);

				// Flag for offline case
				if (source.isOfflineRequest()) {
					_logger.log(Level.FINE, "Auto Refresh ICAL - This was a offline request"); //$NON-NLS-1$
					source.setOfflineRequest(false);
				}
			}
		} catch (ParserException pe) {

			// Retry: copy the feed to a temporary file, skipping any lines
			// before BEGIN:VCALENDAR, and parse that file.
			String[] objs = new String[1];
			objs[0] = _url;
			_logger.log(Level.WARNING, Activator.getResourceString("str.fedcal.tryagain", objs));//$NON-NLS-1$

			PrintWriter out = null;
			BufferedReader in = null;
			if (inputStream != null) {
				inputStream.close();
			}

			inputStream = fileUrl.openStream();
			in = new BufferedReader(new InputStreamReader(inputStream));

			// The temporary file is named by the current milliseconds, in the working directory,
			// and is deleted in the finally block.
			String tempFileName = String.valueOf((new Date()).getTime());
			file = new File(tempFileName);
			out = new PrintWriter(new FileWriter(file));
			String inputLine;
			boolean firstLineProcessed = false;

			while ((inputLine = in.readLine()) != null) {
				// Lines before BEGIN:VCALENDAR are skipped; the check trims the line and ignores
				// case. Every line after it is copied.
				if ((!firstLineProcessed) && (!inputLine.trim().equalsIgnoreCase(ICAL_FIRST_LINE))) {
					continue;
				}
				out.println(inputLine);
				out.flush();
				firstLineProcessed = true;
			}

			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}

			// If no BEGIN:VCALENDAR line was found, the original parse error is thrown again.
			if (firstLineProcessed) {
				BufferedReader reader = new BufferedReader(new FileReader(file));
				icalParser = new net.fortuna.ical4j.data.CalendarBuilder();
				try {
					calendar = icalParser.build(reader);
				} finally {
					reader.close();
				}
			} else {
				// re throw the parser exception
				throw pe;
			}
		} catch (IOException e) {
			// Re throw IOException
			throw e;
		} finally {
			// close input stream
			if (inputStream != null) {
				inputStream.close();
			}
			if (file != null) {
				file.delete();
			}
		}

		return calendar;
	}

	/**
	 * Checks if a given URL is password protected.
	 * 
	 * @param url
	 *            the URL
	 * @return boolean True if Yes otherwise False
	 */
	private boolean isPasswordProtected(URL url) {
		boolean passwordProtected = false;

		// This check is only applicable for http or https protocols
		if ((url != null) && (url.getProtocol() != null) && (url.getProtocol().indexOf("http") != -1)) {
			try {
				UtilHelper.logFed(getSource(), "checkIfICALPasswordProtected", 0); //$NON-NLS-1$
				URLConnection con = url.openConnection();
				if (con != null) {

					boolean switchToEnd = false;
					int i = 0;

					while (!switchToEnd) {
						String key = con.getHeaderFieldKey(i);
						String value = con.getHeaderField(i);
						// Header indexes are scanned until both key and value are null. A null key
						// with a value is the HTTP status line. For example, "HTTP/1.1 401
						// Unauthorized" gives true.
						if ((key == null) && (value == null)) {
							switchToEnd = true;
							break;
						} else if ((key == null) && (value != null)) {
							if ((value.toUpperCase().indexOf("OK") == -1)) {
								if ((value.toUpperCase().indexOf("UNAUTHORIZED") != -1)) {
									passwordProtected = true;
									break;
								}
							}
						}
						i++;
					}// end while
				}
			} catch (Exception e2) {
				_logger.log(Level.WARNING, e2.getMessage(), e2);
			}
		}
		UtilHelper.logFed(getSource(), "checkIfICALPasswordProtected", 1); //$NON-NLS-1$
		return passwordProtected;
	}

	/***************************************************************************
	 * for debug purpose
	 **************************************************************************/
	private void printInputStream(Level level, URL fileUrl) {
		// The feed is fetched a second time just for logging, and only when the level is enabled.
		if (fileUrl == null) {
			return;
		}

		if (!_logger.isLoggable(level)) {
			return;
		}

		InputStream is = null;
		BufferedReader br = null;
		try {
			is = fileUrl.openStream();
			br = new BufferedReader(new InputStreamReader(is));
			String linestring;

			_logger.log(level, "======== ical input stream starts ===========");
			while ((linestring = br.readLine()) != null) {
				_logger.log(level, linestring);
			}
			_logger.log(level, "======== ical input stream ends ===========");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
				if (br != null)
					br.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates document summaries for the given list of VEVENT components.
	 * <br/>
	 * Each occurrence of an event within the calculated period produces one summary per day it spans,
	 * as long as that day lies inside the last requested period.
	 * 
	 * @param externalDocumentList
	 *            the external document list
	 * @param folderDesign
	 *            the folder design
	 * @return the list
	 */
	protected List mapToDocumentSummaries(List externalDocumentList, FolderDesign folderDesign) {
		List dReturn = new ArrayList();

		if (externalDocumentList == null) {
			return dReturn;
		}

		// Type check calendar event entries
		if (!externalDocumentList.isEmpty() && !(externalDocumentList.get(0) instanceof VEvent)) {
			_logger.log(Level.SEVERE, "Attempted to call mapToDocumentSummaries using an externalDocumentList that does not contain CalendarEventEntries.");
			return dReturn;
		}

		List<VEvent> docList = externalDocumentList;

		// Store all the revised recurrent events
		Map<String, Set<Long>> recurrentEvents = new HashMap();

		// Build Recurrent Map
		for (VEvent event : docList) {
			if ((event.getRecurrenceId() != null) && (event.getUid() != null)) {
				if (!recurrentEvents.containsKey(event.getUid().getValue())) {
					recurrentEvents.put(event.getUid().getValue(), new HashSet<Long>());
				}
				recurrentEvents.get(event.getUid().getValue()).add(event.getRecurrenceId().getDate().getTime());
			}
		}

		int nCnt = 0;
		String summary;
		String location;
		String organizer;
		String durationStr;
		String eventDay;

		// This reads _calendar, so a feed must have been loaded before summaries are mapped.
		ComponentList vTimeZones = _calendar.getComponents(Component.VTIMEZONE);

		// For each vevent entry, extract all the appointments within the given interval specified
		// by the profile for each day

		for (VEvent eventEntry : docList) {
			summary = (eventEntry.getSummary() != null) ? eventEntry.getSummary().getValue() : ""; //$NON-NLS-1$
			location = eventEntry.getLocation() != null ? eventEntry.getLocation().getValue() : null;
			organizer = (eventEntry.getOrganizer() != null) ? eventEntry.getOrganizer().getValue() : null;
			// Occurrences are computed over the widened _period, not the requested range.
			PeriodList periods = eventEntry.calculateRecurrenceSet(_period);

			for (Iterator i = periods.iterator(); i.hasNext();) {
				InternetCalendarDocumentSummary ades = null;
				Period period = (Period) i.next();
				Date periodStart = period.getStart();
				Date startTime = periodStart;
				Date endTime = period.getEnd();

				// Timezone adjustment when the feed has no VTIMEZONE components
				if (vTimeZones == null || vTimeZones.isEmpty() || vTimeZones.size() == 0) {
					if (eventEntry.getStartDate() != null && getTimeZone(eventEntry, "DTSTART") != null) {
						startTime = convertToLocalTimeZone(periodStart.toString(), getTimeZone(eventEntry, "DTSTART")); //$NON-NLS-1$
					}
					if (eventEntry.getEndDate() != null && getTimeZone(eventEntry, "DTEND") != null) {
						endTime = convertToLocalTimeZone(period.getEnd().toString(), getTimeZone(eventEntry, "DTEND")); //$NON-NLS-1$
					}
				}

				boolean allDayEvent = false;

				// A DATE value has no 'T', so its absence marks an all-day event.
				if (eventEntry.getStartDate().getValue().contains("T")) { // a time in the start date means
					// it is not an all day event
				} else {
					allDayEvent = true;
				}

				// check for recurrent event
				if ((eventEntry.getUid() != null) && (eventEntry.getRecurrenceId() == null)
						&& (recurrentEvents.get(eventEntry.getUid().getValue()) != null)
						&& recurrentEvents.get(eventEntry.getUid().getValue()).contains(startTime.getTime())) {
					continue;
				}

				GregorianCalendar eventTime = new GregorianCalendar();
				eventTime.setTime(startTime);
				GregorianCalendar eventDayCal = (GregorianCalendar) eventTime.clone();
				long nBeginDay = eventDayCal.get(GregorianCalendar.DAY_OF_YEAR);

				eventTime.setTime(endTime);
				GregorianCalendar dupCal = (GregorianCalendar) eventTime.clone();
				int endDay = dupCal.get(GregorianCalendar.DAY_OF_YEAR);

				// When the slice ends in the next year its day-of-year is smaller, so a year's
				// length is added, picked by the start year. For example, begin day 365 in a
				// common year with end day 2 gives end day 367, so the loop covers 365, 366 and
				// 367.
				if (endDay < nBeginDay) {
					if (eventDayCal.isLeapYear(eventDayCal.get(GregorianCalendar.YEAR))) {
						endDay += 366;
					} else {
						endDay += 365;
					}
				}

				// An all-day DTEND is the day after the last day, so the final day is dropped. An
				// all-day event with begin day 10 and end day 11 yields one slice, for day 10.
				if (allDayEvent && (nBeginDay != endDay)) {
					endDay -= 1;
				}
				// A timed event that ends before 00:02, where the next day's slice would start, gets
				// no slice for that day; the slice before it ends at the real end.
				if (!allDayEvent && (nBeginDay != endDay) && dupCal.get(GregorianCalendar.HOUR_OF_DAY) == 0 && dupCal.get(GregorianCalendar.MINUTE) < 2) {
					endDay -= 1;
				}

				// This is the whole event's length in minutes. For example, 09:00 to 10:30 gives
				// 90.
				durationStr = String
						.valueOf((dupCal.getTimeInMillis() - eventDayCal.getTimeInMillis()) / MILLISECONDS_PER_MINUTE);

				Date eDate;
				Date sDate;
				// Start of the current day; eventTime holds the end of the current day
				GregorianCalendar sDateCal = (GregorianCalendar) eventTime.clone();

				for (long currentDay = nBeginDay; currentDay <= endDay; currentDay++) {
					if (allDayEvent) {
						if (currentDay == nBeginDay) {
							sDateCal.setTimeInMillis(eventDayCal.getTimeInMillis());
						} else {
							sDateCal.add(GregorianCalendar.DATE, 1);
						}
						// All-day slices are shown from 04:00 to 20:00 on each day.
						sDateCal.set(GregorianCalendar.HOUR_OF_DAY, 4);
						sDateCal.set(GregorianCalendar.MINUTE, 0);
						sDateCal.set(GregorianCalendar.SECOND, 0);

						eventTime.setTimeInMillis(sDateCal.getTimeInMillis());
						eventTime.set(GregorianCalendar.HOUR_OF_DAY, 20);
						eventTime.set(GregorianCalendar.MINUTE, 0);
						eventTime.set(GregorianCalendar.SECOND, 0);
					} else {
						if (currentDay == nBeginDay) {
							sDateCal.setTimeInMillis(eventDayCal.getTimeInMillis());
						} else {
							sDateCal.add(GregorianCalendar.DATE, 1);
							// Days after the first start at 00:02, and days before the last end at
							// 00:01 the next day. With the two minutes taken off below, the range
							// check sees 23:59 as the day's end.
							sDateCal.set(GregorianCalendar.HOUR_OF_DAY, 0);
							sDateCal.set(GregorianCalendar.MINUTE, 2);
							sDateCal.set(GregorianCalendar.SECOND, 0);
						}

						if (currentDay == endDay) {
							eventTime.setTimeInMillis(dupCal.getTimeInMillis());
						} else {
							eventTime.setTimeInMillis(sDateCal.getTimeInMillis());
							eventTime.add(GregorianCalendar.DATE, 1);
							eventTime.set(GregorianCalendar.HOUR_OF_DAY, 0);
							eventTime.set(GregorianCalendar.MINUTE, 1);
							eventTime.set(GregorianCalendar.SECOND, 0);
						}
					}

					sDate = sDateCal.getTime();
					eDate = eventTime.getTime();

					String sDateString = (getDateFormat()).format(sDate);
					eventDay = sDateString;

					// From here eventTime serves only as the day end for the range check, while
					// eDate keeps the displayed end. An all-day slice is checked against 19:58,
					// and the last timed slice against the real end minus two minutes.
					eventTime.add(GregorianCalendar.MINUTE, -2); // subtracting two minutes

					// Do not add events that exist outside the range specified
					Date dayEnd = eventTime.getTime();

					// A slice is kept only when it starts no earlier than the requested start and
					// its day end is no later than the requested end. A null bound counts as open.
					if (_lastPeriod == null || ((_lastPeriod.getStart() == null || !_lastPeriod.getStart().after(sDate)) && (_lastPeriod.getEnd() == null || !_lastPeriod
							.getEnd().before(dayEnd)))) {
						ades = new InternetCalendarDocumentSummary();
						// Positions count only the summaries that were added, so they stay
						// contiguous across all events.
						String position = String.valueOf(nCnt);
						ades.setPosition(new CollectionPosition(position));
						nCnt++;

						// The id carries the slice position, UID, RECURRENCE-ID, SEQUENCE and
						// occurrence start. A missing part is written as the literal "null", which
						// getContentAsString turns back into a null.
						final String idString = "Notes://ICALENDAR_" + position + '&' //$NON-NLS-1$
								+ (eventEntry.getUid() == null ? "null" : eventEntry.getUid().getValue()) + '&' //$NON-NLS-1$
								+ (eventEntry.getRecurrenceId() == null ? "null" : eventEntry.getRecurrenceId().getValue()) + '&'
								+ (eventEntry.getSequence() == null ? "null" : eventEntry.getSequence().getValue()) + '&'
								+ periodStart.getTime(); //$NON-NLS-1$

						ades.setDocumentKey(new IDocumentKey() {
							public String getUniqueId() {
								return idString;
							}
						});

						ades.setProperty("UID", eventEntry.getUid() == null ? "null" : eventEntry.getUid().getValue());
						ades.setProperty("REC_ID",
								eventEntry.getRecurrenceId() == null ? "null" : eventEntry.getRecurrenceId().getValue());
						ades.setProperty("SEQ_ID",
								eventEntry.getSequence() == null ? "null" : eventEntry.getSequence().getValue());
						// This holds the occurrence start as computed from the recurrence set,
						// before any time zone adjustment, so that getContentAsString can find the
						// occurrence by exact equality.
						ades.setProperty("DATE", String.valueOf(periodStart.getTime()));
						ades.setUrl("Notes://ICALENDAR");

						initDocSummary(ades);

						// obtain the start date column
						if (!updateColumn(ades, "STARTDATE$", eventDay, null)) {
							_logger.log(Level.WARNING, Activator.getResourceString("str.fedcal.attributesnotfound"));
						}
						ades.setDisplayStartDate(sDate);
						ades.setDisplayEndDate(eDate);
						updateColumn(ades, "DURATION$", !allDayEvent ? durationStr : "0", null);
						if (!allDayEvent) {
							// Start and end times are those of the whole event, not of the day
							// slice.
							updateColumn(ades, "STARTTIME$", getTimeString(eventDayCal.getTime(), ades, "STARTTIME$"), null);
							updateColumn(ades, "ENDTIME$", getTimeString(dupCal.getTime(), ades, "ENDTIME$"), null);
						}
						updateColumn(ades, "EVENTTYPE$", allDayEvent ? "1" : "9", null);

						StringBuilder subject = new StringBuilder(summary);
						if (location != null && !location.trim().equals("")) {
							subject.append('\n');
							subject.append(location);
						}
						// The organizer is added only for timed events.
						if (!allDayEvent && organizer != null && !organizer.trim().equals("")) {
							subject.append('\n');
							subject.append(organizer);
							updateColumn(ades, "CHAIR$", organizer, null);
						}
						updateColumn(ades, "AGGREGATEDSUBJECT$", subject.toString(), null);
						updateColumn(ades, "AGGREGATEDSUBJECT2$", subject.toString(), null);
						if (allDayEvent) {
							updateColumn(ades, "APPOINTMENTTYPE$", "1", null);
						}
						updateColumn(ades, "DASH$", !allDayEvent ? "-" : "", null);

						// not unread by default
						ades.setUnread(false);
						ades.setDBUrl(getSource().getUniqueId());

						ades.setContentAsString(getContentAsString(ades));
						dReturn.add(ades);
					}
				}
			} // for loop
		} // for loop

		return dReturn; // list of summaries
	}

	/**
	 * Gets the time zone.
	 * 
	 * @param eventEntry
	 *            the CalendarEvent
	 * @param property
	 *            the Property
	 * @return the String
	 */
	public String getTimeZone(VEvent eventEntry, String property) {

		if (eventEntry == null || property == null)
			return null;
		// This returns the TZID only for DTSTART or DTEND. It returns null for other properties or
		// when the parameter is missing.
		Property startProperty = eventEntry.getProperty(property);
		if (startProperty == null)
			return null;
		Parameter timeZone = null;

		if (startProperty instanceof DtStart) {
			timeZone = ((DtStart) startProperty).getParameter("TZID");//$NON-NLS-1$
		} else if (startProperty instanceof DtEnd) {
			timeZone = ((DtEnd) startProperty).getParameter("TZID");//$NON-NLS-1$
		}

		if (timeZone == null)
			return null;
		return timeZone.getValue();
	}

	/**
	 * Converts the given date to local timezone.
	 * 
	 * @param value
	 *            the String
	 * @param timeZone
	 *            the String
	 * @return the Date in User's timezone.
	 */
	public Date convertToLocalTimeZone(String value, String timeZone) {
		if (value == null || timeZone == null)
			return null;
		// The value is read as wall-clock time in the given zone. An unknown zone id falls back to
		// GMT, and a DATE-only value fails to parse, giving null.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");//$NON-NLS-1$
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
		Date date = null;
		Date finalDate = null;
		try {
			date = simpleDateFormat.parse(value);
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone((TimeZone.getDefault()).getID()));
			// Formatting and parsing in the default zone gives back the same instant. The result
			// is the moment of that wall-clock time in the source zone.
			finalDate = simpleDateFormat.parse(simpleDateFormat.format(date));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return finalDate;
	}

	/**
	 * Do authentication.
	 * 
	 * @param userName
	 *            the user name
	 * @param password
	 *            the password
	 * @return true, if successful
	 * @throws SecurityException
	 *             the security exception
	 */
	public boolean doAuthentication(String userName, String password) throws SecurityException {
		// This always reports success.
		return true;
	}

	/**
	 * Gets the dateFormat.
	 * 
	 * @return the dateFormat
	 */
	protected static DateFormat getDateFormat() {
		return _DATE_FORMAT;
	}

	protected Period getLastPeriod() {
		return _lastPeriod;
	}

	/**
	 * Gets the period
	 * 
	 * @return the period
	 */
	protected Period getPeriod() {
		return _period;
	}

	/**
	 * Get the entry as string from the existing calendar
	 * 
	 * @param ades
	 *            --> The DocumentSummary
	 */
	private String getContentAsString(InternetCalendarDocumentSummary ades) {
		String uid = ades.getProperty("UID");
		String recId = ades.getProperty("REC_ID").equals("null") ? null : ades.getProperty("REC_ID");
		String seqId = ades.getProperty("SEQ_ID").equals("null") ? null : ades.getProperty("SEQ_ID");
		long date = Long.parseLong(ades.getProperty("DATE"));

		String contentAsString = "";
		VEvent eventEntry = null;
		Period eventPeriod = null;

		ComponentList vTimeZones = _calendar.getComponents(Component.VTIMEZONE);

		// Find the matching event
		Iterator i = _calendar.getComponents(Component.VEVENT).iterator();
		while (i.hasNext()) {
			VEvent feed = (VEvent) i.next();

			// An event matches on UID, and on RECURRENCE-ID and SEQUENCE, where the text "null"
			// matches an event that lacks that property. The occurrence is then chosen by its
			// exact start in milliseconds.
			if (feed.getUid() != null && uid.equals(feed.getUid().getValue())
					&& ((recId == null && feed.getRecurrenceId() == null) || (feed.getRecurrenceId() != null && feed.getRecurrenceId().getValue().equals(recId)))
					&& ((seqId == null && feed.getSequence() == null) || (feed.getSequence() != null && feed.getSequence().getValue().equals(seqId)))) {
				PeriodList periods = feed.calculateRecurrenceSet(_period);
				boolean found = false;

				for (Iterator j = periods.iterator(); j.hasNext();) {
					Period period = (Period) j.next();

					if (period.getStart().getTime() == date) {
						eventEntry = feed;
						eventPeriod = period;
						found = true;
						break;
					}
				}
				if (found) {
					break;
				}
			}
		}

		if (eventEntry != null) { // if there is event found in the calendar
			try {
				// Now set all properties and build new event.
				VEvent event = (VEvent) eventEntry.copy();

				// Remove recurrence related properties
				event.getProperties().remove(eventEntry.getRecurrenceId());
				event.getProperties().remove(eventEntry.getProperty(Property.RRULE));
				event.getProperties().remove(eventEntry.getProperty(Property.RDATE));

				DtStart dtStart = new DtStart(eventPeriod.getStart());
				// Timezone adjustment when the feed has no VTIMEZONE components
				if (vTimeZones == null || vTimeZones.size() == 0 || vTimeZones.isEmpty()) {
					DateTime dtTime = null;
					if (eventEntry.getStartDate() != null && getTimeZone(eventEntry, "DTSTART") != null) {
						Date startDate = convertToLocalTimeZone(eventPeriod.getStart().toString(), getTimeZone(eventEntry, "DTSTART"));
						dtTime = new DateTime(startDate); //$NON-NLS-1$
					}
					if (dtTime != null) {
						dtStart = new DtStart(dtTime);
					}
				}
				boolean dtEndSet = false;
				boolean durationSet = false;
				// The copy holds its own property objects, so these removals depend on property
				// equality rather than identity.
				event.getProperties().remove(eventEntry.getStartDate());
				if (event.getProperty(Property.DTEND) != null) {
					event.getProperties().remove(eventEntry.getEndDate());
					dtEndSet = true;
				}
				if (event.getProperty(Property.DURATION) != null) {
					event.getProperties().remove(eventEntry.getProperty(Property.DURATION));
					durationSet = true;
				}

				// For an all-day event, DTSTART becomes a VALUE=DATE of the occurrence's day. The
				// end is kept in the same form the source used: a DTEND date, or a DURATION.
				if (!eventEntry.getStartDate().getValue().contains("T")) {
					ParameterList paramList = new ParameterList();
					paramList.add(Value.DATE);

					GregorianCalendar cal = new GregorianCalendar();
					cal.setTime(eventPeriod.getStart());
					cal.set(GregorianCalendar.HOUR_OF_DAY, 0);
					cal.set(GregorianCalendar.MINUTE, 0);
					cal.set(GregorianCalendar.SECOND, 0);

					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
					String value = sdf.format(cal.getTime());

					event.getProperties().add(new DtStart(paramList, value));

					if (dtEndSet) {
						cal = new GregorianCalendar();
						cal.setTime(eventPeriod.getEnd());
						cal.set(GregorianCalendar.HOUR_OF_DAY, 0);
						cal.set(GregorianCalendar.MINUTE, 0);
						cal.set(GregorianCalendar.SECOND, 0);

						value = sdf.format(cal.getTime());
						event.getProperties().add(new DtEnd(paramList, value));
					} else if (durationSet) {
						event.getProperties().add(new Duration(eventPeriod.getDuration()));
					}
				} else {
					// A timed event is exported with DTSTART plus the occurrence's DURATION,
					// whether the source used DTEND or DURATION.
					event.getProperties().add(dtStart);
					event.getProperties().add(new Duration(eventPeriod.getDuration()));
				}
				if (event.getDateStamp() == null) {
					event.getProperties().add(new DtStamp(new DateTime(System.currentTimeMillis())));
				}

				// DTSTAMP is written in UTC.
				event.getDateStamp().setUtc(true);

				// Create calendar
				net.fortuna.ical4j.model.Calendar exportCal = new net.fortuna.ical4j.model.Calendar();
				// Calendar-level properties are copied, and the charset property is replaced by
				// one set to UTF-8.
				exportCal.getProperties().addAll(_calendar.getProperties());
				Property prop = exportCal.getProperty("X-LOTUS-CHARSET"); //$NON-NLS-1$
				if (prop != null) {
					exportCal.getProperties().remove(prop);
				}
				prop = PropertyFactoryImpl.getInstance().createProperty("X-LOTUS-CHARSET"); //$NON-NLS-1$
				prop.setValue("UTF-8"); //$NON-NLS-1$
				exportCal.getProperties().add(prop);

				// Make sure a prod id exists
				if (exportCal.getProperty(Property.PRODID) == null) {
					// The output is validated, and a calendar without PRODID would fail.
					exportCal.getProperties().add(new ProdId());
				}

				// Add all existing VTIMEZONE components
				if (vTimeZones != null) {
					exportCal.getComponents().addAll(vTimeZones);
				}

				// Add modified vEvent
				exportCal.getComponents().add(event);

				// Build a string from the calendar object
				net.fortuna.ical4j.data.CalendarOutputter outputter = new net.fortuna.ical4j.data.CalendarOutputter();
				StringWriter sw = new StringWriter();
				outputter.output(exportCal, sw);
				contentAsString = sw.toString();
			} catch (ParseException pe) {
				_logger.log(Level.WARNING, pe.getMessage(), pe);
				// Any failure while building the export yields an empty string, and so does a
				// missing match.
				return "";//$NON-NLS-1$
			} catch (IOException ie) {
				_logger.log(Level.WARNING, ie.getMessage(), ie);
				return "";//$NON-NLS-1$
			} catch (URISyntaxException ue) {
				_logger.log(Level.WARNING, ue.getMessage(), ue);
				return "";//$NON-NLS-1$
			} catch (ValidationException ve) {
				_logger.log(Level.WARNING, ve.getMessage(), ve);
				return "";//$NON-NLS-1$
			}
		}
		return contentAsString;
	}

	/**
	 * Gets the calendar
	 * 
	 * @return the calendar
	 */
	public Calendar getCalendar() {
		return _calendar;
	}
}
