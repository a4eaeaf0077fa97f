package lotus.domino.taglib;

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
		return 6;
	}

	/**
         * Method called to initialize this tag.
         * @see DominoTag#onTagInit
         */
	protected void onTagInit() {
	    	super.onTagInit();	// let RoleTagBase handle its own init
	}

}
