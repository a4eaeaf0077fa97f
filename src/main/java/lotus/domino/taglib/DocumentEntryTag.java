/*
 * A conditional tag valid only inside a view loop tag: its body is included only when the loop's
 * current entry is a document. A missing or non-document entry, or a NotesException, skips the
 * body.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

import lotus.domino.NotesException;
import lotus.domino.ViewEntry;

public class DocumentEntryTag 
    extends DominoConditionalTag
{
    protected String getShortName()
    {
        return "<domino:documententry>";
    }

    public boolean includeBody() throws JspException 
    {
        DominoTag loopTag = getViewLoopTag();

        // Outside a view loop this reports an invalid-context error that names both tags.
        if (loopTag == null)
            logException("err.invalid_context", 
                "domino:documententry", "domino:viewloop");

        ViewLoopData loopData = (ViewLoopData) loopTag.getData();
        
        ViewEntry entry;
        entry = loopData.getCurrEntry();
        

        try
        {
            if (entry != null && entry.isDocument())
                return true;
        }
        catch (NotesException e)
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
