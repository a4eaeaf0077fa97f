/* Stand-in for the Domino server API (lotus.domino): only the members the tag library calls. */
package lotus.domino;

import java.io.InputStream;
import java.util.Vector;

public interface Item extends Base {
    int AUTHORS = 1076;
    int DATETIMES = 1024;
    int MIME_PART = 25;
    int NAMES = 1074;
    int NUMBERS = 768;
    int READERS = 1075;
    int RICHTEXT = 1;
    int TEXT = 1280;
    String getName() throws NotesException;
    String getText() throws NotesException;
    int getType() throws NotesException;
    String getValueString() throws NotesException;
    Vector getValues() throws NotesException;
    void setAuthors(boolean arg0) throws NotesException;
    void setDateTimeValue(DateTime arg0) throws NotesException;
    void setNames(boolean arg0) throws NotesException;
    void setReaders(boolean arg0) throws NotesException;
    void setValueDouble(double arg0) throws NotesException;
    void setValueString(String arg0) throws NotesException;
    void setValues(Vector arg0) throws NotesException;
}
