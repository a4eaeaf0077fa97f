/*
 * Holds the attributes of a session tag and manages the Domino session behind them. The setters
 * fill fields first; init() then resolves the host, user, password, duration and session-manager
 * key, gets a managed session from DominoSessionManager, and publishes its Session as the page
 * attribute "lotus.domino.taglib.session". term() undoes this: it restores the earlier page
 * attribute and recycles the managed session. getSession, getDb and addDbToCleanUp all go through
 * the managed session, so they work only between a successful init() and term().
 */
package lotus.domino.taglib;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import lotus.domino.Database;
import lotus.domino.NotesException;
import lotus.domino.Session;

/*
 * SessionData: contains all the attributes which can be associated with a
 * Session tag, loosely coupled from the parentage structure so that it can be shared.
 * Essentially this class acts as a data bag for the session tag.
 */

public class SessionData extends Data implements SessionInfo {
	/**
	 * Obtained in init() from the session manager and recycled and cleared in term(); the
	 * delegating methods below dereference it directly.
	 */
	private ManagedSession i_Msession = null;

	// Runtime
	boolean i_isLocalSession = false;

	// Control
	boolean i_supportsRemoteRichText = true;

	// Caches
	String i_path = null;

	// Get/Set attributes - init during construct or set methods.
	String i_user = null;
	String i_password = null;
	String i_host = null;
	Object i_oldAttrib = null;
	String i_duration = null;
	String i_sessmgrKey = null;

    String i_nameSpace = null;
    
    String i_DOJKey = null;
    
	/**
	 * No Arg constructor: does absolutely nothing to prevent overhead.
	 */
	SessionData() {
	}

	void init() throws JspException {
		try {
			// flag:
			setInitialized(true);

			// Run queries for initialization:
			String host = resolveHost();
			// A null or empty resolved host means a local session, for example host "" gives true;
			// any other value is a remote connection.
			i_isLocalSession = (host == null || host.length() == 0);

			PageContext pageContext = getPageContext();
            // Encode the namespace for container adapter later on

            i_nameSpace = ContainerAdapterAccess.encodeNS("", pageContext);
            
			HttpSession session = pageContext.getSession();

			// The first SessionData to init within an HTTP session claims the "omst" attribute and
			// clears the upload attributes. term() removes "omst" only when this instance owns it,
			// so an inner tag does not drop an outer tag's claim.
			SessionData omst = (SessionData) session.getAttribute("omst");
			if (omst == null) {
				session.setAttribute("omst", this);
				session.removeAttribute("uploadserver");
				session.removeAttribute("uploaduser");
				session.removeAttribute("uploadpw");
				session.removeAttribute("uploaddsmkey");
				session.removeAttribute("uploadsmduration");
			}

			// resolve user and password
			String user = resolve(Names.USER, i_user);
			String pw = resolve(Names.PASSWORD, i_password);
			boolean bNotesDBPreview = false;

			// With no resolved user the login is anonymous: user becomes "" and the password is
			// dropped. Only for local sessions, a servlet-context attribute
			// "lotus.domino.db.preview" equal to "1" sets the preview flag passed to the manager.
			if (user == null) {
				user = "";
				pw = null;
				if (i_isLocalSession) {
					String strPreview = (String) pageContext.getServletContext().getAttribute("lotus.domino.db.preview");

					if ((strPreview != null) && strPreview.equals("1"))
						bNotesDBPreview = true;
				}
			}

			// The password is shown as asterisks when present and as null otherwise.
			Dbg.println(	"SessionData.init(): host=" + host + " user="
					+ user + " password=" + (pw != null ? "********" : null));

			if (!i_isLocalSession)
				Dbg.println("*** Session - Remote connection is active ***");

			// The key selects which DominoSessionManager serves this page; resolveDSMKey supplies
			// a default when none is given.
			String DSmgrKey = resolveDSMKey();
			DominoSessionManager dsm = DominoSessionManager.getSessionMgr(DSmgrKey, pageContext);
			// resolve duration
			String duration = resolve(Names.SESSIONDURATION, i_duration);

			// An unresolved duration becomes "PAGE". The != test compares references, so
			// setDuration runs unless resolve returned the field's own object. For example, with
			// i_duration null and nothing resolved, "PAGE" is stored through setDuration.
			if (duration == null)
				duration = "PAGE";

			if (duration != i_duration)
				setDuration(duration);

			i_Msession = dsm.getManagedSession(bNotesDBPreview, user, pw, host, pageContext.getRequest(), i_duration,i_DOJKey);
			// The managed session's duration replaces the field, so getDuration reports what the
			// manager actually applied.
			i_duration = i_Msession.getDuration();// Just in case nothing was specified, grab the default.
			Dbg.println("SessionData.init(): Logged in user="	+ i_Msession.getSession().getUserName());

			// The previous page attribute is saved so that term() can put it back, which keeps an
			// outer session tag's Session visible after an inner one ends.
			try {
				i_oldAttrib = pageContext.getAttribute("lotus.domino.taglib.session");
			} catch (NullPointerException npe) {
				i_oldAttrib = null;
			}

			pageContext.setAttribute("lotus.domino.taglib.session",	i_Msession.getSession());
		} catch (NotesException e) {
			// Both exception types go to logException, so init() gives up after whichever step
			// failed.
			logException(e);
		} catch (IllegalArgumentException e) {
			logException(e);
		}
	}

	void term() {
		PageContext pageContext = getPageContext();

		try {
			HttpSession session = pageContext.getSession();
			SessionData omst = (SessionData) session.getAttribute("omst");
			if (omst == this)
				session.removeAttribute("omst");

		} catch (Exception e) {
			Dbg.dump(e);
		} finally {
			// Runs even if the "omst" lookup threw: the saved page attribute is restored, or
			// removed when none was saved, and the managed session is recycled exactly once
			// because the field is nulled.
			if (i_oldAttrib != null) {
				pageContext.setAttribute("lotus.domino.taglib.session", i_oldAttrib);
				i_oldAttrib = null;
			} else
				pageContext.removeAttribute("lotus.domino.taglib.session");

			if (i_Msession != null) {
				i_Msession.recycle();
				i_Msession = null;
			}
		}

		// flag:
		setInitialized(false);
	}

	// *********** Methods for get/set of attributes ***********
	void setUser(String value) {
		i_user = value;
	}

	String getUser() {
		return i_user;
	}

	void setPassword(String value) {
		i_password = value;
	}

	String getPassword() {
		return i_password;
	}

	void setHost(String host) {
		i_host = host;
	}

	String resolveHost() {
		// resolve server name
		return resolve(Names.HOST, i_host);
	}

	public Session getSession() {
		return i_Msession.getSession();
	}

	// ******* Very basic, output everything super ordinate...
	DomStringBuffer getDebugDesc() {
		DomStringBuffer buf = new DomStringBuffer();
		if (i_host != null) {
			buf.append("\nhost=");
			buf.append(i_host);
		}

		if (i_user != null) {
			buf.append("\nuser=");
			buf.append(i_user);
		}

		if (i_password != null)
			buf.append("\npassword=********");

		return buf;
	}

	//Method section to handle user session sharing.

	public void addDbToCleanUp(Database db, String serverName, String dbFileName) {
		i_Msession.addDbToCleanUp(db, serverName, dbFileName);
	}

	public Database getDb(String serverName, String dbName) throws NotesException {
		return i_Msession.getDb(serverName, dbName);
	}

	// ****************** Services methods

	public String getPath() {
		// Built on first call from the request's server name and cached afterwards; for example
		// server name "host1" gives "//host1/".
		if (i_path == null) {
			ServletRequest reqObj = (HttpServletRequest) getPageContext().getRequest();
			i_path = "//" + reqObj.getServerName() + "/";
		}

		Dbg.println("SERVER NAME:" + i_path);
		return i_path;
	}

	public boolean isLocalSession() {
		return i_isLocalSession;
	}

	public String getDuration() {
		return i_duration;
	}

	public void setDuration(String value) {
		// Matching ignores case, so "session" stores "SESSION". An unrecognised value stores
		// "PAGE" only when no duration is set yet; otherwise the current value is kept.
		String val = value.toUpperCase();
		if (val.compareTo("REQUEST") == 0)
			i_duration = "REQUEST";
		else
			if (val.compareTo("SESSION") == 0)
				i_duration = "SESSION";
			else
				if (val.compareTo("PAGE") == 0 || i_duration == null) // Make sure
																		// not to
																		// override
																		// a
																		// querried
																		// value.
					i_duration = "PAGE";
	}

	public String getSessionMgrKey() {
		return i_sessmgrKey;
	}

	public void setSessionMgrKey(String value) {
		i_sessmgrKey = value;
	}

	String resolveDSMKey() {
		// resolve session manager key
		String value = resolve(Names.SESSIONMGRKEY, i_sessmgrKey);
		// A null or empty key falls back to "lotus.domino.taglib.SessionMgrKey".
		if (value == null || value.length() == 0) {
			value = "lotus.domino.taglib.SessionMgrKey";
		}
		return value;
	}

	public boolean getSupportsRemoteRichText() {
		return i_supportsRemoteRichText;
	}

	public void setSupportsRemoteRichText(boolean supportsRemoteRichText) {
		i_supportsRemoteRichText = supportsRemoteRichText;
	}

    public String getNameSpace() {
        return i_nameSpace;
    }

    public String getDojkey() {
        return i_DOJKey;
    }
    
    public void setDojkey(String dojkey) {
        i_DOJKey = dojkey;
    }    
}
