package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

/*** class FormLinkTag **************************************************************
 * FormLinkTag builds a link to the current document's form, either to edit
 * the document or to create a response to it.
 *
 * Requires an enclosing document context.
 **************************************************************************************/
public class FormLinkTag extends ActionBase
{
  String i_href = null;
  boolean i_asResponse = false;
  DocumentContext i_docContext = null;

  // short name for debuging output to DominoStdErr
  protected String getShortName()
  {
    return ("<domino:formlink>");
  }
  protected boolean needsSelfSubmitLogic()
  {
    return( false );
  }
  protected void appendDebugDesc(DomStringBuffer sb)
  {
    if( i_href != null ){
      sb.append("\n\thref=");
      sb.append(i_href);
    }

    sb.append("\n\tasresponse=");
    sb.append(i_asResponse);
  }

  public void setHref(String href)
  {
    this.i_href = href;
  }

  /**
   * A null attribute leaves the current value unchanged. Any other value is parsed by boolValue,
   * which reports errors against "asresponse".
   */
  public void setAsresponse(String asResponse) throws DominoTagException
  {
    if (asResponse != null)
      i_asResponse = boolValue(asResponse, "asresponse");
  }

  public void setAsresponse(boolean value)
  {
    i_asResponse = value;
  }
  protected String getDefaultLabelKey()
  { // default labels for action
    String resID = "action.edit";

    if (i_asResponse)
    {
      resID = "action.respond";
    }
    return (resID);
  }
  protected void init() throws JspException
  {
    i_docContext = getDocumentContext();
    // Logs the missing context and leaves i_docContext null.
    if (i_docContext == null)
    { // log as invalid context if there is no document context
      logException("err.invalid_document_context", "domino:formlink");
    }
  }
  protected String getHref()
  {
    String theHref = null;
    DbData dbData = i_docContext.getDbData();
    if (dbData != null)
    {
      theHref = createHref( dbData );
    }
    return (theHref);
  }
  /**
   * Each Param takes the previous one as its tail, so the last one added heads the list. Only one
   * of responseto or unid is ever added.
   */
  private String createHref(DbData dbData)
  {
    Param param = null; // end of list marker
    String unid = i_docContext.getUNID();
    if (i_asResponse)
    { // create param list in reverse order
      param = new Param("responseto", unid, param);
    } else
    {
      param = new Param("unid", unid, param);
    }
    if (dbData != null)
    { // if not preserved explicitly, preserve
      // Skips dbname and dbserver when the page already preserves them, so addPreserveListToParams
      // does not add them a second time.
      if( ! DominoCmd.hasPreserveValue(pageContext, "dbname") ){
        param = new Param("dbname", dbData.getName(), param);
      }

      if( ! DominoCmd.hasPreserveValue(pageContext, "dbserver") ){
        String szDbServer = dbData.getServer();
        // A null server is left out of the link.
        if ((szDbServer != null))
        {
          param = new Param("dbserver", szDbServer, param);
        }
      }
    }
        
    // add the names of any values that are set locally in page scope or as request parameter
    param = DominoCmd.addPreserveListToParams(param, pageContext);

    // create href that points to this document's form
    return( ContainerAdapterAccess.createURI(i_href, pageContext, param) );
  }

  // ****************************************************************************************
  //
  // ***** Standard TagSupport methods
  // tag reset for reuse, including nested instances
  protected void onTagInit()
  {
    super.onTagInit();
    i_href = null;
    i_asResponse = false;
    i_docContext = null;
  }
  protected void onTagTerm()
  {
    // Drops the document context reference before the base class ends the tag.
    i_docContext = null;
    super.onTagTerm();
  }
}
