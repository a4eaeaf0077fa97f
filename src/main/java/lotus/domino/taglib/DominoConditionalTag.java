package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

/**
* <p>All conditional tags like <util:ifnull>, <util:ifnempty>, <domino:ifaccess> etc are derived
* from this base class for them to get the <code>is</code> attribute and evaluate whether to include the body or not,
* as this behavior is shared across all the tags.</p>
*/
public abstract class DominoConditionalTag extends DominoTag
{
	public DominoConditionalTag() {}

	/**
	 * A null string leaves the current value of i_is.
	 */
	public void setIs(String is) throws DominoTagException { if (is != null) i_is = boolValue(is, "is"); }
	public void setIs(boolean is) { i_is = is; }

	// override this method.
	// append the additional method.
	protected void appendDebugDesc(DomStringBuffer sbuf) {}
		
	protected String getDebugDesc() 
	{
		DomStringBuffer sbuf = new DomStringBuffer();
		sbuf.append(getShortName());
		sbuf.append("\n\tis=");
		sbuf.append(i_is);
		// Derived classes add their own fields through appendDebugDesc.
		appendDebugDesc(sbuf);
		return sbuf.toString();
	}
	
	// for derived class.
	abstract protected boolean includeBody() throws JspException;
	
	/**
	* <p>Evaluate based on conditions and returns the appropriate action to JSP engine to continue evaluation.</p>
	* @return One of EVAL_BODY_INCLUDE or SKIP_BODY values defined in JSP engine.
	*/
	public int dominoStartTag() throws JspException
	{
		boolean includeBody = includeBody();
		// The body is included when includeBody() matches i_is, so is=false includes it exactly
		// when the condition is false.
		if ((i_is  && includeBody) || (!i_is  && !includeBody))
			return (EVAL_BODY_INCLUDE);
		else
			return (SKIP_BODY);
	}

	/**
	* <p>Overrides the base class's method by basically initializing the i_is variable to true.</p>
	*/
	@Override
	protected void onTagInit()
	{
		super.onTagInit();
		// Reset to true so a reused tag instance never keeps an earlier is=false.
		i_is = true;
	}

	protected boolean i_is = true; 
		// a hint to conditional tags, such as <domino:ifaccess> whether to return true or false. does not make sense
		// for unconditional tags such as <domino:form>
}
