package lotus.domino.taglib;

/**
 * Navigation link that deletes the current document and decides where the page goes afterwards.
 * afterdelete stays NEXT unless a non-empty validhref switches it to VALID. For the delete
 * operation only, adjustValidHref then passes the form either the given href or an empty one.
 */
public class DeleteDocTag extends DocNavTag {
  static String MYNAME = "delete";

  String i_afterdelete = NEXT;
  
  protected String getShortName() {
    return "<domino:deletedoc>";
  }
  
  /**
   * Set the afterdelete action.
   * @param afterdelete valid values "valid" or "next" (default is next)
   */
  public void setAfterdelete(String afterdelete) {
    // anything but the known values is ignored
    if (VALID.equals(afterdelete)) {
      i_afterdelete = afterdelete;
    } else if (NEXT.equals(afterdelete)) {
      i_afterdelete = afterdelete;
    }
  }
  
  protected String getDefaultLabelKey() {
    return DOCNAV + MYNAME;
  }
  
  String getOperation() {
    return DELE;
  }
  
  public void setValidhref(String validhref) {
    super.setValidhref(validhref);
    // The last setValidhref call decides the mode, because a null or empty href resets it to NEXT.
    if (validhref != null && validhref.length() > 0) {
      setAfterdelete(VALID);
    } else {
      setAfterdelete(NEXT);
    }
  }
  
  protected void adjustValidHref(String op, String validhref) {
  	println(getShortName() + "-inside adjustvalidhref with afterdelete of " + i_afterdelete);
  	if (getOperation().equals(op)) {
      if (i_afterdelete.equals(VALID)) {
        super.i_formTag.adjustValidHref(op, validhref);
      } else {
        // In NEXT mode the supplied href is replaced by an empty string.
        super.i_formTag.adjustValidHref(op, "");
      }
    }
  }
  
  protected void onTagInit() {
    super.onTagInit();
    // Reset on every init so a VALID mode set earlier does not carry over.
    i_afterdelete = NEXT;
  }
}
