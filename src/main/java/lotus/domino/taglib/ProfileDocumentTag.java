package lotus.domino.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import lotus.domino.Document;
import lotus.domino.NotesException;

//  profiledocument works like document, but is profile document based

public class ProfileDocumentTag extends DocumentTag implements DocumentContextSource, DatabaseSource {

	String i_profileUser = null;
	String i_profileName = null;
	Document theProfileDoc = null;

	protected String getDebugDesc() {
		DomStringBuffer strDesc = new DomStringBuffer();

		strDesc.append( getShortName() );

		if( i_id != null )
		{
			strDesc.append("\n\tid=");
			strDesc.append( i_id );
		}

		strDesc.append( i_data.getDebugDesc().toString() );
		return strDesc.toString();

	}

	protected String getShortName() {
		return "<domino:profiledocument>";
	}

    public void setProfileuser(String user) {
        i_profileUser = user;
    }

    public void setProfilename(String name) {
        i_profileName = name;
    }

    public Document getDocument() {
    	return theProfileDoc;
    }


    public int dominoStartTag() throws JspException {
		boolean noDocument = false;    // set when no document is available

		try {
			// no document of the URL: the profile document replaces the new one below
			i_data.setNewOperation();
			i_data.init();
		} catch(DominoTagException dte) {
			// filter the no doc exception
			NotesException ne = dte.getNotesException();
			// Only error id 4091 marks the document as missing. Any other DominoTagException is
			// thrown on.
			if(ne != null && ne.id == 4091)
				noDocument = true; // no doc found
			else
				throw dte;
		}

		// try to get the profile document
		try {
			// The resolved name replaces the attribute value for the rest of this tag's run.
			i_profileName = resolve(Names.PROFILE, i_profileName);
			theProfileDoc = i_data.getDatabase().getProfileDocument(i_profileName, i_profileUser);
			// children (item, setitem, savenow, unid) work on the profile document
			i_data.i_document = theProfileDoc;
		} catch (Exception e) {
			println("Error processing profile document " + e.getMessage());
			noDocument = true;
		}

		// did we open the profile document?
        if(noDocument) {
        	// not able to open the document
        	getPageContext().setAttribute("lotus.domino.taglib.NoDocument", "true", PageContext.REQUEST_SCOPE);
        	// The flag stays visible for the rest of the request. The body is skipped, so children never see a null profile document.
        	return DominoTag.SKIP_BODY;
        }

        if(i_id != null) {
        	// load the document into page scope
        	pageContext.setAttribute(i_id, theProfileDoc);
        }

        return DominoTag.EVAL_BODY_INCLUDE;
    }


    public int dominoEndTag() throws JspException {
        try {
        	i_data.term();
        	// Clearing i_data lets onTagTerm skip a second term(). This only happens when term()
        	// did not throw.
        	i_data = null;
        } catch(NotesException ne) {
        	logException(ne);
        }
        return DominoTag.EVAL_PAGE;
    }

    // ************** DocumentContext and DatabaseSource implementation for embedded children ******

    public DocumentContext getDocumentContext() {
		// Children read the document context through getData(), which this cast assumes holds a
		// DocumentContext.
		return (DocumentContext)getData();
	}

    public DbData getDbData() {
        return getDocumentContext().getDbData();
    }

    public DocumentData getDocumentData() {
        return i_data;
    }

    protected void onTagInit() {
        super.onTagInit();
        i_profileUser = null;
        i_profileName = null;
        theProfileDoc = null;
    }

    protected void onTagTerm() {
    	if(i_data != null && i_data.isInitialized()) {
    		// data objects live for the life of the tag, so term only if needed
    		try {
    			i_data.term();
    			i_data = null;
    		} catch (NotesException e) {
    			Dbg.dump(e);
    		}
    	}
    	theProfileDoc = null;
        super.onTagTerm();
    }
}
