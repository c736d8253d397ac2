/*
 * Stand-in for the host client's API (the host client cannot be had): only the members this
 * plug-in calls, doing plain work for the stand-in host.
 */
package lotus.domino;

/**
 * A failure of the document database.
 */
public class NotesException extends Exception {

	private static final long serialVersionUID = 1L;
}
