package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import lotus.domino.View;

/**
 * This tag is used to allow the JSP author using the domino:pagenext, domino:pageprev,
 * domino:pagelast...domino:pagefirst tags to navigate between pages independent of using
 * actual Notes views.
 * <PRE><strong>Action Class:</strong> lotus.domino.taglib.PageTag</PRE>
 * <PRE><strong>Attributes:</strong>
 *      int rows = 20
 *      int max = -1
 *      boolean evaluateonnorows = true
 *      boolean viewasdocuments = false
 *      String direction = ASC (ASC = ascending, DESC = descending)</PRE>
 * Features:
 *      <LI><domino:pagenext> - navigates to next page within bounds (no wrapping)</LI>
 *      <LI><domino:pageprev> - navigates to the previous page within bounds (no wrapping)</LI>
 *      <LI><domino:pagelast> - navigates to the last page within bounds</LI>
 *      <LI><domino:pagefirst> - navigates to the first page within bounds</LI>
 * Example:
 *     <PRE><strong>&lt;DOMINO:PAGE rows=5&gt;</strong>
 *       <strong>&lt;DOMINO:PAGEFIRST&gt;&lt;DOMINO:PAGELAST&gt;&lt;DOMINO:PAGENEXT&gt;&lt;DOMINO:PAGEPREV&gt;</strong></PRE>
 * Outputs: This tag generates an inner body:
 * <PRE><strong>&lt;BODY&gt;</strong> nested tag output <strong>&lt;/BODY&gt;</strong></PRE>
 * Sitting on the first page:
 *  <PRE><strong>&lt;A href="automatically generated pageFirst url"&gt;</strong>go to first page<strong>&lt;/A&gt;</strong></PRE>
 *  <PRE><strong>&lt;A href="automatically generated pageLast  url"&gt;</strong>go to last  page<strong>&lt;/A&gt;</strong></PRE>
 *  <PRE><strong>&lt;A href="automatically generated pageNext  url"&gt;</strong>go to next  page<strong>&lt;/A&gt;</strong></PRE>
 * We disable the link to the previous tag because we are on the first page.
 * In the second page:
 *  <PRE><strong>&lt;A href="automatically generated pageFirst url"&gt;</strong>go to first page<strong>&lt;/A&gt;</strong></PRE>
 *  <PRE><strong>&lt;A href="automatically generated pageLast  url"&gt;</strong>go to last  page<strong>&lt;/A&gt;</strong></PRE>
 *  <PRE><strong>&lt;A href="automatically generated pageNext  url"&gt;</strong>go to next  page<strong>&lt;/A&gt;</strong></PRE>
 *  <PRE><strong>&lt;A href="automatically generated pagePrev  url"&gt;</strong>go to prev  page<strong>&lt;/A&gt;</strong></PRE>
 * The end result looks like:
 *  <PRE><strong>&lt;BODY&gt;</strong> results of nested tag output <strong>&lt;/BODY&gt;</strong></PRE>
 * following links:
 *  <PRE>go to first page</PRE>
 *  <PRE>go to last page</PRE>
 *  <PRE>go to next page</PRE>
 *  <PRE>go to prev page</PRE>
 * This tag must be nested inside a <domino:view> tag.
 * Putting a page tag outside of the <domino:view> tag(like inside a loop tag) would not
 * make sense because pages are an interpretation of what rows we want from a view.
 * The usepagenumbers/topunid/botunid/toppos/botpos parameters act as an alternative to using
 * page numbers to navigate from page to page.  Especially when the view could be ubiquitously
 * changing (like a view of -sorted events or new news articles), the page directions will not
 * help you much.  The topunid determines the top of the document.  This would be the alternative
 * to -1@1@1.
 *        
 **/

public class PageTag
    extends DominoTag
    implements DocLoopSource, ViewLoopSource
{
  /**
   * Constructor
   */
  public PageTag()
  {
    super();
  }

  protected String getShortName()
  {
    return "<domino:page>";
  }

  protected String getDebugDesc()
  {
    DomStringBuffer desc = new DomStringBuffer();
    desc.append(getShortName());
    if (i_id != null)
    {
      desc.append("\n\tid=");
      desc.append(i_id);
    }
    
    desc.append(i_data.getDebugDesc().toString());
    
    return desc.toString();
  }

  /**
   * Sets the id used to access the PageData.
   */
  public void setId(String id)
      throws DominoTagException
  {
    i_id = idValue(id, "id");
  }

  /**
   * Sets the number of rows per page.
   */
  public void setRows(String rows)
      throws DominoTagException
  {
    // A null attribute leaves the default of 20 rows per page.
    if(rows != null)
      setRows(intValue(rows, "rows"));
  }

  /**
   * Sets the number of rows per page.
   */
  public void setRows(int rows)
          throws DominoTagException
  {
    i_data.setRows(rows);
    // The value is stored before it is checked against a minimum of 1. Rows is the divisor in the
    // page count.
    validateLimit("rows", rows, 1);
  }

  /**
   * Sets the page within the view to jump to.
   */
  public void setStart(String start)
      throws DominoTagException
  {
    if (start != null)
    {
      if (i_usePageNumbers)
      {
        int pageNumber = -1;
        try
        {
          // The parse only detects whether the value is numeric. A non-numeric start is kept as a
          // directive.
          pageNumber = Integer.parseInt(start);
        }
        catch (NumberFormatException e)
        {
          //Likely that we have thrown a directive (unless someone is messing around with us...)
          i_data.setPagedirective(start);
          return;
        }
        setStart(intValue(start, "start"));
      }
      else
      {
        i_data.setPagedirective(start);
      }
    }
  }
  
  /**
   * Sets the page within the view to jump to.
   */
  public void setStart(int start)
          throws DominoTagException
  {
    i_data.setPage(start);
    validateLimit("start", start, 1);
  }

  /**
   * Sets the direction of the start and count parameters.
   */
  public void setDirection(String direction)
      throws DominoTagException
  {
    if (direction != null)
      i_data.setAscending(ascendingDirection(direction, "direction"));
  }

  /**
   * Sets the maximum number of pages.
   */
  public void setMax(String max)
      throws DominoTagException
  {
    if (max != null)
      setMax(intValue(max, "max"));
  }

/**
   * Sets the maximum number of pages.
   */
  public void setMax(int max)
          throws DominoTagException
  {
    i_data.setMax(max);
    // Unlike rows and start, max may be 0.
    validateLimit("max", max, 0);
  }

  /**
   * Determines action taken when view has no rows.  If <code>false</code>,
   * body content is skipped if view has no rows.  Default is <code>true</code>.
   */
  public void setEvaluateonnorows(String evaluateOnNoRows)
      throws DominoTagException
  {
    if (evaluateOnNoRows != null)
      i_data.setEvaluateOnNoRows(boolValue(evaluateOnNoRows, "evaluateonnorows"));
  }

  /**
   * Determines action taken when view has no rows.  If <code>false</code>,
   * body content is skipped if view has no rows.  Default is <code>true</code>.
   */
  public void setEvaluateonnorows(boolean evaluateOnNoRows)
  {
    i_data.setEvaluateOnNoRows(evaluateOnNoRows);
  }

  /**
   * Sets an indicator that loop does not contain view entries, but rather
   * contains entries representing documents.
   */
  public void setViewasdocuments(String viewAsDocuments)
      throws DominoTagException
  {
    if (viewAsDocuments != null)
      i_data.setViewAsDocuments(boolValue(viewAsDocuments, "viewasdocuments"));
  }
  
  /**
   * Sets an indicator that loop does not contain view entries, but rather
   * contains entries representing documents.
   */
  public void setViewasdocuments(boolean viewAsDocuments)
  {
    i_data.setViewAsDocuments(viewAsDocuments);
  }

  /**
   * Name to be used in requests URL. Page value is set in this name in 
   * dominoargs array.
   */
  public void setName(String name)
          throws DominoTagException
  {
    if (name != null)
    {
      // Only a non-null result replaces the default name "page".
      String nameStr = nameValue(name, "name");
      if (nameStr != null)
        i_data.setName(nameStr);
    }
  }

  /*
   * ViewLoopSource interface
   */

  public ViewLoop getViewLoop()
  {
    return i_data.getViewLoop();
  }

  public DbData getDbData()
  {
    return i_data.getDbData();
  }

  public View getView()
  {
    return i_data.getView();
  }

  /*
   * DocLoopSource interface
   */

  public DocLoop getDocLoop() throws DominoTagException
  {
    return i_data.getDocLoop();
  }

  //These are all documented elsewhere
  public void setTopunid(String unid) { i_data.setTopunid(unid); }
  public void setBotunid(String unid) { i_data.setBotunid(unid); }
  public void setToppos(String pos) { i_data.setToppos(pos); }
  public void setBotpos(String pos) { i_data.setBotpos(pos); }

  public int dominoStartTag() throws JspException
  {
    if (i_id != null)
      pageContext.setAttribute(i_id, i_data);
    
    if (i_debug)
      i_data.setDebug(i_debug);
    
    // These must be applied before init, which hands them to the loop in directive mode. Missing
    // parameters are null and are ignored.
    setTopunid(getRequestParameter("topunid"));
    setBotunid(getRequestParameter("botunid"));
    setToppos(getRequestParameter("toppos"));
    setBotpos(getRequestParameter("botpos"));
    
    i_data.init();
    // Read after init, which keeps the default name when none was set.
    i_name = i_data.getName();
    
    try
    {
      JspWriter out = pageContext.getOut();

      //This will write out all the self submit javascript if we haven't
      //encountered it on this page yet.
      generateSelfSubmitCode(pageContext, out);
      
      // Page number mode stores the current page under the page name so navPage can submit it, for
      // example DominoArgs[escape('page')]='2';.
      if (i_usePageNumbers)
      {
        out.print(HTML.scriptOpen());

        DomStringBuffer buf = new DomStringBuffer();
        if (i_nameSpace != null)
          buf.append(i_nameSpace);
        buf.append("DominoArgs[escape('");
        buf.append(i_name);
        buf.append("')]='");
        buf.append(i_data.getPage());
        buf.append("';");
        out.print(buf.substring(0, buf.length()));
        buf.setLength(0);
        out.println(HTML.scriptClose());
      }
    }
    catch (IOException e)
    {
      logException(e);
    }

    int status = Tag.SKIP_BODY;

    // The body is skipped when the loop is empty and evaluateonnorows is false.
    if (i_data.shouldEvaluate())
      status = Tag.EVAL_BODY_INCLUDE;

    return status;
  }

  public int dominoEndTag() throws JspException
  {
    // Directive mode writes the loop's top and bottom positions at end tag, after the body has run
    // the loop.
    if (! i_usePageNumbers)
    {
      try
      {
        JspWriter out = pageContext.getOut();
        out.print(HTML.scriptOpen());

        DomStringBuffer buf = new DomStringBuffer();
        if (i_nameSpace != null)
          buf.append(i_nameSpace);
        buf.append("DominoArgs[escape('botunid')]='");
        buf.append(jsStringValue(i_data.getBotunid()));
        buf.append("';");
        out.print(buf.substring(0, buf.length()));
        buf.setLength(0);
        
        if (i_nameSpace != null)
          buf.append(i_nameSpace);
        buf.append("DominoArgs[escape('botpos')]='");
        buf.append(jsStringValue(i_data.getBotpos()));
        buf.append("';");
        out.print(buf.substring(0, buf.length()));
        buf.setLength(0);

        if (i_nameSpace != null)
          buf.append(i_nameSpace);
        buf.append("DominoArgs[escape('topunid')]='");
        buf.append(jsStringValue(i_data.getTopunid()));
        buf.append("';");
        out.print(buf.substring(0, buf.length()));
        buf.setLength(0);
        
        if (i_nameSpace != null)
          buf.append(i_nameSpace);
        buf.append("DominoArgs[escape('toppos')]='");
        buf.append(jsStringValue(i_data.getToppos()));
        buf.append("';");
        out.print(buf.substring(0, buf.length()));
        buf.setLength(0);

        out.println(HTML.scriptClose());
      }
      catch (IOException e)
      {
        logException(e);
      }
    }
    
      // Resets the page so the next start tag reads it from the request again.
      i_data.term();
      
      return Tag.EVAL_PAGE;
  }

  /**
   * Encodes a value for use inside a single-quoted JavaScript string literal.
   */
  private static String jsStringValue(String value)
  {
    if (value == null)
      return "";
    StringBuffer sb = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
          || c < 0x20 || c == 0x2028 || c == 0x2029)
      {
        String hex = Integer.toHexString(c);
        sb.append("\\u");
        for (int j = hex.length(); j < 4; j++)
          sb.append('0');
        sb.append(hex);
      }
      else
        sb.append(c);
    }
    return sb.toString();
  }

  
  String getPageNavHref(int pageNum)
  {
    return getPageNavHrefStr(Integer.toString(pageNum));
  }

  /**
   * For example, name "page" and target 3 give javascript:navPage( 'page', '3').
   */
  String getPageNavHrefStr(String pageNavDirection)
  {
    DomStringBuffer url = new DomStringBuffer();
    url.append("javascript:");
    if (i_nameSpace != null)
      url.append(i_nameSpace);
    url.append("navPage( '");
    url.append(i_name);
    url.append("', '");
    url.append(pageNavDirection);
    url.append("')");

    return url.toString();
  }
  
  protected void onTagInit()
  {
    super.onTagInit();
    i_id = null;
    i_name = null;
    i_usePageNumbers = true;

    // A fresh PageData on every init, so no paging state carries over between uses.
    setData(new PageData());
    i_data = (PageData)getData();
  }

  public boolean getUsepagenumbers() { return i_usePageNumbers; }
  public void setUsepagenumbers(boolean usePageNumbers) { i_usePageNumbers = usePageNumbers; }
  public void setUsepagenumbers(String usePageNumbersStr) 
  {
    // Any non-empty value other than "false", ignoring case, keeps page numbers. Null or empty
    // leaves the current setting.
    if(usePageNumbersStr != null && usePageNumbersStr.length() > 0)
    {
      //If the string is "falsE"(any case), we use directions not numbers
      int value = usePageNumbersStr.compareToIgnoreCase("false");
      i_usePageNumbers = value != 0;
    }
  }

  String i_id = null;
  PageData i_data = null;
  String i_name = null;  
  /**
   * Copied into PageData during init.
   */
  boolean i_usePageNumbers = true;
}
