package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.domino.View;

/**
 * DbFillData
 *
 */
public class DbFillData extends Data implements DbInfo
{
	private Database i_db             = null;
  String           i_name           = null;
  String           i_server         = null;

  /** Constructor for this dbData object */
  DbFillData(){}

  DbFillData(String server, String name, DominoTag parent)
  {
    setServer(server);
    setName(name);
    // setTag runs after the attributes are set. It needs a non-null parent because it reads that
    // tag's debug flag.
    setTag(parent);
  }
  
  /**
   * Opens the database.
   */
  public void init() throws JspException
  {
   // resolve any string [codes]
    try 
    {
      SessionData sdata = i_thisTag.getSessionData();

      Session session = i_thisTag.getSession();
      // A missing session is logged and nothing is opened.
      if (session == null)
      {
      	logException("err.missing_session");
      	return;
      }
      
      String dbName = resolve(Names.DBNAME, i_name);
      Dbg.trace("Opening DB");

      if (dbName == null)
      {
      	Dbg.println("Database name must be supplied to tag that initializes the db connection");
        logException( "err.db_not_specified", i_thisTag.getShortName() );
      	return;
      }
      
      String serverName = resolve(Names.DBSERVER, i_server);

        // if server name is null, set it to be the DEFAULT server name
      if( serverName == null )
        serverName = session.getServerName();

      // call the SessionData function which will attempt to open it for us
      i_db = sdata.getDb(dbName, serverName);

      if (i_db == null)
      {
		    // In the message, a null server name is shown as LOCAL.
		    logException( "err.db_not_found", 
		                  (serverName == null) ? "LOCAL" : serverName, dbName );
      }
      else  
      {
      	//
        // Put db in table so we can clean it up later if needed
        //
	      if( i_thisTag.getDojkey() == null )
	      {
	        // Databases shared under the tag's DOJ key are not registered for cleanup.
	        sdata.addDbToCleanUp(i_db, dbName, serverName);
	      }
      }
    } 
    catch (NotesException e) 
    {
      logException(e);
    }
      
    Dbg.trace("Db Opened");
    // The object is marked initialized even when the open failed and was logged, or when the name
    // was missing.
    setInitialized(true);
  }
  
  /**
   * Closes the database.
   */
  public void term() 
  {
    // Only the reference is dropped. This object owns no session, so nothing else is terminated.
    i_db = null;

    setInitialized(false);
  }

  // ---------------------------- get/set methods -----------------------------

  /**
   * the name attribute for the database selection tag
   * 
   * @param name
   *            name of database to open
   */
  void setName(String name) 
  {
     i_name = name;
  }

  /**
   * the server attribute for the database selection tag
   * 
   * @param server
   *            name of server to open database on
   */
  void setServer(String server) 
  {
     i_server = server;
  }

  /**
   * get the name attribute of the database
   * 
   * @return the name of the database
   */
  String getName() 
  {
    return i_name;
  }

  /** return the database constructed here */
  public Database getDatabase() 
  {
    return i_db;
  }

  /**
   * used to get information that is tag specified.                              
   * 
   * @return a string buffer containing debug information
   * 
   */
  DomStringBuffer getDebugDesc()
  {
    DomStringBuffer buf = new DomStringBuffer();
    
    if(i_server != null)
    {
      buf.append("\n\tserver=");
      buf.append(i_server);
    }

    if(i_name != null)
    {
      buf.append("\n\tname=");
      buf.append(i_name);
    }


    return buf;
  }

	/*
	 * (non-Javadoc)
	 * 
	 * @see lotus.domino.taglib.DbInfo#getView(java.lang.String)
	 */
	public View getView(String viewname) throws NotesException {
		return i_db.getView(viewname);
	}

	/* (non-Javadoc)
	 * 
	 * @see lotus.domino.taglib.DbInfo#getDocumentByUNID(java.lang.String)
	 */
	public Document getDocumentByUNID(String UNID) throws NotesException {
		return i_db.getDocumentByUNID(UNID);
	}
}
