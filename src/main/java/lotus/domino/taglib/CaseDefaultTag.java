/*
 * Conditional tag that includes its body only when no earlier case in the enclosing switch tag has
 * matched, and then marks that switch as matched.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

/**
*
* Defines the catch all entry for a set of case tags.
*
*  <PRE>
*
*/
public class CaseDefaultTag extends DominoConditionalTag
{
    ///////////////////////////////////////////////////////////////////////////
    // methods

    protected String getShortName()
    {
        return "<util:default>";
    }

    protected String getDebugDesc()
    {
        return getShortName();
    }

    ///////////////////////////////////////////////////////////////////////////
    // DominoConditionalTag interface

    public boolean includeBody() throws JspException
    {
        // The nearest SwitchTag ancestor holds the shared matched flag; without one, an
        // invalid-context error is logged.
        SwitchTag switchTag = (SwitchTag) DominoTag.findAncestorWithClass(this, SwitchTag.class);
        if (switchTag == null) {
            logException("err.invalid_context", "util:default", "util:switch");
        }

        if (switchTag.getMatchFound()) {
            return false;
        }

        // Setting the flag makes any later default or case tag in the same switch skip its body.
        switchTag.setMatchFound();

        return true;

    }

    protected void onTagInit()
    {
        super.onTagInit();
    }

}
