/* Stand-in for the Domino server API (lotus.domino): only the members the tag library calls. */
package lotus.domino;

import java.io.InputStream;
import java.util.Vector;

public interface ViewEntry extends Base {
    Vector getColumnValues() throws NotesException;
    Document getDocument() throws NotesException;
    int getIndentLevel() throws NotesException;
    String getNoteID() throws NotesException;
    String getPosition(char arg0) throws NotesException;
    String getUniversalID() throws NotesException;
    boolean isCategory() throws NotesException;
    boolean isConflict() throws NotesException;
    boolean isDocument() throws NotesException;
    boolean isTotal() throws NotesException;
    boolean isValid() throws NotesException;
}
