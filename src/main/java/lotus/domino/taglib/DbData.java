package lotus.domino.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import lotus.domino.ACL;
import lotus.domino.Database;
import lotus.domino.NotesException;
import lotus.domino.Session;

/**
 * Data class representing a Notes database and its session
 * 
 */
public class DbData extends Data implements DbInfo, DocLoopSource
{
   /** the database object */
	private Database i_db                  = null;

   /** name of database to open - can be a code directive */
	String i_name                       = null;

   /** name of the server to perform open against */
  String i_server                   = null;

   /** user name for the notes session */
  String i_user                     = null;

  /** password for the notes session */
  String i_password                 = null;

  /** host - used when default host connection lost */
  String i_host                     = null;

  /**
   * the session data object (either our own or the one
   * that was used by another tag
   */
  SessionData i_sessionData          = null;

  /** flag indicating whether this object created the session and must terminate it */
  boolean i_termSession              = false;

  /** cached doc loop over all documents of the db */
  DocLoop i_cachedDocLoop            = null;

  /** Default constructor */
  DbData(){}

  /**
   * Internal function to get a session for this dbdata object 
   * and verify attributes if parent session data object defined
   */
  private Session attachSession() throws JspException
  {
    // check for null support tag
    if(i_thisTag == null)
    {
      // Session lookup and every error report go through the owning tag, so setTag must precede
      // init.
      throw new RuntimeException("We need some sort of support tag!");
    }

    // see if a new session is needed or did the old session tag cut one?
    DominoTag possibleTag = i_thisTag.getSessionTag();

    // With no enclosing session tag, this object builds its own session and marks it for
    // termination in detachSession. A session shared from a session tag is left open.
    if(possibleTag == null)
    {
      // create a new session data object
      i_sessionData = new SessionData();
      i_sessionData.setTag(i_thisTag);
      i_sessionData.setUser(i_user);
      i_sessionData.setPassword(i_password);
      i_sessionData.setHost(i_host);
      i_termSession = true;
      
      // User, password and host are copied into the new SessionData before init, so the session is
      // opened with them.
      i_sessionData.init();
    }
    else
    {
      // get the session object from domino set of tags
      i_sessionData = ((SessionData)possibleTag.getData());
      
      // check that the host attribute matches
      if(i_host != null)
      { 
        String sessionHost = i_sessionData.resolveHost();
        String dbHost      = resolve(Names.HOST, i_host);
        
        // Reference equality covers the case where both are null. Two non-null hosts match
        // ignoring case, for example "Srv1" and "SRV1". One null and one set is a mismatch.
        boolean matched = (sessionHost == dbHost);
        if(!matched)
        {
          if(sessionHost != null && dbHost != null)
          {
            matched = sessionHost.compareToIgnoreCase(dbHost) == 0;
          }
          
          if(matched != true)
          {
            // attributes mismatch from ones which defined the session
            logException( "err.attr_mismatch", i_thisTag.getShortName(),
                          "host", (dbHost != null) ? dbHost : "null", 
                                  (sessionHost != null) ? sessionHost : "null");
          }
        }
      }

      // check if user is correct
      if(i_user != null) 
      {
        String sessionUser = i_sessionData.getUser();
        // Unlike hosts, user names must match case-sensitively. A null session user never matches
        // a given user.
        boolean matched    = (i_user == sessionUser);
        if(!matched)
        {
          if(sessionUser != null)
          {
            matched = i_user.compareTo(sessionUser) == 0;
          }
          
          if(matched != true)
          {
            // attributes mismatch from ones which defined the session
            logException( "err.attr_mismatch", i_thisTag.getShortName(),
                          "user", i_user, 
                                  (sessionUser != null) ? sessionUser : "null");
          }
        }
      }
    }

    return i_sessionData.getSession();
  }

  /**
   * Internal function to detach the session object from this dbdata
   */
  private void detachSession()
  {
    // if this is not a shared session
    if(i_termSession)
    {
      i_sessionData.term();
    }

    // forget the corresponding session object
    i_sessionData = null;
  }

  /**
   * Opens the database.
   */
  public void init() throws JspException
  {
  	boolean bPass = true;
  	boolean bUseExisting = false;
  	// A database already stored under the DOJ key, in request or session scope, is reused instead
  	// of being opened again.
  	i_db = (Database)getDOJ();
  	if (i_db != null) {
  		bUseExisting = true;
  	}
  	
  	// resolve any string [codes]
    String serverName = getServer();
    String dbName     = resolve(Names.DBNAME, i_name);
    
    // The object is marked initialized before the open, so it stays initialized even when the open
    // fails and the error is logged.
    setInitialized(true);

  	if (dbName != null) {
	    try {
		    Session session = attachSession();
	
		    // if server name is null, set it to be the DEFAULT server name
		    if(serverName == null)
		    {
		      // A missing server attribute falls back to the session's server name.
		      serverName = session.getServerName();
		    } 
		    
		    Dbg.println("Opening DB server=" + serverName + " dbname=" + dbName);
	
		    if (!bUseExisting){
		      i_db = i_sessionData.getDb(dbName, serverName);
		    } 
		    //
		    // Put db in table so we can clean it up later if needed
		    //
		    if ((i_db != null) && (i_DOJKey == null)) 
		    {
		      // A database shared through a DOJ key is never registered for cleanup here.
		      i_sessionData.addDbToCleanUp(i_db, dbName, serverName);
		    }
	    } catch (NotesException e) {
	    	logException(e);
	    }
	    if( i_db == null )
	    {
	      // If the session also gave no server name, UNKNOWN appears in the message.
	      if( serverName == null )
	        serverName = "UNKNOWN";
	      logException( "err.db_not_found", serverName, dbName );
      }
  	} else {
  		logException( "err.db_not_specified", i_thisTag.getShortName() );
  	}
  	// If a DOJ key was given but no existing database was found, store ours in the request
  	if ((i_DOJKey != null) && (!bUseExisting)) {
    	// With a key and no existing database, the one opened here, possibly null, is published in
    	// request scope for later tags using the same key.
    	PageContext rpc = getPageContext();
  		rpc.getRequest().setAttribute(i_DOJKey, i_db);
  	}
  }

  /**
   * Closes the database.
   */
  public void term()
  {
    // Only the reference is dropped; the database itself is not closed here.
    i_db      = null;

    // clean up the cached doc loop too
    if ((i_cachedDocLoop != null)){
      // The doc loop is terminated before the session is detached, so its documents are released
      // while the session still exists.
      i_cachedDocLoop.term();
      i_cachedDocLoop = null;
    }
    detachSession();
  	setInitialized(false);
  }

  // ---------------------------- get/set methods -----------------------------

  /**
   * the name attribute for the database selection tag
   * 
   * @param name
   *            name of database to open
   */
  void setName(String name) {
    i_name = name;
  }

  /**
   * the server attribute for the database selection tag
   * 
   * @param server
   *            name of server to open database on
   */
  void setServer(String server) {
    i_server = server;
  }

  /**
   * the user attribute for the database selection tag
   * 
   * @param user
   *            name of user to open session with
   */
  void setUser(String user) {
    i_user = user;
  }

  /**
   * the password attribute for the database selection tag
   * 
   * @param password
   *            password to use for the session
   */
  void setPassword(String password) {
    i_password = password;
  }

  /**
   * the host attribute for the database selection tag
   * 
   * @param host
   *            host to use when server is down
   */
  void setHost(String host) {
    i_host = host;
  }

  /**
   * get the name attribute of the database
   * 
   * @return the name of the database
   */
  String getName() {
    String dbName = i_name;
    // The name is resolved only when it is null; a literal name is returned as is.
    if (dbName == null) dbName = resolve(Names.DBNAME, i_name);
    return dbName;
  }

  /**
   * get the server attribute of the database
   * 
   * @return the name of the server
   */
  String getServer() {
    String serverName = i_server;
    // The server is resolved only when it is null; a literal server is returned as is.
    if (serverName == null)
      serverName = resolve(Names.DBSERVER, i_server);
    return serverName;
  }

  /** return the database constructed here */
  public Database getDatabase() {
    return i_db;
  }

  /**
   * used to get information that is tag specified.
   * 
   * @return a string buffer containing debug information
   *  
   */
  DomStringBuffer getDebugDesc() {
    DomStringBuffer buf = new DomStringBuffer();

    if (i_server != null) {
      buf.append("\n\tserver=");
      buf.append(i_server);
    }

    if (i_name != null) {
      buf.append("\n\tname=");
      buf.append(i_name);
    }

    if (i_user != null) {
      buf.append("\n\tuser=");
      buf.append(i_user);
    }

    if (i_password != null) {
      buf.append("\n\tpassword=********");
    }

    if (i_host != null) {
      buf.append("\n\thost=");
      buf.append(i_host);
    }

    return buf;
  }

  /**
   * Built from the shared session path, the raw name and a trailing slash. For example, path "a/"
   * and name "b.nsf" give "a/b.nsf/". This requires init to have attached a session.
   */
  public String getDbPath() 
  {
    // the dbpath (ask sessiondata for paths since they are shared)
    // is derived from the name provided followed by the trailing slash
    return i_sessionData.getPath() + i_name + "/";
  }

  public Session getSession() {
    return i_sessionData.getSession();
  }

  public SessionData getSessionData() {
    return i_sessionData;
  }

  public DocLoop getDocLoop()
  throws     JspException          
  {
    if(i_cachedDocLoop == null)
    {
      try
      {
        // The loop over all documents is created once and reused until term clears it.
        i_cachedDocLoop = LoopFactory.createDocLoop(i_db.getAllDocuments(), 
                                                    Loop.NO_MAX);
      }
      catch(NotesException e)
      {
        logException(e);
      }
    }
    
    return i_cachedDocLoop;
  }

  public DbData getDbData() {
    return this;
  }

  /**
   * Returns the effective access level of the current user.
   */
  public int queryAccess() throws JspException
  {
    // If the access query fails, the error is logged and 0 is returned.
    int currentLevel = 0;
    try
    {
      currentLevel = i_db.getCurrentAccessLevel();
    }
    catch(NotesException e)
    {
      logException(e);
    }
    
    return currentLevel;
  }
  

  
  /* -----------------------------------------------------------------------+
  *                                                                       |
  *  Security Access Support                                              |
  *                                                                       |
  * -----------------------------------------------------------------------*/
  public boolean checkAccess(int level) throws JspException
  {
    boolean allowAccess = false;
    
    // Reader and depositor grant only their own level. Author also grants reader. Editor grants
    // author and reader. Designer grants anything but no-access and manager. Manager grants
    // anything but no-access. No level above depositor grants depositor, and an unlisted current
    // level grants nothing.
    switch (queryAccess())
    {
      case ACL.LEVEL_NOACCESS:
        // noaccess is only allowed when no access is requested.
        allowAccess = (level == ACL.LEVEL_NOACCESS);
        break;

      case ACL.LEVEL_DEPOSITOR:
        allowAccess = (level == ACL.LEVEL_DEPOSITOR);
        break;

      case ACL.LEVEL_READER:
        allowAccess = (level == ACL.LEVEL_READER);
        break;

      case ACL.LEVEL_AUTHOR:
        allowAccess = (level == ACL.LEVEL_AUTHOR) || 
                      (level == ACL.LEVEL_READER);
        break;
                      
      case ACL.LEVEL_EDITOR:
        allowAccess = (level == ACL.LEVEL_EDITOR) ||
                      (level == ACL.LEVEL_AUTHOR) ||
                      (level == ACL.LEVEL_READER);
        break;
                      
      case ACL.LEVEL_DESIGNER:
        // designer allows everything except noaccess and manager
        if (level != ACL.LEVEL_MANAGER) {
          allowAccess = (level != ACL.LEVEL_NOACCESS);
          break;
        }
        allowAccess = false;
        break;

      case ACL.LEVEL_MANAGER:
        allowAccess = (level != ACL.LEVEL_NOACCESS);
        break;
    }
        
    return allowAccess;
  }
  
  public String getAccess() throws JspException
  {
    // A level not listed below yields the literal UNKNOWN rather than a localized string.
    String sAccessLevel = "UNKNOWN";
    switch (queryAccess())
    {
      case ACL.LEVEL_NOACCESS:
        sAccessLevel = Resource.getString(i_thisTag.resolveLocale(), "ACL.LEVEL_NOACCESS");
        break;
      
      case ACL.LEVEL_DEPOSITOR:
        sAccessLevel = Resource.getString(i_thisTag.resolveLocale(), "ACL.LEVEL_DEPOSITOR");
        break;
      case ACL.LEVEL_READER:
        sAccessLevel = Resource.getString(i_thisTag.resolveLocale(), "ACL.LEVEL_READER");
        break;
      case ACL.LEVEL_AUTHOR:
        sAccessLevel = Resource.getString(i_thisTag.resolveLocale(), "ACL.LEVEL_AUTHOR");
        break;
      case ACL.LEVEL_EDITOR:
        sAccessLevel = Resource.getString(i_thisTag.resolveLocale(), "ACL.LEVEL_EDITOR");
        break;
      case ACL.LEVEL_DESIGNER:
        sAccessLevel = Resource.getString(i_thisTag.resolveLocale(), "ACL.LEVEL_DESIGNER");
        break;
      case ACL.LEVEL_MANAGER:
        sAccessLevel = Resource.getString(i_thisTag.resolveLocale(), "ACL.LEVEL_MANAGER");
        break;
    }
    return sAccessLevel;
  }
}
