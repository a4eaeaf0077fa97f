package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

import lotus.domino.View;

/**
 * Paging state for one page tag. It also serves as the view or document loop source for nested
 * tags, passing on the loop found in the enclosing context.
 */
public class PageData
extends Data
implements PageInfo, ViewLoopSource, DocLoopSource
{
  /**
   * Private context data that is used to mark that this tag has been encountered.
   */
  private static final String PREVIOUS_PAGE_TAG_FLAG = "flags.PreviousPageTag";
  private static final String DEFAULT_NAME = "page";
  
  PageData ()
  {
  }
  
  DomStringBuffer getDebugDesc()
  {
    DomStringBuffer desc = new DomStringBuffer();
    if (i_rows != 0)
    {
      desc.append("\n\trows=");
      desc.append(i_rows);
    }
    if (i_page != 1)
    {
      desc.append("\n\tpage=");
      desc.append(i_page);
    }
    if (i_ascending)
    {
      desc.append("\n\tascending=");
      desc.append(i_ascending);
    }
    return desc;
  }
  
  void init ()
  throws JspException
  {
    // The request flag records that a page tag has already run in this request. A later page tag
    // still using the default name would read the same request parameter, so that case is logged.
    if (i_thisTag.checkRequestFlag(PREVIOUS_PAGE_TAG_FLAG))
    {
      if (i_name.equals(DEFAULT_NAME))
        logException("err.missing_page_name");
    }
    else
      i_thisTag.setRequestFlag(PREVIOUS_PAGE_TAG_FLAG);
    
    //Determines if we use the page numbering system.  By default, yes.
    i_usePageNumbers = ((PageTag)i_thisTag).getUsepagenumbers();
    
    // A negative page means no start attribute set it. The initial value and term() both leave -1.
    // The page then comes from the request parameter named by i_name, and a non-numeric value
    // falls back to page 1. Directive mode always reads it, also after a numeric start that was
    // set before the tag knew its mode.
    if (i_page < 0 || !i_usePageNumbers)
    {
      String pageNumParm = i_thisTag.getRequestParameter(i_name);
      println("PageData: pageNumParm=" + pageNumParm);
      if (pageNumParm != null)
      {
        if (i_usePageNumbers)
        {
          try
          {
            i_page = Integer.parseInt(pageNumParm);
          }
          catch (NumberFormatException e)
          {
            i_page = 1;
          }
        }
        else
        {
          // In directive mode the raw parameter is kept as the directive instead of being parsed.
          i_pageDirective = pageNumParm;
        }
      }
      else
        i_page = 1;
    }
    
    //Used to determine if we're linked to a view or document loop
    LoopSource v = i_thisTag.getLoopSource();
    
    if (v != null)
    {
      // When viewasdocuments is set, a view loop source falls through to the document loop branch.
      if (v instanceof ViewLoopSource && !i_viewAsDocuments)
      {
        ViewLoopSource viewSource = (ViewLoopSource)v;
        trace("PageData: in view context");
  
        i_viewLoop = viewSource.getViewLoop();
        i_dbData = viewSource.getDbData();
        i_view = viewSource.getView();
        
        i_loop = i_viewLoop;
      }
      else if (v instanceof DocLoopSource)
      {
        DocLoopSource docSource = (DocLoopSource)v;
        trace("PageData: in document context");
  
        i_docLoop = docSource.getDocLoop();
        i_dbData = docSource.getDbData();
  
        i_loop = i_docLoop;
      }
      else
        logException("err.invalid_docloop_context", "domino:page");
    }
    else
      logException("err.invalid_docloop_context", "domino:page");

    // Only directive mode is pushed to the loop here.
    if (!i_usePageNumbers)
    {
      i_loop.setUsepagenumbers(i_usePageNumbers);
    }
    
    //Calculate the page count
    int pageCount = getPageCount();
    
    //Make sure the passed page number is valid
    if (i_page > pageCount)
      i_page = pageCount;
    // The upper clamp runs first, so a page count of 0 still ends on page 1 rather than 0.
    if (i_page < 1)
      i_page = 1;

    if (i_usePageNumbers)
    {
      println("page=" + i_page + " pageCount=" + pageCount + " rows=" + i_rows);
      // Zero-based offset, for example page 3 with 20 rows gives 40. The loop then starts at 41.
      i_start = (i_page - 1) * i_rows;
    }
    
    if (i_loop != null)
    {
      if (i_usePageNumbers)
      {
        i_loop.setStart(i_start + 1); // the first one in the view is 1, not 0
      }
      else
      {
        i_loop.setPagedirective(i_pageDirective);
        i_loop.setBotUnid(i_pageBottemUnid);
        i_loop.setBotPos(i_pageBottemPos);
        i_loop.setTopUnid(i_pageTopUnid);
        i_loop.setTopPos(i_pageTopPos);
      }
      
      i_loop.setCount(i_rows);
      i_loop.setAscending(i_ascending);
      i_loop.setFrozen(true);
    }
    
    //Set the data to initialized
    setInitialized(true);
  }

  /**
   * Resetting the page to -1 makes the next init read the page from the request again, and the
   * page count to -1 makes it count again.
   */
  void term()
  {
    i_page = -1;
    i_numPages = -1;
    i_viewLoop = null;
    i_docLoop = null;
    
    //Set the data to uninitialized
    setInitialized(false);
  }
  
  void setRows (int rows)
  {
    i_rows = rows;
  }

  void setPage (int page)
  {
    i_page = page;
  }

  void setMax (int max)
  {
    i_maxPages = max;
  }
  
  void setAscending (boolean ascending)
  {
    i_ascending = ascending;
  }

  void setViewAsDocuments (boolean viewAsDocuments)
  {
    i_viewAsDocuments = viewAsDocuments;
  }

  void setEvaluateOnNoRows (boolean evaluateOnNoRows)
  {
    i_evaluateOnNoRows = evaluateOnNoRows;
  }

  void setName (String name)
  {
    i_name = name;
  }

  String getName ()
  {
    return i_name;
  }

  boolean shouldEvaluate()
  {
    boolean evaluate = true;

    // The body is skipped only for an empty loop when evaluateonnorows is false.
    if (!i_evaluateOnNoRows && i_loop != null && i_loop.getTotalCount() == 0)
      evaluate = false;

    return evaluate;
  }

/*
 * PageInfo interface
 */

  public int getPage ()
  {
    return i_page;
  }

  public int getTotalRowCount ()
  {
    int totalRowCount = 0;
    
    if (i_viewLoop != null)
      totalRowCount = i_viewLoop.getTotalCount();
    else if (i_docLoop != null)
      totalRowCount = i_docLoop.getTotalCount();

    return totalRowCount;
  }
  
  public int getPageCount ()
  {
    // -1 means not yet computed, so the count is worked out once and cached.
    if (i_numPages == -1)
    {
      int totalRowCount = getTotalRowCount();
      
      println("getPageCount(): totalRowCount=" + totalRowCount + " rows = " + i_rows);
      
      // An empty loop yields 1 page when evaluateOnNoRows is set, otherwise 0.
      if (totalRowCount == 0)
        i_numPages = (i_evaluateOnNoRows ? 1 : 0);
      else
      {
        // Ceiling division: 45 rows at 20 per page gives 2 remainder 5, so 3 pages. i_rows must
        // not be 0.
        int remainder = totalRowCount % i_rows;
        int divResult = totalRowCount / i_rows;
        
        if (remainder > 0)
          divResult++;

        i_numPages = divResult;
      }

      println("getPageCount(): i_numPages=" + i_numPages + " i_maxPages = " + i_maxPages);
      
      // A max of -1 means no cap.
      if (i_maxPages != -1 && i_numPages > i_maxPages)
        i_numPages = i_maxPages;
    }
    
    return i_numPages;
  }

  public boolean isFirstPage()
  {
    // In directive mode page numbers are meaningless, so debug mode logs the query. The exception
    // is printed, not thrown, so the call still returns.
    if(i_debug && !i_usePageNumbers)
      try
      {
        logException("err.page_numbers_disabled");
      }
      catch (DominoTagException e)
      {
        e.printStackTrace();
      }

    return i_page == 1;
  }

  public boolean isLastPage()
  {
    if(i_debug && !i_usePageNumbers)
      try
      {
        logException("err.page_numbers_disabled");
      }
      catch (DominoTagException e)
      {
        e.printStackTrace();
      }
    
    return i_page == getPageCount();
  }

  public boolean isOnlyPage()
  {
    if(i_debug && !i_usePageNumbers)
      try
      {
        logException("err.page_numbers_disabled");
      }
      catch (DominoTagException e)
      {
        e.printStackTrace();
      }
    
    return getPageCount() == 1;
  }

  public boolean isEmptyPage()
  {
    return getTotalRowCount() == 0;
  }
  
/*
 * ViewLoopSource interface
 */

  public ViewLoop getViewLoop ()
  {
    return i_viewLoop;
  }

  public DbData getDbData ()
  {
    return i_dbData;
  }

  public View getView ()
  {
    return i_view;
  }

  /*
   * DocLoopSource interface
   */
  
  public DocLoop getDocLoop()
  throws DominoTagException
  {
    // Only a view loop is available, so callers needing documents are told to use viewasdocuments.
    if (i_docLoop == null && i_viewLoop != null)
      logException("err.use_viewasdocuments");
    
    return i_docLoop;
  }

  public boolean usePageNumbers()
  {
    return i_usePageNumbers;
  }
  
  
  /**
   * These setters ignore null, so an absent request parameter keeps the current value.
   */
  public void setPagedirective(String directive)
  {
    if(directive != null)
      i_pageDirective = directive;
  }
  
  public String getPagedirective()
  {
    // Getters read from the loop, not the fields set above, and return null when no loop is
    // attached.
    return i_loop != null? i_loop.getPagedirective() : null;
  }

  public void setTopunid(String unid)
  {
    if(unid != null)
      i_pageTopUnid = unid;
  }
  
  public void setBotunid(String unid)
  {
    if(unid != null)
      i_pageBottemUnid = unid;
  }
  
  public String getTopunid()
  {
    return i_loop != null? i_loop.getTopUnid() : null;
  }
  
  public String getBotunid()
  {
    return i_loop != null? i_loop.getBotUnid() : null;
  }
  
  public void setToppos(String pos)
  {
    if(pos != null)
      i_pageTopPos = pos;
  }
  
  public void setBotpos(String pos)
  {
    if(pos != null)
      i_pageBottemPos = pos;
  }
  
  public String getToppos()
  {
    return i_loop != null? i_loop.getTopPos() : null;
  }
  
  public String getBotpos()
  {
    return i_loop != null? i_loop.getBotPos() : null;
  }
  
  //Misc state
  int i_start = 0;
  int i_rows = 20;
  /**
   * -1 means no page has been set yet.
   */
  int i_page = -1;
  int i_maxPages = -1;
  int i_numPages = -1;
  String i_name = DEFAULT_NAME;
  boolean i_ascending = true;
  boolean i_viewAsDocuments = false;
  boolean i_evaluateOnNoRows = true;
  
  //View/doclooop stuff
  View i_view = null;
  DbData i_dbData = null;
  ViewLoop i_viewLoop = null;
  DocLoop i_docLoop = null;
  Loop i_loop = null;
  
  // toggles page numbering system or page direction system
  boolean i_usePageNumbers = true;
  
  //A directive as to what page you should navagatate to
  String i_pageDirective = null;

  String i_pageTopUnid = null;
  String i_pageBottemUnid = null;

  String i_pageTopPos = null;
  String i_pageBottemPos = null;
  
}
