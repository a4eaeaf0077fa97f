/*
 * Exposes the responses of the enclosing document as a loop source for nested tags. dominoStartTag
 * gets the document context, fetches the document's responses into i_docCollection and, when an id
 * is set, publishes the collection in page scope; nested tags then call getDocLoop. dominoEndTag
 * and onTagTerm both run term, which ends the cached loop and recycles the collection.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.NotesException;

//  responses generates an enumeration context for page based responses

public class ResponsesTag extends DominoTag implements DocLoopSource {
    
    String i_id = null;
    /**
     * -1 means no limit; it is passed as-is to the loop factory and left out of the debug
     * description.
     */
    int i_max = -1;
    DocumentContext i_docContext = null;
    DocumentCollection i_docCollection = null;

    //	implementation fields
	private DocLoop				i_cachedDocLoop = null;

    protected String getShortName() {
        return "<domino:responses>";
    }

    protected String getDebugDesc() {
        DomStringBuffer strDesc = new DomStringBuffer();

        strDesc.append( getShortName() );

        if( i_id != null )
        {
            strDesc.append("\n\tid=");
            strDesc.append( i_id );
        }

        if( i_max != -1 )
        {
            strDesc.append("\n\tmax=");
            strDesc.append( i_max );
        }

        return strDesc.toString();
    }

    public void setId(String id) throws DominoTagException {
        i_id = idValue(id, "id");
    }

    public void setMax(String max) throws DominoTagException {
        // ignore null  --> defaults to unlimited
        if(max != null) {
            // The text is parsed by intValue, then checked by the int overload.
            setMax(intValue(max, "max"));
        }
    }

    public void setMax(int max) throws DominoTagException {
        i_max = max;
        validateLimit("max", max, 0);
    }

    // DatabaseSource Implementation
    public DbData getDbData()
    {
        // Valid only between init and term, since term clears i_docContext.
        return i_docContext.getDbData();
    }

    // DocLoop Implementation
	public DocLoop getDocLoop() 
	{
	    // Built on the first call from the collection and i_max, then reused, so all nested
	    // callers share one loop until term.
	    if ( i_cachedDocLoop == null ) 
		    i_cachedDocLoop = LoopFactory.createDocLoop(i_docCollection, i_max);
		return i_cachedDocLoop;
	}

    public void init() throws JspException {

        i_docContext = getDocumentContext();

        if(i_docContext == null) {
            logException("err.invalid_document_context", "domino:responses");
        }
        Document doc = i_docContext.getDocument();
        try {
            if(doc != null) {
                i_docCollection = doc.getResponses();
            } else {
                logException("err.invalid_document_context", "domino:responses");
            }
        } catch(NotesException e) {
            logException(e);
        }
    }

    public void term() {

        i_docContext = null;

        // The loop is ended before the collection it walks is recycled; a second term finds both
        // fields null and does nothing more.
        if(i_cachedDocLoop != null)
        {
            i_cachedDocLoop.term();
            i_cachedDocLoop = null;
        }

		if ( i_docCollection != null ) {
		    try {
                i_docCollection.recycle();
		        i_docCollection = null;

		    } catch ( NotesException e ) {
		    	Dbg.dump( e );
		    }
		}
    }

    public int dominoStartTag() throws JspException {

        //	setup the doc collection context
        init();

        //	setup page context
        if(i_id != null) {
            // Nested code can read the DocumentCollection under the name given in the id
            // attribute.
            pageContext.setAttribute(i_id, i_docCollection);
        }
        return EVAL_BODY_INCLUDE;
    }

    public int dominoEndTag() throws JspException {

        //	reset the data
        term();

        return EVAL_PAGE;
    }
    
    protected void onTagInit() {
        super.onTagInit();
        // Clears every attribute and cached field so no value from an earlier use carries over.
        i_id = null;
        i_max = -1;
        i_docContext = null;
        i_docCollection = null;
        i_cachedDocLoop = null;
    }

    protected void onTagTerm() {
        term();
        super.onTagTerm();
    }
}
