/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package lotus.domino;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A date, a time or both, written in the given pattern.
 */
public class DateTime {

	private final String _text;

	/**
	 * Creates the value of the date, written in the pattern.
	 */
	public DateTime(Date date, String pattern) {
		_text = new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Answers the value as written.
	 */
	public String toString() {
		return _text;
	}
}
