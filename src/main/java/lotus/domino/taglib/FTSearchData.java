package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

import lotus.domino.Database;
import lotus.domino.DocumentCollection;
import lotus.domino.NotesException;

/**
 *
 *  Tracks data from a <domino:ftsearch> tag.
 *
 * @see FTSearchTag
 *
 */

public class FTSearchData extends Data {


    /**
     * Borrowed from the enclosing database tag or created in init. i_termDB records which, and
     * only a created one is terminated here.
     */
    Database i_db = null;
    DbData i_dbData = null;     // Either used or created


    /* Parameters - set by tag properties or attributes */

    String i_dbName = null;
    String i_dbServer = null;
    String i_user = null;
    String i_password = null;
    String i_host = null;

    String i_query = null;
    /**
     * -1 means no maximum. The short FTSearch overload then omits the limit, and the full
     * signature gets 0 instead.
     */
    int i_max = (-1);
    /**
     * With i_options left at 0, this default lets performSearch use the short FTSearch overloads.
     */
    int i_sort = 8;             // sort by scores
    int i_options = 0;


    /* Results - set after tag runs */

    // Collection resulting from search operation
    private DocumentCollection i_docCollection = null;

    private DocLoop i_docLoop = null;

    /**
     * Set before the created DbData is initialized, so term also closes one whose init failed
     * partway. A borrowed DbData is left to its owner.
     */
    private boolean i_termDB = false;


    /**
     *  Constructor - not public.
     */

    FTSearchData() {
    }


    /**
     *  Set query.
     */

    void setQuery( String s ) {
        i_query = s;
    }


    /**
     *  Set database name.
     */

    void setDbName( String s ) {
        i_dbName = s;
    }


    /**
     *  Set db server.
     */

    void setDbServer( String s ) {
        i_dbServer = s;
    }


    /**
     *  Set user if accessing db on remote server.
     */

    void setUser( String s ) {
        i_user = s;
    }


    /**
     *  Set password if accessing db on remote server.
     */

    void setPassword( String s ) {
        i_password = s;
    }


    /**
     *  Set host for accessing db on remote server.
     */

    void setHost( String s ) {
        i_host = s;
    }


    /**
     *  Set maximum result count, or -1 for no maximum.
     */

    void setMax( int i ) {
        i_max = i;
    }


    /**
     *  Set sort order.
     *  @param i Sort order, one of 8 (scores), 32 (date descending)
     *         or 64 (date ascending).
     */

    void setSort( int i ) {
        i_sort = i;
    }


    /**
     *  Set search options.
     *  @param i Options, a bit set built from 0x2000 (database),
     *         0x1000 (filesystem), 0x4000 (fuzzy) and 0x200 (stems).
     */

    void setOptions( int i ) {
        i_options = i;
    }


    /**
     *  Return max results parameter.
     */

    int getMax() {
        return i_max;
    }


    /**
     *  Generate a string describing the ftsearch parameters.
     */

    DomStringBuffer getDebugDesc() {

        DomStringBuffer debugDesc = new DomStringBuffer();

        if ( i_query != null ) {
            debugDesc.append( "\n\tquery=" );
            debugDesc.append( i_query );
        }

        if ( i_dbName != null ) {
            debugDesc.append( "\n\tdbName=" );
            debugDesc.append( i_dbName );
        }

        if ( i_dbServer != null ) {
            debugDesc.append( "\n\tdbServer=" );
            debugDesc.append( i_dbServer );
        }

        if ( i_user != null ) {
            debugDesc.append( "\n\tuser=" );
            debugDesc.append( i_user );
        }

        if ( i_password != null ) {
            // Don't log this.
            debugDesc.append( "\n\tpassword=********" );
        }

        if ( i_host != null ) {
            debugDesc.append( "\n\thost=" );
            debugDesc.append( i_host );
        }

        // Only positive values are shown, so both 0 and the -1 default are omitted.
        if ( i_max > 0 ) {
            debugDesc.append( "\n\tmax=" );
            debugDesc.append( i_max );
        }

        // A sort value other than 8, 32 or 64 leaves "sort=" with nothing after it.
        debugDesc.append( "\n\tsort=" );
        switch ( i_sort ) {
            case 8:
                debugDesc.append( "scores" );
                break;

            case 32:
                debugDesc.append( "datedescending" );
                break;

            case 64:
                debugDesc.append( "dateascending" );
                break;
        }

        // Only the four known bits are named. Each one except stems is followed by ", ", so
        // 0x2000|0x4000 prints "database, fuzzy, ".
        if ( i_options != 0 ) {
            debugDesc.append( "\n\toptions=" );

            if ( (i_options & 0x2000) != 0 ) {
                debugDesc.append( "database, " );
            }

            if ( (i_options & 0x1000) != 0 ) {
                debugDesc.append( "filesystem, " );
            }

            if ( (i_options & 0x4000) != 0 ) {
                debugDesc.append( "fuzzy, " );
            }

            if ( (i_options & 0x200) != 0 ) {
                debugDesc.append( "stems" );
            }
        }


        return debugDesc;
    }



    /*****************************************************************
     *
     *      Results accessors.
     *
     *****************************************************************/

    /**
     *  Get document collection.
     */

    DocumentCollection getDocumentCollection() {
        return i_docCollection;
    }


    /**
     * Needs i_dbData from init. With no database nothing is cleared or searched. A NotesException
     * is only dumped, which leaves a null collection and loop for the caller to report.
     */
    private void performSearch() {

        Database db = i_dbData.getDatabase();

        if ( db != null ) {

            // Cleared first so that a failed search leaves null rather than the results of an
            // earlier run.
            i_docCollection = null;
            i_docLoop = null;

            try {

                // Example: max 25, sort 32, options 0 goes to the full signature as (query, 25,
                // 32, 0). Max -1 with sort 8 and options 0 calls FTSearch(query).
                if ( i_sort == 8 && i_options == 0 ) {

                    // Revert to Domino defaults

                    if ( i_max != (-1) ) {
                        i_docCollection = db.FTSearch( i_query, i_max );
                    } else {
                        i_docCollection = db.FTSearch( i_query );
                    }

                } else {

                    // Something other than Domino default passed in,
                    // must use full signature; pass 0 as the max
                    // when no max is specified.

                    i_docCollection = db.FTSearch(
                                                i_query,
                                                (i_max != (-1) ? i_max : 0),
                                                i_sort,
                                                i_options );

                }

                // The loop receives the raw maximum, -1 included.
                i_docLoop = LoopFactory.createDocLoop( i_docCollection,
                                                       i_max );

            } catch ( NotesException e ) {
                Dbg.dump( e );
            }
        }


    }




    /*****************************************************************
     *
     *      Implementation of tag lifecycle methods.
     *
     *****************************************************************/


    /**
     *  Initialize the ftsearch data, perform search.
     */

    void init() throws JspException {

        // Marked first so that onTagTerm's term still runs if opening the database or the search
        // throws.
        setInitialized( true );
        DatabaseSource dbTag = i_thisTag.getDatabaseSource();

        // Any of name, server, host or user means a separate database is opened. A password alone
        // still uses the enclosing one.
        if ( dbTag != null &&
                i_dbName == null &&
                i_dbServer == null &&
                i_host == null &&
                i_user == null ) {

            // If we don't have explicit db properties,
            // use db from enclosing database tag.

            i_dbData = dbTag.getDbData();
            // Keeps the debug description showing the borrowed database's name.
            i_dbName = i_dbData.getName();

        } else {

            // Create and open (and later close) new db data
            // for any properties we have.

            i_dbData = new DbData();
            i_dbData.setTag( i_thisTag );
            i_dbData.setName( i_dbName );
            i_dbData.setServer( i_dbServer );
            i_dbData.setUser( i_user );
            i_dbData.setPassword( i_password );
            i_dbData.setHost( i_host );

            i_termDB = true;

            i_dbData.init();
        }

        performSearch();

    }   // init ()



    /**
     *  Clean up data on termination.
     */

    void term() throws NotesException {

        // The loop's collection came from that database, so the loop is released before the
        // database is closed.
        if ( i_docLoop != null ) {
            i_docLoop.term();
            i_docLoop = null;
        }

        if ( i_termDB ) {
            i_dbData.term();
        }

        // Cleared last. onTagTerm skips term once this is false, so a term that throws earlier can
        // be retried there.
        setInitialized( false );

    }   // term ()



    /**
     *  Get doc loop created by current active search.
     */

    public DocLoop getDocLoop() {
        return i_docLoop;
    }



    /*****************************************************************
     *
     *      Database accessors.
     *
     *****************************************************************/

    /**
     *  Get the db data used for the search.
     */

    public DbData getDbData() {
        return i_dbData;
    }



    /**
     *  Get the access description from the db data.
     */

    public String getAccess() throws JspException {
        return i_dbData.getAccess();
    }



}
