/* Stand-in for the Domino server API (lotus.domino): an item of an in-memory document. Values are
 * String, Double or DateTime; the NAMES/READERS/AUTHORS flags are kept as the item's type. */
package lotus.domino;

import java.util.Vector;

class ItemImpl implements Item {
    DocumentImpl doc;
    final String name;
    int type;
    Vector values;
    String mimeType;        // set for an item written through a MIME entity

    ItemImpl(DocumentImpl doc, String name, int type, Vector values) {
        this.doc = doc;
        this.name = name;
        this.type = type;
        this.values = values;
    }

    ItemImpl copy(DocumentImpl to) {
        ItemImpl c = new ItemImpl(to, name, type, new Vector(values));
        c.mimeType = mimeType;
        return c;
    }

    /** Normalises a value given to the API: numbers become Double, a single value a one-element Vector. */
    static Vector toValues(Object value) throws NotesException {
        Vector v = new Vector();
        if (value instanceof Vector) {
            for (Object o : (Vector) value)
                v.addAll(toValues(o));
        } else if (value instanceof Number) {
            v.add(((Number) value).doubleValue());
        } else if (value instanceof String || value instanceof DateTime) {
            v.add(value);
        } else if (value != null) {
            throw new NotesException(4000, "Unsupported data type for an item value: " + value.getClass().getName());
        }
        return v;
    }

    static int typeOf(Vector v) {
        if (!v.isEmpty() && v.get(0) instanceof Double)
            return NUMBERS;
        if (!v.isEmpty() && v.get(0) instanceof DateTime)
            return DATETIMES;
        return TEXT;
    }

    static String text(Object o) {
        if (o instanceof Double) {
            double d = (Double) o;
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : Double.toString(d);
        }
        return String.valueOf(o);
    }

    boolean isText() {
        return type == TEXT || type == NAMES || type == READERS || type == AUTHORS;
    }

    String firstText() {
        return isText() && !values.isEmpty() ? (String) values.get(0) : "";
    }

    Vector valuesVector() {
        return new Vector(values);
    }

    void set(Vector v) {
        values = v;
        int t = typeOf(v);
        if (!(t == TEXT && isText()))
            type = t;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        StringBuilder b = new StringBuilder();
        for (Object o : values)
            b.append(b.length() > 0 ? "; " : "").append(text(o));
        return b.toString();
    }

    public int getType() {
        return mimeType != null ? MIME_PART : type;
    }

    public String getValueString() {
        return firstText();
    }

    public Vector getValues() {
        return valuesVector();
    }

    private void flag(int t, boolean on) {
        if (on && isText())
            type = t;
        else if (!on && type == t)
            type = TEXT;
    }

    public void setAuthors(boolean on) {
        flag(AUTHORS, on);
    }

    public void setNames(boolean on) {
        flag(NAMES, on);
    }

    public void setReaders(boolean on) {
        flag(READERS, on);
    }

    public void setDateTimeValue(DateTime value) throws NotesException {
        set(toValues(value));
    }

    public void setValueDouble(double value) throws NotesException {
        set(toValues(value));
    }

    public void setValueString(String value) throws NotesException {
        set(toValues(value));
    }

    public void setValues(Vector values) throws NotesException {
        set(toValues(values));
    }

    /**
     * Does nothing in this stub, unlike Domino, where recycle frees the item's back-end object.
     */
    public void recycle() {
    }
}
