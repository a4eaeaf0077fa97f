/* Stand-in for the Domino server API (lotus.domino): creates sessions on the in-memory server. */
package lotus.domino;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

public class NotesFactory {
    /** A local session running as the server itself. */
    public static Session createSession() throws NotesException {
        return new SessionImpl(Server.NAME, true);
    }

    /** A session for the user of the request's HTTP Basic credentials, else an anonymous one. */
    public static Session createSession(String host, ServletRequest request) throws NotesException {
        String auth = request instanceof HttpServletRequest ? ((HttpServletRequest) request).getHeader("Authorization") : null;
        if (auth != null && auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            String cred = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = cred.indexOf(':');
            return createSession(host, colon < 0 ? cred : cred.substring(0, colon), colon < 0 ? "" : cred.substring(colon + 1));
        }
        return new SessionImpl(Server.ANONYMOUS, isLocal(host));
    }

    /** A session for a user (full, abbreviated or common name) and password; no user: anonymous. */
    public static Session createSession(String host, String user, String password) throws NotesException {
        if (user == null || user.trim().isEmpty())
            return new SessionImpl(Server.ANONYMOUS, isLocal(host));
        if (!Server.checkPassword(user.trim(), password == null ? "" : password))
            throw new NotesException(4063, "Password or user name is incorrect");
        return new SessionImpl(Server.findUser(user.trim()), isLocal(host));
    }

    private static boolean isLocal(String host) {
        return host == null || host.trim().isEmpty();
    }
}
