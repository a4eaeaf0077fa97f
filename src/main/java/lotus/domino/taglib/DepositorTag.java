package lotus.domino.taglib;

import lotus.domino.ACL;

/**
 * Role tag whose level to check is depositor access; the check itself is in RoleTagBase.
 */
public class DepositorTag extends RoleTagBase {
  
  protected String getShortName() {
    return "<domino:depositor>";
  }
  
  protected int getRoleToCheck() {
    return ACL.LEVEL_DEPOSITOR;
  }
  
  protected void onTagInit() {
    super.onTagInit();
  }
 }
