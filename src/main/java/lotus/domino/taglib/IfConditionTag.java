package lotus.domino.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/*
A type of conditional tag which can only reside inside of a <util:if> tag.
The purpose of the <util:condition> tag is to evaluate a condition and pass the
result to the parent <util:if> tag.  The <util:condition> tag, which takes no
attributes, evaluates its body, parses it as a boolean and hands the result to
the parent IfTag's localSetCondition() method, which then decides whether its
own body is written out.
*/
public class IfConditionTag extends DominoBodyTag {
    
    /*
    Parses a boolean String
    @param bool Boolean string to parse
    @returns true|false based on one of the following values
    true: true, 1, yes
    false: false, 0, no
    errors will log invalid_attribute_value and return false
    null String will return false
    */
    static boolean parseBooleanString(String bool, DominoTag tag, String att) throws DominoTagException {
        // A null value counts as false and logs nothing.
        if (bool == null) return false;
	// Trimming lets body text padded by JSP line breaks still parse, so " yes\n" gives true.
	bool = bool.trim();
        // The words ignore case ("TRUE", "Yes" match), but "1" and "0" must match exactly.
        if (bool.equalsIgnoreCase("true")||bool.equals("1")||bool.equalsIgnoreCase("yes")) {
            return true;
        } else if (bool.equalsIgnoreCase("false")||bool.equals("0")||bool.equalsIgnoreCase("no")) {
            return false;
        }
        // Any other value, including a blank body, is logged against the attribute name and then
        // treated as false.
        tag.logException("err.invalid_attribute_value", att, tag.getShortName(),"true, false, 1, 0, yes, no",bool);
            
        return false; //just in case someone has an invalid option
    }
    
    
    protected String getShortName() {
    	return "<util:condition>"; 
    }
    protected String getDebugDesc() {
        return getShortName();
    }
    
    public int dominoStartTag() throws JspTagException{
        // The body must be buffered so dominoAfterBody can read it back as text.
        return EVAL_BODY_BUFFERED;
    }
   
    
    /*
    all we have to do here is parse the boolean string and escape to <util:if>
    for it to complete the condition check.
    */
    public int dominoAfterBody() throws JspException {
        // This finds the nearest enclosing IfTag, which need not be the direct parent.
        IfTag parentIf = (IfTag)findAncestorWithClass(this, IfTag.class);
        if (parentIf == null) {
            logException("err.invalid_context_or", "util:condition", "util:if", "util:elseif");
        } else {
            String bool = getBodyContent().getString();
            // The attribute name is empty because the value comes from the body, not from an
            // attribute.
            boolean condition = parseBooleanString(bool, this, "");
            // This counts as one condition on the parent, so also giving a condition attribute
            // makes two.
            parentIf.localSetCondition(condition);
        }
        // The body is evaluated only once.
        return SKIP_BODY;
    }
        
	
	
	protected void onTagInit() {
		super.onTagInit();
	}
}
