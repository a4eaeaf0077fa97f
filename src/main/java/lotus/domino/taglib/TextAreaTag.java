/*
 * Custom JSP tag that renders a form field as a multi-line text area, or as preformatted text when
 * the enclosing form is not in edit mode. Each attribute setter stores its value in the inherited
 * property map under the HTML attribute name. In edit mode, HTML.textareaOpen writes that map and
 * the namespace into the opening tag.
 */
package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class TextAreaTag extends InputBase
{
	protected String getShortName()
	{
		return "<domino:textarea->" + getName() + ":";
	}

	protected int getProxyInputType()
	{
		return InputProxy.INPUT_TEXTAREA;
	}

	public void setCols(String value)
	{
		super.i_properties.put("cols", value);
	}

	public void setRows(String value)
	{
		super.i_properties.put("rows", value);
	}

	public void setWrap(String value)
	{
		super.i_properties.put("wrap", value);
	}

	public void setOnresize(String value)
	{
		super.i_properties.put("onresize", value);
	}

	public void setOnrowenter(String value)
	{
		super.i_properties.put("onrowenter", value);
	}

	public void setOnrowexit(String value)
	{
		super.i_properties.put("onrowexit", value);
	}

	public void setOnscroll(String value)
	{
		super.i_properties.put("onscroll", value);
	}

	public void setOnselect(String value)
	{
		super.i_properties.put("onselect", value);
	}

	public void setOnselectstart(String value)
	{
		super.i_properties.put("onselectstart", value);
	}

	protected void printInputTag(JspWriter writer, String str)
		throws DominoTagException, IOException, JspException
	{
		// In read mode the value is HTML-escaped and wrapped in pre, so its whitespace and line
		// breaks show as written and any markup in it shows as text.
		if (!super.i_formTag.isEditMode())
		{
			writer.print("<pre>");
			writer.print(HTML.escapeBody(str));
			writer.print("</pre>");
		} else
		{
			writer.print(HTML.textareaOpen(super.i_properties, i_nameSpace));
			// A null value in edit mode yields an empty text area between the open and close tags.
			if (str != null)
				writer.print(HTML.escapeBody(str));
			writer.print(HTML.textareaClose());
		}
	}

	protected void onTagInit()
	{
		super.onTagInit();
	}
}
