/* Stand-in for the Domino server API (lotus.domino): a rich text item holding plain text and file
 * attachments kept in memory as bytes. */
package lotus.domino;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

class RichTextItemImpl extends ItemImpl implements RichTextItem {
    final StringBuilder text = new StringBuilder();
    final List<Attachment> attachments = new ArrayList<>();

    RichTextItemImpl(DocumentImpl doc, String name) {
        super(doc, name, RICHTEXT, new Vector());
    }

    @Override
    ItemImpl copy(DocumentImpl to) {
        RichTextItemImpl c = new RichTextItemImpl(to, name);
        c.text.append(text);
        for (Attachment a : attachments)
            c.attachments.add(c.new Attachment(a.fileName, a.data));
        return c;
    }

    @Override
    String firstText() {
        return text.toString();
    }

    @Override
    Vector valuesVector() {
        Vector v = new Vector();
        v.add(text.toString());
        return v;
    }

    @Override
    public String getText() {
        return text.toString();
    }

    @Override
    void set(Vector v) {
        text.setLength(0);
        for (Object o : v)
            text.append(text.length() > 0 ? "; " : "").append(text(o));
    }

    public void appendText(String s) {
        text.append(s);
    }

    /**
     * tabStrip and lineLength are ignored here and the text is only cut at maxLength, while Domino
     * strips tabs when asked and breaks lines at lineLength.
     */
    public String getFormattedText(boolean tabStrip, int lineLength, int maxLength) {
        return text.length() > maxLength ? text.substring(0, maxLength) : text.toString();
    }

    /** Attaches the file at path; the attachment is named after the file (name is the object's label). */
    public EmbeddedObject embedObject(int type, String className, String path, String label) throws NotesException {
        // Only EMBED_ATTACHMENT is supported here, while Domino's embedObject also embeds OLE
        // objects and object links.
        if (type != EmbeddedObject.EMBED_ATTACHMENT)
            throw new NotesException(4000, "Only file attachments are supported");
        File f = new File(path);
        try {
            Attachment a = new Attachment(f.getName(), Files.readAllBytes(f.toPath()));
            if (doc != null) {
                EmbeddedObject old = doc.getAttachment(a.fileName);
                if (old != null)
                    old.remove();
            }
            attachments.add(a);
            return a;
        } catch (IOException e) {
            throw new NotesException(4000, "File cannot be read: " + path);
        }
    }

    class Attachment implements EmbeddedObject {
        final String fileName;
        final byte[] data;

        Attachment(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }

        public int getFileSize() {
            return data.length;
        }

        public InputStream getInputStream() {
            return new ByteArrayInputStream(data);
        }

        public int getType() {
            return EMBED_ATTACHMENT;
        }

        public void remove() {
            attachments.remove(this);
        }

        public void recycle() {
        }
    }
}
