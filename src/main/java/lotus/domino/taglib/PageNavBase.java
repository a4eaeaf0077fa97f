package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

/**
 * Base class for one page in the table at a time navigation tags.
 */
public abstract class PageNavBase
    extends ActionBase
{
  /**
   * Single-letter directives passed to navPage in directive mode. FIRST is also used when the loop
   * reports no directive.
   */
  public static final String FIRST = "F";
  public static final String LAST = "L";
  public static final String NEXT = "N";
  public static final String PREV = "P";
  
  /**
   * Constructor
   */
  public PageNavBase()
  {
    super();
  }

  /**
   * Returns the page to navigate to.  Return -1 for no href.
   * @param currentPage the current page number
   * @param pageCount the number of pages
   * @return the target page number, or -1
   */
  protected abstract int getTargetPage(int currentPage, int pageCount);

  /**
   * Returns the direction to navigate to.
   */
  protected abstract String getTargetDirection();
  
  /**
   * Returns wheather the direction passed in is a valid direction for this tag
   */
  protected abstract int isValidDirection(String strDirection);
    
  /* PageInfo for the PageTag currently in context */
  PageData i_pageData = null;
  PageTag i_pageTag = null;

  // result of getTargetPage
  int i_targetPage = -1;
  /**
   * Override DominoTag's definition to add disabledling when we can't
   * move in the specified direction.
   */
  protected void init() throws JspException
  {
    // In directive mode i_targetPage holds the isValidDirection result, not a page. Only whether
    // it is positive matters.
    i_pageTag = getPageTag();
    if(i_pageTag == null)
    {
      logException("err.invalid_context", getShortName(), "domino:page");
    }

    i_pageData = (PageData)i_pageTag.getData();
    int pageCount = i_pageData.getPageCount();

    if (i_pageData.usePageNumbers())
    {
      i_targetPage = getTargetPage(i_pageData.getPage(), pageCount);      
    }
    else
    {
      String pageNavDirection = i_pageData.getPagedirective();
      // With no directive yet, FIRST is assumed, which disables Prev on the first request.
      pageNavDirection = (pageNavDirection != null ? pageNavDirection : PageNavBase.FIRST);
      i_targetPage = isValidDirection(pageNavDirection);
    }
  }

  protected String getHref()
  {
    if(i_pageData.usePageNumbers())
    {
      return i_pageTag.getPageNavHref(i_targetPage);          
    }
    else
    {
      return i_pageTag.getPageNavHrefStr(getTargetDirection());
    }
  }

  protected boolean isEnabled()
  {
    boolean enable = false;

    // A -1 from getTargetPage or isValidDirection disables the link.
    if(i_targetPage > 0)
    {
      enable = true;
    }
    
    return enable;
  }

  /**
   * Cleared so a reused tag handler does not keep the previous page tag or target.
   */
  protected void onTagInit()
  {
    super.onTagInit();
    i_pageData = null;
    i_pageTag = null;
    i_targetPage = -1;
  }

}
