package lotus.domino.sttags;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import lotus.domino.taglib.DomStringBuffer;
import lotus.domino.taglib.DominoTag;
import lotus.domino.taglib.HTML;
import lotus.domino.taglib.Names;

/**
 * 
 * Simple tag to handle JSP setup for enabling SameTime
 * links in a frames based interface.  This tag goes around
 * the frameset that includes the stlinks frame closest to
 * the main frame that needs to have SameTime links inside of.
 * This tag writed out the JavaScript to forward on the
 * host frame for the applet onto the actual frame with 
 * the SameTime links in it.
 * 
 */
public class FrameSetTag extends DominoTag {
	/**
	 * Default page for the stapplet frame, restored by onTagInit whenever src is unset.
	 */
	private final static String FRAME_BODY_PAGE = "stframebody.jsp";
	
	// UI Data
	String i_stServerPassed = null;  // Server passed to us
	String i_stServer = null;  // SameTime Server
	String i_src = null;
	Properties i_properties = null;
	
	/** Constructor */
	public FrameSetTag() {
		super();
	}

	/* (non-Javadoc)
	 * @see lotus.domino.taglib.DominoTag#getShortName()
	 */
	public String getShortName() {
		return "<st:frameset>";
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

	// Set the properties for the frameset XML
	public void setBorder (String v) {i_properties.setProperty ("border", v);}
	public void setBordercolor (String v) {i_properties.setProperty ("bordercolor", v);}
	public void setClass (String v) {i_properties.setProperty ("class", v);}
	public void setCols (String v) {i_properties.setProperty ("cols", v);}
	public void setFrameborder (String v) {i_properties.setProperty ("frameborder", v);}
	public void setFramespacing (String v) {i_properties.setProperty ("framespacing", v);}
	public void setId (String v) {i_properties.setProperty ("id", v);}
	public void setLang (String v) {i_properties.setProperty ("lang", v);}
	public void setLanguage (String v) {i_properties.setProperty ("language", v);}
	public void setRows (String v) {i_properties.setProperty ("rows", v);}
	public void setStyle (String v) {i_properties.setProperty ("style", v);}
	public void setTitle (String v) {i_properties.setProperty ("title", v);}


	public void setStserver(String server) {
		i_stServerPassed = server;
	}

	/** Set the page loaded into the stlinks frame */
	public void setSrc(String src) {
		// A null src keeps the current value, normally FRAME_BODY_PAGE.
		if ( src != null )
			i_src = src;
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
				out.println("\t");
				// State for watchNames functionality to see if we have finished loading up yet		
				out.println( "\tvar stLinksUp = false;" );
				out.println( "\tvar namesToWatch = null;" ); 
				// Define our functions
				// -- function called from that applet from stlinks frame
				out.println( "\t" );
				// Called by the applet in the stapplet frame once it has loaded. It flushes any
				// names saved while it was loading.
				out.println( "\tfunction stlinksAppletUp() {" );
				out.println( "\t\tstLinksUp = true;" );
				out.println( "\t\tif (namesToWatch) {" );
				out.println( "\t\t\tframes['stapplet'].watchNames(namesToWatch);" );
				out.println( "\t\t\tnamesToWatch = null;" );
				out.println( "\t\t}" );
				out.println( "\t}" );
				// -- watchNames -- get called by another app window when it comes up -- forward the call on to stlinks.
				//      If we havn't finished loading up at the point of the call we save
				//		the names until the applet is up.
				out.println( "\t" );
				out.println( "\tfunction watchNames(names) {" );
				out.println( "\t\tif (stLinksUp)" );
				out.println( "\t\t\tframes['stapplet'].watchNames(names);" );
				out.println( "\t\telse" );
				out.println( "\t\t\tnamesToWatch = names;" );
				out.println( "\t}" );
				// -- Update Link
				out.println( "\t" );
				out.println( "\tfunction updateLinkStatus(linkId, statName, desc) {" );
				out.println( "\t\tupdateLinkStatusInFrames(this, linkId, statName, desc);" );
				out.println( "\t}" );
				out.println( "\t" );
				// Visits only the direct child frames of the given window and calls
				// updateLinkStatus in each one that defines it.
				out.println( "\tfunction updateLinkStatusInFrames(parent, linkId, statName, desc) {" );
				out.println( "\t\tfor(var i=0; i < parent.frames.length; i++) {" );
				out.println( "\t\t\tif (typeof parent.frames[i].updateLinkStatus == 'function')" );
				out.println( "\t\t\t\tparent.frames[i].updateLinkStatus(linkId, statName, desc);" );
				out.println( "\t\t}" );
				out.println( "\t}" );
				// -- SameTime Link Applet -- Pass links on to the STLinks frame
				out.println( "\t" );
				// Forwards link clicks to the applet in the stapplet frame.
				out.println( "\tfunction stLinkClicked(linkId, statName) {" );
				out.println( "\t\tframes['stapplet'].stLinkClicked(linkId, statName);" );
				out.println( "\t}" );   
				out.println("</script>");  
				
			// Build a new rows or cols entry based on the rows and cols already
			//	entered, adding a zero sized slot for the stlinks frame.
			String cols, rows;
			// Adds a zero-sized last slot for the stapplet frame. Example: rows "50%,*" becomes
			// "50%,*,0". When both rows and cols are set only rows grows. When neither is set,
			// cols becomes "*,0", giving the body frame all the space.
			cols = i_properties.getProperty( "cols" );
			rows = i_properties.getProperty( "rows" );
			if( (cols!=null)&&(rows!=null) ) {
				// Add to the rows
				i_properties.setProperty( "rows", rows + ",0" );
			} else if( (rows!=null)&&(cols==null) ) {
			// Add to the rows
				i_properties.setProperty( "rows", rows + ",0" );
			} else if( (cols!=null)&&(rows==null) ) {
			// Add to the cols
				i_properties.setProperty( "cols", cols + ",0" );
			} else {
			// Take a guess
				i_properties.setProperty( "cols", "*,0" );
			}
				
			// The frameset opens here. The stapplet frame filling the appended slot is written in
			// dominoEndTag after the body frames, so it lands last, matching the ",0" added last.
			out.println( HTML.framesetOpen (i_properties,i_nameSpace) );
					
			}catch( IOException e ){
				logException( e );
			}
		}
		// Includes the body so its frames fall between the frameset open and close.
		return EVAL_BODY_INCLUDE;
	}
	
	/* (non-Javadoc)
	 * @see lotus.domino.taglib.DominoTag#dominoEndTag()
	 */
	public int dominoEndTag() throws JspException {
		
		// write out the JavaScript stuff
		if ( i_stServer != null ) {
			// Start and end tags test the same field, so the open and close frameset markup are
			// written together or not at all.
			try {
				JspWriter out = pageContext.getOut();
				
				out.println( "<frame src='" + i_src + "' name='stapplet' scrolling='no' border='0' frameborder='0'>" );
				
				out.println( HTML.framesetClose() );
				 
			}catch( IOException e ){
				logException( e );
			}
		}
	 
		return EVAL_PAGE;
	}
	
	/** Clear the data */
	protected void onTagInit() {
		super.onTagInit();
		// UI Data
		i_stServerPassed = null;  // Server passed to us
		i_stServer = null;  // SameTime Server
		// Restores the default frame page and gives each use a fresh Properties, so frameset
		// attributes do not carry over.
		i_src = FRAME_BODY_PAGE;
		
		// Initialize the properties
		i_properties = new Properties();
	}
}
