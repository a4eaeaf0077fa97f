/* Stand-in for the Domino server API (lotus.domino): a small formula evaluator for Session.evaluate.
 * Values are lists of String, Double or DateTime. Supported: "text" and {text} literals, numbers,
 * item names, temporary variables (x := ...), [Keywords], lists (a : b), unary - and !, * / + -
 * (element-wise, text + concatenates), = != < > <= >= (1 when any pair holds), & |, statements
 * separated by ';' (the last one's value is the result), and the functions in call() below. */
package lotus.domino;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

final class FormulaEvaluator {
    private final SessionImpl session;
    private final DocumentImpl doc;
    private final String src;
    private int p;
    private final Map<String, Vector> vars = new HashMap<>();

    private FormulaEvaluator(SessionImpl session, String src, DocumentImpl doc) {
        this.session = session;
        this.src = src;
        this.doc = doc;
    }

    static Vector evaluate(SessionImpl session, String formula, DocumentImpl doc) throws NotesException {
        if (formula == null)
            throw error("no formula");
        return new FormulaEvaluator(session, formula, doc).statements();
    }

    private static NotesException error(String why) {
        return new NotesException(4005, "Formula error: " + why);
    }

    // ---- parsing and evaluation in one pass

    private Vector statements() throws NotesException {
        Vector last = null;
        do {
            if (peek() == 0)
                break;
            last = statement();
        } while (eat(";"));
        if (peek() != 0)
            throw error("unexpected '" + src.substring(p) + "'");
        if (last == null)
            throw error("empty formula");
        return last;
    }

    /**
     * Only temporary variables can be assigned. Domino's FIELD, REM and SELECT statements are not
     * recognised: in "FIELD x := 1", FIELD is read as an item name, and the parse then fails at "x
     * := 1", so no document item is ever written.
     */
    private Vector statement() throws NotesException {
        int start = p;
        String name = identifier();
        if (name != null && eat(":=")) {
            Vector v = expr();
            vars.put(name.toLowerCase(), v);
            return v;
        }
        p = start;
        return expr();
    }

    private Vector expr() throws NotesException {
        Vector v = and();
        while (eat("|"))
            v = bool(truth(v) | truth(and()));
        return v;
    }

    private Vector and() throws NotesException {
        Vector v = not();
        while (eat("&"))
            v = bool(truth(v) & truth(not()));
        return v;
    }

    private Vector not() throws NotesException {
        if (peek() == '!' && !src.startsWith("!=", p)) {
            p++;
            return bool(!truth(not()));
        }
        return compare();
    }

    private Vector compare() throws NotesException {
        Vector v = sum();
        for (String op : new String[] {"!=", "<=", ">=", "=", "<", ">"})
            if (eat(op)) {
                Vector w = sum();
                boolean any = false;
                for (int i = 0; i < Math.max(v.size(), w.size()); i++) {
                    int c = cmp(at(v, i), at(w, i));
                    any |= op.equals("=") ? c == 0 : op.equals("!=") ? c != 0 : op.equals("<") ? c < 0
                        : op.equals(">") ? c > 0 : op.equals("<=") ? c <= 0 : c >= 0;
                }
                return bool(any);
            }
        return v;
    }

    private Vector sum() throws NotesException {
        Vector v = product();
        for (char op; (op = peek()) == '+' || op == '-'; ) {
            p++;
            v = arith(op, v, product());
        }
        return v;
    }

    private Vector product() throws NotesException {
        Vector v = unary();
        for (char op; (op = peek()) == '*' || op == '/'; ) {
            p++;
            v = arith(op, v, unary());
        }
        return v;
    }

    private Vector unary() throws NotesException {
        if (peek() == '-') {
            p++;
            return arith('-', list(0.0), unary());
        }
        return list();
    }

    private Vector list() throws NotesException {
        Vector v = primary();
        while (peek() == ':' && !src.startsWith(":=", p)) {
            p++;
            v = new Vector(v);
            v.addAll(primary());
        }
        return v;
    }

    private Vector primary() throws NotesException {
        char c = peek();
        if (c == '"' || c == '{') {
            char end = c == '"' ? '"' : '}';
            StringBuilder b = new StringBuilder();
            for (p++; p < src.length() && src.charAt(p) != end; p++)
                b.append(src.charAt(p) == '\\' && p + 1 < src.length() ? src.charAt(++p) : src.charAt(p));
            if (p++ >= src.length())
                throw error("unterminated text");
            return list(b.toString());
        }
        if (Character.isDigit(c) || c == '.') {
            int start = p;
            while (p < src.length() && (Character.isDigit(src.charAt(p)) || src.charAt(p) == '.'))
                p++;
            try {
                return list(Double.valueOf(src.substring(start, p)));
            } catch (NumberFormatException e) {
                throw error("bad number " + src.substring(start, p));
            }
        }
        if (eat("(")) {
            Vector v = expr();
            expect(")");
            return v;
        }
        if (eat("[")) {
            int end = src.indexOf(']', p);
            if (end < 0)
                throw error("missing ]");
            String k = src.substring(p, end).trim();
            p = end + 1;
            return list("[" + k + "]");
        }
        if (eat("@")) {
            String name = identifier();
            if (name == null)
                throw error("missing @function name");
            List<Vector> args = new ArrayList<>();
            if (eat("(")) {
                if (!eat(")")) {
                    do
                        args.add(expr());
                    while (eat(";"));
                    expect(")");
                }
            }
            return call(name, args);
        }
        String name = identifier();
        if (name == null)
            throw error(c == 0 ? "unexpected end" : "unexpected '" + c + "'");
        if (vars.containsKey(name.toLowerCase()))
            return vars.get(name.toLowerCase());
        Vector v = doc == null ? new Vector() : doc.getItemValue(name);
        return v.isEmpty() ? list("") : v;
    }

    // ---- functions

    private Vector call(String name, List<Vector> a) throws NotesException {
        switch (name.toLowerCase()) {
        case "version":
            // A fixed text, whereas Domino's @Version reports the running release's build number.
            return list("178");
        case "true":
            return list(1.0);
        case "false":
            return list(0.0);
        case "now":
            return list(DateTimeImpl.now());
        case "today":
            return list(DateTimeImpl.parse("Today"));
        case "username":
            return list(session.user);
        case "author": {
            Vector v = new Vector();
            for (Object o : doc == null ? new Vector() : doc.getAuthors())
                v.add(Server.abbreviate((String) o));
            return v.isEmpty() ? list("") : v;
        }
        case "attachments":
            return list((double) (doc == null ? 0 : doc.attachments().size()));
        case "attachmentnames":
        case "attachmentlengths": {
            Vector v = new Vector();
            for (RichTextItemImpl.Attachment x : doc == null ? new ArrayList<RichTextItemImpl.Attachment>() : doc.attachments())
                v.add(name.equalsIgnoreCase("attachmentnames") ? (Object) x.fileName : (Object) (double) x.data.length);
            return v.isEmpty() ? list(name.equalsIgnoreCase("attachmentnames") ? (Object) "" : (Object) 0.0) : v;
        }
        case "uppercase":
        case "lowercase": {
            Vector v = new Vector();
            for (Object o : arg(a, 0, 1))
                v.add(name.equalsIgnoreCase("uppercase") ? text(o).toUpperCase() : text(o).toLowerCase());
            return v;
        }
        case "text": {
            Vector v = new Vector();
            for (Object o : arg(a, 0, 1))
                v.add(text(o));
            return v;
        }
        case "ismember":
            return bool(text(arg(a, 1, 2)).containsAll(text(arg(a, 0, 2))));
        case "name": {
            String k = text(arg(a, 0, 2).get(0));
            Vector v = new Vector();
            // Keywords other than the three below, such as [O], pass each name through unchanged,
            // whereas Domino would extract that component.
            for (Object o : arg(a, 1, 2))
                v.add(k.equalsIgnoreCase("[Abbreviate]") ? Server.abbreviate(text(o))
                    : k.equalsIgnoreCase("[CN]") ? Server.common(text(o))
                    : k.equalsIgnoreCase("[Canonicalize]") ? Server.canonicalize(text(o)) : text(o));
            return v;
        }
        case "if": {
            if (a.size() < 3 || a.size() % 2 == 0)
                throw error("@If needs condition; value pairs and an else value");
            for (int i = 0; i + 1 < a.size(); i += 2)
                if (truth(a.get(i)))
                    return a.get(i + 1);
            return a.get(a.size() - 1);
        }
        // Any @function not listed in this switch ends in a formula error, while Domino's formula
        // language has many more.
        default:
            throw error("unknown function @" + name);
        }
    }

    private static Vector arg(List<Vector> a, int i, int count) throws NotesException {
        if (a.size() != count)
            throw error("wrong number of arguments");
        return a.get(i);
    }

    // ---- values

    private static Vector list(Object o) {
        Vector v = new Vector();
        v.add(o);
        return v;
    }

    private static Vector bool(boolean b) {
        return list(b ? 1.0 : 0.0);
    }

    private static boolean truth(Vector v) {
        return !v.isEmpty() && v.get(0) instanceof Double && (Double) v.get(0) != 0;
    }

    /** Element i, the last element standing in for missing ones. */
    private static Object at(Vector v, int i) {
        return v.isEmpty() ? "" : v.get(Math.min(i, v.size() - 1));
    }

    private static String text(Object o) {
        return ItemImpl.text(o);
    }

    private static List<String> text(Vector v) {
        List<String> r = new ArrayList<>();
        for (Object o : v)
            r.add(text(o));
        return r;
    }

    private static int cmp(Object x, Object y) throws NotesException {
        if (x.getClass() != y.getClass())
            throw error("incorrect data type for comparison");
        if (x instanceof String)
            return ((String) x).compareTo((String) y);
        return ViewImpl.compareValues(x, y);
    }

    private static Vector arith(char op, Vector v, Vector w) throws NotesException {
        Vector r = new Vector();
        for (int i = 0; i < Math.max(v.size(), w.size()); i++) {
            Object x = at(v, i), y = at(w, i);
            if (op == '+' && x instanceof String && y instanceof String)
                r.add((String) x + y);
            else if (x instanceof Double && y instanceof Double)
                r.add(op == '+' ? (Double) x + (Double) y : op == '-' ? (Double) x - (Double) y
                    : op == '*' ? (Double) x * (Double) y : (Double) x / (Double) y);
            else
                throw error("incorrect data type for operator " + op);
        }
        return r;
    }

    // ---- lexing

    private char peek() {
        while (p < src.length() && Character.isWhitespace(src.charAt(p)))
            p++;
        return p < src.length() ? src.charAt(p) : 0;
    }

    private boolean eat(String s) {
        peek();
        if (!src.startsWith(s, p))
            return false;
        p += s.length();
        return true;
    }

    private void expect(String s) throws NotesException {
        if (!eat(s))
            throw error("expected " + s);
    }

    private String identifier() {
        char c = peek();
        if (!(Character.isLetter(c) || c == '_' || c == '$'))
            return null;
        int start = p;
        while (p < src.length() && (Character.isLetterOrDigit(src.charAt(p)) || src.charAt(p) == '_' || src.charAt(p) == '$'))
            p++;
        return src.substring(start, p);
    }
}
