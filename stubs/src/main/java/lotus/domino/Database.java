/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package lotus.domino;

/**
 * An in-memory document database.
 */
public class Database {

	/**
	 * Creates a new empty document.
	 */
	public Document createDocument() throws NotesException {
		return new Document();
	}
}
