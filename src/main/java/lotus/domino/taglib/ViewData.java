/*
 * Holds the settings of one view tag and turns them into an open Domino view and loops over it.
 * init must run first: it claims the page-wide select flag, picks or creates a DbData, opens the
 * view and, when selection is enabled, reads the selected UNIDs from the request. getViewLoop and
 * getDocLoop then each build their loop once from the key, key type, full-text search, category
 * and depth settings, and keep it until term. term recycles the view, ends a DbData this object
 * created and terminates both cached loops. Selection state lives in two sets: the full selection,
 * and a copy that shrinks as UNIDs are checked and is written back out by getCacheVarValue.
 */
package lotus.domino.taglib;

import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.domino.View;
import lotus.domino.ViewEntryCollection;
import lotus.domino.ViewNavigator;

public class ViewData extends Data implements ViewLoopSource, DocLoopSource
{
    /**
     * Request flag that lets only one view tag per request enable selection; init reports a second
     * such tag.
     */
    private static final String VIEW_ENABLE_SELECT_FLAG = "flag.view.EnableSelect";
    
    // View
    View            i_view          = null;
    Database        i_db            = null;

    // configuration
    String  i_name              = null;
    String  i_defaultName       = null;
    DbData  i_dbData            = null;
    String  i_dbName            = null;
    String  i_dbServer          = null;
    String  i_user              = null;
    String  i_password          = null;
    String  i_host              = null;
    String  i_key               = null;
    String  i_keySeparator      = null;
    /**
     * Key type names, one per key part when i_keySeparator is set, or a single name used for all
     * parts. getViewLoop parses them into i_keyType.
     */
    String  i_keyTypeString     = "string";
    /**
     * The default matches i_keyTypeString.
     */
    int     i_keyType           = DominoTag.TYPE_STRING;
    boolean i_keyExact          = false;
    String  i_search            = null;
    String  i_category          = null;
    /**
     * Loop.NO_MAX means no limit. Otherwise the value is passed to FTSearch and to the loop factory.
     */
    int     i_max               = Loop.NO_MAX;
    boolean i_toponly           = false;
    /**
     * -1 means no depth limit; any other value becomes the navigator's maximum level.
     */
    int     i_depth              = -1;
    
    boolean i_enableSelect = false;

    ViewEntryCollection i_vc = null;

    /**
     * True only when init created its own DbData, so term ends it. A DbData borrowed from a
     * DatabaseSource is left alone.
     */
    private boolean         i_termDB = false;
    private DocLoop         i_cachedDocLoop = null;
    private ViewLoop        i_cachedViewLoop = null;
    /**
     * Every UNID selected in the request: the comma-separated cache parameter plus the selection
     * parameter values.
     */
    private HashSet         i_selectedSet = new HashSet();
    /**
     * Copy of i_selectedSet that isUnidSelected shrinks; getCacheVarValue writes out what is left.
     */
    private HashSet         i_cachedSelectedSet = new HashSet();
    /**
     * Both names are computed once from the view name and then reused.
     */
    private String          i_cachedCacheVarName = null;
    private String          i_cachedSelectionVarName = null;

    ViewData()
    {
        // just to hide
    }
    
    /**
     * Needs an initialized DbData. The name comes from resolve(Names.VIEWNAME, i_name) and falls
     * back to i_defaultName. A non-null getDOJ result is used instead of opening the view by name.
     */
    private void openView(DbData db) throws JspException
    {
        String  viewName = null;
        
        try
        {
            i_db = db.getDatabase();

            viewName = resolve(Names.VIEWNAME, i_name);
            
            if ((viewName == null) && (i_defaultName != null))
            {
                viewName = i_defaultName;
            };
            
            // check if a pre-defined container already exists
            i_view = (View)getDOJ();
            
            // open if there is no pre-defined container
            if ((i_view == null) && (viewName != null))
            {
                i_view = i_db.getView(viewName);
            };
        }
        catch (NotesException e)
        {
            logException(e);
        };
        
        // This runs before the null check, so the request attribute is set, possibly to null, even
        // when no view was found.
        if (i_DOJKey != null)
        {
            getPageContext().getRequest().setAttribute(i_DOJKey, i_view);
        };
        
        if (i_view == null)
        {
            logException("err.view_not_found", viewName);
        };
    }
    
    /**
     * Converts one key string to the object for the current i_keyType: the string itself, a date
     * from the tag's dateValue, a Double, or a date range. Any other type leaves the key null.
     */
    Object getKeyValue(String key) throws DominoTagException
    {
        Object      oKey = null;
        
        // get the key of appropriate type
        switch (i_keyType)
        {
        case DominoTag.TYPE_STRING:
            oKey = key;
            break;

        case DominoTag.TYPE_DATE:
            oKey = i_thisTag.dateValue(key, "key");
            break;

        case DominoTag.TYPE_NUMBER:
            oKey = new Double(i_thisTag.doubleValue(key, "key"));
            break;

        case DominoTag.TYPE_DATERANGE:
            // get start and end date strings
            int iDash = key.indexOf('-');

            if (iDash != -1)
            {
                String  startDateS = key.substring(0, iDash);
                String  endDateS = key.substring(iDash+1);
                DateTime    startDate = i_thisTag.dateValue(startDateS, "key");
                DateTime    endDate = i_thisTag.dateValue(endDateS, "key");

                try
                {
                    oKey = i_dbData.getSession().createDateRange(startDate, endDate);
                }
                catch (NotesException e)
                {
                    logException(e);
                };
            }
            else
            {
                logException("err.invalid_attribute_date", "key", i_thisTag.getShortName(), key);
            };
            break;
        };
        
        return(oKey);
    }
    
    /**
     * Splits key on any character of sep and converts each part with getKeyValue, changing
     * i_keyType as it goes. With keyTypeString string;number and key x;5, the parts become the
     * String x and the Double 5.0. A single type name applies to every part; otherwise the counts
     * of parts and names must match, or err.view_key_type_mismatch is logged. StringTokenizer
     * drops empty parts, so a;;b has two parts.
     */
    Vector parseMultiValueKey(String key, String sep) throws DominoTagException
    {
        Vector  vKey = new Vector();
        StringTokenizer stKey = new StringTokenizer(key, sep, false);
        StringTokenizer stKeyTypes = new StringTokenizer(i_keyTypeString, sep, false);
        boolean allSameType = (stKeyTypes.countTokens() == 1);

        if ( (! allSameType) && (stKey.countTokens() != stKeyTypes.countTokens()) )
        {
            logException("err.view_key_type_mismatch", key, i_keyTypeString);
        };

        // set initial type
        String keyType = stKeyTypes.nextToken();
        // When the loop ends, i_keyType holds the last type used, and later readers such as
        // getDebugDesc see that value.
        i_keyType = i_thisTag.typeValue(keyType, "keytype");

        // parse key
        while (stKey.hasMoreTokens())
        {
            // get key string
            String k = stKey.nextToken();
            
            // extract key
            Object v = getKeyValue(k);
            
            // add it to the vector
            vKey.add(v);

            // get the next key type
            if ( (! allSameType) &&  stKeyTypes.hasMoreTokens())
            {
                keyType = stKeyTypes.nextToken();
                i_keyType = i_thisTag.typeValue(keyType, "keytype");
            };
        };
        
        return(vKey);
    }

    /**
     * Rebuilds selectedSet from two request parameters read under the page's namespace. The first
     * is the cache parameter named after the view, which holds comma-separated UNIDs. The second
     * is its _select parameter, which may have several values. Duplicates collapse in the set, and
     * with neither parameter present the set ends up empty.
     */
    static void initializeSelected(PageContext pageContext, String viewName, HashSet selectedSet)
    {
        HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
        String cacheVarName = getCacheVarName(viewName);
        String reqNS = ContainerAdapterAccess.encodeNS("", pageContext);
        String cvV = DominoCmd.getRequestParameter(pageContext, reqNS, req, cacheVarName);

        // initialize
        selectedSet.clear();
        
        // add all in cache, if there is any
        if (cvV != null)
        {
            StringTokenizer st = new StringTokenizer(cvV, ",");
            
            while (st.hasMoreTokens())
            {
                String t = st.nextToken();
                
                selectedSet.add(t);
            };
        };
        
        // add selection items
        String selectionVarName = getSelectionVarName(cacheVarName);
        String[] selections = DominoCmd.getRequestParameterValues(pageContext, reqNS, req, selectionVarName);
        
        if ((selections != null) && (selections.length > 0))
        {
            for (int i = 0; i < selections.length; i++)
            {
                // add to selection
                selectedSet.add(selections[i]);
            };
        };
    }
    
    void init() throws JspException
    {
        trace("ViewData.init");

        // enforce a single flag.view.EnableSelect within a page
        if (i_enableSelect)
        {
            // A second enabling tag in the same request finds the flag already set.
            if (i_thisTag.checkRequestFlag(VIEW_ENABLE_SELECT_FLAG))
            {
                logException("err.multi_enable_select");
            }
            else
            { 
                i_thisTag.setRequestFlag(VIEW_ENABLE_SELECT_FLAG);
            };
        };
        
        setInitialized(true);
        
        // dynamic context db
        DatabaseSource dbs = i_thisTag.getDatabaseSource();
        
        // The enclosing DatabaseSource's DbData is shared only when no database name, server, host
        // or user was given. Otherwise a new DbData is configured and initialized here.
        if ((dbs != null) && 
            (i_dbName  == null) &&
            (i_dbServer == null) &&
            (i_host == null) &&
            (i_user == null))
        {
            i_dbData = dbs.getDbData();
            // use the same instance of DbData, but remember the name
            i_dbName = i_dbData.getName();
        }
        else
        {
            i_dbData = new DbData();
            i_dbData.setTag(i_thisTag);
            // configure DbData
            i_dbData.setName(i_dbName);
            i_dbData.setServer(i_dbServer);
            i_dbData.setUser(i_user);
            i_dbData.setPassword(i_password);
            i_dbData.setHost(i_host);
            
            // force DbData to be terminated
            i_termDB = true;
            
            i_dbData.init();
        };
        
        openView(i_dbData);
        
        // Selection uses the opened view's name. The cached copy starts equal to the full set.
        if (i_enableSelect)
        {
            try
            {
                String nm = i_view.getName();
                
                // initialize selected set from request parameters
                i_selectedSet = new HashSet();
                initializeSelected(i_thisTag.getPageContext(), nm, i_selectedSet);
                
                // copy the set into cache
                i_cachedSelectedSet = new HashSet(i_selectedSet);
            }
            catch (NotesException e)
            {
                logException(e);
            };
        };
    }
    
    /**
     * Releases resources in order. The view is recycled only when it did not come through
     * i_DOJKey, whose request attribute still refers to it. The DbData is ended only when this
     * object owns it. Both cached loops are terminated and cleared, so a later getViewLoop or
     * getDocLoop builds new ones.
     */
    void term() throws NotesException
    {
        // release any resources associated with the view
        if (i_view != null)
        {
            if (i_DOJKey == null)
            {
                i_view.recycle();
            };
            i_view = null;
        };
        if (i_termDB)
        {
            i_dbData.term();
        };
        if (i_cachedDocLoop != null)
        {
            i_cachedDocLoop.term();
            i_cachedDocLoop = null;
        };
        if (i_cachedViewLoop != null)
        {
            i_cachedViewLoop.term();
            i_cachedViewLoop = null;
        };
        
        setInitialized(false);
    }
    
    public Session getSession()
    {
        return(i_dbData.getSessionData().getSession());
    }
    
    public Database getDatabase()
    {
        return(i_db);
    }
    
    public View getView()
    {
        return(i_view);
    }

    public String getName()
    {
        return(i_name);
    }
    
    public void setName(String name)
    {
        i_name = name;
    }
    
    public void setDefaultName(String name)
    {
        i_defaultName = name;
    }
    
    void setDbName(String dbName)
    {
        i_dbName = dbName;
    }
    
    void setDbServer(String server)
    {
        i_dbServer = server;
    }
    
    void setUser(String user)
    {
        i_user = user;
    }
    
    void setPassword(String password)
    {
        i_password = password;
    }
    
    void setHost(String host)
    {
        i_host = host;
    }

    void setKey(String key)
    {
        i_key = key;
    }

    void setKeySeparator(String keySep)
    {
        i_keySeparator = keySep;
    }

    void setKeyType(int keyType)
    {
        i_keyType = keyType;
    }

    void setKeyTypeString(String keyType)
    {
        i_keyTypeString = keyType;
    }

    void setKeyExact(boolean exact)
    {
        i_keyExact = exact;
    }

    void setFTSearch(String search)
    {
        i_search = search;
    }

    void setMax(int max)
    {
        i_max = max;
    }
    
    int getMax()
    {
        return(i_max);
    }
    
    void setTopOnly(boolean toponly)
    {
        i_toponly = toponly;
    }

    void setDepth(int depth)
    {
        i_depth = depth;
    }

    void setCategory(String category)
    {
        i_category = category;
    }

    void setEnableSelect(boolean enableSelect)
    {
        i_enableSelect = enableSelect;
    }
    
    boolean isSelectEnabled()
    {
        return(i_enableSelect);
    }

    // replace every character that is not valid in a Java identifier with '_'
    static String getCacheVarName(String vn)
    {
        DomStringBuffer buf = new DomStringBuffer(vn);
                
        // A view named By Category/Sub gives By_Category_Sub.
        for (int i = 0; i < buf.length(); i++)
        {
            if (! Character.isJavaIdentifierPart(buf.charAt(i)))
            {
                buf.setCharAt(i, '_');
            };
        };
        
        return(buf.toString());
    }
    
    /**
     * Computed once from the open view's name. After a NotesException it stays null, and the next
     * call tries again.
     */
    String getCacheVarName() throws DominoTagException
    {
        if (i_cachedCacheVarName == null)
        {
            String  vn = null;

            try
            {
                vn = i_view.getName();

                i_cachedCacheVarName = getCacheVarName(vn);
            }
            catch (NotesException e)
            {
                logException(e);
            };
        };
        
        return(i_cachedCacheVarName);
    }
    
    /**
     * Joins the remaining UNIDs of i_cachedSelectedSet with commas, in the set's iteration order.
     * An empty set gives an empty string.
     */
    String getCacheVarValue()
    {
        String      cvV = "";
        
        if (i_selectedSet != null)
        {
            DomStringBuffer buf = new DomStringBuffer(i_cachedSelectedSet.size() * 33);
            boolean first = true;

            for (Iterator it = i_cachedSelectedSet.iterator(); it.hasNext(); )
            {
                if (first)
                {
                    first = false;
                }
                else
                {
                    buf.append(',');
                };

                buf.append((String)it.next());
            };

            cvV = buf.toString();
        };
        
        return(cvV);
    }
    
    /**
     * The cache name By_Category gives the selection parameter By_Category_select.
     */
    static String getSelectionVarName(String cacheVarName)
    {
        return(cacheVarName + "_select");
    }
    
    String getSelectionVarName() throws DominoTagException
    {
        if (i_cachedSelectionVarName == null)
        {
            String  cacheVarName = getCacheVarName();

            i_cachedSelectionVarName = getSelectionVarName(cacheVarName);
        };
        
        return(i_cachedSelectionVarName);
    }
    
    /**
     * Returns the live set rather than a copy, so the caller's changes affect isUnidSelected.
     */
    HashSet getSelectedSet()
    {
        return(i_selectedSet);
    }
    
    /**
     * Besides answering membership, each call removes the UNID from the cached copy. Once every
     * listed row has been checked, getCacheVarValue carries only the selected UNIDs that were
     * never asked about.
     */
    boolean isUnidSelected(String unid)
    {
        boolean result = false;
        
        if (i_selectedSet != null)
        {
            result = i_selectedSet.contains(unid);
            
            // also drop it from the cached selection set
            i_cachedSelectedSet.remove(unid);
        };
        
        return(result);
    }
    
    /**
     * Builds the view loop on the first call and returns the same loop until term. Hierarchical,
     * categorized or conflict views with neither key nor search are read through a navigator
     * limited by category, toponly or depth. Every other case builds an entry collection from the
     * key and the search. Returns null when no view is open; after a NotesException the cache
     * stays null, so the next call tries again.
     */
    public ViewLoop getViewLoop() throws JspException
    {
        trace("ViewData.getViewLoop");
        
        if (i_view == null)
        {
            return(null);
        };

        if (i_cachedViewLoop == null)
        {
            try
            {
                boolean hierarchy_or_category = ((i_view.isHierarchical() == true) || (i_view.isCategorized() == true) || (i_view.isConflict() == true));
                
                // use a ViewNavigator for unfiltered hierarchical or categorized views
                if ((i_key == null) && (i_search == null) && hierarchy_or_category)
                {
                    ViewNavigator   vn = null;
                    
                    // toponly takes precedence over depth; with both set, the level is 0.
                    if (i_category != null)
                    {
                        // create a navigator from category
                        vn = i_view.createViewNavFromCategory(i_category);

                        // configure it
                        if (i_toponly)
                        {
                            vn.setMaxLevel(0);
                        }
                        else if (i_depth != -1)
                        {
                            vn.setMaxLevel(i_depth);
                        };
                    }
                    else
                    {
                        if (i_toponly)
                        {
                            vn = i_view.createViewNavMaxLevel(0);
                        }
                        else if (i_depth != -1)
                        {
                            vn = i_view.createViewNavMaxLevel(i_depth);
                        }
                        else
                        {
                            vn = i_view.createViewNav();
                        };
                    };

                    // create a new view loop
                    i_cachedViewLoop = LoopFactory.createViewLoop(vn, i_max);
                }
                else
                {
                    // check for selective view
                    ViewEntryCollection ec = null;
                    Object      oKey = null;
                    Vector      keys = null;
                    
                    // parse key
                    if (i_key != null)
                    {
                        // check if a key separator is specified
                        if (i_keySeparator != null)
                        {
                            keys = parseMultiValueKey(i_key, i_keySeparator);
                        }
                        else
                        {
                            // translate type string into property
                            i_keyType = i_thisTag.typeValue(i_keyTypeString, "keytype");

                            oKey = getKeyValue(i_key);
                        };
                    };
                    
                    // check which form of view.getAllEntries* should be used
                    if ((oKey == null) && (keys == null))
                    {
                        if (i_search == null)
                        {
                            ec = i_view.getAllEntries();
                        }
                        else
                        {
                            // FTSearch on the view narrows what getAllEntries then returns, and
                            // i_max caps the number of search hits.
                            if (i_max != Loop.NO_MAX)
                            {
                                i_view.FTSearch(i_search, i_max);
                            }
                            else
                            {
                                i_view.FTSearch(i_search);
                            };

                            ec = i_view.getAllEntries();
                        };
                    }
                    else
                    {
                        // get key
                        if (keys != null)
                        {
                            ec = i_view.getAllEntriesByKey(keys, i_keyExact);
                        }
                        else
                        {
                            ec = i_view.getAllEntriesByKey(oKey, i_keyExact);
                        };

                        // check if we should perform full text search
                        if (i_search != null)
                        {
                            if (i_max != Loop.NO_MAX)
                            {
                                ec.FTSearch(i_search, i_max);
                            }
                            else
                            {
                                ec.FTSearch(i_search);
                            };
                        };
                    };
                    
                    // create a new view collection loop
                    i_cachedViewLoop = LoopFactory.createViewLoop(ec, i_max);
                };
            }
            catch (NotesException e)
            {
                logException(e);
            };
        };
        
        return(i_cachedViewLoop);
    }

    /**
     * Cached like getViewLoop. A key is passed as the raw string to getAllDocumentsByKey, with no
     * key type, separator, exactness or search applied. Without a key, the optional search narrows
     * the view before all its entries are wrapped in a document loop.
     */
    public DocLoop getDocLoop() throws JspException
    {
        if (i_view == null)
        {
            return(null);
        };

        if (i_cachedDocLoop == null)
        {
            try
            {
                if (i_key != null)
                {
                    i_cachedDocLoop = LoopFactory.createDocLoop(i_view.getAllDocumentsByKey(i_key), i_max);
                }
                else
                {
                    ViewEntryCollection ec = null;

                    if (i_search != null)
                    {
                        if (i_max != Loop.NO_MAX)
                        {
                            i_view.FTSearch(i_search, i_max);
                        }
                        else
                        {
                            i_view.FTSearch(i_search);
                        };
                    };

                    ec = i_view.getAllEntries();

                    i_cachedDocLoop = LoopFactory.createDocLoop(ec, i_max);
                };
            }
            catch (NotesException e)
            {
                logException(e);
            };
        };

        return(i_cachedDocLoop);
    }

    public DbData getDbData()
    {
        return(i_dbData);
    }

    // method to return a description of this instance
    DomStringBuffer getDebugDesc()
    {
        // Only settings that differ from their defaults are listed, each on its own tab-indented
        // line.
        DomStringBuffer desc = new DomStringBuffer();

        if (i_name != null)
        {
            desc.append("\n\tname=");
            desc.append(i_name);
        };
        if (i_defaultName != null)
        {
            desc.append("\n\tdefaultName=");
            desc.append(i_defaultName);
        };
        if (i_dbName != null)
        {
            desc.append("\n\tdbname=");
            desc.append(i_dbName);
        };
        if (i_dbServer != null)
        {
            desc.append("\n\tdbserver=");
            desc.append(i_dbServer);
        };
        if (i_user != null)
        {
            desc.append("\n\tuser=");
            desc.append(i_user);
        };
        // The password value is never written; only a mask appears.
        if (i_password != null)
        {
            desc.append("\n\tpassword=********");
        };
        if (i_host != null)
        {
            desc.append("\n\thost=");
            desc.append(i_host);
        };
        if (i_key != null)
        {
            desc.append("\n\tkey=");
            desc.append(i_key);
        };
        if (i_keySeparator != null)
        {
            desc.append("\n\tkeyseparator=");
            desc.append(i_keySeparator);
        };
        // String, the default, is not listed.
        if (i_keyType != DominoTag.TYPE_STRING)
        {
            desc.append("\n\tkeytype=");
            switch (i_keyType)
            {
            case DominoTag.TYPE_NUMBER:
                    desc.append("number");
                break;
            case DominoTag.TYPE_DATE:
                    desc.append("date");
                break;
            case DominoTag.TYPE_DATERANGE:
                    desc.append("daterange");
                break;
            default:
            };
        };
        if (i_search != null)
        {
            desc.append("\n\tsearch=");
            desc.append(i_search);
        };
        if (i_category != null)
        {
            desc.append("\n\tcategory=");
            desc.append(i_category);
        };
        if (i_max != Loop.NO_MAX)
        {
            desc.append("\n\tmax=");
            desc.append(i_max);
        };
        if (i_toponly)
        {
            desc.append("\n\ttoponly=");
            desc.append(i_toponly);
        };

        return(desc);
    }

}
