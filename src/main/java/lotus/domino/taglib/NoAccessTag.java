package lotus.domino.taglib;

public class NoAccessTag extends RoleTagBase {

    protected String getShortName() {
        return "<domino:noaccess>";
    }

    protected int getRoleToCheck() {
        // RoleTagBase runs its check against this value, zero.
        return 0;
    }

    protected void onTagInit() {
        super.onTagInit();
    }

} //NoAccessTag
