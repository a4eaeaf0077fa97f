package lotus.domino.taglib;

import java.io.IOException;
import java.sql.Date;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

import lotus.domino.DateTime;
import lotus.domino.NotesException;
import lotus.domino.Session;

public class FormatTag extends DominoBodyTag implements BodyTag
{
  String i_id = null; // new var name to create: 
					// var value = <util:format id='value'>10</util:format>
  String i_format = null;
  String i_type = null; // type: string, date(domino), javadate, double, integer
  String i_value = null;
  Object i_convertedValue = null; // if the value is not coming from the body, we can use this
						// to pass any acceptable object into the formatter   
  Formatter i_formatter = null;

  protected String getShortName()
  {
  	return( "<util:format>" );
  }
  protected String getDebugDesc() 
  { // one-off debug string
    DomStringBuffer sb = new DomStringBuffer();
    sb.append(getShortName());
    if (i_id != null){ sb.append("\n\tid="); sb.append(i_id); }
    if (i_format != null) { sb.append("\n\tformat="); sb.append(i_format); }
    if (i_value != null) { sb.append("\n\tvalue="); sb.append(i_value); }
	return( sb.toString());
  } /* getDebugDesc */

  public void setId(String id) throws DominoTagException
  {
  	i_id = idValue(id, "id");
  } /* setId */
  public void setFormat(String format)
  {
  	i_format = format;
  } /* setFormat */
  public void setValue(String value)
  { // string, this'll be the most common use
  	i_value = value;
  } /* setValue */
  public void setValue( Vector value )
  { // for a formatting a vector as a list
  	i_convertedValue = value;
  } /* setValue  */
  public void setValue( DateTime value )
  { // for dates
  	i_convertedValue = value;
  } /* setValue  */
  public void setValue( Number value )
  { // for numbers
  	i_convertedValue = value;
  } /* setValue  */
  /**
   * Primitives are boxed so that every value reaches the formatter as an Object.
   */
  public void setValue( int value )
  { // for integers
  	i_convertedValue = new Integer( value );
  } /* setValue  */
  public void setValue( double value )
  { // for doubles
  	i_convertedValue = new Double( value );
  } /* setValue  */
  public void setType(String type)
  { // to perform the conversion: string, date, double, integer, javadate
  	i_type = type;
  } /* setType */
  /**
   * A null type means "string". Domino dates need a session; without one, or on NotesException,
   * the error is logged and the result stays null if logging returns. double and integer trim the
   * value, and a parse failure throws NumberFormatException to the caller. javadate does not trim
   * and expects yyyy-mm-dd.
   */
  private Object convertValue( String typeName, String value ) throws NumberFormatException, DominoTagException
  {
    Object convertedValue = null;
    if ((typeName == null) || typeName.equalsIgnoreCase("string"))
    { // default is string
      convertedValue = value;
    }
    else if (typeName.equalsIgnoreCase("date"))
    { // this date stuff is base on domino's date library functions.
      Session session = getSession();
      if (session != null)
      {
        try
        {
          convertedValue = session.createDateTime(value.trim());
        } catch (NotesException e)
        { // log the default exception
          logException(e);
        }
      } else
      { // log as invalid context if there is no session
        logException("err.invalid_context", "util:format", "domino:session");
      }
    } else if (typeName.equalsIgnoreCase("double"))
    {
      convertedValue = Double.valueOf(value.trim());
    } else if (typeName.equalsIgnoreCase("integer"))
    {
      convertedValue = Integer.valueOf(value.trim());

    } else if (typeName.equalsIgnoreCase("javadate"))
    { // this is the standard java date implementation
      convertedValue =  Date.valueOf(value);
    } else
    {
      logException("err.invalid_attribute_value", "type", getShortName(),
	  					"string, date, double, integer, javadate", typeName);
    }
    return convertedValue;
  } /* convertValue */

  public int dominoStartTag() throws JspException
  {
    // The formatter is chosen from the format attribute before the body is evaluated.
    i_formatter = Formatter.getFormatter( i_format );
  	return(EVAL_BODY_BUFFERED);
  } /* dominoStartTag */

  public int dominoEndTag() throws JspException
  {
    // A value attribute or a typed value takes priority. The body text is used only when neither
    // is set.
    if (i_value == null && i_convertedValue == null)
    { // get the body content as the item value
      try
      {
        i_value = super.i_bodyText;
      } catch (Exception e)
      {
        i_value = "";
      }
    }
    // convert i_value into the appropriate type, then pass it back as an object
    if( i_convertedValue == null )
    { // get converted value from passed string
      println(getShortName()+ ": passed value = '" + i_value + "'");
      try
      {
    	// A typed value skips conversion, so the type attribute is ignored for it.
    	i_convertedValue = convertValue( i_type, i_value );
      } catch( IllegalArgumentException nfe){
      	// value wasn't the correct object type, ie couldn't parse it
        logException(nfe);
      }
    }
	else
    	println( getShortName()+ ": passed value = '" + i_convertedValue + "'");
    String sValue =
      i_formatter.doObjectFormat(i_convertedValue, resolveLocale(), resolveTimeZone());
    // With an id, the formatted string is stored as a page attribute and nothing is written to the
    // output.
    if( i_id != null ){
      pageContext.setAttribute( i_id, sValue );
    }else{
      try
      {
        pageContext.getOut().print(sValue);
      } catch (IOException e)
      {
        logException(e);
      }
    }

    return (super.dominoEndTag());
  } /* dominoEndTag */

  // ****************************************************************************************
  //
  // ***** Standard TagSupport methods
  // tag reset for reuse, including nested instances
  protected void onTagInit()
  {
    super.onTagInit();
 	i_id = null;
	i_format = null;
	i_type = null;
	i_value = null;
	i_convertedValue = null;
	i_formatter = null;
  } /* onTagInit */
}
