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
 * ContainerAdapter
 * 
 * <p>
 * 
 * The ContainerAdapter is a class that isolates all JSP implementation specific
 * code and encapsulates it. If the underlying implementation of the
 * PageContext, MultiPartRequest .... object, etc... changes, there is only one
 * place to change it. The goal is to keep the tag library code totally
 * implementation agnostic to make it easy to switch parts on the fly.
 * 
 */
public abstract class ContainerAdapter {

	/**
	 * Encode Namespace
	 * 
	 * Given the namespace and pageContext construct specific navigation link
	 * 
	 * @param context
	 *            a pageContext for implementation specific calls.
	 * @param namespace
	 *            the namespace to move to
	 * @return the URI of the navigation link. Null if it cannot be built
	 */
	public abstract String encodeNS(String namespace, PageContext context);

	/**
	 * Create URI
	 * 
	 * Build a HREF for a specific action
	 * 
	 * @param context
	 *            a pageContext for implementation specific calls.
	 * @param action
	 *            . the action to navigate to
	 * @return the URI or null
	 */
	public abstract String createURI(String action, PageContext context);

	/**
	 * Create URI
	 * 
	 * Build a HREF for a specific action
	 * 
	 * @param context
	 *            a pageContext for implementation specific calls.
	 * @param action
	 *            . the action to navigate to
	 * @param params
	 *            ..the parameters to pass along
	 * @return the URI or null
	 */
	public abstract String createURI(String action, PageContext context,
			Param params);

	/**
	 * Encodes an action name.
	 * <p>
	 * This action provides a mechanism for the end user to build an action
	 * which is capable of executing in any implementation.
	 * 
	 * <p>
	 * 
	 * 
	 * @param context
	 *            the context
	 * @param oldAction
	 *            the old style of actions we need to translate to the new style
	 * @return The encoded action
	 */
	public abstract String encodeAction(String oldAction, PageContext context);

	/**
	 * Decodes an action name.
	 * <p>
	 * This action provides a mechanism for the end user to decode an action to
	 * retrieve the old value.
	 * 
	 * <p>
	 * 
	 * 
	 * @param context
	 *            the context
	 * @param action
	 *            the encoded action to translate back
	 * @return The decoded action
	 */
	public abstract String decodeAction(String action, PageContext context);

	/**
	 * Encode URL to handle SESSION rewriting and connection handling
	 * 
	 * @param URL
	 *            the URL to be rewritten
	 * @param context
	 *            a pageContext for implementation specific calls.
	 * 
	 * @return the URL string ready to send out
	 */
	public abstract String encodeURL(String URL, PageContext context);

	/**
	 * Returns the <code>ServletInputStream</code>.
	 * 
	 * @param request
	 *            the request object
	 * @return the <code>ServletInputStream</code>.
	 * @exception java.io.IOException
	 *                if an exception occurs reading the part.
	 */
	public ServletInputStream getInputStream(HttpServletRequest request)
			throws IOException {
		// The base adapter returns null here. A container that must wrap the request input stream
		// overrides this method. ContainerAdapterAccess passes this result through unchanged, so
		// callers of the default adapter receive null.
		return null;
	}

	/**
	 * Returns the <code>BufferedReader</code>.
	 * 
	 * @param request
	 * @return the <code>BufferedReader</code>.
	 * @exception java.io.IOException
	 *                if an exception occurs reading the part.
	 */
	public BufferedReader getReader(HttpServletRequest request)
			throws IOException {
		// The base adapter returns null. Callers going through ContainerAdapterAccess get this
		// value unchanged, because only the string-returning methods there are checked for length.
		return null;
	}

	/**
	 * Returns the <code>OutputStream</code>.
	 * 
	 * @param response
	 * @return the <code>OutputStream</code>.
	 * @exception java.io.IOException
	 *                if an exception occurs reading the part.
	 */
	public ServletOutputStream getOutputStream(HttpServletResponse response)
			throws IOException {
		// The base adapter returns null. A container-specific adapter overrides this to supply the
		// response output stream. The null reaches callers unchanged.
		return null;
	}

	/**
	 * Returns the <code>PrintWriter</code>.
	 * 
	 * @param response
	 * @return the <code>PrintWriter</code>.
	 * @exception java.io.IOException
	 *                if an exception occurs reading the part.
	 */
	public PrintWriter getWriter(HttpServletResponse response)
			throws IOException {
		// The base adapter returns null. Unlike the URL and action methods, there is no abstract
		// contract here, so a subclass that does not override this still compiles and yields null.
		return null;
	}
}
