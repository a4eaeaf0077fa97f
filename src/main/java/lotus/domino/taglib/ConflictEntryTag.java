package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

import lotus.domino.NotesException;
import lotus.domino.ViewEntry;

/**
 * ConflictEntryTag
 *
 */
public class ConflictEntryTag extends DominoConditionalTag 
{
  /** 
   * Define a short name for this tag.
   * 
   * @return the short name of this tag
   */
  protected String getShortName() { return "<domino:conflictentry>";}

  /** 
	 * Evaluate the entry
   * 
   * @exception JspException reported exception evaluating the entry
   * 
   * @return true if the entry is a document conflict
   * 
   */
  public boolean includeBody() throws JspException
  {
    ViewLoopData  loopData;
    ViewEntry     entry;
    DominoTag     viewLoopTag = getViewLoopTag();

    if (viewLoopTag == null)
      logException("err.invalid_context", "domino:conflictentry", "domino:viewloop");

    loopData = (ViewLoopData) viewLoopTag.getData();
    entry    = loopData.getCurrEntry();

    try
    {
      // A missing current entry counts as not being a conflict, so the body is skipped rather than
      // failing.
      if ((entry != null) && entry.isConflict())
      { 
        return true;
      }
    }  
    catch (NotesException e)
    {
      // A Notes error while reading the conflict flag is dumped and then treated as not a
      // conflict, so the method falls through to false.
      Dbg.dump(e);
    }

    return false;
  }
  

  /** 
   * Initialization for a new page request. Called from doStartTag.
   */
  protected void onTagInit()
  {
    super.onTagInit();
	}
}
