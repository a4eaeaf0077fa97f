package lotus.domino.taglib;

import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.NotesException;

/**
 * CreatedTag
 *
 */
public class CreatedTag extends DateTagBase 
{
  /** 
   * Define a short name for this tag.
   * 
   * @return the short name of this tag
   */
  protected String getShortName() { return "<domino:created>";}

  /** 
   * Get a date time object from the context document
   * 
   * @exception NotesException reported exception evaluating date 
   * 
   * @return the date object
   * 
   */
  protected DateTime getDate(Document document) throws NotesException
  {
    // Returns the document's creation time. DateTagBase either prints it formatted or stores it
    // under the id attribute.
    return document.getCreated();
  }

  /** 
   * Initialization for a new page request. Called from doStartTag.
   */
  protected void onTagInit()
  {
    super.onTagInit();
  }
}
