package lotus.domino.taglib;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads messages from an application's resource bundle (the bundle attribute or the scoped
 * "msgbundle" name, e.g. "com.acme.Messages" for WEB-INF/classes/com/acme/Messages.properties).
 * Arguments fill the message's MessageFormat placeholders {0}, {1}, ...
 * When no bundle is named, or the bundle or the key is missing, the key is looked up in the tag
 * library's own resources, which answer "Resource Not found:" plus the key for an unknown key.
 */
public class Messages {

	public static String getString(Locale locale, String bundleName, String key) {
		return getString(locale, bundleName, key, (String[]) null);
	}

	public static String getString(Locale locale, String bundleName, String key, String arg) {
		return getString(locale, bundleName, key, new String[] {arg});
	}

	/**
	 * With args null the text is returned as it stands, without MessageFormat.
	 */
	public static String getString(Locale locale, String bundleName, String key, String[] args) {
		if (key == null)
			return "";
		String text = lookup(locale, bundleName, key);
		if (text == null)
			return (args == null) ? Resource.getString(locale, key) : Resource.getString(locale, key, (Object[]) args);
		if (args == null)
			return text;
		MessageFormat mf = new MessageFormat(text, locale != null ? locale : Locale.getDefault());
		return mf.format(args);
	}

	/**
	 * The message text, or null when there is no bundle name, no such bundle or no such key.
	 */
	private static String lookup(Locale locale, String bundleName, String key) {
		if (bundleName == null || bundleName.length() == 0)
			return null;
		if (locale == null)
			locale = Locale.getDefault();
		try {
			// The web application's class loader finds bundles in WEB-INF/classes and WEB-INF/lib.
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			if (loader == null)
				loader = Messages.class.getClassLoader();
			return ResourceBundle.getBundle(bundleName, locale, loader).getString(key);
		} catch (MissingResourceException e) {
			Dbg.println("Messages: " + e.getMessage());
			return null;
		}
	}
}
