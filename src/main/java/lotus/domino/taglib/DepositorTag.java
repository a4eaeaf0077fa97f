package lotus.domino.taglib;

public class DepositorTag extends RoleTagBase {
  
  protected String getShortName() {
    return "<domino:depositor>";
  }
  
  /**
   * Role value handed to RoleTagBase for its access check.
   */
  protected int getRoleToCheck() {
    return(1);
  }
  
  protected void onTagInit() {
    super.onTagInit();
  }
 }
