/*
 * Holds one Notes session for a session manager, taking it from a request or HTTP-session
 * attribute named by the dojKey, or else creating it through NotesFactory, and caches databases
 * opened through it under keys built from server and name. init must run before getSession, getDb
 * or addDbToCleanUp, since they use the session it sets. term recycles the cached databases and,
 * when no dojKey is kept, the session itself, then ends any Notes thread this object started.
 * recycle hands the object back to its manager, which term detaches first.
 */
package lotus.domino.taglib;

import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import lotus.domino.Database;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;
import lotus.notes.NotesThread;

/**
 * Implementation of SessionInfo that holds a Notes session, either local
 * (requiring a Notes thread) or remote, together with the databases opened
 * through it so they can be recycled when the session terminates.
 * Outsiders can use the getter methods via a SessionInfo reference.
 * @see SessionInfo
 */
public class ManagedSession implements SessionInfo {
	public static final String DURATIONPAGE = "PAGE";
    	public static final String DURATIONREQUEST = "REQUEST";
        public static final String DURATIONSESSION = "SESSION";

	private String i_key;

	private Session i_session = null;
	private DominoSessionManager i_mgr = null;
	private String i_duration;
	/**
	 * Changed only by incrementRefCount and decrementRefCount; nothing in this class acts on its
	 * value.
	 */
	private int i_refCount = 0;
	private String i_DOJKey = null;
	/**
	 * Created on the first addDbToCleanUp call; maps "server dbname" (or just "dbname") keys to
	 * open Database objects.
	 */
	private HashMap i_cleanUpSet = null;
	/**
	 * True only between sinitThread and stermThread, so a thread is initialized and terminated at
	 * most once per init.
	 */
	private boolean i_threadInitDone = false;

	public String getKey () {
	    return i_key;
	}

	ManagedSession(DominoSessionManager mgr, String key, String duration) {
	    i_mgr = mgr;
	    i_key = key;
	    i_duration = duration;
	}

    	/**
     	 * Read only retrieval of the Notes session held by this object.
     	 *
     	 * @return  the current Notes session object in use.
     	 * @see Session
     	 */
    	public Session getSession () {
            return i_session;
	}

	private void startThread() {
		if (!i_threadInitDone) {
			NotesThread.sinitThread();
			i_threadInitDone = true;
			Dbg.println("thread started for session: " + this.toString() + " key: " + getKey());
		}
	}

	private void stopThread() {
		if (i_threadInitDone) {
			NotesThread.stermThread();
			i_threadInitDone = false;
			Dbg.println("thread stopped for session: " + this.toString() + " key: " + getKey());
		}
	}

	public void init(boolean useLocal, String user, String pw, String hostname, ServletRequest request, String dojKey) throws NotesException {
        	if (dojKey != null) {
            		i_DOJKey = dojKey;
            		// The request attribute is checked first, then the HTTP session, without
            		// creating one; a hit from either returns before any thread start or session
            		// creation.
            		i_session = (Session) request.getAttribute(i_DOJKey);
	    		Dbg.println("ManagedSession.init dojkey=" + i_DOJKey + " session=" + i_session);
            		if (i_session != null) return;
            		HttpSession httpSession = ((HttpServletRequest) request).getSession(false);
            		if (httpSession != null) {
                		 i_session = (Session) httpSession.getAttribute(i_DOJKey);
            		}
			if (i_session != null) return;
		}
		// A null or empty hostname starts a Notes thread for this session; remote calls skip it.
		if ((hostname == null || hostname.length() == 0)) startThread();
		// user must not be null here; "*webuser" builds the session from the request instead of a
		// user name and password.
		if (user.equalsIgnoreCase("*webuser")) {
			i_session = NotesFactory.createSession(hostname, request);
		} else if (useLocal) {
			i_session = NotesFactory.createSession();
		} else {
			i_session = NotesFactory.createSession(hostname, user, pw);
		}
        	i_session.setConvertMime(false);
        	// The session is stored under the key only when it runs on a server; otherwise the key
        	// is dropped so term recycles the session.
        	if (i_DOJKey != null) {
            		if (i_session.isOnServer()) {
                		request.setAttribute(i_DOJKey, i_session);
        	    	} else {
                    		i_DOJKey = null;  // only store up the attribute if dojkey!=null and session is a server session
			}
        	}
	}

	public void term() {
		try {
			// Cleared first so a later recycle call no longer calls release on the manager.
			i_mgr = null; // we will always terminate, even if the i_mgr doesn't know about us
            		if (i_cleanUpSet != null) {
				// Databases are recycled only while the session is still valid, but the map is
				// cleared in either case.
				if (isValid()) {
					Iterator iter = i_cleanUpSet.keySet().iterator();
					while (iter.hasNext()) {
						Database db = (Database) i_cleanUpSet.get(iter.next());
						db.recycle();
					}
				}
				i_cleanUpSet.clear();
				i_cleanUpSet = null;
            		}
            		if (i_session != null) {
				if (isValid()) {
                        		// A kept dojKey means the session is shared through an attribute,
                        		// so it is left unrecycled here.
                        		if (i_DOJKey == null) {
						i_session.recycle();
					}
				}
				i_session = null;
            		}
		} catch (NotesException ne) {
			Dbg.dump(ne);
		} finally {
			// Runs even when recycling throws, so the thread started in init is always ended.
			if (i_threadInitDone) {
				NotesThread.stermThread();
				i_threadInitDone = false;
			}
		}
	}

	public void recycle() {
		if (i_mgr != null) i_mgr.release(this);
	}

	public String getDuration() {
		return (i_duration);
   	}

	// Get current thread status
	public boolean isActiveLocalSession() {
		return i_threadInitDone;
	}

	public int incrementRefCount() {
		return ++i_refCount;
	}

    	public int decrementRefCount() {
		return --i_refCount;
    	}

	public boolean isValid() {
		return (i_session != null ? i_session.isValid() : false);
	}

	public String getDojkey() {
            return i_DOJKey;
	}

	/**
	 * For example server "srv" and dbname "a.nsf" give "srv a.nsf"; a null server gives "a.nsf".
	 */
	public String makeKey(String dbname, String server) {
		DomStringBuffer key = new DomStringBuffer();
	    	if (server != null) {
			key.append(server);
	    		key.append(' ');
	    	}
	    	key.append(dbname);
	    	return key.toString();
	}

	public void addDbToCleanUp(Database db, String dbname, String server) {
		if (db == null || dbname == null) return;
		if (i_cleanUpSet == null) {
			i_cleanUpSet = new HashMap();
	    	}
	    	String key = makeKey(dbname,server);
	    	// A second database with the same name and server replaces the first entry without
	    	// recycling it.
	    	i_cleanUpSet.put(key, db);
	}

	public Database getDb(String dbname, String server) throws NotesException {
		String key = makeKey(dbname,server);
		Database db = (Database) ((i_cleanUpSet == null) ? null : i_cleanUpSet.get(key));
	   	if (db != null) {
			// A cached database that is no longer open is recycled, removed, reopened without
			// creating it, and registered again.
			if (!db.isOpen()) {
				db.recycle();
	    			i_cleanUpSet.remove(key);
	    			db = i_session.getDatabase(server, dbname, false);
				addDbToCleanUp(db, dbname, server);
			}
		}
		// A database not found in the map is opened directly and is not added to the cleanup map.
		return (db == null ? i_session.getDatabase(server, dbname, false) : db);
    	}

}
