package lotus.domino.taglib;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.jsp.JspException;

import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.domino.View;
import lotus.domino.ViewEntry;
import lotus.domino.ViewEntryCollection;

/**
 *
 *  Data object for a Domino form tag.
 *
 *  Tracks the current pass through the form, the onSubmit methods
 *  and the data validation state of the form's inputs.
 *       
 */

public class FormData extends DocumentData
                      implements DatabaseSource, UpdateableDocumentContext {






    /*****************************************************************
     *
     *      Instance data.
     *
     *****************************************************************/

    // The view, if a view name was given.
    View i_view = null;


    // An optional, unique name for the form

    String i_name = null;

    // viewname for this data; used to open the view and to make
    // document paths.
    String i_viewname = null;


    // Names of the onSubmit methods registered for this form.
    ArrayList i_onSubmitList = null;



    // Names of the inputs that have a data validation tag.
    HashSet i_hasDataValidators = new HashSet();
    // Names of the inputs that failed data validation.
    HashSet i_inputFailedValidationSet = new HashSet();



    // Current pass through the form (1 or 2).
    int i_pass = 1;




    // All entries of the view, if a view was opened.
    ViewEntryCollection i_vc = null;

    // All documents of the database, used when no view name is given.
    DocumentCollection i_dc = null;

    



    /*****************************************************************
     *
     *      Interface to FormTag.
     *
     *****************************************************************/

    /**
     *  Constructor - not public.
     */

    FormData() {
    }


    /***************************************************************
     *
     *     Build a view entry collection from all entries of the view.
     *
     **************************************************************/

    private ViewEntryCollection buildCollection( View view  ) throws JspException {

        ViewEntryCollection vcLocal = null;

        // A null view gives a null collection without calling Notes.
        if ( view == null )
            return( null );

        try {

            vcLocal = view.getAllEntries();
        } catch ( NotesException e ) {
            // If logException returns, null is returned.
            logException( e );
        } 

        return( vcLocal );
    }

    private DocumentCollection buildDocCollection() throws JspException {
        DocumentCollection dc = null;

        try {
            dc = i_db.getAllDocuments();
        } catch ( NotesException e ) {
            logException( e );
        }
        return dc;
    }



    /**
     *  Check for a view name. If a view name is present, use it to open the view
     *  using getView() and build a view entry collection from it. If no view name
     *  was passed in, build a collection from all the documents of the database.
     */

    private void openView( DbData dbData ) throws JspException {

        try {

            i_db = dbData.getDatabase();

            String r_view_name = resolve( Names.VIEWNAME, i_viewname );
            // A null resolved name selects the all-documents mode. i_view and i_vc then stay null,
            // and getPrevious and getNext fall back to i_dc.
            if  ( r_view_name == null ) {
                Dbg.println("No view specified, using document collection");
                i_dc = buildDocCollection();
                // Returning here skips the view-not-found check below, which would otherwise fire
                // on the null view.
                return;
            }

            i_view = i_db.getView( r_view_name );
        } catch ( NotesException e ) {
            logException( e );
        } catch ( NullPointerException e ) {
            logException( e );
        }

        // Also reached after a caught exception, and then reports the unresolved i_viewname.
        if ( i_view == null ) {
            logException( "err.view_not_found", i_viewname );
        } else {
            i_vc = buildCollection( i_view );
        }
    }


    /**
     *  Initialize the object.  Insure DbData, if opened,
     *  is ready, then open the view and map it.
     */

    void init() throws JspException {

        // openView reads the inherited i_dbData, so the superclass has to be ready first.
        super.init();

        openView( i_dbData );

        // If we got a document collection instead, look up
        // the current document in it.
        if ( i_dc != null ) {
            try {
                i_dc.getDocument ( i_document );
            } catch (NotesException ne ) {
                logException ( ne );
            }
        }
        // Each init starts at pass 1. Only resetForSecondPass moves it to 2.
        i_pass = 1;
        // A new list per init. addOnSubmitMethod and resetForSecondPass dereference it, so they
        // throw NullPointerException before init or after term.
        i_onSubmitList = new  ArrayList();
    }


    /**
     *  Clean up data on terminate.
     */

    void term() throws NotesException {
        // The view and document collection are nulled after recycling, so a second term call skips
        // them.
        if ( i_view != null ) {
            i_view.recycle();
            i_view = null;
        }
        if ( i_dc != null ) {
            i_dc.recycle();
            i_dc = null;
        }

        if (i_onSubmitList != null)
            i_onSubmitList = null;

        super.term();
    }



    /**
     *  Get the view collection.
     */

    public ViewEntryCollection getCollection() {
        return i_vc;
    }

    /**
     *  Get the document collection.
     */

    public DocumentCollection getDocCollection() {
        return i_dc;
    }

    /**
     *  Get the view.
     */

    public View getView() {
        return( i_view );
    }






    /*
     *  Return name.
     */

    public String getName() {
        return i_name;
    }



    /**
     *  Set form name.
     */

    public void setName( String s ) {
        i_name = s;
    }

    /**
     *  Set form viewname.
     */

    public void setViewName( String s ) {
        i_viewname = s;
    }



    /*****************************************************************
     *
     *  Additional utility methods.
     *
     *****************************************************************/


    /**
     *  Produce debug string of our properties.
     */

    DomStringBuffer getDebugDesc() {

        DomStringBuffer ret = new DomStringBuffer();

        if (  i_name != null ) {
            ret.append( "\n\tname=" );
            ret.append( i_name );
        }


        
        return ret;
    }




    

    /***************************************************************
     *
     *     Return a string containing the universal id of the previous
     *     document in the view collection.
     *
     **************************************************************/

    public String getPrevious(Document doc) throws DominoTagException  {

        // The view collection is preferred, and the document collection is used only when there is
        // none. Returns null when neither exists, doc has no predecessor in it, the UNID is empty,
        // or Notes throws.
        String retVal = null;
        Document previousDoc = null;

        try {
              // use the view entry collection if there is one
              ViewEntryCollection vc = getCollection( );


            if (vc != null ) {

              ViewEntry currentEntry = vc.getEntry( doc );

              if ( currentEntry != null ) {
                  ViewEntry previousEntry = vc.getPrevEntry(currentEntry);
                  if ( previousEntry != null ) {
                      previousDoc = previousEntry.getDocument();
                  }
              }
            } else {
                // try a straight document collection
                DocumentCollection dc = getDocCollection( );
                if ( dc != null ) {
                    previousDoc = dc.getPrevDocument( doc );
                }
            }

            if ( previousDoc != null  ) {
                retVal = previousDoc.getUniversalID();

              }

              // null out zero length string
              if ( retVal != null && retVal.length() == 0 ) {
                  retVal = null;
              }


        }  catch (NotesException e ) {
             // ignored; no previous document is returned
            }

        return( retVal );


    }

  /**
    *  Return the string containing the universal id of the document
    *  previous to the current document in the view collection.
    */

    public String getPrevious() throws DominoTagException {

        // Works on the inherited current document.
        return( getPrevious( i_document ) );

    }






    /***************************************************************
     *
     *     Return a string containing the universal id of the next
     *     document in the view collection.
     *
     **************************************************************/

    public String getNext(Document doc ) throws DominoTagException  {

        // Same rules as getPrevious, looking forward instead.
        String retVal = null;
        Document nextDoc = null;
        try {
            if ( getCollection() != null ) {
                ViewEntry currentEntry = i_vc.getEntry( doc );

                if ( currentEntry != null ) {
                    ViewEntry nextEntry = i_vc.getNextEntry(currentEntry);
                    if ( nextEntry != null ) {
                        nextDoc = nextEntry.getDocument();
                    }
                }
            } else {
                // try a straight document collection
                DocumentCollection dc = getDocCollection( );
                if ( dc != null ) {
                    nextDoc = dc.getNextDocument( doc );
                }

            }

            if ( nextDoc != null ) {
               retVal = nextDoc.getUniversalID();
             }

            // null out zero length string
            if ( retVal != null && retVal.length() == 0 ) {
                retVal = null;
            }
        } catch (NotesException e ) {
        }
        return( retVal );

    }


    /**
    *
    * Return document path for the document unid passed in
    *
    */


    public String getDocumentPath( String unid )  {

        String retVal = null;
        

        // Example: database name "apps/orders.nsf", viewname "ByDate" and unid "ABC" give
        // "/apps/orders.nsf/ByDate/ABC". Without a view name the result is
        // "/apps/orders.nsf/0/ABC". The unid is inserted as given.
        String dbPath = "/"+i_dbData.getName();
        
        if ( i_viewname != null )  {
            retVal = dbPath + "/" + i_viewname + "/" + unid;
          
        } else {

            retVal = dbPath + "/0/" + unid;
        }

    

        return( retVal );

    }


  /**
    *  Return the string containing the universal id of next document
    *  in the view collection.
    *
    */

    public String getNext() throws DominoTagException {
        return( getNext( i_document ) );

    }



  /* Register the name of an onSubmit method for this form.
   */
    public void addOnSubmitMethod( String mname ) {
        i_onSubmitList.add( mname );
    }

  /* Return an ArrayList containing the names of the registered
   * onSubmit methods.
   */

    public ArrayList getOnSubmitMethods() {
        return i_onSubmitList;
    }


 /* Check if the database document contains the specified item name
    *  with a value of the specified value
    * @param ItemName the item name to search for
    * @param Value    the value to compare
    */

   public boolean getItemMatch( String ItemName, String Value, Locale loc, TimeZone tz  ) throws JspException , NotesException
   {
        // Returns false when the item is missing, has no values, or no value matches.
        boolean retVal = false;
        Session s = getSession();
        DateTime dt = null; 

       if ( i_document == null ) {
            logException( "err.no_document" );
        }


       // Only the first item with this name is examined.
       Item item = i_document.getFirstItem( ItemName );

       if ( item != null ) {


            int dataType = item.getType();
            Dbg.trace("$$$ getItemMatch() itemname =" + ItemName + " datatype=" + dataType );
            Vector v = item.getValues();
            if ( v != null ) {
                switch ( dataType ) {
                    case Item.RICHTEXT :

                        Dbg.dbgAssert( true == false );
                        break;

                    case Item.DATETIMES :

                        // Each stored value is compared with the parsed date.
                        dt = Util.datetimeValue( s, Value, loc, tz );
                        if ( dt != null ) {
                            for ( int j = 0; j < v.size(); j++ ) {
                                Object o = v.elementAt(j);
                                Dbg.trace("$$$ val is " + o +
                                          "\tdt is " + dt  );

                                if ( dt.timeDifferenceDouble( (DateTime) o ) == 0 ) {
                                    Dbg.trace("$$$ MATCH" );
                                    retVal = true;
                                    break;
                                }
                            }
                        }
                        break;

                    case Item.NUMBERS :
                     // Stored values are cast to Double and compared by exact equality, with no
                     // tolerance.
                     Number dblValue = Util.numberValue( Value, loc );

                      if ( dblValue != null ) {
                        for ( int j = 0; j < v.size(); j++ ) {
                            Double val = (Double) v.elementAt(j);
                            Dbg.trace("$$$ val is " + val +
                                      "\tdblValue is " + dblValue  );

                            if ( val.doubleValue() == dblValue.doubleValue() ) {
                                Dbg.trace("$$$ MATCH" );
                                retVal = true;
                                break;
                            }
                        }
                    }

                    break;
                default:

                    // Other types compare each value's string form to Value ignoring case, so
                    // "Yes" matches "YES".
                    for ( int j = 0; j < v.size(); j++ ) {
                        Object modVal = v.elementAt(j);
                        String theVal = modVal.toString(); 
                        Dbg.trace("$$$ val is " + theVal +
                                    "\ttheValue is " + Value  );

                        if ( theVal.compareToIgnoreCase( Value ) == 0 ) { 
                            Dbg.trace("$$$ MATCH" );
                            retVal = true;
                            break;
                        }
                    }
                }

            }
       }

       return retVal;
   }


   /**
    * Needs the list created by init. onSubmit names registered during the first pass are dropped
    * before the second.
    */
   public void resetForSecondPass() {
       //Invalidate set of actions to execute for onSubmit
        i_onSubmitList.clear();
        i_pass = 2;
    }


   public int getPass() {
        return( i_pass );
    }


   public Document getProfileDocument ( String formName, String name ) throws NotesException {

        // Needs i_db, which openView sets during init.
        return ( i_db.getProfileDocument( formName, name ) );
   }


    /**
     *
     * Returns the values of the named item of the current document.
     * 
     */
 
    public Vector getItemValues ( String itemName ) throws JspException , NotesException {

        if ( i_document == null ) {
            logException( "err.no_document" );
        }

        // Reads the current document's values directly.
        return i_document.getItemValue( itemName ); 
    }

    /* Record that the named input has a data validation tag.
     **/
    public void addDataValidationTagFor ( String name ) {
        // Sets ignore duplicates, so recording a name twice has no further effect.
        this.i_hasDataValidators.add( name );
    }

    /*
     * Record that the named input has failed data validation.
     */

    public void setInputFailedDataValidation ( String name ) {
        this.i_inputFailedValidationSet.add( name );
    }


    /*
     * Return true if the named input has been marked as failing
     * data validation.
     */
    public boolean didInputFailValidation ( String name ) {
        return this.i_inputFailedValidationSet.contains( name );
    }
 
    /*
     * Return true if the named input has failed validation
     * but has no data validation tag.
     */
    public boolean pendingInputValidationFailure( String name ) {
        // A failure counts as pending only when the input has no data validation tag.
        return ( this.i_inputFailedValidationSet.contains( name ) &&
                 this.i_hasDataValidators.contains( name ) == false );
    }

    /*
     * Return true if some input that has failed data validation
     * has no data validation tag.
     */
    public boolean pendingInputValidationFailures() {
        // Example: failed {a, b} with validators {a} returns true because of b. With validators
        // {a, b} it returns false.
        Iterator i = this.i_inputFailedValidationSet.iterator();
        while  (i.hasNext() ) {
            String name = (String) i.next();
            if (this.i_hasDataValidators.contains( name ) == false ) {
                return true;
            }
        }
        return false;
    }
 

}
