/*
 * Stand-in host (the host client cannot be had): a plain workbench that does the host's part for
 * this plug-in, reading its registrations from the extension registry.
 */
package com.ibm.rcp.hoststub;

import com.ibm.rcp.core.daemon.RcpDCommand;
import com.ibm.rcp.security.auth.SecurePlatform;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.application.IWorkbenchConfigurer;

/**
 * The client: one workbench window with the calendar and browser views. Once it is up, the
 * secure platform (when on) logs in and each line on standard input is run as a forwarded
 * command line.
 */
public class HostApplication extends WorkbenchAdvisor implements IApplication {

	private static final String EXTENSION_POINTS = "com.ibm.rcp.hoststub.";

	/**
	 * Answers the elements registered under the stand-in host's extension point.
	 */
	static IConfigurationElement[] getRegistered(String point) {
		return Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINTS + point);
	}

	/**
	 * Creates the class that the element registers.
	 */
	static Object create(IConfigurationElement element) {
		try {
			return element.createExecutableExtension("class");
		} catch (CoreException e) {
			throw new IllegalStateException(e);
		}
	}

	public Object start(IApplicationContext context) {
		Display display = PlatformUI.createDisplay();
		try {
			PlatformUI.createAndRunWorkbench(display, this);
			return IApplication.EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	public void stop() {
	}

	public String getInitialWindowPerspectiveId() {
		return "com.ibm.rcp.hoststub.perspective";
	}

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		configurer.setInitialSize(new org.eclipse.swt.graphics.Point(1000, 700));
		configurer.setTitle("Calendar client");
		return new WorkbenchWindowAdvisor(configurer) {
		};
	}

	public void initialize(IWorkbenchConfigurer configurer) {
		configurer.setSaveAndRestore(false);
	}

	public void postStartup() {
		if (SecurePlatform.isEnabled()) {
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				public void run() {
					System.out.println("login");
					SecurePlatform.login();
				}
			});
		}
		Thread daemon = new Thread("hoststub daemon") {
			public void run() {
				readCommandLines();
			}
		};
		daemon.setDaemon(true);
		daemon.start();
	}

	/**
	 * Runs each line of standard input as a forwarded command line: an argument
	 * {@code -<bundle>#<command id>} goes with the whole line to the command registered under
	 * that id.
	 */
	private static void readCommandLines() {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		try {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] args = line.trim().split("\\s+");
				for (String arg : args) {
					if (arg.startsWith("-") && arg.contains("#")) {
						String commandId = arg.substring(arg.indexOf('#') + 1);
						for (IConfigurationElement element : getRegistered("daemonCommands")) {
							if (commandId.equals(element.getAttribute("id"))) {
								((RcpDCommand) create(element)).execute(args, 0, element);
							}
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
