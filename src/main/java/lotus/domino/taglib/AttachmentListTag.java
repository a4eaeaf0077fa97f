/*
 * Renders the form tag's document attachments as download links, optionally with delete check
 * boxes. It also deletes the attachments that were ticked on the previous submit. dominoStartTag
 * registers this tag with the form tag. When the form operation is saving or deleting attachments,
 * it reads the semicolon-terminated fileList parameter, removes each named attachment and saves
 * the document once. dominoEndTag writes the links as an HTML UL or through a Formatter, plus
 * hidden db, unid and empty fileList fields. buildAttachmentScript emits JavaScript that fills
 * fileList from the ticked boxes, using i_attCount set during rendering. State persists past
 * onTagTerm and is reset only by onFormTagTerm.
 */
package lotus.domino.taglib;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;

import lotus.domino.Document;
import lotus.domino.EmbeddedObject;
import lotus.domino.NotesException;
import lotus.domino.Session;

/**
 * Render the attachments of the enclosing form's document as a set of html
 * links.
 * <p>
 * Must be used inside a FormTag. Supports a format if specified.
 * </p>
 */

public class AttachmentListTag extends DominoBodyTag implements BodyTag
{

    /**
     * Every link opens in the same frame unless setTarget overrides this default, which onTagInit
     * puts into i_properties.
     */
    private static final String TARGETID = "target";
    private static final String TARGETVAL = "_self";
    /**
     * Default prefix for the form field names when no name attribute is given.
     */
    private static final String CHECKSTR = "attlist";

    FormTag i_ft;
    /**
     * Field name prefix: check boxes are "<prefix>_<index>", hidden fields "<prefix>_db",
     * "<prefix>_unid" and "<prefix>_fileList", each with the namespace prepended in the HTML.
     */
    String i_check;
    String i_name;
    String i_bgColor;
    String i_format;
    /**
     * Anchor attributes shared by all links; href is overwritten for each attachment.
     */
    Properties i_properties;

    boolean i_bEnableDelete;
    boolean i_bConfirm;
    /**
     * Gates buildAttachmentScript together with i_bEnableDelete.
     */
    boolean i_deleteAttachmentsTag;
    /**
     * Attachment count from the last render; it is the loop bound of the generated script and
     * stays 0 until printAttachments runs.
     */
    int i_attCount;

    protected String getShortName()
    {
        return "<domino:attachmentlist>";
    }

    protected String getDebugDesc()
    {
        DomStringBuffer sb = new DomStringBuffer();

        sb.append( getShortName() );

        if ( i_name != null )
        {
            sb.append( "\n\tname=" );
            sb.append( i_name );
        }

        return sb.toString();
    }

    boolean isValid()
    {
        return true;
    }

    public void setFormat( String x )
    {
        i_format = x;
    }

    /**
     * A null name keeps the current prefix, so the default "attlist" survives.
     */
    public void setName( String x )
    {
        i_name = x;
        if ( x != null )
        {
            i_check = x;
        }
    }

    public void setEnabledelete( String x )
    {
        i_bEnableDelete = Util.boolValue( x );
    }

    public void setEnableconfirm( String x )
    {
        i_bConfirm = Util.boolValue( x );
    }

    public boolean getEnableDelete()
    {
        return i_bEnableDelete;
    }

    public String getclass()
    {
        return ( null );
    }

    public void setClass( String x )
    {
        i_properties.put( "class", x );
    }

    public void setStyle( String x )
    {
        i_properties.put( "style", x );
    }

    public void setLang( String x )
    {
        i_properties.put( "lang", x );
    }

    public void setTabindex( String x )
    {
        i_properties.put( "tabindex", x );
    }

    public void setTarget( String x )
    {
        i_properties.put( "target", x );
    }

    public void setTitle( String x )
    {
        i_properties.put( "title", x );
    }

    /**
     * @see DominoTag
     */
    public int dominoStartTag()
            throws JspException
    {

        i_ft = getFormTag();
        if ( i_ft == null )
        {
            logException( "err.invalid_context", "domino:attachmentlist",
                          "domino:form" );
        }
        // Registers this tag with the form tag.
        i_ft.setAttachmentList( this );
        if ( i_debug )
        {
            Dbg.println( "AttachmentListTag.dominoStartTag form operation: " + i_ft.getOperation() );
        }
        // Deletion runs only for delete-attachment or saving operations; other operations just
        // render.
        if ( DocNavTag.isDeleteAttachment( i_ft.getOperation() )
                || DocNavTag.isSaving( i_ft.getOperation() ) )
        {
            // we're saving, maybe attachments need to be deleted

            // get a servlet request
            HttpServletRequest request = ( HttpServletRequest ) pageContext.getAttribute( PageContext.REQUEST );

            Document doc = i_ft.getDocument();
            DomStringBuffer dsb = new DomStringBuffer();
            // The parameter name leaves out the namespace. Example: namespace "ns_" and prefix
            // "attlist" build "ns_attlist_fileList" with start 3, so the parameter read is
            // "attlist_fileList".
            int start = 0;
            if ( i_nameSpace != null )
            {
                dsb.append( i_nameSpace );
                start = dsb.length();
            }
            dsb.append( i_check );
            dsb.append( "_fileList" );
            String files = getRequestParameter( request, dsb.substring( start, dsb.length() ) );
            if ( i_debug )
            {
                if ( files == null )
                    Dbg.println( i_check + "_fileList = " + files );
                else
                    Dbg.println( i_check + "_fileList = " + files + " len="
                            + files.length() );
            }
            // Example: "a.txt;b.pdf;" removes a.txt and then b.pdf. Text after the last ';' is
            // never processed, so "a;b" removes only a. Names with no matching attachment return
            // null and are skipped.
            if ( files != null && files.length() > 0 )
            {
                int current = 0;
                int next = 0;
                boolean deletedAttachments = false;
                try
                {
                    // the list holds attachment names, each terminated by ';'
                    while ( ( next = files.indexOf( ';', current ) ) != -1 )
                    {
                        if ( i_debug )
                        {
                            Dbg.println( "removing "
                                    + files.substring( current, next ) );
                        }
                        EmbeddedObject eo = doc.getAttachment( files.substring( current, next ) );
                        if ( eo != null )
                        {
                            // Each removed object is recycled right after removal.
                            eo.remove();
                            eo.recycle();
                            deletedAttachments = true;
                        }
                        current = next + 1;
                    }
                    // The document is saved once, and only if at least one attachment was actually
                    // removed.
                    if ( deletedAttachments )
                    {
                        doc.save();
                    }
                }
                catch ( NotesException ne )
                {
                    // A NotesException from a lookup, removal or the save ends the pass, so later
                    // names and the save are skipped.
                    logException( ne );
                }
            } // if files on form
        } // if operation
        return ( EVAL_BODY_BUFFERED );
    }

    /**
     * @see DominoTag
     */
    public int dominoEndTag()
            throws JspException
    {

        try
        {
            // output a list of attachments w/embedded html links
            final JspWriter out = pageContext.getOut();
            // The buffered body text is placed inside every link.
            printAttachments( out, super.i_bodyText );
        }
        catch ( IOException e )
        {
            logException( e );
        }
        return ( super.dominoEndTag() );
    }

    private void printAttachments( JspWriter out, String bodyText )
            throws DominoTagException, IOException, JspException
    {

        try
        {
            DocumentData ddata = i_ft.getFormData();
            Document doc = ddata.getDocument();

            String resolvedDbName = resolve( Names.DBNAME, ddata.i_dbName );
            if ( resolvedDbName == null )
            {
                logException( "err.db_not_specified", getShortName() );
            }

            Session session = ddata.getSession();
            if ( session == null )
            {
                logException( "err.missing_session" );
            }

            // Counts attachments with the @Attachments formula; the first result element is parsed
            // as a double and truncated, so "3.0" gives 3.
            int nbrAtts = ( int ) Util.doubleValue(
                    session.evaluate( "@Attachments", doc ).firstElement().toString() );
            i_attCount = nbrAtts; // remembered for the delete script

            Vector formatVector = null;

            // With a format, each link's HTML is collected for the Formatter; without one, items
            // are written straight into a UL.
            if ( i_format != null )
            {
                // formatVector will contain all of the formatted attNames now....
                formatVector = new Vector( nbrAtts );
            }
            else
            {
                out.println( "<UL>" );
            }

            if ( nbrAtts > 0 )
            {
                Vector attNames = session.evaluate( "@AttachmentNames", doc );
                DomStringBuffer sb = new DomStringBuffer();

                // Index i becomes the check box suffix and matches the counter of the generated
                // script, so box i is the field "<prefix>_i".
                for ( int i = 0; i < nbrAtts; ++i )
                {
                    String origvalue = ( String ) attNames.elementAt( i );

                    String attName = origvalue; // as is: createURI encodes the link, the form posts the check box
                    // Each Param takes the previous one, chaining dbname, unid, tagaction=download
                    // and filename, plus debug=1 in debug mode, onto a URL for the context path's
                    // /UploadHandler.
                    Param params = new Param( "dbname", resolvedDbName, null );
                    params = new Param( "unid", doc.getUniversalID(), params );
                    params = new Param( "tagaction", "download", params );
                    params = new Param( "filename", attName, params );
                    if ( i_debug )
                    {
                        params = new Param( "debug", "1", params );
                    }

                    String url = ContainerAdapterAccess.createURI( ( ( HttpServletRequest ) pageContext.getRequest() ).getContextPath() + "/UploadHandler",
                            pageContext, params );

                    i_properties.put( "href", url );

                    // One buffer is reused for every attachment and cleared first.
                    sb.setLength( 0 );
                    if ( i_bEnableDelete )
                    {
                        sb.append( "<input type=checkbox name=\"" );
                        if ( i_nameSpace != null )
                            sb.append( i_nameSpace );
                        sb.append( i_check );
                        sb.append( '_' );
                        sb.append( i ); // append the index so we can find
                                        // out which the user selected
                        sb.append( "\" value=\"" );
                        // The browser unescapes the value, so the script copies the raw name into
                        // fileList, which dominoStartTag then passes to getAttachment.
                        sb.append( escapeHtml( attName ) ); // store the attachment name
                        sb.append( "\">&nbsp;" );
                    }
                    sb.append( HTML.anchorOpen( i_properties, i_nameSpace ) );
                    // Body text is added unescaped before the escaped attachment name.
                    if ( bodyText != null )
                    {
                        // from <domino:attachmentlist>HOOK</domino:attachmentlist>
                        sb.append( bodyText );
                    }
                    sb.append( escapeHtml( origvalue ) );
                    sb.append( HTML.anchorClose() );
                    if ( i_format != null )
                    {
                        formatVector.add( sb.substring( 0, sb.length() ) );
                    }
                    else
                    {
                        out.println( "<li>"
                                + sb.substring( 0, sb.length() ) );
                    }
                }

                // The hidden db, unid and empty fileList fields are written only when there is at
                // least one attachment; the script fills fileList before submit.
                sb.setLength( 0 );
                sb.append( "<input type=hidden name=\"" );
                if ( i_nameSpace != null )
                    sb.append( i_nameSpace );
                sb.append( i_check );
                sb.append( "_db\" value=\"" );
                sb.append( resolvedDbName );
                sb.append( "\">" );
                out.println( sb.substring( 0, sb.length() ) );
                sb.setLength( 0 );
                sb.append( "<input type=hidden name=\"" );
                if ( i_nameSpace != null )
                    sb.append( i_nameSpace );
                sb.append( i_check );
                sb.append( "_unid\" value=\"" );
                sb.append( doc.getUniversalID() );
                sb.append( "\">" );
                out.println( sb.substring( 0, sb.length() ) );
                sb.setLength( 0 );
                sb.append( "<input type=hidden name=\"" );
                if ( i_nameSpace != null )
                    sb.append( i_nameSpace );
                sb.append( i_check );
                sb.append( "_fileList\" value=\"\">" );
                out.println( sb.substring( 0, sb.length() ) );
                // The form tag is told about attachments only when the count is positive.
                i_ft.setAttachments( true ); // tell the form, we have some here.
            } // if nbrAtts > 0

            // The formatter name is the format plus " RAW", so format "table" uses "table RAW";
            // with no attachments the vector passed is empty.
            if ( i_format != null )
            {
                // first append raw to format...
                Formatter formatter = Formatter.getFormatter( i_format + " RAW" );
                out.println( formatter.format( formatVector, null, null ) );
            }
            else
            {
                out.println( "</li></UL>" );
            }
        }
        catch ( NotesException ne )
        {
            logException( ne );
        }
    }

    /**
     * Replaces the five HTML-special characters: a<b&"c' becomes a&lt;b&amp;&quot;c&#39;. A null
     * input is returned as null, and the buffer gets 16 characters of headroom.
     */
    private static String escapeHtml( String s )
    {
        if ( s == null )
        {
            return s;
        }
        StringBuffer out = new StringBuffer( s.length() + 16 );
        for ( int i = 0; i < s.length(); i++ )
        {
            char c = s.charAt( i );
            switch ( c )
            {
                case '&': out.append( "&amp;" ); break;
                case '<': out.append( "&lt;" ); break;
                case '>': out.append( "&gt;" ); break;
                case '"': out.append( "&quot;" ); break;
                case '\'': out.append( "&#39;" ); break;
                default: out.append( c );
            }
        }
        return out.toString();
    }

    /**
     * Returns an empty string unless delete is enabled and a delete-attachments tag was flagged.
     * Otherwise it emits dominoSetAttachments and dominoDeleteAttachments. dominoSetAttachments
     * clears fileList, loops over boxes 0 to i_attCount-1, and appends each ticked value followed
     * by ';'. This is the format dominoStartTag parses. dominoDeleteAttachments then submits with
     * 'DA'.
     */
    public String buildAttachmentScript()
    {
        DomStringBuffer sb = new DomStringBuffer();
        // if not enabled, just return
        if ( !getEnableDelete() )
        {
            return ( sb.toString() );
        }

        // if this attachment list tag does not have a
        // delete attachments tag, then just return
        if ( !isADeleteAttachmentsTag() )
        {
            return ( sb.toString() );
        }

        sb.append( "\nfunction " );
        if ( i_nameSpace != null )
            sb.append( i_nameSpace );
        sb.append( "dominoSetAttachments(){" );
        sb.append( "\n\t" );
        if ( i_nameSpace != null )
            sb.append( i_nameSpace );
        sb.append( "DominoForm." );
        if ( i_nameSpace != null )
            sb.append( i_nameSpace );
        sb.append( i_check );
        sb.append( "_fileList.value=\"\";" );
        sb.append( "\n\tvar counter = 0 ;" );
        sb.append( "\n\tvar numchecked = 0 ;" );
        sb.append( "\n\tvar deleteFiles = \"\" ;" );
        sb.append( "\n\tfor( counter = 0 ;counter < " );
        sb.append( i_attCount );
        sb.append( ";counter++ ){" );
        sb.append( "\n\t\tvar current = \"" );
        if ( i_nameSpace != null )
            sb.append( i_nameSpace );
        sb.append( i_check );
        sb.append( "_\" + counter ; " );
        sb.append( "\n\t\tif( " );
        if ( i_nameSpace != null )
            sb.append( i_nameSpace );
        sb.append( "DominoForm.elements[current].checked == true ){" );

        ServletRequest request = pageContext.getRequest();
        // The confirm prompt appears at the first ticked box. Cancelling returns with fileList
        // already cleared, so the navSubmit that follows in dominoDeleteAttachments carries no
        // names to delete.
        if ( i_bConfirm )
        {
            Locale locale = request.getLocale();
            DomStringBuffer dsb = new DomStringBuffer();
            dsb.append( Resource.getString( locale,
                    "msg.confirmDeleteAttachments" ) );
            // In edit mode the Java literal closes the JS string, adds "\n\n" and reopens it, so
            // two line breaks separate the two messages.
            if ( i_ft.isEditMode() )
            {
                dsb.append( "\"+\"\\n\\n\"+\"" );
                dsb.append( Resource.getString( locale,
                        "msg.deleteAttachmentsTiming" ) );
            }

            sb.append( "\n\t\t\tif (numchecked == 0) {" );
            sb.append( "\n\t\t\t\tif( !confirm(\"" );
            sb.append( dsb );
            sb.append( "\") )" );
            sb.append( "\n\t\t\t\t\treturn ;" );
            sb.append( "\n\t\t\t}" );
        }

        sb.append( "\n\t\t\tnumchecked++;" );
        // Each ticked value is followed by ';', matching the terminator dominoStartTag splits on.
        sb.append( "\n\t\t\tdeleteFiles+= (" );
        if ( i_nameSpace != null )
            sb.append( i_nameSpace );
        sb.append( "DominoForm.elements[current].value + \";\");" );
        sb.append( "\n\t\t} // end if ...checked == true " );
        sb.append( "\n\t} // end for loop" );

        // fileList is set only when at least one box was ticked.
        sb.append( "\n\tif ( numchecked > 0) {" );
        sb.append( "\n\t\t" );
        if ( i_nameSpace != null )
            sb.append( i_nameSpace );
        sb.append( "DominoForm." );
        if ( i_nameSpace != null )
            sb.append( i_nameSpace );
        sb.append( i_check );
        sb.append( "_fileList.value=deleteFiles;" );
        sb.append( "\n\t}" );
        sb.append( "\n}" ); // ends the setAttachment function
        // now generate function to handle delete
        sb.append( "\nfunction " );
        if ( i_nameSpace != null )
            sb.append( i_nameSpace );
        sb.append( "dominoDeleteAttachments(){" );
        sb.append( "\n\t" );
        if ( i_nameSpace != null )
            sb.append( i_nameSpace );
        sb.append( "dominoSetAttachments();" );
        sb.append( "\n\t" );
        if ( i_nameSpace != null )
            sb.append( i_nameSpace );
        sb.append( "navSubmit( 'DA' );" );
        sb.append( "\n}" );
        return ( sb.toString() );
    }

    /**
     * @see DominoTag
     */
    protected void onTagInit()
    {
        super.onTagInit();
        i_ft = null;
        // The prefix starts as "attlist" and the target as _self; i_attCount starts at 0 until
        // printAttachments sets it.
        i_check = CHECKSTR;
        i_name = null;
        i_bgColor = "#FFFFFF";
        i_format = null;

        i_properties = new Properties();
        i_properties.put( TARGETID, TARGETVAL );

        i_bEnableDelete = false;
        i_bConfirm = false;
        i_deleteAttachmentsTag = false;
        i_attCount = 0;
    }

    /**
     * @see DominoTag
     */
    protected void onTagTerm()
    {
    }

    /*
     * NOTE: onFormTagTerm is called by a FormTag ONLY. It clears the body
     * content and body text held by the super class before terminating the
     * tag.
     */
    protected void onFormTagTerm()
    {
        super.bodyContent = null;
        super.i_bodyText = null;
        super.onTagTerm();
    }

    public boolean isADeleteAttachmentsTag()
    {
        return i_deleteAttachmentsTag;
    }

    /**
     * Must be set true for buildAttachmentScript to produce any script.
     */
    public void setDeleteAttachmentsTag( boolean deleteAttachmentsTag )
    {
        i_deleteAttachmentsTag = deleteAttachmentsTag;
    }

    public int getAttCount()
    {
        return i_attCount;
    }
}
