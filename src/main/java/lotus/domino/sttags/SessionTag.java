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
 * links in a page.  This tag goes around the content
 * that SameTime links will need to be watched in.
 * This tag writes out JavaScript to setup the page
 * and to logon the user.
 * 
 */
public class SessionTag extends DominoTag implements STSession {
	
	// UI Data
	String i_stServerPassed = null;  // Server passed to us
	String i_stServer = null;  // SameTime Server
	String i_user = null;  // User name passed to applet
	String i_password = null;  // password passed to applet
 
	/** Constructor */
	public SessionTag() {
		super();
	}

	/* (non-Javadoc)
	 * @see lotus.domino.taglib.DominoTag#getShortName()
	 */
	public String getShortName() {
		return "<st:session>";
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
   
	/* (non-Javadoc)
	 * @see lotus.domino.sttags.STSession#isSTEnabled()
	 */
	public boolean isSTEnabled() {
		// True only once dominoStartTag has resolved a server. Nested LinkTag instances read this
		// to decide whether to write links.
		return ( i_stServer != null );
	}

	/* (non-Javadoc)
	 * @see lotus.domino.taglib.DominoTag#dominoStartTag()
	 */
	public int dominoStartTag() throws JspException {
		
		// Find the SameTime Server
		i_stServer = resolve(Names.STSERVER, i_stServerPassed);
		
		// write out the JavaScript stuff
		if ( i_stServer != null ) {
			try {
				JspWriter out = pageContext.getOut();
				out.println("<link type='text/css' href='http://"+i_stServer+"/stlinks/stlinks.css' rel='stylesheet'>");
				out.println("<script language='JavaScript' src='http://"+i_stServer+"/stlinks/stlinks.js'></script>");
				out.println("<script language='JavaScript' >");
				out.println("\tsetSTLinksURL('http://"+i_stServer+"/stlinks');");
				out.println("</script>"); 
			}catch( IOException e ){
				logException( e );
			}
		}
			 
		// Includes the body so links in it come after setSTLinksURL and before the applet written
		// in the end tag.
		return EVAL_BODY_INCLUDE;
	}
	
	/* (non-Javadoc)
	 * @see lotus.domino.taglib.DominoTag#dominoEndTag()
	 */
	public int dominoEndTag() throws JspException {
		
		// write out the JavaScript stuff
		if ( i_stServer != null ) {
			try {
				JspWriter out = pageContext.getOut();
				out.println("<script language='JavaScript' >");
				// The applet is written at the end tag, after the body. User and password are
				// escaped with jsString because they land inside quoted literals in the page
				// source.
				out.println("\twriteSTLinksApplet('"+jsString(i_user)+"', '"+jsString(i_password)+"', false);");
				out.println("</script>"); 
				 
			}catch( IOException e ){
				logException( e );
			}
		}
	 
		return EVAL_PAGE;
	}
	
	/** Escapes a value for use inside a single quoted JavaScript string */
	private static String jsString(String s) {
		// String.valueOf turns null into the text "null", so an unset user or password is sent as
		// that string.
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
		// Resets every field so a server or credentials from an earlier use do not carry over.
		super.onTagInit();
		// UI Data
		i_stServerPassed = null;  // Server passed to us
		i_stServer = null;  // SameTime Server
		i_user = null;  // User name passed to applet
		i_password = null;  // password passed to applet
	}
	   
}
