/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package lotus.domino;

/**
 * An item of a document.
 */
public class Item {

	private Object _value;

	Item(Object value) {
		_value = value;
	}

	/**
	 * Sets a date and time value.
	 */
	public void setDateTimeValue(DateTime value) throws NotesException {
		_value = value;
	}

	/**
	 * Sets a text value.
	 */
	public void setValueString(String value) throws NotesException {
		_value = value;
	}

	/**
	 * Marks the item as shown in views; every item of the stand-in is.
	 */
	public void setSummary(boolean summary) throws NotesException {
	}

	/**
	 * Answers the item's value as text.
	 */
	public String getText() {
		return String.valueOf(_value);
	}
}
