package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

/**
* <p>This should follow <util:if> or <util:elseif> and it should be within <util:if> tag
* to work as expected. It evaluates the previous <util:if> and returns whether its body needs to be evaluated or not.
* This is useful for use in middle of forms and conditional chunks of code.</p>
*/
public class ElseTag extends DominoConditionalTag
{
	
	protected String getShortName() { return ("<util:else>"); }

	protected String getDebugDesc() { return (getShortName()); }

	/**
	* <p>We return true where the last if test whose cascade it is part of, whose condition was false.
	* No conditions allowed - this is a pure if-else statement.</p>
	*/

	public boolean includeBody() throws JspException 
	{
		// Reads the same page-scope flag the if chain writes; null means no enclosing util:if.
		Boolean previf = (Boolean)pageContext.getAttribute("lotus.domino.taglib.ifCondition");
		if (previf == null)
			logException("err.invalid_else_context");
		// true when no earlier branch ran; the base class then applies the is attribute to this
		// result.
		return (!previf);
	}


	/**
	* <p>Calls the base class DominoConditionalTag's onTagInit().</p>
	*/
	protected void onTagInit()
	{
		super.onTagInit();
	}
}
