package lotus.domino.taglib;

import java.util.Locale;
import java.util.TimeZone;

import lotus.domino.Document;

/**
 * The current document as seen by the tags that read it.
 */
public interface DocumentContext {

	public DbData getDbData();

	public Document getDocument();

	/**
	 * The item's value formatted as text, or null when the item is not there.
	 */
	public String getItemData(String name, Formatter formatter, Locale locale, TimeZone timezone);

	public String getNoteID();

	public String getUNID();

	public boolean hasItem(String name);
}
