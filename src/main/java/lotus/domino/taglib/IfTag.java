package lotus.domino.taglib;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * Tag that conditionally includes its body depending on a boolean condition.
 * The condition is set by one of the condition attributes or by a
 * <code><util:condition></code> tag in the body.  Only one condition may be given;
 * more than one is reported as an error.
 * The <code>trueaction</code> attribute set to <code>exclude</code> inverts the condition.
 * <p>
 * The resulting condition is stored in the page attribute
 * <code>lotus.domino.taglib.ifCondition</code>.
 * <h1>Examples</h1>
 * <pre>
 * &lt;util:if condition=true trueaction=exclude> <body/> &lt;/util:if>
 * </pre>
 */
public class IfTag extends DominoBodyTag {

	
	/** Boolean condition to be tested */
	protected boolean i_condition=true;
	
	/** If true, invert the condition before using it */
	protected boolean i_not;
	
	/** Number of conditions that have been set */
	protected int i_conditionCount;
	
	/**
	 * Built lazily and reset in onTagInit, so a reused handler does not keep text from an earlier
	 * use.
	 */
	private DomStringBuffer i_debugDesc=null;
	
	protected String getShortName() {
		return "<util:if>";
	}
	
	protected String getDebugDesc() {
		if (i_debugDesc==null) {
			i_debugDesc=new DomStringBuffer(getShortName()+"\n");
		}
		return i_debugDesc.toString();
	}
	
	/** Appends a string to debug text */
	private void debugPrintln(String desc) {
		if (i_debugDesc==null) {
			i_debugDesc=new DomStringBuffer(getShortName()+"\n");
		}
		i_debugDesc.append("\t"+desc+"\n");
		return;
	}
	
	/**
	* Same as {@link #setParamblank}
	* @param isblank if = * tests whether any parameter is blank else tests individual
	* parameter specified
	*/
    public void setIsblank(String isblank) {setParamblank(isblank);}
    /** Tests if a remote parameter is blank
     * Condition = true if param is missing; if param = *, true if any request
     * param is blank; else requested parameter is blank
     * @param paramblank name of request param to test
     */
    public void setParamblank(String paramblank) 
    {
    	// A parameter that is missing counts as blank.
    	String pb=getRequestParameter(paramblank);
    	if (paramblank.equals("*")) {
    		/*if is_blank="*" test whether any field is blank*/
    	    i_condition=testAllBlank();
    	} else if (pb==null) i_condition=true;
    	else {
    		/*if is_blank=any other value test that field for blank */
    	    i_condition=(pb.length()==0);
    	} 
	    // Every setter adds to the count. A count above one is reported before the body runs.
	    i_conditionCount++;
    	if (i_debug) {
    		debugPrintln("is_blank="+paramblank);
    		debugPrintln("is_blank condition="+i_condition);
    		if (i_conditionCount>1) debugPrintln(Resource.getString(resolveLocale(),"err.too_many_conditions"));
    	}
    }
    /** Indicates whether user running the servlet has been part of specified EJB `role'
     * @param inrole The role for which the current user must be a part
    */
    public void setInrole(String inrole) 
    {
       	// The container checks the role of the request's authenticated user.
       	i_condition=(((HttpServletRequest)pageContext.getRequest()).isUserInRole(inrole));
		i_conditionCount++;
    	if (i_debug) {
    		debugPrintln("inrole="+inrole);
    		debugPrintln("inrole condition="+i_condition);
    		if (i_conditionCount>1) debugPrintln(Resource.getString(resolveLocale(),"err.too_many_conditions"));
    	}
    }
    /** Tests if the named servlet parameter is null
     * @param isnull name of parameter to test
     */
    public void setIsnull(String isnull)
    {
	    // This is true only when the parameter is absent. A present but empty parameter is not
	    // null.
	    i_condition=testNull(getRequestParameter(isnull));
	    i_conditionCount++;
    	if (i_debug) {
    		debugPrintln("is_null="+isnull);
    		debugPrintln("is_null condition="+i_condition);
    		if (i_conditionCount>1) debugPrintln(Resource.getString(resolveLocale(),"err.too_many_conditions"));
    	}
    }
    /** Indicates whether the current browser is Explorer or Navigator
     * @param browser Explorer | Navigator. If invalid value specified or not specified, does not set i_condition
     * @exception lotus.domino.taglib.DominoTagException
    */
    public void setBrowser(String browser) throws DominoTagException
    {
        // A null or rejected value leaves both the condition and the count untouched.
        if (browser==null) return;
       	if (!browser.equalsIgnoreCase("explorer")&&!browser.equalsIgnoreCase("navigator")) {
       		logException("err.invalid_attribute_value", "browser", getShortName(), "explorer, navigator",browser);
	    } else {
	        i_condition=testBrowser(browser);
	        i_conditionCount++;
	    	if (i_debug) {
	    		debugPrintln("browser="+browser);
	    		debugPrintln("browser condition="+i_condition);
	    		if (i_conditionCount>1) debugPrintln(Resource.getString(resolveLocale(),"err.too_many_conditions"));
	    	}
       	}
    }
    /** Controls the true-action.  Default is to include the body when the condition=TRUE.
     * @param trueaction If set to exclude, the condition is inverted, so the body is included when the condition=FALSE
     * @exception lotus.domino.taglib.DominoTagException
    */
    public void setTrueaction(String trueaction) throws DominoTagException
    {
        if (trueaction==null) return;
        // The match is case-sensitive. "Exclude" is logged as invalid and leaves i_not as it was.
        if (trueaction.equals("exclude")) i_not=true;
        else if (trueaction.equals("include")) i_not=false;
        else logException("err.invalid_attribute_value", "trueaction", getShortName(),"exclude, include",trueaction);
    	if (i_debug) {
    		debugPrintln("true_action="+trueaction);
    	}
    }
    /**
     * Boolean condition to be evaluated.  Set this if your condition is more complex than
     * can be handled with one of the other attributes.  Can be set in the body via a
     * <code><util:condition></code> tag.
     * @param cond Condition to be evaluated.
     * <table>
     * <tr><td><code>true</code>:</td><td><code>cond</code> is one of <code>true, 1, yes</code></td></tr>
     * <tr><td><code>false</code>:</td><td><code>cond is one of false, 0, no</code></td></tr>
     * </table>
     * @exception lotus.domino.taglib.DominoTagException 
     */
    public void setCondition(String cond) 
    		throws DominoTagException 
    {
        // An unparseable value is logged and stored as false, yet it still counts as a condition.
        i_condition=IfConditionTag.parseBooleanString(cond, this, "condition");
	    i_conditionCount++;
    	if (i_debug) {
    		debugPrintln("condition="+cond);
    		debugPrintln("condition condition="+i_condition);
    		if (i_conditionCount>1) debugPrintln(Resource.getString(resolveLocale(),"err.too_many_conditions"));
    	}
    }
    /**
     * Set the condition internally.  This is used by {@link lotus.domino.taglib.IfConditionTag}s.
     * @param condition The condition to set
     */
    public void localSetCondition(boolean condition) {
    	this.i_condition=condition;
	    i_conditionCount++;
    	println("\tCondition Tag="+i_condition);
   		if (i_conditionCount>1) println("\t"+Resource.getString(resolveLocale(),"err.too_many_conditions"));
    }
    /**
     * Set the condition internally.
     * @param condition The condition to set
     */
    public void setCondition(boolean condition) 
    		throws DominoTagException 
    {
    	this.i_condition=condition;
	    i_conditionCount++;
    	if (i_debug) {
    		debugPrintln("condition condition="+i_condition);
    		if (i_conditionCount>1) debugPrintln(Resource.getString(resolveLocale(),"err.too_many_conditions"));
    	}
    }
    public int dominoStartTag() 
    throws JspException
    {
    	// More than one condition is reported here. Processing then carries on with the last value
    	// set.
    	if (i_conditionCount>1)	logException("err.too_many_conditions");
    	// With exactly one attribute condition the result is known now, so a false result skips
    	// the body entirely.
    	if (i_conditionCount==1) {
	    	/* Process condition and 'not' instruction here */
	    	boolean condition=i_condition;
	    	if (i_not) condition=!condition;
	    	// On the true path the page attribute is written in dominoAfterBody, once the body has
	    	// run.
	    	if (condition) return EVAL_BODY_BUFFERED;
			pageContext.setAttribute("lotus.domino.taglib.ifCondition",new Boolean(condition));
			return SKIP_BODY;	    	
    	} /* Intentionally missing else{} - if there is a <util:condition> tag we want to buffer the body so that
    		the <util:condition> tag can be 'found'. */
    	
    	return EVAL_BODY_BUFFERED;
    }
    public int dominoAfterBody() 
    throws JspException
    {
    	if (i_conditionCount>1) 
        	logException("err.too_many_conditions");
    	    	
    	/*  Handle 'not' instruction here */
    	if (i_not) i_condition=!i_condition;
    	// With condition=true and trueaction=exclude, the result is false: the buffered body is
    	// dropped and the attribute stores false.
    	if (i_condition) {
        	try {
        	 BodyContent bodyContent = getBodyContent();
        	 JspWriter out = bodyContent.getEnclosingWriter();
			 out.print(bodyContent.getString());
        	 // Clearing the buffer stops the content from also being flushed a second time.
        	 bodyContent.clearBody();
			} catch(IOException ioe) {
				logException(ioe);
			}
    	}
    	// The stored value is the result after inversion, matching what decided the output.
    	pageContext.setAttribute("lotus.domino.taglib.ifCondition",new Boolean(i_condition));
		return SKIP_BODY;
    }
    
    /** Returns true if any request parameter is blank */
    boolean testAllBlank() {
        HttpServletRequest httpServletRequest=(HttpServletRequest)pageContext.getRequest();
        
   		Enumeration params=httpServletRequest.getParameterNames();
    	while (params.hasMoreElements())
    	{
    	    // Only the first value of each parameter is checked.
    	    if (httpServletRequest.getParameter((String)params.nextElement()).length()==0) return true;
    	}
    	return false;
    }
	protected void onTagInit() {
		super.onTagInit();
        // Handlers can be reused, so each use starts from true, no inversion and zero conditions.
        i_condition=true;
        i_not=false;
	    i_conditionCount=0;
		i_debugDesc=null;
	}
    
    boolean testNull(String param) {
        if (param==null) {
            return true;
        }
        return false;
    }
    
    boolean testBrowser(String expectedBrowser)
    {
        String userAgent=((HttpServletRequest)pageContext.getRequest()).getHeader("User-Agent");
        String browser="";
        // Only "MSIE" in these two casings marks Explorer; every other user agent counts as
        // Navigator.
        if (userAgent!=null&&((userAgent.indexOf("MSIE"))!=-1||(userAgent.indexOf("msie"))!=-1)) { 
            browser="Explorer"; } else { browser="Navigator"; }
            if (browser.equalsIgnoreCase(expectedBrowser)) { return true; } else { return false; }
    }

}
