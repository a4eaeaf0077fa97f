package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

/**
 * <code>ActionTag</code> implementation for tag library "domino-tags"
 * <p>
 * The active modes of this tag, in order of precedence are:
 * </p>
 * <p>
 * <ol>
 * <li>Form mode</li>
 * <li>View mode</li>
 * </ol>
 * </p>
 * <p>
 * In all modes, behavior for this tag is as follows:
 * </p>
 * <p>
 * <ol>
 * <li>Determine form action (abstract method).</li>
 * <li>Determine if form action is enabled, not-enabled (overridable method).</li>
 * <li>If enabled, spit out an html <code>&lt;a&gt;</code> tag.</li>
 * <li>If not-enabled & showDisabled is set, spit out the action label.</li>
 * </ol>
 * </p>
 */
public class ActionTag extends ActionBase
{
    boolean i_enabled;
    FormTag i_formTag;
    ViewData i_viewData;

    protected String getShortName()
    {
        return "<domino:action>";
    }

    protected void appendDebugDesc( DomStringBuffer sb )
    {
    }

    /**
     * If NOT enabled, ensure actions are NOT fired.
     * 
     * @param x
     *            Param
     */
    public void setEnabled( String x ) throws DominoTagException
    {
        if ( x != null )
        {
            i_enabled = boolValue( x, "enabled" );
        }
    }

    public void setEnabled( boolean x )
    {
        i_enabled = x;
    }

    protected boolean isEnabled()
    {
        return i_enabled;
    }

    protected void init()
            throws JspException
    {

        i_formTag = getFormTag();
        if ( i_formTag == null )
        {
            // not in a form. see if we're enclosed by a view tag
            DominoTag vtag = getViewTag();
            if ( vtag != null )
            {
                i_viewData = ( ViewData ) vtag.getData();
            }
        }

        // verify parent found
        if ( i_formTag == null && i_viewData == null )
        {
            logException( "err.invalid_context_or", getShortName(), "domino:form", "domino:view" );
        }
    }

    protected String getDefaultLabelKey()
    {
        return "action.action";
    }

    /**
     * Build the <code>href</code> that submits this action by its name.
     * 
     * @return Appropriate <code>href</code> attribute for an HTML element
     */
    protected String getHref()
    {
        //
        // invoke navSubmit with the action name
        //
        String href = null;

        DomStringBuffer href_sb = new DomStringBuffer();
        href_sb.append( "javascript:" );

        if ( i_nameSpace != null )
            href_sb.append( i_nameSpace );
        href_sb.append( "navSubmit( '" );
        href_sb.append( getName() );
        href_sb.append( "' ) ;" );

        href = href_sb.toString();

        return href;
    }

    /**
     * @see DominoTag
     */
    protected void onTagInit()
    {
        super.onTagInit();
        i_enabled = true;
        i_formTag = null;
        i_viewData = null;
    }
}
