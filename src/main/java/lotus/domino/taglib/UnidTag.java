/*
 * Tag that outputs the UNID of the enclosing document context, either printing it or storing it as
 * a page attribute named by id. The context is captured at the start tag, the body is skipped, and
 * the UNID is read at the end tag.
 */
package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;

public class UnidTag extends DominoTag
{
	protected String getShortName()
	{
		return "<domino:unid>";
	}

	protected String getDebugDesc()
	{
		String desc = getShortName();
		if (i_id != null)
			desc = desc + "\tid=" + i_id;
		return desc;
	}

	public void setId(String s)
		throws DominoTagException
	{
		i_id = idValue(s, "id");
	}

	public int dominoStartTag()
		throws JspException
	{
		i_docContext = getDocumentContext();
		if (i_docContext == null)
			logException("err.invalid_document_context", "domino:unid");
		return SKIP_BODY;
	}

	public int dominoEndTag()
		throws JspException
	{
		try
		{
			String unid = i_docContext.getUNID();
			// A null UNID produces neither output nor an attribute.
			if (unid != null)
			{
				if (i_id != null)
					super.pageContext.setAttribute(i_id, unid);
				else
					super.pageContext.getOut().print(unid);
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
		i_docContext = null;
		i_id = null;
	}

	DocumentContext i_docContext;
	String i_id;
}
