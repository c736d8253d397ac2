/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.rcp.managedsettings;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.internal.preferences.EclipsePreferences;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

/**
 * The administrator's managed settings. The launch sets one with a system property
 * {@code -D<node>/<key>=<value>}, for example
 * {@code -Dcom.ibm.notes.desktopsets/SaveOfflineToCalendarView=1}.
 */
public class ManagedSettingsScope {

	private static final Map<String, IEclipsePreferences> _nodes = new HashMap<String, IEclipsePreferences>();

	/**
	 * Answers the settings node with the given name.
	 */
	public IEclipsePreferences getNode(String name) {
		synchronized (_nodes) {
			IEclipsePreferences node = _nodes.get(name);
			if (node == null) {
				node = (IEclipsePreferences) new EclipsePreferences().node(name);
				for (String property : System.getProperties().stringPropertyNames()) {
					if (property.startsWith(name + "/")) {
						node.put(property.substring(name.length() + 1), System.getProperty(property));
					}
				}
				_nodes.put(name, node);
			}
			return node;
		}
	}
}
