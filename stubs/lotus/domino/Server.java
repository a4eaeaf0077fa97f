/* Stand-in for the Domino server API (lotus.domino): the in-memory server, its users and databases,
 * loaded on first use from users.txt and the seed files seed/<database>.txt beside this class. */
package lotus.domino;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

final class Server {
    static final String NAME = "CN=Server/O=Sample";
    static final String ANONYMOUS = "Anonymous";

    private static Map<String, String> passwords;                      // canonical name -> password
    private static final Map<String, Store> stores = new HashMap<>();  // lower-case file name -> database

    private Server() {
    }

    /** Returns the canonical name of a known user given in any form, or null. */
    static synchronized String findUser(String name) {
        if (passwords == null) {
            passwords = new LinkedHashMap<>();
            for (String[] f : readSeed("users.txt"))
                if (f[0].equals("user"))
                    passwords.put(f[1], f[2]);
        }
        for (String u : passwords.keySet())
            if (sameName(u, name))
                return u;
        return null;
    }

    static synchronized boolean checkPassword(String user, String password) {
        String u = findUser(user);
        return u != null && passwords.get(u).equals(password);
    }

    /** The database with this file name, loaded from its seed file; null when there is none. */
    static synchronized Store store(String name) throws NotesException {
        if (name == null)
            return null;
        String key = name.trim().toLowerCase();
        if (!stores.containsKey(key)) {
            List<String[]> seed = key.matches("[\\w.-]+") ? readSeed("seed/" + key + ".txt") : null;
            stores.put(key, seed == null ? null : new Store(name.trim(), seed));
        }
        return stores.get(key);
    }

    /** Lines of a seed file (beside this class) split at '|', comments and blank lines left out; null when missing. */
    static List<String[]> readSeed(String file) {
        InputStream in = Server.class.getResourceAsStream(file);
        if (in == null)
            return null;
        List<String[]> lines = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String l; (l = r.readLine()) != null; ) {
                l = l.trim();
                if (l.length() > 0 && !l.startsWith("#"))
                    lines.add(l.split("\\|", -1));
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return lines;
    }

    // ---- names: canonical "CN=Jane Admin/O=Sample", abbreviated "Jane Admin/Sample", common "Jane Admin"

    static String abbreviate(String name) {
        if (name == null)
            return "";
        StringBuilder b = new StringBuilder();
        for (String part : name.trim().split("/")) {
            if (b.length() > 0)
                b.append('/');
            int eq = part.indexOf('=');
            b.append(eq >= 0 ? part.substring(eq + 1).trim() : part.trim());
        }
        return b.toString();
    }

    static String common(String name) {
        String a = abbreviate(name);
        int slash = a.indexOf('/');
        return slash < 0 ? a : a.substring(0, slash);
    }

    static String canonicalize(String name) {
        if (name == null || name.indexOf('=') >= 0 || name.indexOf('/') < 0)
            return name;
        String[] parts = name.split("/");
        StringBuilder b = new StringBuilder("CN=").append(parts[0].trim());
        for (int i = 1; i < parts.length; i++)
            b.append(i == parts.length - 1 ? "/O=" : "/OU=").append(parts[i].trim());
        return b.toString();
    }

    /** Same person: equal abbreviated forms, or equal common names when one side is flat. */
    static boolean sameName(String a, String b) {
        if (a == null || b == null)
            return false;
        if (abbreviate(a).equalsIgnoreCase(abbreviate(b)))
            return true;
        boolean flat = abbreviate(a).indexOf('/') < 0 || abbreviate(b).indexOf('/') < 0;
        return flat && common(a).equalsIgnoreCase(common(b));
    }

    static String newUnid() {
        return java.util.UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    /** A stored document: what save() writes and what opening a document copies. */
    static final class DocData {
        String unid;
        String noteId;
        java.util.Date created, modified, accessed;
        List<ItemImpl> items = new ArrayList<>();
        String profileKey;      // non-null for profile documents

        String text(String item) {
            for (ItemImpl i : items)
                if (i.name.equalsIgnoreCase(item))
                    return i.firstText();
            return "";
        }

        Vector values(String item) {
            for (ItemImpl i : items)
                if (i.name.equalsIgnoreCase(item))
                    return i.valuesVector();
            return new Vector();
        }
    }
}
