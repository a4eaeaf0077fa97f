/*
 * Publishes the tag's attributes as JSP scoped attributes under names that each subclass supplies,
 * and adds nothing else to the page. onTagInit clears the fields and asks the subclass once for
 * its name array. The setters then fill the fields from the tag's attributes. dominoStartTag
 * writes each non-null value into the chosen scope and skips the body. onTagTerm clears everything
 * again. Scope names are compared case-insensitively, and a null scope means page scope.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
*
* Defines behavior for tag classes that set one or more attribute values
* 
* <PRE> 
*
* ATAG : This is an abstract class.
*
*
*/
public abstract class
AttributeDefaultTagBase extends DominoTag
{
    ///////////////////////////////////////////////////////////////////////////  
    // attributes

    private String i_scope = null;
    private String i_dbname = null;
    private String i_dbserver = null;
    private String i_user = null;
    /**
     * Stored and published in the clear by setAllValues, but only masked in getDebugDesc.
     */
    private String i_password = null;
    private String i_viewName = null;
    private String i_unid = null;
    private String i_responseTo = null;
    private String i_host = null;
    private String i_bundle = null;
    private String i_onFailure = null;
    /**
     * Like the other attribute fields, this keeps the raw string from the tag; nothing here parses
     * or range-checks it, so a duration is published exactly as written.
     */
    private String i_sessionDuration = null;
    private String i_sessionMgrKey = null;
    
    /**
     * Holds the subclass's attribute names, indexed by the Names constants; it is null outside an
     * init/term cycle, so setValue may only run after onTagInit has filled it.
     */
    private String i_nameArray[] = null;


    ///////////////////////////////////////////////////////////////////////////
    // setters
    
    public void setScope(String val)
    {
        // setValue matches this against page, request, session and application, ignoring case;
        // null falls back to page.
        i_scope = val;
    } 

    public void setDbname(String val)
    {
        i_dbname = val;
    } 

    public void setDbserver(String val)
    {
        i_dbserver = val;
    } 

    public void setUser(String val)
    {
        i_user = val;
    } 

    public void setPassword(String val)
    {
        i_password = val;
    } 

    public void setViewname(String val)
    {
        i_viewName = val;
    } 

    public void setUnid(String val)
    {
        i_unid = val;
    } 

    public void setResponseto(String val)
    {
        i_responseTo = val;
    } 

    public void setHost(String val)
    {
        i_host = val;
    } 

    public void setBundle(String val)
    {
        i_bundle = val;
    } 

    public void setOnfailure(String val)
    {
        i_onFailure = val;
    } 

    public void setSessionduration(String val)
    {
        i_sessionDuration = val;
    } 


    public void setSessionmgrkey(String val)
    {
        i_sessionMgrKey = val;
    } 

    ///////////////////////////////////////////////////////////////////////////
    // internal methods

    /**
    *  Appends debug description provided by inheriting classes.
    */ 
    protected void appendDebugDesc(DomStringBuffer buf)
    {
    }

    /**
    *  Returns the debug description.
    */
    protected String getDebugDesc()
    {
        // Writes the short name followed by one tab-indented line per non-null attribute; for
        // example, with only scope and dbname set the result is the name plus a scope line and a
        // dbname line, and unset attributes are left out.
        DomStringBuffer buf = new DomStringBuffer();

        buf.append(getShortName());

        if (i_scope != null) {
            buf.append("\n\tscope=");
            buf.append(i_scope);
        }

        if (i_dbname != null) {
            buf.append("\n\tdbname=");
            buf.append(i_dbname);
        }

        if (i_dbserver != null) {
            buf.append("\n\tdbserver=");
            buf.append(i_dbserver);
        }

        if (i_user != null) {
            buf.append("\n\tuser=");
            buf.append(i_user);
        }

        if (i_password != null) {
            // Only a fixed mask is written, so debug output shows that a password was given
            // without showing it.
            buf.append("\n\tpassword=********");
        }

        if (i_viewName != null) {
            buf.append("\n\tviewname=");
            buf.append(i_viewName);
        }

        if (i_unid != null) {
            buf.append("\n\tunid=");
            buf.append(i_unid);
        }

        if (i_responseTo != null) {
            buf.append("\n\tresponseto=");
            buf.append(i_responseTo);
        }

        if (i_host != null) {
            buf.append("\n\thost=");
            buf.append(i_host);
        }

        if (i_bundle != null) {
            buf.append("\n\tbundle=");
            buf.append(i_bundle);
        }

        // i_locale is not declared in this class, but it is reported here alongside the local
        // attributes.
        if (i_locale != null) {
            buf.append("\n\tlocale=");
            buf.append(i_locale);
        }

        if (i_onFailure != null) {
            buf.append("\n\tonfailure=");
            buf.append(i_onFailure);
        }

        if (i_sessionDuration != null) {
            buf.append("\n\tsessionDuration=");
            buf.append(i_sessionDuration);
        }

        if (i_sessionMgrKey != null) {
            buf.append("\n\tsessionMgrKey=");
            buf.append(i_sessionMgrKey);
        }


        // The subclass hook runs last, so its extra lines follow the common ones; the default
        // implementation adds nothing.
        appendDebugDesc(buf);

        return buf.toString();
    }

    ///////////////////////////////////////////////////////////////////////////
    // interface with base

    protected abstract String [] getNameArray(); 

    private void setValue(int i, String val)
    {
        // i must be a valid index into the subclass array, or an ArrayIndexOutOfBoundsException is
        // thrown.
        String name = i_nameArray[i];

        // Null and page both take the page-scope branch. A scope string other than the four known
        // names matches no branch, so nothing is stored.
        if (i_scope != null && !i_scope.equalsIgnoreCase("page")) {

            if (i_scope.equalsIgnoreCase("request")) {
                pageContext.setAttribute(name, val, PageContext.REQUEST_SCOPE);
            }
            else if (i_scope.equalsIgnoreCase("session")) {
                pageContext.setAttribute(name, val, PageContext.SESSION_SCOPE);
            }
            else if (i_scope.equalsIgnoreCase("application")) {
                pageContext.setAttribute(name, val, PageContext.APPLICATION_SCOPE);
            }
        }
        else {
            // default is page scope

            pageContext.setAttribute(name, val, PageContext.PAGE_SCOPE);
        }
    }

    // indexes refer to positions in the array returned by getNameArray()
    private void setAllValues()
    {
        // Only attributes that were given are published, so an unset attribute leaves any existing
        // page attribute of that name untouched.
        if (i_dbname != null) {
            setValue(Names.DBNAME, i_dbname);
        }

        if (i_dbserver != null) {
            setValue(Names.DBSERVER, i_dbserver);
        }

        if (i_user != null) {
            setValue(Names.USER, i_user);
        }

        if (i_password != null) {
            setValue(Names.PASSWORD, i_password);
        }

        if (i_viewName != null) {
            setValue(Names.VIEWNAME, i_viewName);
        }


        if (i_unid != null) {
            setValue(Names.UNID, i_unid);
        }

        if (i_responseTo != null) {
            setValue(Names.RESPONSETO, i_responseTo);
        }

        if (i_host != null) {
            setValue(Names.HOST, i_host);
        }

        if (i_bundle != null) {
            setValue(Names.BUNDLE, i_bundle);
        }

        // Locale and time zone come from fields declared outside this class, yet they are
        // published through the same name array and scope as the local attributes.
        if (i_locale != null) {
            setValue(Names.LOCALE, i_locale);
        }

        if (i_timeZone != null) {
            setValue(Names.TIMEZONE, i_timeZone);
        }

        if (i_onFailure != null) {
            setValue(Names.ONFAILURE, i_onFailure);
        }

        if (i_sessionDuration != null) {
            setValue(Names.SESSIONDURATION, i_sessionDuration);
        }

        if (i_sessionMgrKey != null) {
            setValue(Names.SESSIONMGRKEY, i_sessionMgrKey);
        }

    }


    ///////////////////////////////////////////////////////////////////////////
    // tag handlers

    public int dominoStartTag() throws JspException
    {
        // Values are published when the start tag runs, so page content after this tag can read
        // them; the body is skipped and nested content never runs.
        setAllValues();

        return Tag.SKIP_BODY;
    }


    protected void onTagInit()
    {
        // Superclass init runs first and the local fields are cleared after it, so no value from
        // an earlier use of this handler instance survives.
        super.onTagInit();

        i_scope = null;
        i_dbname = null;
        i_dbserver = null;
        i_user = null;
        i_password = null;
        i_viewName = null;
        i_unid = null;
        i_responseTo = null;
        i_host = null;
        i_bundle = null;
        i_onFailure = null;
        i_sessionDuration = null;
        i_sessionMgrKey = null;

        // The array is fetched once per init after the reset and cached, so getNameArray is not
        // called for each attribute.
        i_nameArray = getNameArray();
    }


    protected void onTagTerm()
    {
        // Local state is cleared before the superclass term, which runs last, the reverse of the
        // order in onTagInit.
        i_scope = null;
        i_dbname = null;
        i_dbserver = null;
        i_user = null;
        i_password = null;
        i_viewName = null;
        i_unid = null;
        i_responseTo = null;
        i_host = null;
        i_bundle = null;
        i_onFailure = null;
        i_sessionDuration = null;
        i_sessionMgrKey = null;

        i_nameArray = null;

        super.onTagTerm();
    }
}
