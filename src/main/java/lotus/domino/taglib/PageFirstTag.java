package lotus.domino.taglib;

/**
 * This tag navigates you to the First Page in a view
 * 
 * <PRE><strong>Action Class:</strong> lotus.domino.taglib.PageFirstTag</PRE>
 * If enabled, it generates <BODY>:
 * <PRE><strong>&lt;A href="automatically generated pageFirst url"&gt;</strong>go </PRE>
 *    to first page<PRE><strong>&lt;/A&gt;</strong></PRE>
 * This tag is generally used within a <domino:page> tag, usually in a seperate JSP.
 */
public class PageFirstTag
    extends PageNavBase
{
  /**
   * Constructor
   */
  public PageFirstTag()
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
    return "<domino:pagefirst>";
  }

  /**
   * Returns the key used to resolve the label if none was specified as parameter.
   * Subclass may override to provide subclass specific labels.
   * @return java.lang.String
   */
  protected String getDefaultLabelKey()
  {
    return "action.pagefirst";
  }

  /**
   * Page 1 is always a positive target, so this link is never disabled.
   */
  protected int getTargetPage(int currentPage, int pageCount)
  {
    // Ignore current Page, Target is First.
    int firstPageNumber = 1;    
    return firstPageNumber;
  }

  protected void onTagInit()
  {
    super.onTagInit();    
  }

  protected String getTargetDirection()
  {
    return PageNavBase.FIRST;
  }

  /**
   * Any directive is accepted, so in directive mode the link is always enabled.
   */
  protected int isValidDirection(String strDirection)
  {
    return 1;
  }
}
