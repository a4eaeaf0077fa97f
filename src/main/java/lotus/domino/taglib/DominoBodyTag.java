package lotus.domino.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;

/**
* <p>Used just like the {#link DominoTag} class, but implements the <code>BodyTag</code> interface and it is hence useful with
* tags with body contents.</p>
*/
public abstract class DominoBodyTag extends DominoTag  implements BodyTag
{
	/**
	 * The JSP engine always creates this through a subclass; the methods below forward the BodyTag
	 * callbacks to the domino* hooks.
	 */
	protected DominoBodyTag() {}

	/**
	* <p>Derived class should implement this method to return the signal about evaluating the body of this tag. The default
	* implementation returns <code>EVAL_BODY_BUFFERED</code></p>
	* @return One of the EVAL_XYZ values defined in BodyTag
	*/
	public int dominoStartTag() throws JspException
	{
		// EVAL_BODY_BUFFERED makes the engine call setBodyContent and doInitBody, so bodyContent
		// is set before doAfterBody reads it.
		return EVAL_BODY_BUFFERED;	
	}
	
	/**
	* <p>Derived class can override this method to do work before the body is evaluated. The default
	* implementation does nothing</p>
	*/
	public void dominoInitBody() throws JspException { }
		
	
	/**
	* <p>Derived class should implement this method to return the signal about evaluating the body of this tag. The default
	* implementation returns SKIP_BODY.</p>
	* @return One of the SKIP_BODY or EVAL_BODY_AGAIN values defined in BodyTag
	*/
	public int dominoAfterBody() throws JspException
	{ 
		return SKIP_BODY;
	}
		
		
	/**
	* <p>Runs dominoAfterBody, as for an empty body, when the JSP engine called no body methods:
	* since JSP 1.2 it calls none for a tag written empty. Tags whose output does not come from
	* their body call it from dominoEndTag.</p>
	*/
	protected void afterEmptyBody() throws JspException
	{
		if (bodyContent == null)
		{
			setBodyContent(pageContext.pushBody());
			try
			{
				dominoAfterBody();
			}
			finally
			{
				pageContext.popBody();
			}
		}
	}

	/**
	* <p>Called from the JSP engine to set the body content. We just remember it in a local variable.</p>
	*/
	public void setBodyContent(BodyContent bodyContent)
	{ 
		this.bodyContent = bodyContent;
	}
		
	/**
	* <p>Implements the method in BodyTag. We're simply going to call dominoInitBody().</p>
	*/
	public final void doInitBody() throws JspException
	{
		// handle exception cases
		if (i_currentException != null)
		{
			// A pending exception is reported instead of running the hook, then cleared so it is
			// reported only once.
			handleException(i_currentException);
			i_currentException = null;
			return;
		}

		// normal case
		try
		{
			// The flag is true only while the hook runs; finally resets it even when the hook
			// throws.
			i_inTryBlock = true;
			// Drops text from an earlier pass so dominoInitBody never sees a stale body.
			i_bodyText = null;
			if (!i_hadInlineException)
			{
				dominoInitBody();
			}
		}
		catch (JspException e)
		{
			handleException(e);
		}
		finally
		{
			i_inTryBlock = false;
		}
	}

	/**
	* <p>Implements the method in BodyTag. We're simply going to call dominoAfterBody() and return the decision to JSP engine.</p>
	*/
	public final int doAfterBody() throws JspException
	{
		trace(getShortName() + ".doAfterBody");

		// Defaults to SKIP_BODY, so a pending or inline exception ends body evaluation.
		int rc = SKIP_BODY;
		// handle exception cases
		if (i_currentException != null)
		{
			handleException(i_currentException);
			i_currentException = null;
			return rc;
		}

		try
		{
			// normal case
			i_inTryBlock = true;
			if (!i_hadInlineException)
			{
				// The body text is captured before dominoAfterBody so the derived class can read
				// i_bodyText; bodyContent must already be set by the engine.
				i_bodyText = bodyContent.getString();
				rc = dominoAfterBody();
			}
		}
		catch (JspException e)
		{
			handleException(e);
		}
		finally
		{
			i_inTryBlock = false;
		}
		
		return rc;
	}

	/**
	* <p>Implements the method in BodyTag. Returns the body content set by the JSP engine.</p>
	*/
	public BodyContent getBodyContent()
	{
		return this.bodyContent; 
	}
		
	/**
	* <p>Implements the method in BodyTag. Returns the writer enclosing the current body content.</p>
	*/
	public JspWriter getPreviousOut()
	{
		// Valid only after setBodyContent has run.
		return bodyContent.getEnclosingWriter();
	}


	/**
	* <p>Clears BodyTag specific things and the calls the parent's onTagInit().</p>
	*/
	@Override
        protected void onTagInit()
	{
		super.onTagInit();
		// Clears the body state after the parent init; onTagTerm clears it before the parent term,
		// so teardown runs in reverse order.
		bodyContent = null;
		i_bodyText = null;
	}

	/**
	* <p>Clears BodyTag specific things and the calls the parent's onTagTerm().</p>
	*/
	@Override
        protected void onTagTerm()
	{
		bodyContent = null;
		i_bodyText = null;
		super.onTagTerm();
	}

	// this is set when the JSP engine calls setBodyContent
	protected BodyContent bodyContent = null; 
	protected String i_bodyText = null; // tag body (text)
}
