package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

/**
* <p>This should follow <util:if> or <util:elseif> and it should be within <util:if> tag
* to work as expected. It evaluates its condition and if the condition is met, and the previous tested
* condition FAILED, it will evaluate it's body.</p>
*/
public class ElseIfTag extends IfTag
{
	
	protected String getShortName() { return ("<util:elseif>"); }

	protected String getDebugDesc() { return (getShortName()); }

	/**
	* <p>Includes the body if the previous condition was false and if we are inside a <code>util:if</code>
	*  and if we can compute our condition to be true. It is used to provide a list of possible mutually exclusive
	* conditions to be evaluated one after another.</p>
	 */

	public int dominoStartTag() throws JspException
	{
		// Page-scope flag shared along the if chain; null means there is no enclosing util:if.
		Boolean previf = (Boolean)pageContext.getAttribute("lotus.domino.taglib.ifCondition");

		// if getAttribute comes back false
		// in another words, neither if nor elseif was executed
		// we only need to check and see if this elsif needs to 
		// be executed
		if (previf == null)
			logException("err.invalid_elseif_context");
		
		// true means an earlier branch already ran, so this one is skipped.
		if (!previf)
		{
			// Only a single condition is tested here; with any other count the body is evaluated
			// buffered without testing i_condition.
			if (i_conditionCount == 1)
			{
				boolean myCondition = i_condition;
				// i_not inverts the one condition.
				if (i_not) 
					myCondition = !myCondition;
				if (myCondition)
				{
					// ok, new condition now it true, and prev was false
					return(EVAL_BODY_BUFFERED);	
				}
				else
				{
					// the condition failed - another elseif to come
					// update prev var and return
					pageContext.setAttribute("lotus.domino.taglib.ifCondition", new Boolean(myCondition));
					// The flag stays false so a following elseif or else can still run.
					return (SKIP_BODY);
				}
			}
			else
				// this is an elseif with a number of conditions other than one
				return(EVAL_BODY_BUFFERED);
		}
		else
			return(SKIP_BODY);
	}

	/**
	* <p>Calls the base class's onTagInit().</p>
	*/
	protected void onTagInit()
	{
		super.onTagInit();
	}
}
