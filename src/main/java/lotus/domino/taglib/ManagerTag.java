package lotus.domino.taglib;

import lotus.domino.ACL;

public class ManagerTag extends RoleTagBase {

    	protected String getShortName() {
		return "<domino:manager>";
    	}

	/**
	 * This method returns the Role that triggered this role tag.
	 *
	 * @return  id of role that triggered this role tag.
	 */
	protected int getRoleToCheck() {
		return ACL.LEVEL_MANAGER;
	}

	/**
         * Method called to initialize this tag.
         * @see DominoTag#onTagInit
         */
	protected void onTagInit() {
	    	super.onTagInit();	// let RoleTagBase handle its own init
	}

}
