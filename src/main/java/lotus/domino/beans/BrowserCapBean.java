package lotus.domino.beans;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * Tells what a browser can do, from the table in browsercap.properties beside this class:
 * <pre>
 * capability.frames=Boolean                  a capability and its data type
 * browsers=ie6,firefox,...,default           the browsers, in the order they are tried
 * browser.ie6.match=MSIE 6                   text the User-Agent contains (empty matches any)
 * browser.ie6.frames=true                    the browser's value of a capability
 * </pre>
 * The first browser whose match text occurs in the User-Agent gives the values.
 */
public class BrowserCapBean implements Serializable {

	static final String TABLE = "browsercap.properties";

	private boolean i_debug = false;
	private String i_browser = null;
	/** capability name (lower case) to Property, sorted by name */
	private TreeMap i_properties = new TreeMap();

	public BrowserCapBean() {
	}

	public void setDebug(boolean debug) {
		i_debug = debug;
	}

	/**
	 * The User-Agent of the browser that findValue answers for.
	 */
	public void setBrowser(String userAgent) {
		i_browser = userAgent;
	}

	/**
	 * Loads the capability table. False when it is missing or cannot be read.
	 */
	public boolean initialize() {
		InputStream in = BrowserCapBean.class.getResourceAsStream(TABLE);
		if (in == null) {
			debug("BrowserCapBean: " + TABLE + " not found");
			return false;
		}
		Properties table = new Properties();
		try {
			try {
				table.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			debug("BrowserCapBean: " + e);
			return false;
		}

		i_properties.clear();
		for (Enumeration e = table.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.startsWith("capability.")) {
				String name = key.substring(11);
				i_properties.put(name.toLowerCase(), new Property(name, table.getProperty(key).trim()));
			}
		}
		StringTokenizer browsers = new StringTokenizer(table.getProperty("browsers", ""), ", ");
		while (browsers.hasMoreTokens()) {
			String prefix = "browser." + browsers.nextToken() + ".";
			String match = table.getProperty(prefix + "match", "");
			for (java.util.Iterator it = i_properties.values().iterator(); it.hasNext();) {
				Property p = (Property) it.next();
				p.addValue(match, table.getProperty(prefix + p.getName(), "").trim());
			}
		}
		debug("BrowserCapBean: " + i_properties.size() + " capabilities loaded");
		return true;
	}

	/**
	 * True when the browser set by setBrowser has the capability with the value true. False for
	 * an unknown capability.
	 */
	public boolean findValue(String name) {
		Property p = (name == null) ? null : (Property) i_properties.get(name.toLowerCase());
		return p != null && "true".equalsIgnoreCase(p.getValue(i_browser));
	}

	/**
	 * The capabilities, as Property objects sorted by name.
	 */
	public Enumeration getProperties() {
		return java.util.Collections.enumeration(i_properties.values());
	}

	private void debug(String line) {
		if (i_debug)
			System.out.println(line);
	}
}
