/* Stand-in for the Domino server API (lotus.domino): only the members the tag library calls. */
package lotus.domino;

import java.io.InputStream;
import java.util.Vector;

public interface DateTime extends Base {
    String getTimeOnly() throws NotesException;
    double timeDifferenceDouble(DateTime arg0) throws NotesException;
    java.util.Date toJavaDate() throws NotesException;
}
