/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.csi.types;

/**
 * A failure of a content service; its message is shown to the user.
 */
public class ServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates the exception with a message.
	 */
	public ServiceException(String message) {
		super(message);
	}

	/**
	 * Creates the exception for a cause.
	 */
	public ServiceException(Throwable cause) {
		super(cause);
	}
}
