/* Stand-in for the Domino server API (lotus.domino): only the members the tag library calls. */
package lotus.domino;

import java.io.InputStream;
import java.util.Vector;

/**
 * Declares the view-entry collection calls the tag library makes: counting, full-text search, and
 * stepping between entries.
 */
public interface ViewEntryCollection extends Base {
    void FTSearch(String arg0) throws NotesException;
    void FTSearch(String arg0, int arg1) throws NotesException;
    int getCount() throws NotesException;
    ViewEntry getEntry(Object arg0) throws NotesException;
    ViewEntry getFirstEntry() throws NotesException;
    ViewEntry getLastEntry() throws NotesException;
    ViewEntry getNextEntry() throws NotesException;
    ViewEntry getNextEntry(ViewEntry arg0) throws NotesException;
    View getParent() throws NotesException;
    ViewEntry getPrevEntry() throws NotesException;
    ViewEntry getPrevEntry(ViewEntry arg0) throws NotesException;
}
