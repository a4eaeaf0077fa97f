/* Stand-in for the Domino server API (lotus.domino): only the members the tag library calls. */
package lotus.domino;

import java.io.InputStream;
import java.util.Vector;

public interface Database extends Base {
    DocumentCollection FTSearch(String arg0) throws NotesException;
    DocumentCollection FTSearch(String arg0, int arg1) throws NotesException;
    DocumentCollection FTSearch(String arg0, int arg1, int arg2, int arg3) throws NotesException;
    Document createDocument() throws NotesException;
    ACL getACL() throws NotesException;
    Agent getAgent(String arg0) throws NotesException;
    DocumentCollection getAllDocuments() throws NotesException;
    int getCurrentAccessLevel() throws NotesException;
    Document getDocumentByUNID(String arg0) throws NotesException;
    /**
     * Here getForm returns Object, while Domino's Database.getForm returns a Form.
     */
    Object getForm(String arg0) throws NotesException;
    Document getProfileDocument(String arg0, String arg1) throws NotesException;
    View getView(String arg0) throws NotesException;
    boolean isOpen() throws NotesException;
    boolean open() throws NotesException;
}
