/*
 * A tag that saves the document held by the enclosing updateable document context. The start tag
 * only checks and records that context; the save happens in the end tag.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

import lotus.domino.Document;
import lotus.domino.NotesException;

/**
 * <domino:savenow
 * <br> saves the current document
 */

public class SaveNowTag extends DominoTag {

	// tag data references

	UpdateableDocumentContext i_docData = null;

  // methods of the Tag interface

  protected String getShortName() {return "<domino:savenow>";}

  protected String getDebugDesc() {

  	DomStringBuffer buf = new DomStringBuffer();

		buf.append(getShortName());

    return buf.toString();
  }


	public int dominoStartTag() throws JspException {

		DocumentContext dc = getDocumentContext();

		if ((dc != null) && (dc instanceof UpdateableDocumentContext)) {
      i_docData = (UpdateableDocumentContext) dc;
		}
		else {
			logException("err.invalid_document_context", "domino:savenow");
		}

		return SKIP_BODY;
	}

  // methods of the Tag interface

  public int dominoEndTag() throws JspException {

		Document doc=i_docData.getDocument();
        try{
        	// Passing true forces the save even if the document changed elsewhere; a false result
        	// is only printed, not raised.
        	if(!doc.save(true)){
        		println(getShortName()+" failed to save document");
        	}
        }catch(NotesException ne){
			logException(ne);
		}
		return EVAL_PAGE;
	}

  protected void onTagInit() {

    super.onTagInit();

		// Cleared so a reused tag instance does not keep the previous page's context.
		i_docData = null;
  }

}
