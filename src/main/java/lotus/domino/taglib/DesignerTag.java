package lotus.domino.taglib;

public class DesignerTag extends RoleTagBase {

  protected String getShortName() {
    return "<domino:designer>";
  }
  
  /**
   * Role value handed to RoleTagBase for its access check.
   */
  protected int getRoleToCheck() {
    return(5);
  }
  
  protected void onTagInit() {
    super.onTagInit();
  }
 }
