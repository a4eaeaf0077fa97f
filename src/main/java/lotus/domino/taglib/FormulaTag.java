package lotus.domino.taglib;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.Session;

/**
 * Evaluates the buffered body text as a formula through the resolved session, then either stores
 * the result under the id attribute or formats it and writes it to the page.
 */
public class FormulaTag extends DominoBodyTag implements BodyTag
{
    //----------------------------------------------------------
    // PRIVATE DATA MEMBERS
    //----------------------------------------------------------
    // Values of attributes
    String        i_format       = null;   // attribute: format

    DocumentContext i_docContext   = null;
    Session         i_session      = null;
    String          i_id           = null;

    //----------------------------------------------------------
    // PUBLIC METHODS (mostly getters/setters)
    //----------------------------------------------------------

    /*
     * Get the short name of this tag (used for debugging)
     */
    protected String getShortName()
    {
        return "<domino:formula>";
    }

    /*
     * get the description for the debug
     */
    protected String getDebugDesc()
    {
        DomStringBuffer desc = new DomStringBuffer();

        //
        //  Description
        desc.append(getShortName());
        if(i_format != null)
        {
            desc.append("\n\tformat=");     // attribute: format
            desc.append(i_format);
        }

        // Return the master string
        return desc.toString();
    }


    //--------------------------------------------------
    //  setFormat()
    /**
     *  Sets the format attribute.  The <code>format</code> attribute
     *  specifies how the formula output will be formatted.
     *
     *
     *  @param fmt  The format code.
     */
    //--------------------------------------------------
    public void setFormat(String fmt)
    {
        i_format = fmt;
    }
    
    /**
     * setter for the ID attribute
     * 
     * @param id
     * @throws DominoTagException
     */
    public void setId(String id)
	  throws  DominoTagException 
	{	
    	i_id = idValue(id, "id");
	}	
    
    /**
     * Always returns an empty string.
     * @param fomula
     * @param text
     * @return
     */
    String evaluateFormula(String fomula, String text){
    	return "";
    }

    /*
     * Called when the tag start starts
     */
    public int dominoStartTag()
			throws JspException
			{
    	// Sources are tried in this order: document context, database source, session tag. Only
    	// the document context also supplies a document to evaluate against.
    	i_docContext = getDocumentContext();
    	if(i_docContext != null) {
    		i_session = i_docContext.getDbData().getSession();
    	}else{
    		DatabaseSource databaseSource = getDatabaseSource();	
    		if(databaseSource != null) {
    			i_session = databaseSource.getDbData().getSession();
    		}else{
    			DominoTag sessionTag = getSessionTag();
    			if(sessionTag != null) {
    				i_session = ((SessionData) sessionTag.getData()).getSession();
    			}else{
    				logException("err.invalid_document_context", "domino:formula");
    			}
    		}
    	}
    	// The body is buffered because dominoEndTag takes the formula from the body text.
    	return EVAL_BODY_BUFFERED;
			}

    /*
     * Called when the tag end is found
     */
    public int dominoEndTag()
			throws JspException
			{
    	try {

    		String formula = i_bodyText;

    		// With no body text, nothing is evaluated, stored or printed.
    		if(formula == null) 
    			return SKIP_BODY;

    		if (i_debug)
    			println("\tformula="+formula);

    		Vector v;
    		if(i_docContext != null){
    			Document doc = i_docContext.getDocument();
    			// Evaluated against the context document, so field references in the formula read
    			// that document's items.
    			v = i_session.evaluate(formula, doc);
    		}else{
    			v = i_session.evaluate(formula);
    		}
    		
    		if(i_id != null){
    			// The raw result Vector is stored in page scope and nothing is printed; the format
    			// attribute has no effect in this case.
    			pageContext.setAttribute(i_id, v);
    		}else{
    			// setup an instance of the formatter
        		Formatter formatter = Formatter.getFormatter(i_format);
        		// format the text
        		pageContext.getOut().print(formatter.format(v, resolveLocale(), resolveTimeZone()));
    		}



    	} catch(IOException ioEx) {
    		logException(ioEx);

    	} catch(NotesException nEx) {
    		logException(nEx);
    	}
    	// Errors are logged rather than rethrown, so the parent end-tag handling always runs.
    	return super.dominoEndTag();
			}


    /**
     * Clears every attribute and resolved session so a reused handler does not carry values over
     * from an earlier use.
     */
    protected void onTagInit()
    {
        super.onTagInit();
        i_format       = null;
        i_docContext   = null;
        i_session 	   = null;
        i_id		   = null;

    }
}
