/* Stand-in for the Domino server API (lotus.domino): a view of an in-memory database. The view's
 * entries (categories, documents, responses, in display order with positions "1.2.3") are computed
 * from the stored documents whenever a navigator or entry collection is made. */
package lotus.domino;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

final class ViewImpl implements View {
    /** A view design: selection by form, optional response hierarchy, columns. */
    static final class Def {
        final String name;
        final Set<String> forms = new HashSet<>();
        final boolean responses;
        final List<Col> cols = new ArrayList<>();

        Def(String name, String[] forms, boolean responses) {
            this.name = name;
            for (String f : forms)
                this.forms.add(f.trim().toLowerCase());
            this.responses = responses;
        }
    }

    /** A column: title, an item name or a formula, flags "cat" (categorized, sorted), "sort", "desc". */
    static final class Col {
        final String title, expr;
        final boolean categorized, sorted, descending;

        Col(String title, String expr, String flags) {
            this.title = title;
            this.expr = expr;
            this.categorized = flags.contains("cat");
            this.sorted = categorized || flags.contains("sort");
            this.descending = flags.contains("desc");
        }
    }

    final DatabaseImpl db;
    final Def def;
    private Set<String> ftMatches;      // after FTSearch: the matching UNIDs; the view is then flat

    ViewImpl(DatabaseImpl db, Def def) {
        this.db = db;
        this.def = def;
    }

    // ---- building the entries

    private Vector columnValues(Server.DocData d) throws NotesException {
        Vector v = new Vector();
        for (Col c : def.cols) {
            Vector vals = c.expr.matches("[\\w$]+") ? d.values(c.expr)
                : FormulaEvaluator.evaluate(db.session, c.expr, new DocumentImpl(db, d));
            v.add(vals.isEmpty() ? "" : vals.size() == 1 ? vals.get(0) : vals);
        }
        return v;
    }

    private static Object first(Object o) {
        return o instanceof Vector ? (((Vector) o).isEmpty() ? "" : ((Vector) o).get(0)) : o;
    }

    static int compareValues(Object a, Object b) {
        a = first(a);
        b = first(b);
        if (a instanceof Double && b instanceof Double)
            return ((Double) a).compareTo((Double) b);
        if (a instanceof DateTimeImpl && b instanceof DateTimeImpl)
            return ((DateTimeImpl) a).date.compareTo(((DateTimeImpl) b).date);
        if (a.equals("") != b.equals(""))
            return a.equals("") ? -1 : 1;
        if (a instanceof String && b instanceof String)
            return ((String) a).compareToIgnoreCase((String) b);
        return a.getClass().getName().compareTo(b.getClass().getName());
    }

    private final Comparator<EntryImpl> order = new Comparator<EntryImpl>() {
        public int compare(EntryImpl x, EntryImpl y) {
            for (int i = 0; i < def.cols.size(); i++) {
                Col c = def.cols.get(i);
                if (c.sorted) {
                    int r = compareValues(x.values.get(i), y.values.get(i));
                    if (r != 0)
                        return c.descending ? -r : r;
                }
            }
            return 0;
        }
    };

    /** All entries in display order. */
    List<EntryImpl> build() throws NotesException {
        List<Server.DocData> all = db.store.all();
        List<EntryImpl> top = new ArrayList<>();
        for (Server.DocData d : all) {
            boolean selected = def.forms.contains(d.text("Form").toLowerCase());
            boolean response = def.responses && !d.text("$Ref").isEmpty();
            if (selected && !response && (ftMatches == null || ftMatches.contains(d.unid)))
                top.add(new EntryImpl(this, d, columnValues(d)));
            if (ftMatches != null && response && ftMatches.contains(d.unid) && inView(d, all))
                top.add(new EntryImpl(this, d, columnValues(d)));
        }
        Collections.sort(top, order);
        List<EntryImpl> out = new ArrayList<>();
        if (ftMatches != null) {
            for (EntryImpl e : top)
                add(out, e, new int[] {out.size() + 1});
        } else {
            addLevel(out, top, all, new int[0], 0);
        }
        return out;
    }

    private boolean inView(Server.DocData d, List<Server.DocData> all) {
        for (int depth = 0; depth < 32 && !d.text("$Ref").isEmpty(); depth++) {
            Server.DocData parent = null;
            for (Server.DocData p : all)
                if (p.unid.equalsIgnoreCase(d.text("$Ref")))
                    parent = p;
            if (parent == null)
                return false;
            d = parent;
        }
        return def.forms.contains(d.text("Form").toLowerCase());
    }

    private static void add(List<EntryImpl> out, EntryImpl e, int[] pos) {
        e.pos = pos;
        e.index = out.size();
        out.add(e);
    }

    private static int[] child(int[] pos, int n) {
        int[] p = java.util.Arrays.copyOf(pos, pos.length + 1);
        p[pos.length] = n;
        return p;
    }

    /** Categories for the leading categorized columns, then documents with their responses. */
    private void addLevel(List<EntryImpl> out, List<EntryImpl> docs, List<Server.DocData> all, int[] pos, int col)
        throws NotesException {
        if (col < def.cols.size() && def.cols.get(col).categorized) {
            int n = 0;
            for (int i = 0; i < docs.size(); ) {
                String cat = ItemImpl.text(first(docs.get(i).values.get(col)));
                List<EntryImpl> group = new ArrayList<>();
                for (; i < docs.size() && ItemImpl.text(first(docs.get(i).values.get(col))).equalsIgnoreCase(cat); i++)
                    group.add(docs.get(i));
                EntryImpl c = new EntryImpl(this, null, new Vector());
                for (int k = 0; k < def.cols.size(); k++)
                    c.values.add(k == col ? first(group.get(0).values.get(col)) : "");
                add(out, c, child(pos, ++n));
                addLevel(out, group, all, c.pos, col + 1);
            }
            return;
        }
        int n = 0;
        for (EntryImpl e : docs) {
            add(out, e, child(pos, ++n));
            if (def.responses) {
                List<EntryImpl> resp = new ArrayList<>();
                for (Server.DocData d : all)
                    if (d.text("$Ref").equalsIgnoreCase(e.unid))
                        resp.add(new EntryImpl(this, d, columnValues(d)));
                Collections.sort(resp, order);
                addLevel(out, resp, all, e.pos, def.cols.size());
            }
        }
    }

    /** The entries of docs matching the keys on the sorted columns (exact, or prefix for text). */
    private List<EntryImpl> byKey(Object key, boolean exact) throws NotesException {
        Vector keys = key instanceof Vector ? (Vector) key : new Vector(Collections.singletonList(key));
        List<Integer> sortedCols = new ArrayList<>();
        for (int i = 0; i < def.cols.size(); i++)
            if (def.cols.get(i).sorted)
                sortedCols.add(i);
        List<EntryImpl> r = new ArrayList<>();
        for (EntryImpl e : build()) {
            boolean match = e.isDocument() && keys.size() <= sortedCols.size();
            for (int k = 0; match && k < keys.size(); k++)
                match = matches(e.values.get(sortedCols.get(k)), keys.get(k), exact);
            if (match)
                r.add(e);
        }
        return r;
    }

    private static boolean matches(Object value, Object key, boolean exact) {
        if (value instanceof Vector) {
            for (Object v : (Vector) value)
                if (matches(v, key, exact))
                    return true;
            return false;
        }
        if (key instanceof String && value instanceof String)
            return exact ? ((String) value).equalsIgnoreCase((String) key)
                : ((String) value).toLowerCase().startsWith(((String) key).toLowerCase());
        if (key instanceof Number && value instanceof Double)
            return ((Number) key).doubleValue() == (Double) value;
        if (key instanceof DateTimeImpl && value instanceof DateTimeImpl)
            return ((DateTimeImpl) key).dateOnly ? ((DateTimeImpl) key).day() == ((DateTimeImpl) value).day()
                : ((DateTimeImpl) key).date.equals(((DateTimeImpl) value).date);
        if (key instanceof DateTimeImpl.Range && value instanceof DateTimeImpl)
            return ((DateTimeImpl.Range) key).contains((DateTimeImpl) value);
        return false;
    }

    private static List<EntryImpl> documents(List<EntryImpl> entries) {
        List<EntryImpl> r = new ArrayList<>();
        for (EntryImpl e : entries)
            if (e.isDocument())
                r.add(e);
        return r;
    }

    // ---- View

    public int FTSearch(String query) throws NotesException {
        return FTSearch(query, 0);
    }

    /** Narrows the view to the documents matching the query (at most max, 0 = all); returns the count. */
    public int FTSearch(String query, int max) throws NotesException {
        ftMatches = null;
        Set<String> hits = new HashSet<>();
        for (EntryImpl e : documents(build()))
            if (query == null || query.trim().isEmpty() || DatabaseImpl.score(query, db.store.get(e.unid)) > 0)
                hits.add(e.unid);
        ftMatches = hits;
        List<EntryImpl> shown = build();
        if (max > 0 && shown.size() > max) {
            ftMatches = new HashSet<>();
            for (EntryImpl e : shown.subList(0, max))
                ftMatches.add(e.unid);
        }
        return ftMatches.size();
    }

    public ViewNavigator createViewNav() throws NotesException {
        return new NavigatorImpl(this, build());
    }

    public ViewNavigator createViewNavFrom(Base start) throws NotesException {
        List<EntryImpl> all = build();
        int i = indexOf(all, start);
        return new NavigatorImpl(this, i < 0 ? new ArrayList<EntryImpl>() : all.subList(i, all.size()));
    }

    public ViewNavigator createViewNavFromCategory(String category) throws NotesException {
        List<EntryImpl> r = new ArrayList<>();
        int top = -1;
        for (EntryImpl e : build()) {
            if (e.pos.length == 1)
                top = e.isCategory() && ItemImpl.text(e.values.get(0)).equalsIgnoreCase(category) ? e.pos[0] : -1;
            else if (e.pos[0] == top)
                r.add(e);
        }
        return new NavigatorImpl(this, r);
    }

    public ViewNavigator createViewNavMaxLevel(int level) throws NotesException {
        NavigatorImpl n = new NavigatorImpl(this, build());
        n.setMaxLevel(level);
        return n;
    }

    public ViewEntryCollection getAllDocumentsByKey(String key) throws NotesException {
        return new EntryCollectionImpl(this, byKey(key, false));
    }

    public ViewEntryCollection getAllEntries() throws NotesException {
        return new EntryCollectionImpl(this, documents(build()));
    }

    public ViewEntryCollection getAllEntriesByKey(Object key) throws NotesException {
        return getAllEntriesByKey(key, false);
    }

    public ViewEntryCollection getAllEntriesByKey(Object key, boolean exact) throws NotesException {
        return new EntryCollectionImpl(this, byKey(key, exact));
    }

    public ViewColumn getColumn(final int position) {
        if (position < 1 || position > def.cols.size())
            return null;
        final Col c = def.cols.get(position - 1);
        return new ViewColumn() {
            public int getPosition() {
                return position;
            }

            public String getTitle() {
                return c.title;
            }

            public boolean isSorted() {
                return c.sorted;
            }

            public void recycle() {
            }
        };
    }

    public Vector getColumnNames() {
        Vector v = new Vector();
        for (Col c : def.cols)
            v.add(c.title);
        return v;
    }

    public Vector getColumns() {
        Vector v = new Vector();
        for (int i = 1; i <= def.cols.size(); i++)
            v.add(getColumn(i));
        return v;
    }

    public int getEntryCount() throws NotesException {
        return build().size();
    }

    public String getName() {
        return def.name;
    }

    public Database getParent() {
        return db;
    }

    public boolean isCategorized() {
        return !def.cols.isEmpty() && def.cols.get(0).categorized;
    }

    /**
     * Always false here, while Domino's View.isConflict tells whether the view is enabled for
     * calendar conflict checking.
     */
    public boolean isConflict() {
        return false;
    }

    public boolean isHierarchical() {
        return def.responses;
    }

    /**
     * Does nothing, like every recycle method in this file, while Domino's recycle frees the
     * native memory behind the object.
     */
    public void recycle() {
    }

    // ---- entries, navigators, collections

    /** The index of an entry (same document, or same position for a category) or a document in the list. */
    static int indexOf(List<EntryImpl> list, Base o) throws NotesException {
        String unid = o instanceof Document ? ((Document) o).getUniversalID()
            : o instanceof EntryImpl && ((EntryImpl) o).isDocument() ? ((EntryImpl) o).unid : null;
        for (int i = 0; i < list.size(); i++) {
            EntryImpl e = list.get(i);
            if (unid != null ? unid.equals(e.unid) : o instanceof EntryImpl && e.isCategory()
                && e.getPosition('.').equals(((EntryImpl) o).getPosition('.')))
                return i;
        }
        return -1;
    }

    static final class EntryImpl implements ViewEntry {
        final ViewImpl view;
        final String unid, noteId;      // "" for a category
        final Vector values;
        int[] pos;
        int index;                      // place in the view's display order

        EntryImpl(ViewImpl view, Server.DocData d, Vector values) {
            this.view = view;
            this.unid = d == null ? "" : d.unid;
            this.noteId = d == null ? "" : d.noteId;
            this.values = values;
        }

        public Vector getColumnValues() {
            return new Vector(values);
        }

        public Document getDocument() throws NotesException {
            Server.DocData d = isCategory() ? null : view.db.store.get(unid);
            return d == null ? null : new DocumentImpl(view.db, d);
        }

        public int getIndentLevel() {
            return pos.length - 1;
        }

        public String getNoteID() {
            return noteId;
        }

        public String getPosition(char sep) {
            StringBuilder b = new StringBuilder();
            for (int p : pos)
                b.append(b.length() > 0 ? String.valueOf(sep) : "").append(p);
            return b.toString();
        }

        public String getUniversalID() {
            return unid;
        }

        public boolean isCategory() {
            return unid.isEmpty();
        }

        /**
         * Always false here, while Domino returns true for the entry of a save or replication
         * conflict document.
         */
        public boolean isConflict() {
            return false;
        }

        public boolean isDocument() {
            return !unid.isEmpty();
        }

        /**
         * Always false, since no totals rows are built here, while Domino returns true for an
         * entry holding column totals.
         */
        public boolean isTotal() {
            return false;
        }

        /**
         * Always true here, while Domino returns false for an entry whose document has been
         * deleted.
         */
        public boolean isValid() {
            return true;
        }

        public void recycle() {
        }
    }

    /** A navigator over a snapshot of entries; its current entry starts at the first. */
    static final class NavigatorImpl implements ViewNavigator {
        private final ViewImpl view;
        private final List<EntryImpl> all;
        private List<EntryImpl> list;
        private int cur;

        NavigatorImpl(ViewImpl view, List<EntryImpl> entries) {
            this.view = view;
            this.all = new ArrayList<>(entries);
            this.list = all;
        }

        private ViewEntry at(int i) {
            if (i < 0 || i >= list.size())
                return null;
            cur = i;
            return list.get(i);
        }

        public ViewEntry getCurrent() {
            return cur < list.size() ? list.get(cur) : null;
        }

        public ViewEntry getFirst() {
            return at(0);
        }

        public ViewEntry getLast() {
            return at(list.size() - 1);
        }

        public ViewEntry getNext() {
            return at(cur + 1);
        }

        public ViewEntry getPrev() {
            return at(cur - 1);
        }

        public View getParentView() {
            return view;
        }

        public ViewEntry getPos(String position, char sep) {
            for (int i = 0; i < list.size(); i++)
                if (list.get(i).getPosition(sep).equals(position))
                    return at(i);
            return null;
        }

        public boolean gotoEntry(Base entry) throws NotesException {
            return entry != null && at(indexOf(list, entry)) != null;
        }

        public void setMaxLevel(int level) {
            EntryImpl current = cur < list.size() ? list.get(cur) : null;
            list = new ArrayList<>();
            for (EntryImpl e : all)
                if (e.getIndentLevel() <= level)
                    list.add(e);
            cur = Math.max(0, list.indexOf(current));
        }

        public void recycle() {
        }
    }

    /** Document entries with a current position (before the first one at the start). */
    static final class EntryCollectionImpl implements ViewEntryCollection {
        private final ViewImpl view;
        private List<EntryImpl> list;
        private int cur = -1;

        EntryCollectionImpl(ViewImpl view, List<EntryImpl> entries) {
            this.view = view;
            this.list = entries;
        }

        private ViewEntry at(int i) {
            if (i < 0 || i >= list.size())
                return null;
            cur = i;
            return list.get(i);
        }

        public void FTSearch(String query) throws NotesException {
            FTSearch(query, 0);
        }

        public void FTSearch(String query, int max) throws NotesException {
            List<EntryImpl> r = new ArrayList<>();
            for (EntryImpl e : list)
                if ((max <= 0 || r.size() < max) && DatabaseImpl.score(query, view.db.store.get(e.unid)) > 0)
                    r.add(e);
            list = r;
            cur = -1;
        }

        public int getCount() {
            return list.size();
        }

        /** The entry of this collection for a document or for an entry of the same view. */
        public ViewEntry getEntry(Object entry) throws NotesException {
            return at(indexOf(list, (Base) entry));
        }

        public ViewEntry getFirstEntry() {
            return at(0);
        }

        public ViewEntry getLastEntry() {
            return at(list.size() - 1);
        }

        public ViewEntry getNextEntry() {
            return at(cur + 1);
        }

        public ViewEntry getPrevEntry() {
            return at(cur - 1);
        }

        /**
         * The entry after the given entry of this collection (the same document's entry, from a
         * navigator too). An entry not in it gives this collection's first entry after its place
         * in the view.
         */
        public ViewEntry getNextEntry(ViewEntry entry) throws NotesException {
            int i = indexOf(list, entry);
            if (i >= 0)
                return at(i + 1);
            for (int k = 0; entry != null && k < list.size(); k++)
                if (list.get(k).index >= ((EntryImpl) entry).index)
                    return at(k);
            return null;
        }

        public ViewEntry getPrevEntry(ViewEntry entry) throws NotesException {
            int i = indexOf(list, entry);
            if (i >= 0)
                return at(i - 1);
            for (int k = list.size() - 1; entry != null && k >= 0; k--)
                if (list.get(k).index <= ((EntryImpl) entry).index)
                    return at(k);
            return null;
        }

        public View getParent() {
            return view;
        }

        public void recycle() {
        }
    }
}
