/* Stand-in for the Domino server API (lotus.domino): only the members the tag library calls. */
package lotus.domino;

import java.io.InputStream;
import java.util.Vector;

public interface ACL extends Base {
    int LEVEL_AUTHOR = 3;
    int LEVEL_DEPOSITOR = 1;
    int LEVEL_DESIGNER = 5;
    int LEVEL_EDITOR = 4;
    int LEVEL_MANAGER = 6;
    int LEVEL_NOACCESS = 0;
    int LEVEL_READER = 2;
    ACLEntry getEntry(String arg0) throws NotesException;
}
