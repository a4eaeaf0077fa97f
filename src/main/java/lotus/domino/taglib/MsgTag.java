/*
 * Renders one message from a resource bundle, with the bundle name passed through resolve under
 * Names.BUNDLE and the locale from resolveLocale. The text is stored as a page attribute named by
 * id, or printed to the page when no id is given. onTagInit allocates the five-slot argument array
 * that the arg setters fill, so it must run before them. When any arg setter has run, the argument
 * form of Messages.getString is used; dominoEndTag then clears the arguments so a reused handler
 * starts empty.
 */
package lotus.domino.taglib;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

public class MsgTag extends DominoTag {

	private static final int NUM_ARGS = 5;

	String i_id = null;
	String i_msgkey = null;
	String i_bundle = null;
	/**
	 * Null until onTagInit runs, so setArgN and getDebugDesc depend on that call first.
	 */
	String[] i_args = null;		// array of holder for arg0 - arg4
	/**
	 * Set by any arg setter, even one given null, and selects the argument overload.
	 */
	boolean i_argSpecified = false;

    	protected String getShortName() {
		return "<domino:msg>";
    	}

	/**
	 * Override of inherited method to provide nicer header for debug processing of this tag
	 *
	 * @return String containing tag name and values of interesting attributes to put out when tracing this tag
	 */
	protected String getDebugDesc() {
		DomStringBuffer msg = new DomStringBuffer();
		msg.append(getShortName());
		if (i_id != null) {
			msg.append("\n\tid=");
			msg.append(i_id);
		}
        	if (i_msgkey != null) {
			msg.append("\n\tmsgkey=");
			msg.append(i_msgkey);
		}
		if (i_bundle != null) {
			msg.append("\n\tbundle=");
			msg.append(i_bundle);
		}
		for (int k=0; k < NUM_ARGS; k++) {
			if (i_args[k] != null) {
				msg.append("\n\targ");
				msg.append(String.valueOf(k));
				msg.append("=");
				msg.append(i_args[k]);
			}
		}
		return (msg.toString());
	}

	public void setId(String value) throws DominoTagException {
	    	i_id = idValue(value, "id");
	}

    	public void setMsgkey(String value) {
           	i_msgkey = value;
    	}

    	public void setBundle(String value) {
       	   	i_bundle = value;
    	}

    	public void setArg0(String value) {
           	i_args[0] = value;
			i_argSpecified = true;
    	}

    	public void setArg1(String value) {
           	i_args[1] = value;
			i_argSpecified = true;
    	}

    	public void setArg2(String value) {
           	i_args[2] = value;
			i_argSpecified = true;
    	}

    	public void setArg3(String value) {
           	i_args[3] = value;
			i_argSpecified = true;
    	}

    	public void setArg4(String value) {
           	i_args[4] = value;
			i_argSpecified = true;
    	}

    	public int dominoEndTag() throws JspException {
		HttpServletRequest req = (HttpServletRequest)super.pageContext.getRequest();
		String bundle = resolve(Names.BUNDLE, i_bundle);
		Locale loc = resolveLocale();
		String result;

		if (i_argSpecified) {
			// Unset slots go in as null; for example only arg2 set passes {null, null, value,
			// null, null}.
			result = Messages.getString(loc, bundle, i_msgkey, i_args);
		} else {
			result = Messages.getString(loc, bundle, i_msgkey);
		}
		if (i_id != null) {
			// Stored in page scope; nothing is written to the output.
			super.pageContext.setAttribute(i_id, result);
		} else {
		    	try {
				super.pageContext.getOut().print(result);
			} catch (IOException e) {
				logException(e);
			}
		}
		/* Get rid of stuff after use */
		for (int k=0; k < NUM_ARGS; k++) {
			i_args[k] = null;
		}
		i_argSpecified = false;
		return EVAL_PAGE;
    	}

   	/**
         * Protected method called to initialize this tag
         * @see DominoTag#onTagInit
         */
  	protected void onTagInit() {
		super.onTagInit();
		i_id = null;
		i_msgkey = null;
		i_bundle = null;
		i_argSpecified = false;
		if (i_args != null) {
			for (int k=0; k < NUM_ARGS; k++) {
					i_args[k] = null;
			}
		}
		// A new array each time, replacing the one whose slots were just cleared.
		i_args = new String[NUM_ARGS];
		for (int k=0; k < NUM_ARGS; k++) {
				i_args[k] = null;
		}
	}
}
