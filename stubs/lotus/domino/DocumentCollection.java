/* Stand-in for the Domino server API (lotus.domino): only the members the tag library calls. */
package lotus.domino;

import java.io.InputStream;
import java.util.Vector;

public interface DocumentCollection extends Base {
    int getCount() throws NotesException;
    Document getDocument(Document arg0) throws NotesException;
    Document getFirstDocument() throws NotesException;
    Document getLastDocument() throws NotesException;
    Document getNextDocument() throws NotesException;
    Document getNextDocument(Document arg0) throws NotesException;
    Database getParent() throws NotesException;
    Document getPrevDocument() throws NotesException;
    Document getPrevDocument(Document arg0) throws NotesException;
}
