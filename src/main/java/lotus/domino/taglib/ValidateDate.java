package lotus.domino.taglib;

import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import lotus.domino.DateTime;
import lotus.domino.NotesException;
import lotus.domino.Session;

/**
	 * Validates that the data for the named input is a valid data time 
	 * that falls with the specified maximum or minimum values. The current user locale and timezone
	 * in the user session are the defaults used when the date is being converted to create
	 * the date object. If the date and time is entered by the submitter, then the date and time input
	 * should specify the format of the data and time and display the local.
	 * <P>
	 * An example of building a date and time object with specified format properties
	 * <TD ALIGN="LEFT">
	 * <pre>
	 * <domino:setproperty propname="locale" value="ru_RU"/>
	 * <domino:setproperty propname="timezone" value="GMT"/>
     * &lt;domino:text name="sometext" value="03/26/01" alert="false">
     * &lt;domino:datetime name='sometext' format='MM/dd/yy' date='field' />
     * </pre>
	 * </TD>	 
	 */
	
	public class ValidateDate extends ValidateBase{

	String i_maxValue = null ;
	DateTime i_maxDate = null ;
	String i_minValue = null ;
	DateTime i_minDate = null ;
	String i_dataType = DATE ;
	Session i_session = null;
	Locale i_locale = null;
	TimeZone i_timeZone = null ;

	public ValidateDate(){}
	
	public void setType( String type )
	{
		if( type != null )
		{
			i_dataType = type;
		}
	}
	public void setMax( String max )
	{
		i_maxValue = max;
	}
	public void setMin( String min )
	{
		i_minValue = min;
	}
	
	protected String getShortName()
	{
		return( "<domino:validatedate>" );
	}
		
	/**
	 * This also registers the field as having a data validation tag. The locale, time zone and
	 * session stored here are reused by validateDate for every value.
	 */
	protected void validateAttributes() throws JspException
	{
		i_formTag.getFormData().addDataValidationTagFor( i_name );
		
		//validate the datatype
		if( !i_dataType.equalsIgnoreCase( DATETIME ) && !i_dataType.equalsIgnoreCase( DATE ))
		{
			String options = DATE + ", " + DATETIME;
			logException( "err.invalid_attribute_value","type", getShortName() ,options, i_dataType);
		}
		i_session = getSession();
		i_locale = resolveLocale();
		i_timeZone= resolveTimeZone();
		
			// convert the min and max to DateTime values.
		try
		{
			// The bounds are parsed with the same session, locale and time zone as the submitted
			// value, so both sides are compared consistently.
			if( i_minValue != null )
			{
				i_minDate = Util.datetimeValue(i_session, i_minValue, i_locale, i_timeZone);
				if (i_minDate == null)
				{
					logException("err.invalid_attribute_date", "min",getShortName(), i_minValue);
				}			
			}
			if( i_maxValue != null )
			{
				i_maxDate = Util.datetimeValue(i_session, i_maxValue, i_locale, i_timeZone); 
				if (i_maxDate == null)
				{
					logException("err.invalid_attribute_date", "max",getShortName(), i_maxValue);
				}
			}
		}
		catch( NotesException ne )
		{
			logException( ne );
		}

	}
	
	/**
	 * A null or empty value is invalid here, unlike the credit card check where null passes.
	 */
	public boolean serverValidate( String fieldValue ) throws DominoTagException 
	{
		boolean bValid = false ;
		if (fieldValue != null &&
			fieldValue.length() != 0)
		{
			bValid = validateDate( fieldValue);
		}

		return( bValid );
	}

	public boolean validateDate(String strDate ) 
	{
		boolean bData = i_dataType.equalsIgnoreCase( DATETIME );
		
		try
		{
			// A value that cannot be parsed with the current locale and time zone fails.
			DateTime theData = Util.datetimeValue(i_session, strDate, i_locale, i_timeZone);
			
			if (theData == null)
			{
				return( false ) ;
			}
			// A negative difference means the value lies before the bound. Values equal to min or
			// max pass, so both bounds are inclusive.
			if( i_minDate != null )
			{
				if ((theData.timeDifferenceDouble(i_minDate ) < 0))
				{
					return( false ) ;
				}
			}
			if( i_maxDate != null )
			{
				if( theData.timeDifferenceDouble( i_maxDate ) > 0 )
				{
					return( false ) ;
				}
			}
		}
		catch(NotesException ne )
		{
			return( false ) ;
		}
		return( true );
	}
	
	/**
	 * Override to return a ValidationTagProxy instance that can
	 * create client side validation code.
	 */	
	
	protected ValidationTagProxy createProxy( String namespace )
	{
		// The proxy receives the raw min and max strings, not the parsed DateTime values.
		return( new ValidateDateProxy( i_minValue, i_maxValue, namespace ) );
	}	
	
	/**
	 * Generates the necessary client code for client validation.
	 *
	 */
	 
	private static class ValidateDateProxy extends ValidationTagProxy
	{
		String i_minValue ;
		String i_maxValue ;
		
		public ValidateDateProxy( String min, String max, String namespace )
		{
			super() ;
			setNamespace( namespace ) ;
			i_minValue = min ;
			i_maxValue = max ;
		}

		/* (non-Javadoc)
		 * @see lotus.domino.taglib.ValidationTagProxy#writeClientValidationCheck(javax.servlet.jsp.JspWriter, lotus.domino.taglib.InputProxy)
		 */
		public void writeClientValidationCheck(JspWriter out, InputProxy proxy) throws IOException
		{
			if( i_minValue == null )
			{
				out.println( "\tvar theMin = null ;" ) ;
			}
			else
			{
				// The bound is written verbatim into a double-quoted script string and parsed by
				// the browser's Date.
				out.println( "\tvar theMin = new Date(\"" + i_minValue + "\") ;" ) ;
			}
			if( i_maxValue == null )
			{
				out.println( "\tvar theMax = null ;" ) ;
			}
			else
			{
				out.println( "\tvar theMax = new Date(\"" + i_maxValue + "\") ;" ) ;
			}
			out.println( "\tvar baseVal = new Date(control.value ) ;" ) ;
			out.println( "\tbValid = domino_validateDate( baseVal,theMin,theMax );") ;
		}

		/* (non-Javadoc)
		 * @see lotus.domino.taglib.ValidationTagProxy#writeBaseClientFunctions(javax.servlet.jsp.JspWriter)
		 */
		public void writeBaseClientFunctions(JspWriter out) throws IOException
		{
			out.println( "function domino_validateDate( v_base, v_min, v_max ){" ) ;
			out.println( "\tvar bMin = true ;" ) ;
			out.println( "\tvar bMax = true ;" ) ;
			out.println( "\tif( v_base == null || isNaN( v_base.getTime() ) )" ) ;
			out.println( "\t\treturn( false ) ; // not a valid date" ) ;
			out.println( "\tif( v_min != null )" ) ;
			out.println( "\t\tbMin = v_base >= v_min ;" ) ;
			out.println( "\tif( v_max != null )" ) ;
			out.println( "\t\tbMax = v_base <= v_max ;" ) ;
			out.println( "\treturn( bMin && bMax ) ;" ) ;
			out.println( "}" ) ;
		}
	}
	
	protected void onTagInit()
	{
		super.onTagInit();
		i_maxValue = null ;
		i_maxDate = null ;
		i_minValue = null ;
		i_minDate = null ;
		i_dataType = DATE ;
		i_session = null;
		i_locale = null;
		i_timeZone = null ;
	}
}
