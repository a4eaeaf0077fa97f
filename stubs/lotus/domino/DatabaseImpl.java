/* Stand-in for the Domino server API (lotus.domino): a session's handle on an in-memory database,
 * with its ACL, agents, profile documents and full-text search. */
package lotus.domino;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class DatabaseImpl implements Database {
    final SessionImpl session;
    final Store store;          // null when the database does not exist: then it is not open
    private final String name;

    DatabaseImpl(SessionImpl session, Store store, String name) {
        this.session = session;
        this.store = store;
        this.name = name;
    }

    private Store opened() throws NotesException {
        if (store == null)
            throw new NotesException(4060, "Database " + name + " has not been opened yet");
        return store;
    }

    public boolean isOpen() {
        return store != null;
    }

    /**
     * Only reports whether the database exists, the same as isOpen; Domino's open() opens a closed
     * database.
     */
    public boolean open() {
        return store != null;
    }

    public DocumentCollection FTSearch(String query) throws NotesException {
        return FTSearch(query, 0, 8, 0);
    }

    public DocumentCollection FTSearch(String query, int max) throws NotesException {
        return FTSearch(query, max, 8, 0);
    }

    /** sort: 8 by score, 32 newest first, 64 oldest first (by creation date); max 0 means all. */
    public DocumentCollection FTSearch(String query, int max, final int sort, int options) throws NotesException {
        // The options argument is never read in this stub, while Domino uses it for search flags
        // such as stemming and fuzzy matching.
        List<Server.DocData> hits = new ArrayList<>();
        final Map<Server.DocData, Integer> scores = new HashMap<>();
        for (Server.DocData d : opened().all()) {
            int score = score(query, d);
            if (score > 0) {
                hits.add(d);
                scores.put(d, score);
            }
        }
        Collections.sort(hits, new Comparator<Server.DocData>() {
            public int compare(Server.DocData a, Server.DocData b) {
                if (sort == 32)
                    return b.created.compareTo(a.created);
                if (sort == 64)
                    return a.created.compareTo(b.created);
                return scores.get(b) - scores.get(a);
            }
        });
        List<String> unids = new ArrayList<>();
        for (Server.DocData d : hits)
            if (max <= 0 || unids.size() < max)
                unids.add(d.unid);
        return new DocumentCollectionImpl(this, unids);
    }

    /**
     * Full-text match: the query's terms (words, "quoted phrases", word* prefixes; AND is implied,
     * alternatives separated by OR) against the words of the document's text items, ignoring case.
     * Returns the number of matching words, 0 when the document does not match.
     */
    static int score(String query, Server.DocData d) {
        StringBuilder b = new StringBuilder(" ");
        for (ItemImpl i : d.items)
            if (!i.name.startsWith("$") && (i.isText() || i.type == Item.RICHTEXT))
                b.append(i.getText()).append(' ');
        String text = b.toString().toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ");
        int best = 0;
        for (String alt : query.trim().split("(?i)\\s+or\\s+|\\|")) {
            List<String> terms = new ArrayList<>();
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(alt);
            while (m.find()) {
                String t = m.group(1) != null ? m.group(1) : m.group(2);
                if (!t.equalsIgnoreCase("and") && !t.equals("&"))
                    terms.add(t.toLowerCase(Locale.ROOT));
            }
            int score = 0;
            for (String t : terms) {
                boolean prefix = t.endsWith("*");
                String w = t.replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
                if (w.isEmpty())
                    continue;
                java.util.regex.Matcher hit = java.util.regex.Pattern.compile(
                    " " + java.util.regex.Pattern.quote(w) + (prefix ? "" : "(?= )")).matcher(text);
                int n = 0;
                while (hit.find())
                    n++;
                if (n == 0) {
                    score = 0;
                    break;
                }
                score += n;
            }
            best = Math.max(best, score);
        }
        return best;
    }

    public Document createDocument() throws NotesException {
        opened();
        return DocumentImpl.create(this);
    }

    public ACL getACL() throws NotesException {
        opened();
        return new ACL() {
            public ACLEntry getEntry(String entryName) {
                for (final String n : store.acl.keySet())
                    if (Server.sameName(n, entryName))
                        return new ACLEntry() {
                            public boolean isCanCreateDocuments() {
                                return ((String) store.acl.get(n)[1]).indexOf('c') >= 0;
                            }

                            public boolean isCanDeleteDocuments() {
                                return ((String) store.acl.get(n)[1]).indexOf('d') >= 0;
                            }

                            public void recycle() {
                            }
                        };
                return null;
            }

            public void recycle() {
            }
        };
    }

    /** An agent of the seed: assigns a value to an item of its target document, or of every document. */
    public Agent getAgent(String agentName) throws NotesException {
        final String[] def = opened().agents.get(agentName.toLowerCase());
        if (def == null)
            return null;
        return new Agent() {
            public int runOnServer() throws NotesException {
                for (Server.DocData d : store.all())
                    run(d);
                return 0;
            }

            public int runOnServer(String noteId) throws NotesException {
                Server.DocData d = store.byNoteId(noteId);
                if (d == null)
                    throw new NotesException(4091, "Invalid note id: " + noteId);
                run(d);
                return 0;
            }

            private void run(Server.DocData d) throws NotesException {
                DocumentImpl doc = new DocumentImpl(DatabaseImpl.this, d);
                doc.replaceItemValue(def[0], def[1]);
                store.save(doc, d);
            }

            public void recycle() {
            }
        };
    }

    public DocumentCollection getAllDocuments() throws NotesException {
        List<String> unids = new ArrayList<>();
        for (Server.DocData d : opened().all())
            unids.add(d.unid);
        return new DocumentCollectionImpl(this, unids);
    }

    public int getCurrentAccessLevel() throws NotesException {
        return opened().accessLevel(session.user);
    }

    public Document getDocumentByUNID(String unid) throws NotesException {
        Server.DocData d = unid == null ? null : opened().get(unid.trim());
        if (d == null)
            throw new NotesException(4091, "Invalid universal id");
        return new DocumentImpl(this, d);
    }

    public Object getForm(String formName) throws NotesException {
        // Returns the form's name as given instead of a Form object, and null for an unknown form.
        return formName != null && opened().forms.contains(formName.toLowerCase()) ? formName : null;
    }

    public Document getProfileDocument(String profileName, String user) throws NotesException {
        String key = (profileName + "|" + (user == null ? "" : user)).toLowerCase();
        synchronized (opened()) {
            Server.DocData d = store.profiles.get(key);
            if (d == null) {
                d = DocumentImpl.create(this).data;
                d.profileKey = key;
                store.add(d);
            }
            return new DocumentImpl(this, d);
        }
    }

    public View getView(String viewName) throws NotesException {
        for (ViewImpl.Def def : opened().views)
            if (def.name.equalsIgnoreCase(viewName))
                return new ViewImpl(this, def);
        return null;
    }

    /**
     * Does nothing here, whereas Domino's recycle frees the object's back-end memory.
     */
    public void recycle() {
    }
}
