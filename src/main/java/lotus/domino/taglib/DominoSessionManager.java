package lotus.domino.taglib;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import lotus.domino.NotesException;

/**
* <p> This class is not part of the public API.</p>
* <p>
*  Implements a mechanism to get a {#link DominoSession} using the credentials given to it, and reuse it in the given
* scope.
* </p>
*/
public class DominoSessionManager 
	implements HttpSessionBindingListener
{

	/**
	* <p>Terminate the DominoSessionManager when it is unbound from the HTTP Session.</p>
	*/
	public static final boolean TERMONHTTPSESSIONUNBIND = true;

	/**
	 * -1 means the limit has not been read yet; the first constructor loads it.
	 */
	private static int maxPersistentSessions = -1;
	private static int persistentSessionCount = 0;

	public DominoSessionManager(boolean termWhenUnBound)
	{
		Dbg.println("DominoSessionManager created");
			
		i_bTermWhenUnBound = termWhenUnBound;
		i_sessions = new Hashtable();

		// The limit comes once from the RemoteSession resource bundle; a missing bundle or key, a
		// bad number or a negative value all give 0, so no SESSION-duration session can ever be
		// added.
		if (maxPersistentSessions == -1)//first time thru
		{
			try
			{
				//Get System level default duration
				ResourceBundle rb = ResourceBundle.getBundle( "RemoteSession" );
				int maxPS = Integer.parseInt(rb.getString("maxPersistentSessions"));
				
				setMaxPersistentSessions(maxPS);
				//sanity check
				if (maxPersistentSessions <= -1)
					throw new IllegalArgumentException("invalid maxPersistentSessions");
			}
			catch (Exception e)
			{
				//just use a safe default.
				setMaxPersistentSessions(0); //REQUEST level
			}
		}
		Dbg.println("maxPersistentSessions = " + maxPersistentSessions);
	}

        
    /**
     * <p>
     * This method returns the DominoSessionManager instance corresponding to
     * the given key from the HttpSession of given PageContext.
     * 
     * @param mgrKey is the name of the attribute you want to use
     * @param pageContext is the PageContext from which we can get the HttpSession that has scope of the page
     */
    public static DominoSessionManager getSessionMgr(String mgrKey, PageContext pageContext)
            throws JspException
    {
        HttpSession session = pageContext.getSession();
        return getSessionMgr(mgrKey, session);
    }

    /**
     * <p>
     * This method returns the DominoSessionManager instance corresponding to
     * the given key from the HttpSession.
     * 
     * @param mgrKey the name of the attribute you want to use
     * @param session the HttpSession
     */
    public static DominoSessionManager getSessionMgr(String mgrKey,
            HttpSession session) throws JspException
    {
        DominoSessionManager sessionMgr = null;
        try {
            sessionMgr = (DominoSessionManager)session.getAttribute(mgrKey);
        } catch (NullPointerException e) {}
        // Unless mgrKey is the default key, a missing manager is an error; only the
        // default key creates one on demand.
        if (sessionMgr == null)
        {
            // if the mgrKey is not the default manager key, it will be a "real"
            // exception
            if (!"lotus.domino.taglib.SessionMgrKey".equals(mgrKey))
                throw new JspException("No DominoSessionManager found at key: " + mgrKey);

            // true makes the new manager terminate its sessions when it is unbound from the HTTP
            // session.
            sessionMgr = new DominoSessionManager(true);
            session.setAttribute(mgrKey, sessionMgr);
        }
        return (sessionMgr);
    }

	/**
	* <p>Unconditionally bound to the HTTP Session, and there is nothing to do.</p>
	* @param event Passed by the servlet container and ignored.
	*/
	public void valueBound(HttpSessionBindingEvent event)
	{
		Dbg.println("DominoSessionManager bound to HTTPSession");
	}

	/**
	* <p>Depending on i_bTermWhenUnBound flag unbinds and terminates this DominoSessionManager.</p>
	* @param event Passed by the servlet container and ignored.
	*/
	public void valueUnbound(HttpSessionBindingEvent event)
	{
		if (i_bTermWhenUnBound)
		{
			// Cleared before term so a repeated unbind does not terminate twice.
			i_bTermWhenUnBound = false;
			term();
		}
	}
	
	/**
	* <p>Unconditionally releases all the DominoSessions associated with it and terminates.</p>
	*/
	public void term()
	{
		Dbg.println("DominoSessionManager released from HTTPSession");
		
		// term may run on a manager with no table or no entries; these returns make that a no-op.
		if (i_sessions == null)
			return;
		
		Collection vals = i_sessions.values();
		if (vals == null)
			return;
		
		Iterator i = new java.util.ArrayList(vals).iterator();
		if (i == null)
			return;

		while( i.hasNext() )
			recycleSession( (ManagedSession)i.next() );
	}


	// This generates a stable key given the credentials passed
	private String generateKey(
			boolean isRemote, 
			String userName, 
			String password, 
			String uri, 
			ServletRequest request,
			String duration
		)
	{
		// Key text is remote flag, user, password, uri and duration, each given part preceded by
		// its length and ':', with " " for each empty part; e.g. remote, "u", no password, "h",
		// REQUEST gives "true1:u 1:hREQUEST", so no two credential sets share a text. Its SHA-256
		// digest in hex is the key, which shows no password.
		DomStringBuffer sbuf = new DomStringBuffer();
		if (isRemote)
			sbuf.append("true");
		else
			sbuf.append("false");
		if ((userName != null) && (userName.length() > 0))
			sbuf.append(userName.length() + ":" + userName);
		else
			sbuf.append(" ");
		if ((password != null) && (password.length() > 0))
			sbuf.append(password.length() + ":" + password);
		else
			sbuf.append(" ");
		if ((uri != null) && (uri.length() > 0))
			sbuf.append(uri.length() + ":" + uri);
		else
			sbuf.append(" ");
		sbuf.append(duration);
		
		try {
			return (new java.math.BigInteger(1, java.security.MessageDigest.getInstance("SHA-256")
				.digest(sbuf.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8))).toString(16));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e); // every Java platform has SHA-256
		}
	}
	
	
	/**
	* <p>The heart of the process of getting back ManagedSession for given credentials. If we have seen this set of credentials
	* before then we return the previously gotten ManagedSession to you. If there is no ManageSession in session 
	* scope for this credential, we create one, and from now on you can use that.</p>
	* @param isRemote If true we use ORB to get a remote session, otherwise if false we get a local session
	* @param userName User name of the Domino user who you want a session for
	* @param password Domino password for the given user
	* @param server if this is a remote session then this is the Domino IOR,
	* if it is a local session then this should be just the set of
	* directory names to look Domino and Notes in.
	* @param request The ServletRequest passed on to the session initialization.
	* @param duration "SESSION", "REQUEST" or "PAGE".
	* 	  If it is set to SESSION then session level ManagedSession is given out otherwise it gives out just REQUEST level.
	* @param dominoPwd Password passed on to the session initialization.
	*/
	public synchronized ManagedSession getManagedSession(boolean isRemote, String userName, String password, String server, ServletRequest request, 
		String duration, String dominoPwd)
		throws NotesException, JspException
	{
		Dbg.println("host is " + server + " requested duration is " + duration);
		
		ManagedSession retVal = null;

		// Without a server, SESSION is lowered to REQUEST.
		if ( ((server == null) || (server.length() == 0)) && (duration == "SESSION") )
		{
			//REQUEST level is valid; SESSION level is not valid for local dojs.
			//remote case is handled by refcounts
			duration = "REQUEST";
		}

		// PAGE sessions get a null key, are never stored in i_sessions and are recycled on their
		// first release.
		if (duration == "PAGE")
		{
			// always construct a fresh one.
			retVal = new ManagedSession(this, null, duration);
			retVal.init(isRemote, userName, password, server, request, dominoPwd);
			Dbg.println("New Session added: " + retVal.toString() + " with no key ");
		}
		else
		{
			// Duration is part of the key, so REQUEST and SESSION sessions for the same
			// credentials are separate entries.
			String key = generateKey(isRemote, userName, password, server, request, duration);
			retVal = (ManagedSession)i_sessions.get(key);
	
			if (retVal == null)
			{
				//if duration is SESSION, check if we can make a new one.
				if (duration == "SESSION")
				{
					// On success canSystemHandleMore has already reserved a persistent slot;
					// otherwise it returns REQUEST and the call is retried under the REQUEST key.
					String newduration = canSystemHandleMore(duration);
					if (newduration != duration)
					{ 
						// too many sessions, recursively undo this
						return(getManagedSession(isRemote, userName, password, server, request, newduration, dominoPwd));
					}
				}

				Dbg.println("session duration is: " + duration);

				// if we get here, we need a new session
				retVal = new ManagedSession(this, key, duration);
				i_sessions.put(key, retVal);
				retVal.init(isRemote, userName, password, server, request, dominoPwd);
				Dbg.println("New Session added: " + retVal.toString() + " with key " + key.toString());

				// With the increment below a new SESSION entry starts at two references, so one
				// release by the page leaves it alive until term.
				if ( duration == "SESSION" )
				{
					// session level sessions get an extra reference on top of the
					// increment below
					retVal.incrementRefCount();
				}				
			}
			else
			{
				// check to see if session is still valid
				Dbg.println("Existing Session found: " + retVal.toString() + " with key " + key.toString());
				// An invalid local session with no dojkey is recycled and the lookup retried; a
				// remote one is dropped, terminated and reported as an error.
				if (!retVal.isValid()) 
				{
					if ( retVal.getDojkey() == null)
					{
						//local case can be recovered easily.
						Dbg.println("session no good, being recycled.");
    						recycleSession(retVal);
						// recursively try again.
						return(getManagedSession(isRemote, userName, password, server, request, duration, dominoPwd));
					}
					else
					{
						String orgkey = retVal.getDojkey();
						recycleSession(retVal); // remove this session so that it is not handed out again.
						//report error to user
						throw (new JspException ("Invalid lotus.domino.Session at dojkey="+orgkey));
					}
				}
			}
		}

		// the session that is found or created has to be incremented
		retVal.incrementRefCount();
		return(retVal);
	}
        

        

	/**
	* <p>A method to be called when you are done with the given DominoSession, the order 
	* in which you terminate these sessions does not matter.</p>
	* @param sessionToRelease Pass the ManagedSession obtained from PageContext
	*/
	public synchronized void release(ManagedSession sessionToRelease)
	{
		if(sessionToRelease.getKey() != null){
			Dbg.println("releasing session: " + sessionToRelease.toString() + " key: " + sessionToRelease.getKey());
		}
		else
		{
			Dbg.println("releasing session: " + sessionToRelease.toString() + " no key");
		}

		// The count is decremented for every release, but a PAGE session is recycled whatever the
		// count.
		if (sessionToRelease.decrementRefCount() == 0 || sessionToRelease.getDuration() == "PAGE")
		{
			//release happened at right time or normal session end.
    		recycleSession(sessionToRelease);
		}
	}

	/**
	 * Removes the keyed entry, frees the persistent slot for SESSION durations, then terminates
	 * the session.
	 */
	private void recycleSession(ManagedSession session)
	{
		// remove it from the session hashtable
		if((i_sessions != null) && (session.getKey() != null))
			i_sessions.remove(session.getKey());


 		if(session.getDuration() == "SESSION" ){
			//decrement the static instanced count of persistent sessions.
			removeLongSession();
		}

		Dbg.println("recycling session: " + session.toString() );
		session.term();
	}


	/**
	 * The slot is reserved by addLongSession, which is synchronized, so the shared count stays
	 * consistent across managers.
	 */
	private String canSystemHandleMore(String heldDuration){

		// System has been configured as to how many long running sessions we can handle
		// It is not an exact number but an apprximation as we dont keep track of
		// when sessions expire.
		
		//Current case will let if fall down to REQUEST level
		// when exceeded limits.
	
		if ( heldDuration == "SESSION" && (!addLongSession()))
		{
			//reduce duration to REQUEST
			heldDuration = "REQUEST";
			Dbg.println("session duration shortened to: " +heldDuration );
		}
		return heldDuration;
	}

	/**
	 * Static and synchronized because the count is shared by every manager; with a limit of 0
	 * every request is refused.
	 */
	private static synchronized boolean addLongSession()
	{
		//count them up to the configured maximum
		if ( (persistentSessionCount < maxPersistentSessions) )
		{
			persistentSessionCount++; //successfully added a session..
			return true;
		}
		return false;
	}


	private static synchronized void removeLongSession()
	{
		// Decremented once for each SESSION entry that is recycled.
		persistentSessionCount--;
	}

	private static synchronized void setMaxPersistentSessions(int max)
	{
		maxPersistentSessions = max;
	}

	// Local Vars
	private boolean i_bTermWhenUnBound = true;	// false if released by life cycle management

	private PageContext i_PageContext;

	// HashMap.get is unsynchronized, Hashtable.get is synchronized.
	private Hashtable i_sessions = null;
}
