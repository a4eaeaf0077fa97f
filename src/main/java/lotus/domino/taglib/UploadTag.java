/*
 * Renders an embedded upload control for file attachments inside an enclosing domino:form. The
 * start tag looks up the form tag, and the end tag writes several pieces from the form's current
 * document and this tag's attributes: an object element with param children, a hidden
 * "<name>_times" input, and a script function registered as the form's submit hook. onTagInit sets
 * the defaults, the setters override them, and printAttachmentTag fills i_prop while writing the
 * markup. dominoStartTag must run before dominoEndTag, because the end tag reads i_formTag.
 */
package lotus.domino.taglib;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.Session;

public class UploadTag
extends DominoTag
{
  /**
   * Assigned in dominoStartTag and cleared in onTagInit; printAttachmentTag dereferences it for
   * the form data, save state, locale and edit mode.
   */
  FormTag i_formTag = null;
  String i_name = null;
  String i_bgColor = null;
  String i_width = null;
  String i_height = null;
  /**
   * Starts as "1" from onTagInit; a true draw attribute turns it into "0", and the value is
   * written out as the General_DrawButtons param.
   */
  String i_buttons = null;
  String i_maxsize = null;
  String i_codePath = null;
  static public String DEFNAME = "DominoAttachment";
  static public final String DEFSIZE = "0";
  static public final String DEFBGC = "#FFFFFF";
  static private final String DEFNUMBTNS = "1";
  static private final String DEFHGHT = "200";
  /**
   * Collects the object-element attributes in printAttachmentTag; onTagInit replaces it with a
   * fresh Properties so one use's entries never reach the next.
   */
  Properties i_prop = null;
  private static final int DominoVersion = 6;
  
  protected String getShortName()
  {
    return "<domino:attachments>";
  }
  
  /**
   * Only name, bgcolor, width, height and locale appear, and each only when non-null; buttons,
   * maxsize and codepath are never listed.
   */
  protected String getDebugDesc()
  {
    DomStringBuffer dsb = new DomStringBuffer();
    dsb.append(getShortName());
    if (i_name != null)
    {
      dsb.append("\n\tname=");
      dsb.append(i_name);
    }
    if (i_bgColor != null)
    {
      dsb.append("\n\tbgcolor=");
      dsb.append(i_bgColor);
    }
    if (i_width != null)
    {
      dsb.append("\n\twidth=");
      dsb.append(i_width);
    }
    if (i_height != null)
    {
      dsb.append("\n\theight=");
      dsb.append(i_height);
    }
    if (super.i_locale != null)
    {
      dsb.append("\n\tlocale=");
      dsb.append(super.i_locale);
    }
    return dsb.toString();
  }
  
  public void setName(String name)
    throws DominoTagException
  {
    this.i_name = nameValue(name, "name");
  }
  
  /**
   * A false value leaves i_buttons unchanged, so draw="false" keeps whatever value is already
   * there.
   */
  public void setDraw(String value)
    throws DominoTagException
  {
    boolean bool = boolValue(value, "draw");
    if (bool) {
      this.i_buttons = "0";
    }
  }
  
  public void setDraw(boolean b)
  {
    if (b) {
      this.i_buttons = "0";
    }
  }
  
  public void setBgcolor(String bgcolor)
  {
    this.i_bgColor = bgcolor;
  }
  
  public void setWidth(String width)
  {
    this.i_width = width;
  }
  
  public void setHeight(String height)
  {
    this.i_height = height;
  }
  
  /**
   * The string is only checked with parseInt and stored as given. On failure, including null, the
   * earlier value stays; "abc" keeps the default "0" and a message is printed.
   */
  public void setMaxsize(String maxsize)
  {
    try
    {
      Integer.parseInt(maxsize);
      this.i_maxsize = maxsize;
    }
    catch (NumberFormatException nfe)
    {
      println(getShortName() + "Invalid Max File Size " + maxsize);
    }
  }
  
  /**
   * A null or empty value is ignored, so the "/domjava" default from onTagInit stays in effect.
   */
  public void setCodepath(String cp)
  {
    if ((cp != null) && (cp.length() > 0)) {
      this.i_codePath = cp;
    }
  }
  
  boolean isValid()
  {
    return true;
  }
  
  /**
   * With no enclosing form the error is logged, and the body is skipped in either case.
   */
  public int dominoStartTag()
    throws JspException
  {
    this.i_formTag = getFormTag();
    if (this.i_formTag == null) {
      logException("err.invalid_context", getShortName(), "domino:form");
    }
    return SKIP_BODY;
  }
  
  /**
   * Netscape clients get an HTML comment with a localized message instead of the control. An
   * IOException is logged, and the rest of the page is still evaluated.
   */
  public int dominoEndTag()
    throws JspException
  {
    HttpServletRequest req = (HttpServletRequest)super.pageContext.getAttribute(PageContext.REQUEST);
    
    JspWriter out = super.pageContext.getOut();
    try
    {
      if (!Util.isNetscape(req)) {
        printAttachmentTag(out, req);
      } else {
        println("$$Netscape");
        out.println("<!--" + Resource.getString(resolveLocale(), "err.not_available", getShortName()) + "-->");
      }
    }
    catch (IOException ioe)
    {
      logException(ioe);
    }
    return EVAL_PAGE;
  }
  
  private void printAttachmentTag(JspWriter out, HttpServletRequest req)
    throws DominoTagException, IOException, JspException
  {
    // The Host header is used twice, in the codebase URL and in General_ServerName.
    String hostName = req.getHeader("host");
    
    println(getShortName() + hostName);
    try
    {
      Session session = getSession();
      FormData formData = this.i_formTag.getFormData();
      



      Document doc = formData.getDocument();
      

      String docUid = doc.getUniversalID();
      if (this.i_formTag.isSaving())
      {
        String val = DominoCmd.getRequestParameter(super.pageContext, super.i_nameSpace, req, this.i_name + "_times");
        if (val != null) {
          doc.replaceItemValue("h_AttachmentTimes", val);
        }
      }
      this.i_formTag.setAttachments(true);
      

      // The attachment formulas and the item read use the form data's session and document, not
      // the session fetched above.
      Session correctSession = formData.getSession();
      String timeStamps = doc.getItemValueString("h_AttachmentTimes");
      Vector sizes = correctSession.evaluate("@AttachmentLengths", doc);
      Vector names = correctSession.evaluate("@AttachmentNames", doc);
      String contextPath = req.getContextPath();
      DomStringBuffer sb = new DomStringBuffer();
      sb.append("http://");
      sb.append(hostName);
      sb.append(contextPath);
      if ((this.i_codePath != null) && (this.i_codePath.length() > 0))
      {
        // join context path and code path with exactly one slash
        boolean endsWithSlash = sb.charAt(sb.length() - 1) == '/';
        boolean startsWithSlash = this.i_codePath.charAt(0) == '/';
        if (endsWithSlash) {
          if (startsWithSlash) {
            sb.setLength(sb.length() - 1);
          }
        } else if (!startsWithSlash) {
          sb.append('/');
        }
        sb.append(this.i_codePath);
      }
      sb.append("/iNotes6.cab#Version=6,0,36,0");
      // The encoded URL is stored before sb is cleared, because the same buffer is reused for the
      // handler URL, the hidden input and the script lines.
      this.i_prop.put("\ncodebase", ContainerAdapterAccess.encodeURL(sb.substring(0, sb.length()), super.pageContext));
      
      sb.setLength(0);
      


      this.i_prop.put("\nwidth", this.i_width);
      this.i_prop.put("\nheight", this.i_height);
      this.i_prop.put("\nclassid", "clsid:3BFFE033-BF43-11d5-A271-00A024A51325");
      
      this.i_prop.put("name", this.i_name);
      this.i_prop.put("id", this.i_name);
      

      out.println(HTML.objectTagOpen(this.i_prop, super.i_nameSpace));
      


      out.println(HTML.paramTag("General_Mode", "1"));
      
      if (super.i_nameSpace == null) {
        sb.append(contextPath);
      }
      sb.append("/UploadHandler");
      Param debugParam = null;
      Param unidParam = null;
      Param params = null;
      if (super.i_debug) {
        debugParam = new Param("debug", "1", null);
      }
      // Each new Param gets the one built before it, so the chain reads dbname, then unid, then
      // debug (only when i_debug is set). Under a namespace, "bo" goes in front of all of them.
      unidParam = new Param("unid", docUid, debugParam);
      params = new Param("dbname", formData.getDbData().getName(), unidParam);
      if (super.i_nameSpace != null) {
        params = new Param("bo", "ther", params);
      }
      DomStringBuffer urlSb = new DomStringBuffer();
      urlSb.append(ContainerAdapterAccess.createURI(sb.substring(0, sb.length()), super.pageContext, params));
      
      sb.setLength(0);
      

      out.println(HTML.paramTag("General_URL", urlSb.substring(0, urlSb.length())));
      urlSb.setLength(0);
      out.println(HTML.paramTag("General_ServerName", "http://" + hostName));
      out.println(HTML.paramTag("General_BgColor", this.i_bgColor));
      out.println(HTML.paramTag("General_DrawButtons", this.i_buttons));
      out.println(HTML.paramTag("General_MaxFileSize", this.i_maxsize));
      out.println(HTML.paramTag("General_DominoTag", "1"));
      
      Locale parentLoc = resolveLocale();
      

      // The language is looked up in order: this tag's locale, then the form tag's locale, then a
      // "language" request parameter. If all are empty or null, no General_Language param is
      // written.
      String language = parentLoc.getLanguage();
      if (language.length() == 0)
      {
        language = this.i_formTag.resolveLocale().getLanguage();
        if (language.length() == 0) {
          language = DominoCmd.getRequestParameter(super.pageContext, super.i_nameSpace, req, "language");
        }
      }
      if (language != null && language.length() > 0) {
        out.println(HTML.paramTag("General_Language", language));
      }
      

      out.println(HTML.paramTag("Attachment_Lengths", joinEntries(sizes)));
      out.println(HTML.paramTag("Attachment_Names", joinEntries(names)));
      out.println(HTML.paramTag("Attachment_Times", timeStamps));
      // The control is read-only ("1") unless the form is in edit mode.
      out.println(HTML.paramTag("Attachment_ReadOnly", this.i_formTag.isEditMode() ? "0" : "1"));
      out.println(HTML.objectTagClose());
      
      sb.append("<input type=\"hidden\" name=\"");
      sb.append(this.i_name);
      sb.append("_times\" value=\"");
      sb.append(escapeAttribute(timeStamps));
      sb.append("\">");
      out.println(sb.substring(0, sb.length()));
      sb.setLength(0);
      

      // The generated "<name>OnSubmit" function copies the control's Attachment_Times into the
      // hidden field and then starts the upload. The form reference carries the namespace prefix
      // when one is set.
      out.println("<SCRIPT>");
      sb.append("function ");
      sb.append(this.i_name);
      sb.append("OnSubmit() {");
      out.println(sb.substring(0, sb.length()));
      sb.setLength(0);
      sb.append("\t");
      if (super.i_nameSpace != null) {
        sb.append(super.i_nameSpace);
      }
      sb.append("DominoForm.");
      sb.append(this.i_name);
      sb.append("_times.value = document.all.");
      sb.append(this.i_name);
      sb.append(".Attachment_Times;");
      out.println(sb.substring(0, sb.length()));
      sb.setLength(0);
      sb.append("\tdocument.all.");
      sb.append(this.i_name);
      sb.append(".Attachment_UploadFiles();");
      out.println(sb.substring(0, sb.length()));
      sb.setLength(0);
      out.println("\treturn( true ) ;");
      out.println("}");
      out.println("</SCRIPT>");
      


      // Registering the function name makes the form call it on submit, which is what triggers the
      // upload.
      formData.addOnSubmitMethod(this.i_name + "OnSubmit");
    }
    catch (NotesException e)
    {
      logException(e); }
  }
  
  /**
   * Returns null for null. Otherwise the five HTML-special characters are replaced with entities;
   * for example, a"b<c becomes a&quot;b&lt;c.
   */
  private static String escapeAttribute(String value)
  {
    if (value == null) {
      return value;
    }
    StringBuffer buf = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      switch (c)
      {
        case '&': buf.append("&amp;"); break;
        case '<': buf.append("&lt;"); break;
        case '>': buf.append("&gt;"); break;
        case '"': buf.append("&quot;"); break;
        case '\'': buf.append("&#39;"); break;
        default: buf.append(c);
      }
    }
    return buf.toString();
  }
  
  /**
   * Joins each element's toString with commas and no spaces; for example, [10, 200] gives
   * "10,200", and an empty vector gives "".
   */
  private String joinEntries(Vector entries)
  {
    DomStringBuffer sb = new DomStringBuffer();
    if (!entries.isEmpty())
    {
      Enumeration elements = entries.elements();
      boolean isFirst = true;
      
      while (elements.hasMoreElements())
      {
        if (isFirst) {
          isFirst = false;
        } else {
          sb.append(",");
        }
        sb.append(elements.nextElement().toString());
      }
    }
    return sb.toString();
  }
  
  /**
   * Resets every attribute to its default because tag instances can be reused, so a value set on
   * one use must not carry into the next.
   */
  protected void onTagInit()
  {
    super.onTagInit();
    this.i_formTag = null;
    this.i_name = DEFNAME;
    this.i_bgColor = DEFBGC;
    this.i_width = "100%";
    this.i_height = DEFHGHT;
    this.i_buttons = DEFNUMBTNS;
    this.i_maxsize = DEFSIZE;
    this.i_codePath = "/domjava";
    this.i_prop = new Properties();
  }
}
