/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.content.operations.registry.api;

import com.ibm.content.operations.eclipse.api.OpenAction;

import java.net.URI;

/**
 * The content operations registry: answers the action handler for a resource and an operation.
 */
public class COR {

	private static final ContentIntrospector _introspector = new ContentIntrospector();

	/**
	 * Answers the content introspector.
	 */
	public static ContentIntrospector getContentIntrospector() {
		return _introspector;
	}

	/**
	 * Finds the handlers of resources.
	 */
	public static class ContentIntrospector {

		/**
		 * Answers the handler of the given operation on the resource.
		 */
		public ActionHandler getActionHandler(URI uri, String operation, Object context, Object monitor) {
			return new ActionHandler();
		}
	}

	/**
	 * Hands out the action that carries out an operation.
	 */
	public static class ActionHandler {

		/**
		 * Answers the action for the resource; the stand-in host opens everything with one
		 * {@link OpenAction}.
		 */
		public Object getAction(URI uri, Object context) {
			return new OpenAction();
		}
	}
}
