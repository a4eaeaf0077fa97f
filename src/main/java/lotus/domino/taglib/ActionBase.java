/*
 * Renders one action as an HTML anchor, or as a bare label when the action is disabled and
 * showdisabled is set. The attribute setters gather HTML pass-through attributes into a Properties
 * map. That map is created in onTagInit and nulled in onTagTerm, so the setters only work between
 * those two calls. dominoStartTag marks the tag initialized and calls the init hook. dominoEndTag
 * consults isEnabled, getHref, getLabel and needsSelfSubmitLogic, writes the output, then runs the
 * term hook before delegating to the superclass. The ACL helpers look up the session user's entry
 * in the form tag's database to decide create and delete rights.
 */
package lotus.domino.taglib;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import lotus.domino.ACL;
import lotus.domino.ACLEntry;
import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesException;

public abstract class ActionBase extends DominoBodyTag
{
    /**
     * When true, a disabled action still prints its label with no anchor; onTagInit resets it to
     * false.
     */
    boolean         i_showdisabled;
    /**
     * Attributes copied onto the generated anchor, including href, which dominoEndTag adds; it is
     * null before onTagInit and after onTagTerm, so a setter called then throws
     * NullPointerException.
     */
    Properties      i_passThruAttributes;
    String          i_text;
    /**
     * True from dominoStartTag until the end of dominoEndTag, and false again after onTagInit or
     * onTagTerm.
     */
    boolean         i_initialized;

    /**
     * Hook run by dominoStartTag right after i_initialized is set; subclasses find their enclosing
     * context here.
     */
    protected void init() throws JspException
    {
    }

    /**
     * Hook run by dominoEndTag after output is written, whether or not the action was enabled.
     */
    protected void term() throws JspException
    {
    }

    /**
     * Chooses between writing an anchor and the showdisabled fallback in dominoEndTag.
     */
    protected boolean isEnabled()
    {
        return true;
    }

    /**
     * When true, dominoEndTag writes generateSelfSubmitCode output before the anchor.
     */
    protected boolean needsSelfSubmitLogic()
    {
        return true;
    }

    protected abstract String getHref();

    /**
     * Resource key used by getLabel when neither a text attribute nor a non-blank body is present;
     * null means there is no default.
     */
    protected String getDefaultLabelKey()
    {
        return null;
    }

    /**
     * Example: text unset, body "   " is blank, so the default key is looked up; if the resource
     * has no string, the non-null body yields an empty label, while a null body yields the marker
     * text naming the key (or "null" when there is no key).
     */
    protected String getLabel( String bodyText )
    {
        String label = null;

        // an explicit 'text' attribute wins over the body; a blank body falls back to the default label
        if ( i_text != null )
        {
            label = i_text;
        }
        else if ( bodyText != null && bodyText.trim().length() > 0 )
        {
            label = bodyText;
        }

        if ( label == null )
        {
            String defaultLabelKey = getDefaultLabelKey();
            if ( defaultLabelKey != null )
            {
                Locale locale = resolveLocale();
                label = Resource.getString( locale, defaultLabelKey );
            }
            if ( label == null )
            {
                if ( bodyText != null )
                {
                    label = "";
                }
                else
                {
                    label = "@@@ DEV ERROR: No label found for key '" + defaultLabelKey + "' @@@";
                }
            }
        }

        return label;
    }

    /**
     * For subclasses to override to add more info
     *
     * @param sb
     *            buffer to append to
     */
    protected void appendDebugDesc( DomStringBuffer sb )
    {
    }

    /**
     * Builds a multi-line description: the short name, then tab-indented key=value lines for
     * showdisabled (only when true), text and name, then subclass extras from appendDebugDesc.
     */
    protected String getDebugDesc()
    {
        DomStringBuffer sb = new DomStringBuffer();

        sb.append( getShortName() );

        if ( i_showdisabled )
        {
            sb.append( "\n\tshowdisabled=" );
            sb.append( i_showdisabled );
        }

        if ( i_text != null )
        {
            sb.append( "\n\ttext=" );
            sb.append( i_text );
        }

        String name = getName();
        if ( name != null )
        {
            sb.append( "\n\tname=" );
            sb.append( name );
        }

        appendDebugDesc( sb );

        return sb.toString();
    }

    /**
     * Sets whether the label is still printed (without an anchor) when the
     * action is disabled.
     *
     * @param x
     *            Param
     */
    public void setShowdisabled( String x ) throws DominoTagException
    {
        // A null string leaves the current value; boolValue gets the attribute name and may throw
        // DominoTagException.
        if ( x != null )
        {
            i_showdisabled = boolValue( x, "showdisabled" );
        }
    }

    public void setShowdisabled( boolean x )
    {
        i_showdisabled = x;
    }

    public void setText( String x )
    {
        i_text = x;
    }

    // //////////////////////////////////////////////////
    // HTML Properties for <a> inc ID, ACCESSKEY, etc
    // //////////////////////////////////////////////////

    public void setAccesskey( String x )
    {
        i_passThruAttributes.setProperty( "accesskey", x );
    }

    public void setClass( String x )
    {
        i_passThruAttributes.setProperty( "class", x );
    }

    /**
     * id and name pass through nameValue before being stored, unlike the other attributes, which
     * are stored as given; Properties rejects a null value with NullPointerException.
     */
    public void setId( String x ) throws DominoTagException
    {
        i_passThruAttributes.setProperty( "id", nameValue( x, "id" ) );
    }

    public void setLang( String x )
    {
        i_passThruAttributes.setProperty( "lang", x );
    }

    public void setName( String x ) throws DominoTagException
    {
        i_passThruAttributes.setProperty( "name", nameValue( x, "name" ) );
    }

    public void setStyle( String x )
    {
        i_passThruAttributes.setProperty( "style", x );
    }

    public void setTabindex( String x )
    {
        i_passThruAttributes.setProperty( "tabindex", x );
    }

    public void setTarget( String x )
    {
        i_passThruAttributes.setProperty( "target", x );
    }

    public void setTitle( String x )
    {
        i_passThruAttributes.setProperty( "title", x );
    }

    public void setOnblur( String x )
    {
        i_passThruAttributes.setProperty( "onblur", x );
    }

    public void setOnclick( String x )
    {
        i_passThruAttributes.setProperty( "onclick", x );
    }

    public void setOndblclick( String x )
    {
        i_passThruAttributes.setProperty( "ondblclick", x );
    }

    public void setOnfocus( String x )
    {
        i_passThruAttributes.setProperty( "onfocus", x );
    }

    public void setOnhelp( String x )
    {
        i_passThruAttributes.setProperty( "onhelp", x );
    }

    public void setOnkeydown( String x )
    {
        i_passThruAttributes.setProperty( "onkeydown", x );
    }

    public void setOnkeypress( String x )
    {
        i_passThruAttributes.setProperty( "onkeypress", x );
    }

    public void setOnkeyup( String x )
    {
        i_passThruAttributes.setProperty( "onkeyup", x );
    }

    public void setOnmousedown( String x )
    {
        i_passThruAttributes.setProperty( "onmousedown", x );
    }

    public void setOnmousemove( String x )
    {
        i_passThruAttributes.setProperty( "onmousemove", x );
    }

    public void setOnmouseout( String x )
    {
        i_passThruAttributes.setProperty( "onmouseout", x );
    }

    public void setOnmouseover( String x )
    {
        i_passThruAttributes.setProperty( "onmouseover", x );
    }

    public void setOnmouseup( String x )
    {
        i_passThruAttributes.setProperty( "onmouseup", x );
    }

    public void setOnselectstart( String x )
    {
        i_passThruAttributes.setProperty( "onselectstart", x );
    }

    /**
     * Null when no name attribute was set; ActionTag also uses it as the action name in its href.
     */
    public String getName()
    {
        return i_passThruAttributes.getProperty( "name", null );
    }

    //
    // ////////////////////////////////////////
    // Implemented tag callbacks
    // ////////////////////////////////////////

    /**
     * @see DominoTag
     */
    public int dominoStartTag()
            throws JspException
    {

        i_initialized = true;
        init();
        // Buffers the body so dominoEndTag can read it from i_bodyText as the label.
        return EVAL_BODY_BUFFERED;
    }

    /**
     * @see DominoTag
     */
    public int dominoEndTag()
            throws JspException
    {

        try
        {
            final JspWriter out = pageContext.getOut();

            if ( isEnabled() )
            {
                // construct HTML tag
                String href = getHref();
                // Stored in the same map so anchorOpen emits href along with the pass-through
                // attributes; the entry stays until onTagTerm.
                i_passThruAttributes.setProperty( "href", href );
                String label = getLabel( super.i_bodyText );

                // generate self-submit logic if necessary
                if ( needsSelfSubmitLogic() )
                {
                    generateSelfSubmitCode( pageContext, out );
                }

                // spit out the HTML
                out.print( HTML.anchorOpen( i_passThruAttributes, i_nameSpace ) );
                out.print( label );
                out.print( HTML.anchorClose() );
            }
            else
            {
                // actions are disabled
                if ( i_showdisabled )
                {
                    // just spit out label sans anchor
                    String label = getLabel( super.i_bodyText );
                    out.print( label );
                }
            }
        }
        catch ( IOException e )
        {
            // Write failures are only logged, so term and the flag reset below still run.
            logException( e );
        }

        // Runs after any output and before the superclass end-tag handling.
        term();
        i_initialized = false;
        return super.dominoEndTag();
    }

    /**
     * Requires the ACL entry's delete right and then author access to the form tag's document. A
     * NullPointerException on the way, from a missing form tag, form data or document, yields
     * false.
     */
    protected boolean canDeleteDocuments()
    {
        boolean canDelete = false;

        try
        {
            ACLEntry currEntry = getACLEntry();
            if ( currEntry != null )
            {
                canDelete = currEntry.isCanDeleteDocuments();
            }
            if ( canDelete )
            {
                FormTag formTag = getFormTag();
                DocumentData ddata = formTag.getFormData();
                Document doc = ddata.getDocument();

                // the user must also be an author of the document
                canDelete = Util.hasAuthorAccess( getSession(), doc );
            }
        }
        catch ( NullPointerException e )
        {
            canDelete = false;
        }
        catch ( NotesException e )
        {
            // can't tell, return false
        }

        return canDelete;
    }

    /**
     * Create right comes from the ACL entry alone; false when no entry is found or the lookup
     * throws NotesException.
     */
    protected boolean canCreateDocuments()
    {
        boolean canCreate = false;

        try
        {
            ACLEntry currEntry = getACLEntry();
            if ( currEntry != null )
            {
                canCreate = currEntry.isCanCreateDocuments();
            }
        }
        catch ( NotesException e )
        {
            // can't tell, return false
        }

        return canCreate;
    }

    /**
     * Looks up the entry by the session user's name, falling back to the "-Default-" entry.
     * Returns null when the database has no ACL or neither entry exists. The println calls trace
     * each step.
     */
    protected ACLEntry getACLEntry()
            throws NotesException
    {

        FormTag formTag = getFormTag();
        ACLEntry currEntry = null;

        Database db = formTag.getDbData().getDatabase();
        ACL acl = db.getACL();
        if ( acl != null )
        {
            println( "User name is " + formTag.getDbData().getSession().getUserName() );
            currEntry = acl.getEntry( formTag.getDbData().getSession().getUserName() );
            if ( currEntry == null )
            {
                println( "first try ACLEntry is null " );
                currEntry = acl.getEntry( "-Default-" );
            }

            if ( currEntry == null )
            {
                println( "acl entry was null " );
            }
        }

        return currEntry;
    }

    /**
     * @see DominoTag
     */
    protected void onTagInit()
    {
        // Superclass state is reset first, then this class's fields.
        super.onTagInit();
        i_showdisabled = false;
        // A fresh map for each use, so attributes from an earlier use of a pooled tag do not carry
        // over.
        i_passThruAttributes = new Properties();
        i_text = null;
        i_initialized = false;
    }

    /**
     * @see DominoTag
     */
    protected void onTagTerm()
    {
        // Fields are cleared before the superclass terminates.
        i_passThruAttributes = null;
        i_text = null;
        i_initialized = false;
        super.onTagTerm();
    }
}
