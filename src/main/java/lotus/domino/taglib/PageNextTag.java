package lotus.domino.taglib;

/**
 * This tag navigates you to the next page in a view, but it will stop at the last page
 * 
 * <PRE><strong>Action Class:</strong> lotus.domino.taglib.PageNextTag</PRE>
 * If enabled, it generates <BODY>:
 * <PRE><strong>&lt;A href="automatically generated pageNext url"&gt;</strong>go </PRE>
 *    to next page<PRE><strong>&lt;/A&gt;</strong></PRE>
 *We disable the link if we are on the last page
 * This tag is generally used within a <domino:page> tag, usually in a seperate JSP.
 */
public class PageNextTag
    extends PageNavBase
{
  /**
   * Constructor
   */
  public PageNextTag()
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
    return "<domino:pagenext>";
  }

  /**
   * Returns the key used to resolve the label if none was specified as parameter.
   * Subclass may override to provide subclass specific labels.
   * @return java.lang.String
   */
  protected String getDefaultLabelKey()
  {
    return "action.pagenext";
  }

  protected int getTargetPage(int currentPage, int pageCount)
  {
    int nextPageNumber = -1;    
    
    // Page 3 of 5 targets 4. On page 5, or past the last page, the target stays -1 and the link is
    // disabled.
    if(currentPage < pageCount)
      nextPageNumber = currentPage + 1;
    

    return nextPageNumber;
  }

  protected void onTagInit()
  {
    super.onTagInit();
  }

  protected String getTargetDirection()
  {
    return NEXT;
  }

  //Next can't return L
  protected int isValidDirection(String strDirection)
  {
    int isValid = 1;
    // After a jump to the last page the directive is L, so Next is disabled.
    if (strDirection.compareTo(PageNavBase.LAST) == 0)
      isValid = -1;
    return isValid;
  }
}
