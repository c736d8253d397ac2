/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package com.ibm.csi.types;

/**
 * The position of a document in a listing.
 */
public class CollectionPosition {

	private final String _position;

	/**
	 * Creates the position.
	 */
	public CollectionPosition(String position) {
		_position = position;
	}

	/**
	 * Answers the position.
	 */
	public String toString() {
		return _position;
	}
}
