/* Stand-in for the Domino server API (lotus.domino): the stored content of one in-memory database
 * (documents, profile documents, views, forms, agents, ACL), built from its seed file. */
package lotus.domino;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

final class Store {
    final String name;
    final Map<String, Server.DocData> docs = new LinkedHashMap<>();     // UNID -> document, creation order
    final Map<String, Server.DocData> profiles = new HashMap<>();       // profile key -> document
    final List<ViewImpl.Def> views = new ArrayList<>();
    final Set<String> forms = new HashSet<>();
    final Map<String, String[]> agents = new HashMap<>();               // lower name -> {item, value}
    final Map<String, Object[]> acl = new LinkedHashMap<>();            // entry name -> {level, flags}
    private int nextNoteId = 0x8FA;

    Store(String name, List<String[]> seed) throws NotesException {
        this.name = name;
        ViewImpl.Def view = null;
        Server.DocData doc = null;
        for (String[] f : seed) {
            switch (f[0]) {
            case "acl":
                acl.put(f[1], new Object[] {level(f[2]), f.length > 3 ? f[3] : ""});
                break;
            case "form":
                forms.add(f[1].toLowerCase());
                break;
            case "agent":
                agents.put(f[1].toLowerCase(), new String[] {f[2], f[3]});
                break;
            case "view":
                view = new ViewImpl.Def(f[1], f[2].split(","), f.length > 3 && f[3].equals("responses"));
                views.add(view);
                break;
            case "col":
                view.cols.add(new ViewImpl.Col(f[1], f[2], f.length > 3 ? f[3] : ""));
                break;
            case "doc":
                doc = new Server.DocData();
                doc.unid = f[1];
                doc.created = doc.modified = doc.accessed = DateTimeImpl.parse(f[2]).toJavaDate();
                add(doc);
                if (f.length > 3)
                    doc.items.add(new ItemImpl(null, "$UpdatedBy", Item.NAMES, vector(f[3])));
                break;
            case "ref":
                doc.items.add(new ItemImpl(null, "$Ref", Item.TEXT, vector(f[1])));
                break;
            case "t":
            case "n":
            case "d":
                Vector v = new Vector();
                for (int i = 2; i < f.length; i++)
                    v.add(f[0].equals("t") ? f[i] : f[0].equals("n") ? (Object) Double.valueOf(f[i]) : DateTimeImpl.parse(f[i]));
                doc.items.add(new ItemImpl(null, f[1], f[0].equals("t") ? Item.TEXT : f[0].equals("n") ? Item.NUMBERS : Item.DATETIMES, v));
                break;
            case "r":
                RichTextItemImpl rt = new RichTextItemImpl(null, f[1]);
                rt.text.append(f[2]);
                doc.items.add(rt);
                break;
            default:
                throw new IllegalStateException("bad seed line in " + name + ": " + f[0]);
            }
        }
    }

    private static Vector vector(Object o) {
        Vector v = new Vector();
        v.add(o);
        return v;
    }

    static int level(String s) {
        String[] names = {"NoAccess", "Depositor", "Reader", "Author", "Editor", "Designer", "Manager"};
        for (int i = 0; i < names.length; i++)
            if (names[i].equalsIgnoreCase(s))
                return i;
        throw new IllegalStateException("bad ACL level " + s);
    }

    /** The ACL entry naming this user, else -Default-; null when neither exists. */
    synchronized Object[] aclEntry(String user) {
        // Only entries naming the user directly count here, then -Default-, while a Domino ACL
        // also grants access through group entries and wildcard entries.
        for (Map.Entry<String, Object[]> e : acl.entrySet())
            if (Server.sameName(e.getKey(), user))
                return e.getValue();
        return acl.get("-Default-");
    }

    int accessLevel(String user) {
        Object[] e = aclEntry(user);
        return e == null ? ACL.LEVEL_NOACCESS : (Integer) e[0];
    }

    boolean can(String user, char flag) {
        Object[] e = aclEntry(user);
        return e != null && ((String) e[1]).indexOf(flag) >= 0;
    }

    synchronized void add(Server.DocData d) {
        if (d.noteId == null || d.noteId.equals("0")) {
            d.noteId = Integer.toHexString(nextNoteId).toUpperCase();
            nextNoteId += 4;
        }
        if (d.profileKey != null)
            profiles.put(d.profileKey, d);
        else
            docs.put(d.unid, d);
    }

    synchronized void remove(String unid) {
        docs.remove(unid);
    }

    /** A document or profile document by UNID (any case); null when there is none. */
    synchronized Server.DocData get(String unid) {
        if (docs.containsKey(unid))
            return docs.get(unid);
        List<Server.DocData> all = new ArrayList<>(docs.values());
        all.addAll(profiles.values());
        for (Server.DocData d : all)
            if (d.unid.equalsIgnoreCase(unid))
                return d;
        return null;
    }

    synchronized Server.DocData byNoteId(String noteId) {
        for (Server.DocData d : docs.values())
            if (d.noteId.equalsIgnoreCase(noteId))
                return d;
        return null;
    }

    /** A snapshot of the (non-profile) documents in creation order. */
    synchronized List<Server.DocData> all() {
        return new ArrayList<>(docs.values());
    }

    synchronized List<Server.DocData> responses(String unid) {
        List<Server.DocData> r = new ArrayList<>();
        for (Server.DocData d : docs.values())
            if (d.text("$Ref").equalsIgnoreCase(unid))
                r.add(d);
        return r;
    }

    /** Writes a working copy back: the stored items become a copy of the document's items. */
    synchronized void save(DocumentImpl doc, Server.DocData d) {
        List<ItemImpl> items = new ArrayList<>();
        for (ItemImpl i : doc.items)
            items.add(i.copy(null));
        d.items = items;
        d.modified = d.accessed = new Date();
        if (!docs.containsKey(d.unid) && !profiles.containsValue(d))
            add(d);
    }
}
