package lotus.domino.taglib;

import lotus.domino.ACL;

public class NoAccessTag extends RoleTagBase {

    protected String getShortName() {
        return "<domino:noaccess>";
    }

    protected int getRoleToCheck() {
        // RoleTagBase runs its check against this value.
        return ACL.LEVEL_NOACCESS;
    }

    protected void onTagInit() {
        super.onTagInit();
    }

} //NoAccessTag
