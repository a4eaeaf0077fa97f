package lotus.domino.taglib;

import java.util.Locale;
import java.util.TimeZone;

import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;

/**
 * A document context whose items can be written (a document being edited in a form).
 */
public interface UpdateableDocumentContext extends DocumentContext {

	public Document getDocument();

	/**
	 * Converts the text to a value of the Domino item type, a Vector when a delimiter is given;
	 * null when it does not convert.
	 */
	public Object convertToValue(String value, int type, String delimiter, Locale locale, TimeZone zone)
		throws NotesException;

	public Item updateItem(String name, int type, Object value) throws NotesException;
}
