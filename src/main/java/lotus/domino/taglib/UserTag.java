/*
 * Outputs the current user's common name, or, when an id is given, stores the user's Name object
 * as a page attribute under that id and writes nothing.
 */
package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

import lotus.domino.Name;
import lotus.domino.NotesException;

public class UserTag
extends DominoBodyTag
implements BodyTag
{
  String i_id = null;
  
  protected String getShortName()
  {
    return "<domino:user>";
  }
  
  protected String getDebugDesc()
  {
    DomStringBuffer dsb = new DomStringBuffer();
    dsb.append(getShortName());
    if (this.i_id != null)
    {
      dsb.append("\n\tid=");
      dsb.append(this.i_id);
    }
    return dsb.toString();
  }
  
  public void setId(String id)
    throws DominoTagException
  {
    this.i_id = idValue(id, "id");
  }
  
  /**
   * When Util.getUser returns null nothing is written or stored. IO and Notes failures are logged,
   * and the page continues either way.
   */
  public int dominoEndTag()
    throws JspException
  {
    try
    {
      lotus.domino.Session session = getSession();
      Name name = Util.getUser(session);
      if (name != null)
      {
        if (this.i_id != null)
        {
          println("Name is not null");
          super.pageContext.setAttribute(this.i_id, name);
        }
        else
        {
          super.pageContext.getOut().print(name.getCommon());
        }
      }
    }
    catch (IOException ioe)
    {
      logException(ioe);
    }
    catch (NotesException e)
    {
      logException(e);
    }
    return EVAL_PAGE;
  }
  
  /**
   * Clears id so a reused instance goes back to printing the name instead of storing it under a
   * previous id.
   */
  protected void onTagInit()
  {
    super.onTagInit();
    this.i_id = null;
  }
}
