package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

/**
* This abstract class is used for creating conditional tags that are based on whether the 
* current user context has enough role or access rights. 
* 
* It is meant to be extended by concrete conditional tags.
* It is considered an internal class and is never used as a generic tag.
* 
* This tag must be nested inside a database tag (example: domino:docloop, domino:database, etc.).
 * 
 * 
 */
public abstract class RoleTagBase extends		DominoConditionalTag {

	protected abstract int getRoleToCheck();


	/**
	* Checks whether the current user will be granted access to the given role.
	*
	* @return true/false to indicate if the user has enough access.
	* @throws JspException An error occurred while evaluating the role access
	*/
	protected boolean checkAccess(DbData dbData, int iRole) throws JspException {
		return dbData.checkAccess(iRole);
	}

	/**
	* Determines if the body of this conditional tag should be included or not.
	* In this instance, it is based on whether the user has access to the given role
	*
	* @return true/false to indicate if the user has access to the role to be checked.
	* @throws JspException An error occurred while evaluating the role access
	*/
	protected boolean includeBody() throws JspException {

		DatabaseSource dbSource = getDatabaseSource();
		if (dbSource == null) {
			logException("err.invalid_docloop_context", getShortName());
        }
		return checkAccess(dbSource.getDbData(), getRoleToCheck());
	}

    protected void onTagInit() {
    	super.onTagInit();
	}
}
