package lotus.domino.taglib;

import javax.servlet.jsp.PageContext;

import lotus.domino.NotesException;

/**
 * The base Data class that all Domino tag data objects 
 * are subclassed from.
 *
 */
public class Data
{
  /** the domino tag this data object is associated with */
  protected DominoTag i_thisTag                 = null;
  
  /** turn on debugger output */
  protected boolean   i_debug                   = false;
  
  /** boolean set to flag whether objects have already been initialized */
  protected boolean   i_initialized             = false;

	/** Datasource object key specifies that we should use a datasource object */
	protected String i_DOJKey = null;

  /**
   *  Set debug output
   */
  public void setDebug(boolean debug)
  {
    i_debug   = debug;
  }
  
  /**
   * Set the owning tag.
   */
  public void setTag(DominoTag tag)
  {
    i_thisTag = tag; 
    // The debug flag is copied from the tag when it is attached, so a later setDebug overrides it.
    // The tag must not be null here.
    i_debug   = i_thisTag.getDebug(); 
  }

  /**
   * Get the page context from the tag.
   */
  public PageContext getPageContext() {return i_thisTag.getPageContext(); }
  
  /**
   * Returns flag indicating whether data object was already initialized
   */
  public boolean isInitialized() { return i_initialized; }

  /**
   * Set the flag indicating whether data object was already initialized
   */
  public void setInitialized(boolean flag) { i_initialized = flag; }
  
  /**
   * Prints out a message if debug is True
   */
  public void print(String msg)
  {
    if (i_debug)
      System.out.print(msg);
  }
  
  /**
   * Prints out a message if debug is True
   */
  public void println(String msg)
  {
    if (i_debug)
      System.out.println(msg);
  }
  
  /**
   * Dumps a Notes Exception if debug is True
   */
  public void print(NotesException e)
  {
    if (i_debug)
    { 
      // The Notes error id and text are printed before the stack trace, and only to System.out.
      System.out.println("NOTES EXCEPTION: (" + e.id + ") " + e.text);
      e.printStackTrace(System.out);
    }
  }

  /**
   * Performs trace if debug is True
   */
  public void trace(String msg)
  {
    if (i_debug)
      Dbg.trace(msg);
  }

	/**
	 * Gets the SessionData object that is used in this context.
	 * 
	 * @return the sessiondata object
	 */
	protected SessionData getSessionData() {
		// Returns null when there is no enclosing session tag. The cast requires that tag's data
		// object to be a SessionData.
		DominoTag possibleSessionTag = i_thisTag.getSessionTag();
		if (possibleSessionTag != null)
			return (SessionData) possibleSessionTag.getData();

		return null;

	}

	/**
	 * Gets the ViewData object that is used in this context.
	 * 
	 * @return the viewdata object
	 */
	protected ViewData getViewData() {
		// Returns null when there is no enclosing view tag. The cast requires that tag's data
		// object to be a ViewData.
		DominoTag possibleViewTag = i_thisTag.getViewTag();
		if (possibleViewTag != null)
			return (ViewData) possibleViewTag.getData();

		return null;

	}

	/**
	 * Get the view loop source, if there is one.
	 * 
	 * @return the viewLoopSource
	 */
	protected ViewLoopSource getViewLoopSource() {
		return i_thisTag.getViewLoopSource();
	}

	/**
	 * Get the doc loop source, if there is one.
	 * 
	 * @return the docLoopSource
	 */
	protected DocLoopSource getDocLoopSource() {
		return i_thisTag.getDocLoopSource();
	}

  /**
   * Log a NotesException.
   * 
   * @param exceptionToLog
   * @throws DominoTagException
   */
  public void logException(NotesException exceptionToLog) throws DominoTagException {
  	// All error reporting goes through the owning tag, so setTag must have been called before
  	// anything can be logged.
  	i_thisTag.logException(exceptionToLog);
  }

  /**
   * Log an exception.
   * 
   * @param exceptionToLog
   * @throws DominoTagException
   */
  public void logException(Exception exceptionToLog) throws DominoTagException {
		i_thisTag.logException(exceptionToLog);
	}

	/**
   * Log an exception with a message.
   * 
   * @param msgKey
   * @throws DominoTagException
   */
	public void logException(String msgKey) throws DominoTagException {
		i_thisTag.logException(msgKey);
	}

	/**
   * Log an exception with a message.
   * 
   * @param msgKey
   * @param arg1
   * @throws DominoTagException
   */
	public void logException(String msgKey, Object arg1)
			throws DominoTagException {
		i_thisTag.logException(msgKey, arg1);
	}

	/**
   * Log an exception with a message.
   * 
   * @param msgKey
   * @param arg1
	 * @param arg2
   * @throws DominoTagException
   */
	public void logException(String msgKey, Object arg1, Object arg2)
			throws DominoTagException {
		i_thisTag.logException(msgKey, arg1, arg2);
	}

	/**
   * Log an exception with a message.
   * 
   * @param msgKey
   * @param arg1
	 * @param arg2
	 * @param arg3
   * @throws DominoTagException
   */
	public void logException(String msgKey, Object arg1, Object arg2,
			Object arg3) throws DominoTagException {
		i_thisTag.logException(msgKey, arg1, arg2, arg3);
	}

	/**
   * Log an exception with a message.
   * 
   * @param msgKey
   * @param arg1
	 * @param arg2
	 * @param arg3
	 * @param arg4
   * @throws DominoTagException
   */
	public void logException(String msgKey, Object arg1, Object arg2,
			Object arg3, Object arg4) throws DominoTagException {
		i_thisTag.logException(msgKey, arg1, arg2, arg3, arg4);
	}

  /**
   * Resolve an attribute.
   * 
   * @param attrId
   * @param value
   * @return The resolved attribute string.
   */
  public String resolve(int attrId, String value){
  	// Resolution is delegated to the owning tag.
  	return i_thisTag.resolve(attrId, value);
  }

	/**
	 * @return  the key we use to find the datasource
	 */
	public String getDojkey() {
		return i_DOJKey;
	}
		
	/**
	 * @param  newDojkey  a new page context key to use to look up the data source
	 */
	public void setDojkey(String newDojkey) {
		this.i_DOJKey = newDojkey;
	}
		

	/**
	 * gets the DOJ from the proper scope (if it exists)
	 * @return  the DOJ or null if it doesn't exist
	 */
	public Object getDOJ() {
		Object doj = null;
		// Without a key nothing is looked up and null is returned. The request scope is searched
		// before the session scope, so a request attribute shadows a session attribute with the
		// same key.
		if (i_DOJKey != null) {
			PageContext rpc = getPageContext();
			doj =	rpc.getRequest().getAttribute(i_DOJKey);
			if (doj == null) {
				doj = rpc.getSession().getAttribute(i_DOJKey);
			}
		}
		return doj;
	}

}
