/* Stand-in for the Domino server API (lotus.domino): only the members the tag library calls. */
package lotus.domino;

import java.io.InputStream;
import java.util.Vector;

public interface Agent extends Base {
    int runOnServer() throws NotesException;
    int runOnServer(String arg0) throws NotesException;
}
