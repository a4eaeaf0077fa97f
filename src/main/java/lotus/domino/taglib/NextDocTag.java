package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

public class NextDocTag extends DocNavTag {

    static String MYNAME ="next";

    private String i_nextUnid = null;

    protected String getShortName() {
        return "<domino:nextdoc>";
    }

    protected String getDefaultLabelKey() {
        return DOCNAV + MYNAME;
    }

    String getOperation() {
        return NEXT;
    }

    /**
     * Method init
     *
     * @throws JspException
     */
    protected void init() throws JspException {
        // The base class needs the target set during init, so the next document's UNID has to be
        // resolved after super.init() has run.
        super.init();
        //setting this value to the targetUnid in the super class causes that class to do all the real work.

        setTargetUnid(getNextUnid());
    }

    /**
     * Method onTagInit
     */
    protected void onTagInit() {
        super.onTagInit();
        // Clear the cached UNID so a reused handler does not carry the previous document's value.
        i_nextUnid = null;
    }

}
