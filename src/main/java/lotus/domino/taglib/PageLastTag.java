package lotus.domino.taglib;

/**
 * <PRE><strong>Action Class:</strong> lotus.domino.taglib.PageLastTag</PRE>
 * If enabled, it generates <BODY>:
 * <PRE><strong>&lt;A href="automatically generated pageLast url"&gt;</strong>go </PRE>
 *    to last page<PRE><strong>&lt;/A&gt;</strong></PRE>
 * This tag is generally used within a <domino:page> tag, usually in a seperate JSP.
 */
public class PageLastTag extends PageNavBase
{
  /**
   * Constructor
   */
  public PageLastTag()
  {
    super();
  }

  /**
   * Returns a short name for this tag used in trace messages.
   * Subclass may override to provide more descriptive name if necessary.
   * @return java.lang.String
   */
  protected String getShortName()
  {
    return "<domino:pagelast>";
  }

  /**
   * Returns the key used to resolve the label if none was specified as parameter.
   * Subclass may override to provide subclass specific labels.
   * @return java.lang.String
   */
  protected String getDefaultLabelKey()
  {
    return "action.pagelast";
  }

  /**
   * With a page count of 0 the target is 0, and isEnabled then disables the link.
   */
  protected int getTargetPage(int currentPage, int pageCount)
  {
    return pageCount;
  }

  protected void onTagInit()
  {
    super.onTagInit();    
  }
  
  protected String getTargetDirection()
  {
    return PageNavBase.LAST;
  }

  /**
   * Any directive is accepted, so in directive mode the link is always enabled.
   */
  protected int isValidDirection(String strDirection)
  {
    return 1;
  }

}
