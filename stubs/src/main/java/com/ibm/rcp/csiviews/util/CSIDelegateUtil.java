/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.rcp.csiviews.util;

import com.ibm.csi.IDesignDelegate;
import com.ibm.csi.IRuntimeDelegate;
import com.ibm.csi.keys.IDocumentStoreKey;
import com.ibm.csi.runtime.types.IRuntimeDocumentStore;
import com.ibm.csi.runtime.types.IRuntimeOutline;
import com.ibm.csi.types.IParameterizedAction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the delegates of a document store by its URI.
 */
public class CSIDelegateUtil {

	private static final Map<String, Object> _properties = new ConcurrentHashMap<String, Object>();

	/**
	 * Answers the runtime delegate of the store: it opens an outline that stays open.
	 */
	public static IRuntimeDelegate getRuntimeDelegate(String uri) {
		return new IRuntimeDelegate() {
			public IRuntimeOutline openOutline(IRuntimeDocumentStore store, Object monitor) {
				return new IRuntimeOutline() {
					public boolean isClosed() {
						return false;
					}
				};
			}
		};
	}

	/**
	 * Answers the design delegate of the store.
	 */
	public static IDesignDelegate getDesignDelegate(String uri) {
		return new IDesignDelegate() {
			public IParameterizedAction getCustomAction(String actionId) {
				return new IParameterizedAction() {
				};
			}
		};
	}

	/**
	 * Answers whether the property was set.
	 */
	public static boolean hasProperty(String name) {
		return _properties.containsKey(name);
	}

	/**
	 * Answers the property, or null.
	 */
	public static Object getProperty(String name) {
		return _properties.get(name);
	}

	/**
	 * Sets a property, as the navigator does with the outline it opened.
	 */
	public static void setProperty(String name, Object value) {
		_properties.put(name, value);
	}

	/**
	 * Answers the key of the store with the given URI.
	 */
	public static IDocumentStoreKey getDocumentStoreKey(final String uri) {
		return new IRuntimeDocumentStore() {
			public String getUniqueId() {
				return uri;
			}
		};
	}
}
