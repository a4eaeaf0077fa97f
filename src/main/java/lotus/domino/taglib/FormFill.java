package lotus.domino.taglib;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;

public class FormFill
{
  /**
   * Lookup settings for one parent select. create sets all fields except the lookup value, which
   * only setLookup sets.
   */
  class dbEntry
  {
    public void create(String theServer, String theName, String theView, String theKey, String theFormula)
    {
      i_server = theServer;
      i_view = theView;
      i_key = theKey;
      i_formula = theFormula;
      i_dbName = theName;
    }
    public String getServer()
    {
      return i_server;
    };
    public String getName()
    {
      return i_dbName;
    };
    public String getView()
    {
      return i_view;
    };
    public String getKey()
    {
      return i_key;
    };
    public String getFormula()
    {
      return i_formula;
    };
    public String getLookup()
    {
      return i_lookupValue;
    };
    public void setLookup(String val)
    {
      i_lookupValue = val;
    };
    String i_server;
    String i_dbName;
    String i_view;
    String i_key;
    String i_formula;
    String i_lookupValue;
  };

  /**
   * Fillers are keyed by their own name, so adding a second filler with the same name replaces the
   * first.
   */
  Hashtable i_fillers = null;
  Hashtable i_dbEntries = null; // maps a parent name to its database entry
  Database i_db;

  FormFill()
  {
    i_fillers = new Hashtable();
    i_dbEntries = new Hashtable();
  }
  /**
   * Returns the stored filler for key, or a new one built from key and find. The new one is not
   * stored; call add to keep it.
   */
  public DbFillItem get(String key, String find)
  {
    DbFillItem it = (DbFillItem)i_fillers.get(key);
    if( it == null ){
      it = new DbFillItem(key, find);
    }
    return( it );
  }

  public void add(DbFillItem fi)
  {
    i_fillers.put(fi.getName(), fi);
  }

  private boolean fillAll(PageContext pageContext) throws DominoTagException
  {
    HttpServletRequest request = (HttpServletRequest)pageContext.getAttribute(PageContext.REQUEST);
    return true;
  }
  public static FormFill get(PageContext pageContext) throws DominoTagException
  { // static utility to get fill object instance, created if not already there
    HttpSession session = (HttpSession)pageContext.getAttribute(PageContext.SESSION);
    return get(pageContext, ContainerAdapterAccess.encodeNS("", pageContext), session, true );
  }
  /**
   * Throws INVALID_STATE when the session is null, or when no instance exists and bCreate is false. The
   * instance is stored under a namespace-scoped attribute, so each ns gets its own filler.
   */
  public static FormFill get(PageContext pageContext, String ns, HttpSession session, boolean bCreate) throws DominoTagException
  { // static utility to get fill object instance
    // bCreate: true to create it if not already there
    FormFill fill = null;
    if (session != null)
    {
      fill = (FormFill)DominoCmd.getSessionAttribute(pageContext, ns, session, "lotus.domino.taglib.FormFill");
      if ((fill == null) && bCreate)
      {
        fill = new FormFill();
        DominoCmd.setSessionAttribute(pageContext, ns, session, "lotus.domino.taglib.FormFill", fill);
      }
    }
    if( fill == null ){
      throw new DominoTagException( DominoTagErrors.INVALID_STATE, Resource.getString(null, "err.missing_filler"));
    }
    return( fill );
  }
  /**
   * A POST needs the filler to be in the session already, since get is called without create and
   * throws otherwise. Any other method drops it. Always returns false.
   */
  public static boolean fill(PageContext pageContext) throws DominoTagException
  { // on a POST the requested entry is dumped, otherwise the filler is dropped from the session
    Dbg.trace("FormFill.fill called");
    HttpServletRequest request = (HttpServletRequest)pageContext.getAttribute(PageContext.REQUEST);

    String ns = ContainerAdapterAccess.encodeNS("", pageContext);
    HttpSession session = (HttpSession)pageContext.getAttribute(PageContext.SESSION);
    if(request.getMethod().equals("POST"))
    {
      // get the filler, it must be there already.
      FormFill fill = get(pageContext, ns, session, false);
      String szData = DominoCmd.getRequestParameter(pageContext, ns, request, "formfill");

      if( szData != null )
        fill.dump(szData);
    }
    else
    { // remove from session attributes
      DominoCmd.removeSessionAttribute(pageContext, ns, session, "lotus.domino.taglib.FormFill");
    }
    return( false );
  }

  /**
   * Returns null if parentId is null, no filler matches, no database entry is registered for the
   * filler's parent, or the UNID finds no document.
   */
  public Item getInputData( String parentId, String UNID,
                            String fieldName, DominoTag iTag) throws DominoTagException, JspException
  {
    Item item = null;
    if (parentId != null)
    {
      // we have a select that references a filler for content;
      // we need to find the designating filler
      // and get the items that it fills
      Dbg.println("getInputData called with " + fieldName);

      // A match needs both the field name and the parent name.
      DbFillItem fi = getItem(parentId, fieldName);

      if( fi != null )
      { // we've got the filler, let's run with it; fi.getParent()
        // gives the select name
        Dbg.println("getInputData-parent name:" + fi.getParent());

        // get the db filler name/alias
        dbEntry dbe = getDBEntry(fi.getParent());
        if (dbe != null)
        { // create and open the database for lookups
          DbFillData fillDb = new DbFillData(dbe.getServer(), dbe.getName(), iTag);
          try
          {
            fillDb.init();
            Dbg.println("getInputData-Item name:" + fi.getField());
            // doc is the document that we retrieved by UNID
            Document doc = fillDb.getDocumentByUNID(UNID);
            if (doc != null)
              item = getNotesItem(doc, fi.getField());
            else
              Dbg.println("document not found for requested UNID:" + UNID);
          }
          catch( NotesException e )
          {
            // 4091: no document has that UNID, e.g. the select was left empty
            if( e.id != 4091 )
              throw new DominoTagException(e);
          }
          finally
          {
            // Runs even when the lookup throws, so the lookup database is always terminated.
            // Any other NotesException reaches callers wrapped in DominoTagException.
            fillDb.term();
          }
        }
      }
    }
    return( item );
  }

  /**
   * Both arguments must be non-null, because equals is called on them. Fillers are keyed by name,
   * so at most one filler can match.
   */
  protected DbFillItem getItem(String sParentItem, String sCurrentItem)
  {
    DbFillItem subItem = null;
    DbFillItem fi = null;
    Enumeration e = i_fillers.elements();
    for( ; e.hasMoreElements() ;)
    {
      fi = (DbFillItem)e.nextElement();
      if( fi == null )
        continue ;
      Dbg.trace(sCurrentItem+":"+sParentItem);
      Dbg.trace(fi.getName()+":"+fi.getParent());
      if(sCurrentItem.equals(fi.getName()) && sParentItem.equals(fi.getParent() ))
      { // this is the item
        Dbg.trace("getItem:found!!! "+sCurrentItem);
        subItem = fi; // found it!!!
        break;
      }
    }
    return( subItem );
  }

  /**
   * Matches the item name ignoring case and takes the first match in getItems order. Returns null
   * when no item matches.
   */
  public Item getNotesItem( Document doc, String item) throws NotesException
  {
    Item notesItem = null;
    Vector items = doc.getItems();
    Enumeration e = items.elements();
    for( ; e.hasMoreElements() ; )
    {
      Item docItem = (Item)e.nextElement();
      if( docItem.getName().compareToIgnoreCase(item) == 0)
      {
        notesItem = docItem;
        break;
      }
    }
    if( notesItem == null )
      return( null );
    return (notesItem);
  }
  private dbEntry getDBEntry( String parentName)
  {
    return( (dbEntry)i_dbEntries.get( parentName ) );
  }

  /**
   * szData is the parent name posted as "formfill". It is used as the key into i_dbEntries, and
   * the only effect is a trace of that entry's view.
   */
  public void dump(String szData)
  {
    // this will have the value of the key.
    String key = szData;
    dbEntry dbe = (dbEntry)i_dbEntries.get(key);
    if( dbe != null ){
      Dbg.println("View: "+dbe.getView()+ "\t");
    }
  }
  /**
   * Replaces any entry already registered for parentName. The new entry's lookup value starts
   * null.
   */
  public void createDbEntry( String parentName, String server, String database,
                             String view, String key, String viewFormula)
  {
    Dbg.println("server="+server+ "\t"+ "dbName="+database);
    dbEntry dbe = new dbEntry();
    dbe.create(server, database, view, key, viewFormula);
    i_dbEntries.put(parentName, dbe);
    return;
  }
}
