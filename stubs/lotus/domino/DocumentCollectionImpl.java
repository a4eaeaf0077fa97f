/* Stand-in for the Domino server API (lotus.domino): an ordered set of documents with a current
 * position; each document is opened as a fresh working copy. */
package lotus.domino;

import java.util.List;

final class DocumentCollectionImpl implements DocumentCollection {
    private final DatabaseImpl db;
    private final List<String> unids;
    private int cur = -1;

    DocumentCollectionImpl(DatabaseImpl db, List<String> unids) {
        this.db = db;
        this.unids = unids;
    }

    private Document at(int i) {
        if (i < 0 || i >= unids.size())
            return null;
        cur = i;
        Server.DocData d = db.store.get(unids.get(i));
        return d == null ? null : new DocumentImpl(db, d);
    }

    private int indexOf(Document doc) throws NotesException {
        return doc == null ? -1 : unids.indexOf(doc.getUniversalID());
    }

    public int getCount() {
        return unids.size();
    }

    public Document getDocument(Document doc) throws NotesException {
        int i = indexOf(doc);
        if (i < 0)
            return null;
        cur = i;
        return doc;
    }

    public Document getFirstDocument() {
        return at(0);
    }

    public Document getLastDocument() {
        return at(unids.size() - 1);
    }

    public Document getNextDocument() {
        return at(cur + 1);
    }

    public Document getPrevDocument() {
        return at(cur - 1);
    }

    public Document getNextDocument(Document doc) throws NotesException {
        int i = indexOf(doc);
        return i < 0 ? null : at(i + 1);
    }

    public Document getPrevDocument(Document doc) throws NotesException {
        int i = indexOf(doc);
        return i < 0 ? null : at(i - 1);
    }

    public Database getParent() {
        return db;
    }

    /**
     * Does nothing in this stub, unlike Domino, where recycle frees the collection's back-end
     * object.
     */
    public void recycle() {
    }
}
