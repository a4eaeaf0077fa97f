package lotus.domino.sttags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import lotus.domino.taglib.DomStringBuffer;
import lotus.domino.taglib.DominoBodyTag;
import lotus.domino.taglib.DominoTagException;

	/**
	 * 
	 * Simple tag that writes out a SameTime link for a user.
	 * It must be nested inside a SameTime session tag, which
	 * tells whether SameTime is enabled.  The body is used as
	 * the displayed name when no username is given.
	 * 
	 */
public class LinkTag extends DominoBodyTag {
	
	// Tag settings  
	String i_userid = null; // userid to use
	String i_username = null; // displayed username
	boolean i_showIcon = false; // show the icon as well
	
	/** Constructor */
	public LinkTag() {
		super();
	}

	/* (non-Javadoc)
	 * @see lotus.domino.taglib.DominoTag#getShortName()
	 */
	public String getShortName() {
		return "<st:link>";
	}

	/* (non-Javadoc)
	 * @see lotus.domino.taglib.DominoTag#getDebugDesc()
	 */
	protected String getDebugDesc() {
		DomStringBuffer buf = new DomStringBuffer();
		buf.append( getShortName() );
		if ( i_userid != null) {
			buf.append( "\n\tuserid=" ); buf.append( i_userid );
		} 
		if ( i_username != null) {
			buf.append( "\n\tusername=" ); buf.append( i_username );
		} 
		buf.append( "\n\tshowicon=" ); buf.append( i_showIcon  );
		return buf.toString();
	}
 
	public void setUserid(String v) {
		i_userid = v;
	}

	public void setUsername(String v) {
		i_username = v;
	}

	public void setShowicon(String v) throws DominoTagException {
		if( v != null ) {
			// A null value leaves the current setting unchanged.
			i_showIcon = boolValue( v, "showicon" );
		}
	}

	public void setShowicon(boolean v) {
		i_showIcon = v;
	}
	
    /* (non-Javadoc)
     * @see lotus.domino.taglib.DominoBodyTag#dominoAfterBody()
     */
	public int dominoAfterBody() throws JspException {

		// Get at our SameTime session
		STSession stSess = (STSession)findAncestorWithClass(this, STSession.class);
		// Finds the nearest enclosing tag implementing STSession. With none, an error is logged
		// and nothing is written.
		if( stSess != null ) {
			// When SameTime is not enabled the body content is never copied out, so nothing
			// appears for this tag.
			if ( stSess.isSTEnabled() ) { 
				try {
					// If we got through all of this then
					// write the link
					JspWriter out  = getBodyContent().getEnclosingWriter();
					// An explicit username wins over the body text, which is used exactly as
					// buffered, whitespace included.
					String username  = (i_username != null)  ?  i_username  :  getBodyContent().getString();

					out.print("<script language='JavaScript'>");
					// Both strings pass through jsString so their characters cannot end the quoted
					// literal or the script element.
					out.print("writeSametimeLink('"+jsString(i_userid)+"', '"+jsString(username)+"', "+i_showIcon+", "+i_showIcon+");");
					out.println("</script>");
					
				}catch( IOException e ){
					logException( e );
				}		
			}
		} else {
			logException( "err.invalid_context_or", "st:link", "st:session", "st:framesession" );
		} 
		// Returning SKIP_BODY after the body ends processing after one pass.
		return SKIP_BODY;
	}
	
	public int dominoEndTag() throws JspException {
		// written empty, the tag still writes its link
		afterEmptyBody();
		return EVAL_PAGE;
	}

	/** Escapes a value for use inside a single quoted JavaScript string */
	private static String jsString(String s) {
		// String.valueOf turns a null userid into the text "null".
		String v = String.valueOf(s);
		StringBuffer buf = new StringBuffer(v.length());
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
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

	/** Initialize the data */
	protected void onTagInit() {
		// Resets the settings so values from an earlier use of this instance do not carry over.
		super.onTagInit();
		// Defaults
		i_userid = null;
		i_username = null;
		i_showIcon = false;
	}
	   
}
