package lotus.domino.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

/** Value tag for the util:switch tag.
 * Accepts no attributes. Passes its body content to the
 * enclosing util:switch tag as the switch value.
 */
public class SwitchConditionTag extends DominoBodyTag {

    protected String getShortName() {
    	return "<util:switchvalue>";
    }

    protected String getDebugDesc() {
    	return getShortName();
    }

    public int dominoAfterBody() throws JspException {
        
        SwitchTag switchTag = (SwitchTag) 
        	findAncestorWithClass(this, SwitchTag.class);
        if (switchTag == null) 
        	logException("err.invalid_context", "util:switchvalue", "util:switch");
        
        BodyContent bc = getBodyContent();        	
        String switchValue = bc.getString();
        switchTag.setSwitchString(switchValue); 
        
        println("\t" + switchValue); // echo condition string
        	        	       
    	return SKIP_BODY;
    }

    protected void onTagInit() {
    	super.onTagInit();
    }
}
