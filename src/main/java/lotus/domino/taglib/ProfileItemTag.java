package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;

import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;

//sort of like the value tag, but with profile doc semantics

public class ProfileItemTag extends ItemTag {
	
	ProfileDocumentTag profile = null;
	
	protected String getShortName() {
		return "<domino:profileitem>";
	}

	protected String getDebugDesc() {
		DomStringBuffer strDesc = new DomStringBuffer();
		
		strDesc.append( getShortName() );
		
		if( i_name != null )
		{
			strDesc.append("\n\tname=");
			strDesc.append( i_name );
		}
		
		if( i_format != null )
		{
			strDesc.append("\n\tformat=");
			strDesc.append( i_format );
		}
		
		return strDesc.toString();
	}

	public int dominoStartTag() throws JspException {
		// grab profile doc tag
		profile = getProfileDocumentTag();
		if(profile == null) logException("err.invalid_document_context", getShortName());
		return EVAL_BODY_BUFFERED;	
	}

	public int dominoEndTag() throws JspException {
		try {
			Document doc = profile.getDocument();
			if(doc == null) logException("err.invalid_document_context", getShortName());
			
			String itemName = i_bodyText;
			if(i_debug && itemName != null) println("\titem=" + itemName); 
			
			// Non-empty body text wins over the name attribute. An empty body falls back to
			// i_name.
			if(itemName == null || itemName.length() == 0) itemName = i_name;
		
			// temp text to hold the formatted value
			String s = "";
			
			Formatter f = null;
		
			if(i_format != null) {
				f = Formatter.getFormatter(i_format);
			}
											
			Item item = null;
			// With no name, or no such item, s stays "", so an empty string is printed or stored.
			if (itemName != null && doc.hasItem(itemName))
			{
				// format the item value
				s = Util.getFormattedItemData(getSessionData(), doc, itemName, f, resolveLocale(), resolveTimeZone());
				// Capture item for any associated id
				item = doc.getFirstItem(itemName);
			}
		
			// if not specified as an ID, then write it out to the page
			if(i_id == null && i_formattedId == null) {
				// The value goes to the page only when neither id attribute is given. Otherwise
				// nothing is printed.
				pageContext.getOut().print(s);
			} else {
				// The Item is exposed only if it exists, while the formatted id is set even when
				// the value is "".
				if(i_id != null && item != null)
					pageContext.setAttribute(i_id, item);
					
				if(i_formattedId != null)
					pageContext.setAttribute(i_formattedId, s);
			}
		} catch(IOException ioe) {
			logException(ioe);
		} catch(NotesException ne) {
			logException(ne);
		}
		
		return EVAL_PAGE;
	}
	
	protected void onTagInit() {
		super.onTagInit();
		profile = null;
	}
}
