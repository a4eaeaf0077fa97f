/* Stand-in for the Domino server API (lotus.domino): only the members the tag library calls. */
package lotus.domino;

import java.io.InputStream;
import java.util.Vector;

public interface Session extends Base {
    /**
     * Returns Object here, while Domino's createDateRange returns a DateRange.
     */
    Object createDateRange(DateTime arg0, DateTime arg1) throws NotesException;
    DateTime createDateTime(String arg0) throws NotesException;
    Stream createStream() throws NotesException;
    Vector evaluate(String arg0) throws NotesException;
    Vector evaluate(String arg0, Document arg1) throws NotesException;
    Database getDatabase(String arg0, String arg1, boolean arg2) throws NotesException;
    String getServerName() throws NotesException;
    String getUserName();
    boolean isOnServer() throws NotesException;
    boolean isValid();
    void setConvertMime(boolean arg0) throws NotesException;
    Name createName(String name) throws NotesException;
    DateTime createDateTime(java.util.Date date) throws NotesException;
}
