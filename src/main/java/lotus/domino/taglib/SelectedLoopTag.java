package lotus.domino.taglib;

import java.util.HashSet;

import javax.servlet.jsp.JspException;

/**
 * Iterates over the documents selected in a view. The tag is its own DocLoopSource.
 */
public class SelectedLoopTag extends DocLoopTag implements DocLoopSource
{
	static final String DEFAULT_NAME = "document";

	String        		i_viewName = null;
	String        		i_dbName	= null;
	String        		i_dbServer	= null;
	String        		i_user		= null;
	String        		i_password	= null;
	String        		i_host		= null;

	ViewData      		i_viewData	= null;
	DbData        		i_dbData		= null;
	boolean       		i_termDB		= false;
	DocLoop        	i_cachedDocLoop   = null;



	protected String getShortName()	{	return "<domino:selectedloop>";  }


	/*************************************************
	 *** setters/getters - set before calling getDocLoop()
	 *************************************************/

	public void setViewname(String viewName)
	{
		i_viewName = viewName;
	}

	public void setDbname(String dbName)
	{
		i_dbName = dbName;
	}

	public void setDbserver(String dbServer)
	{
		i_dbServer = dbServer;
	}
	public void setUser(String user)
	{
		i_user = user;
	}

	public void setPassword(String password)
	{
		i_password = password;
	}

	public void setHost(String host)
	{
		i_host = host;
	}

	/*************************************************
	 *** init() - determine what viewData, dbData to use
	 *************************************************/

	private void init() throws JspException
	{
		// An enclosing domino:view takes precedence over both a domino:database and this tag's own
		// connection attributes.
		DominoTag parent =  getViewTag();

		if (parent != null)
		{
			// if I'm inside of <domino:view> then
			// those are my viewData/dbData
			i_viewData = (ViewData) parent.getData();
			i_dbData    = i_viewData.getDbData();
		}
		else
		{
			// See if we're within a <DOMINO:DATABASE>
			DatabaseSource dbSource = getDatabaseSource();

			// The parent database is used only if none of dbname, dbserver, host or user is given.
			// A password on its own does not count.
			if (dbSource != null && i_dbName == null && i_dbServer == null 
					&& i_host == null && i_user == null)
			{
				// Yes, *and* we don't have our own connection specified,
				// use the parent database behind which we are nested 
				i_dbData = dbSource.getDbData();
				i_dbName = i_dbData.getName();
			}
			else
			{
				// If we're not within a <domino:database> or if we've
				// specified our own database then it is our responsibility 
				// to open & init the database

				i_dbData = new DbData();
				i_dbData.setTag(this);
				i_dbData.setName(i_dbName);
				i_dbData.setServer(i_dbServer);
				i_dbData.setUser(i_user);
				i_dbData.setPassword(i_password);
				i_dbData.setHost(i_host);

				// We opened the database ourselves, so it must be
				// terminated in onTagTerm()
				i_termDB = true;

				i_dbData.init();
			}
		}
	}

	public int dominoStartTag() throws JspException
	{
		// late init
		init();

		return super.dominoStartTag();
	}


	/*************************************************
	 *** getDbData() - I'm a DatabaseSource
	 *************************************************/

	public DbData getDbData()	
	{
		return i_dbData; 
	}


	/*************************************************
	 *** getDocLoop()
	 *************************************************/

	public DocLoop getDocLoop() throws JspException
	{
		// The loop is built once per tag use and reused by every caller.
		if (i_cachedDocLoop == null)
		{
			HashSet selection = null;

			// If we're within <domino:view> then
			// grab the collection from the ViewData 
			if (i_viewData != null)
				selection = i_viewData.getSelectedSet();
			else
			{
				// if not, initialize a selection set
				selection = new HashSet();
				// for now I'm either within a <DOMINO:VIEW> or else explicitly
				// reference a viewName
				ViewData.initializeSelected(pageContext, i_viewName, selection);
			}

			i_cachedDocLoop = LoopFactory.createDocLoop(selection, i_dbData);
		}

		return i_cachedDocLoop;
	}


	/*************************************************
	 *** getDocLoopSource() - I am a DocLoopSource
	 *************************************************/

	protected DocLoopSource getDocLoopSource()
	{
		return this;
	}

	/*************************************************
	 *** onTagInit/Term()
	 *************************************************/

	protected void onTagInit()
	{
		super.onTagInit(); 

		i_viewName		= null;
		i_dbName			= null;
		i_dbServer		= null;
		i_user			= null;
		i_password		= null;
		i_host			= null;
		i_viewData		= null;
		i_dbData			= null;
		i_termDB			= false;
		i_cachedDocLoop       = null;

		try {
			// Gives the loop variable the id "document" unless an id attribute overrides it.
			setId(DEFAULT_NAME);
		}
		catch (DominoTagException e) {
			// We shouldn't get here because we always set the
			// default name
			Dbg.dbgAssert(false);
		}
	}


	protected void onTagTerm()
	{
		// The doc loop is built from i_dbData, so it is terminated before the database.
		if (i_cachedDocLoop != null) {
			i_cachedDocLoop.term();
			i_cachedDocLoop = null;
		}

		i_viewData    = null;
		if (i_termDB)
		{
			i_dbData.term();
			i_termDB = false;
		}

		i_dbData    = null;

		super.onTagTerm();
	}
}
