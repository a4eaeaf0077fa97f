package lotus.domino.taglib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

/**
 * ContainerAdapterAccess
 * 
 * <p>
 * 
 * The ContainerAdapterAccess is a class that provides static access to the
 * ContainerAdapter. In doing so, it keeps the tag library source free from extra
 * usage in __instance__ code, making it even easier to migrate.
 * 
 */
public class ContainerAdapterAccess 
{

	/** the static instance of the container adapter */
	private static ContainerAdapter instance = null;

	/**
	 * Private - returns the adapter, creating the default one if none is set
	 */
	private static ContainerAdapter getInstance() {
		// The default adapter is created on first use. After setInstance(null), the next call
		// creates a fresh default adapter again.
		if (instance == null) {
			// the default adapter is used if none is set
			instance = new DefaultContainerAdapter();
		}
		return instance;
	}

	/*
	 * Static access to the code follows!
	 *  
	 */

	/**
	 * Returns the string if it is non-empty, otherwise null.
	 */
	private static String checkForValidLen(String obj) {
		// Empty results are folded into null, so callers only need to test for null. For example,
		// "" becomes null and "a" stays "a".
		if (obj != null && obj.length() > 0) {
			return obj;
		} else {
			return null;
		}
	}

	/** set the container adapter */
	public static void setInstance(ContainerAdapter theInstance) {
		// This replaces the adapter for every later static call, including one that was already
		// created lazily.
		instance = theInstance;
	}

	/** Encode Namespace */
	public static String encodeNS(String namespace, PageContext context) {
		return checkForValidLen(getInstance().encodeNS(namespace, context));
	}

	/**
	 * Create URI
	 */
	public static String createURI(String action, PageContext context) {
		return checkForValidLen(getInstance().createURI(action, context));
	}

	/**
	 * Create URI
	 */
	public static String createURI(String action, PageContext context,
			Param params) {
		return checkForValidLen(getInstance().createURI(action, context, params));
	}

	/**
	 * encode action
	 */
	public static String encodeAction(String oldAction, PageContext context) {
		return checkForValidLen(getInstance().encodeAction(oldAction, context));
	}

	/**
	 * Decodes an action name.
	 */
	public static String decodeAction(String action, PageContext context) {
		return checkForValidLen(getInstance().decodeAction(action, context));
	}

	/**
	 * Encode URL to handle SESSION rewriting and connection handling
	 */
	public static String encodeURL(String URL, PageContext context) {
		return checkForValidLen(getInstance().encodeURL(URL, context));
	}

	/**
	 * Returns the <code>ServletInputStream</code>.
	 */
	public static ServletInputStream getInputStream(HttpServletRequest request)
			throws IOException {
		// The stream and writer methods return the adapter's result without the empty-to-null
		// check used for the string methods.
		return getInstance().getInputStream(request);
	}

	/**
	 * Returns the <code>BufferedReader</code>.
	 */
	public static BufferedReader getReader(HttpServletRequest request)
			throws IOException {
		return getInstance().getReader(request);
	}

	/**
	 * Returns the <code>OutputStream</code>.
	 */
	public static ServletOutputStream getOutputStream(HttpServletResponse response)
			throws IOException {
		return getInstance().getOutputStream(response);
	}

	/**
	 * Returns the <code>PrintWriter</code>.
	 */
	public static PrintWriter getWriter(HttpServletResponse response)
			throws IOException {
		return getInstance().getWriter(response);
	}
}
