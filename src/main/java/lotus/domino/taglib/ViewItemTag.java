package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * Handles one <domino:viewitem> inside a <domino:viewloop>. It either prints a column value of the
 * loop's current entry or stores it as a page attribute.
 */
public class ViewItemTag extends DominoTag {

	String i_id = null;
	String i_formattedId = null;
	/**
	 * -1 means no column was set. ViewLoopData then uses its own column cursor, and getItemValue
	 * advances that cursor.
	 */
	int i_col = -1;
	String i_format = null;
	String i_name = null;

	ViewLoopData i_loopData = null;

	protected String getShortName() {
		return "<domino:viewitem>";
	}

	protected String getDebugDesc() {
		DomStringBuffer sb = new DomStringBuffer();
		sb.append(getShortName());
		if ( i_id != null ) {
			sb.append("\n\tid=");
			sb.append( i_id );
		}
		if ( i_col != -1 ) {
			sb.append("\n\tcol=");
			sb.append( i_col );
		}
		if ( i_format != null ) {
			sb.append("\n\tformat=");
			sb.append( i_format );
		}
		return sb.toString();
	}




	/**
	 * Sets the id attribute of the value of the tag. The id value indicates the value should be placed
	 * into the pageContext's attribute list with the specified id, allowing later lookups by that id.
	 *
	 * @param stringValue  the id string.
	 */
	public void setId(String stringValue) throws DominoTagException {
		i_id = idValue(stringValue, "id");
	}


	/**
	 * Sets the id attribute of the formatted value of the tag. The id value and the current formatted 
	 * value indicates the value should be placed into the pageContext's attribute list with the specified
	 * id, allowing later lookups by that id.
	 *
	 * @param stringValue  the id string.
	 */
	public void setFormattedid(String stringValue) throws DominoTagException {
		i_formattedId = idValue(stringValue, "formattedid");
	}


	/**
	 * Sets the format used to display the value of the tag.
	 * 
	 * @param stringValue  the format string.
	 */
	public void setFormat(String stringValue) {
		i_format = stringValue;
	}
	
	
	/** 
	 * Name of the view column to display, or view column based field to display. Used instead 
	 * of the col attribute to specify the column to display. 
	 * @param name the name or view column based field 
	 */
	public void setName (String name) {
		i_name = name;
	}
	
	

	/**
	 * Sets the column of the view to display.
	 *
	 * @param stringValue  the column number string.
	 */
	public void setCol( String stringValue ) throws DominoTagException {
		if ( stringValue != null ) {
			setCol(intValue( stringValue, "col" ));
		}
	}


	/**
	 * Sets the column of the view to display.
	 *
	 * @param newCol  the column number.
	 */	
	public void setCol( int newCol ) throws DominoTagException {
		i_col = newCol;
		// The limit is 1 because ViewLoopData reads columns with 1-based indexes.
		validateLimit("col",i_col, 1);
	}
	
	
	
	/** 
	 * Contains the logic to execute at the start of the custom action.
	 * 
	 * @return Tag.SKIP_BODY always, since we don't iterate over the body.
	 */
	public int dominoStartTag() throws JspException {
		
		DominoTag loop;
		loop = getViewLoopTag();
		if ( loop == null ) {
			logException("err.invalid_context", "domino:viewitem", "domino:viewloop");
		}
		
		// The loop data belongs to the enclosing viewloop tag and holds the current entry.
		i_loopData = (ViewLoopData) loop.getData();
		// A name overrides col when the view has a column of that name. An unknown name keeps the
		// previous col and logs err.item_not_found.
		if ( i_name != null ) {
			int col = i_loopData.findColumn ( i_name );
			if ( col != -1 ) {
				i_col = col;
			}
			else {
				logException(  "err.item_not_found", i_name );
			}
		}
			
		return Tag.SKIP_BODY;
	}




	
	/** 
	 * Contains the logic to execute at the end of the custom action.
	 */
	public int dominoEndTag() throws JspException {
		try {
			if ( i_id != null ) {
				// With i_col -1, getItemValue consumes the next cursor column. When the formatted
				// branch below consumes it instead, this reads the same column without moving on.
				int col = ( i_col == -1 && i_formattedId != null ) ? i_loopData.i_currCol : i_col;
				if ( i_loopData.hasItem(col) ) {
					Object value = i_loopData.getItemValue(col);
					if ( value != null ) {
						pageContext.setAttribute(i_id, value);
					}
				}
			}	
		
			// The tag prints only when no id is given. With only id, the value is stored and
			// nothing is output.
			if ( i_formattedId != null || i_id == null ) {	
				String data = "";
				Formatter formatter = null;						
				if ( i_format != null ) {
					// Without a format, ViewLoopData chooses a default formatter from the value's
					// type.
					formatter = Formatter.getFormatter(i_format);	
				}
				if ( i_loopData.hasItem(i_col) ) {
					data = i_loopData.getItemData( i_col, formatter, resolveLocale(), resolveTimeZone() );	
					println("ViewItemTag: has item for col "+i_col+" = "+data); //$NON-NLS-1$ //$NON-NLS-2$
				}		
				else {							
					println("ViewItemTag: NO ITEM for col "+i_col); //$NON-NLS-1$
				}
				
				if ( i_formattedId != null ) {
					pageContext.setAttribute(i_formattedId, data);
				}
				else {
					pageContext.getOut().print(data);
				}
			}
		}
		catch ( IOException e ) {
			logException(e);
		}
	
		return Tag.EVAL_PAGE;
	}


	protected void onTagInit() {
		super.onTagInit();

		// Every attribute is reset so a reused handler does not keep values from its previous use.
		i_id = null;
		i_formattedId = null;
		i_col = -1;
		i_format = null;
		i_name = null;
		i_loopData = null;

	}
	

	
	
}
