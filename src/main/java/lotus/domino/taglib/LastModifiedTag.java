package lotus.domino.taglib;

/**
 * <code><b>&lt;domino:lastmodified&gt;</b></code>
 * displays the date/time of when the current
 * document was last modified.
 * <p>
 * @formatdoc:proxy
 */
public class LastModifiedTag
   extends
      DateTagBase
   {

   protected String getShortName()
      {
      return( "<domino:lastmodified>" );
      }

   /**
    * Supplies the document's last-modified date for DateTagBase to display.
    */
   protected lotus.domino.DateTime getDate(
      lotus.domino.Document doc )
      throws lotus.domino.NotesException
      {
      return( doc.getLastModified() );
      }

   protected void onTagInit()
      {
      super.onTagInit() ;
      }
}
