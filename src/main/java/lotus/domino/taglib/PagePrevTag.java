package lotus.domino.taglib;

/**
 * This tag navigates you to the previous page in a view, but it will not go beyond the
 * first page
 * 
 * <PRE><strong>Action Class:</strong> lotus.domino.taglib.PagePrevTag</PRE>
 * If enabled, it generates <BODY>:
 * <PRE><strong>&lt;A href="automatically generated pagePrev url"&gt;</strong>go </PRE>
 *    to previous page<PRE><strong>&lt;/A&gt;</strong></PRE>
 * Disables the tag if we are on the first page
 * This tag is generally used within a <domino:page> tag, usually in a seperate JSP.
 */
public class PagePrevTag
    extends PageNavBase
{
  /**
   * Constructor
   */
  public PagePrevTag()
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
    return "<domino:pageprev>";
  }

  /**
   * Returns the key used to resolve the label if none was specified as parameter.
   * Subclass may override to provide subclass specific labels.
   * @return java.lang.String
   */
  protected String getDefaultLabelKey()
  {
    return "action.pageprev";
  }

  protected int getTargetPage(int currentPage, int pageCount)
  {
    int previousPageNumber = -1;    
    
    // Page 4 targets 3. On page 1 the target stays -1 and the link is disabled.
    if(currentPage > 1)
      previousPageNumber = currentPage - 1;
    
    return previousPageNumber;
  }

  protected void onTagInit()
  {
    super.onTagInit();
  }

  protected String getTargetDirection()
  {
    return PageNavBase.PREV;
  }

  //Prev can't return F
  protected int isValidDirection(String strDirection)
  {
    int isValid = 1;
    // The directive is F after a jump to the first page and by default, so Prev is disabled then.
    if (strDirection.compareTo(PageNavBase.FIRST) == 0)
      isValid = -1;
    return isValid;
  }
}
