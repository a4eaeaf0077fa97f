package lotus.domino.taglib;

import java.io.IOException;
import java.util.AbstractList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;

import lotus.domino.Document;
import lotus.domino.NotesException;

/**
 * JSP tag handler for the &lt;dt:form&gt; tag.
 *
 *<p>This tag is used to represent data from a document.
 */
public class FormTag extends DominoBodyTag implements BodyTag, DocumentContextSource, DatabaseSource {
	/**
	 * Name of the counter element that can be specified in the form tag.
	 */
	public static final String COUNTER = "formcounter";
	public static final String FILLER = "formfill";
	public static final String UNID = "unid";
	public static final String DASOP = "das_op";
	public static final String EDITMODE = "das_mode";
	private final String modeDOC = "DOC";
	public static final String DISPLAY = "DISPLAY";
	public static final String EDIT = "EDIT";
	public static final String DELETE = "DELETE";

	Properties i_properties;

	String i_counter = COUNTER;
	boolean i_filling = false;
	String i_mode = modeDOC;
	String i_validhref = null;
	String i_name = null;
	boolean i_clientValidate = false;
	boolean i_hasAttachments = false;
	AttachmentListTag attList = null;
	FormData i_fd = null;
	FormValidate i_formValidate = null;
	HashSet i_validationClassSet = null;
	String i_editmode = DISPLAY;
	String i_schema = null;
	String i_operation = null;
	
	boolean bCreate = false;
	
	/**
	 * Get the short name of this tag
	 */
	protected String getShortName() 
	{
		return "form" + getPageName() + "." + i_properties.getProperty("name", "unknown");
	}
	protected String getDebugDesc() 
	{
		DomStringBuffer sb = new DomStringBuffer();
		sb.append(getShortName());
		Enumeration e = i_properties.propertyNames();
		while (e.hasMoreElements()) {
			String name = (String)e.nextElement();
			sb.append("\n\t");
			sb.append(name);
			sb.append("=");
			sb.append(i_properties.getProperty(name, ""));
		}
		sb.append("\n");
		return sb.toString();
	}
	/**
	 * Get the mode of the form (EDIT or DISPLAY or DELETE)
	 * @return string indicating the mode of the form.
	 */
	public String getEditMode() 
	{
		return i_editmode;
	}
	/**
	 * Set whether or not the form will have attachments.
	 * @param hasAttachments
	 */
	public void setAttachments(boolean hasAttachments) 
	{
		i_hasAttachments = hasAttachments;
	}
	/**
	 * Set the accept attribute of the form
	 * @param accept
	 */

	public void setAccept(String accept) 
	{
		i_properties.put("accept", accept);
	}
	/**
	 * Set the accept-charset attribute of the form.
	 * @param accept_charset
	 */

	public void setAccept_charset(String accept_charset) 
	{
		i_properties.put("accept-charset", accept_charset);
	}
	/**
	 * Set the action attribute of the form.
	 * @param action
	 */
	public void setAction(String action) 
	{
		i_properties.put("action", action);
	}
	/**
	 * Set the class attribute of the form
	 * @param clazz
	 */
	public void setClass(String clazz) 
	{
		i_properties.put("class", clazz);
	}
	/**
	 * set the dir attribute of the form
	 * @param dir
	 */
	public void setDir(String dir) 
	{
		i_properties.put("dir", dir);
	}
	/**
	 * Set the enctype attribute of the form (for example "multipart/form-data").
	 * @param enctype
	 */

	public void setEnctype(String enctype) 
	{
		i_properties.put("enctype", enctype);
	}
	/**
	 * Set the id of the form.  This is the id of the variable that is set to the Document of the form on the
	 * page.
	 * @param id
	 * @throws DominoTagException
	 */
	public void setId(String id) throws DominoTagException
	{
		i_properties.put("id", nameValue(id, "id"));
	}
	/**
	 * set the lang attribute of the form 
	 * @param lang
	 */
	public void setLang(String lang) 
	{
		i_properties.put("lang", lang);
	}
	/**
	 * Set the language attribute of the form
	 * @param language
	 */
	public void setLanguage(String language) 
	{
		i_properties.put("language", language);
	}
	/**
	 * Set the name of the form.  This must be a valid html name.  It allows scriptable access to the
	 * form on the client.
	 * @throws DominoTagException
	 */
	public void setName(String name) throws DominoTagException
	{
		i_name = nameValue(name, "name");
		i_properties.put("name", i_name);
	}
	/**
	 * Set the style attribute of the form to a valid css style
	 * @param style
	 */
	public void setStyle(String style) 
	{
		i_properties.put("style", style);
	}
	/**
	 * Set the target attribute of the form to indicate what window to display the results of a submission on.
	 * @param target
	 */
	public void setTarget(String target) 
	{
		i_properties.put("target", target);
	}
	/**
	 * set the title attribute of the form
	 * @param title
	 */
	public void setTitle(String title) 
	{
		i_properties.put("title", title);
	}
	/**
	 * set the onclick event of the form
	 * @param onclick
	 */
	public void setOnclick(String onclick) 
	{
		i_properties.put("onclick", onclick);
	}
	public void setOndblclick(String ondblclick) 
	{
		i_properties.put("ondblclick", ondblclick);
	}
	public void setOndragstart(String ondragstart) 
	{
		i_properties.put("ondragstart", ondragstart);
	}
	public void setOnhelp(String onhelp) 
	{
		i_properties.put("onhelp", onhelp);
	}
	public void setOnkeydown(String onkeydown) 
	{
		i_properties.put("onkeydown", onkeydown);
	}
	public void setOnkeypress(String onkeypress) 
	{
		i_properties.put("onkeypress", onkeypress);
	}
	public void setOnkeyup(String onkeyup) 
	{
		i_properties.put("onkeyup", onkeyup);
	}
	public void setOnmousedown(String onmousedown) 
	{
		i_properties.put("onmousedown", onmousedown);
	}
	public void setOnmousemove(String onmousemove) 
	{
		i_properties.put("onmousemove", onmousemove);
	}
	public void setOnmouseout(String onmouseout) 
	{
		i_properties.put("onmouseout", onmouseout);
	}
	public void setOnmouseover(String onmouseover) 
	{
		i_properties.put("onmouseover", onmouseover);
	}
	public void setOnmouseup(String onmouseup) 
	{
		i_properties.put("onmouseup", onmouseup);
	}
	public void setOnreset(String onreset) 
	{
		i_properties.put("onreset", onreset);
	}
	public void setOnselectstart(String onselectstart) 
	{
		i_properties.put("onselectstart", onselectstart);
	}
	public void setOnsubmit(String onsubmit) 
	{
		i_properties.put("onsubmit", onsubmit);
	}
	/**
	 * Set the name of a javascript variable to reference the counter value for the form.  The counter is
	 * incremented each time the form is written.
	 * @param counter
	 */
	public void setCounter(String counter) 
	{
		i_counter = counter;
	}
	/**
	 * Set the href to transfer control to after the form is processed, e.g. after a delete
	 * or after a save that closes the document.
	 * @param validhref
	 */
	public void setValidhref(String validhref) 
	{
		i_validhref = validhref;
		println("setting validhref to " + i_validhref);
	}
	/**
	 * set the schema of the form.
	 * @param schema
	 */
	public void setSchema(String schema) 
	{
		i_schema = schema;
		i_fd.setSchema(i_schema);
	}
	/**
	 * Indicate whether we are handling form filling requests.
	 * @return returns true of the form was set to fill.
	 */
	public boolean isFilling() 
	{
		return i_filling;
	}
	/**
	 * Set the unid of the document to load into the form.
	 * @param unid unid of the document to load into the form.
	 */
	public void setUnid(String unid) 
	{
		i_fd.setUnid(unid);
	}
	/**
	 * Set the UNID of the document that this new document will respond to.
	 * @param responseUnid
	 */
	public void setResponseto(String responseUnid) 
	{
		i_fd.setResponseTo(responseUnid);
	}
	/**
	 * Set the name of the view that a document on which operations such as previous, next are to be performed.
	 * @param viewName
	 */
	public void setViewname(String viewName) 
	{
		i_fd.setViewName(viewName);
	}
	/**
	 * set the name of the database to use for the form.
	 * @param dbName
	 */
	public void setDbname(String dbName) 
	{
		i_fd.setDbName(dbName);
	}
	/**
	 * Set the Domino server name of the database
	 * @param host
	 */
	public void setDbserver(String host) 
	{
		i_fd.setDbServer(host);
	}
	/**
	 * If needed, the user to use to connect to the database
	 * @param user
	 */
	public void setUser(String user) 
	{
		i_fd.setUser(user);
	}
	/**
	 * If needed, the password to use to connect to  the database
	 * @param password
	 */
	public void setPassword(String password) 
	{
		i_fd.setPassword(password);
	}
	/**
	 * Set the host of the server.
	 * @param host
	 */
	public void setHost(String host) 
	{
		i_fd.setHost(host);
	}
	/**
	 * Indicate whether client side validation javascript functions are to be generated.
	 * @param clientValidate
	 * @throws DominoTagException
	 */
	public void setClientvalidate(String clientValidate) throws DominoTagException
	{
		if (clientValidate != null) {
			i_clientValidate = boolValue(clientValidate, "clientvalidate");
			i_validationClassSet = new HashSet();
		}
	}
	/**
	 * Indicate whether client side validation javascript functions are to be generated.
	 * @param clientValidate
	 */
	public void setClientvalidate(boolean clientValidate) 
	{
		i_clientValidate = clientValidate;
		i_validationClassSet = new HashSet();
	}
	/**
	 * Set the edit mode that a page will use to present data: EDIT, DISPLAY, DELETE.
	 * Other values are reported as invalid and leave the mode unchanged.
	 * @param editmode one of EDIT, DISPLAY, DELETE
	 * @throws DominoTagException
	 */
	public void setEditmode(String editmode) throws DominoTagException 
	{
		if (editmode == null) {
			return;
		}
		editmode = editmode.toUpperCase();
		if (editmode.equals(EDIT)
			|| editmode.equals(DISPLAY)
			|| editmode.equals(DELETE)) {
			i_editmode = editmode;
			return;
		}
		logException(
			"err.invalid_attribute_value",
			"editmode",
			getShortName(),
			EDIT + ", " + DISPLAY + ", " + DELETE,
			editmode);
	}
	/**
	 * Stop the form from being saved
	 */
	public void stopSave() 
	{
		i_formValidate.markInvalid();
	}

	/**
	 * Indicate whether the form is in edit mode.
	 * @return true if form is in edit mode.
	 */
	public boolean isEditMode() 
	{
		return i_editmode.equals(EDIT);
	}
	/**
	 * Indicate whether the form wants to do client side validation.
	 * @return true if client validation is to be done
	 */
	public boolean isClientValidate() 
	{
		return i_clientValidate;
	}
	/**
	 * Indicate whether the form is in delete mode (DELETE or EDIT).
	 * @return true if the form may delete
	 */
	public boolean isDeleteMode() 
	{
		return i_editmode.equals(DELETE) || i_editmode.equals(EDIT);
	}

	/**
	 * Does the form requested want to save a document?
	 * @see DocNavTag
	 * @return true if the requested operation saves
	 */
	public boolean isSaving() 
	{
		return DocNavTag.isSaving(i_operation);
	}
	/**
	 * Specify whether the form's data will be used to fill to Domino.
	 * @param mode if true the form is filling
	 */
	public void setTagFilling(boolean mode) {
		i_filling = mode;
	}
	// ==============================
	// Tag processing
	// ==============================

	/**
	 * Called to begin processing of the form.
	 * @throws JspException
	 */
	public int dominoStartTag() throws JspException 
	{
		HttpServletRequest req =
			(HttpServletRequest) pageContext.getRequest();
		String requestEditMode =
			getRequestParameter(req, EDITMODE);
		i_operation = getRequestParameter(req, DASOP);
		if (requestEditMode != null) {
			i_editmode = requestEditMode;
		}
		if (DocNavTag.wantsNew(i_operation)) {
			i_fd.setNewOperation();
			println("request for a new document");
		}
		if (DocNavTag.wantsRespond(i_operation)) {
			String unid = resolve(Names.UNID, i_fd.getUNID()); // save the unid for
			// controller
			i_fd.setUnid(null); // so we don't load from it
			i_fd.setResponseTo(unid); // documents marked
			// for response
			println("request for a new response document");
			i_editmode = EDIT;
		}
		if (DocNavTag.isSaving(i_operation)) {
			DominoCmd.addPreserveValue(pageContext, "responseto", null); 
		}
		boolean noDocument = false;
		try {
			i_fd.init();
		} catch (DominoTagException dte) {
			NotesException ne = dte.getNotesException();
			if (ne != null) {
				// 4091: no document available
				if (ne.id == 4091) {
					noDocument = true;
				}
			}
			if (!noDocument) {
				throw dte;
			}
		}
		if (noDocument == true) {
			getPageContext().setAttribute(
				"lotus.domino.taglib.NoDocument",
				"true",
				PageContext.REQUEST_SCOPE);
			//skip body
			return SKIP_BODY;
		}
		if (i_fd.isNewDocument()) {
			i_editmode = EDIT;
		}
		if (DocNavTag.isEdit(i_operation)) {
			i_editmode = EDIT;
		}
		if (getRequestParameter(req, FILLER) != null) {
			i_filling = true;
			Dbg.trace("###Filling is true");
		}
		String id = i_properties.getProperty("id");
		if (id != null)
		{
			// set the page variable
			pageContext.setAttribute(id, getDocument());
		}
		try {
			JspWriter out = pageContext.getOut();
			generateSelfSubmitCode(pageContext, out);
		} catch (IOException e) {
			this.logException(e);
		}
		return EVAL_BODY_BUFFERED;
	}

	/**
	 * Get the body content and write rebuilt html etc. for the form.
	 * @throws JspException
	 */
	public int dominoAfterBody() throws JspException 
	{
		int returnCode = SKIP_BODY;
		DomStringBuffer uri = new DomStringBuffer();
		try 
		{
			JspWriter out = this.bodyContent.getEnclosingWriter();
			String action = getServletPath();
			boolean newDoc = i_fd.isNewDocument();
 			boolean bDelete = DocNavTag.isDelete(i_operation);
  			// handle any delete operations
			if (bDelete && !newDoc) {
				// if we are deleting, we will need to go back to the
				// next or previous document
				String nextUnid = i_fd.getNext();
				if (nextUnid == null) {
					nextUnid = i_fd.getPrevious();
				}
				if (i_fd.deleteDocument() == true) {
					Param uriParams = null;
					String redirectHref = i_validhref;
					if (i_validhref == null || i_validhref.length() <= 0) {
						// no validhref given, stay on this page
						redirectHref = action;
						if (nextUnid != null) {
							uriParams = new Param(UNID, nextUnid, 
								uriParams);
						}
					}
	 				// Now redirect the page to ensure the correct
					// document is loaded.
					uriParams = DominoCmd.addPreserveListToParams(uriParams, pageContext);
					// we will add the preserve parameters to the redirect.
					String newURI =
						ContainerAdapterAccess.createURI(redirectHref, pageContext, uriParams);
					if (i_debug) 
					{
						uri.append(getShortName());
						uri.append(" the new path is now ");
						uri.append(newURI);
						println(uri.substring(0,uri.length()));
						uri.setLength(0);
					}
							
					out.println( "<script>location.href=\"" + newURI
							+ "\";</script>");
				}
			}
			boolean bValid = i_formValidate.isValid();
			if (bValid && isSaving()) {
				if (i_debug) {
					uri.append("operation requested is ");
					uri.append(i_operation);
					println(uri.substring(0,uri.length()));
					uri.setLength(0);
				}
				if (i_fd.saveDocument() == false) {
					return returnCode;
				}
				// redirect to the valid page if necessary
				if (DocNavTag.isClosing(i_operation) && i_validhref != null)
				{
					try {
						// we will add the unid to the page, and redirect
						Param uriParams = new Param(UNID, i_fd.getUNID(), null);
						String newURI =
							ContainerAdapterAccess.createURI(i_validhref, pageContext, uriParams);
	 					if (i_debug) {
							uri.append(getShortName());
							uri.append(" action is ");
							uri.append(newURI);
		 					println(uri.substring(0,uri.length()));
		 					uri.setLength(0);
						}
						uri.append("<script>location.href=\"");
						uri.append(newURI);
						uri.append("\";</script>");
						out.println(uri.substring(0,uri.length()));
						uri.setLength(0);
					} catch (java.lang.IllegalStateException ex) {
						logException(
							"err.invalid_redirect",
							i_validhref,
							ex.getMessage());
					}
					return returnCode;
				}
				if (newDoc) {
					resetForSecondPass();
					returnCode = EVAL_BODY_BUFFERED;
				}
			}
			if (i_fd.getPass() == 1 && i_fd.pendingInputValidationFailures())
			{
				// reset things etc only on the first pass
				resetForSecondPass();
				returnCode = EVAL_BODY_BUFFERED;
			} else
				if (i_fd.getPass() == 1
					&& !bValid
					&& i_formValidate.incompleteValidationSummary()) {
					// reset
					resetForSecondPass();
					returnCode = EVAL_BODY_BUFFERED;
				}
			if (returnCode == SKIP_BODY) {
 				// open the form and forward the response character set
				// in a hidden field
				Properties formProps = new Properties(i_properties);
				formProps.put("method", "POST");
				formProps.put("action", action);
				out.println(HTML.formOpen(formProps, i_nameSpace));
				String charset =
					pageContext.getResponse().getCharacterEncoding();
				uri.append("<input type=\"hidden\" name=\"");
				uri.append("%%PostCharset");
				uri.append("\" value=\"");
				uri.append(charset);
				uri.append("\">");
				out.println(uri.substring(0,uri.length()));
				uri.setLength(0);
				if ((!newDoc || (isSaving() && bValid)) && !bDelete) {
					uri.append("<input type=\"hidden\" name=\"");
					if (i_nameSpace != null) {
						uri.append(i_nameSpace);
					}
					uri.append(UNID);
					uri.append("\" value=\"");
					uri.append(i_fd.getUNID());
					uri.append("\">");
					out.println(uri.substring(0,uri.length()));
					uri.setLength(0);
				}
				// add the responseto field
				if (newDoc) {
					String respondto = i_fd.getResponseTo();
					if (respondto != null) {
						uri.append("<input type=\"hidden\" name=\"");
						if (i_nameSpace != null) {
							uri.append(i_nameSpace);
						}
						uri.append("responseto");
						uri.append("\" value=\"");
						uri.append(respondto);
						uri.append("\">");
						out.println(uri.substring(0,uri.length()));
						uri.setLength(0);
					}
				}
				uri.append("<input type=\"hidden\" name=\"");
				if (i_nameSpace != null) {
					uri.append(i_nameSpace);
				}
				uri.append(DASOP);
				uri.append("\" value=\"\">");
				out.println(uri.substring(0,uri.length()));
				uri.setLength(0);
				uri.append("<input type=\"hidden\" name=\"");
				if (i_nameSpace != null) {
					uri.append(i_nameSpace);
				}
				uri.append(EDITMODE);
				uri.append("\" value=\"");
				uri.append(escapeAttribute(i_editmode));
				uri.append("\">");
				out.println(uri.substring(0,uri.length()));
				uri.setLength(0);
				this.bodyContent.writeOut(out);
				out.print(HTML.formClose());
				writeFunctions(out);
				if (this.i_debug) {
					println(getShortName() + ":terminating database connection");
				}
				if (i_hasAttachments) {
					SessionData sd = i_fd.getSessionData();
					HttpSession session =
						(HttpSession) pageContext.getAttribute(
							PageContext.SESSION);
					// first set to session var so its available
					if (i_nameSpace != null) {
						uri.append(i_nameSpace);
					}
					uri.append("uploadserver");
					session.setAttribute(
						uri.substring(0,uri.length()),
						sd.resolveHost());
					uri.setLength(0);
					if (i_nameSpace != null) {
						uri.append(i_nameSpace);
					}
					uri.append("uploaduser");
					String uploadUser =resolve(
						Names.USER,
						sd.getUser());
					session.setAttribute(
						uri.substring(0,uri.length()),
						uploadUser);
					uri.setLength(0);
					if (i_nameSpace != null) {
						uri.append(i_nameSpace);
					}
					uri.append("uploadpw");
					String uploadPassword = resolve(Names.PASSWORD,sd.getPassword());
					session.setAttribute(
						uri.substring(0,uri.length()),
						uploadPassword);
					uri.setLength(0);
					if (i_nameSpace != null) {
						uri.append(i_nameSpace);
					}
					uri.append("uploaddsmkey");
					session.setAttribute(
						uri.substring(0,uri.length()),
						sd.resolveDSMKey());
					uri.setLength(0);
					if (i_nameSpace != null) {
						uri.append(i_nameSpace);
					}
					uri.append("uploadsmduration");
					session.setAttribute(
						uri.substring(0,uri.length()),
						sd.getDuration());
					uri.setLength(0);
				}
				i_fd.term();
				i_fd = null;
				returnCode = SKIP_BODY;
			}
		} 
		catch (IOException e) 
		{
			this.logException(e);
			returnCode = SKIP_BODY;
		} catch (NotesException ne) {
			this.logException(ne);
			returnCode = SKIP_BODY;
		}
		if (returnCode != SKIP_BODY) {
			String id = i_properties.getProperty("id");
			if (id != null) {
				// set the page variable
				pageContext.setAttribute(id, getDocument());
			}
		}
		return returnCode;
	}

	/**
	 * Escape a value for use inside a double-quoted html attribute.
	 */
	private static String escapeAttribute(String value) {
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Clean things up at end of processing.
	 */
	public int dominoEndTag() throws JspException 
	{
		if (i_debug) {
			trace("FormTag.dominoEndTag");
			println(
				"****************************"
					+ getShortName()
					+ ":processing complete ***************************");
		}
		return super.dominoEndTag();
	}

	/**
	 * The servlet path is used as the ACTION for the FORM.
	 * @return The servlet page name.
	 */
	public String getServletPath() {
		return DominoCmd.getPageName(getPageContext());
	}
	public String getPageName() {
		String cn =
			DominoCmd.getPageName(getPageContext()).replace('/', '.');
		if (!cn.startsWith(".")) {
			cn = "." + cn;
		}
		return cn;
	}
	
	/**
	 * Indicate whether the form is in a valid validation state.
	 * @return true if the form is valid
	 */
	public boolean isValid() 
	{
		return i_formValidate.isValid();
	}
	/**
	 * Get the associated FormData instance.
	 * @return the form data
	 */
	public FormData getFormData() 
	{
		return i_fd;
	}

	public Document getDocument() {
		return i_fd.getDocument();
	}
	/**
	 * return the path of the form's document.
	 * @return the document path
	 */
	public String getDocumentPath() {
		return i_fd.getDocumentPath(i_fd.getUNID());
	}

	/**
	 * Get the form name as set via the name attribute.
	 * @return the form name
	 */
	public String getFormName() 
	{
		return i_name;
	}

	public FormValidate getFormValidator() 
	{
		return i_formValidate;
	}
	public void writeFunctions(JspWriter out) throws JspException, IOException 
	{
		out.newLine();
		out.println(HTML.scriptOpen());
		DomStringBuffer buffer = new DomStringBuffer();
		if (i_nameSpace != null) 
		{
			buffer.append(i_nameSpace);
		}
		buffer.append("DominoForm = document.");
		if (i_nameSpace != null) 
		{
			buffer.append(i_nameSpace);
		}
		buffer.append(i_name);
		buffer.append(";");
		out.println(buffer.substring(0,buffer.length()));
		buffer.setLength(0);
		if (!(i_counter == null || i_counter.length() <= 0)) 
		{
			Integer counter = (Integer) getSessionAttribute("lotus.domino.taglib.counter");
			int value = 0;
			if (counter != null) 
			{
				value = counter.intValue();
			}
			value++;
			counter = new Integer(value);
			if (i_nameSpace != null) 
			{
				buffer.append(i_nameSpace);
			}

			buffer.append("DominoArgs[escape('");
			buffer.append(i_counter);
			buffer.append("')]=");
			buffer.append(counter);
			buffer.append(";");
			out.println(buffer.substring(0,buffer.length()));
			buffer.setLength(0);
			setSessionAttribute("lotus.domino.taglib.counter",counter);
		}
		out.println("// set the handler for onsubmit on the form");
		buffer.append("var domino_formSubmit = ");
		if (i_nameSpace != null) 
		{
			buffer.append(i_nameSpace);
		}
		buffer.append("DominoForm.onsubmit ; ");
		out.println(buffer.substring(0,buffer.length()));
		buffer.setLength(0);
		if (i_nameSpace != null) 
		{
			buffer.append(i_nameSpace);
		}
		buffer.append("DominoForm.onsubmit=");
		if (i_nameSpace != null) 
		{
			buffer.append(i_nameSpace);
		}
		buffer.append(i_name);
		buffer.append("_performSubmit ; ");
		out.println(buffer.substring(0,buffer.length()));
		buffer.setLength(0);
		if (isClientValidate() && isEditMode()) 
		{
			i_formValidate.writeClientValidationFunctions(out, i_nameSpace);
		}
		writeSubmit(out);
		// generate the attachment stuff if appropriate
		if (attList != null) 
		{
			out.println(attList.buildAttachmentScript());
		}
		out.println(HTML.scriptClose());
	}

	private void writeSubmit(JspWriter out) throws IOException 
	{
		DomStringBuffer buffer = new DomStringBuffer();
		buffer.append("function ");
		if (i_nameSpace != null) 
		{
			buffer.append(i_nameSpace);
		}
		buffer.append(i_name);
		buffer.append("_performSubmit() {");
		out.println(buffer.substring(0,buffer.length()));
		buffer.setLength(0);
		if (isClientValidate() && isEditMode()) 
		{
			i_formValidate.writeClientValidateOnSubmit(out, i_nameSpace);
		}
		out.println("\tvar willSubmit = true;");
		out.println("\tvar temp;");
		AbstractList l = i_fd.getOnSubmitMethods();
		if (l != null) 
		{
			Iterator it = l.iterator();
			while (it.hasNext()) 
			{
				String method = (String) it.next();
				out.println("\tif (willSubmit) {");
				buffer.append("\t\ttemp = ");
				buffer.append(method);
				buffer.append("();");
				out.println(buffer.substring(0,buffer.length()));
				buffer.setLength(0);
				out.println("\t\tif (typeof temp == \"boolean\")");
				out.println("\t\t\twillSubmit = temp;");
				out.println("\t}");
			}
		}
		String onsubmit = i_properties.getProperty("onsubmit");
		if (onsubmit != null) 
		{
			buffer.append("\ttemp = ");
			buffer.append(onsubmit);
			buffer.append(" ;");
			out.println(buffer.substring(0,buffer.length()));
			buffer.setLength(0);
			out.println("\tif (typeof temp == \"boolean\")");
			out.println("\t\twillSubmit = temp;");
		}
		out.println("\tif (willSubmit)");
		out.println("\t\tthis.submit();");
		out.println("}");
		out.println("");
		if (i_nameSpace != null) 
		{
			buffer.append(i_nameSpace);
		}
		buffer.append("DominoForm.performSubmit = ");
		if (i_nameSpace != null) 
		{
			buffer.append(i_nameSpace);
		}
		buffer.append(i_name);
		buffer.append("_performSubmit;");
		out.println(buffer.substring(0,buffer.length()));
		buffer.setLength(0);
	}

	/**
	 * This method determines whether the passed in validator is the first one of 
	 * its class.  It returns true for the first call with a given class, and false for
	 * all later calls with that class.  If client validation was never set, it always returns true.
	 * @param vb
	 * @return true if this is the first validator of its class
	 */
	public boolean firstValidationTagForClass(ValidateBase vb) 
	{
		if (i_validationClassSet == null) 
		{ // null means its always first
			return true; 
		}
		boolean result = false;
		String className = vb.getClass().getName();
		if (!i_validationClassSet.contains(className)) 
		{
			i_validationClassSet.add(className);
			result = true;
		}
		return result;
	}
	/**
	 * Implementation of DatabaseSource
	 * @see DatabaseSource#getDbData
	 * @return The DbData for the database for the form.
	 */
	public DbData getDbData() 
	{
		return i_fd.getDbData();
	}
	/**
	 * Implementation of DocumentContextSource
	 */
	public DocumentContext getDocumentContext() {
		return (DocumentContext) getData();
	}

	/**
	 * Get the operation being requested.
	 * @return the operation that is being requested
	 */
	public String getOperation() {
		return i_operation;
	}
	public void adjustValidHref(String operation, String valid) {
		String requested = getOperation();
		if (operation == null){
			return;
		}
		if (operation.equals(requested)) {
			if (i_debug) {
				println(
					getShortName()
						+ " validhref should be "
						+ valid);
			}
			if (valid != null) {
				// set the valid href
				setValidhref(valid);
			}
		}
	}
	private void resetForSecondPass() {
		i_operation = null;
		this.bodyContent.clearBody();
		if (i_validationClassSet != null) {
			i_validationClassSet.clear();
		}
		i_formValidate.resetForSecondPass();
		i_fd.resetForSecondPass();
	}
	public int getPass() {
		return i_fd.getPass();
	}
	public AttachmentListTag getAttachmentList() {
		return attList;
	}
	public void setAttachmentList(AttachmentListTag attList) {
		this.attList = attList;
	}

	/**
	 * Implementation for DominoTag
	 */
	protected void onTagInit() {
		super.onTagInit();
		i_counter = COUNTER;
		i_filling = false;
		i_mode = modeDOC;
		i_validhref = null;
		i_name = null;
		i_clientValidate = false;
		i_hasAttachments = false;
		attList = null;
		i_validationClassSet = null;
		i_editmode = DISPLAY;
		i_schema = null;
		i_operation = null;
		bCreate = false;
		i_formValidate = new FormValidate();
		setData(new FormData());
		i_fd = (FormData) getData();
		i_properties = new Properties();
	}

	/**
	 * Override of DominoTag method
	 */
	protected void onTagTerm() {
		if (attList != null) {
			attList.onFormTagTerm();
		}
		if (i_fd != null) {
			if (i_fd.isInitialized()) {
				try {
					i_fd.term();
				} catch (NotesException ne) {
					Dbg.dump(ne);
				}
			}
		}
		i_fd = null;
		super.onTagTerm();
	}

}
