package lotus.domino.taglib;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import lotus.domino.NotesException;
import lotus.domino.View;

//=========================================================================
// Class: ViewTag
//
// Implements the <domino:view> custom tag.  Most of the tag's
// functionality is actually handled by the ViewData class; thus, this
// class has a very small amount of code; it simply delegates to
// ViewData.
//
// ViewTag offers a set of public get/set methods so that the data can
// be set from outside the Java world.  Setters given a null string
// do nothing.
//
// Fields:
//    i_data (ViewData)
//        Our auxillary data object which records our tag attributes,
//        does most work, and defines helper functions.
//
//=========================================================================
public class ViewTag
    extends DominoTag
    implements ViewLoopSource, DocLoopSource
{
    static final String SELECTED_POSTFIX = "_selected";


    //=========================================================================
    // Name:        getShortName
    // Description: Overrridden to return the tag-specific short name.
    //=========================================================================
    protected String getShortName()
    {
        return "<domino:view>";
    }

    
    //=========================================================================
    // Name:        getDebugDesc
    // Description: Overridden to append our own debug information to the
    //              base class version.  See DominoTag.getDebugDesc.
    //=========================================================================
    protected String getDebugDesc()
    {
       DomStringBuffer b = new DomStringBuffer();
       b.append(getShortName());
       if (i_id != null)
           { b.append("\n\tid="); b.append(i_id); }
       b.append(i_data.getDebugDesc().toString());
       return b.toString();
    }

    
    //=========================================================================
    // Name:        setId
    // Description: Specifies id attribute.
    // Parms:       id
    //              The value of the id attribute.
    // Throws:      DominoTagException
    //              If id is blank.
    // Mutators:    i_id
    //=========================================================================
    public void setId(String id) throws DominoTagException
    {
        i_id = idValue(id, "id");
    }

    
    //=========================================================================
    // Name:        setDbname
    // Description: Specifies dbname attribute.
    // Parms:       dbName
    //              The name of the database.
    // Mutators:    i_data
    //=========================================================================
    public void setDbname(String dbName)
        { i_data.setDbName(dbName); }

    
    //=========================================================================
    // Name:        setDbserver
    // Description: Specifies dbserver attribute.
    // Parms:       dbServer
    //              The name of the database server.  Empty string and null
    //              are equivalent, and indicate the database should be opened
    //              locally.
    // Mutators:    i_data
    //=========================================================================
    public void setDbserver(String dbServer)
        { i_data.setDbServer(dbServer); }

    
    //=========================================================================
    // Name:        setUser, setPassword, setHost
    // Descripiton: Specify authentication information.
    // Parms:       user, password, host
    //              The user,password,host as implemented by
    //              Session.getDatabase().
    //=========================================================================
    public void setUser(String user)
        { i_data.setUser(user); }
    public void setPassword(String password)
        { i_data.setPassword(password); }
    public void setHost(String host)
        { i_data.setHost(host); }

    
    //=========================================================================
    // Name:        setViewname
    // Description: Specifies viewname attribute.
    // Parms:       name
    //              The name of the view.
    // Mutators:    i_data
    //=========================================================================
    public void setViewname(String name)
         { i_data.setName(name); }

    
    //=========================================================================
    // Name:        setDefaultname
    // Description: Specifies defaultname attribute.
    // Parms:       defaultName
    //              The default name of the view.
    // Mutators:    i_data
    //=========================================================================
    public void setDefaultname(String defaultName)
         { i_data.setDefaultName(defaultName); }

    
    //=========================================================================
    // Name:        setKey
    // Description: Specifies key attribute.
    // Parms:       key
    //              Key that will retrieve a document loop (or perform some
    //              other operation) from the view.
    // Mutators:    i_data
    //=========================================================================
    public void setKey(String key)
        { i_data.setKey(key); }

    
    //=========================================================================
    // Name:        setKeyseparator
    // Description: Specifies keyseparator attribute.
    // Parms:       separator
    //              Separator character for the key attribute.
    // Throws:      DominoTagException
    //              If separator isn't one of blank, comma, semicolon, colon.
    // Mutators:    i_data
    //=========================================================================
    public void setKeyseparator(String separator) throws DominoTagException
    {
        if (separator != null)
        {
            String sep = Util.separatorValue(separator);
            if (sep != null)
                i_data.setKeySeparator(sep);
            else
                logException("err.invalid_attribute_value", "keyseparator",
                            getShortName(), "blank, comma, semicolon, colon",
                            separator);
        }
    }

    
    //=========================================================================
    // Name:        setKeytype
    // Description: Specifies keytype attribute.
    // Parms:       keyType
    //              Type of key.
    // Throws:      DominoTagException
    //              If keyType is not a valid key type.
    // Mutators:    i_data
    //=========================================================================
    public void setKeytype(String keyType) throws DominoTagException
    {
        if (keyType != null)
            i_data.setKeyTypeString(keyType);
    }

    
    //=========================================================================
    // Name:        setKeyexact
    // Description: Specifies keyexact attribute.
    // Parms:       exact
    //              Whether to get exact matches on key.
    // Mutators:    i_data
    // Throws:      DominoTagException
    //              If exact isn't true/false.
    //=========================================================================
    public void setKeyexact(String exact) throws DominoTagException
    {
        if (exact != null)
            i_data.setKeyExact(boolValue(exact, "keyexact"));
    }
    public void setKeyexact(boolean exact)
        { i_data.setKeyExact(exact); }

    
    //=========================================================================
    // Name:        setFtsearch
    // Description: Specifies the ftsearch attribute.
    // Parms:       ftSearch
    //              A full-text search expression string.
    // Mutators:    i_data
    //=========================================================================
    public void setFtsearch(String ftSearch)
         { i_data.setFTSearch(ftSearch); }

    
    //=========================================================================
    // Name:        setMax
    // Description: Specifies the max attribute.
    // Parms:       max
    //              Max number of entries to prune from the view.
    // Mutators:    i_data
    // Throws:      DominoTagException
    //              If max isn't numeric or is out of range.
    //=========================================================================
    public void setMax(String max) throws DominoTagException
    {
        if (max != null)
            setMax(intValue(max, "max"));
    }
    public void setMax(int max) throws DominoTagException
    {
        i_data.setMax(max);
        validateLimit("max", max, 0);
    }

    
    //=========================================================================
    // Name:        setToponly
    // Description: Specifies the toponly attribute.
    // Parms:       topOnly
    //              Whether to prune only the top level (categories).
    // Mutators:    i_data
    // Throws:      DominoTagException
    //              If topOnly is not true/false.
    //=========================================================================
    public void setToponly(String topOnly) throws DominoTagException
    {
        if (topOnly != null)
            i_data.setTopOnly(boolValue(topOnly, "toponly"));
    }
    public void setToponly(boolean topOnly)
        { i_data.setTopOnly(topOnly); }

    
    //=========================================================================
    // Name:        setDepth
    // Description: Specifies the depth attribute.
    // Parms:       depth
    //              The number of sublevels of categories to traverse in
    //              a pruned view.
    // Mutators:    i_data
    // Throws:      DominoTagException
    //              If depth isn't numeric or is out of range.
    //=========================================================================
    public void setDepth(String depth) throws DominoTagException
    {
        if (depth != null)
            setDepth(intValue(depth, "depth"));
    }
    public void setDepth(int depth) throws DominoTagException
    {
        i_data.setDepth(depth);
        validateLimit("depth", depth, 0);
    }

    
    //=========================================================================
    // Name:        setCategory
    // Description: Specifies the category attribute.
    // Parms:       category
    //              A category name.
    // Mutators:    i_data
    //=========================================================================
    public void setCategory(String category)
        { i_data.setCategory(category); }

    
    //=========================================================================
    // Name:        setEnableselect
    // Description: Specifies the enableselect attribute.
    // Parms:       enable
    //              Whether to enable selected documents or not.
    // Mutators:    i_data
    // Throws:      DominoTagException
    //              If enable is not true/false.
    //=========================================================================
    public void setEnableselect(String enable) throws DominoTagException
    {
        if (enable != null)
            i_data.setEnableSelect(boolValue(enable, "enableselect"));
    }
    public void setEnableselect(boolean enable)
        { i_data.setEnableSelect(enable); }


    //=========================================================================
    // Name:        getDbData, getViewLoop, getView, getDocLoop
    // Description: Required (and implemented here) by the ViewLoopSource
    //              and DocLoopSource interfaces.
    //=========================================================================
    public DbData getDbData()
        { return i_data.getDbData(); }
    public ViewLoop getViewLoop() throws JspException
        { return i_data.getViewLoop(); }
    public View getView()
        { return i_data.getView(); }
    public DocLoop getDocLoop() throws JspException
        { return i_data.getDocLoop(); }

    
    //=========================================================================
    // Name:        dominoStartTag
    // Description: Called by DominoTag.doStartTag.
    // Returns:     EVAL_BODY_INCLUDE
    //              To evaluate the contained body.
    // Throws:      JspException
    //              If there is an error loading the view or something like
    //              that.
    // Mutators:    i_data
    //=========================================================================
    public int dominoStartTag() throws JspException
    {
        // Intialize our view data.
        i_data.init();

        // Set the page scope var if any.
        if (i_id != null)
            pageContext.setAttribute(i_id, i_data.getView());

        // If selection is enabled, create our selection form.  Write
        // errors are logged rather than thrown.
        if (i_data.isSelectEnabled())
        {
            try
            {
                JspWriter out = pageContext.getOut();

                // Generate hook method for saving form submission data.
                generateSelfSubmitCode(pageContext, out);

                // Write opening of form.
                Properties props = new Properties();
                String pageName = DominoCmd.getPageName(pageContext);
                props.setProperty("name", "viewSelectForm");
                props.setProperty("method", "POST");
                props.setProperty("action", pageName);
                out.println(HTML.formOpen(props, i_nameSpace));
            } catch (IOException e) {
                logException(e);
            }
        }

        // Evaluate the body.
        return EVAL_BODY_INCLUDE;
    }


    //=========================================================================
    // Name:        dominoEndTag
    // Description: Closes the selection form if any and terminates the
    //              view data.  See the base class.
    // Returns:     EVAL_PAGE
    //=========================================================================
    public int dominoEndTag() throws JspException
    {
        // See if we need to emit code for the selection form.  Write
        // errors are logged rather than thrown.
        if (i_data.isSelectEnabled())
        {
            try
            {
                JspWriter out = pageContext.getOut();
                Properties props = new Properties();
                String cvn = i_data.getCacheVarName();
                DomStringBuffer b = new DomStringBuffer();

                // Generate hidden field holding the cache variable.
                props.setProperty("name", cvn);
                props.setProperty("type", "hidden");
                props.setProperty("value", i_data.getCacheVarValue());
                out.println(HTML.inputOpen(props, false, i_nameSpace));

                // Generate empty das_op field for the operation of the
                // submit.
                props.setProperty("name", "das_op");
                props.setProperty("value", "");
                out.println(HTML.inputOpen(props, false, i_nameSpace));

                // Write closing of form tag.
                out.println(HTML.formClose());

                // Interpose method to enable access to selected docs,
                // prefixing names with our name space.
                out.println(HTML.scriptOpen());
                if (i_nameSpace != null)
                    b.append(i_nameSpace);
                b.append("DominoForm = document.");
                if (i_nameSpace != null)
                    b.append(i_nameSpace);
                b.append("viewSelectForm;");
                out.println(b.substring(0, b.length()));
                b.setLength(0);

                // Now interpose performSubmit method.
                if (i_nameSpace != null)
                    b.append(i_nameSpace);
                b.append("DominoForm.performSubmit = ");
                if (i_nameSpace != null)
                    b.append(i_nameSpace);
                b.append("DominoForm.submit;");
                out.println(b.substring(0, b.length()));

                // Terminate the script.
                out.println(HTML.scriptClose());
            } catch (IOException e) {
                logException(e);
            }
        }

        // Terminate data to free up resources.
        try { i_data.term(); }
        catch (NotesException e) { logException(e); }

        // Continue evaluating the page.
        return EVAL_PAGE;
    }


    //=========================================================================
    // Name:        onTagInit
    // Description: Overridden to do more initialization.  See the base class.
    // Mutators:    i_id, getData(), i_data
    //=========================================================================
    protected void onTagInit()
    {
        super.onTagInit();
        i_id = null;
        setData(new ViewData());
        i_data = (ViewData) getData();
    }


    //=========================================================================
    // Name:        onTagTerm
    // Description: Overridden to do more termination.  See the base class.
    // Mutators:    i_data
    //=========================================================================
    protected void onTagTerm()
    {
        // Terminate our data first, then call the base class version.
        if (i_data.isInitialized())
        {
            try { i_data.term(); i_data = null; }
            catch (NotesException e) { Dbg.dump(e); }
        }
        super.onTagTerm();
    }
    
    
    public String getDojkey() {
        
        return i_data.getDojkey();
        
    }

    
    public void setDojkey(String value) {
        
        i_data.setDojkey(value);
        
    }

    //=========================================================================
    // Fields
    //=========================================================================
    String i_id;       // Id for page scope.
    ViewData i_data;   // Auxillary data.

}
