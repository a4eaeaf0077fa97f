/*
 * Conditional tag that includes its body only when the current entry of the enclosing view loop is
 * a category row.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

import lotus.domino.NotesException;
import lotus.domino.ViewEntry;

/**
*
*  Tests whether the current document entry from within a view or folder loop is a category.
*
*  <PRE>
*
*/
public class CategoryEntryTag extends DominoConditionalTag
{
    ///////////////////////////////////////////////////////////////////////////
    // methods

    protected String getShortName()
    {
        return "<domino:categoryentry>";
    }

    ///////////////////////////////////////////////////////////////////////////
    // DominoConditionalTag interface

    public boolean includeBody() throws JspException
    {
        DominoTag viewLoopTag = getViewLoopTag();

        if (viewLoopTag == null) 
        {
            logException("err.invalid_context","domino:categoryentry","domino:viewloop");
        }

        // The loop tag's data holds the entry currently being iterated; a null current entry
        // counts as not a category.
        ViewLoopData data = (ViewLoopData)viewLoopTag.getData();

        ViewEntry ve = data.getCurrEntry();

        try {
            if (ve != null && ve.isCategory()) 
            {
                return true;
            }
        }
        catch (NotesException e) {
            // A Notes failure is dumped for debugging and the body is skipped, as if the entry
            // were not a category.
            Dbg.dump(e);  
        }

        return false;       
    }

    protected void onTagInit()
    {
        super.onTagInit();
    }

}
