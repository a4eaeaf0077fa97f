package lotus.domino.taglib;

// reader yields true if the current user has at least reader access

public class ReaderTag extends RoleTagBase {

	protected String getShortName() {
		return "<domino:reader>";
	}
	
	protected int getRoleToCheck() {
		return 2;
	}
		
	/**
	 * This tag adds no fields of its own, so only the base reset runs.
	 */
	protected void onTagInit() {
		super.onTagInit();
	}
}
