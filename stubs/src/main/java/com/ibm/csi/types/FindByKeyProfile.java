/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.csi.types;

/**
 * A listing of the documents between two key values, here the first and last date of a range.
 */
public class FindByKeyProfile extends BaseDocumentListingProfile {

	private final Object _findValue;
	private final Object _findUntilValue;

	/**
	 * Creates the profile for the keys from findValue to findUntilValue.
	 */
	public FindByKeyProfile(Object findValue, Object findUntilValue) {
		_findValue = findValue;
		_findUntilValue = findUntilValue;
	}

	/**
	 * Answers the first key.
	 */
	public Object getFindValue() {
		return _findValue;
	}

	/**
	 * Answers the last key.
	 */
	public Object getFindUntilValue() {
		return _findUntilValue;
	}
}
