/* Stand-in for the Domino server API (lotus.domino): only the members the tag library calls. */
package lotus.domino;

import java.io.InputStream;
import java.util.Vector;

public interface MIMEEntity extends Base {
    int ENC_BASE64 = 1726;
    int ENC_NONE = 1725;
    void encodeContent(int arg0) throws NotesException;
    void setContentFromText(Stream arg0, String arg1, int arg2) throws NotesException;
    String getContentAsText() throws NotesException;
}
