/* Stand-in for the Domino server API (lotus.domino): only the members the tag library calls. */
package lotus.domino;

import java.io.InputStream;
import java.util.Vector;

public interface RichTextItem extends Item {
    void appendText(String arg0) throws NotesException;
    EmbeddedObject embedObject(int arg0, String arg1, String arg2, String arg3) throws NotesException;
    String getFormattedText(boolean arg0, int arg1, int arg2) throws NotesException;
}
