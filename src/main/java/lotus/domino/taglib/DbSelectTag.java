package lotus.domino.taglib;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.domino.ViewEntry;

public class DbSelectTag extends SelectTag implements BodyTag
{
   final static String JS_FILL_FUNCTION_NAME = "{0}FillOnChange()";
   final static String JS_FILL_FUNCTION_PREFIX = "\t{";
   final static String JS_FILL_FUNCTION_DEF = "\tfunction {0} ";
   final static String JS_FILL_IF_START_0 = "\t\tif( ";
   final static String JS_FILL_IF_START_1 = "DominoForm.elements[\"{0}\"].options[";
   final static String JS_FILL_IF_START_2 = "DominoForm.elements[\"{0}\"].selectedIndex].value != \"\" )";
   final static String JS_FILL_SUBMIT = "\t\t\tselfNavigate();";
   final static String JS_FILL_IF_END = "\t\t}";
   final static String JS_FILL_FUNCTION_SUFFIX = "\t}\n";
   final static String DEFAULT_KEY = "dbselect.default";


   boolean b_hasFill = false;   //whether a formfill has been added
   Vector i_options = null;
   String i_id = null;
   DbData i_dbData = null;
   Database i_db = null;
   boolean i_termDB = false;
   String i_view = null;
   String i_name = null;
   String i_server = null;
   String i_dbname = null;
   String i_user = null;
   String i_password = null;
   String i_host = null;
   int i_maxCount = 0;
   String i_key = null;
   String i_category = null;
   String i_query = null;
   String i_formula = null;
   String i_selected = null;
   String i_displayItem = null;
   String i_valueItem = null;
   boolean b_DominoForm = true;
 	OptionTag i_opt = new OptionTag();

   public void init() throws JspException
   {
   	DatabaseSource dS = getDatabaseSource();
   	// A shared DatabaseSource is used only when no connection attribute is set on this tag.
   	// Otherwise the tag builds its own DbData, and i_termDB records that this tag owns it.
   	if( (dS != null) && (i_dbname == null) && (i_server == null) && (i_host==null) && (i_user==null))
   	{
   		i_dbData = dS.getDbData();
   		i_dbname = i_dbData.getName();
   	}
   	else
   	{
			//create/assign the dbData object
         i_dbData = new DbData();
         i_dbData.setTag(this);
         i_dbData.setName(i_dbname);
         i_dbData.setServer(i_server);
         i_dbData.setUser(i_user);
         i_dbData.setPassword(i_password);
         i_dbData.setHost(i_host);
         // Ownership flag: onTagTerm calls term() only on a DbData this tag created, never on one
         // borrowed from a DatabaseSource.
         i_termDB = true;
			i_dbData.init();
		}

		i_db = i_dbData.getDatabase();
		// Without an itemname attribute, the form item falls back to the name attribute.
		if(i_itemName == null)
		{
			i_itemName = i_properties.getProperty("name");
		}
	}

   protected String getShortName()
	{
      return "<domino:dbselect>";
   }

	/*
		Fields for normal properties
	*/
	public void setSelected( String selected)
	{
		i_properties.put("selected",selected);
	}
	public void setDisplayfld( String displayFld)
	{
		i_properties.put("displayField", displayFld);
	}

	public void setView( String view)
	{
		i_view = view;
	}
   public void setQuery( String query)
   {
   	i_query = query;
   }
   public void setKey( String key)
   {
   	i_key = key;
   }
   public void setCategory( String category)
   {
   	i_category = category;
   }
   public void setMax( String max) throws DominoTagException
   {
   	if( max != null)
   		i_maxCount = intValue( max, "max");
   }
   public void setDbserver( String server)
   {
   	i_server = server;
   }
   public void setDbname( String dbname)
   {
   	i_dbname = dbname;
   }
	public void setUser( String user)
	{
		i_user = user;
	}
   public void setPassword( String password)
   {
   	i_password = password;
   }

   public void setHost( String host)
   {
   	i_host = host;
   }
   public void setDisplayitem( String item)
   {
   	i_displayItem = item;
   }
   public void setValueitem( String item)
   {
   	i_valueItem = item;
   }
   public void setFormula( String formula)
   {
   	i_formula = formula;
   }
	public void setItemname( String itemName)
	{
		i_itemName = itemName;
	}

	protected String getDebugDesc(){
		DomStringBuffer buf = new DomStringBuffer();
		buf.append(getShortName());
		for(Enumeration e = i_properties.propertyNames(); e.hasMoreElements();){
			String prop = (String)e.nextElement();
			buf.append("\n\t");
			buf.append(prop);
			buf.append("=");
			buf.append( i_properties.getProperty(prop,""));
		}
		if(i_view != null){
			buf.append("\n\tview=");
			buf.append(i_view);
		}
		if(i_server != null){
			buf.append("\n\tdbserver=");
			buf.append(i_server);
		}
		if(i_dbname != null){
			buf.append("\n\tdbname=");
			buf.append(i_dbname);
		}
		if(i_user != null){
			buf.append("\n\tuser=");
			buf.append(i_user);
		}
		if(i_password != null){
			buf.append("\n\tpassword=********");
		}
		if(i_host != null){
			buf.append("\n\thost=");
			buf.append(i_host);
		}
		if(i_maxCount != 0){
			buf.append("\n\tmax=");
			buf.append(i_maxCount);
		}
		if(i_key != null){
			buf.append("\n\tkey=");
			buf.append(i_key);
		}
		if(i_query != null){
			buf.append("\n\tquery=");
			buf.append(i_query);
		}
		if(i_formula != null){
			buf.append("\n\tformula=");
			buf.append(i_formula);
		}
		buf.append("\n");
		return buf.toString();
	}

	public int dominoStartTag()	throws JspException
	{
		FormTag fM = getFormTag();

		//initialize the data source object which handles assigning and
		//getting the database object
		init();

		if( (fM != null) && (i_itemName != null))
		{
			//if there is a FormTag for reference and field exists since fields is
			//obtained when initialized above
			try
			{
				HttpServletRequest req = (HttpServletRequest)pageContext.getAttribute(PageContext.REQUEST);
				DocumentData dD = fM.getFormData();
				int type = Item.TEXT;
				String value = null;

				//get the item from the form document
				Item item = dD.getDocument().getFirstItem(i_itemName);

				if( i_strDataType != null)
				{
					type = Util.mapToDominoType( i_strDataType);
				}
				else if( item != null)
				{
					//get the type of the item in the data
					type = item.getType();
				}

				// An unknown datatype name is reported as an invalid data type.
				if( type == Util.UNKNOWN_TYPE)
				{
					logException( "err.invaliddatatype", getShortName());
				}

				println( getShortName() + " data type is " + type);

				// Request values are written back to the form document only while the form is
				// saving and valid.
				if( fM.isSaving() && fM.isValid())
				{
					//the selectTag defines this method which grabs the values
					//from the request
					value = getCurrentValues( req );

					println( getShortName() + " request to save data " + value);

					//convert to the data type
					Object curValue = dD.convertToValue( value, type, i_mvEditSeparator, resolveLocale(), resolveTimeZone());

					//report a failed conversion or a failed update
					if( curValue == null || dD.updateItem( i_itemName, type, curValue) == null)
					{
					 	println( getShortName() + " failed to update " + getName() + " with " + value);
					}
				}
			}catch( NotesException ex) { logException( ex); }
		}

		// The body is buffered into bodyContent and written out in dominoAfterBody, after the
		// options.
		return EVAL_BODY_BUFFERED;
	}

	public int dominoAfterBody() throws JspException
	{
		try
		{
			//.. get the formtag att for creating text
			FormTag fM = getFormTag();

			// Without a FormTag, no fill script is emitted and options are printed as plain HTML
			// instead of through OptionTag. Clearing b_hasFill here also keeps the edit-mode
			// check below from dereferencing a null fM.
			if( fM == null)	
			{
				b_DominoForm = false;
				b_hasFill = false;
			}
			
			JspWriter out = bodyContent.getEnclosingWriter();
			// The copy uses i_properties as defaults, so the onchange added below never changes
			// the tag's own properties.
			Properties p_tempProperties = new Properties( i_properties);   //store all the properties
			//check to see if multiple has been specified
			if( Util.boolValue( p_tempProperties.getProperty( "multiple","false")))
			{
				b_hasFill = false;
			}

			if( b_hasFill && fM.isEditMode())
			{
				printFillCode(out);

				//add the onchange handler for the element
				p_tempProperties.put( "onchange",
					Resource.format( JS_FILL_FUNCTION_NAME,
						( (i_nameSpace==null) ? "" : i_nameSpace) +
							p_tempProperties.getProperty( "name")));
			}

			//retrieve the name for use in the getting request objects from
			//the request handler
			i_name = p_tempProperties.getProperty( "name");

			/*
			 * Get the selected item
			 */
			i_selected = getSelectedItem();
			println("selected item is " + i_selected);

			//if there is no FormTag specifically for a form page
			//or if there's a FormTag but the form is in edit mode
			//generate it regardless
			if( (fM == null) || ((fM != null) && (fM.isEditMode())))
			{
				//generate a select list with a header
				out.println(HTML.selectOpen(p_tempProperties, i_nameSpace));
			}

			// Column positions are 1-based, as processViewEntry counts them. -1 means no column
			// was requested.
			int displayCol = -1;
			int valueCol = -1;
			//get the view from the database
			lotus.domino.View v = (i_view == null) ? null : i_db.getView(i_view);
			println("got the view");
			
			if(v == null && i_view != null){
				logException("err.view_not_found", i_view);
			}

			if( i_displayItem != null && v != null )
			{
				displayCol = getColumnPosition(v, i_displayItem);
				println( "Display item col id is : " + displayCol);
				if(displayCol == -1)
				{
					logException("err.field_not_found", i_displayItem);
				}
			}

			if( i_valueItem != null && v != null )
			{
				valueCol = getColumnPosition(v, i_valueItem);
				println( "value item col id is : " + valueCol);
				if(valueCol == -1)
				{
					logException("err.field_not_found", i_valueItem);
				}
			}

			lotus.domino.ViewEntryCollection vec = null;
			DocumentCollection dc = null;

			//insert an empty item if the size property is absent or 1
			createSelectOption();

			//if there's no view then just grab all the documents
			if(i_view == null)
			{
					dc = i_db.getAllDocuments();
					processData( dc);
			}
			else {
				if( i_query != null ) {
					// The full-text search narrows the view before any entries are read below.
					v.FTSearch(i_query, i_maxCount);
				}
				// Precedence: key, then category, then all entries of the view.
				if( i_key != null ) {
					vec = v.getAllEntriesByKey(i_key);
					processData(vec, displayCol, valueCol);
				}
				else if( i_category != null ) {
					lotus.domino.ViewNavigator vn = v.createViewNavFromCategory( i_category );
					processData(vn, displayCol, valueCol);
					vn.recycle();
				}
				else {
					vec = v.getAllEntries();
					processData(vec, displayCol, valueCol);
				}
			}

//if an user writes anything inside the dbselect tag, body content is not null. Process this
//and the appropriate text is displayed if it happens to be a display item
			if( (fM != null) && (!fM.isEditMode())){
				out.print( generateFormattedList());
			}
			bodyContent.writeOut( out);

			if( (fM == null) ||  ((fM != null) && ( fM.isEditMode())) ){
				out.println(HTML.selectClose());
			}

			if(vec != null)
				vec.recycle();
			if(dc != null)
				dc.recycle();
		}
		catch(IOException e){ logException( e); }
		catch(NotesException ex){ logException( ex); }
		return SKIP_BODY;
	}

	public int dominoEndTag() throws JspException
	{
		// written empty, the tag still writes its list
		afterEmptyBody();
		return EVAL_PAGE;
	}

	private void createSelectOption() throws JspException
	{
		//check the size property
		boolean addDefault = false;		// false if the size is other than 1
		String szItem = i_properties.getProperty("size");

		if( szItem == null)
		{
			addDefault = true;  //add default select option
		}
		else {
			println(szItem + " is the value of size, and size does matter");
			addDefault = szItem.equals("1");
		}

		if( addDefault)
		{
			String display = Resource.getString( resolveLocale(), DEFAULT_KEY);
			String value = "";
			createOptionTag(display, value, 0);
		}
	
	}
	/**
	 * With a formula, the column settings are ignored. Every formula result becomes an option
	 * whose text and value are the same.
	 */
	private void processViewEntry(ViewEntry ent, int displayCol, int valueCol, int count)
		throws NotesException, JspException
	{
		String value = "";
		String text = "";

		if (i_formula == null)
		{
			Vector colVal = ent.getColumnValues();

			//loop through the columns
			int colPos = 1;
			// colPos starts at 1 to match ViewColumn.getPosition, so displayCol and valueCol
			// compare directly.
			for( Enumeration e0 = colVal.elements(); e0.hasMoreElements(); colPos++)
			{
				String colValue = e0.nextElement().toString();
				if( colPos == displayCol)
					text = colValue;
				if( colPos == valueCol)
					value = colValue;
			}

			// Without a value column, the option value is the document's universal ID.
			if( valueCol == -1)
				value = ent.getDocument().getUniversalID();

			createOptionTag(text, value, count);
		}
		else
		{
			Document dc = ent.getDocument();
			Session s = i_dbData.getSession();
			Vector v = s.evaluate(i_formula, dc);
			processData( v, count);
		}
	}

	private void processData( lotus.domino.ViewEntryCollection vec, int displayCol, int valueCol)
			throws JspTagException, JspException
	{
		try {
			// pass the vec to processViewEntry
			int count = 1;
			lotus.domino.ViewEntry ent = vec.getFirstEntry();
			while( ent != null ) {
					processViewEntry( ent, displayCol, valueCol, count);
					count++;
					// count is incremented after each entry. With max 3, the third entry makes
					// count 4, a "More..." option with value "more" is added, and the loop stops.
					if( (i_maxCount!=0) && (count>i_maxCount)) {
						createOptionTag("More...", "more",count);
						// The break skips the recycle below, so the current entry is
						// recycled here.
						ent.recycle();
			   	      break;
					}
					// The next entry is fetched before the current one is recycled, because
					// navigation starts from the current entry.
					lotus.domino.ViewEntry old = ent;
					ent = vec.getNextEntry();
					old.recycle();
			}
		} catch( NullPointerException npe ) {
			logException( npe);
		} catch(NotesException ex){
			logException( ex);
		}
	}

	private void processData( lotus.domino.ViewNavigator vn, int displayCol, int valueCol)
			throws JspTagException, JspException
	{
		try {
			// pass the navigator entries to processViewEntry
			int count = 1;
			lotus.domino.ViewEntry ent = vn.getFirst();
			while( ent != null ) {
				// Invalid entries and sub-category rows are skipped and do not count toward max.
				if(ent.isValid() && ent.isDocument()){
					processViewEntry( ent, displayCol, valueCol, count);
					count++;
					if( (i_maxCount!=0) && (count>i_maxCount)) {
						createOptionTag("More...", "more",count);
						ent.recycle();
						break;
					}
				}
				lotus.domino.ViewEntry old = ent;
				ent = vn.getNext();
				old.recycle();
			}
		} catch( NullPointerException npe ) {
			println(npe.toString());
		} catch(NotesException ex) {
			logException( ex);
		}
	}

	private void processData( lotus.domino.DocumentCollection dc )
			throws JspTagException, JspException
	{
		try {
				int counter = 1;
				lotus.domino.Document doc = dc.getFirstDocument();
				Session s = i_dbData.getSession();

				while( doc != null ) {
					if(i_formula != null)
					{
						Vector v = s.evaluate(i_formula, doc);
						processData( v, counter);
					}
					else
					{
						String value = "";
						String text = "";
						doc.getItems();
						// Without a formula, every document must hold the display item. The option
						// value is always the universal ID.
						if( !doc.hasItem( i_displayItem))
						{
							logException( "err.field_not_found", i_displayItem);
						}
						Item item = doc.getFirstItem( i_displayItem);
						text = item.getText();
						item.recycle();
						createOptionTag(text, doc.getUniversalID(), counter);
						}

					// The counter advances once per document, so all formula results from one
					// document share the same id suffix.
					counter ++;
					if( (i_maxCount != 0) && (counter > i_maxCount))
					{
	      	      createOptionTag("More...", "more",counter);
						break;
					}

					doc = dc.getNextDocument(  );
				}
			dc.recycle();	
		} catch( NullPointerException npe ) {
			println(npe.toString());
		} catch(NotesException ex){
			logException( ex);
		}
	}

	private void processData( Vector v, int counter) throws JspTagException, JspException
	{
		try{
			Enumeration e0 = v.elements();
			while( e0.hasMoreElements()) {
				String value = "";
				String text = "";
				String newTxt = e0.nextElement().toString();
				text = newTxt;
				value = newTxt;
				println("\n\tdisplay text->" + text + "\n\tvalue->"+value);
				createOptionTag(text, value, counter);
			}
		} catch( NullPointerException npe ) {
			println(npe.toString());
		}
	}

	//Get the column Position given the column name
	private int getColumnPosition(lotus.domino.View v, String colName) throws NotesException
	{
		// Titles match case-insensitively. If several columns share a title, the last one wins.
		// The result is -1 when none match.
		int selectedColPos = -1;

		Vector colVec = v.getColumns();

		for (Enumeration e00 = colVec.elements() ; e00.hasMoreElements() ;)
		{
			lotus.domino.ViewColumn column = (lotus.domino.ViewColumn) e00.nextElement();
			if(column.getTitle().compareToIgnoreCase(colName) == 0)
			{
				selectedColPos = column.getPosition();
			}

		}
		return selectedColPos;
	}

	private boolean isColumnSorted(lotus.domino.View v, int pos)
	{
		try
		{
			boolean retVal = false;

			lotus.domino.ViewColumn col = v.getColumn(pos);
			if(col == null)
				return retVal;
			retVal = col.isSorted();
			return retVal;
		}
		catch(NotesException ex){println(ex.toString());}

		return false;
	}

	/**
	 * The single i_opt instance is reused for every option. Value, id and display are overwritten
	 * on each call.
	 */
	private void createOptionTag(String text, String value, int count) throws JspException
	{
		boolean selected = value.equals(i_selected);
		i_opt.setPageContext(getPageContext());
		i_opt.setParent( this);
		i_opt.setValue( value);
		// Example: name "city" and count 2 give the id "city_2".
		i_opt.setId( i_name + '_' + count);

		i_opt.setDisplay(text);
		if( b_DominoForm)
		{
			if( isSelectedItem(value))
			{
				i_opt.setSelected("true");
				selected = true;
			}
		}

		println("-->"+getShortName() + "display=" + text + "\tvalue="+value);
		
		if( b_DominoForm)
		{
			// Inside a form, the option runs the full tag lifecycle. pushBody and popBody must
			// stay paired so the page writer is restored.
			i_opt.doStartTag();
			i_opt.setBodyContent(pageContext.pushBody() );
			i_opt.doInitBody();
			i_opt.doAfterBody();
			pageContext.popBody();
			i_opt.doEndTag();
      }
      else
      {
         try
         {
            // Outside a form, the option HTML goes straight to the enclosing writer, and onTagTerm
            // resets i_opt for the next call.
            JspWriter out =  bodyContent.getEnclosingWriter();
            String tempBuf=HTML.optionOpen( i_opt.i_properties, selected, i_nameSpace);
            tempBuf+=text;
            out.println( tempBuf+HTML.optionClose());
            i_opt.onTagTerm();
         }
         catch(IOException ex) { logException( ex); }
      }
	}

	/*
		Registers an empty vector for the input name if necessary and adds
		a DbFillItem to the page's FormFill object
	*/
	void addFill( String inputName, String dbField)
	{
		// Each input name gets one vector in i_fillHash. Setting b_hasFill makes dominoAfterBody
		// emit the fill script. A DominoTagException is only printed, and the fill is then absent.
		println("!!!Entered addFill ");
		//first get the object for the item
		Vector fillVec = (Vector)i_fillHash.get( inputName);

		//if not on the vector then store the input name and new vector
		if( fillVec == null)
		{
			fillVec = new Vector();
			i_fillHash.put( inputName, fillVec);
		}

		b_hasFill = true;

		DbFillItem addObj = new DbFillItem( inputName, dbField);

		addObj.setParent( i_properties.getProperty("name"));

		try {
			FormFill fill = FormFill.get(pageContext);
			fill.add(addObj);
	 		fill.createDbEntry( i_properties.getProperty("name"),
					i_dbData.getServer(), i_dbData.getName(), i_view, i_key, i_formula);
		} catch(DominoTagException dte){
			println("unable to process FormFill object");
		}
	}

	//if name is null, use the stored item name
	public boolean isSelectedItem( String name, String value)
	{
		if( name == null)
		{
			name = i_itemName;
		}
		println(getShortName()+"the item is " + name);
		return(value.equals(i_selected) || super.isSelectedItem( name, value));
	}

	/**
	 * An explicit selected attribute wins over the request parameter.
	 */
	protected String getSelectedItem()
	{
		//grab the properties
		String selectedValue = i_properties.getProperty( "selected");

		//if set then return it immediately
		if( selectedValue != null)
		{
			return selectedValue;
		}
      return getPostedValue(i_name);
	}

	private void printFillCode( JspWriter out) throws IOException, DominoTagException
	{
		String procName = i_properties.getProperty("name");

		out.println( HTML.scriptOpen());
		if( b_hasFill)
		{
			DomStringBuffer strb = new DomStringBuffer();
			if( i_nameSpace != null){
				strb.append(i_nameSpace);
			}
			strb.append("DominoArgs['");
			strb.append("formfill");
			strb.append("']=escape('");
			if( i_nameSpace != null){
				strb.append(i_nameSpace);
			}
			strb.append(procName);
			strb.append("');");
			out.println( strb.substring(0,strb.length()));
			strb.setLength(0);
			
			FormTag fTag = getFormTag();

			if( fTag == null)  //this dbselect tag has not been put in a form
				return;

			//get the name for the process, add it to the name string
			String fUname = Resource.format( JS_FILL_FUNCTION_NAME, ( (i_nameSpace==null) ?"": i_nameSpace) + procName);
			out.println(Resource.format( JS_FILL_FUNCTION_DEF, fUname));
			out.println(JS_FILL_FUNCTION_PREFIX);
			strb.append(JS_FILL_IF_START_0);
			if( i_nameSpace != null){
				strb.append(i_nameSpace);
			}
			strb.append(JS_FILL_IF_START_1);
			if( i_nameSpace != null){
				strb.append(i_nameSpace);
			}
			strb.append(JS_FILL_IF_START_2);
			out.println(Resource.format(strb.toString(), ((i_nameSpace==null)?"":i_nameSpace)+procName));
			out.println("\t\t{");
			if( i_nameSpace != null)
			{
				out.print("\t\t\t");
				out.print(i_nameSpace);
				out.print("selfNavigate();");
			}
			else
			{
				out.println(JS_FILL_SUBMIT);
			}
			out.println(JS_FILL_IF_END);
			out.println(JS_FILL_FUNCTION_SUFFIX);
		}
		else
		{
			//get the onchange property
			String onChange = i_properties.getProperty( "onchange");

			//only if it's been specified do it
			if( onChange != null)
			{
				out.println( onChange);
			}
		}

		out.println( HTML.scriptClose());
	}

	public Database getDb()
	{
		return i_db;
	}
	
	public void release(){
		println("dbSelectTag:release called");
		i_opt = null;
		super.release();
	}
	
	/**
	 * Every field is reset so a reused tag instance starts clean. i_opt is kept for reuse.
	 */
	protected void onTagInit(){
		super.onTagInit();
		
		b_hasFill = false; 	//whether a formfill has been added
		i_options = null;
		i_id = null;
		i_dbData = null;
		i_db = null;
		i_termDB = false;
		i_view = null;
		i_name = null;
		i_server = null;
		i_dbname = null;
		i_user = null;
		i_password = null;
		i_host = null;
		i_maxCount = 0;
		i_key = null;
		i_category = null;
		i_query = null;
		i_formula = null;
		i_selected = null;
		i_displayItem = null;
		i_valueItem = null;
		b_DominoForm = true;
	}

   public void onTagTerm()
   {
	   if( i_termDB )
	   {
	   	i_dbData.term();
	   	i_dbData = null;
	   }

		i_db = null;
		i_options = null;
      super.onTagTerm();
   }

}
