package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

import lotus.domino.NotesException;

/**
 * The exception the tags throw. The id is one of the DominoTagErrors ids; a Notes or Java failure
 * is kept as the cause.
 */
public class DominoTagException extends JspException implements DominoTagErrors {

	public int id = UNKNOWN_ERROR;

	/**
	 * A Notes failure: id DOMINO_ERROR, the message is the Notes error text.
	 */
	public DominoTagException(NotesException e) {
		super(e.text != null ? e.text : e.toString(), e);
		id = DOMINO_ERROR;
	}

	/**
	 * Any other failure: IO_ERROR for an IOException, JAVA_ERROR otherwise.
	 */
	public DominoTagException(Exception e) {
		super(e.toString(), e);
		id = (e instanceof java.io.IOException) ? IO_ERROR : JAVA_ERROR;
	}

	public DominoTagException(int id, String message) {
		super(message);
		this.id = id;
	}

	/**
	 * The wrapped NotesException, or null when the failure did not come from Notes.
	 */
	public NotesException getNotesException() {
		Throwable cause = getCause();
		return (cause instanceof NotesException) ? (NotesException) cause : null;
	}
}
