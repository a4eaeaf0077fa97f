/* Stand-in for the Domino server API (lotus.domino): only the members the tag library calls. */
package lotus.domino;

import java.io.InputStream;
import java.util.Vector;

public interface ViewNavigator extends Base {
    ViewEntry getCurrent() throws NotesException;
    ViewEntry getFirst() throws NotesException;
    ViewEntry getLast() throws NotesException;
    ViewEntry getNext() throws NotesException;
    View getParentView();
    ViewEntry getPos(String arg0, char arg1) throws NotesException;
    ViewEntry getPrev() throws NotesException;
    boolean gotoEntry(Base arg0) throws NotesException;
    void setMaxLevel(int arg0) throws NotesException;
}
