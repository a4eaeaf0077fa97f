package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;

import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.NotesException;

/**
 * DateTagBase
 * 
 */
public abstract class DateTagBase extends DominoTag {
	/** Id attribute for the output date object */
	private String          i_id               = null;
  
	/** Format attribute of the date to be returned */
	private String          i_format           = null;

	/** The object that contains the document context */
	private DocumentContext  i_docContext      = null;
  
	/** The formatter object that does the Notes date object formatting */
	private Formatter       i_formatter        = null;

	/**
	 * Set the variable to hold the document date
	 * 
	 * @param id
	 *            the variable to hold the date
	 * @exception DominoTagException
	 *                error occurred setting the variable
	 */
	public void setId(String id) throws DominoTagException {
		i_id = idValue(id,"id");
	}
  
	/**
	 * sets the format attribute for the date tag
	 * 
	 * @param format
	 *            the format attribute
	 */
	public void setFormat(String format) {
		i_format  = format;
	}
  
	/** 
	 * used to get information that is tag specified.                               
	 * 
	 * @param args  the string buffer to add to
	 * 
	 */
	protected void appendDebugDesc(DomStringBuffer args) {}

	/** 
	 * Get a description of the date tag
	 * 
	 * @return the tag description
	 */
	protected String getDebugDesc()
	{
		DomStringBuffer args = new DomStringBuffer();

		args.append(getShortName());

		if (i_id != null)
		{
			args.append("\n\tid=");
			args.append(i_id);
		}

		if (i_format != null) 
		{
			args.append("\n\tformat=");
			args.append(i_format);
		}

		if (i_locale != null) 
		{
			args.append("\n\tlocale=");
			args.append(i_locale);
		}

		// append tag specific properties
		appendDebugDesc(args);

		return args.toString();
	}
  
  /** 
   * Get a date time object from the context document
   * 
   * @exception NotesException reported exception evaluating date 
   * 
   * @return the date object
   * 
   */
  abstract protected DateTime getDate(Document document) throws NotesException;

  /** 
	* Do start tag processing
	*/
  public int dominoStartTag() throws JspException
	{
    i_docContext = getDocumentContext();

    // Without a document context an error is logged. dominoEndTag later reads the document from
    // this context.
    if (i_docContext == null)
      logException("err.invalid_document_context", getShortName());

    // A missing format means FULL, so a formatter is always requested. If the lookup returns null,
    // the end tag falls back to DateTime.toString().
    String formatStr = i_format;
    
    // if we do not have an explicit format attribute, use default (FULL)
    if( formatStr == null )
      formatStr = "FULL";
    
    i_formatter = Formatter.getFormatter( formatStr );        
		// The body is never evaluated; all output happens in dominoEndTag.
		return SKIP_BODY;
	}
 
  /** 
	* Do end tag processing
	*/
  public int dominoEndTag() throws JspException 
  {
    try
    {
      // get date out of the doc context & instance document
      DateTime date = getDate(i_docContext.getDocument());
      // A document without this date writes nothing and sets no attribute.
      if (date != null)
      {
        // With an id, the raw DateTime is stored in page scope unformatted, so format and locale
        // only affect printed output.
        if (i_id != null)
          pageContext.setAttribute(i_id, date);
        else
        {
          String output = "";
          if( i_formatter != null )
            output = i_formatter.format( date, resolveLocale(), resolveTimeZone() );
          else
            output = date.toString();
          pageContext.getOut().print(output);
        }
      }
    }
    catch (NotesException e)
    {
      logException(e);
    }
    catch (IOException e)
    {
      logException(e);
    }   
    
    return EVAL_PAGE;
  }

  /** 
   * Initialization for a new page request. Called from doStartTag.
   */
  protected void onTagInit()
  {
    super.onTagInit();

    // Per-request attributes are cleared so a reused tag instance does not carry an id or format
    // into its next use.
    i_id               = null;
    i_format           = null;
    i_docContext       = null;
    i_formatter        = null;
  }
}
