/* Stand-in for the Domino server API (lotus.domino): a session of one user on the in-memory server. */
package lotus.domino;

import java.util.Vector;

final class SessionImpl implements Session {
    final String user;          // canonical name, Server.NAME, or Server.ANONYMOUS
    private final boolean local;

    SessionImpl(String user, boolean local) {
        this.user = user;
        this.local = local;
    }

    public Object createDateRange(DateTime start, DateTime end) {
        return new DateTimeImpl.Range((DateTimeImpl) start, (DateTimeImpl) end);
    }

    public DateTime createDateTime(String text) throws NotesException {
        return DateTimeImpl.parse(text);
    }

    public DateTime createDateTime(java.util.Date date) {
        return new DateTimeImpl(new java.util.Date(date.getTime()), false);
    }

    public Stream createStream() {
        return new DocumentImpl.StreamImpl();
    }

    public Vector evaluate(String formula) throws NotesException {
        return FormulaEvaluator.evaluate(this, formula, null);
    }

    public Vector evaluate(String formula, Document doc) throws NotesException {
        return FormulaEvaluator.evaluate(this, formula, (DocumentImpl) doc);
    }

    /** A database of the in-memory server (the server name is not checked). Unknown names give null,
     *  or with createOnFail a database that is not open; a user with no access to it gets an exception. */
    public Database getDatabase(String server, String name, boolean createOnFail) throws NotesException {
        Store store = Server.store(name);
        if (store == null && !createOnFail)
            return null;
        if (store != null && store.accessLevel(user) == ACL.LEVEL_NOACCESS)
            throw new NotesException(4060, "You are not authorized to access the database " + name);
        return new DatabaseImpl(this, store, name);
    }

    public String getServerName() {
        return Server.NAME;
    }

    public String getUserName() {
        return user;
    }

    public boolean isOnServer() {
        return local;
    }

    public boolean isValid() {
        return true;
    }

    public void setConvertMime(boolean convert) {
    }

    public Name createName(final String name) {
        return new Name() {
            public String getCommon() {
                return Server.common(name);
            }

            public void recycle() {
            }
        };
    }

    public void recycle() {
    }
}
