package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

// prevdoc generates a link to the previous document in a doc loop

public class PrevDocTag extends DocNavTag {

	static String MYNAME = "prev";

	protected String getShortName() {
		return "<domino:prevdoc>";
	}

	protected String getDefaultLabelKey() {
		// The label key is DOCNAV plus "prev", so changing MYNAME changes which label is looked
		// up.
		return DOCNAV + MYNAME;
	}

	String getOperation() {
		return PREV;
	}

	protected void init() throws JspException {
	    super.init();
	    setTargetUnid(getPrevUnid());
	}

    protected void onTagInit() {
        super.onTagInit();
    }
}
