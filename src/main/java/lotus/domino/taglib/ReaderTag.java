package lotus.domino.taglib;

import lotus.domino.ACL;

// reader yields true if the current user has at least reader access

public class ReaderTag extends RoleTagBase {

	protected String getShortName() {
		return "<domino:reader>";
	}
	
	protected int getRoleToCheck() {
		return ACL.LEVEL_READER;
	}
		
	/**
	 * This tag adds no fields of its own, so only the base reset runs.
	 */
	protected void onTagInit() {
		super.onTagInit();
	}
}
