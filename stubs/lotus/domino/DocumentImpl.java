/* Stand-in for the Domino server API (lotus.domino): a working copy of an in-memory document. Its
 * changes reach the database only on save(). */
package lotus.domino;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

class DocumentImpl implements Document {
    final DatabaseImpl db;
    final Server.DocData data;          // the stored document (not yet in the database while new)
    final List<ItemImpl> items = new ArrayList<>();
    private boolean saveOnSend;

    DocumentImpl(DatabaseImpl db, Server.DocData data) {
        this.db = db;
        this.data = data;
        for (ItemImpl i : data.items)
            items.add(i.copy(this));
        data.accessed = new Date();
    }

    /** A new, unsaved document. */
    static DocumentImpl create(DatabaseImpl db) {
        Server.DocData d = new Server.DocData();
        d.unid = Server.newUnid();
        d.noteId = "0";
        d.created = d.modified = d.accessed = new Date();
        return new DocumentImpl(db, d);
    }

    private boolean isNew() {
        return data.profileKey == null && db.store.get(data.unid) == null;
    }

    public Item appendItemValue(String name) {
        ItemImpl i = new ItemImpl(this, name, Item.TEXT, new Vector());
        items.add(i);
        return i;
    }

    public Item appendItemValue(String name, Object value) throws NotesException {
        Vector v = ItemImpl.toValues(value);
        ItemImpl i = new ItemImpl(this, name, ItemImpl.typeOf(v), v);
        items.add(i);
        return i;
    }

    public Item replaceItemValue(String name, Object value) throws NotesException {
        removeItem(name);
        return appendItemValue(name, value);
    }

    /**
     * Always returns true and ignores both arguments, unlike Domino, which runs the form's
     * default, translation and validation formulas on the document and reports whether validation
     * passed.
     */
    public boolean computeWithForm(boolean doDataTypes, boolean raiseError) {
        return true;
    }

    public MIMEEntity createMIMEEntity(String name) {
        removeItem(name);
        ItemImpl item = (ItemImpl) appendItemValue(name);
        item.mimeType = "text/plain";
        return new MimeImpl(item);
    }

    /** The MIME entity of an item written through createMIMEEntity; null for other items. */
    public MIMEEntity getMIMEEntity(String name) {
        ItemImpl item = (ItemImpl) getFirstItem(name);
        return item == null || item.mimeType == null ? null : new MimeImpl(item);
    }

    public RichTextItem createRichTextItem(String name) {
        RichTextItemImpl rt = new RichTextItemImpl(this, name);
        items.add(rt);
        return rt;
    }

    /** All attachments of the document's rich text items, in item order. */
    List<RichTextItemImpl.Attachment> attachments() {
        List<RichTextItemImpl.Attachment> r = new ArrayList<>();
        for (ItemImpl i : items)
            if (i instanceof RichTextItemImpl)
                r.addAll(((RichTextItemImpl) i).attachments);
        return r;
    }

    public EmbeddedObject getAttachment(String name) {
        for (RichTextItemImpl.Attachment a : attachments())
            if (a.fileName.equals(name))
                return a;
        return null;
    }

    public Database getParentDatabase() {
        return db;
    }

    public Vector getAuthors() {
        return getItemValue("$UpdatedBy");
    }

    public DateTime getCreated() {
        return new DateTimeImpl(data.created, false);
    }

    public DateTime getLastAccessed() {
        return new DateTimeImpl(data.accessed, false);
    }

    public DateTime getLastModified() {
        return new DateTimeImpl(data.modified, false);
    }

    public Item getFirstItem(String name) {
        for (ItemImpl i : items)
            if (i.name.equalsIgnoreCase(name))
                return i;
        return null;
    }

    public Vector getItemValue(String name) {
        ItemImpl i = (ItemImpl) getFirstItem(name);
        return i == null ? new Vector() : i.valuesVector();
    }

    public String getItemValueString(String name) {
        ItemImpl i = (ItemImpl) getFirstItem(name);
        return i == null ? "" : i.firstText();
    }

    public Vector getItems() {
        return new Vector(items);
    }

    public String getNoteID() {
        return data.noteId;
    }

    public String getUniversalID() {
        return data.unid;
    }

    public String getParentDocumentUNID() {
        return getItemValueString("$Ref");
    }

    public DocumentCollection getResponses() {
        List<String> unids = new ArrayList<>();
        for (Server.DocData d : db.store.responses(data.unid))
            unids.add(d.unid);
        return new DocumentCollectionImpl(db, unids);
    }

    public boolean hasItem(String name) {
        return getFirstItem(name) != null;
    }

    public void makeResponse(Document parent) throws NotesException {
        replaceItemValue("$Ref", parent.getUniversalID());
    }

    public boolean remove(boolean force) throws NotesException {
        if (isNew())
            return false;
        if (!db.store.can(db.session.user, 'd'))
            throw new NotesException(4000, "You are not authorized to delete this document");
        db.store.remove(data.unid);
        return true;
    }

    public void removeItem(String name) {
        items.removeIf(i -> i.name.equalsIgnoreCase(name));
    }

    public boolean save() throws NotesException {
        return save(false);
    }

    /**
     * The force argument is ignored here; in Domino it decides whether the save goes ahead when
     * another user has saved the same document in the meantime.
     */
    public boolean save(boolean force) throws NotesException {
        String user = db.session.user;
        int level = db.store.accessLevel(user);
        boolean allowed = data.profileKey != null
            || (isNew() ? level >= ACL.LEVEL_DEPOSITOR && db.store.can(user, 'c')
                : level >= ACL.LEVEL_EDITOR || (level == ACL.LEVEL_AUTHOR && isAuthor(user)));
        if (!allowed)
            throw new NotesException(4000, "You are not authorized to perform that operation");
        Vector updatedBy = getItemValue("$UpdatedBy");
        if (updatedBy.isEmpty() || !Server.sameName((String) updatedBy.lastElement(), user)) {
            updatedBy.add(user);
            replaceItemValue("$UpdatedBy", updatedBy).setNames(true);
        }
        db.store.save(this, data);
        return true;
    }

    private boolean isAuthor(String user) {
        for (ItemImpl i : items)
            if (i.type == Item.AUTHORS || i.name.equalsIgnoreCase("$UpdatedBy"))
                for (Object o : i.values)
                    if (Server.sameName(String.valueOf(o), user))
                        return true;
        return false;
    }

    /** Delivers a copy to mail.box with the recipients and the names in CopyTo and BlindCopyTo; with
     * saveMessageOnSend the memo is saved too. */
    public void send(Vector recipients) throws NotesException {
        DocumentImpl copy = create(db);
        for (ItemImpl i : items)
            copy.items.add(i.copy(copy));
        Vector to = new Vector(recipients);
        for (String item : new String[] {"CopyTo", "BlindCopyTo"})
            for (Object o : getItemValue(item))
                for (String name : String.valueOf(o).split("[,;]"))
                    if (name.trim().length() > 0)
                        to.add(name.trim());
        copy.replaceItemValue("Recipients", to);
        copy.replaceItemValue("PostedDate", DateTimeImpl.now());
        Store mail = Server.store("mail.box");
        mail.save(copy, copy.data);
        if (saveOnSend)
            save();
    }

    /**
     * The flag is dropped, so send never encrypts the message, unlike Domino.
     */
    public void setEncryptOnSend(boolean flag) {
    }

    public void setSaveMessageOnSend(boolean flag) {
        saveOnSend = flag;
    }

    /**
     * The flag is dropped, so send never signs the message, unlike Domino.
     */
    public void setSignOnSend(boolean flag) {
    }

    /**
     * Does nothing in this stub, unlike Domino, where recycle frees the document's back-end
     * object.
     */
    public void recycle() {
    }

    /** A MIME entity: its content is kept as the text of its item. */
    static final class MimeImpl implements MIMEEntity {
        private final ItemImpl item;

        MimeImpl(ItemImpl item) {
            this.item = item;
        }

        /**
         * The encoding argument is ignored: the stream's text is stored as it is.
         */
        public void setContentFromText(Stream stream, String contentType, int encoding) {
            item.values = new Vector();
            item.values.add(((StreamImpl) stream).text.toString());
            item.mimeType = contentType;
        }

        public String getContentAsText() {
            return item.firstText();
        }

        /**
         * Does nothing in this stub, while Domino re-encodes the entity's content with the given
         * encoding.
         */
        public void encodeContent(int encoding) {
        }

        public void recycle() {
        }
    }

    /** Session.createStream: text written to be read by a MIME entity. */
    static final class StreamImpl implements Stream {
        final StringBuilder text = new StringBuilder();

        public int writeText(String s) {
            text.append(s);
            return s.length();
        }

        /**
         * Does nothing here, unlike Domino, which closes the stream's underlying file or buffer.
         */
        public void close() {
        }

        public void recycle() {
        }
    }
}
