package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

import lotus.domino.Document;
import lotus.domino.NotesException;

/**
 * Link to the parent of the current document. It is disabled when the document has no parent.
 */
public class ParentLinkTag
	extends ActionBase
{
	public ParentLinkTag()
	{
	}
	
	/**
	 * Returns a short name for this tag used in trace messages.
	 * Subclass may override to provide more descriptive name if necessary.
	 */
	protected String getShortName()
	{
		return "<domino:parentlink>";
	}

	/**
	 * Returns true if this tag needs javascript and values in the DominoArgs 
	 * array written out.  Subclass must override if it needs to do other
	 * setup before doing its own setup.
	 */
	protected boolean needsSelfSubmitLogic()
	{
		// The link is a plain URL, so no self-submit script or DominoArgs values are written.
		return false;
	}
	
	protected void appendDebugDesc(DomStringBuffer buf)
	{
	  if(i_href != null)
		{
		  buf.append("\n\thref=");
		  buf.append(i_href);
		}
	}

	
	/**
	 * Specifies the page to link to when no other URL is specified
	 */
	public void setHref(String href)
	{
		i_href = href;
	}
	
	/**
	* Create the URL for the specified server, database, and document UNID
	* @param dbData Database data for server and database
	* @param unid The UNID of the document to link to
	* @return The full URL specification
	*/
	private String createHref(DbData dbData, String unid)
	{
		// i_href is the base URL. The unid is always added, dbname when database data exists, and
		// dbserver only when a server name is known.
		DomStringBuffer url = new DomStringBuffer(i_href);
		
		// Add the unid to the url
		Param params = new Param("unid", unid, null);     

		// If we know the database, add it into the URL
		if(dbData != null)
		{
			params = new Param("dbname", dbData.getName(), params);

			//If a server is known, add it
			String serverName = dbData.getServer();
			if(serverName != null)
				params = new Param("dbserver", serverName, params);
		}
 
		// Now add the parameters onto the URL
		return ContainerAdapterAccess.createURI(
		    url.toString(), pageContext, params);
	}
		
	protected String getDefaultLabelKey() {return "action.parent";}
	protected boolean isEnabled()
	{
	  return i_parentUnid != null;
	}

	protected void init() throws JspException
	{
  	i_docContext = getDocumentContext();
  
  	if(i_docContext == null)
	  {
		  logException("err.invalid_document_context", getShortName());
	  }

	  Document doc = i_docContext.getDocument();
	  try
	  {
	  	i_parentUnid = doc.getParentDocumentUNID();
	  	// An empty UNID is treated as no parent, so isEnabled returns false.
	  	if(i_parentUnid != null && i_parentUnid.length() == 0)
	  	  i_parentUnid = null;
	  }
	  catch(NotesException e){logException(e);}
}

	protected String getHref()
	{
	  //Get the data on the document to see where to link to if it has a parent UNID
	  String href = null;
    DbData dbData = i_docContext.getDbData();
    // Without database data no href is produced.
    if(dbData != null)
    {
      href = createHref(dbData, i_parentUnid);
	  }
	  
	  return href;
	}

	/**
	 * Initializes members.  Subclass must override if it has additional member
	 * variables.  Subclass will always call superclass' implementation first.
	 */
	protected void onTagInit()
	{
		// Cleared so a reused handler does not link to a previous document's parent.
		super.onTagInit();
	  i_href = null;
	  i_docContext = null;

	  i_parentUnid = null;
	}

	private String i_href = null;
	private DocumentContext i_docContext = null;
	
	//The parent UNID we will link to
	//If this is null, it means the doc has no parent
	private String i_parentUnid = null;
}
