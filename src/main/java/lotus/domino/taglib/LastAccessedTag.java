package lotus.domino.taglib;

/**
 * <code><b>&lt;domino:lastaccessed&gt;</b></code>
 * displays the date/time of when the current
 * document was last accessed.
 * <p>
 * @formatdoc:proxy
 */
public class LastAccessedTag
   extends
      DateTagBase
   {

   protected String getShortName()
      {
      return( "<domino:lastaccessed>" );
      }

   /**
    * Supplies the document's last-accessed date for DateTagBase to display.
    */
   protected lotus.domino.DateTime getDate(
      lotus.domino.Document doc )
      throws lotus.domino.NotesException
      {
      return( doc.getLastAccessed() );
      }

   protected void onTagInit()
      {
      super.onTagInit() ;
      }
   }
