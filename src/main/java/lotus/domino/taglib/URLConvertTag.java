/*
 * JSP tag that decodes a URL-encoded value into a target charset through an encoder bean, or hands
 * that bean to the page. The start tag finds the bean under dominoEncoderBean in any scope. If
 * there is none, it instantiates and initializes one and stores it in session scope, so later tags
 * in the session reuse it. The end tag then either stores the bean, primed with the request's
 * query string, as a page attribute named by id, or decodes value and prints it HTML-escaped.
 * onTagInit clears all per-use state so a reused tag instance starts fresh.
 */
package lotus.domino.taglib;

import java.beans.Beans;
import java.io.IOException;
import java.security.AccessControlException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import lotus.domino.beans.EncoderBean;

public class URLConvertTag extends DominoTag
{
	final String name = "URL Converter Tag";

	protected String getShortName()
	{
		return "<util:converttag>";
	}

	public void setValue(String value)
	{
		i_strValue = value;
	}

	public void setCharset(String charset)
	{
		i_strCharsetTo = charset;
	}

	public void setId(String s)
		throws DominoTagException
	{
		i_id = idValue(s, "id");
	}

	public String getName()
	{
		return getShortName();
	}

	public int dominoStartTag()
		throws JspException
	{
		getBean();
		return EVAL_BODY_INCLUDE;
	}

	protected String getDebugDesc()
	{
		DomStringBuffer buffer = new DomStringBuffer();
		buffer.append(getShortName());
		if (i_id != null)
		{
			buffer.append("\n\tid=");
			buffer.append(i_id);
		}
		if (i_strCharsetTo != null)
		{
			buffer.append("\n\tTo Character Set=");
			buffer.append(i_strCharsetTo);
		}
		if (i_strValue != null)
		{
			buffer.append("\n\tValue=");
			buffer.append(i_strValue);
		}
		return buffer.toString();
	}

	private void getBean()
		throws JspException
	{
		try
		{
			// findAttribute searches the page, request, session and application scopes in turn.
			bBean = (EncoderBean) super.pageContext.findAttribute("dominoEncoderBean");
			if (bBean == null)
			{
				println("no bean found- attempting to create bean");
				bBean = (EncoderBean) Beans.instantiate(this.getClass().getClassLoader(), "lotus.domino.beans.EncoderBean");
				if (bBean != null)
					super.pageContext.setAttribute("dominoEncoderBean", bBean, PageContext.SESSION_SCOPE);
				bBean.setDebug(super.i_debug);
				// A false result from initialize is reported as a missing configuration file, and
				// the bean stays stored in the session.
				if (!bBean.initialize())
					logException("err.missing_config_file");
				else
					println("bean initialization successful!");
			} else
			{
				println("found the bean");
			}
		} catch (IOException e)
		{
			logException(e);
		} catch (ClassNotFoundException e)
		{
			logException("err.missing_bean_jar");
		} catch (AccessControlException e)
		{
			logException("err.bean_security");
		}
	}

	public int dominoEndTag()
		throws JspException
	{
		JspWriter out = super.pageContext.getOut();
		HttpServletRequest request = (HttpServletRequest) super.pageContext.getRequest();
		String queryString = request.getQueryString();
		println("Character set used by this page is " + request.getCharacterEncoding());
		try
		{
			// When an id is given nothing is printed, and value and charset are not used; the bean
			// goes into page scope under that id.
			if (i_id != null)
			{
				if (bBean != null)
				{
					bBean.setQueryString(queryString);
					super.pageContext.setAttribute(i_id, bBean);
				}
			} else
			{
				// Without a bean the value is printed undecoded, only HTML-escaped. A null value
				// prints nothing.
				if (bBean != null && i_strValue != null)
					i_strValue = bBean.decode(i_strValue, i_strCharsetTo);
				if (i_strValue != null)
					out.print(HTML.escapeBody(i_strValue));
				else
					out.print("");
			}
		} catch (IOException e)
		{
			logException(e);
		}
		return EVAL_PAGE;
	}

	protected void onTagInit()
	{
		super.onTagInit();
		i_strCharsetTo = null;
		i_strValue = null;
		i_id = null;
		i_bEncoding = true;
		bBean = null;
	}

	private static final String DEFCHARSET = "UTF-8";
	private String i_strCharsetTo;
	private String i_strValue;
	private String i_id;
	private boolean i_bEncoding = true;
	private EncoderBean bBean;

}
