package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class NoDocumentTag extends DominoTag {

    String noDocumentText = null;

    /**
     * Method getDebugDesc
     *
     * @return
     */
    protected String getDebugDesc() {
        DomStringBuffer buff = new DomStringBuffer();
        buff.append(getShortName());
        return buff.toString();
    }

    /* (non-Javadoc)
     * @see DominoTag#getShortName()
     */
    protected String getShortName() {
        return "<domino:nodocument>";
    }

    public void setText(String text) {
        noDocumentText = text;
    }

    public int dominoStartTag() throws JspException {

        int returnCode = SKIP_BODY;

        // The text and the body show only when the request-scoped flag is exactly "true". A
        // missing flag or any other value skips both.
        String noDoc = (String) getPageContext().getAttribute("lotus.domino.taglib.NoDocument", PageContext.REQUEST_SCOPE);

        if (noDoc != null) {

            if (noDoc.equals("true")) {
                returnCode = EVAL_BODY_INCLUDE;
                if (noDocumentText != null) {
                    try {
                        getPageContext().getOut().print(noDocumentText);
                    } catch (IOException e) {
                        logException(e);
                    }
                }
            }

        } //noDoc != null

        return returnCode;

    } //dominoStartTag

    public int dominoEndTag() throws JspException {
        // The tag never stops the page. The rest always continues.
        return EVAL_PAGE;
    } //dominoEndTag

    /* (non-Javadoc)
     * @see DominoTag#onTagInit()
     */
    protected void onTagInit() {
        super.onTagInit();
        noDocumentText = null;
    }

} //NoDocumentTag
