package lotus.domino.taglib;

import lotus.domino.ACL;

/**
* <p>Includes the body of this tag, if the current user has editor access to the document that is
* being displayed by the FormTag (domino:form).</p>
*/
public class EditorTag extends RoleTagBase
{
	
	/**
	 * Only the short name and the role value below set this tag apart in RoleTagBase.
	 */
	protected String getShortName() { return("<domino:editor>"); }

	// editor role
	protected int getRoleToCheck() { return (ACL.LEVEL_EDITOR); }

	protected void onTagInit()
	{
		super.onTagInit();
	}

}
