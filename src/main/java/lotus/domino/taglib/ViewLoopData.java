/*
 * Holds the per-loop state shared between the view loop tag and the item tags inside it. Start,
 * count and direction are stored first and copied into the ViewLoop by init, which also picks up
 * the view and database from the enclosing source. Each getNextEntry makes a new entry current and
 * resets a 1-based column cursor. Item reads then use either an explicit column or -1, meaning
 * "the cursor". The current entry's document, UNID and note ID are exposed as a document context,
 * and paging markers are forwarded to the loop.
 */
package lotus.domino.taglib;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.jsp.JspException;

import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.View;
import lotus.domino.ViewEntry;

public class ViewLoopData extends Data implements DocumentContext {
	
	/**
	 * Passed to the loop unchanged; getDebugDesc shows it only when positive.
	 */
	int i_count = -1;
	int i_start = 1;
	boolean i_ascending = true;
	DbData i_dbData;
	View i_view;
	
	ViewLoop i_loop = null;
	ViewEntry i_currEntry = null;
	/**
	 * 1-based column cursor; it stays -1 until the first getNextEntry.
	 */
	int i_currCol = -1;
	
	/**
	 * Maps a column name to its 1-based index; it is built on the first findColumn call.
	 */
	HashMap i_colMap = null;
	
	ViewLoopData() {
	}
	
	DomStringBuffer getDebugDesc() {
		DomStringBuffer sb = new DomStringBuffer();
		sb.append("\n\tascending=");
		sb.append( i_ascending );
		if ( i_count > 0 ) {
			sb.append("\n\tcount="); 
			sb.append( i_count );
		}
		if ( i_start > 1 ) {
			sb.append("\n\tstart="); 	
			sb.append( i_start );
		}
		return sb;
	}
	
	/**
	 * Settings set after this call never reach the loop, because they are copied into it only
	 * here.
	 */
	void init() throws JspException {
		trace("ViewLoopData.init");
	
	// Get the ViewLoopSource, normally the ViewTag in this context
		ViewLoopSource source = getViewLoopSource();
		if ( source != null ) {
			i_loop = source.getViewLoop();

			if (i_loop != null) {
				i_dbData = source.getDbData();
				i_view = source.getView(); 

				i_loop.setStart(i_start);
				i_loop.setAscending(i_ascending);
				i_loop.setCount(i_count);
				// Runs after the settings are copied, so the loop starts with them.
				i_loop.init();
			}
			else {
				logException( "err.use_docloop_instead" );
			}
		}
		else {
			logException("err.invalid_context", "domino:viewloop", "domino:view");
		}
		
		setInitialized(true);
	}
	
	
	void setCount(int newCount) {
		i_count = newCount;
	}

	void setStart(int newStart) {
		i_start = newStart;
	}

	
	int findColumn( String name ) {
		int result = -1;
		
	//	lazy initialization of the map with the currently present columns in the view
		if ( i_colMap == null ) {
			try {
				i_colMap = new HashMap();
		
				Vector columnNames = i_view.getColumnNames();
				if ( columnNames != null )
				{
					int colIndex = 1;		// note, ViewColumn is accessed with index base 1
					
					for ( Enumeration columns = columnNames.elements(); columns.hasMoreElements(); )
					{
						String colName = (String) columns.nextElement();
						
						if ( colName != null )
						{
						 	if ( !i_colMap.containsKey( colName ) ) {
								i_colMap.put( colName, new Integer( colIndex ) );
							}
						}
						
						colIndex++;
					}
				}	
			}
			catch ( NotesException e )
			{
				Dbg.dump( e );
				// Reset to null so the next call tries to build the map again; this call returns
				// -1.
				i_colMap = null;
			}
		}
		
		
		if ( i_colMap != null ) {
			Integer integer = (Integer) i_colMap.get( name );
			if ( integer != null )
				result = integer.intValue();
		}
		
		return result;
	}

	

	void setAscending(boolean newAscending) {
		i_ascending = newAscending;
	}


	ViewEntry getNextEntry() {
		i_currEntry = i_loop.getNextViewEntry();
		// Each new entry starts reading at column 1 again.
		i_currCol = 1;
		return i_currEntry;
	}

	
	ViewEntry getCurrEntry() {
		return i_currEntry;
	}
	
	
	/**
	 * -1 checks the cursor column without moving it. With 3 values, column 3 gives 2 < 3, which is
	 * true, and column 4 gives false. A NotesException yields false.
	 */
	boolean hasItem( int theCol ) {
		boolean hasItem = false;
		int col = theCol;
		if ( col == -1 ) {
			col = i_currCol;
		}

		try {
			Vector values = i_currEntry.getColumnValues();
			hasItem = ( col-1 < values.size() );
		}
		catch ( NotesException e ) {
			Dbg.dump( e );
		}
		return hasItem;
	}
	
	
	private String formatValue( Object value, Formatter formatter, Locale locale, TimeZone timeZone ) {
		String data = "";
		if ( formatter == null ) {
			// Without a given formatter, a default is chosen from the value's type; if there is
			// none, the value's text is HTML-escaped.
			formatter = Util.getDefaultFormatter(value);
		}

		if ( formatter != null ) {
			data = formatter.doObjectFormat( value, locale, timeZone );
		}
		else {
			data = HTML.escapeBody( value.toString() );
		}
		return data;
	}

	
	
	/**
	 * With -1, this reads the cursor column and then advances the cursor, so repeated -1 calls
	 * read columns 1, 2, 3. An explicit column leaves the cursor alone. A column past the end
	 * yields null.
	 */
	Object getItemValue( int theCol ) {
		Object value = null;
		int col = theCol;
		if ( col == -1 ) {
			col = i_currCol;
			i_currCol ++;
		}
		
		try {
			Vector values = i_currEntry.getColumnValues();
			if ( col <= values.size() ) {
				value = values.elementAt( col-1 );
			}
		}
		catch ( NotesException e ) {
			Dbg.dump( e );
		}
		
		return value;
	}
	
	
	String getItemData( int theCol, Formatter theFormatter, Locale locale, TimeZone timeZone ) {
		String data = null;
		// Returns null, not an empty string, when the column has no value; a -1 column still
		// advances the cursor.
		Object value = getItemValue( theCol );
		if ( value != null ) {
			data = formatValue( value, theFormatter, locale, timeZone );
		}
		return data;
	}


	public String getUNID() {
		String unid = null;
		try {
			unid = i_currEntry.getUniversalID();
		}
		catch ( NotesException e ) {
			Dbg.dump( e );
		}
		return unid;
	}
	
	
	public String getNoteID() {
		String noteId = null;
		try {
			noteId = i_currEntry.getNoteID();
		}
		catch ( NotesException e ) {
			Dbg.dump( e );
		}
		return noteId;
	}

	

	public Document getDocument() {
		Document doc = null;
		try {
			doc = i_currEntry.getDocument();
		}
		catch ( NotesException e ) {
			Dbg.dump( e );
		}
		return doc;
	}


	/**
	 * Returns the formatted field value from the document of the current view entry. This method
	 * delegates through to Util.
	 * 
	 * @param itemName  the item name to display
	 * @param formatter the formatter to use  
	 * @return String the string representation
	 */
	public String getItemData( String itemName, Formatter formatter, Locale locale, TimeZone timeZone ) {
		// An empty string is returned when the entry's document can't be obtained.
		String data = "";	
		Document doc = getDocument();
		if ( doc != null ) {
			data =  Util.getFormattedItemData( i_dbData.getSessionData(), doc, itemName, formatter, locale, timeZone );
		}
		return data;
	}



	public boolean hasItem( String itemName ) {
		boolean result = false;
		try {
			Document doc = getDocument();
			if ( doc != null ) {
				result = doc.hasItem( itemName );
			}
		}
		catch ( NotesException e ) {
			Dbg.dump( e );
		}
		
		return result;
	}


	public DbData getDbData() {
		return i_dbData;
	}


	/**
	 * Forwards to the loop, so init must already have set i_loop.
	 */
	public void setTopUnid(String topId) {
		i_loop.setTopUnid(topId);
	}


	public void setBotID(String botId) {
		i_loop.setBotUnid(botId);
	}


	public boolean getUsepagenumbers() {
		return i_loop.getUsepagenumbers();
	}


	public void setTopPos(String topPos) {
		i_loop.setTopPos(topPos);
	}


	public void setBotPos(String botPos) {
		i_loop.setBotPos(botPos);
	}


	public int getIndent() {
		// Returns 0 if reading the indent level fails.
		int indent = 0;
		
		try {
			indent = i_currEntry.getIndentLevel();
		}
		catch ( NotesException e ) {
			Dbg.dump( e );
		}
		
		return indent;
	}

	
}
