package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

public class NoValuesTag extends DominoConditionalTag {

    //this allows a developer to specify a body of text and/or tags which will be included in the output (once)
    //if the view/folder in scope has no values.  Really this is just a version of domino:if for the common 
    //use case of "there are no entries".

    private Loop i_loop = null;

    /* (non-Javadoc)
     * @see DominoTag#getShortName()
     */
    protected String getShortName() {
        return "<domino:novalues>";
    }

    protected String getDebugDesc() {
        return getShortName();  //no attributes so just name
    }

    /**
     * The body is included only when the enclosing view or document loop reports zero entries. Any
     * other loop source, or none at all, is logged as an invalid context.
     */
    public boolean includeBody() throws JspException {
        //find the LoopSource in scope
        LoopSource loopSrc = getLoopSource();
        if (loopSrc != null) {
            if (loopSrc instanceof ViewLoopSource) {
                i_loop = ((ViewLoopSource) loopSrc).getViewLoop();
            }
            // a page with viewasdocuments gives no view loop but a document loop
            if (i_loop == null && loopSrc instanceof DocLoopSource) {
                i_loop = ((DocLoopSource) loopSrc).getDocLoop();
            } //end if
            else if (!(loopSrc instanceof ViewLoopSource)) {
                logException("err.invalid_docloop_context", "domino:novalues" );              
            }
        } 
        else {
            logException("err.invalid_docloop_context", "domino:novalues" );
        } //end if
        
        // If logException returns instead of throwing, i_loop stays null from onTagInit and the
        // body is skipped.
        return (i_loop != null && i_loop.getTotalCount() == 0);
    } //includeBody

    /* (non-Javadoc)
     * @see DominoTag#onTagInit()
     */
    protected void onTagInit() {
        super.onTagInit();
        i_loop = null;
    } // onTagInit

} //NoValuesTag
