/*
 * Takes an iCalendar path from the command line and either subscribes to it or imports it. The
 * path comes from the daemon through execute, or from the platform's own arguments at workbench
 * startup. When the secure platform is enabled and nobody is logged in, the work waits in a login
 * listener. processRcpCommandLine pulls the path out of the arguments, and
 * processInternetCalendarFile picks a route: webcal URLs go to invokeSubscribe, files whose METHOD
 * is missing or PUBLISH prompt the user to choose, and any other file is imported through a
 * content registry action. The static _processFromLogin flag makes the startup route run once
 * unless it is forced.
 */
package com.ibm.common.services.icalendar.daemon;

import com.ibm.common.services.icalendar.Activator;
import com.ibm.content.operations.eclipse.api.OpenAction;
import com.ibm.content.operations.registry.api.COR;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.types.IParameterizedAction;
import com.ibm.csi.types.ServiceException;
import com.ibm.rcp.core.daemon.RcpDCommand;
import com.ibm.rcp.csiviews.util.CSIDelegateUtil;
import com.ibm.rcp.csiviews.util.NavDialogBoxAction;
import com.ibm.rcp.security.auth.SecurePlatform;
import com.ibm.rcp.security.auth.events.ILoginContextEventListener;
import com.ibm.rcp.security.auth.events.LoginContextEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.data.ParserException;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.property.Method;
import net.fortuna.ical4j.util.CompatibilityHints;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * The InternetCalendarDaemon controls the processing of the rcp
 * command line arguments
 * 
 */
public class InternetCalendarDaemon implements RcpDCommand, IStartup {
	static Logger _logger = Logger.getLogger(InternetCalendarDaemon.class.getName());
	/**
	 * Operation id passed to getActionHandler when looking up the import action in
	 * invokeImport(String).
	 */
	private static final String COR_OPEN_DOC = "commoninbox.open";
	/**
	 * Property key under which invokeSubscribe looks for an already open runtime outline.
	 */
	private static final String RUNTIMEOUTLINE = "RuntimeOutlineFromCSINavigatorModel";
	/**
	 * Static, so it is shared by every instance and every listener; it is true until the platform
	 * command line has been processed once, and only processRcpCommandLineFromLogin(true) sets it
	 * back.
	 */
	private static boolean _processFromLogin = true;
	/**
	 * Per-instance guard so the login listener added in execute processes its arguments once, even
	 * if handleLogin fires again before the listener is removed.
	 */
	private boolean processed = false;

	/*
	 * (non-Javadoc)
	 * @see com.ibm.rcp.core.daemon.RcpDCommand#execute(java.lang.String[], int, org.eclipse.core.runtime.IConfigurationElement)
	 */
	public void execute(final String[] args, int priority, IConfigurationElement daemon) 
	{
		_logger.log(Level.FINE, "execute a url");
		if( SecurePlatform.isEnabled() ) {
			if( SecurePlatform.isLoggedIn() ) {
				processRcpCommandLine(args);
			}else {
				// Not logged in yet, so the arguments captured by the final parameter are kept
				// until a login event reports the platform as logged in.
				SecurePlatform.getLoginContext().addListener(new ILoginContextEventListener() {
					public void handleLogin(LoginContextEvent e) {
						if( SecurePlatform.isLoggedIn()) {
							if (!processed){
								processed = true;
								// The listener removes itself before processing so that later
								// logins on the same context do not repeat the work.
								SecurePlatform.getLoginContext().removeListener(this);
								processRcpCommandLine(args);
							}
						}
					}
					public void handleLogout(LoginContextEvent e) {
					}
				});
			}
		}else {
			processRcpCommandLine(args);
		}
	}

	/**
	 * Handles the client's own command line once the workbench is up.
	 */
	public void earlyStartup() {
		processRcpCommandLineFromLogin();
	}

	public static void processRcpCommandLineFromLogin() {
		_logger.log(Level.FINE, "processRcpCommandLineFromLogin");
		// Passing false means nothing happens if the platform command line has already been
		// processed.
		processRcpCommandLineFromLogin(false);
	}

	public static void processRcpCommandLineFromLogin(boolean forceLogin) {
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "processRcpCommandLineFromLogin, forceLogin=" + forceLogin);
		}
		if (forceLogin) {
			// Forcing resets the shared flag, so the platform arguments are processed again even
			// after an earlier run.
			_processFromLogin = true;
		}
		if( SecurePlatform.isEnabled() ) {
			if( SecurePlatform.isLoggedIn() ) {
				if (_processFromLogin) {
					processRcpCommandLine(Platform.getCommandLineArgs());
					_processFromLogin = false;
				}
			}else {
				// This listener is not removed; later logins do nothing because the flag is false
				// after the first successful run.
				SecurePlatform.getLoginContext().addListener(new ILoginContextEventListener() {
					public void handleLogin(LoginContextEvent e) {
						if (_processFromLogin && SecurePlatform.isLoggedIn()) {
							processRcpCommandLine(Platform.getCommandLineArgs());
							_processFromLogin = false;
						}
					}					
					public void handleLogout(LoginContextEvent e) {
					}
				});
			}
		}else {
			if (_processFromLogin) {
				processRcpCommandLine(Platform.getCommandLineArgs());
				_processFromLogin = false;
			}
		}
	}

	private static void processRcpCommandLine(String[] args) {
		_logger.log(Level.FINE, "processRcpCommandLine");
		String src = null;
		String filepath = null;
		// The bound stops at length - 2 so args[i+1] always exists, which means a flag in the last
		// position is ignored; for {"-x", "-com...command", "/tmp/a.ics"} the match is at i=1 and
		// the path is "/tmp/a.ics".
		for (int i = 0; i < args.length - 1; i++) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "... args[" + i + "]: " + args[i]);
			}
			if ("-com.ibm.common.services.icalendar#com.ibm.common.services.icalendar.command".equals(args[i])) {
				src = args[i+1];
				filepath = src;
				if (filepath.startsWith("file://")) {
					filepath = filepath.substring(7);
				}
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "... ok, so "+"fielpath="+filepath);
				}


				processInternetCalendarFile(filepath);
				// Only the first occurrence of the flag is handled.
				break;
			}
		}
	}

	static boolean isWebCal(String filepath){
		if( filepath != null && (filepath.toLowerCase().startsWith("webcal://") || filepath.toLowerCase().startsWith("webcals://"))){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Subscribe to, prompt for, or import the given calendar file
	 * @param filepath
	 */
	public static void processInternetCalendarFile(final String filepath)  {
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "processInternetCalendarFile, filepath=" + filepath);
		}
		try {
			// Webcal URLs skip isPublish, which opens the path as a local file; parse or read
			// failures there land in the catch blocks below and show a warning dialog.
			if(isWebCal(filepath)) {
				invokeSubscribe(filepath);
			}else {
				if (isPublish(filepath)){
					// The choice dialog needs the UI thread, so it runs in a UIJob with the active
					// workbench window's shell as parent; cancelling the dialog does nothing.
					UIJob job = new UIJob("calendarImportPromptUIJob") {
						public IStatus runInUIThread(IProgressMonitor monitor) {
							final CalendarImportPrompt importPrompt = new CalendarImportPrompt(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
							importPrompt.setFile(filepath);
							if(importPrompt.open() == Window.OK) {
								if(importPrompt.isImportSelected()) {
									// Import in a background job so the UI thread is not blocked.
									Job importJob = new Job("importJob") {
										protected IStatus run(IProgressMonitor monitor) {
											invokeImport(filepath, false);
											return Status.OK_STATUS;
										}
									};
									importJob.schedule();
								} else {
									// Subscribe is chosen, so invokeSubscribe runs directly on the
									// UI thread.
									invokeSubscribe(filepath);
								} 
							}
							return Status.OK_STATUS;
						}
					};
					job.schedule();
				}else{
					_logger.log(Level.FINE, "Go straight to import");
					// isToDelay is true here, so a MissingResourceException during import is
					// retried after a wait.
					invokeImport(filepath, true);
				}
			}
		} catch (MalformedURLException e) {
			_logger.log(Level.WARNING, e.getMessage(), e);
			exceptionDialog(e);
		} catch (IOException e) {
			_logger.log(Level.WARNING, e.getMessage(), e);
			exceptionDialog(e);
		} catch (ParserException e) {
			_logger.log(Level.WARNING, e.getMessage(), e);
			exceptionDialog(e);
		}
	}

	private static void exceptionDialog(final Exception e) {
		UIJob job = new UIJob("exceptionDialogUIJob") {
			public IStatus runInUIThread(IProgressMonitor monitor) {
				// MalformedURLException is a subclass of IOException, so this branch covers both;
				// the dialog has no parent shell, and any other exception type shows nothing.
				if( e instanceof MalformedURLException || e instanceof IOException ){
					MessageDialog.openWarning(null, Activator.getResourceString("str.fedcal.subscribe.dialogtitle"), Activator.getResourceString("str.fedcal.invalidurlexception1"));
				}else if( e instanceof ParserException ){
					MessageDialog.openWarning(null, Activator.getResourceString("str.fedcal.subscribe.dialogtitle"), Activator.getResourceString("str.fedcal.invalidcontentexception1"));
				}
				return Status.OK_STATUS;
			}
		};
		job.schedule();
	}

	/**
	 * Call invokeImport(String) passing in the file path
	 * @param filepath
	 */
	static void invokeImport(String filepath, boolean isToDelay) {
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "invokeImport, filepath=" + filepath + ", isToDelay="+isToDelay);
		}
		// A null path returns at once, with no import and no log beyond the line above.
		if( filepath == null ){
			return;
		}
		// Only a MissingResourceException with isToDelay set raises count; every other failure
		// breaks out. Two MissingResourceExceptions give count 1 and then 2, so the loop ends
		// after about 16 seconds of sleeping without importing.
		int count = 0;
		int MAXTRIES = 2;
		while (count < MAXTRIES){
			try {
				invokeImport(filepath);
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "Done import for " + filepath);
				}
				return;
			} catch (URISyntaxException e) {
				_logger.log(Level.WARNING, e.getMessage(), e);
				// Can't recover from these
				break;
			} catch (CoreException e) {
				_logger.log(Level.WARNING, e.getMessage(), e);
				// Can't recover from these
				break;
			} catch (Exception e) {
				if (isToDelay && e instanceof MissingResourceException){
					_logger.log(Level.WARNING, Activator.getResourceString("warn.ical.missingresourceexception"));//$NON-NLS-1$
					try {
						Thread.sleep(8000);//wait for another 8 secs
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					count++;
				} else {
					_logger.log(Level.WARNING, e.getMessage(), e);
					break;
				}
			} 
		}
	}

	/**
	 * Call the eclipse action to import file into COR
	 * @param filepath
	 * @throws URISyntaxException
	 * @throws CoreException
	 */
	private static void invokeImport(String filepath) throws Exception {
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "invokeImport, filepath=" + filepath);
		}
		// The fixed URI selects the import handler; the actual file reaches the action only
		// through the context argument of openWithContext.
		URI resourceUri = new URI("NOTES://ICALENDAR_IMPORT");
		Object activity = COR.getContentIntrospector().getActionHandler(resourceUri, COR_OPEN_DOC, null, null).getAction(resourceUri, null);
		if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "Got action for " + filepath);
		}
		// If the returned action is not an OpenAction, the call returns quietly and the caller
		// logs "Done import".
		if (activity != null && activity instanceof OpenAction) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "openWithContext, action:" + activity.getClass().getName());
			}
			((OpenAction) activity).openWithContext(resourceUri, filepath);
		}
	}
	/**
	 * On Windows only, runs "reg query" for the Cache value under the user shell folders key and
	 * reads its output up to the first line containing REG_EXPAND_SZ. It takes the text after that
	 * marker, lowercases it, and substitutes %userprofile% with the USERPROFILE environment
	 * variable. For example, "... REG_EXPAND_SZ %USERPROFILE%\Cache" becomes the profile path plus
	 * "\cache". Any other OS, no matching line, or an IOException gives null.
	 */
	private static String getTIF() {
		String tif = null;
		if( System.getProperty("os.name").contains("Windows") ) {
			try {
				String key = "HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\User Shell Folders";
				String value = "Cache";
				String cmd = "reg query \"" +key +"\" /v " + value;
				Process process = Runtime.getRuntime().exec(cmd);
				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

				String line = reader.readLine();

				while (line != null) {
					if (line.contains("REG_EXPAND_SZ")) {
						int index = line.indexOf("REG_EXPAND_SZ");
						tif = line.substring(index + "REG_EXPAND_SZ".length()).trim().toLowerCase();
						if (tif.contains("%userprofile%")) {
							tif = tif.replace("%userprofile%",System.getenv("USERPROFILE"));
						}
						// Any remaining %NAME%\ segment is removed, and the result is lowercased
						// again because the substituted profile path may contain capitals; callers
						// compare it with a lowercased path.
						tif = tif.replaceAll("%\\w+%\\\\", "").toLowerCase();
						break;
					} else {
						line = reader.readLine();
					}
				}
				reader.close();

			} catch (IOException e){
				_logger.logp(Level.WARNING, "InternetCalendarDaemon", "getTIF", "Error Occured while getting TIF: " + e);
			}
		}
		return tif;
	}
	/**
	 * Open the add calendar dialog
	 * @param filepath
	 */
	static void invokeSubscribe(String filepath) {
		File internetCalendarFile = new File(filepath);
		String sysTemp = System.getProperty("java.io.tmpdir");
		if(sysTemp != null) sysTemp = new File(sysTemp).getAbsolutePath();
		String sysTIF = getTIF();
		String absPath = internetCalendarFile.getAbsolutePath();
		if(_logger.isLoggable(Level.FINE)) _logger.logp(Level.FINE, "InternetCalendarDaemon", "invokeSubscribe", "sysTemp: " + sysTemp + "\nsysTIF: " + sysTIF + "\nabsPath: " + absPath);
		// Files under the JVM temp directory or under the folder from getTIF are copied into the
		// plugin's state location, and the copy's path replaces filepath for the dialog.
		if((absPath != null && absPath.startsWith(sysTemp)) || (sysTIF != null && absPath.toLowerCase().startsWith(sysTIF))){
			String dir = Activator.getDefault().getStateLocation().addTrailingSeparator().toOSString();
			String tempName = internetCalendarFile.getName();
			// The name splits at its last dot: "cal.ics" gives "cal" and ".ics", while "cal" gives
			// "cal" and an empty extension.
			String jstempName = tempName.lastIndexOf('.') < 0 ? tempName : tempName.substring(0, tempName.lastIndexOf('.'));
			String ext = tempName.substring(jstempName.length());
			PrintWriter out = null;
			BufferedReader in = null;
			if(_logger.isLoggable(Level.FINE)) _logger.logp(Level.FINE, "InternetCalendarDaemon", "invokeSubscribe", "dir: " + dir + "\ntempName: " + tempName);
			try {
				File newFile = new File(new File(dir), tempName);
				if(newFile.exists()){
					// When the name is already taken, createTempFile picks a unique name in the
					// same directory, built from the same prefix and extension.
					newFile = File.createTempFile(jstempName, ext, new File(dir));
				}
				if(_logger.isLoggable(Level.FINE)) _logger.logp(Level.FINE, "InternetCalendarDaemon", "invokeSubscribe", "newFile: " + newFile.getAbsolutePath());
				// The copy goes line by line in the default charset, so line endings become the
				// platform's own.
				out = new PrintWriter(newFile);
				in = new BufferedReader(new InputStreamReader(new FileInputStream(internetCalendarFile)));
				String next = in.readLine();
				while (next != null) {
					out.println(next);
					next = in.readLine();
				}
				out.flush();
				out.close();
				in.close();
				// filepath changes only if the copy finished; after an IOException the original
				// path is used.
				filepath = newFile.getAbsolutePath();
			} catch (IOException e1) {
				if(out != null){
					out.flush();
					out.close();
				}
				if(in != null){
					try {
						in.close();
					} catch (IOException e) {
						_logger.logp(Level.WARNING, "InternetCalendarDaemon", "invokeSubscribe", "Error occured during file operation: " + e); 
					}
				}
			}

		}

		if(_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "now "+"filepath="+filepath);
		}
		final String finalPath = filepath;
		final NavDialogBoxAction navDialogBoxAction = NavDialogBoxAction.getNavDialogBoxAction();
		// The runtime delegate and, below, the design delegate and document store are all resolved
		// from the same fixed calendar URI string.
		final IRuntimeDelegate runtimeDelegate = CSIDelegateUtil.getRuntimeDelegate("notes:///0000000000000E00/CalendarFS?OpenFrameset");
		IRuntimeOutline ro = null;
		String customActionId = "com.ibm.csi.notes.calendar.overlay.add";
		IParameterizedAction actionId = null;
		try{

			//Get custom action from the calendar design delegate
			actionId = CSIDelegateUtil.getDesignDelegate("notes:///0000000000000E00/CalendarFS?OpenFrameset").getCustomAction(customActionId);
		} catch(ServiceException e){
			// A failure here leaves actionId null, and that null is still passed on to
			// invokeDialogBox.
			_logger.logp(Level.WARNING, "InternetCalendarDaemon", "invokeSubscribe", "Error occured while getting custom action: " + e); 
		}
		//Get RuntimeOutline from Eclipse
		if (CSIDelegateUtil.hasProperty(RUNTIMEOUTLINE)){
			Object obj = CSIDelegateUtil.getProperty(RUNTIMEOUTLINE);
			if(obj != null){
				ro = (IRuntimeOutline)obj;

			}
		}
		// With no usable outline, or for a webcal URL, the dialog is opened from a background job
		// that first opens an outline if needed; otherwise the dialog is invoked directly on the
		// calling thread.
		if (ro == null || isWebCal(filepath) || ro.isClosed()) {

			_logger.log(Level.FINE, "invokeAddCalendarDialogJob");

			final IRuntimeOutline tempRuntimeOutline = ro;
			final IParameterizedAction finalAction = actionId;
			Job invokeAddCalendarDialogJob = new Job("invokeAddCalendarDialogJob") {
				protected IStatus run(IProgressMonitor monitor) {
					try {
						//Open Runtime Outline from given URI if RCP does not maintain outline or is closed 
						IRuntimeOutline ro = tempRuntimeOutline;
						if (ro == null) {
							_logger.log(Level.FINE, "ro is null");
						} else {
							if (_logger.isLoggable(Level.FINE)) {
								_logger.log(Level.FINE, "ro.isClosed()=" + ro.isClosed());
							}
						}
						// A webcal path with an open outline reuses it; otherwise an outline is
						// opened from the calendar's document store.
						if (ro == null || ro.isClosed()) {
						IDocumentStoreKey dStore = CSIDelegateUtil.getDocumentStoreKey("notes:///0000000000000E00/CalendarFS?OpenFrameset");
						ro = runtimeDelegate.openOutline((IRuntimeDocumentStore) dStore, null);
						}

						final IRuntimeOutline finalRuntimeOutline = ro;
						//Open NodeInvoke Dialog using NavDialogBoxAction Util class
						PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
							
								// openOutline runs in the job's worker thread, but the dialog has
								// to run on the display thread, so it is posted with asyncExec.
								public void run() {
									try {
										// Webcal URLs are passed unchanged, while file paths
										// become file: URLs; the last two string arguments are
										// fixed identifiers for the calendar feed dialog.
										navDialogBoxAction.invokeDialogBox(runtimeDelegate, finalRuntimeOutline, finalAction, "iCalendarFeed", isWebCal(finalPath)?new String[]{finalPath}:new String[]{new File(finalPath).toURL().toString()}, "notescalendarfs");
									} catch(java.net.MalformedURLException e){
										_logger.logp(Level.WARNING, "InternetCalendarDaemon", "invokeSubscribe", "1Error occured during invokeDialogBox operation: " + e); 
									}
								}
							});
					} catch(ServiceException e){
						_logger.logp(Level.WARNING, "InternetCalendarDaemon", "invokeSubscribe", "Error occured during invokeAddCalendarDialogJob operation: " + e); 
					}


					return Status.OK_STATUS;
				}
			};
			invokeAddCalendarDialogJob.schedule();
		} else{
			_logger.log(Level.FINE, "invoke DialogBox");
			try{
				// This branch is reached only for non-webcal paths, so the path is always turned
				// into a file: URL.
				navDialogBoxAction.invokeDialogBox(runtimeDelegate, ro, actionId, "iCalendarFeed", new String[]{new File(filepath).toURL().toString()}, "notescalendarfs");
			} catch(java.net.MalformedURLException e){
				_logger.logp(Level.WARNING, "InternetCalendarDaemon", "invokeSubscribe", "2Error occured during invokeDialogBox operation: " + e); 
			}
		}
	}

	private static boolean isPublish(String fileloc) throws MalformedURLException, IOException, ParserException {
		// Converting to a URL first lets the overload below read local files through openStream.
		URL url = new File(fileloc).toURI().toURL();
		return isPublish(url);
	}
	/**
	 * Build a PUBLISH object to determine if the calendar file is of PUBLISH type
	 * @param url
	 * @return boolean
	 * @throws IOException
	 * @throws ParserException
	 */
	@SuppressWarnings("deprecation")
	private static boolean isPublish(URL url) throws IOException, ParserException {

		// relax parsing, unfolding and validation checks
		CompatibilityHints.setHintEnabled("ical4j.parsing.relaxed", true);
		// The compatibility hints are static settings, so relaxing them here also affects any
		// other ical4j parsing in the same runtime.
		CompatibilityHints.setHintEnabled("ical4j.unfolding.relaxed", true);
		CompatibilityHints.setHintEnabled("ical4j.validation.relaxed", true);

		CalendarBuilder builder = new CalendarBuilder();
		Calendar calendar = null;
		// The stream is closed in the finally block, even when build throws a ParserException.
		InputStream in = url.openStream();
		try {
			calendar = builder.build(in);
		} finally {
			in.close();
		}

		if (calendar != null) {
			// A calendar without a METHOD property counts as publish, as does METHOD:PUBLISH; a
			// value such as METHOD:REQUEST returns false.
			if (calendar.getProperty("METHOD") == null || Method.PUBLISH.equals(calendar.getProperty("METHOD"))) {
				return true;
			}
		}
		return false;
	}

}
