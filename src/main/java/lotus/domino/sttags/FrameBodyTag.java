package lotus.domino.sttags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import lotus.domino.taglib.DomStringBuffer;
import lotus.domino.taglib.DominoTag;
import lotus.domino.taglib.Names;

	/**
	 * 
	 * Simple tag to handle JSP setup for enabling SameTime
	 * links in a frames based interface.  This tag goes in
	 * the frame body for a frame that is blocked off as the
	 * stlinks frame and stores away the user and password to
	 * to use in logging on.  This tag writes out JavaScript
	 * to setup the stlinks frames and to logon the user.
	 * 
	 */
public class FrameBodyTag extends DominoTag {

	// UI Data
	String i_stServerPassed = null;  // Server passed to us
	String i_stServer = null;  // SameTime Server
	String i_user = null;  // User name passed to applet
	String i_password = null;  // password passed to applet
 
	/** Constructor */
	public FrameBodyTag() {
		super();
	}

	/* (non-Javadoc)
	 * @see lotus.domino.taglib.DominoTag#getShortName()
	 */
	public String getShortName() {
		return "<st:framebody>";
	}

	/* (non-Javadoc)
	 * @see lotus.domino.taglib.DominoTag#getDebugDesc()
	 */
	protected String getDebugDesc() { 
		DomStringBuffer buf = new DomStringBuffer();
		buf.append( getShortName() );
		if ( i_stServerPassed != null) {
			buf.append( "\n\tstserver=" ); buf.append( i_stServerPassed );
		} 
		if ( i_user != null )  {
			buf.append( "\n\tuser=" ); buf.append( i_user );
		}  
		return buf.toString();
	}
	 
	public void setStserver(String server) {
		i_stServerPassed = server;
	}

	/** Set the username */
	public void setUser(String name) {
		i_user = name;
	}

	/** Set the username password */
	public void setPassword(String password) {
		i_password = password;
	}
	   
    /** Called at the start tag */
	public int dominoStartTag() throws JspException {
		// Find the SameTime Server
		i_stServer = resolve(Names.STSERVER, i_stServerPassed);
		// Nothing is written at the start tag and the body is skipped. The server is resolved here
		// so that dominoEndTag knows whether to write anything.
		return SKIP_BODY;
	}

	/** Called at the end tag */
	public int dominoEndTag() throws JspException {

		// write out the JavaScript stuff
		if ( i_stServer != null ) {
			// With no resolved server nothing is written and the page continues normally. Write
			// failures are logged, not thrown.
			try {
				JspWriter out = pageContext.getOut();
				out.println("<script language='JavaScript' src='http://"+i_stServer+"/stlinks/stlinks.js'></script>");
				out.println("<script language='JavaScript' >");
				out.println("\tsetSTLinksURL('http://"+i_stServer+"/stlinks');");
				// User and password pass through jsString so their characters cannot end the
				// quoted literal or the script element.
				out.println("\twriteSTLinksApplet('"+jsString(i_user)+"', '"+jsString(i_password)+"', false);");
				out.println("</script>"); 
			}
			catch( IOException e ){
				logException( e );
			}
		}
	 
		return EVAL_PAGE;
	}
	 

	/** Escapes a value for use inside a single quoted JavaScript string */
	private static String jsString(String s) {
		// String.valueOf turns null into the text "null", so an unset value is sent as that
		// string.
		String v = String.valueOf(s);
		StringBuffer buf = new StringBuffer(v.length());
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			// Covers backslash, both quotes, angle brackets, ampersand, control characters, and
			// U+2028/U+2029, which end a line in JavaScript source.
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
					|| c < 0x20 || c == 0x2028 || c == 0x2029) {
				String hex = Integer.toHexString(c);
				buf.append('\\').append('u');
				for (int p = hex.length(); p < 4; p++) {
					buf.append('0');
				}
				buf.append(hex);
			} else {
				buf.append(c);
			}
		}
		return buf.toString();
	}

	/** Clear the data */
	protected void onTagInit() {
		// Resets every field so values from an earlier use of this instance do not carry over.
		super.onTagInit();
		// UI Data
		i_stServerPassed = null;  // Server passed to us
		i_stServer = null;  // SameTime Server
		i_user = null;  // User name passed to applet
		i_password = null;  // password passed to applet
	}
}
