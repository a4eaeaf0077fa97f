/* Stand-in for the Domino server API (lotus.domino): creates sessions on the in-memory server. */
package lotus.domino;

import javax.servlet.ServletRequest;

public class NotesFactory {
    public static Session createSession() throws NotesException {
        throw new NotesException(0, "not yet");
    }

    public static Session createSession(String host, ServletRequest request) throws NotesException {
        throw new NotesException(0, "not yet");
    }

    public static Session createSession(String host, String user, String password) throws NotesException {
        throw new NotesException(0, "not yet");
    }
}
