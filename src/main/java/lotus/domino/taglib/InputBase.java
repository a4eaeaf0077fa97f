/*
 * Base class for JSP input tags that bind an HTML input to an item of a Domino document. Attribute
 * setters fill a Properties map of pass-through HTML attributes and a set of configuration fields.
 * onTagInit resets all of these for each use of the tag. dominoStartTag finds the enclosing form
 * tag, resolves the datatype and registers client-side validation with the form's validator.
 * dominoEndTag reads the stored item, then saves the posted input, fills from a FormFill or
 * applies a default, depending on the form's mode. It then formats the value and writes the label,
 * the validation message and the markup that the subclass produces in printInputTag.
 */
package lotus.domino.taglib;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;

public abstract class InputBase extends DominoBodyTag {
	/**
	 * HTML attributes copied verbatim into the rendered tag. The map is created in onTagInit, so
	 * that must run before any attribute setter or getShortName.
	 */
	Properties 	i_properties	= null;
	String		i_id			= null;  // used to name this element for the purposes of JavaScript
	String		i_itemname		= null;
	String		i_name			= null;
	/**
	 * Placeholder only: dominoStartTag always replaces it with the mapped datatype or Item.TEXT,
	 * and defaultDatatypeFromItem may replace it again.
	 */
	int			i_datatype		= 256;
	String		i_strDataType	= null;
	String		i_label			= null;
	String		i_labelkey		= null;
	/**
	 * Index into clientValidateType, one of CV_BLUR, CV_SUBMIT or CV_NONE.
	 */
	int			i_clientvalidate= CV_NONE;
	boolean		i_captionbefore = false;
	boolean		i_bHasBlur		= false;
	boolean		i_validateOnClient = false;
	boolean		i_setFocus		= false;
	boolean		i_default		= false;
	boolean		i_isChecked		= false;
	boolean		i_multiValue	= false;
	/**
	 * Separator characters used to parse multi-value input. dominoEndTag passes them on only when
	 * i_multiValue is set.
	 */
	String		i_mvEditSeparator		= ",;";
	String		i_mvDisplaySeparator	= ";";
	String		i_bundle		= null;
	String		i_defaultFormula = null;
	String		i_defaultValue	= null;
	String		i_displayFormat	= null;
	String		i_editFormat	= null;
	FormTag 	i_formTag		= null;
	
	/**
	 * Taken from the enclosing form tag in dominoStartTag and shared with it. The save, fill,
	 * default and validation-message steps all read and write the document state through this
	 * object.
	 */
	FormData	i_formData		= null;
	
	/**
	 * Looks up the session from the page context and asks FormFill for the fill state in this
	 * tag's namespace, passing false as its last argument. A DominoTagException is only traced, so
	 * callers must handle a null result.
	 */
	protected FormFill getFillInfo() {
		HttpSession session = (HttpSession) pageContext.getAttribute(PageContext.SESSION);
		FormFill formFill = null;
		try {
			formFill = FormFill.get(getPageContext(), i_nameSpace, session, false);
		} catch(DominoTagException e) {
			trace(e.getMessage());
		}
		return formFill;
	}
	
	/**
	 * The array order must match the CV_ constants, because setClientvalidate loops from CV_BLUR
	 * to CV_NONE and stores the matching index.
	 */
	static String [] clientValidateType = {"onblur",  "onsubmit", "none" };
	static int CV_BLUR = 0, CV_SUBMIT = 1, CV_NONE = 2;

	/**
	 * Prefix for log and error messages, built from the name attribute, or "unknown" when no name
	 * is set.
	 */
	protected String getShortName() {
		return new StringBuffer().append("<domino:baseInput->").append(i_properties.getProperty("name","unknown")).append(":").toString();
	}

	/**
	 * Writes the short name, then each attribute as a tab-indented key=value line.
	 */
	protected String getDebugDesc() {
		String key;
		DomStringBuffer buf = new DomStringBuffer();
		buf.append(getShortName());

		for(Enumeration e = i_properties.propertyNames(); e.hasMoreElements(); ) {
			key = (String)e.nextElement();

			buf.append("\n\t");
			buf.append(key);
			buf.append("=");
			buf.append(i_properties.getProperty(key,""));
		}
		buf.append("\n");
		return buf.toString();
	}

	public void setItemname(String v)				{ i_itemname = v;	}
	public void setLabel(String v)					{ i_label = v; }
	public void setLabelkey(String v)				{ i_labelkey = v; }

	/**
	 * A null value leaves the field at its default. boolValue parses the text and may throw a
	 * DominoTagException that carries the attribute name.
	 */
	public void setLabelbefore(String v) throws DominoTagException {
		if(v != null) {
			i_captionbefore = boolValue(v, "labelbefore");
        }
	}

	public void setLabelbefore(boolean v) { i_captionbefore = v; }

	public void setMultivalue(String v) throws DominoTagException {
		if(v != null) {
			i_multiValue = boolValue(v, "multivalue");
        }
	}

	public void setMultivalue(boolean v) { i_multiValue = v; }

	public void setDefault(String v) throws DominoTagException {
		if(v != null) {
			i_default = boolValue(v, "default");
        }
	}

	public void setDefault(boolean v) { i_default = v; }

	/**
	 * Splits the value on commas, maps each trimmed token through Util.separatorValue and
	 * concatenates the results into the new separator set. A literal comma cannot be given as a
	 * token, since commas split the list. Tokens that map to null or to a newline are logged and
	 * left out.
	 */
	public void setMveditseparator(String value) throws DominoTagException {
		if(value != null) {
			StringTokenizer stok = new StringTokenizer(value, ",");
			String ret="";

			while(stok.hasMoreTokens()) {
				String t = stok.nextToken().trim();
				String v = Util.separatorValue(t);

				if ((v == null || v.equals("\n"))) {
					logException("err.invalid_attribute_value", "mveditseparator", getShortName(), "blank, comma, semicolon, colon", t);
				} else {
					ret += v;
				}
			}
			i_mvEditSeparator = ret;
		}
	}

	/**
	 * Takes a single separator name, not a list. An invalid value is logged and the previous
	 * separator is kept.
	 */
	public void setMvdisplayseparator(String value) throws DominoTagException {
		if(value != null) {
			String v = Util.separatorValue(value);

			if ((v == null || v.equals("\n"))) {
				logException("err.invalid_attribute_value", "mvdisplayseparator", getShortName(), "blank, comma, semicolon, colon", value);
			} else {
				i_mvDisplaySeparator = v;
			}
		}
	}

	/**
	 * The id is checked by nameValue, then kept both as a field and as a rendered attribute.
	 */
	public void setId(String value) throws DominoTagException {
        i_id = nameValue(value, "id");
        i_properties.put("id", i_id);
    }
	public void setAccept(String value) { i_properties.put("accept", value); }
	public void setAccesskey(String value) { i_properties.put("accesskey", value); }
	public void setAlign(String value) { i_properties.put("align", value); }
	public void setAlt(String value) { i_properties.put("alt", value); }
	public void setBorder(String value) { i_properties.put("border", value); }
	public void setClass(String value) { i_properties.put("class", value); }
	public void setDir(String value) { i_properties.put("dir", value); }
	public void setDisabled(String value) { i_properties.put("disabled", value); }
	public void setLang(String value) { i_properties.put("lang", value); }
	public void setLanguage(String value) { i_properties.put("language", value); }
	public void setMaxlength(String value) { i_properties.put("maxlength", value); }
	public void setName(String value) throws DominoTagException {
        i_name = nameValue(value, "name");
        i_properties.put("name", i_name);
    }
	public void setReadonly(String value) { i_properties.put("readonly", value); }
	public void setSize(String value) { i_properties.put("size", value); }
	public void setSrc(String value) { i_properties.put("src", value); }
	public void setStyle(String value) { i_properties.put("style", value); }
	public void setTabindex(String value) { i_properties.put("tabindex", value); }
	public void setTitle(String value) { i_properties.put("title", value); }
	public void setType(String value) { i_properties.put("type", value); }
	public void setUsemap(String value) { i_properties.put("usemap", value); }
	public void setValue(String value) { i_properties.put("value", value); }
	public void setOnafterupdate(String value) { i_properties.put("onafterupdate", value); }
	public void setOnbeforeupdate(String value) { i_properties.put("onbeforeupdate", value); }
	/**
	 * Supplying an onblur or onchange handler clears the client-validation flag. A later call to
	 * setClientvalidate with onblur or onsubmit sets it again, so the order of these setters
	 * matters.
	 */
	public void setOnblur(String value) { i_properties.put("onblur", value); i_bHasBlur=true; i_validateOnClient=false; }
	public void setOnchange(String value) { i_properties.put("onchange", value); i_bHasBlur=true; i_validateOnClient=false; }
	public void setOnclick(String value) { i_properties.put("onclick", value); }
	public void setOndblclick(String value) { i_properties.put("ondblclick", value); }
	public void setOndragstart(String value) { i_properties.put("ondragstart", value); }
	public void setOnfocus(String value) { i_properties.put("onfocus", value); }
	public void setOnhelp(String value) { i_properties.put("onhelp", value); }
	public void setOnkeydown(String value) { i_properties.put("onkeydown", value); }
	public void setOnkeypress(String value) { i_properties.put("onkeypress", value); }
	public void setOnkeyup(String value) { i_properties.put("onkeyup", value); }
	public void setOnmousedown(String value) { i_properties.put("onmousedown", value); }
	public void setOnmousemove(String value) { i_properties.put("onmousemove", value); }
	public void setOnmouseout(String value) { i_properties.put("onmouseout", value); }
	public void setOnmouseover(String value) { i_properties.put("onmouseover", value); }
	public void setOnmouseup(String value) { i_properties.put("onmouseup", value); }
	public void setOnselect(String value) { i_properties.put("onselect", value); }
	public void setOnselectstart(String value) { i_properties.put("onselectstart", value); }
	/**
	 * Compares the value case-insensitively with each entry. For example, "OnSubmit" matches index
	 * 1, so i_clientvalidate becomes CV_SUBMIT and the flag is set. A value that matches nothing
	 * leaves i_clientvalidate unchanged. The value must not be null, because compareToIgnoreCase
	 * is called on it.
	 */
	public void setClientvalidate(String value) {
		int i = CV_BLUR;
		for(; i <= CV_NONE; i++) {
			if(value.compareToIgnoreCase(clientValidateType[i]) == 0) {
				i_clientvalidate = i;
				break;
			}
		}
		if(i_clientvalidate < CV_NONE) {
			i_validateOnClient = true;
        }
		println(new StringBuffer().append(getShortName()).append(clientValidateType[i_clientvalidate]).toString());
	}

	public void setBundle(String value) { i_bundle = value; }
	public void setFormat(String value) { i_displayFormat = value; }
	public void setEditformat(String value) { i_editFormat = value; }

	public void setDefaultvalue(String value) { i_defaultValue = value; }
	public void setDefaultformula(String value) { i_defaultFormula = value; }

	/**
	 * Asserts that a name attribute was set, because the name keys the posted value, the
	 * validation state and the validator proxy.
	 */
	public String getName()					{ Dbg.dbgAssert(i_name!= null); return i_name; }
	public boolean isClientValidate()		{ return i_clientvalidate != CV_NONE; }

	boolean isValid() { return true; }

	public void setDatatype(String v) throws DominoTagException { i_strDataType=v; }

	/**
	 * Resets every field to the same defaults as its declaration and creates a new attribute map.
	 * This keeps state from leaking when the container reuses the handler instance.
	 */
	protected void onTagInit() {
		super.onTagInit();

		i_properties	= new Properties();
		i_id = null;  // used to name this element for the purposes of JavaScript
		i_itemname  = null;
		i_name			= null;
		i_datatype		= 256;
		i_strDataType	= null;
		i_label			= null;
		i_labelkey		= null;
		i_clientvalidate= CV_NONE;
		i_captionbefore = false;
		i_bHasBlur		= false;
		i_validateOnClient = false;
		i_setFocus		= false;		
		i_default		= false;
		i_isChecked		= false;
		i_multiValue	= false;
		i_mvEditSeparator		= ",;";
		i_mvDisplaySeparator	= ";";
		i_bundle		= null;
		i_defaultFormula = null;
		i_defaultValue	= null;
		i_displayFormat	= null;
		i_editFormat	= null;
		i_formTag 		= null;		
		i_formData		= null;
	}

	/**
	 * Writes the concrete input element for the resolved value. dominoEndTag calls it between the
	 * label or message written before the input and the one written after it.
	 */
	protected abstract void printInputTag( JspWriter out, String iValue) throws DominoTagException, IOException, JspException;
	protected boolean isValidInputType(String type) { return true; }

	// derived classes may override this
	protected int getProxyInputType() {
		return InputProxy.INPUT_TEXT;
	}


	/**
	 * Once set, the checked flag stays true. Later calls only test the item against a new value
	 * while it is still false. A NotesException is logged and leaves the flag unchanged.
	 */
	protected void setChecked(String value) throws DominoTagException, JspException {
		try {
			if(!i_isChecked) {
				i_isChecked =  i_formData.getItemMatch(i_itemname, value, resolveLocale(), resolveTimeZone());
			}
		} catch(NotesException ne) {
			logException(ne);
		}
	}


	/**
	 * The steps run in order: check the type attribute, default the item name, bind to the form,
	 * resolve the datatype, then register client validation. The proxy needs i_datatype, so
	 * registration must come after datatype resolution.
	 */
	public int dominoStartTag() throws JspException {
		String type = i_properties.getProperty("type", "");
		if(!isValidInputType(type)) {
			logException("err.invalid_input_type", type, getShortName());
		}

		// Lets the item name attribute be omitted, in which case the input's name is also the item
		// name.
		if(i_itemname == null) {
			i_itemname = i_name;
		}

		i_formTag = getFormTag();
		if(i_formTag == null) {
			logException("err.invalid_context", getShortName(), "domino:form");
		} else {
			i_formData = i_formTag.getFormData();
			// if the form is not validating client side then neither should we.
			if(!i_formTag.isClientValidate()) {
				i_validateOnClient = false;
				i_clientvalidate = CV_NONE;
			}
		}


		// Maps the explicit datatype name to a Domino item type. An unknown name is logged
		// together with the list of accepted names.
		if(i_strDataType != null) {
			i_datatype = Util.mapToDominoType(i_strDataType);
			if(i_datatype == Util.UNKNOWN_TYPE) {
				logException("err.invalid_attribute_value", "datatype", getShortName(), Util.getDominoTypeList(), i_strDataType);
			}
		} else {
			i_datatype = Item.TEXT;
		}

		println(new StringBuffer().append(getShortName()).append(i_clientvalidate).toString());
		// Registers a validation proxy, keyed by name and form namespace, so the form's validator
		// knows this input's kind and datatype.
		if(isClientValidate()) {
			InputProxy proxy = i_formTag.getFormValidator().getInputProxy(i_name, i_formTag.getNamespace());
			proxy.setClientValidate(true);
			proxy.setInputType(getProxyInputType());
			proxy.setDataType(i_datatype);
		}

		return EVAL_BODY_BUFFERED;
	}


 	/**
 	 * A label key takes precedence over a literal label. The key is looked up in the resolved
 	 * bundle for the current locale.
 	 */
 	public String getLabelValue() {
		String label = null;
		if(i_labelkey != null) {
			String bundle = resolve(Names.BUNDLE, i_bundle);
			label = Messages.getString(resolveLocale(), bundle, i_labelkey);
		} else {
			label = i_label;
		}
		return label;
	}
	

	/**
	 * Returns the request value posted under this input's name. Subclasses may override it to read
	 * the request differently.
	 */
	protected String getInputData(HttpServletRequest request) {
		return getPostedValue(i_name);
	}

	void defaultDatatypeFromItem(Item item) throws NotesException, DominoTagException {
		// An explicit datatype attribute always wins. Otherwise the stored item's type is used,
		// and a missing item gets Item.TEXT, the same fallback used in dominoStartTag.
		if(i_strDataType == null) {
			if(item != null) {
				i_datatype = item.getType();
			} else {
				i_datatype = Item.TEXT;
			}
		}

		// Logs a datatype of -1 as invalid.
		if(i_datatype == -1 ) {
			logException("err.invaliddatatype", getShortName());
		}
		println(new StringBuffer().append(getShortName()).append(" data type is ").append(Util.dominoTypeName(i_datatype)).toString());
	}

	/**
	 * Produces a message only after the first pass (getPass() > 1) and only when this input has a
	 * pending validation failure. The message key depends on the datatype: NUMBERS gives
	 * "invalid.number", DATETIMES gives "invalid.date" and any other type gives "invalid.value".
	 * RICHTEXT asserts and returns null.
	 */
	String getValidationErrorMessage() {
		String buf = null;
		if(i_formData.getPass() > 1 )
		{
			if(i_formData.pendingInputValidationFailure(i_name)) {
				switch(i_datatype) {
				case Item.NUMBERS:
					buf = Resource.getString(resolveLocale(), "invalid.number");
					break;
				case Item.DATETIMES:
					buf = Resource.getString(resolveLocale(), "invalid.date");
					break;
                case Item.RICHTEXT:
                    Dbg.dbgAssert(false);
                    break;
				default:
					buf = Resource.getString(resolveLocale(), "invalid.value");
				}
			}
		}
		return buf;

	}

    /**
     * Example: for NUMBERS, "  12 " is trimmed to "12" before conversion, while "   " becomes null
     * and nothing is saved.
     */
    protected Item updateItem(String inData, String sep) throws NotesException {
		Item item = null;

		// Only the NUMBERS and DATETIMES datatypes are trimmed. Blank input for them becomes null, so
		// nothing is saved and no failure is recorded. Other datatypes keep the text as given,
		// including empty text.
		if(inData != null && (i_datatype == Item.NUMBERS ||
							  i_datatype == Item.DATETIMES)) {
			String data = inData.trim();

			// We verify that the user has entered some information.  If they
			// have not then we don't update save the value.

			if(data.length() > 0) {
				inData = data;
			} else {
				inData = null;
			}
		}

		println(new StringBuffer().append(getShortName()).append(" request to save data ").append(inData).toString());
		if(inData != null) {
			Locale locale = resolveLocale();
			TimeZone tz = resolveTimeZone();
			// A null from the conversion means the input could not be parsed. In that case the
			// input is marked as failed and the form's save is stopped, and the method returns
			// null.
			Object value = i_formData.convertToValue(inData, i_datatype, sep, locale, tz);
			if(value != null) {
                item = i_formData.updateItem(i_itemname, i_datatype, value);
                if(item == null) {
					println(new StringBuffer().append(getShortName()).append(" failed to update ").append(i_name).append(" with ").append(inData).toString());
				}
			} else {
				println(new StringBuffer().append(getShortName()).append(" invalid data ").append(i_name).append(" with ").append(inData).toString());
				i_formData.setInputFailedDataValidation(i_name);
				i_formTag.stopSave();
			}
		}
		return item;
	}

    /**
     * The "formfill" parameter names the element that drives the fill, and that element's posted
     * value is used as the lookup key. Both values, this input's name and this tag go to
     * FormFill.getInputData. The method returns null when there is no fill state or no match.
     */
    protected Item fillItem( HttpServletRequest request) throws NotesException, DominoTagException, JspException {
		Item item = null;

		String elem = getRequestParameter(request, "formfill");
		println(new StringBuffer().append("Input.printInputTag-Select is ").append(elem).toString());
		String title = getRequestParameter(request,elem);

		println("Input.printInputTag:Filling is true");

		FormFill fillInfo = getFillInfo();
		if(fillInfo != null) {
			println("Input.printInputTag:getFillInfo() not null");
			item = fillInfo.getInputData(elem, title, i_name, this);
			if(item != null) {
				println(new StringBuffer().append("Input.printInputTag:found match for ").append(i_name).toString());
			}
		}
		return item;
	}


	/**
	 * A default value takes precedence over a default formula. A value that fails conversion is
	 * logged with a message specific to its datatype. When neither is set, null is returned.
	 */
	protected Item defaultItem(String sep) throws NotesException, DominoTagException {
		Item item = null;
		if(i_defaultValue != null) {
			println(new StringBuffer().append(getShortName()).append("setting default value '").append(i_defaultValue).append("' datatype = ").append(Util.dominoTypeName(i_datatype)).toString());

			Object value = i_formData.convertToValue(     i_defaultValue,  i_datatype, sep, resolveLocale(), resolveTimeZone());
			if(value != null) {
				item = i_formData.updateItem(i_itemname, i_datatype, value);
			} else {
				switch(i_datatype) {
				case	Item.DATETIMES:
					logException("err.invalid_attribute_date", "defaultvalue", getShortName(), i_defaultValue);
					break;
				case	Item.NUMBERS:
					logException("err.invalid_attribute_number", "defaultvalue", getShortName(), i_defaultValue);
					break;
				default:
					logException("err.invalid_attribute", "defaultvalue", getShortName(), i_defaultValue);
				}
			}
		} else if(i_defaultFormula != null) {
			println(new StringBuffer().append(getShortName()).append("setting default formula ").append(i_defaultFormula).toString());
            item = i_formData.defaultItemFormula(i_itemname,i_datatype, i_defaultFormula);
		}
		return item;
	}

	/**
	 * Example: DATETIMES, datatype "date", single value, no formats, edit mode gives "" then "
	 * DATE", then " DATE EDIT". A single-value TEXT item with no format stays null and is written
	 * with getText().
	 */
	protected String formatItemForOutput(Item item) throws NotesException, DominoTagException {
		String ret;
		Formatter formatter = null;
		String format=null;
		// in edit mode we prefer the edit format but when we display we prefer the display format.
		if(i_formTag.isEditMode()) {
			format = (i_editFormat != null) ? i_editFormat : i_displayFormat;
		} else {
			format = (i_displayFormat != null) ? i_displayFormat : i_editFormat;
		}

		// With no explicit format, one is built from the datatype. For example, a multi-value NUMBERS
		// item gives "se='<escaped display separator>' NUMBER".
		if(format == null) {
			if(i_multiValue) {
				format = new StringBuffer().append("se='").append(HTML.escapeString(i_mvDisplaySeparator)).append("'").toString();
			}

			switch(i_datatype) {
			case Item.DATETIMES:
				if(format == null) {
					format = "";
				}

				if(i_strDataType != null && i_strDataType.equalsIgnoreCase("date")) {
					format = new StringBuffer().append(format).append(" DATE").toString();
				} else if(i_strDataType != null && i_strDataType.equalsIgnoreCase("time")) {
					format = new StringBuffer().append(format).append(" TIME").toString();
				} else {
					format = new StringBuffer().append(format).append(" DATE TIME").toString();
				}
				break;
			case Item.NUMBERS:
				if(format == null) {
					format = "";
				}
				format = new StringBuffer().append(format).append(" NUMBER").toString();
				break;
			}
		}

		// " EDIT" is added whenever no edit format exists in edit mode, including when a display
		// format was chosen instead.
		if(format != null) {
			if(i_editFormat == null && i_formTag.isEditMode()) {
				format = new StringBuffer().append(format).append(" EDIT").toString();
			}
			formatter = Formatter.getFormatter(format);

			Locale locale = resolveLocale();
			TimeZone tz = resolveTimeZone();
			ret = formatter.format(item.getValues(), locale, tz);
		} else {
			ret = item.getText();
		}
		return ret;
	}


	/**
	 * Runs in this order: read the stored item, settle the datatype, pick the separator, read the
	 * posted data, act on the form's mode, choose the output value, then write the output.
	 */
	public int dominoEndTag() throws JspException  {
		try {
			JspWriter out = null;
			HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
			Document doc = i_formData.getDocument();
			String data = null;
			Item item = null;
			if(doc == null) {
				logException("err.no_document");
			}
			item = doc.getFirstItem(i_itemname);
			defaultDatatypeFromItem(item);

			// A null separator makes the conversion treat the input as a single value.
			String sep = i_mvEditSeparator;
			if(!i_multiValue) {
				sep = null;
			}

			data = getInputData(request);

		    if(i_formTag.isSaving()) {
                item= updateItem(data,sep);
            } else if(i_formTag.isFilling()) {
                item= fillItem(request);
			} else {
				// A default applies only when the item is missing or the document is new. If the
				// default produces nothing, the existing item is kept.
				if(item == null || i_formData.isNewDocument()) {
					Item defItem = defaultItem(sep);
					if(defItem != null) {
						item = defItem;
					}
				}
			}

			// if this item did not pass input validation then
			// we will echo exactly what we got back from the user.
			String value = null;
			// Input that failed validation is echoed back unchanged so the user can correct it.
			// Otherwise the stored item is formatted. The raw data is the fallback when neither
			// gives a value.
			if(i_formData.didInputFailValidation(i_name)) {
				value = data;
			} else if(item != null) {
					value = formatItemForOutput(item);
			}

			if(value==null) {
				value = data;
			}

			String validationString = null, labelValue = null;

			out = pageContext.getOut();
			validationString = getValidationErrorMessage();
			labelValue = getLabelValue();

			// The validation message is written on the side opposite the label. With labelbefore
			// set, the label comes first and the message follows the input. Otherwise the message
			// precedes the input and the label follows it. With no label, only the message is
			// written, after the input.
			if(labelValue != null && i_captionbefore == true) {
				out.print(labelValue);
			} else if(labelValue != null && validationString != null) {
				out.print(validationString);
			}

			printInputTag(out, value);

			if(labelValue != null && i_captionbefore == false) {
				out.print(labelValue);
			} else if(validationString != null) {
				out.print(validationString);
			}

		} catch(NotesException ne) {
			logException(ne);
		} catch(IOException ioe) {
			logException(ioe);
		}

		// Passes control to the base class's end-tag handling after the markup is written.
		return super.dominoEndTag();
	}
}
