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
 * the frame for a application window that SameTime links
 * will need to be watched in.  This tag writes out JavaScript
 * to setup the main frames.
 * 
 */
public class FrameSessionTag extends DominoTag implements STSession  {

	// UI Data
	String i_stServerPassed = null;  // Server passed to us
	String i_stServer = null;  // SameTime Server
	
	/** Constructor */
	public FrameSessionTag() {
		super();
	}
	
	/* (non-Javadoc)
	 * @see lotus.domino.taglib.DominoTag#getShortName()
	 */
	public String getShortName() {
		return "<st:framesession>";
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

	/**
	 * True only once dominoStartTag has resolved a server. Nested link tags check this through
	 * STSession before writing links.
	 */
	public boolean isSTEnabled() {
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
			// Write failures are logged rather than thrown, so the rest of the page still renders.
			try {
				JspWriter out = pageContext.getOut();
				out.println("<link type='text/css' href='http://"+i_stServer+"/stlinks/stlinks.css' rel='stylesheet'>");
				out.println("<script language='JavaScript' src='http://"+i_stServer+"/stlinks/stlinks.js'></script>");
				out.println("<script language='JavaScript' >");
				out.println("\tsetSTLinksURL('http://"+i_stServer+"/stlinks');");
				out.println("</script>"); 
			}
			catch( IOException e ){
				logException( e );
			}
		}
			 
		// Includes the body so its links sit between the setup script above and the
		// STLinksPageLoaded call in the end tag.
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
				// Written at the end tag so it runs after every link in the body is already on the
				// page.
				out.println("\tSTLinksPageLoaded();");
				out.println("</script>"); 
				 
			}catch( IOException e ){
				logException( e );
			}
		}
	 
		return EVAL_PAGE;
	}
	
	/** Clear the data */
	protected void onTagInit() {
		// Resets both fields so a server from an earlier use does not carry over.
		super.onTagInit();
		// UI Data
		i_stServerPassed = null;  // Server passed to us
		i_stServer = null;  // SameTime Server
	}
}
