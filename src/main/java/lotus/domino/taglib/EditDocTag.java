package lotus.domino.taglib;

/**
 * <p>
 * A more descriptive alias for {#link DocNavTag}with operation=edit
 * </p>
 */
public class EditDocTag extends DocNavTag
{
  static String MYNAME = "edit";

  protected String getShortName()
  {
    return ("<domino:editdoc>");
  }

  protected String getDefaultLabelKey()
  {
    // The default label key is DOCNAV followed by "edit".
    return (DocNavTag.DOCNAV + MYNAME);
  }

  /**
   * Always EDIT, so this tag is a DocNavTag fixed to the edit operation.
   */
  String getOperation()
  {
    return (DocNavTag.EDIT);
  }

  protected void onTagInit()
  {
    super.onTagInit();
  }

}
