/* Stand-in for the Domino server API (lotus.domino): only the members the tag library calls. */
package lotus.domino;

import java.io.InputStream;
import java.util.Vector;

public interface Document extends Base {
    Item appendItemValue(String arg0) throws NotesException;
    Item appendItemValue(String arg0, Object arg1) throws NotesException;
    boolean computeWithForm(boolean arg0, boolean arg1) throws NotesException;
    MIMEEntity createMIMEEntity(String arg0) throws NotesException;
    RichTextItem createRichTextItem(String arg0) throws NotesException;
    EmbeddedObject getAttachment(String arg0) throws NotesException;
    Vector getAuthors() throws NotesException;
    DateTime getCreated() throws NotesException;
    Item getFirstItem(String arg0) throws NotesException;
    Vector getItemValue(String arg0) throws NotesException;
    String getItemValueString(String arg0) throws NotesException;
    Vector getItems() throws NotesException;
    DateTime getLastAccessed() throws NotesException;
    DateTime getLastModified() throws NotesException;
    String getNoteID() throws NotesException;
    String getParentDocumentUNID() throws NotesException;
    DocumentCollection getResponses() throws NotesException;
    String getUniversalID() throws NotesException;
    boolean hasItem(String arg0) throws NotesException;
    void makeResponse(Document arg0) throws NotesException;
    boolean remove(boolean arg0) throws NotesException;
    void removeItem(String arg0) throws NotesException;
    Item replaceItemValue(String arg0, Object arg1) throws NotesException;
    boolean save() throws NotesException;
    boolean save(boolean arg0) throws NotesException;
    void send(Vector arg0) throws NotesException;
    void setEncryptOnSend(boolean arg0) throws NotesException;
    void setSaveMessageOnSend(boolean arg0) throws NotesException;
    void setSignOnSend(boolean arg0) throws NotesException;
    MIMEEntity getMIMEEntity(String name) throws NotesException;
    Database getParentDatabase() throws NotesException;
}
