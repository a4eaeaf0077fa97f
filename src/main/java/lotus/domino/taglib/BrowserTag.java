/*
 * Answers questions about the requesting browser's capabilities from a BrowserCapBean kept in
 * session scope. The start tag finds or creates that bean. Unless a useragent attribute was set,
 * it also takes the browser string from the request's User-Agent header. The end tag prints the
 * capability answer for the supports attribute and the property value for the value attribute. The
 * public lookup methods all read the bean's property list and the stored browser string, so they
 * depend on state set by dominoStartTag.
 */
package lotus.domino.taglib;

import java.beans.Beans;
import java.io.IOException;
import java.security.AccessControlException;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import lotus.domino.beans.BrowserCapBean;
import lotus.domino.beans.Property;

public class BrowserTag extends DominoTag
{
	/**
	 * Capability name from the supports attribute; its true or false answer is printed in the end
	 * tag.
	 */
	private String strSupports = null;
	/**
	 * Browser string used for every lookup; it comes from the useragent attribute, or else from
	 * the request header.
	 */
	private String strBrowser = null;
	private String strValue = null;

	///////////////////////////////////////////////////////////////////////////
	// attributes

	private String i_id = null;

	///////////////////////////////////////////////////////////////////////////
	// internal data
	private BrowserCapBean bBean = null;
	final String name = "Browser Information Tag";

	///////////////////////////////////////////////////////////////////////////
	// Debugging 

	protected String getDebugDesc()
	{
		DomStringBuffer buf = new DomStringBuffer();

		buf.append(getShortName());

		if (i_id != null) {
			buf.append("\n\tid=");
			buf.append(i_id);
		}

		if (strBrowser != null) {
			buf.append("\n\tBrowser=");
			buf.append(strBrowser);
		}

		if (strSupports != null) {
			buf.append("\n\tSupports =");
			buf.append(strSupports);
		}

		if (strValue != null) {
			buf.append("\n\tValue=");
			buf.append(strValue);
		}

		return buf.toString();
	}

	///////////////////////////////////////////////////////////////////////////
	// Methods for use from Java
	public String getBrowser() {
		return strBrowser;
	}

	///////////////////////////////////////////////////////////////////////////
	// Methods for use from JSP
	public int dominoStartTag() throws JspException {
		// Runs before the browser check because every later lookup reads bBean.
		getBean();

		// An explicit useragent attribute takes precedence; the header is read only when none was
		// given.
		if (strBrowser == null) {

			String ua = ((HttpServletRequest) pageContext.getRequest()).getHeader("User-Agent");
			setUseragent(ua);
		}

		// The body is included, so nested content runs inside this tag.
		return Tag.EVAL_BODY_INCLUDE;
	}

	public int dominoEndTag() throws JspException {

		JspWriter out = pageContext.getOut();

		try {
			// find the property in the properties collection
			if (bBean != null) {
				if (strSupports != null) {
					// set the Browser that comes from the request 
					bBean.setBrowser(strBrowser);

					// findValue returns a boolean, so this prints true or false for the
					// capability, after the browser string has been set on the shared bean.
					out.println(bBean.findValue(strSupports));
				}
				if (strValue != null) {
					// Prints an empty string when the property name is unknown or there is no
					// bean.
					out.println(getPropertyValue(strValue));
				}
			}
		}catch (IOException e) {
		    
			logException(e);
		}

		return Tag.EVAL_PAGE;
	}

	protected String getShortName()
	{
		return "<util:browsertag>";
	}

	public String getName()
	{
		return getShortName();
	}

	public void setSupports(String name)
	{
		strSupports = name;
	}

	public void setValue(String val)
	{
		strValue = val;
	}

	public void setUseragent(String u)
	{
		strBrowser = u;
	}

	public void setId(String val) throws DominoTagException
	{
		i_id = idValue(val, "id");
	}

	public String getDataType(String name) {
		String result = "";
		Property p = getProperty(name);
		if (p != null)
			result = p.getDataType();
		return result;
	}

	/**
	 * A name with no matching property, including when there is no bean, also yields true.
	 */
	public boolean isBoolean( String name) {
		//returns true if the datatype is Boolean
		Property p = getProperty(name);
		boolean result = false;

		if (p!= null) {
			result = p.isBoolean();
		}
		else {
			result = true;
		}
		return result;
	}

	public boolean isSupported(String name) {
		boolean result = false;
		if (bBean != null) {

			// The browser is set on the shared bean before each query, because other tags in the
			// same session call setBrowser on the same instance.
			bBean.setBrowser(strBrowser);
			result = bBean.findValue(name);
		}
		return result;
	}

	public String getPropertyValue(String name) {
		String result = "";
		Property p = getProperty(name);
		if (p != null) {

			// The value is looked up for the stored browser string, so the same property can give
			// different values for different browsers.
			result = p.getValue(strBrowser);
		}
		return result;
	}

	private Property getProperty(String name) {
		Property p = null;
		if (bBean == null)
			return null;

		// Linear scan with a case-insensitive name match; the first matching property wins, and
		// null means no match.
		for (Enumeration e = bBean.getProperties(); e.hasMoreElements();) {
			Property temp = (Property) e.nextElement();
			if (temp.getName().equalsIgnoreCase(name)) {
				p = temp;
				break;
			}
		}
		return p;
	}

	private void getBean() throws JspException {
		// see if the beans already exists in the page context
		try {
			// findAttribute searches page, request, session and application scopes in turn, so a
			// bean stored in the session by an earlier request is reused.
			bBean = (BrowserCapBean)
			pageContext.findAttribute("dominoBrowserBean");

			// if not found in the pageContext, create it
			if (bBean == null) {

				println("no bean found- attempting to create bean");

				// The bean is created through Beans.instantiate with this class's loader; if the
				// class is missing, that is logged as a missing bean jar.
				bBean = (BrowserCapBean)
				Beans.instantiate(this.getClass().getClassLoader(), "lotus.domino.beans.BrowserCapBean");

				// set the Bean into the session scope

				pageContext.setAttribute("dominoBrowserBean", bBean, PageContext.SESSION_SCOPE);

				// first initialize the bean's debug property
				bBean.setDebug(i_debug);

				// try and load the properties file from the bean
				if (bBean.initialize() == false) {

					// A false return means the bean could not load its properties file; this is
					// logged, and the bean stays in the session.
					logException("err.missing_config_file");
				}
				else
					println("bean initialization successful!");
			}
			else println("found the bean");
		}catch (IOException e) {

			logException(e);
		}
		catch (ClassNotFoundException e) {

			logException("err.missing_bean_jar");
		}

		catch (AccessControlException e) {

			// Raised when the security manager denies loading or instantiating the bean; it is
			// logged rather than propagated.
			logException("err.bean_security");
		}
	}

	protected void onTagInit()
	{
		super.onTagInit();

		strSupports = null;
		strBrowser = null;
		strValue = null;

		i_id = null;
		bBean = null;
	}
}
