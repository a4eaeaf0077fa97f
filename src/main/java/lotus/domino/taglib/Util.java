package lotus.domino.taglib;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import lotus.domino.ACL;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.MIMEEntity;
import lotus.domino.Name;
import lotus.domino.NotesException;
import lotus.domino.RichTextItem;
import lotus.domino.Session;

/**
 * Static helpers shared by the tags: value parsing with locale and time zone, Domino item types,
 * item formatting, identifier checks and browser tests.
 */
public class Util {

	/**
	 * What mapToDominoType answers for a name it does not know (Domino's "unavailable" item type).
	 */
	static final int UNKNOWN_TYPE = 512;

	/** Datatype attribute names and their Domino item types. */
	private static IdLookupTable s_typeTable = new IdLookupTable();

	static {
		s_typeTable.add("text", Item.TEXT);
		s_typeTable.add("number", Item.NUMBERS);
		s_typeTable.add("date", Item.DATETIMES);
		s_typeTable.add("time", Item.DATETIMES);
		s_typeTable.add("datetime", Item.DATETIMES);
		s_typeTable.add("richtext", Item.RICHTEXT);
		s_typeTable.add("names", Item.NAMES);
		s_typeTable.add("readers", Item.READERS);
		s_typeTable.add("authors", Item.AUTHORS);
	}

	/** Patterns tried after the locale's own date and time styles. */
	private static final String[] ISO_PATTERNS = {
		"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"
	};

	private static final int[] STYLES = {
		DateFormat.SHORT, DateFormat.MEDIUM, DateFormat.LONG, DateFormat.FULL
	};

	// ************************************************************************
	// Identifiers

	/**
	 * True for a non-empty Java identifier (used for page-scope variable names).
	 */
	public static boolean isValidJavaIdentifier(String id) {
		if (id == null || id.length() == 0 || !Character.isJavaIdentifierStart(id.charAt(0)))
			return false;
		for (int k = 1; k < id.length(); k++) {
			if (!Character.isJavaIdentifierPart(id.charAt(k)))
				return false;
		}
		return true;
	}

	/**
	 * True for a name that can be used in the generated JavaScript: letters, '_' and '$', digits
	 * after the first character. Netscape 4 takes ASCII letters and digits only.
	 */
	public static boolean isValidJavaScriptIdentifier(String id, HttpServletRequest request) {
		if (id == null || id.length() == 0)
			return false;
		boolean asciiOnly = isNetscape(request);
		for (int k = 0; k < id.length(); k++) {
			char c = id.charAt(k);
			boolean letter = Character.isLetter(c) && (!asciiOnly || c < 128);
			boolean digit = Character.isDigit(c) && (!asciiOnly || c < 128);
			if (!(letter || c == '_' || c == '$' || (k > 0 && digit)))
				return false;
		}
		return true;
	}

	// ************************************************************************
	// Simple values

	/**
	 * "true", "yes", "on" and "1" (any case) are true; anything else, null included, is false.
	 */
	public static boolean boolValue(String value) {
		return value != null
			&& (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes")
				|| value.equalsIgnoreCase("on") || value.equals("1"));
	}

	/**
	 * The number in the text ("2" or "2.0"), or 0 when it is not a number.
	 */
	public static double doubleValue(String value) {
		try {
			return Double.parseDouble(value.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * Maps a separator name (blank or space, comma, semicolon, colon, newline; any case) or one of
	 * those characters itself to the separator. Null for anything else.
	 */
	public static String separatorValue(String value) {
		if (value == null)
			return null;
		if (value.equalsIgnoreCase("blank") || value.equalsIgnoreCase("space"))
			return " ";
		if (value.equalsIgnoreCase("comma"))
			return ",";
		if (value.equalsIgnoreCase("semicolon"))
			return ";";
		if (value.equalsIgnoreCase("colon"))
			return ":";
		if (value.equalsIgnoreCase("newline"))
			return "\n";
		if (value.length() == 1 && " ,;:\n".indexOf(value.charAt(0)) != -1)
			return value;
		return null;
	}

	/**
	 * The locale named like "en", "en_US" or "en-US". With no name, the locale of the request
	 * (the browser's Accept-Language), else the server's.
	 */
	public static Locale mapLocale(String name, PageContext pageContext) {
		if (name == null || name.trim().length() == 0) {
			ServletRequest request = (pageContext == null) ? null : pageContext.getRequest();
			return (request == null) ? Locale.getDefault() : request.getLocale();
		}
		StringTokenizer tok = new StringTokenizer(name.trim(), "_-");
		String language = tok.nextToken();
		String country = tok.hasMoreTokens() ? tok.nextToken() : "";
		String variant = tok.hasMoreTokens() ? tok.nextToken() : "";
		return new Locale(language, country, variant);
	}

	/**
	 * Parses a number written for the locale ("1,234.5" in en, "1.234,5" in de). The whole text
	 * must be the number. Null when it is not one.
	 */
	public static Number numberValue(String value, Locale locale) {
		if (value == null || value.trim().length() == 0)
			return null;
		String s = value.trim();
		NumberFormat nf = NumberFormat.getInstance(locale == null ? Locale.getDefault() : locale);
		ParsePosition pos = new ParsePosition(0);
		Number n = nf.parse(s, pos);
		if (n == null || pos.getIndex() != s.length())
			return null;
		return new Double(n.doubleValue());
	}

	/**
	 * Parses a date, a time or both as written for the locale (any of its short to full styles,
	 * or yyyy-MM-dd[ HH:mm[:ss]]) in the time zone, and makes a Domino DateTime of it. Text none of
	 * these take goes to Domino's own parser. Null when the text is not a date.
	 */
	public static DateTime datetimeValue(Session session, String value, Locale locale, TimeZone tz)
		throws NotesException
	{
		if (value == null || value.trim().length() == 0)
			return null;
		String s = value.trim();
		if (locale == null)
			locale = Locale.getDefault();
		if (tz == null)
			tz = TimeZone.getDefault();

		Vector formats = new Vector();
		for (int d = 0; d < STYLES.length; d++) {
			for (int t = 0; t < STYLES.length; t++)
				formats.add(DateFormat.getDateTimeInstance(STYLES[d], STYLES[t], locale));
		}
		for (int k = 0; k < STYLES.length; k++) {
			formats.add(DateFormat.getDateInstance(STYLES[k], locale));
			formats.add(DateFormat.getTimeInstance(STYLES[k], locale));
		}
		for (int k = 0; k < ISO_PATTERNS.length; k++)
			formats.add(new SimpleDateFormat(ISO_PATTERNS[k], locale));

		for (int k = 0; k < formats.size(); k++) {
			DateFormat df = (DateFormat) formats.elementAt(k);
			df.setLenient(false);
			df.setTimeZone(tz);
			ParsePosition pos = new ParsePosition(0);
			Date date = df.parse(s, pos);
			if (date != null && pos.getIndex() == s.length())
				return session.createDateTime(date);
		}

		try {
			return session.createDateTime(s);
		} catch (NotesException e) {
			// 4468: not a date
			if (e.id == 4468)
				return null;
			throw e;
		}
	}

	// ************************************************************************
	// Domino item types

	/**
	 * The Domino item type for a datatype attribute (text, number, date, time, datetime,
	 * richtext, names, readers, authors; any case), or 512 for an unknown name.
	 */
	public static int mapToDominoType(String name) {
		return (name == null) ? UNKNOWN_TYPE : s_typeTable.lookup(name.trim(), UNKNOWN_TYPE);
	}

	/**
	 * The accepted datatype names, for error messages.
	 */
	public static String getDominoTypeList() {
		return s_typeTable.getLookupList();
	}

	public static String dominoTypeName(int type) {
		switch (type) {
			case Item.TEXT: return "text";
			case Item.NUMBERS: return "number";
			case Item.DATETIMES: return "datetime";
			case Item.RICHTEXT: return "richtext";
			case Item.NAMES: return "names";
			case Item.READERS: return "readers";
			case Item.AUTHORS: return "authors";
			default: return "unknown (" + type + ")";
		}
	}

	// ************************************************************************
	// Formatting

	/**
	 * The formatter used when a tag has no format, for values that need one (dates, numbers and
	 * lists). Null for text, which is only HTML-escaped.
	 */
	public static Formatter getDefaultFormatter(Object value) {
		if (value instanceof DateTime || value instanceof Date || value instanceof Number
				|| value instanceof Vector)
			return new Formatter();
		return null;
	}

	/**
	 * The item's value as HTML: rich text stored as HTML (MIME) as it is, other rich text as its
	 * escaped plain text, other items through the formatter (the default one when null). "" when
	 * the document has no such item.
	 */
	public static String getFormattedItemData(SessionData sessionData, Document doc, String itemName,
		Formatter formatter, Locale locale, TimeZone tz)
	{
		try {
			Item item = doc.getFirstItem(itemName);
			if (item == null)
				return "";
			int type = item.getType();
			if (type != Item.TEXT && type != Item.NUMBERS && type != Item.DATETIMES
					&& type != Item.NAMES && type != Item.READERS && type != Item.AUTHORS) {
				if (sessionData != null && sessionData.getSupportsRemoteRichText()) {
					String html = extractHTMLFromItem(sessionData, doc, itemName);
					if (html != null)
						return html;
				}
				if (item instanceof RichTextItem)
					return HTML.escapeBody(((RichTextItem) item).getFormattedText(false, Integer.MAX_VALUE, Integer.MAX_VALUE));
			}
			if (formatter == null)
				formatter = new Formatter();
			return formatter.format(item.getValues(), locale, tz);
		} catch (NotesException e) {
			Dbg.dump(e);
			return "";
		}
	}

	/**
	 * The HTML of an item stored as MIME (as the rich text tag saves it), or null when the item
	 * is not MIME. A server without MIME stream support is remembered on the session data.
	 */
	public static String extractHTMLFromItem(SessionData sessionData, Document doc, String itemName) {
		try {
			MIMEEntity mime = doc.getMIMEEntity(itemName);
			if (mime != null)
				return mime.getContentAsText();
		} catch (NotesException e) {
			// 4482: no stream support
			if (e.id == 4482)
				sessionData.setSupportsRemoteRichText(false);
			else
				Dbg.dump(e);
		}
		return null;
	}

	// ************************************************************************
	// Users

	/**
	 * True when the user may change the document: Editor access or more to its database, or
	 * Author access and a name among the document's authors.
	 */
	public static boolean hasAuthorAccess(Session session, Document doc) {
		try {
			if (doc.getParentDatabase().getCurrentAccessLevel() >= ACL.LEVEL_EDITOR)
				return true;
			String formula = "@IsMember(@UpperCase(@Name([Abbreviate];\""
				+ session.getUserName() + "\")); @UpperCase(@Author))";
			Vector results = session.evaluate(formula, doc);
			return results.size() > 0 && ((Number) results.elementAt(0)).intValue() == 1;
		} catch (NotesException e) {
			Dbg.dump(e);
			return false;
		}
	}

	/**
	 * The session's user as a Name, or null when there is no session.
	 */
	public static Name getUser(Session session) {
		if (session == null)
			return null;
		try {
			return session.createName(session.getUserName());
		} catch (NotesException e) {
			Dbg.dump(e);
			return null;
		}
	}

	// ************************************************************************
	// Browsers

	public static boolean isIE5(HttpServletRequest request) {
		return new BrowserInfo(request.getHeader("User-Agent")).isIE5();
	}

	public static boolean isNetscape(HttpServletRequest request) {
		return new BrowserInfo(request.getHeader("User-Agent")).isNetscape();
	}

	/**
	 * What the User-Agent header tells about the browser.
	 */
	public static class BrowserInfo {

		private boolean i_ie5 = false;
		private boolean i_netscape = false;

		public BrowserInfo(String userAgent) {
			if (userAgent == null)
				return;
			// Internet Explorer 5 or later ("MSIE 5.5;"); Opera also claims MSIE
			int k = userAgent.indexOf("MSIE ");
			if (k != -1 && userAgent.indexOf("Opera") == -1) {
				int end = k + 5;
				while (end < userAgent.length() && Character.isDigit(userAgent.charAt(end)))
					end++;
				try {
					i_ie5 = Integer.parseInt(userAgent.substring(k + 5, end)) >= 5;
				} catch (NumberFormatException e) {
					i_ie5 = false;
				}
			}
			// Netscape Navigator: "Netscape" (6 and later), or Mozilla/4 not "compatible"
			i_netscape = userAgent.indexOf("Netscape") != -1
				|| (userAgent.startsWith("Mozilla/4") && userAgent.indexOf("compatible") == -1);
		}

		public boolean isIE5() {
			return i_ie5;
		}

		public boolean isNetscape() {
			return i_netscape;
		}
	}
}
