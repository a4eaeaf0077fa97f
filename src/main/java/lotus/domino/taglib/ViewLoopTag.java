package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

import lotus.domino.NotesException;
import lotus.domino.ViewEntry;

/**
 * Body tag that repeats its body once per view entry. It records the first and last entries so the
 * next page can start from them.
 */
public class ViewLoopTag extends DominoBodyTag implements BodyTag, DocumentContextSource {

	String i_id;
	String i_name;
	String i_dataid;

	boolean i_isFirstDoc;
	
	ViewLoopData i_data;
	

	/**
	 * Sets the id attribute of the value of the tag. The id value indicates the value should be placed
	 * into the pageContext's attribute list with the specified id, allowing later lookups by that id.
	 *
	 * @param stringValue  the id string.
	 */
	public void setId(String stringValue) throws DominoTagException {
		i_id = idValue(stringValue, "id");
	}


	protected String getDebugDesc() {
		DomStringBuffer sb = new DomStringBuffer();
		sb.append(getShortName());
		if ( i_id != null ) {
			sb.append("\n\tid=");
			sb.append( i_id );
		}
		if ( i_dataid != null ) {
			sb.append("\n\tdataid=");
			sb.append( i_dataid );
		}

		// i_data is created in onTagInit, so it is present here.
		sb.append( i_data.getDebugDesc() );

		return sb.toString();
	}


	protected String getShortName() {
		return "<domino:viewloop>";
	}


	/**
	 * The maximum number of rows to loop over. Limit the number of rows in the view to loop over.
	 * 
	 * @param stringValue the number of rows as a string.
	 */
	public void setCount(String stringValue) throws DominoTagException {
		if ( stringValue != null ) {
			setCount(intValue( stringValue, "count" ));
		}
	}


	/**
	 * The maximum number of rows to loop over. Limit the number of rows in the view to loop over.
	 * 
	 * @param newCount the number of rows.
	 */
	public void setCount(int newCount) throws DominoTagException {
		// The value is stored before validateLimit runs. The lower limit for count is 0.
		i_data.setCount(newCount);
		validateLimit("count", newCount, 0);
	}



	/**
	 * Sets the entry at which to start looping in a View.
	 * 
	 * @param stringValue the row number to start looping at.
	 */
	public void setStart(String stringValue) throws DominoTagException {
		if ( stringValue != null ) {
			setStart(intValue( stringValue, "start" ));
		}
	}


	/**
	 * Sets the entry at which to start looping in a View.
	 * 
	 * @param newStart the row number to start looping at.
	 */
	public void setStart(int newStart) throws DominoTagException {
		i_data.setStart(newStart);
		validateLimit("start", newStart, 1);
	}


	
	
	/** 
	 * Direction in which the collection of documents should be traversed. The values can be ascending or
	 * descending.
	 * 
	 * @param theValue the direction as a string from the attribute
	 */
	public void setDirection( String theValue ) throws DominoTagException {
		if ( theValue != null ) {
			i_data.setAscending(ascendingDirection( theValue, "direction" ));
		}
	}
	
	
	

	/** 
	 * Contains the logic to execute at the start of the custom action.
	 * 
	 * @return EVAL_BODY_BUFFERED if there is a first entry, otherwise SKIP_BODY.
	 */
	public int dominoStartTag() throws JspException {
	
		i_isFirstDoc = true;	
		// Init runs at each start so the loop gets the count, start and direction set after
		// onTagInit.
		i_data.init();
		
		ViewEntry entry = i_data.getNextEntry();
		if ( entry != null ) {
			trace("ViewLoopTag: Got first entry");			

			if ( i_id != null ) {
				pageContext.setAttribute(i_id, entry);
			}
			
			// When page numbers are off, the first entry's UNID and dot-separated position become
			// the top marker for paging, and the bottom marker until a later entry replaces it.
			if ( !i_data.getUsepagenumbers() ) {
				try {
					i_data.setTopUnid( entry.getUniversalID() );
					i_data.setTopPos( entry.getPosition('.') );
					i_data.setBotID( entry.getUniversalID() );
					i_data.setBotPos( entry.getPosition('.') );
				}
				catch ( NotesException e ) {
					e.printStackTrace();
				}
			}
			// EVAL_BODY_BUFFERED buffers the body. It is written out only when the loop ends.
			return BodyTag.EVAL_BODY_BUFFERED;
		}
		else {
			trace("ViewLoopTag: No entries");			
		}

		return BodyTag.SKIP_BODY;
	}


	
	
	
	/** 
	 * Contains the logic to execute after the body has been evaluated.
	 * 
	 * @return EVAL_BODY_AGAIN to force re-execution of the body and any tag
	 * contained within, or SKIP_BODY to stop the execution. SKIP_BODY is only when we have finished
	 * iterating the rows of the view.
	 */
	public int dominoAfterBody() throws JspException {
			
		ViewEntry entry = i_data.getNextEntry();
		if ( entry != null ) {
			trace("ViewLoopTag: Got next entry");
			
			if ( i_id != null ) {
				pageContext.setAttribute(i_id, entry);
			}
		
			if ( !i_data.getUsepagenumbers() ) {
				try {
					// Each later entry overwrites the bottom marker.
					i_data.setBotID( entry.getUniversalID() );
					i_data.setBotPos( entry.getPosition('.') );
				}
				catch ( NotesException e ) {
					e.printStackTrace();
				}
			}
			return BodyTag.EVAL_BODY_AGAIN;
		}
		else {
			trace("ViewLoopTag: No more entries");			
			// The body output is held in bodyContent across all iterations and copied to the
			// enclosing writer once, after the last entry.
			try {
				// Print out the contents of the buffer
				bodyContent.writeOut(bodyContent.getEnclosingWriter());
			}
			catch ( IOException ie ) {
				logException(ie);
			}
			return BodyTag.SKIP_BODY;
		}
	}

	
	public DocumentContext getDocumentContext() {
		return (DocumentContext) getData();
	}
	


	protected void onTagInit() {
		super.onTagInit();

		i_id = null;
		i_name = null;
		i_dataid = null;
		
		i_isFirstDoc = false;

		// Each use gets new loop data so the entry, cursor and column map do not carry over.
		setData ( new ViewLoopData() );
		i_data = (ViewLoopData) getData();
	}

	
	
}
