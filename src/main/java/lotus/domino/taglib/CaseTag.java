/*
 * Conditional tag that includes its body when its value matches the enclosing switch tag and no
 * earlier case in that switch has matched yet.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

/**
*
* Defines an entry in a set of case statements for the switch tag.
*
*  <PRE>
*
*/
public class CaseTag extends DominoConditionalTag
{

    ///////////////////////////////////////////////////////////////////////////
    // internal data

    private String i_caseString = null;

    ///////////////////////////////////////////////////////////////////////////
    // methods

    protected String getShortName()
    {
        return "<util:case>";
    }

    protected String getDebugDesc()
    {
        return getShortName()
               + "\n\t"
               + i_caseString;
    }


    /**
     * Without a value the tag acts as a catch-all, matching whenever it is reached before any
     * match.
     */
    public void setValue(String name)
    {
        i_caseString = name;
    }


    ///////////////////////////////////////////////////////////////////////////
    // DominoConditionalTag interface

    public boolean includeBody() throws JspException
    {
        boolean result = false;

        SwitchTag switchTag = (SwitchTag) DominoTag.findAncestorWithClass(this, SwitchTag.class);
        if (switchTag == null) {
            logException("err.invalid_context", "util:case", "util:switch");
        }

        // Once the switch has recorded a match, every following case is skipped without any
        // comparison.
        if (!switchTag.getMatchFound()) {
            if (i_caseString == null) {
                // A null case string sets the flag here; a value match is left to
                // matchSwitchString, which is only called while no match exists yet.
                switchTag.setMatchFound();
                result = true;
            }
            else if (switchTag.matchSwitchString(i_caseString)) {
                result = true;
            }
        }

        return result;

    }

    protected void onTagInit()
    {
        super.onTagInit();
        i_caseString = null;
    }

}
