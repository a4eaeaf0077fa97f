package lotus.domino.taglib;

import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;

import lotus.domino.DocumentCollection;
import lotus.domino.NotesException;

/**
 *
 *  DominoTag for ftsearch - provides a Domino full text search result
 *      to an enclosing doc loop tag.
 *
 *  Access methods to the doc loop and database are provided through
 *  the data object.
 *
 */

public class FTSearchTag extends DominoTag implements DocLoopSource {

    String i_id;
    FTSearchData i_data;


    /* Symbol tables for 'sort' and 'options' attributes */

    private static IdLookupTable s_sortTable = new IdLookupTable();
    /**
     * Values match the bits FTSearchData tests: 8192 is 0x2000, 4096 is 0x1000, 16384 is 0x4000
     * and 512 is 0x200.
     */
    private static IdLookupTable s_optionsTable = new IdLookupTable();

    static {
        // The attribute value is "score", while the debug output prints "scores" for the same code
        // 8.
        s_sortTable.add( "score", 8 );
        s_sortTable.add( "datedescending", 32 );
        s_sortTable.add( "dateascending", 64 );
    
        s_optionsTable.add( "database", 8192 );
        s_optionsTable.add( "filesystem", 4096 );
        s_optionsTable.add( "fuzzy", 16384 );
        s_optionsTable.add( "stems", 512 );
    }


    /**
     *  Implement DominoTag
     */

    protected String getShortName() {
        return "<domino:ftsearch>";
    }


    /**
     *  Implement LoggableComponent
     */

    protected String getDebugDesc() {

        DomStringBuffer debugName = new DomStringBuffer();

        debugName.append( getShortName() );

        if ( i_id != null ) {
            debugName.append( "\n\tid=" );
            debugName.append( i_id );
        }

        // Needs i_data, which is null after a successful end tag until onTagInit runs again.
        debugName.append( i_data.getDebugDesc().toString() );

        return debugName.toString();

    }   // getDebugDesc()





    // Accessor methods for tag properties

    /**
     *  Set the page attribute name for the result collection.
     */

    public void setId( String s ) throws DominoTagException {
        i_id = idValue( s, "id" );
    }


    /**
     *  Set database name or null.
     */

    public void setDbname( String s ) {
        i_data.setDbName( s );
    }


    /**
     *  Set db server.
     */

    public void setDbserver( String s ) {
        i_data.setDbServer( s );
    }


    /**
     *  Set user if accessing db on remote server.
     */

    public void setUser( String s ) {
        i_data.setUser( s );
    }


    /**
     *  Set password if accessing db on remote server.
     */

    public void setPassword( String s ) {
        i_data.setPassword( s );
    }


    /**
     *  Set host for accessing db on remote server.
     */

    public void setHost( String s ) {
        i_data.setHost( s );
    }


    /**
     *  Set search query.
     */

    public void setQuery( String s ) {
        i_data.setQuery( s );
    }


    /**
     *  Set maximum result count.
     */

    public void setMax( String s ) throws DominoTagException {
        if ( s != null ) {
            // A null attribute leaves the -1 default, meaning no maximum.
            setMax( intValue( s, "max" ) );
        }
    }


    /**
     *  Set maximum result count.  Must be 0 or positive.
     */

    public void setMax( int i ) throws DominoTagException {
        i_data.setMax( i );
        // The value is already stored in the data object when validateLimit checks it against the
        // lower bound 0.
        validateLimit( "max", i, 0 );
    }


    /**
     *  Set sort order.
     *  @param s Sort order, one of score, dateascending, or datedescending.
     */

    public void setSort( String s ) throws DominoTagException {
        if ( s == null ) {
            return;
        }
        i_data.setSort( s_sortTable.lookup( s, "sort", this ) );
    }


    /**
     *  Set search options.
     *  @param s Options, a comma-separated list selected from
     *           database, filesystem, fuzzy and stems
     */

    public void setOptions( String s ) throws DominoTagException {

        if ( s == null ) {
            return;
        }

        int options = 0;
        // Splits on commas only. Empty tokens are skipped, surrounding spaces stay part of a name,
        // and repeats are harmless since flags are ORed. "database,fuzzy" gives 8192|16384 =
        // 24576, and an empty string gives 0.
        StringTokenizer st = new StringTokenizer( s, "," );
        while ( st.hasMoreTokens() ) {
            String token = st.nextToken();
            options |= s_optionsTable.lookup(
                            token,
                            "options",
                            this );
        }

        i_data.setOptions( options );
    }



    /**
     *  Implement DocLoopSource.
     *  Delegate through to data object.
     */

    public DocLoop getDocLoop() {
        return i_data.getDocLoop();
    }



    /**
     *  Delegate through to data object.
     */

    public DbData getDbData() {
        return i_data.getDbData();
    }



    /**
     *  The meat of this class - perform the search.
     */

    public int dominoStartTag() throws JspException {

        i_data.init();

        // Null when the database could not be opened or the search failed.
        DocumentCollection dc = i_data.getDocumentCollection();

        if ( dc == null ) {
            logException( "err.cant_read_data", i_data.getAccess() );
        }

        if ( i_id != null ) {
            // Whatever came back, null included, is stored under the id.
            pageContext.setAttribute( i_id, dc );
        }

        return EVAL_BODY_INCLUDE;
    }


    /**
     *  Tag closer - terminate the data and drop our reference to it.
     */

    public int dominoEndTag() throws JspException {

        // Close search result collection.

        try {

            i_data.term();
            // Dropped only after term succeeds. If term throws, the data stays initialized and
            // onTagTerm retries term.
            i_data = null;

        } catch ( NotesException e ) {
            logException( e );
        }

        return EVAL_PAGE;
    }


    /**
     *  DominoTag initializer - just reset properties to initial defaults.
     */

    protected void onTagInit() {

        super.onTagInit();

        i_id = null;
        // A fresh data object per use, so attributes from an earlier use don't carry over. The
        // attribute setters write into it.
        setData( new FTSearchData() );
        i_data = (FTSearchData)getData();
    }


    /**
     *  DominoTag terminator.
     */

    protected void onTagTerm() {

        // Skipped when dominoEndTag has already terminated and dropped the data.
        if ( i_data != null && i_data.isInitialized() ) {
            try {
                i_data.term();
            } catch ( NotesException e ) {
                Dbg.dump( e );
            }
        }

        i_data = null;
        super.onTagTerm();

    }   // onTagTerm ()


}
