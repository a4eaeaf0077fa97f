package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

import lotus.domino.Document;

/**
 * Base for conditional tags whose body depends on a document access check. includeBody takes the
 * enclosing document context and passes its database data and document to the subclass's
 * checkAccess. It reports an error when there is no context.
 */
public abstract class DocAuthTagBase extends DominoConditionalTag {
  
  protected abstract boolean checkAccess(DbData data, Document doc) throws JspException ;

  public boolean includeBody() throws JspException {
    DocumentContext doccontext = getDocumentContext();
    if (doccontext == null) {
      logException("err.invalid_document_context", getShortName());
    }
    return checkAccess(doccontext.getDbData(), doccontext.getDocument());
  }
  
  protected void onTagInit() {
    super.onTagInit();
  }
}
