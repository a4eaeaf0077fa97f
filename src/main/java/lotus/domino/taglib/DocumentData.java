/*
 * Backs a Domino document tag: it holds the connection and document settings, opens or creates the
 * target document, and reads and writes its items. The setters only store values, so they must run
 * before init(), which reads them all. init() first picks a database: it reuses the parent tag's
 * DbData when no connection attribute is given, and otherwise builds its own. It then opens the
 * document by UNID, or creates a new one that may be made a response and computed with a form.
 * Callers then use getItemData/hasItem to read, and convertToValue followed by updateItem to
 * write, then saveDocument or deleteDocument. term() recycles the document unless it was published
 * under a DOJ key, and ends the database only if init() created it.
 */
package lotus.domino.taglib;

import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.jsp.JspException;

import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.MIMEEntity;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.domino.Stream;

public class DocumentData 
    extends Data 
    implements UpdateableDocumentContext 
{
    //
    //  INSTANCE DATA
    //
    
    Database        i_db;
    /**
     * Either the enclosing tag's DbData, shared with it, or one created and owned by init();
     * i_termDB records which.
     */
    DbData          i_dbData;
    String          i_dbName;
    String          i_dbServer;
    String          i_user;
    String          i_password;
    String          i_host;
    String          i_unid;
    String          i_responseTo;
    String          i_schema;
    
    protected Document        i_document;
    /**
     * True only when init() built its own DbData, so term() ends only connections this object
     * opened and never the parent's.
     */
    protected boolean         i_termDB;
    /**
     * Set when init() creates a document and cleared by a successful save; deleteDocument() uses
     * it to skip remove() on a document that was never stored.
     */
    protected boolean         i_newDoc;
    /**
     * Set by setNewOperation(); it stops init() from inheriting a UNID from the enclosing context,
     * which forces a new document.
     */
    protected boolean         i_newOperation;

    
    //
    //  INITIALIZATION 
    //---------------------------------
    
    DocumentData()
    {
        i_db = null;
        i_dbData = null;
        i_dbName = null;
        i_dbServer = null;
        i_user = null;
        i_password = null;
        i_host = null;
        i_unid = null;
        i_responseTo = null;
        i_schema = null;
        
        i_document = null;
        i_termDB   = false;
        i_newDoc   = false;
        i_newOperation = false;
    }
    
    
    void init() throws JspException
    {
        trace("DocumentData.init");
        
        // Marked initialized before any work, so if init() fails partway, DocumentTag.onTagTerm
        // still sees it as initialized and calls term().
        setInitialized(true);
        
        //
        //  Setup database
        //
        
        DatabaseSource source = i_thisTag.getDatabaseSource();
        
        // Reuse needs all four of dbname, dbserver, host and user to be unset; a password alone
        // does not trigger a new connection.
        if ( (source != null) // Have a parent tag
             && 
             (i_dbName == null) 
             && 
             (i_dbServer == null)
             &&
             (i_host == null)
             &&
             (i_user == null)
            ) 
        {
            // Just use the same db as the parent tag
            i_dbData = source.getDbData();
            // The name is copied back so getDebugDesc reports the inherited database.
            i_dbName = i_dbData.getName();
           
        }
        else 
        {
            
            // Need new database connection
             i_dbData = new DbData();
             i_dbData.setTag(i_thisTag);
             i_dbData.setName(i_dbName);
             i_dbData.setServer(i_dbServer);
             i_dbData.setUser(i_user);
             i_dbData.setPassword(i_password);
             i_dbData.setHost(i_host);
             // Ownership is flagged before i_dbData.init() runs, so term() ends this connection
             // even if its init throws.
             i_termDB=true;
             i_dbData.init();
        }
        
        i_db = i_dbData.getDatabase();

        try
        {
            //
            //  Open document
            //
            
            String unid = i_unid;
           
            // The UNID is inherited only when none is given, no responseTo is set (which means a
            // new response document), and no new operation was requested.
            if (
                (unid == null) 
                    && (i_responseTo == null) 
                    && !i_newOperation
                )
                {
                    //
                    //  Try getting UNID from parent
                    //

                    unid = resolve(Names.UNID, null);
                }

            if (unid != null)
            {
                trace("\tunid=" + unid);
                // If getDOJ supplies a Document, it is used as is and init() returns here, so the
                // document is neither looked up again nor republished under the DOJ key.
                i_document = (Document) getDOJ();

                if (i_document != null)
                    return;

                i_document = i_db.getDocumentByUNID(unid);
                if (i_document == null)
                    trace("\t@@@@@ Could not find document @@@@@@@@@"); 
            } else
            {
                // A new, unsaved document; it stays only in memory until saveDocument() succeeds.
                i_document = i_db.createDocument();
                i_newDoc=true;

                //
                //  Get responseTo value
                //

                String responseTo = resolve(Names.RESPONSETO, i_responseTo);
                if (responseTo != null)
                {
                    trace("\tresponseTo=" + responseTo);
                    Document base = i_db.getDocumentByUNID(responseTo);
                    // When the parent UNID finds no document, the new document silently stays a
                    // top-level document.
                    if (base != null)
                        i_document.makeResponse(base);
                }
                
                if (i_schema != null) {
                    
                    if (i_db.getForm(i_schema) != null) {
                        // The Form item is set first so that computeWithForm runs that form's
                        // formulas; raiseError=false keeps validation failures from throwing at
                        // this stage.
                        i_document.appendItemValue("Form", i_schema);
                        i_document.computeWithForm(true, false);
                    }
                    else {
                        logException("err.schema_not_found", i_schema);  
                    }
                }

                if (i_document == null)
                    trace("\t@@@@@ Could not create document @@@@@@@@@"); 
            } 
            
           
            // Publishing under the DOJ key lets other code in the request reach the same Document,
            // which is why term() leaves such a document unrecycled.
            if (i_DOJKey != null) {
                getPageContext().getRequest().setAttribute(i_DOJKey, i_document);
            }
        } 
        catch (NotesException e) {
            logException(e);
        }
    }

    /**
     * Releases what init() acquired: it recycles the document only if it is not published under a
     * DOJ key, and ends the database only when owned. setInitialized(false) lets onTagTerm skip a
     * second call.
     */
    void term() throws NotesException
    {
        if (i_document != null) {
            if (i_DOJKey == null) {
                i_document.recycle();   
           }
        }
        
        i_document = null;
        
        if (i_termDB)
            i_dbData.term();
        
        setInitialized(false);
    }

    public Session getSession() {
        return getSessionData().getSession();
    }

    public SessionData getSessionData() {
        return i_dbData.getSessionData();
    }

    public Database getDatabase() {
        return i_db;
    }

    void setDbName(String dbName) 
    {
        i_dbName = dbName;
    }

    void setDbServer(String dbServer) 
    {
        i_dbServer = dbServer;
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

    void setUnid(String unid) 
    {
        i_unid = unid;
    }

    void setResponseTo(String responseTo) 
    {
        i_responseTo = responseTo;
    }


    public String getResponseTo()
    {
        return i_responseTo;
    }

    void setSchema(String schema) 
    {
        i_schema = schema;
    }
        
    /**
     * Looks up the formatter by name and formats all values of the item. Errors are only dumped,
     * so a missing formatter yields "", and a failed getValues passes null values to a found
     * formatter.
     */
    private String formatItem(Item i, String formatterName, Locale locale, TimeZone timezone) 
    {
        Formatter formatter = null;
        Vector itemValues = null;
        try {
            formatter = Formatter.getFormatter(formatterName);
            itemValues = i.getValues();
        }
        catch (NotesException e) {
            Dbg.dump(e);
        } 
        catch (DominoTagException e) {
            Dbg.dump(e);
        }

        if (formatter == null) return "";

        return formatter.format(itemValues, locale, timezone);
    }

    public boolean isNewDocument()
    {
        return i_newDoc;
    }

    /**
     * Returns the first item with this name; logException is called first when no document is
     * open.
     */
    public Item getItem(String name) throws JspException,NotesException
    {
        if (i_document == null)
            logException("err.no_document");
        
        return i_document.getFirstItem(name);
    }

    /**
     * A document created by init() and never saved has nothing stored to remove, so the method
     * just reports true. Otherwise remove(true) forces deletion even if the stored copy changed,
     * and a NotesException gives false.
     */
    public boolean deleteDocument() throws JspException
    {
        try {
            if (i_document == null)
                logException("err.no_document");

            if (!isNewDocument()) {
                return i_document.remove(true);
            }
            return true;
        }
        catch (NotesException e) {
            logException(e);
            return false;
        }
    }

    /**
     * With a schema, computeWithForm(true, true) raises an error on failed validation; that
     * NotesException is caught here and returns false, and a false result from computeWithForm
     * also skips the save. Clearing i_newDoc on success makes a later deleteDocument() really
     * remove the stored note.
     */
    public boolean saveDocument() throws JspException
    {
        try {
            if (i_document == null)
                logException("err.no_document");

            if (i_schema != null) {
                if (i_db.getForm(i_schema) == null) {
                    logException("err.schema_not_found", i_schema); 
                }
                if (i_document.computeWithForm(true, true)) {
                    boolean ret = i_document.save(true);
                    if (ret) i_newDoc = false;
                    return ret;
                }
                return false;
            } 
            boolean ret = i_document.save(true);
            if (ret) i_newDoc = false;
            return ret;
        }
        catch (NotesException e) {
            logException(e);
            return false;
        }
    }
    
    /**
     * Falls back to the configured unid attribute when no document is open; it returns null if the
     * lookup throws.
     */
    public String getUNID()
    {
        String unid = null;
        try 
        {
            if (i_document != null) {
                unid = i_document.getUniversalID();   
            }
            else
                unid = i_unid;
        }
        catch (NotesException e) {
            Dbg.dump(e);   
        }
        
        return unid;
    }

    /**
     * Null when no document is open or the call throws.
     */
    public String getNoteID()
    {
        String noteid = null;
        
        try 
        {
            if (i_document != null) {
                noteid = i_document.getNoteID();   
            }
        }
        catch (NotesException e) {
            Dbg.dump(e);   
        }
        
        return noteid;
    }

    public Document getDocument() {
        return i_document;   
    }

    //
    // Get item data in a particular format.  If there is no document,
    // return an empty string.
    //
    public String getItemData(String name, Formatter formatter, Locale locale, TimeZone timezone) 
    {
        String result = "";
        if (i_document != null) {
            // Formatting goes through Util with this database's session data, so locale and time
            // zone apply to each value of the item.
            result = Util.getFormattedItemData(i_dbData.getSessionData(), i_document, name, formatter, locale, timezone);
        }

        return result;
    }

    public boolean hasItem(String name)
    {
        boolean result = false;
        try {
            if (i_document != null)
                result =i_document.hasItem(name);
        }
        catch (NotesException e) {
            Dbg.dump(e);
        }
        return result;
    }

    public DbData getDbData() {
        return i_dbData;
    }

    /**
     * Only attributes that are set appear, each on its own tab-indented line, and the password
     * value is always masked.
     */
    DomStringBuffer getDebugDesc()
    {
        DomStringBuffer buf = new DomStringBuffer();
        
        if (i_dbName != null)
            buf.append("\n\tdbname=").append(i_dbName);

        if (i_dbServer != null)
            buf.append("\n\tdbserver=").append(i_dbServer);

        if (i_user != null)
            buf.append("\n\tuser=").append(i_user);

        if (i_password != null)
            buf.append("\n\tpassword=********");

        if (i_host != null)
            buf.append("\n\thost=").append(i_host);

        if (i_unid != null)
            buf.append("\n\tunid=").append(i_unid);

        if (i_responseTo != null)
            buf.append("\n\tresponseTo=").append(i_responseTo);

        if (i_schema != null)
            buf.append("\n\tschema=").append(i_schema);
        
        return buf;
    }

    /**
     * This method behaves differently based on whether a delimiter is present.
     * If a delimiter is present, then the return object is a Vector of the
     * converted tokens.  If null is returned from this method the String could
     * not be converted with the specified parameters (or was null).
     */
    public Object convertToValue(String value, int type, String delimiter, Locale locale, TimeZone zone) 
         throws NotesException 
    {
        // Example: value "1;x;3", delimiter ";" and type NUMBERS gives tokens 1, x and 3. "x"
        // fails, so parsedOK becomes false and the result is null, even though the other tokens
        // parsed. StringTokenizer drops empty tokens, so "1;;3" yields only two values.
        Session session = i_dbData.getSession();
        Object retval = null;

        if (value != null) 
        {
            if (delimiter != null) {
                StringTokenizer st = new StringTokenizer(value, delimiter);
                Vector values = new Vector();
                boolean parsedOK = true;
                while (st.hasMoreTokens()) 
                {
                    String next = st.nextToken();

                    switch (type) {
                        // Rich text has no list form; the token is asserted against and nothing is
                        // added, so the returned Vector can be shorter than the input.
                        case Item.RICHTEXT: {
                            Dbg.dbgAssert(false);
                            break;
                         }
                        default: { 
                            values.add(next);
                            break;
                        }
                        case Item.NUMBERS: {
                            Number num = Util.numberValue(next, locale);
                            if (num != null) {
                                values.add(num);
                            } else {
                                Dbg.println("@@@ when trying to convert, '" + next + "' is not a valid number!");
                                parsedOK = false; 
                            }
                            break;
                        }
                        case Item.DATETIMES: {
                            DateTime dt = Util.datetimeValue(session, next, locale, zone);
                            if (dt != null) {
                                values.add(dt);
                            } else {
                                Dbg.println("@@@ when trying to convert, '" + next + "' is not a valid date!");
                                parsedOK = false; 
                            }
                            break;
                        }
                    }
                }
                // A single bad token discards the whole list, so callers get either every value
                // converted or null.
                if (parsedOK) retval = values;
            } else {

                // Without a delimiter, rich text and all other types not listed here keep the raw
                // string, while numbers and dates are parsed by Util.
                switch (type) {
                    default: { 
                        retval = value;
                        break;
                    }
                    case Item.NUMBERS: {
                        retval = Util.numberValue(value, locale);
                        break;
                    }
                    case Item.DATETIMES: {
                        retval = Util.datetimeValue(session, value, locale, zone);
                        break;
                    }
                }
            }
        }

        return retval;
    }

    /**
     * This method creates the item on the current document if it does not
     * already exist and sets its value according to the type.  Rich text
     * values are written as plain text rich text items; Vector values are
     * set as they are.
     *
     * Returns the Item (or null if the item could not be created with the type
     * and value specified).
     */
    public Item updateItem(
        String name, 
        int type, 
        Object value) 
        throws NotesException 
    {
        // Reuses the first item of that name, or appends an empty one, so the item exists even
        // when the value is rejected below.
        Item item = i_document.getFirstItem(name);
        if (item == null) {
            item = i_document.appendItemValue(name);
        }

        // Only the first element's type is asserted, and the list is passed to setValues as is; an
        // empty Vector leaves the item's value untouched.
        if (value instanceof Vector) {
           Vector vals = (Vector)value;
           
           // Check the type of the first element
           if (vals.size() > 0) {
                Object v = vals.get(0);
                switch (type) {
                    case Item.RICHTEXT: {
                        Dbg.dbgAssert(false);
                        break;
                    }

                    case Item.NUMBERS: { 
                        Dbg.dbgAssert(v instanceof Number);
                        break;
                    }

                    case Item.DATETIMES: {
                        Dbg.dbgAssert(v instanceof DateTime);
                        break;
                    }

                    case Item.TEXT: 
                    case Item.AUTHORS: 
                    case Item.READERS: 
                    case Item.NAMES: 
                    default: {
                        Dbg.dbgAssert(v instanceof String);
                        break;
                    }
                }
                item.setValues(vals);
            }
        }
        else {
            switch (type) {
                case Item.NUMBERS: { 
                    Dbg.dbgAssert(value instanceof Number);
                    if (value instanceof Number) {
                        item.setValueDouble(((Number)value).doubleValue());
                    } else {
                        item = null;
                    }
                    break;
                }
                case Item.DATETIMES: {
                    Dbg.dbgAssert(value instanceof DateTime);
                    if (value instanceof DateTime) {
                        item.setDateTimeValue((DateTime)value);
                    } else {
                        item = null;
                    }
                    break;
                }
                
                // updateRichTextItem removes and recreates the item, so the item fetched above is
                // stale and is looked up again.
                case Item.RICHTEXT:  {
                    //
                    //  Rich text goes in as plain text initially
                    if (this.updateRichTextItem(name, (String) value, "text/plain"))
                        item = i_document.getFirstItem(name);
                    else
                        item = null;
                    break;
                }
                case Item.NAMES:
                case Item.AUTHORS: 
                case Item.READERS:
                // TEXT and any unknown type land here and need a String; any other value makes the
                // method return null.
                default: {
                    Dbg.dbgAssert(value instanceof String);
                    if (value instanceof String) {
                        item.setValueString((String)value);
                    } else {
                        item = null;
                    }
                    break;
                }
            }
        }
        
        //name item as appropriate
        if (item != null)
        {
            // All three flags are reset on every call, so rewriting a READERS item as TEXT also
            // clears its readers flag.
            item.setNames(type == Item.NAMES);
            item.setReaders(type == Item.READERS);
            item.setAuthors(type ==Item.AUTHORS);
        }

        return item;
    }

    /**
     * This method creates the item on the given document if it does not
     * already exist and sets its value according to the type.  Rich text
     * values are written as plain text rich text items; Vector values are
     * set as they are.
     *
     * Returns the Item (or null if the item could not be created with the type
     * and value specified).
     */
    public Item updateItem(
        String name, 
        int type, 
        Object value, 
        Document doc)
        throws NotesException 
    {
        // Works like the single-document overload but on the given document. Its rich text path
        // always writes plain text directly and never checks session MIME support.
        Item item = doc.getFirstItem(name);
        if (item == null) {
            item = doc.appendItemValue(name);
        }

        if (value instanceof Vector) {
           Vector vals = (Vector)value;
           
           // Check the type of the first element
           if (vals.size() > 0) {
                Object v = vals.get(0);
                switch (type) {
                    case Item.RICHTEXT: {
                        Dbg.dbgAssert(false);
                        break;
                    }

                    case Item.NUMBERS: { 
                        Dbg.dbgAssert(v instanceof Number);
                        break;
                    }

                    case Item.DATETIMES: {
                        Dbg.dbgAssert(v instanceof DateTime);
                        break;
                    }

                    case Item.TEXT: 
                    case Item.AUTHORS: 
                    case Item.READERS: 
                    case Item.NAMES: 
                    default: {
                        Dbg.dbgAssert(v instanceof String);
                        break;
                    }
                }
                item.setValues(vals);
            }
        }
        else {
            switch (type) {
                case Item.NUMBERS: { 
                    Dbg.dbgAssert(value instanceof Number);
                    if (value instanceof Number) {
                        item.setValueDouble(((Number)value).doubleValue());
                    } else {
                        item = null;
                    }
                    break;
                }
                case Item.DATETIMES: {
                    Dbg.dbgAssert(value instanceof DateTime);
                    if (value instanceof DateTime) {
                        item.setDateTimeValue((DateTime)value);
                    } else {
                        item = null;
                    }
                    break;
                }
                
                case Item.RICHTEXT:  {
                    //
                    //  Rich text goes in as plain text initially, on the given document
                    doc.removeItem(name);
                    doc.createRichTextItem(name).appendText((String) value);
                    item = doc.getFirstItem(name);
                    break;
                }
                case Item.NAMES:
                case Item.AUTHORS: 
                case Item.READERS:
                default: {
                    Dbg.dbgAssert(value instanceof String);
                    if (value instanceof String) {
                        item.setValueString((String)value);
                    } else {
                        item = null;
                    }
                    break;
                }
            }
        }
        
        //name item as appropriate
        if (item != null)
        {
            item.setNames(type == Item.NAMES);
            item.setReaders(type == Item.READERS);
            item.setAuthors(type ==Item.AUTHORS);
        }

        return item;
    }

    /**
     * Applies the formula only when the field is absent. evaluate returns a Vector, so updateItem
     * takes its list branch; when the field already exists, the result is null.
     */
    public Item defaultItemFormula(
        String field,
        int type,
        String formula)
        throws NotesException
    {
        Item item = null;

        if (!hasItem(field)) {
            item = updateItem(field, type, 
                    i_dbData.getSession().evaluate(formula, i_document));
        }   
        return item;
    }
    
    /**
     * Replaces the item with new content. Plain text, or a session without remote rich text, gives
     * a plain rich text item, while text/html is written as a UTF-8 MIME entity encoded as base64.
     * Any other MIME type is asserted against and returns false.
     */
    public boolean updateRichTextItem(String itemName, String content, String MIMEType) throws NotesException {
        
        boolean isUpdated = false;
        Stream stream = null;

        //
        //  Get rid of previous item
        //
        if (i_document.hasItem(itemName))
            i_document.removeItem(itemName);
        
        //
        //  Plain text, or no remote rich text support: write a plain rich text item
        //
        if (MIMEType.equals("text/plain") || !i_dbData.getSessionData().getSupportsRemoteRichText())
        {
            i_document.createRichTextItem(itemName).appendText(content);
            isUpdated = true;
        }
        else if (MIMEType.equals("text/html"))
        {
            Session session = i_dbData.getSession();
            try
            {
                // Get stream implementation
                stream = session.createStream();
            }
            catch (NotesException e)
            {
                // 4482 means implementation unsupported
                if (e.id == 4482)
                {
                    i_dbData.getSessionData().setSupportsRemoteRichText(false);
                    // The flag in the shared session data makes later calls go straight to plain
                    // text. The recursion ends because "text/plain" takes the first branch.
                    return updateRichTextItem(itemName, content, "text/plain");
                }
                throw e;
            }    
            stream.writeText(content);
            
            MIMEEntity mimeEntity = i_document.createMIMEEntity(itemName);
            mimeEntity.setContentFromText(stream, "text/html;charset=utf-8", MIMEEntity.ENC_NONE);
            mimeEntity.encodeContent(MIMEEntity.ENC_BASE64);
            
            stream.close();
            isUpdated = true;
        }
        else
        {
            Dbg.dbgAssert(false);
        }
        
        return isUpdated;
    }

    /**
     * Clears the UNID and blocks inheritance from the parent, so the next init() creates a new
     * document.
     */
    public void setNewOperation() {
        setUnid(null);
        i_newOperation = true;
    }

}
