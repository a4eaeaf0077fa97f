package lotus.domino.taglib;

import lotus.domino.ACL;

/**
 * Role tag whose level to check is designer access; the check itself is in RoleTagBase.
 */
public class DesignerTag extends RoleTagBase {

  protected String getShortName() {
    return "<domino:designer>";
  }
  
  protected int getRoleToCheck() {
    return ACL.LEVEL_DESIGNER;
  }
  
  protected void onTagInit() {
    super.onTagInit();
  }
 }
