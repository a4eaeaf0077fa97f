/*
 * Sets one item of the document held by an enclosing updateable document context. Attribute
 * setters store the item name, the datatype, multi-value separators, and either a raw string or a
 * typed value; the typed overloads also default the datatype name. The start tag finds the context
 * and maps the datatype name to a Domino item type, then skips the body. The end tag works out the
 * final type, converts the raw string through the context when no typed value was given, and
 * writes the item with updateItem. onTagInit resets all state so that a reused handler starts
 * clean.
 */
package lotus.domino.taglib;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.jsp.JspException;

import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;

/*
 * Use the domino:setitem tag to update an Item of a Document that is being edited.
 * The attributes are defined as follows.
 * 
 *<table>
 *<tr>
 *    <td><B>name(required)</B></td>
 *    <td>name of the field </td>
 *</tr>
 *<tr>
 *    <td><B>value(required)</B></td>
 *    <td>Value to set to the field</td>
 *</tr>
 *<tr>
 *    <td><B>datatype(optional)</B></td>
 *    <td>datatype of the field, mapped by Util.mapToDominoType.
 *  
 *</table>
 * 
 */
public class SetItemTag extends DominoTag {

    // State
    String i_name =  null;   
    String i_value = null;
    /**
     * Set by the non-String setValue overloads; when it is present, the end tag writes it as is
     * and never converts i_value.
     */
    Object i_itemValue = null;   
    /**
     * Stays Util.UNKNOWN_TYPE until parseDataType or the end tag assigns a type.
     */
    int    i_datatype = Util.UNKNOWN_TYPE; // invalid datatype
    String i_strDataType = null;
    String i_mvSeparator = null;
    // cache
    UpdateableDocumentContext i_docData = null;
    
    protected String getShortName() {
    	return "<domino:setitem>";
    }
   
      protected String getDebugDesc() {
      	DomStringBuffer buf = new DomStringBuffer();
      	buf.append(getShortName());

      	if (i_name != null) {
      		buf.append("\n\tname=");
      		buf.append(i_name);
      	} 
      	
      	if (i_value != null) {
      		buf.append("\n\tvalue=");
      		buf.append(i_value);
      	}
      	
      	if (i_strDataType != null)
      	{
      		buf.append("\n\tdatatype=");
      		buf.append(i_strDataType);	
      	}

      	return buf.toString();
   	}

    /**
     * @param  value
     * Stores the raw string value.
     */
    public void setValue(String value) {
        i_value = value;
    }

    /**
     * @param  value 
     * Stores a multi-value item value.
     */
    public void setValue(Vector value) {
        // Unlike the other typed overloads, this one leaves the datatype name alone, so the type
        // comes from the datatype attribute, from an existing item, or from the text default.
        i_itemValue = value;
    }

    public void setValue(DateTime val) {
        i_itemValue = val;
        // Only fills in a missing datatype name, so an explicit datatype set earlier wins; a
        // datatype set later overwrites "datetime".
        if (i_strDataType == null)
	        i_strDataType = "datetime";
    }

    public void setValue(Number val) {
		i_itemValue = val;
		if (i_strDataType == null)
			i_strDataType = "number";
	}
     
	public void setValue(int val) {
		i_itemValue = new Integer(val);
		if (i_strDataType == null)
			i_strDataType = "number";
	}

	public void setValue(double val) {
		i_itemValue = new Double(val);
		if (i_strDataType == null)
			i_strDataType = "number";
	}

      public void setName(String name) {
      	    i_name =  name;
      }
      
      public void setDatatype(String strType)
      {
      	 i_strDataType = strType;   
      }

      public void setMvseparator(String value) throws DominoTagException {      	
      	if (value != null) {
	      	// The attribute is a comma-separated list of separator names, each trimmed and mapped
	      	// by Util.separatorValue. Names that do not map, or that map to a newline, are
	      	// reported; the mapped separators of the valid ones are concatenated in order.
	      	StringTokenizer tok = new StringTokenizer(value, ",");
	      	String separators = "";
	      	while(tok.hasMoreTokens()) {
	      		String val = tok.nextToken().trim();
	      		String sep = Util.separatorValue(val);
	      		if (sep == null || sep.equals("\n")) {
	      			logException("err.invalid_attribute_value", "mvseparator",
	      					getShortName(), "blank, comma, semicolon, colon", val);
	      		} else
	      			separators += sep;
	      	}
	      	i_mvSeparator = separators;
      	}
      }
      
     protected void parseDataType() throws DominoTagException
      {
      	// With no datatype name the type defaults to Item.TEXT here; the end tag may still replace
      	// that default with the type of an existing item.
      	if(i_strDataType != null)
      	{
      		i_datatype = Util.mapToDominoType(i_strDataType);
      		if (i_datatype == Util.UNKNOWN_TYPE) {
	      		logException("err.invalid_attribute_value", "datatype", 
	      				getShortName(), Util.getDominoTypeList(), i_strDataType);	
	        }
      	}
      	else
      	{
      		// assuming it is text
	      	i_datatype = Item.TEXT;	
      	}
      }
      
      public int dominoStartTag() throws JspException {
      	
    	// documentContext (no document available) ...
        DocumentContext c = getDocumentContext();
        // Only an UpdateableDocumentContext can update items; any other context, or none, is
        // reported through logException.
        if (c != null && c instanceof UpdateableDocumentContext) { 
            i_docData =  (UpdateableDocumentContext)c;
        } else {
	        logException("err.invalid_document_context","domino:setitem");
        }
        
    	// need to check values...
    	parseDataType();
    	
        // All writing happens in dominoEndTag, so the body is never evaluated.
        return SKIP_BODY;
    }

    /**
     * processEndTag.  set the value for the item
     */
    public int dominoEndTag() throws JspException {
        // Get the target document...
        Document doc = i_docData.getDocument();
        
        try{
        	Item item = doc.getFirstItem(i_name);
        	// The existing item's type is used only when no datatype name was given, so it
        	// overrides the TEXT default set in parseDataType.
        	if(i_strDataType == null && item != null)
        		i_datatype = item.getType();
        	
        	// Check for invalid or missing datatypeattribute ...
        	if (i_datatype == Util.UNKNOWN_TYPE)
                logException("err.invaliddatatype",getShortName());
        	
        	// Resolve i_value to an object if not set
        	if(i_itemValue == null)
        		i_itemValue = i_docData.convertToValue(i_value, i_datatype, i_mvSeparator, resolveLocale(), resolveTimeZone());
        	
        	// A null value after conversion means the string could not be converted, and the error
        	// key follows the type: dates, numbers, or a generic one. A null result from
        	// updateItem is only printed.
        	if(i_itemValue != null){
        		Object o = i_docData.updateItem(i_name, i_datatype, i_itemValue);       	
            	if (o == null)
            		// log error
            		println( getShortName() + " failed to update " + i_name + " with "+i_value);    		
        	}else{
        		// log conversion error
        		if ( i_datatype == Item.DATETIMES)
        			logException("err.invalid_attribute_date", "value",
        					getShortName(), i_value);
        		else if(i_datatype == Item.NUMBERS)
        			logException("err.invalid_attribute_number", "value",
        					getShortName(), i_value);
        		else
        			logException("err.invalid_attribute", "value",
        					getShortName(), i_value);
        	}
            		
        }catch(NotesException e){
        	logException(e);
        }
            
        return EVAL_PAGE;
    } 

    // internal ...

    protected void onTagInit() {
    	super.onTagInit();
    	
    	i_name =  null;   
        i_value = null;
        i_itemValue = null;
        i_datatype = Util.UNKNOWN_TYPE;
        i_strDataType = null;
        i_mvSeparator = null;
        i_docData = null;
    }
}
