package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

/**
* <p>Include the body of this tag, if the document displayed by the parent form is in edit mode.
* This can be a useful hint to a applications that have read modes and edit modes to enable or disable certain features.
* This does not enforce full read mode/edit mode behavior.</p>
*/
public class EditModeTag extends DominoConditionalTag
{
	protected String getShortName() { return ("<domino:editmode>"); }

	// ------------------------------------------------------------
	//
	// 		H A N D L E    B O D Y 
	//
	// ------------------------------------------------------------

	/**
	 * <p>
	 * Ask outer FormTag whether we are in edit mode and then return as per is value.
	 */

	public boolean includeBody() throws JspException
	{
		// Must be nested in a domino:form; when no FormTag is found, logException reports
		// err.invalid_context.
		FormTag ft = getFormTag();
		if (ft == null)
			logException("err.invalid_context", "domino:editmode", "domino:form");
		// The base class compares this with is, so is=false includes the body when the form is not
		// in edit mode.
		return (ft.isEditMode());
	}

	// ------------------------------------------------------------
	//
	// 		I N I T      T E R M I N A T E     S U P P O R T
	//
	// ------------------------------------------------------------


	/**
	 * <p>
	 * Initialize this tag by only delegating to the parent class.
	 */
	protected void onTagInit()
	{
		super.onTagInit();
	}
}
