/*
 * Conditional tag whose body is included only when the enclosing view loop's current entry is a
 * total row. It reads the entry from the loop data of the enclosing viewloop tag.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

import lotus.domino.NotesException;
import lotus.domino.ViewEntry;

public class TotalEntryTag extends DominoConditionalTag
{
	protected String getShortName()
	{
		return "<domino:totalentry>";
	}

	public boolean includeBody()
		throws JspException
	{
		DominoTag viewLoopTag = getViewLoopTag();
		if (viewLoopTag == null)
			logException("err.invalid_context", "domino:totalentry", "domino:viewloop");
		ViewLoopData loopData = (ViewLoopData) viewLoopTag.getData();
		ViewEntry currEntry = loopData.getCurrEntry();
		try
		{
			// A null entry, or a NotesException from isTotal, skips the body.
			if (currEntry != null && currEntry.isTotal())
				return true;
		} catch (NotesException e)
		{
			Dbg.dump(e);
		}
		return false;
	}

	protected void onTagInit()
	{
		super.onTagInit();
	}
}
