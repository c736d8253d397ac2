/*
 * Keeps a static reference to the running plugin instance and looks up localized strings from the
 * bundle's resource bundle. The reference is set at construction and on start, and cleared on
 * stop; the resource bundle is loaded lazily once start has supplied a context.
 */
package com.ibm.common.services.icalendar;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class Activator extends Plugin {

	public static final String PLUGIN_ID = "com.ibm.common.services.icalendar"; //$NON-NLS-1$

	private ResourceBundle _resourceBundle;
	private BundleContext _context;

	private static Activator plugin;

	public Activator() {
		super();
		plugin = this;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		_context = context;
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		_context = null;
		super.stop(context);
	}

	/**
	 * Falls back to returning the key itself, both when no resource bundle is loaded and when the
	 * bundle lacks the key.
	 */
	public static String getResourceString(String key) {
		ResourceBundle resourceBundle = Activator.getDefault().getResourceBundle();
		try {
			return (resourceBundle != null) ? resourceBundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * Fills MessageFormat placeholders with the arguments, so "Import {0}" with ["a.ics"] gives
	 * "Import a.ics".
	 */
	public static String getResourceString(String key, String[] arguments) {
		MessageFormat messageFormat = new MessageFormat(getResourceString(key));
		return messageFormat.format(arguments);
	}

	/**
	 * Returns the plugin's resource bundle.
	 */
	public ResourceBundle getResourceBundle() {
		// Cached after the first successful load. Before start there is no context, so the method
		// returns null and tries again on the next call.
		if (_resourceBundle == null) {
			if (_context != null) {
				Bundle bundle = _context.getBundle();
				if (bundle != null) {
					_resourceBundle = Platform.getResourceBundle(bundle);
				}
			}
		}
		return _resourceBundle;
	}

	/**
	 * Returns the shared instance.
	 */
	public static Activator getDefault() {
		return plugin;
	}

}
