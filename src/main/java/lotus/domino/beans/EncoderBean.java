package lotus.domino.beans;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Decodes URL-encoded text (%XX escapes and '+') in a given character set, for pages whose
 * parameters were sent in another character set than the request was read with.
 */
public class EncoderBean implements Serializable {

	static final String DEFAULT_CHARSET = "UTF-8";

	private boolean i_debug = false;
	private String i_queryString = null;

	public EncoderBean() {
	}

	public void setDebug(boolean debug) {
		i_debug = debug;
	}

	/**
	 * The raw query string of the current request.
	 */
	public void setQueryString(String queryString) {
		i_queryString = queryString;
	}

	/**
	 * Nothing to load: true.
	 */
	public boolean initialize() {
		return true;
	}

	/**
	 * The text decoded in the character set (UTF-8 when null). Text that does not decode is
	 * returned as it is.
	 */
	public String decode(String value, String charset) {
		if (value == null)
			return null;
		try {
			return URLDecoder.decode(value, charset == null ? DEFAULT_CHARSET : charset);
		} catch (UnsupportedEncodingException e) {
			debug("EncoderBean: unknown character set " + charset);
		} catch (IllegalArgumentException e) {
			debug("EncoderBean: cannot decode " + value);
		}
		return value;
	}

	private void debug(String line) {
		if (i_debug)
			System.out.println(line);
	}
}
