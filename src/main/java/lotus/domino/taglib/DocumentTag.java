/*
 * Implements the domino:document tag. onTagInit creates a fresh DocumentData, and every attribute
 * setter forwards to it, so onTagInit must run before any setter. dominoStartTag opens or creates
 * the document and exposes it to the page. dominoEndTag, or onTagTerm if the end tag is never
 * reached, releases it.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import lotus.domino.NotesException;

public class DocumentTag 
    extends DominoTag 
    implements DocumentContextSource, DatabaseSource
{
    //
    //  INSTANCE DATA
    //
    
    String       i_id       = null;
    DocumentData i_data;
    
    protected String getDebugDesc() 
    {
        DomStringBuffer buf = new DomStringBuffer(); 
        
        buf.append(getShortName());
        
        if (i_id != null)
            buf.append("\n\tid=").append(i_id);
        
        buf.append(i_data.getDebugDesc().toString());
        
        return buf.toString();
    }

    protected String getShortName() 
    {
        return "<domino:document>";
    }
    
    public void setId(String id) throws DominoTagException
    {
        i_id = idValue(id, "id");
    }
   
    public void setDbname(String dbName)
    {
        i_data.setDbName(dbName);
    }
    
    public void setDbserver(String dbServer)
    {
        i_data.setDbServer(dbServer);
    }
    
    public void setUser(String user)
    {
        i_data.setUser(user);
    }
    
    public void setPassword(String password)
    {
        i_data.setPassword(password);
    }
    
    public void setHost(String host)
    {
        i_data.setHost(host);
    }
    
    public void setUnid(String unid)
    {
        i_data.setUnid(unid);
    }
    
    public void setResponseto(String responseTo)
    {
        i_data.setResponseTo(responseTo);
    }

    public void setSchema(String schema)
    {
        i_data.setSchema(schema);
    }
        
    /**
     * A DominoTagException carrying Notes error id 4091 is treated as no document. Any other
     * DominoTagException is thrown on.
     */
    public int dominoStartTag() throws JspException
    {
        boolean ignoreError = false;
        try
        {
            i_data.init();
        }
        catch (DominoTagException e)
        {
            NotesException ne = e.getNotesException();
            // Notes error 4091 is treated like a missing document instead of a failure.
            if (ne != null && ne.id == 4091)
                ignoreError = true;
            else
                throw e;
        }
       
        if (i_data.getDocument() == null || ignoreError) 
        {
            // A request attribute records that no document was found, and the body is skipped.
            getPageContext().setAttribute("lotus.domino.taglib.NoDocument", "true", PageContext.REQUEST_SCOPE);
            return SKIP_BODY;
        }
             
        // The two-argument setAttribute stores the document in page scope under the id.
        if (i_id != null)
            super.pageContext.setAttribute(i_id, i_data.getDocument());

        return EVAL_BODY_INCLUDE;
    }

    public int dominoEndTag() throws JspException
    {
        try
        {
            i_data.term();
            // Dropping the reference keeps onTagTerm from terminating the data a second time.
            i_data = null;
        }
        catch (NotesException e)
        {
            logException(e);
        }
        
        return EVAL_PAGE;
    }

    protected void onTagInit()
    {
        super.onTagInit();
        
        i_id = null;
        setData(new DocumentData());
        i_data = (DocumentData)getData();
    }

    public DocumentContext getDocumentContext() 
    {
        return (DocumentContext)getData();
    }

    public DbData getDbData() 
    {
        return getDocumentContext().getDbData();
    }

    protected void onTagTerm()
    {
        // Cleanup is needed only while the data is still initialized, for example when the body
        // threw before the end tag ran.
        if (i_data != null && i_data.isInitialized()) {
            try {
                i_data.term();
                i_data = null;
            } catch (NotesException e) {
                Dbg.dump(e);
            }
        }
        super.onTagTerm(); 
    }

    public String getDojkey()
    {
        return i_data.getDojkey();
    }

    public void setDojkey(String DOJKey)
    {
        i_data.setDojkey(DOJKey);
    }
}
