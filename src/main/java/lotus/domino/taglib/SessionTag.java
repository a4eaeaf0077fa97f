package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

import lotus.domino.Session;

/*
 *  USAGE:
 *  <session id="someId"
 *    host="servername.domain"
 *    user="user name"
 *    password="password"
 *    duration="whatever"               // Valid values are REQUEST, SESSION, PAGE
 *    sessionmgrkey="AKeyValue"         // KeyName to associated the DominoSessionManager with in the pageContext.
 *    >
 *
 *    </session>
 *
 *  NOTE: User and password must either both be valid, or both be invalid to create predicatable
 *  behavior.
 *
 *
 *  The other set methods are just to pass through to the session data object which controls most session decision logic.
 */
public class SessionTag extends DominoTag {

    // State
    String i_id  = null;
    SessionData i_data = null;

    protected String getShortName() {
    	return "<domino:session>";
    }

    protected String getDebugDesc() {
    	DomStringBuffer buf = new DomStringBuffer();
    	buf.append(getShortName());
    	if (i_id != null) {
    		buf.append("\n\tid=");
    		buf.append(i_id);
    	}

    	buf.append(i_data.getDebugDesc().toString());

    	return buf.toString();
    }

		public void setId(String value) throws DominoTagException {
				i_id = idValue(value, "id");
		}

		public void setUser(String value) {
			i_data.setUser(value);
		}

		public void setPassword(String value) {
			i_data.setPassword(value);
		}

		public void setHost(String value) {
			i_data.setHost(value);
		}

		public Session getSession() {
			return i_data.getSession();
		}

		public int dominoStartTag() throws JspException {
		i_data.init();

		if (i_id != null)
		pageContext.setAttribute(i_id, i_data.getSession());

		return EVAL_BODY_INCLUDE;
	}

	public int dominoEndTag() throws JspException {
		i_data.term();
		return EVAL_PAGE;
	}

	// Property accessors pass through to the session data.
	public String getDuration() {
		return i_data.getDuration();
	}

	public void setDuration(String value) {
		i_data.setDuration(value);
	}

	public String getSessionmgrkey() {
		return i_data.getSessionMgrKey();
	}

	public void setSessionmgrkey(String value) {
		i_data.setSessionMgrKey(value);
	}

	// internal

	protected void onTagInit() {
		super.onTagInit();

		i_id = null;

		// Instantiate SessionData ...
		setData(new SessionData());
		i_data = (SessionData)getData();
	}

	protected void onTagTerm() {
		// If for whatever reason the session data has not been terminated, terminate here ...
		if (i_data != null && i_data.isInitialized())
			i_data.term();

		// Dangling reference to data object, set to null to recycle.
		i_data = null;

		super.onTagTerm();
	}

    public String getDojkey() {
        return i_data.getDojkey();
    }
    
    public void setDojkey(String value) {
        i_data.setDojkey(value);
    }    
}
