/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package lotus.domino;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A document: named items with values.
 */
public class Document {

	private final Map<String, Item> _items = new LinkedHashMap<String, Item>();

	/**
	 * Sets the item's value, making the item if it is new.
	 */
	public Item replaceItemValue(String name, Object value) throws NotesException {
		Item item = new Item(value);
		_items.put(name, item);
		return item;
	}

	/**
	 * Answers the item with the name, or null.
	 */
	public Item getFirstItem(String name) {
		return _items.get(name);
	}
}
