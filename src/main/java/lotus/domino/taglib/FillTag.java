package lotus.domino.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

/****************************************************************************
 *
 *  Custom JSP tag implementing the Domino fill tag.
 *  Placed inside an option tag, it adds a value for a target to the
 *  nearest enclosing OptionTag.
 *
 ****************************************************************************/

public class FillTag extends DominoBodyTag implements BodyTag {
    
    String i_target = null;
    String i_value = null;

    // Nearest enclosing option tag.  Captured at start tag.
    OptionTag i_ot = null;




    /**
     *  Implement DominoTag
     */

    protected String getShortName() {
        return "<domino:fill>";
    }


    /**
     *  Implement LoggableComponent
     */

    protected String getDebugDesc() {

        DomStringBuffer debugName = new DomStringBuffer();

        debugName.append( getShortName() );
        debugName.append( "\n\t" );

        debugName.append( "target=" );
        debugName.append( i_target );

        debugName.append( "\n\t" );
        debugName.append( "value=" );
        debugName.append( i_value );

        debugName.append( "\n" );

        return debugName.toString();

    }   // getDebugDesc()



        // Accessor methods for tag properties

    /**
     * The "target" attribute identifies which fill target of the enclosing
     * option tag this tag supplies.
     * @param target String which identifies the target.
     */
    public void setTarget( String target ) {
        i_target = target;
    }


    /**
     * The "value" attribute is used to supply a value for the target.
     * @param value String which provides the value associated with the target.
     */
    public void setValue( String value ) {
        i_value = value;
    }



    /**
     *  Tag initializer - get enclosing OptionTag.
     */

    public int dominoStartTag() throws JspException {

        // Captured once here. dominoEndTag adds to this tag, not to whatever encloses it at that
        // point.
        i_ot = getOptionTag();

        if ( i_ot == null ) {
            logException(
                    "err.invalid_context",
                    "domino:fill",
                    "domino:option" );
        }

        // Buffered so that the body text is available as the value in dominoEndTag.
        return EVAL_BODY_BUFFERED;
    }




    /**
     *  Once the tag ends (after fill data) assign fill data to the nearest enclosing option tag
     */

    public int dominoEndTag() throws JspException {

        // The attribute wins whenever it is set, even to an empty string. Body text is used only
        // when the attribute was absent.
        if (i_value == null) i_value = i_bodyText; //Assign the body text as the value if no attribute was specified
        if ( i_nameSpace != null ) {
            // The namespace is prefixed with no separator, so namespace "f1" and target "city"
            // give the key "f1city".
            i_ot.addFill( i_nameSpace + i_target , i_value );
        }
        else {
            i_ot.addFill( i_target , i_value );
        }
        
        return EVAL_PAGE;
    }


    /**
     * Tag initializer method. Reset i_target, i_value and i_ot to null after
     * calling the onTagInit method of our parent tag.
     */

    protected void onTagInit() {
        super.onTagInit();

        // Tag instances can be reused, so values from a previous use are cleared.
        i_target = null;
        i_value = null;
        i_ot = null;
    }


}
