package lotus.domino.taglib;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.RichTextItem;

/** 
*
* This tag creates an HTML &lt;textarea&gt; or a rich text editor control which can be populated
* with a Notes rich text item (or any other item).
* 
* This tag must be used inside a domino:form tag. 
*
* 
* @tag description="Creates a Rich Text Control."
*
*
*/

public class RichTextTag extends	DominoTag {
	
	private static final int IE5 			= 1;
	private static final int APPLET 		= 2;
	private static final int CHECK 			= 3;
	private static final int RTHTML 		= 4;
	
	public static final String DEFCODEPATH 	= "/domjava";
	public static final String DEFWIDTH		= "100%";
	private static final String DEFHGHT		= "300";
	private static final String DEFCOLS		= "40";
	private static final String DEFROWS		= "10";
	
	String i_name 							= null;
	String i_itemname 						= null;
	String i_codePath 						= null;
	String i_width 							= null;
	String i_height 						= null;
	String i_cols							= null;
	String i_rows							= null;
	int i_controlType 						= CHECK;
	int i_clientvalidate 				= InputBase.CV_NONE;
	boolean i_bHasBlur 						= false;
	boolean i_validateOnClient 						= false;
	Properties i_properties = null;
	
	FormTag	i_formTag = null;

	private static IdLookupTable s_controlTable = new IdLookupTable ();
	static {
		s_controlTable.add(			"ie5", 		IE5);
		s_controlTable.add(			"applet", 	APPLET);
		s_controlTable.add(			"check", 		CHECK);
		s_controlTable.add(			"rthtml", 		RTHTML);
	}
	
	protected String getShortName() {
		return "<domino:richtext>" + i_name + ":";
	}

	/**
	* Sets the optional event handler script to be invoked when the text area loses focus. 
	* This can be a javascript method name.
	* 
	* @jsptagref.attributedescription Sets the optional event handler script to be invoked
	*					when the text area loses focus. 
	* @jsptagref.attributesyntaxvalue <i>string_onblur</i>
	* @netui:attribute	required="false" rtexprvalue="false"
	* 
	*/
	public void setOnblur(String value) {
		i_properties.put("onblur", value);
		i_bHasBlur = true;
		i_validateOnClient = false;
	}

	/**
	* Sets the optional event handler script to be invoked when the text area is changed. 
	* This can be a javascript method name.
	* 
	* @jsptagref.attributedescription Sets the optional event handler script to be invoked
	*					when the text area is changed.
	* @jsptagref.attributesyntaxvalue <i>string_onchange</i>
	* @netui:attribute	required="false" rtexprvalue="false"
	* 
	*/
	public void setOnchange(String value) {
		i_properties.put("onchange", value);
		i_bHasBlur = true;
		i_validateOnClient = false;
	}

	/**
	* Sets the text area keyboard shortcut key. 
	* 
	* @jsptagref.attributedescription Sets the text area keyboard shortcut key. 
	* @jsptagref.attributesyntaxvalue <i>shortcut_key</i>
	* @netui:attribute	required="false" rtexprvalue="false"
	* 
	*/
	public void setAccesskey(String value) {
		i_properties.put("accesskey", value);
	}

	/**
	* Sets the text area HTML tabindex attribute. 
	* 
	* @jsptagref.attributedescription Sets the text area HTML tabindex attribute. 
	* @jsptagref.attributesyntaxvalue <i>string_tabindex</i>
	* @netui:attribute	required="false" rtexprvalue="false"
	* 
	*/
	public void setTabindex(String value) {
		i_properties.put("tabindex", value);
	}

	/**
	* Sets the text area HTML title attribute. 
	* 
	* @jsptagref.attributedescription Sets the text area HTML title attribute. 
	* @jsptagref.attributesyntaxvalue <i>string_title</i>
	* @netui:attribute	required="false" rtexprvalue="false"
	* 
	*/
	public void setTitle(String value) {
		i_properties.put("title", value);
	}
	
	
	/**
	* 
	* Sets the number of rows in the text area. This value is only used if the text 
	* area HTML will be output instead of an editor control. 
	* 
	* @jsptagref.attributedescription Sets the number of rows in the text area. This value is only used if the text 
	* area will be output instead of an editor control.
	* @jsptagref.attributesyntaxvalue <i>string_rows</i>
	* @netui:attribute	required="false" rtexprvalue="false"
	* 
	*/
	public void setRows(String i_rows) {
		if (i_rows != null) {
			this.i_rows = i_rows;
		}
	}
	/**
	* 
	* Sets the number of columns (in characters) in the text area. This value is only used if the text 
	* area will be output instead of an editor control.
	* 
	* @jsptagref.attributedescription Sets the number of columns (in characters) in the text area. This value is only used if the text 
	* area will be output instead of an editor control.
	* @jsptagref.attributesyntaxvalue <i>string_cols</i>
	* @netui:attribute	required="false" rtexprvalue="false"
	* 
	*/
	public void setCols(String i_cols) {
		if (i_cols != null) {
			this.i_cols = i_cols;
		}
	}

    protected String getDebugDesc() {
    	DomStringBuffer sb = new DomStringBuffer();
    	sb.append(getShortName());
    	return sb.toString();
		
    }

	/**
	* The optional name of the Domino item to store the rich text data to. If this attribute is not
	* supplied, the item name will default to the same value specified by the "name" attribute.
	*
	*
	* @jsptagref.attributedescription The optional name of the Domino item to store the rich text data to. If this attribute is not
	* supplied, the item name will default to the same value specified by the "name" attribute.
	*  
	* @jsptagref.attributesyntaxvalue <i>string_itemname</i>
	* @netui:attribute	required="false" rtexprvalue="false"
	*
	*/
	public void setItemname(String i_itemname) {
		this.i_itemname = i_itemname;
	}
	
	/**
	* 
	*  The relative path of a folder within the topmost folder of the Web application that
	*  contains the DOM javascript editor code (for IE5 and applet editor controls) and 
	* graphic images, such as domjava.
	*
	*
	* @jsptagref.attributedescription The relative path of a folder within the topmost folder of the Web application that
	*  contains the DOM javascript editor code (for IE5 and applet editor controls) and 
	* graphic images, such as domjava.
	*  
	* @jsptagref.attributesyntaxvalue <i>relative_folderpathname</i>
	* @netui:attribute	required="false" rtexprvalue="false"
	*
	*/
	public void setCodepath(String i_codePath) {
		if (i_codePath != null) {
			if (i_codePath.length() > 0) {
				this.i_codePath = i_codePath;
			}
		}
	}

	/**
	* 
	* The required unique name (within this JSP page) of this rich text tag. It is also
	* used as the item name when no itemname attribute is given.
	* 
	*
	* @jsptagref.attributedescription The required unique name (within this JSP page) of this rich text tag. It is also
	* used as the item name when no itemname attribute is given.
	*  
	* @jsptagref.attributesyntaxvalue <i>string_name</i>
	* @netui:attribute	required="true" rtexprvalue="false"
	* 
	* 
	*/
	public void setName(String name) throws DominoTagException {
		i_name = nameValue(name, "name");
	}

	/**
	* 
	* Sets the width of the text area, (only used when displaying an applet or IE5 editor
	* control). The default is 100%.
	*
	*
	* @jsptagref.attributedescription Sets the width of the text area, (only used when displaying an applet or IE5 editor
	* control). The default is 100%.
	*  
	* @jsptagref.attributesyntaxvalue <i>string_text_area_width</i>
	* @netui:attribute	required="false" rtexprvalue="false"
	*
	*/
	public void setWidth(String i_width) {
		if (i_width != null) {
			this.i_width = i_width;
		}
	}

	/**
	* 
	* Sets the height of the text area, (only used when displaying an applet or IE5 editor
	* control). The default is 300 pixels.
	*
	*
	* @jsptagref.attributedescription Sets the height of the text area, (only used when displaying an applet or IE5 editor
	* control). The default is 300 pixels.
	*  
	* @jsptagref.attributesyntaxvalue <i>string_text_area_height</i>
	* @netui:attribute	required="false" rtexprvalue="false"
	*
	*/
	public void setHeight(String i_height) {
		if (i_height != null) {
			this.i_height = i_height;
		}
	}

	/**
	* 
	*  An optional attribute that selects which type of control to display in edit mode.
	*  The default is "check".
	* 
	*  ie5 -  The IE5 rich text editor control for IE5 browsers, the editor applet otherwise.
	*  applet -  The created text area will contain a Java editor applet.
	*  rthtml -  A normal HTML text area is created.
	*  check -  The IE5 rich text editor control for IE5 browsers, the editor applet otherwise.
	*
	* 
	* @jsptagref.attributedescription An optional attribute that selects which type of control to display in edit mode.
	*  The default is "check".
	* 
	*  ie5 -  The IE5 rich text editor control for IE5 browsers, the editor applet otherwise.
	*  applet -  The created text area will contain a Java editor applet.
	*  rthtml -  A normal HTML text area is created.
	*  check -  The IE5 rich text editor control for IE5 browsers, the editor applet otherwise.
	* @jsptagref.attributesyntaxvalue <i>control_type_to_use</i>
	* @netui:attribute	required="false" rtexprvalue="false"
	*
	*/
	public void setControl(String control) throws DominoTagException {
		if (control == null) {
			return;
		}
		i_controlType = s_controlTable.lookup(control, "control", this);
	}

	/**
	* 
	* The type of HTML event to trigger client side validation, default is "none".
	*
	*
	* @jsptagref.attributedescription The type of HTML event to trigger client side validation, default is "none".
	*  
	* @jsptagref.attributesyntaxvalue <i>keyword_type_of_client_validation</i>
	* @netui:attribute	required="false" rtexprvalue="false"
	* 
	*/
	public void setClientvalidate(String validate) {
		if (validate == null) {
			return;
		}

		int i;
		for (i = InputBase.CV_BLUR; i <= InputBase.CV_NONE; ++i) {
			if (validate.compareToIgnoreCase(InputBase.clientValidateType[i]) == 0) {
				i_clientvalidate = i;
				break;
			}
		}
		if (i_clientvalidate < InputBase.CV_NONE) {
			i_validateOnClient = true;
		}
		println(getShortName()+ InputBase.clientValidateType[i_clientvalidate]);
	}

	public String getName() throws DominoTagException {
		String name = i_name;
		if (i_name == null) { 
			logException("err.missing_name");
		}

		return name;
	}

	/**
	 * Returns the control actually rendered: for "check" and "ie5" this is the IE5
	 * editor on IE5 browsers and the applet on all others.
	 */
	private int getControlType() {
		int controlType = i_controlType;

		if (i_controlType == CHECK || i_controlType == IE5) {
			controlType = APPLET;
			if (Util.isIE5((HttpServletRequest)pageContext.getRequest())) {
				controlType = IE5;
			}
		}

		return controlType;
	}

	public boolean isClientValidate() {
		return i_validateOnClient;
	}

	boolean isValid()  { return true; }

	/**
	* Initializes this tag before the tag body is processed.
	*
	* @throws JspException if a JSP exception has occurred
	*/
	public int dominoStartTag() throws JspException {

		// item name defaults to the tag name if not specified
		if (i_itemname == null) {
			i_itemname = i_name;
		}
		i_formTag = getFormTag();

		if (i_formTag == null) {
			logException("err.invalid_context", "domino:richtext", "domino:form");
		}

		if (i_validateOnClient) {
			InputProxy proxy = i_formTag.getFormValidator().getInputProxy(i_name, super.i_nameSpace);
			proxy.setClientValidate(true);
			proxy.setInputType(InputProxy.INPUT_RICHTEXT);
		}
	
		return SKIP_BODY;
	}

	/**
	* Prints out the tag's data to the output stream.
	*
	* @return     EVAL_PAGE.
	*
	* @throws JspException if a JSP exception has occurred
	*/
	public int dominoEndTag() throws JspException {
		try {
			printRichTextTag(pageContext.getOut());
		}
		catch(IOException e) {
			logException(e);
		}
		return EVAL_PAGE;
	}
	private void printRichTextTag(JspWriter out) throws DominoTagException, 
		IOException,
		JspException {

		String contents = getPostedValue(i_name);
		String formattedHTML = null;

		FormData formData = i_formTag.getFormData();
		DbData dbData = formData.getDbData();
		DomStringBuffer sb = new DomStringBuffer();
		SessionData sessionData = dbData.getSessionData();
		try {
			if (i_formTag.isSaving()) {
				String mimeType;
				if (!sessionData.getSupportsRemoteRichText()) {
					mimeType = "text/plain";
				}
				else {
					mimeType = "text/html";
				}
				if (contents != null && !formData.updateRichTextItem(i_itemname, contents, mimeType) ) {
					println(getShortName() + 
						" failed to update "
						+ i_name 
						+ " with "
						+ contents);
				}
			}
			else {
				Document doc = formData.getDocument();
				if(doc == null) {
					logException("err.no_document");
				}
				if(sessionData.getSupportsRemoteRichText()) {
					formattedHTML = Util.extractHTMLFromItem(sessionData, doc, i_itemname);
				}
				if(formattedHTML == null) {
					Item item = doc.getFirstItem(i_itemname);
					if(item != null) {
						if(item instanceof RichTextItem) {
							formattedHTML = ((RichTextItem)item).getFormattedText(false, Integer.MAX_VALUE, Integer.MAX_VALUE);
						}
						else {
							formattedHTML = item.getValueString();
						}
					}
					if(i_debug == true) {
						if(formattedHTML != null) {
							trace("item: "+i_itemname+" has value: "+formattedHTML);
						}
						else {
					 		trace("item: "+i_itemname+" has no value");
						}
					}
				}
			}
		}
		catch (NotesException e) {
			logException(e);
		}

		if (formattedHTML == null) {
			formattedHTML = i_formTag.isEditMode() ? contents : HTML.escapeBody(contents);
		}

		if (i_formTag.isEditMode() == false) { // Read mode
			out.print(formattedHTML == null ? "" : formattedHTML);
		}
		else {									// Print in edit mode
			if (!sessionData.getSupportsRemoteRichText() || RTHTML == getControlType()) {
				i_properties.put("cols", i_cols);
				i_properties.put("rows", i_rows);
				i_properties.put("name", i_name);
				if (i_formTag.isEditMode() == false) {
					i_properties.put("readonly", "true");
				}
				out.println(HTML.textareaOpen(i_properties, super.i_nameSpace));
				out.print(formattedHTML == null ? "" : HTML.escapeBody(formattedHTML));
				out.println(HTML.textareaClose());
			}
			else {
				sb.append("<input type='hidden' name='");
				if (super.i_nameSpace != null) {
					sb.append(super.i_nameSpace);
				}
				sb.append(i_name);
				sb.append("' value='");
				sb.append(HTML.escapeBody(formattedHTML));
				sb.append("'>");
				out.println(sb.substring(0, sb.length()));
				sb.setLength(0);

				switch (getControlType()) {
					case IE5:
						if (i_codePath == null) {
							logException("err.invalid_context", getShortName(), "missing codePath");
						}
						printIE5Editor(out, formData);
						break;
					case APPLET:
						printAppletEditor(out, formData);
						break;
					case RTHTML:
						// nothing
						break;

				}
			}
		}
	}

	private void printAppletEditor(JspWriter out, FormData formData) throws IOException {
		DomStringBuffer sb = new DomStringBuffer();

		sb.append("lna");
		if (super.i_nameSpace != null) {
			sb.append(super.i_nameSpace);
		}
		sb.append(i_name);
		String lnaName = sb.substring(0, sb.length());
		sb.setLength(0);

		sb.append("<applet name='");
		sb.append(lnaName);
		sb.append("' code='lotus.notes.apps.editorapplet.EditorApplet.class' codebase='");
		sb.append(ContainerAdapterAccess.encodeURL(i_codePath, this.pageContext));
		sb.append("' archive='editor.jar' alt='Editor' id='");
		if (super.i_nameSpace != null) {
			sb.append(super.i_nameSpace);
		}
		sb.append(i_name);
		sb.append("' height = '");
		sb.append(i_height);
		sb.append("' width = '");
		sb.append(i_width);
		sb.append("' ");
		out.print(sb.substring(0, sb.length()));
		sb.setLength(0);

		Enumeration e = i_properties.propertyNames();
		while (e.hasMoreElements()) {
			String propertyName = (String)e.nextElement();
			sb.append(propertyName);
			sb.append("=\"");
			sb.append(i_properties.getProperty(propertyName, ""));
			sb.append("\" ");

			out.print(sb.substring(0, sb.length()));
			sb.setLength(0);
		}
		out.println(" mayscript>");

		sb.append("<param name='iconPath' value='");
		sb.append(ContainerAdapterAccess.encodeURL(i_codePath + "/icons", this.pageContext));
		sb.append("'>");
		out.print(sb.substring(0, sb.length()));
		sb.setLength(0);

		out.println("<param name='cabbase' value='editor.cab'>");
		out.println("<param name='locale' value='en-us'>");

		out.println("</applet>");
		out.println("<SCRIPT>");
		out.println("<!--");

		sb.append("function ");
		sb.append(lnaName);
		sb.append("OnSubmit() {");
		out.println(sb.substring(0, sb.length()));
		sb.setLength(0);

		out.println("\ttry {");
		sb.append("\t  var contents = document.");
		sb.append(lnaName);
		sb.append(".getText('text//html');");
		out.println(sb.substring(0, sb.length()));
		sb.setLength(0);

		sb.append("\t  ");
		if (super.i_nameSpace != null) {
			sb.append(super.i_nameSpace);
		}
		sb.append("DominoForm.elements['");
		if (super.i_nameSpace != null) {
			sb.append(super.i_nameSpace);
		}
		sb.append(i_name);
		sb.append("'].value = contents;");
		out.println(sb.substring(0, sb.length()));
		sb.setLength(0);

		out.println("return true;");
		out.println("\t} catch(e) {window.status='Editor applet did not finish loading.';}");
		out.println("return false;");
		out.println("}");
		
		sb.append("function ");
		if (super.i_nameSpace != null) {
			sb.append(super.i_nameSpace);
		}
		sb.append("isFormReady(fieldName) {");
		out.println(sb.substring(0, sb.length()));
		sb.setLength(0);

		out.println("if(eval('document.forms[0].'+fieldName))");
		out.println("return eval('document.forms[0].'+fieldName+'.value');");
		out.println("else return null;");

		out.println("}");

		sb.append("rto");
		if (super.i_nameSpace != null) {
			sb.append(super.i_nameSpace);
		}
		sb.append(i_name);
		sb.append(" = new RichTextObject();");
		out.println(sb.substring(0, sb.length()));
		sb.setLength(0);

		sb.append("rto");
		if (super.i_nameSpace != null) {
			sb.append(super.i_nameSpace);
		}
		sb.append(i_name);
		sb.append(".RichTextData = document.forms[0].");
		if (super.i_nameSpace != null) {
			sb.append(super.i_nameSpace);
		}
		sb.append(i_name);
		sb.append(".value;");
		out.println(sb.substring(0, sb.length()));
		sb.setLength(0);

		out.println("-->");
		out.println("</SCRIPT>");

		formData.addOnSubmitMethod(lnaName + "OnSubmit");
	}

	private void printIE5Editor(JspWriter out, FormData formData) throws IOException {
		DomStringBuffer sb = new DomStringBuffer();

		sb.append("tb");
		if (super.i_nameSpace != null) {
			sb.append(super.i_nameSpace);
		}
		sb.append(i_name);
		String toolBarName = sb.substring(0, sb.length());
		sb.setLength(0);

		sb.append("ec");
		if (super.i_nameSpace != null) {
			sb.append(super.i_nameSpace);
		}
		sb.append(i_name);
		String editControlName = sb.substring(0, sb.length());
		sb.setLength(0);

		boolean headers = true;
		DomStringBuffer sbout = new DomStringBuffer();

		if (headers) {
			sb.append(i_codePath);
			sb.append("/editctrl/ie5ectb.css");
			sbout.append("<link href='");
			sbout.append(ContainerAdapterAccess.encodeURL(sb.substring(0, sb.length()), this.pageContext));
			sb.setLength(0);	
			sbout.append("' rel='STYLESHEET' type='text/css'>");
			out.println(sbout.substring(0, sbout.length()));
			sbout.setLength(0);

			sb.append(i_codePath);
			sb.append("/editctrl/dhtmled.js");
			sbout.append("<script language='JavaScript' src='");
			sbout.append(ContainerAdapterAccess.encodeURL(sb.substring(0, sb.length()), this.pageContext));
			sb.setLength(0);
			sbout.append("'></script>");
			out.println(sbout.substring(0, sbout.length()));
			sbout.setLength(0);

			sb.append(i_codePath);
			sb.append("/editctrl/domec.js");
			sbout.append("<script language='JavaScript' src='");
			sbout.append(ContainerAdapterAccess.encodeURL(sb.substring(0, sb.length()), this.pageContext));
			sb.setLength(0);
			sbout.append("'></script>");
			out.println(sbout.substring(0, sbout.length()));
			sbout.setLength(0);
		}

		sbout.append("<div id='");
		sbout.append(toolBarName);
		sbout.append("'></div>");
		out.println(sbout.substring(0, sbout.length()));
		sbout.setLength(0);

		out.println("<script>");
		out.println("<!--");

		sbout.append("function ");
		sbout.append(editControlName);
		sbout.append("OnSubmit() {");
		out.println(sbout.substring(0, sbout.length()));
		sbout.setLength(0);

		out.println("\ttry {");
		sbout.append("\t  var contents = document.all.");
		sbout.append(editControlName);
		sbout.append(".getText('text/html');");
		out.println(sbout.substring(0, sbout.length()));
		sbout.setLength(0);

		sbout.append("\t  ");
		sbout.append("\t  document.all.");
		if (super.i_nameSpace != null) {
			sbout.append(super.i_nameSpace);
		}
		sbout.append(i_name);
		sbout.append(".value = contents;");
		out.println(sbout.substring(0, sbout.length()));
		sbout.setLength(0);

		out.println("return true;");
		out.println("\t} catch(e) {window.status='Editor control did not finish loading.';}");
		out.println("return false;");
		out.println("}");
		
		sbout.append("var ");
		sbout.append(toolBarName);
		sbout.append("Obj = null;");
		out.println(sbout.substring(0, sbout.length()));
		sbout.setLength(0);

		out.println("try {");
		sbout.append(toolBarName);
		sbout.append("Obj = new ToolBar('");
		sbout.append(toolBarName);
		sbout.append("', '");
		sbout.append(editControlName);
		sbout.append("', '");
		sb.append(i_codePath);
		sb.append("/editctrl/");
		sbout.append(ContainerAdapterAccess.encodeURL(sb.substring(0, sb.length()), this.pageContext));
		sb.setLength(0);
		sbout.append("', 'btnPrompts');");
		out.println(sbout.substring(0, sbout.length()));
		sbout.setLength(0);
		out.println("} catch (err) { alert(\"richtext control not initialized, possible webapp configuration error; please inform web admin\") }");

		sbout.append("var ");
		sbout.append(editControlName);
		sbout.append("Obj = new EditControl('");
		sbout.append(editControlName);
		sbout.append("', '");
		sbout.append(toolBarName);
		sbout.append("');");
		out.println(sbout.substring(0, sbout.length()));
		sbout.setLength(0);

		out.println("// -->");
		out.println("</script>");

		i_properties.put("classid",	"clsid:2D360201-FFF5-11d1-8D03-00A0C959BC0A");
		i_properties.put("id",		editControlName);
		i_properties.put("width",	i_width);
		i_properties.put("height",	i_height);
		
		out.println(HTML.objectTagOpen(i_properties, super.i_nameSpace)); 
		out.println(HTML.objectTagClose());

		sbout.append("<script language='javascript' for='");
		sbout.append(editControlName);
		sbout.append("' event='DocumentComplete'>");
		out.println(sbout.substring(0, sbout.length()));
		sbout.setLength(0);

		sbout.append("\t");
		sbout.append(editControlName);
		sbout.append("Obj.doInit();");
		out.println(sbout.substring(0, sbout.length()));
		sbout.setLength(0);

		out.println("</script>");

		sbout.append("<script language='javascript' for='");
		sbout.append(editControlName);
		sbout.append("' event='DisplayChanged'>");
		out.println(sbout.substring(0, sbout.length()));
		sbout.setLength(0);

		sbout.append("\t");
		sbout.append(editControlName);
		sbout.append("Obj.doDisplayChanged();");
		out.println(sbout.substring(0, sbout.length()));
		sbout.setLength(0);

		out.println("</script>");

		out.println("<script>");
		out.println("<!--");

		sbout.append(editControlName);
		sbout.append("Obj.doInit();");
		out.println(sbout.substring(0, sbout.length()));
		sbout.setLength(0);

		out.println("// -->");
		out.println("</script>");

		formData.addOnSubmitMethod(editControlName + "OnSubmit");
	}
    protected void onTagInit() {
    	super.onTagInit();
    	i_name = null;
    	i_itemname = null;
    	i_codePath = DEFCODEPATH;
    	i_width = DEFWIDTH;
    	i_height = DEFHGHT;
    	i_cols = DEFCOLS;
    	i_rows = DEFROWS;
    	i_controlType = CHECK;
    	i_clientvalidate = InputBase.CV_NONE;
    	i_bHasBlur = false;
    	i_validateOnClient = false;
    	i_properties = new Properties();
    	i_formTag = null;
    }
    
}
