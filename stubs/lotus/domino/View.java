/* Stand-in for the Domino server API (lotus.domino): only the members the tag library calls. */
package lotus.domino;

import java.io.InputStream;
import java.util.Vector;

public interface View extends Base {
    int FTSearch(String arg0) throws NotesException;
    int FTSearch(String arg0, int arg1) throws NotesException;
    ViewNavigator createViewNav() throws NotesException;
    ViewNavigator createViewNavFrom(Base arg0) throws NotesException;
    ViewNavigator createViewNavFromCategory(String arg0) throws NotesException;
    ViewNavigator createViewNavMaxLevel(int arg0) throws NotesException;
    /**
     * Returns a ViewEntryCollection here, while Domino's getAllDocumentsByKey returns a
     * DocumentCollection.
     */
    ViewEntryCollection getAllDocumentsByKey(String arg0) throws NotesException;
    ViewEntryCollection getAllEntries() throws NotesException;
    ViewEntryCollection getAllEntriesByKey(Object arg0) throws NotesException;
    ViewEntryCollection getAllEntriesByKey(Object arg0, boolean arg1) throws NotesException;
    ViewColumn getColumn(int arg0) throws NotesException;
    Vector getColumnNames() throws NotesException;
    Vector getColumns() throws NotesException;
    int getEntryCount() throws NotesException;
    String getName() throws NotesException;
    Database getParent() throws NotesException;
    boolean isCategorized() throws NotesException;
    boolean isConflict() throws NotesException;
    boolean isHierarchical() throws NotesException;
}
