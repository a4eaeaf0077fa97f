package lotus.domino.taglib;

import lotus.domino.ACL;

/**
*
*  Tests whether the user has author access to a document or database.
*
*  <PRE>
*
*/
public class AuthorTag extends RoleTagBase
{

    protected String getShortName()
    {
        return "<domino:author>";
    }

    // author role
    protected int getRoleToCheck()
    {
        return ACL.LEVEL_AUTHOR;
    }


    /**
     * Adds no state of its own and only delegates.
     */
    protected void onTagInit()
    {
        super.onTagInit();
    }

}
