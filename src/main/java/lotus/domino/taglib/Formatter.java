package lotus.domino.taglib;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import lotus.domino.DateTime;
import lotus.domino.NotesException;

/**
 * Formats item values for the page, as the format attribute asks. The attribute is a list of
 * words separated by blanks; the keywords are matched in any case:
 * <ul>
 * <li>FULL, LONG, MEDIUM, SHORT: the style of dates and times (default MEDIUM, SHORT with EDIT).
 * <li>DATE, TIME: show only the date or only the time of a date/time (both when neither or both
 * are given).
 * <li>NUMBER: also format text values that are numbers as numbers.
 * <li>SEPARATOR=x: put x between the values of a list (x may be a separator name: comma,
 * semicolon, colon, blank, newline). se='x' does the same, with JavaScript escapes (\' \n ...)
 * and blanks allowed in x. The default separator is ", ".
 * <li>&lt;LI&gt;: start each value of a list with &lt;LI&gt; (no separator unless one is given).
 * <li>EDIT: the value goes into an edit control: dates default to the SHORT style, numbers keep
 * all their digits and have no grouping, and the text is not HTML-escaped (the control does it).
 * <li>RAW: the values are not HTML-escaped (they already are HTML).
 * <li>Any other words form a mask: a SimpleDateFormat pattern for dates ("dd.MM.yyyy HH:mm"),
 * a DecimalFormat pattern for numbers ("#,##0.00"; 9 stands for a digit, as in "9,999.99").
 * </ul>
 * Unless RAW or EDIT is given, each value is HTML-escaped.
 */
public class Formatter {

	static final String DEFAULT_SEPARATOR = ", ";

	private int i_style = -1;
	private boolean i_date = false;
	private boolean i_time = false;
	private boolean i_number = false;
	private boolean i_list = false;
	private boolean i_edit = false;
	private boolean i_raw = false;
	private String i_separator = null;
	private String i_mask = null;

	/**
	 * The default formatter, as for no format attribute.
	 */
	Formatter() {
	}

	/**
	 * A formatter for the format attribute; null gives the default formatter.
	 * @throws DominoTagException INVALID_FORMAT when the format cannot be read
	 */
	public static Formatter getFormatter(String format) throws DominoTagException {
		Formatter formatter = new Formatter();
		if (format != null && !formatter.parse(format)) {
			throw new DominoTagException(Resource.mapKeyToExceptionId("err.invalid_format"),
				Resource.getString(null, "err.invalid_format", format));
		}
		return formatter;
	}

	/**
	 * Reads the format; false when it is not a valid one.
	 */
	private boolean parse(String format) {
		DomStringBuffer mask = new DomStringBuffer();
		int n = format.length();
		int i = 0;
		while (i < n) {
			if (Character.isWhitespace(format.charAt(i))) {
				i++;
				continue;
			}
			if (format.regionMatches(true, i, "se='", 0, 4)) {
				DomStringBuffer sep = new DomStringBuffer();
				for (i += 4; i < n && format.charAt(i) != '\''; i++) {
					char c = format.charAt(i);
					if (c == '\\' && i + 1 < n) {
						c = format.charAt(++i);
						if (c == 'n')
							c = '\n';
						else if (c == 'r')
							c = '\r';
						else if (c == 't')
							c = '\t';
					}
					sep.append(c);
				}
				if (i >= n)
					return false;	// no closing quote
				i++;
				i_separator = sep.toString();
				continue;
			}

			int end = i;
			while (end < n && !Character.isWhitespace(format.charAt(end)))
				end++;
			String word = format.substring(i, end);
			i = end;

			String key = word.toUpperCase();
			if (key.startsWith("SEPARATOR=")) {
				String value = word.substring(10);
				String sep = Util.separatorValue(value);
				i_separator = (sep != null) ? sep : value;
			}
			else if (key.equals("FULL"))
				i_style = DateFormat.FULL;
			else if (key.equals("LONG"))
				i_style = DateFormat.LONG;
			else if (key.equals("MEDIUM"))
				i_style = DateFormat.MEDIUM;
			else if (key.equals("SHORT"))
				i_style = DateFormat.SHORT;
			else if (key.equals("DATE"))
				i_date = true;
			else if (key.equals("TIME"))
				i_time = true;
			else if (key.equals("NUMBER"))
				i_number = true;
			else if (key.equals("<LI>"))
				i_list = true;
			else if (key.equals("EDIT"))
				i_edit = true;
			else if (key.equals("RAW"))
				i_raw = true;
			else {
				if (mask.length() > 0)
					mask.append(' ');
				mask.append(word);
			}
		}

		if (mask.length() > 0) {
			i_mask = mask.toString();
			// the mask has to be a date pattern or a number pattern
			if (!isNumberMask(i_mask)) {
				try {
					new SimpleDateFormat(i_mask);
				} catch (IllegalArgumentException e) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * A number mask has digit places (0, # or 9) and is a valid DecimalFormat pattern.
	 */
	private static boolean isNumberMask(String mask) {
		String pattern = mask.replace('9', '#');
		if (pattern.indexOf('0') == -1 && pattern.indexOf('#') == -1)
			return false;
		try {
			new DecimalFormat(pattern);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * Formats the values of an item or a formula result as a list. Null gives "".
	 */
	public String format(Vector values, Locale locale, TimeZone tz) {
		if (values == null)
			return "";
		String separator = i_separator;
		if (separator == null)
			separator = i_list ? "" : DEFAULT_SEPARATOR;
		DomStringBuffer buf = new DomStringBuffer();
		for (int k = 0; k < values.size(); k++) {
			if (k > 0)
				buf.append(separator);
			if (i_list)
				buf.append("<LI>");
			buf.append(formatValue(values.elementAt(k), locale, tz));
		}
		return buf.toString();
	}

	public String format(DateTime value, Locale locale, TimeZone tz) {
		return formatValue(value, locale, tz);
	}

	/**
	 * Formats a list (Vector), a date (DateTime or java.util.Date), a number or text.
	 */
	public String doObjectFormat(Object value, Locale locale, TimeZone tz) {
		if (value instanceof Vector)
			return format((Vector) value, locale, tz);
		return formatValue(value, locale, tz);
	}

	private String formatValue(Object value, Locale locale, TimeZone tz) {
		if (locale == null)
			locale = Locale.getDefault();
		if (tz == null)
			tz = TimeZone.getDefault();

		String text;
		if (value == null)
			text = "";
		else if (value instanceof DateTime) {
			try {
				DateTime dt = (DateTime) value;
				text = formatDate(dt.toJavaDate(), dt.getTimeOnly().length() == 0, locale, tz);
			} catch (NotesException e) {
				Dbg.dump(e);
				text = value.toString();
			}
		}
		else if (value instanceof Date)
			text = formatDate((Date) value, value instanceof java.sql.Date, locale, tz);
		else if (value instanceof Number)
			text = formatNumber((Number) value, locale);
		else {
			text = value.toString();
			if (i_number) {
				try {
					text = formatNumber(Double.valueOf(text.trim()), locale);
				} catch (NumberFormatException e) {
					// not a number: left as it is
				}
			}
		}
		return (i_raw || i_edit) ? text : HTML.escapeBody(text);
	}

	/** A date-only value shows no time unless the format asks for the time alone. */
	private String formatDate(Date date, boolean dateOnly, Locale locale, TimeZone tz) {
		DateFormat df = null;
		if (i_mask != null && !isNumberMask(i_mask)) {
			df = new SimpleDateFormat(i_mask, locale);
		}
		else {
			int style = (i_style != -1) ? i_style : (i_edit ? DateFormat.SHORT : DateFormat.MEDIUM);
			if ((i_date || dateOnly) && !i_time)
				df = DateFormat.getDateInstance(style, locale);
			else if (i_time && !i_date)
				df = DateFormat.getTimeInstance(style, locale);
			else
				df = DateFormat.getDateTimeInstance(style, style, locale);
		}
		df.setTimeZone(tz);
		return df.format(date);
	}

	private String formatNumber(Number number, Locale locale) {
		NumberFormat nf;
		if (i_mask != null && isNumberMask(i_mask)) {
			nf = new DecimalFormat(i_mask.replace('9', '#'), new DecimalFormatSymbols(locale));
		}
		else {
			nf = NumberFormat.getInstance(locale);
			if (i_edit) {
				nf.setGroupingUsed(false);
				nf.setMaximumFractionDigits(15);
			}
		}
		return nf.format(number);
	}
}
