/* Stand-in for the Domino server API (lotus.domino): only the members the tag library calls. */
package lotus.domino;

import java.io.InputStream;
import java.util.Vector;

public interface Stream extends Base {
    void close() throws NotesException;
    int writeText(String arg0) throws NotesException;
}
