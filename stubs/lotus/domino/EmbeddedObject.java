/* Stand-in for the Domino server API (lotus.domino): only the members the tag library calls. */
package lotus.domino;

import java.io.InputStream;
import java.util.Vector;

public interface EmbeddedObject extends Base {
    int EMBED_ATTACHMENT = 1454;
    int getFileSize() throws NotesException;
    InputStream getInputStream() throws NotesException;
    int getType() throws NotesException;
    void remove() throws NotesException;
}
