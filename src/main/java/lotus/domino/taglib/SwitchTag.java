/*
 * Holds a switch value and the options that control matching, and compares candidate strings
 * against it. The value comes from the value attribute or, through setSwitchString, from a nested
 * tag; only one source is accepted. matchSwitchString stores each comparison's result in i_match,
 * and setMatchFound/getMatchFound let nested tags record and query whether a match has occurred.
 * The start tag always includes the body, so those nested tags run inside it.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

/**
 * Opening tag for the switch tag. Accepts attributes to set the setting
 * for autotrim, ignorecase and partialmatch.
 * Evaluates match between the switch value and a given value.
 * Set class variable i_match to true if match exists.
 */
public class SwitchTag extends DominoTag {

    // State
    private String i_switchString = null;
    /**
     * Overwritten by each matchSwitchString call with that call's result, and set to true by
     * setMatchFound.
     */
    private boolean i_match = false;
    private boolean i_ignore_case = false;
    /**
     * Trimming is on by default; ignorecase and partialmatch are off.
     */
    private boolean i_auto_trim = true;
    private boolean i_partial_match = false;
    /**
     * -1 means the trimmed switch string and its length have not been computed yet.
     */
    private int i_switchStringLength = -1;
    
   
    protected String getShortName() {
    	return "<util:switch>";
    }

    protected String getDebugDesc() {
     	DomStringBuffer buf = new DomStringBuffer();
     	buf.append(getShortName());
     	buf.append("\n");
     	buf.append("\tignore_case=");
     	buf.append(i_ignore_case);
     	buf.append("\n");
     	buf.append("\tauto_trim=");
     	buf.append(i_auto_trim);
     	buf.append("\n");
     	buf.append("\tpartial_match=");
     	buf.append(i_partial_match);
     	buf.append("\n");     	
     	return buf.toString();  	
    }
    
    /**
     * @param  val
     * Stores the switch value.
     */
    public void setValue(String val) {
        i_switchString = val;
    }

    
    /**
     * @param ignorecase
     *        Match case or not
     */
    public void setIgnorecase(String ignorecase) throws DominoTagException {
        if (ignorecase != null) {
            i_ignore_case = boolValue(ignorecase, "ignorecase");
    	}
    }
    
    public void setIgnorecase(boolean ignorecase) {
    	i_ignore_case = ignorecase;    	    		
    }

    /**
     * @param trim
     *        Do autotrim or not
     */
    public void setAutotrim(String trim) throws DominoTagException {
       	if (trim != null)
	           i_auto_trim = boolValue(trim, "autotrim");
    }
    
    public void setAutotrim(boolean trim) {
    	i_auto_trim = trim;    	    		
    }
    
    /**
     * @param partialmatch
     *        Do partial match or not
     */
    public void setPartialmatch(String partialmatch) throws DominoTagException {
            if (partialmatch != null)
    	       i_partial_match = boolValue(partialmatch, "partialmatch");
    }

    public void setPartialmatch(boolean pmatch) {
    	i_partial_match = pmatch;    	    		
    }
    
    void setMatchFound() {
    	i_match = true;
    }
    
    boolean getMatchFound() {
    	return this.i_match;
    }

    void setSwitchString(String val) throws DominoTagException {
        // A second switch value is reported through logException instead of replacing the first.
        if(i_switchString != null)
        	logException("err.too_many_switch_values");
        else
        	i_switchString = val;
    }
   
    public boolean matchSwitchString(String val) {
        // On the first call the stored string is trimmed when autotrim is on, and its length is
        // cached; later calls reuse both. The switch string must be non-null by then.
        if (i_switchStringLength == -1) {
           if (i_auto_trim)
               i_switchString = i_switchString.trim();   
           i_switchStringLength = i_switchString.length();
        }
   	    if (i_auto_trim)
   	    	val = val.trim();
   	    
   	    String tagVal = i_switchString;
   	    
	    // Partial matching cuts the longer string to the length of the shorter. With switch
	    // "Apple", candidate "App" is compared with "App", and "Applesauce" is cut to "Apple";
	    // both match.
	    if (i_partial_match) {
	      	int valLength = val.length();
	      	if (valLength < i_switchStringLength) {
	      		tagVal = i_switchString.substring(0, valLength);
	       	} else if (valLength > i_switchStringLength) {
	       		val = val.substring(0, i_switchStringLength);
	       	}
    	}
   	    
   	    // Case-insensitive comparison uses equalsIgnoreCase; otherwise equals is used.
   	    if (i_ignore_case)
   	        i_match = val.equalsIgnoreCase(tagVal);
   	    else	
   	        i_match = val.equals(tagVal);

        return i_match;
    }
    
	public int dominoStartTag() throws JspException {		
	    return EVAL_BODY_INCLUDE;
	}
	   
    protected void onTagInit() {
    	super.onTagInit();
    	
    	// Restores the defaults; the length goes back to -1 so that the next match recomputes it
    	// from the new value.
    	i_switchString = null;
        i_match = false;
        i_ignore_case = false;
        i_auto_trim = true;
        i_partial_match = false;
        i_switchStringLength = -1;
    }
}
