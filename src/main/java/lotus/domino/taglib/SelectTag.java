package lotus.domino.taglib;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;

import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;

/**
 * Renders a select list inside domino:form. In edit mode it writes the select element around the
 * buffered option body. Otherwise it writes the formatted list of selected entries before the
 * body. On a valid save it writes the request values into the document item.
 */
public class SelectTag extends DominoBodyTag implements BodyTag
{

	/**
	 * Holds the HTML attributes passed to HTML.selectOpen. i_fillHash maps an option value to a
	 * Vector of FillItem.
	 */
	Properties i_properties = null;
	Hashtable  i_fillHash   = null;

	String     i_itemName           = null;
	String     i_defaultFormula     = null;
	String     i_defaultValue       = null;
	Vector     i_Values             = null;

	String     i_strDataType        = null;
	boolean    i_multiValue         = false;
	/**
	 * The characters used with the edit separator when joining and converting saved values.
	 * onTagInit restores this default.
	 */
	String		i_mvEditSeparator = ",;";
	String	   i_mvDisplaySeparator = ";";
	String     i_format             = "<LI>";
	
	Locale	 i_resolvedLocale = null;
	TimeZone 			 i_resolvedTimeZone = null;
		
	// Javascript code for fill support
	static final String	JS_FILL_FUNCTION_NAME = "{0}FillOnChange()";
	/**
	 * printFillCode fills these templates with Resource.format. JS_FILL_ELSEIF_OP closes the
	 * previous block before opening the next one, so only the first key may use JS_FILL_IF_OP.
	 * JS_FILL_FUNCTION_SUFFIX closes both the last block and the function.
	 */
	static final String JS_FILL_FUNCTION_DEF    =   "function {0} ";
	static final String JS_FILL_SELECT_VALUE_0  =  "\tvar op = ";
	static final String JS_FILL_SELECT_VALUE_1  =    "DominoForm.{0}.options[";
	static final String JS_FILL_SELECT_VALUE_2  =    "DominoForm.{0}.selectedIndex].value;";
	static final String JS_FILL_IF_OP           =  "\tif (op == \"{0}\") ";
	static final String JS_FILL_ELSEIF_OP       =  "\t} else if (op == \"{0}\") ";
	static final String JS_FILL_SET_VALUE_0     =    "\t\t";
	static final String JS_FILL_SET_VALUE_1     =    "DominoForm.{0}.value=\"{1}\";";	
	static final String JS_FILL_FUNCTION_SUFFIX =  "\t}\n}";

	
	/**
	 * One assignment in the generated fill function: the destination field, and the text placed
	 * inside its JavaScript string literal.
	 */
	class FillItem
	{
		String i_dest;
		String i_value;
		
		public FillItem(String dest, String value)
		{
			i_dest = dest;
			i_value = value;
		}
	}
	
	
	/*************************************************
	 *** SelectTag Start
	 *************************************************/

	protected String getShortName()	{	return "<domino:select>";  }

	/**
	 * Requires onTagInit to have run, because i_properties is null outside a tag's lifetime.
	 */
	protected String getDebugDesc()
	{
		DomStringBuffer buf = new DomStringBuffer();
		buf.append(getShortName());
		Enumeration e = i_properties.propertyNames();
		while (e.hasMoreElements()) 
		{
			String prop = (String) e.nextElement();
			buf.append("\n\t");
			buf.append(prop);
			buf.append("=");
			buf.append(i_properties.getProperty(prop, ""));
		}
		buf.append("\n");
		
		return buf.toString();
	}

	/*************************************************
	 *** Standard Attributes
	 *************************************************/

	public void setAccesskey(String val)	{	i_properties.put("accesskey", val);	}
	public void setAlign(String val)	{	i_properties.put("align", val);	}
	public void setDatafld(String val)	{	i_properties.put("datafld", val);	}
	public void setDatasrc(String val)	{	i_properties.put("datasrc", val);	}
	public void setDisabled(String val)	{	i_properties.put("disabled", val);	}
	public void setMultiple(String val)  throws DominoTagException {	i_properties.put("multiple", val);	}
	/**
	 * The stored name is used for the request parameter lookup, the generated function name and
	 * the selected-entry scratch list.
	 */
	public void setName(String val)  throws DominoTagException	{	i_properties.put("name", nameValue(val, "name"));	}
	public void setSize(String val)	{	i_properties.put("size", val);	}
	public void setTabindex(String val)	{	i_properties.put("tabindex", val);	}
	public void setTitle(String val)	{	i_properties.put("title", val);	}
	public void setType(String val)	{	i_properties.put("type", val);	}
	public void setUsemap(String val)	{	i_properties.put("usemap", val);	}
	public void setValue(String val)	{	i_properties.put("value", val);	}
	
	/*************************************************
	 *** Event Handers
	 *************************************************/
	
	public void setOnafterupdate(String val)	{	i_properties.put("onafterupdate", val);	}
	public void setOnbeforeupdate(String val)	{	i_properties.put("onbeforeupdate", val);	}
	public void setOnblur(String val)	{	i_properties.put("onblur", val);	}
	public void setOnchange(String val)	{	i_properties.put("onchange", val);	}
	public void setOnclick(String val)	{	i_properties.put("onclick", val);	}
	public void setOndblclick(String val)	{	i_properties.put("ondblclick", val);	}
	public void setOndragstart(String val)	{	i_properties.put("ondragstart", val);	}
	public void setOnfocus(String val)	{	i_properties.put("onfocus", val);	}
	public void setOnhelp(String val)	{	i_properties.put("onhelp", val);	}
	public void setOnkeydown(String val)	{	i_properties.put("onkeydown", val);	}
	public void setOnkeypress(String val)	{	i_properties.put("onkeypress", val);	}
	public void setOnkeyup(String val)	{	i_properties.put("onkeyup", val);	}
	public void setOnmousedown(String val)	{	i_properties.put("onmousedown", val);	}
	public void setOnmousemove(String val)	{	i_properties.put("onmousemove", val);	}
	public void setOnmouseout(String val)	{	i_properties.put("onmouseout", val);	}
	public void setOnmouseover(String val)	{	i_properties.put("onmouseover", val);	}
	public void setOnmouseup(String val)	{	i_properties.put("onmouseup", val);	}
	public void setOnrowenter(String val)	{	i_properties.put("onrowenter", val);	}
	public void setOnrowexit(String val)	{	i_properties.put("onrowexit", val);	}
	public void setOnselectstart(String val)	{	i_properties.put("onselectstart", val);	}
	public void setOnresize(String val)	{	i_properties.put("onresize", val);	}
	
	/*************************************************
	 *** Domino Extensions
	 *************************************************/

	public void setItemname(String itemName)	{	i_itemName = itemName;	}
	public void setDatatype(String dataType) 	{	i_strDataType = dataType;	}

	/**
	 * Falls back to the name attribute. Returns null when neither itemname nor name is set.
	 */
	public String getItemName()
	{
		if (i_itemName != null)	
			return i_itemName;
		else
			// Default to name
			return (String) i_properties.get("name");
	}

	/*************************************************
	 *** DefaultValue Attribute
	 *************************************************/

	public void setDefaultvalue(String defaultValue)
	{
		i_defaultValue = defaultValue;
	}

	public void setDefaultformula(String defaultFormula)
	{
		i_defaultFormula = defaultFormula;
	}


	/*************************************************
	 *** getName logs an exception if not set
	 *************************************************/
	 
	public String getName() throws DominoTagException
	{
		// If no name attribute is set, err.missing_name is logged. If logging returns, null is
		// handed back.
		String value = i_properties.getProperty("name");
		if (value == null)
			logException("err.missing_name");
		return value;
	}

	public String getDefaultValue() throws DominoTagException
	{
		// The defaultformula attribute is what is returned here. i_defaultValue is not read.
		return i_defaultFormula;
	}

	/*************************************************
	 *** Setting the I_FORMAT property
	 *************************************************/

	public void setFormat(String format)	
	{
		// A null format keeps the current one, which is "<LI>" by default.
		if (format!=null)	
			i_format = format;
	}

	/*************************************************
	 *** MultiValues
	 *************************************************/

	public void setMultivalue(String multivalue) throws DominoTagException
	{
		if (multivalue!=null)	
		{
			// Only a true value forces the multiple attribute. False leaves any multiple attribute
			// that was already set.
			i_multiValue = boolValue(multivalue, "multivalue");
			
			if (i_multiValue)
				// MultiValue fields will be set to multiple lists
				// so make sure we set MULTIPLE=true
				setMultiple(multivalue);
		}
	}

	public void setMultivalue(boolean b) throws DominoTagException
	{
		i_multiValue = b;

		if (i_multiValue)
			setMultiple("true");
	}


	public void setMveditseparator(String sep) throws DominoTagException	
	{	
		if (sep!=null)	
		{
			String buf = "";
			// The attribute is a comma-separated list of separator names. Each name is converted
			// by Util.separatorValue, and the results are concatenated. A name that maps to null
			// or a newline is rejected. An attribute with no tokens sets an empty separator
			// string.
			StringTokenizer tok = new StringTokenizer(sep, ",");
			while(tok.hasMoreTokens())
			{
				String t = tok.nextToken().trim();

				String val = Util.separatorValue(t);
				if (val == null || val.equals("\n"))
				{
					logException("err.invalid_attribute_value", "mveditseparator", getShortName(), "blank, comma, semicolon, colon", t);
				}
				else
				{
					buf = buf + val;
				}
			}
	
			i_mvEditSeparator = buf;
		}
	}

	public void setMvdisplayseparator(String sep) throws DominoTagException	
	{
		if (sep!=null)	
		{
			
			// Unlike the edit separator, this takes a single separator name, not a list.
			String val = Util.separatorValue(sep);
			if (val == null || val.equals("\n"))
			{
				logException("err.invalid_attribute_value", "mvdisplayseparator", getShortName(), "blank, comma, semicolon, colon", sep);
			}
			else
			{
				i_mvDisplaySeparator = val;
			}
		}
	}



	/*************************************************
	 *** dominoStartTag()
	 *************************************************/

	public int dominoStartTag() throws JspException
	{
		HttpServletRequest request = 
			(HttpServletRequest) pageContext.getAttribute(PageContext.REQUEST);
				
		// Save off my parent FormTag
		FormTag formTag = getFormTag();

		// The tag must be nested in domino:form, because the document and the save state come from
		// that form.
		if (formTag == null)
			// I want to run within a <DOMINO:FORM> only
			logException("err.invalid_context", "domino:select", "domino:form");


		// get the request locale and save off for getCurrentValues
		i_resolvedLocale = resolveLocale();
		i_resolvedTimeZone = resolveTimeZone();
		
		try
		{
			// extract necessary information from the FormTag
			DocumentData data   = formTag.getFormData();
			Document     doc    = data.getDocument();
			String       itemName = getItemName();
			Item         item   = doc.getFirstItem(itemName);

			int type;
			// An explicit datatype wins over the item's stored type. A missing item defaults to
			// text.
			if (i_strDataType != null) {
				type = Util.mapToDominoType(i_strDataType);
			} else {
				if (item == null)	
					// if the item doesn't exist in the document, default to text
					type = Item.TEXT;
				else
					type = item.getType();
			}

			if (type == Util.UNKNOWN_TYPE) {
				logException("err.invaliddatatype", getShortName());
			}
			println(getShortName() + " data type is " + type);


			// saving?  I need to grab values out of the ServletRequest.
			if (formTag.isSaving() && formTag.isValid()) 
			{
				String values = getCurrentValues(request);

				println(getShortName() + " request to save data " + values);

				// convert the string-encoded data to the correct format
				// We pass in the request's Locale & TimeZone so we can
				// convert the value as if it came from that Locale & TZ.
				Object obj = data.convertToValue(values, type, i_mvEditSeparator, i_resolvedLocale, i_resolvedTimeZone);

				// A failed conversion or update leaves the item unchanged and is only printed, not
				// raised.
				if (obj != null) 
				{
					// go ahead and stomp on the real document
					item = data.updateItem(itemName, type, obj);
					if (item == null)
					{
						println(getShortName() + " failed to update " + getName() + " with " + values);
					}
				} 
				else 
				{
					println(getShortName() + " failed to update " + getName() + " with " + values);
				}
			}
		}
		catch (NotesException e)
		{
			logException(e);
		}

		// The option body is buffered, then written out in dominoAfterBody.
		return EVAL_BODY_TAG;
	}
				




	/*************************************************
	 *** dominoAfterBody()
	 *************************************************/

	public int dominoAfterBody() throws JspException	
	{
		try
		{
			FormTag formTag = getFormTag();
			JspWriter jspOut  = bodyContent.getEnclosingWriter();

			// Work on a child Properties object so the tag's own properties stay unchanged

			Properties copyprops = new Properties(i_properties);

 
			// addFill entries are collected while the body runs, so this check has to follow the
			// body. The script is printed before the element that calls it.
			if (!i_fillHash.isEmpty())
			{
				// We should have some fill support...
				printFillCode(jspOut);

				// set an onchange event handler
				// (the original onchange is written into the fill function)
				copyprops.put("onchange",
					Resource.format(JS_FILL_FUNCTION_NAME,
						(i_nameSpace==null? "" : i_nameSpace) + copyprops.getProperty("name")));
			}

			// Write out only if we're edit mode
			if (!formTag.isEditMode())
				// if NOT edit mode write list of selected vals
				jspOut.print(generateFormattedList());
			else
				// if edit mode write select open
				jspOut.print(HTML.selectOpen(copyprops, i_nameSpace));

			// Write body, whose contents consist of an arbitrary number of HTML OPTIONs
			bodyContent.writeOut(jspOut);

			// Write out only if we're edit mode
			if (formTag.isEditMode())
				// only if edit, write select close
				jspOut.print(HTML.selectClose());


		}
		catch (IOException e)
		{
			logException(e);
		}

		return SKIP_BODY; 
	}


	/*************************************************
	 *** getCurrentValues()
	 *************************************************/

	public String getCurrentValues(HttpServletRequest request) throws JspException
	{
		DomStringBuffer buf = new DomStringBuffer();

		// grab the values
		// There is one request parm for each select value
		// and possibly multiple parms with the same name.
		String values[] = DominoCmd.getRequestParameterValues(pageContext, i_nameSpace, request, getName());

		if (values == null)
			return null;

		// combine multiple values into a single String, 
		// separated by the multivalue separator
		for (int i=0; i<values.length; i++) 
		{
			buf.append(values[i]);
			if (i<values.length)
				buf.append(i_mvEditSeparator);
		}

		//done!
		return buf.toString();
	}

	/*************************************************
	 *** isSelectedItem()
	 *************************************************/

	public boolean isSelectedItem(String compare)
	{
		// Uses the itemname attribute, or the name attribute when itemname is not set.
		return isSelectedItem(getItemName(), compare);
	}

	/*************************************************
	 *** isSelectedItem() - uses passed in item name
	 *************************************************/

	public boolean isSelectedItem(String itemName, String compare)
	{
		// Never throws. A missing form, a null item name, or a Notes or JSP error all count as not
		// selected.
		try
		{
			FormData form = getFormTag().getFormData();

			println("$$$" + getShortName() + "isSelectedItem\n" +
				"\titemName="+itemName+"\tvalue="+compare);

			if (form == null)
				return false;				

			if (itemName == null)
				return false;				

			return form.getItemMatch(itemName, compare, i_resolvedLocale, i_resolvedTimeZone);	
		
		}
		catch (NotesException e)
		{
			println(e.toString());
			return false;
		}
		catch (JspException e)	
		{
			println(e.toString());
			return false;
		}
	}
	
	
	/**
	 * Fills registered for the same option value run in the order they were added. Different
	 * option values are emitted in Hashtable order, which is unspecified.
	 */
	void addFill(String val, String target, String expr)
	{
		// Am of the form fill(val, "targetItem", formula);
		Vector list = (Vector) i_fillHash.get(val);
		
		if (list == null) {
			list = new Vector();
			i_fillHash.put(val, list);
		}

		list.addElement(new FillItem(target, expr));
	}

	/**
	 * Call this only when i_fillHash is not empty. With no keys, JS_FILL_FUNCTION_SUFFIX would
	 * close a block that was never opened.
	 */
	private void printFillCode(JspWriter out)
		throws IOException
	{
		String name = i_properties.getProperty("name");

		// Print function head
		out.println(HTML.scriptOpen());
		out.print(Resource.format(JS_FILL_FUNCTION_DEF, Resource.format(JS_FILL_FUNCTION_NAME,
				(i_nameSpace==null? "" : i_nameSpace) + name)));
		out.println("{");
	
		// operation var is assigned the SELECTed value of the select (this.options[this.selectedIndex].value;)
		DomStringBuffer cmdBuf = new DomStringBuffer();
		cmdBuf.append(JS_FILL_SELECT_VALUE_0);
		if(i_nameSpace != null) cmdBuf.append(i_nameSpace);
		cmdBuf.append(JS_FILL_SELECT_VALUE_1);
		if(i_nameSpace != null) cmdBuf.append(i_nameSpace);
		cmdBuf.append(JS_FILL_SELECT_VALUE_2);
		// The namespace prefixes both the form and the field. With namespace "ns" and name "city"
		// this prints "var op =
		// nsDominoForm.nscity.options[nsDominoForm.nscity.selectedIndex].value;". The function is
		// named nscityFillOnChange().
		out.println(Resource.format(cmdBuf.substring(0, cmdBuf.length()),  (i_nameSpace==null? "" : i_nameSpace) + name));		
		cmdBuf.setLength(0);
		
		// Print the "if (op == <select value>)..." section
		int ifcount = 0;
		Enumeration en = i_fillHash.keys();
		String textClause;
		
		cmdBuf.append(JS_FILL_SET_VALUE_0);
		if(i_nameSpace != null) cmdBuf.append(i_nameSpace);
		cmdBuf.append(JS_FILL_SET_VALUE_1);
		
		// Only the form reference gets the namespace. The destination from FillItem is used as
		// given.
		textClause = cmdBuf.toString();
		while(en.hasMoreElements())
		{
			String val = (String)en.nextElement();
			
			// Start (or terminate and start) an if clause
			if(ifcount == 0) 
				out.print(Resource.format(JS_FILL_IF_OP, val));
			else
				out.print(Resource.format(JS_FILL_ELSEIF_OP, val));
			out.println("{");
			
			Enumeration iten = ((Vector)i_fillHash.get(val)).elements();
			while(iten.hasMoreElements())
			{
				FillItem item = (FillItem)iten.nextElement();
				out.println(Resource.format(textClause, item.i_dest, item.i_value));
			}
	
			ifcount++;
		}
			
		out.println(JS_FILL_FUNCTION_SUFFIX);
		
		// Print any previously set javascript onchange (if there is one)
		String onchange = i_properties.getProperty("onchange");
		if (onchange != null)
			out.println(onchange);

		out.println(HTML.scriptClose());
	}
	
	/**
	 * Uses a page-scope attribute named by the item as a scratch list. Returns true only the first
	 * time it is called for that name in the page context, leaving an empty Vector behind.
	 */
	public boolean isInitialEntry(String itemName)
	{
		// In the specified tag, does the specified item exist?  (These are scratch items that are
		 // used soley to help produce formatted output
		if (pageContext.getAttribute(itemName) == null)
		{
			// if not, create it.
			Vector v = new Vector();
			pageContext.setAttribute(itemName, v);

			// and return true, for the first time 
			return true;
		}
		else
			// not the first time
			return false;

	}

	/**
	 * Appends to the scratch list, creating it if absent, and stores it back under the same name.
	 */
	public void addSelectedEntry(String itemName, String value)
	{
		Vector v = getSelectedEntries(itemName);
		if (v == null)
			v = new Vector();

		// add this entry to the end of the list
		v.add(value);

		// and set the scratch item.
		pageContext.setAttribute(itemName, v);
	}

	public Vector getSelectedEntries(String itemName)
	{
		return (Vector) pageContext.getAttribute(itemName);
	}

	public String generateFormattedList() throws DominoTagException
	{
		// Selected entries are looked up by the name attribute, not by getItemName.
		Vector v = getSelectedEntries(getName());

		Formatter rowFormatter = Formatter.getFormatter(i_format);

		return rowFormatter.format(v, i_resolvedLocale, i_resolvedTimeZone);
	}

	/*************************************************
	 *** onTagInit/Term()
	 *************************************************/

	protected void onTagInit()
	{
		// Every field is reset, so a reused handler does not carry attributes, fills or separators
		// from its previous use.
		super.onTagInit(); 
		i_fillHash           = new Hashtable();
		i_properties         = new Properties();

		i_itemName           = null;
		i_defaultFormula     = null;
		i_defaultValue       = null;
		i_Values             = null;

		i_strDataType        = null;
		i_multiValue         = false;
		i_mvEditSeparator    = ",;";
		i_mvDisplaySeparator = ";";
		i_format             = "<LI>";

		i_resolvedLocale = null;
		i_resolvedTimeZone = null;
	}

	protected void onTagTerm()
	{
		// Setters write into i_properties, so they are usable only between onTagInit and
		// onTagTerm.
		i_fillHash           = null;
		i_properties         = null;

		i_itemName           = null;
		i_defaultFormula     = null;
		i_defaultValue       = null;
		i_Values             = null;

		i_strDataType        = null;
		i_multiValue         = false;

		i_resolvedLocale = null;
		i_resolvedTimeZone = null;
		
		super.onTagTerm(); 
	}
}
