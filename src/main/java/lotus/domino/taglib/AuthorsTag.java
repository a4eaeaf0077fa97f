/*
 * Outputs the authors of the document held by the enclosing document context. It either prints
 * them through a Formatter or, when an id is given, stores the raw Vector as a page attribute. The
 * start tag resolves the context and the formatter and skips the body. The end tag then reads the
 * authors and produces the output, so the two handlers depend on running in that order.
 */
package lotus.domino.taglib;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import lotus.domino.Document;
import lotus.domino.NotesException;

/**
*
*  Shows the authors of the current document.
*
*  <PRE>
*
*/
public class AuthorsTag extends DominoTag
{
    /**
     * Used when no format attribute is set; Formatter.getFormatter decides what it means.
     */
    private static final String DEFAULT_FORMAT = "SEPARATOR=;";

    ///////////////////////////////////////////////////////////////////////////
    // properties

    private String i_id = null;
    private String i_format = null;

    ///////////////////////////////////////////////////////////////////////////
    // internal data

    private DocumentContext i_docContext = null;
    private Formatter       i_formatter = null;

    ///////////////////////////////////////////////////////////////////////////
    // Setters

    protected String getShortName()
    {
        return "<domino:authors>";
    }

    protected String getDebugDesc()
    {
        DomStringBuffer buf = new DomStringBuffer();

        buf.append(getShortName());

        if (i_id != null) {
            buf.append("\n\tid=");
            buf.append(i_id);
        }

        if (i_format != null) {
            buf.append("\n\tformat=");
            buf.append(i_format);
        }

        if (i_locale != null) {
            buf.append("\n\tlocale=");
            buf.append(i_locale);
        }

        return buf.toString();
    }

    public void setId(String val) throws DominoTagException
    {
        // The raw value goes through idValue with the attribute name before it is stored.
        i_id = idValue(val, "id");
    }


    public void setFormat(String val)
    {
        i_format = val;
    }


    ///////////////////////////////////////////////////////////////////////////
    // Tag handlers

    public int dominoStartTag() throws JspException
    {
        // A missing context is reported through logException; dominoEndTag reads i_docContext and
        // relies on it being set here.
        i_docContext = getDocumentContext();
        if (i_docContext == null) {
            logException("err.invalid_document_context", getShortName());
        }

        String format = i_format;
        if (format == null) 
        {
            format = DEFAULT_FORMAT;
        }

        i_formatter = Formatter.getFormatter(format);

        return Tag.SKIP_BODY;
    }

    public int dominoEndTag() throws JspException
    {
        try {
            Document doc = i_docContext.getDocument();
            Vector authors = doc.getAuthors();

            if (i_id != null) {
                // The two-argument setAttribute stores into page scope; nothing is printed in this
                // branch and the format is not used.
                pageContext.setAttribute(i_id, authors);
            }
            else 
            {
                // Locale and time zone are resolved at output time and passed to the formatter
                // together with the author Vector.
                String s = i_formatter.format(authors, resolveLocale(), resolveTimeZone());

                pageContext.getOut().print(s);
            }
        }
        catch (NotesException e) {
            // Notes and I/O failures are logged rather than rethrown, and the rest of the page is
            // still evaluated.
            logException(e);
        }
        catch (IOException e) {
            logException(e);
        }

        return Tag.EVAL_PAGE;
    }

    protected void onTagInit()
    {
        super.onTagInit();

        i_id = null;
        i_format = null;
        i_docContext = null;

        i_formatter = null;
    }

}
