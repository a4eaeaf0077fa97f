/*
 * Validates that a field value lies inside an inclusive min/max range, comparing either as decimal
 * numbers or as text, on the server and in generated client script. Attribute setters fill the
 * tag's fields. serverValidate checks a posted value against them. createProxy copies the same
 * settings into a ValidateRangeProxy, which writes the equivalent JavaScript check. onTagInit puts
 * every field back to its default, so a reused tag instance carries nothing over.
 */
package lotus.domino.taglib;

import java.io.IOException;
import java.math.BigDecimal;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class ValidateRange extends ValidateBase
{
	static final String					STRING		= "STRING";
	static final String					NUMBER		= "NUMBER";	
	
	String								i_max	= null;	
	String								i_min	= null;	
	/**
	 * Numeric comparison is the default; only setType switches to string mode.
	 */
	String								i_type	= NUMBER;	
	/**
	 * Derived from i_type by setType and read by serverValidate and the proxy; i_type itself is
	 * not consulted again here.
	 */
	boolean								i_compareStrings	= false;
	boolean								i_caseSensitive		= false;
	
//	=========================================================================================
//							Base Class abstract Methods
//	=========================================================================================		
	
	public ValidateRange()
	{
		super();
	}		
	
	protected String getShortName()
	{
		return( "<domino:validaterange>");
	}	

	public void setMin( String min )
	{
		i_min = min ;
	}		
	
	public void setMax( String max )
	{
		i_max = max;
	}
	
	public void setType( String type )
		throws DominoTagException
	{
		if( type != null ){
			i_type = type;			
			
			// The match ignores case, so "number" or "String" are accepted while i_type keeps the
			// text as given. An unknown type is logged and leaves i_compareStrings at its previous
			// value.
			if( i_type.toUpperCase().equals(NUMBER))
				i_compareStrings = false;
			else if( i_type.toUpperCase().equals(STRING))
				i_compareStrings = true;
			else
				logException( "err.invalid_attribute_value", "type", getShortName(), NUMBER + ", " + STRING, i_type );
		}		
	}
	
	public void setCasesensitive( String casesensitive )
		throws DominoTagException
	{
		if( casesensitive != null )
			i_caseSensitive = boolValue( casesensitive, "casesensitive" );
	}			
	
	public void setCasesensitive( boolean casesensitive )
	{
		i_caseSensitive = casesensitive ;		
	}			
	
	protected void validateAttributes()
		throws JspException
	{
		// Registers this field name with the enclosing form's data as one that carries a data
		// validation tag.
		i_formTag.getFormData().addDataValidationTagFor( i_name );
	}
	
	public boolean serverValidate( String value )
		throws DominoTagException
	{
		boolean bValid = true ;
		
		// Only numeric mode trims; in string mode leading and trailing spaces take part in the
		// comparison.
		if( i_compareStrings == false ){
			if( value != null )
				value = value.trim();
			
			try {
				// A missing, blank or whitespace-only value fails in numeric mode, and a
				// non-numeric one fails through the catch below.
				if( value == null || value.length() == 0 )
					bValid = false ;
				else{
					// Example: "  7.50 " trims to 7.50; with min "5" and max "10", compareTo gives
					// 1 and -1, so the value passes.
					BigDecimal baseValue = new BigDecimal(value);			
					bValid = compare( baseValue );
				}
			}
			catch( NumberFormatException nfe ){
				// the value is not a number, so it's not in range...
				bValid = false;
			}
		}
		else
			bValid = compare( value );
			
		return( bValid );		
	}
	
	/**
	 * In string mode a null value fails. Text is ordered by String.compareTo, by character code,
	 * so "Z" sorts before "a"; unless casesensitive is set, both sides are upper-cased first. A
	 * missing bound leaves its test at 0, which passes.
	 */
	private boolean compare( String baseValue ) 
		throws DominoTagException
	{
		boolean	bValid = false ;
		
		if( baseValue != null ){
			int testMin = 0 ;
			int testMax = 0 ;
			
			if( i_caseSensitive == false )
				baseValue = baseValue.toUpperCase();
					
			if( i_min != null )
				testMin = baseValue.compareTo( i_caseSensitive ? i_min : i_min.toUpperCase() );
				
			if( i_max != null ) 
				testMax = baseValue.compareTo( i_caseSensitive ? i_max : i_max.toUpperCase() );
			
			bValid = testMin >= 0 && testMax <= 0;
		}		
		
		return( bValid );
	}
	
	private boolean compare( BigDecimal baseValue )
		throws DominoTagException
	{
		int		testMin = 0 ;
		int		testMax = 0 ;
		
		// A null bound leaves its test at 0, which satisfies the check below, so either side of
		// the range may be left open.
		if( i_min != null ){
			try {
				// BigDecimal.compareTo ignores scale, so 10.0 against a max of "10" gives 0 and
				// passes; both bounds are inclusive.
				testMin = baseValue.compareTo( new BigDecimal(i_min) );
			}
			catch( NumberFormatException nfe ){
				// If logException returns instead of throwing, testMin stays 0 and the unparseable
				// minimum acts as if it were absent.
				logException( "err.invalid_attribute_number", "min", getShortName(), i_min );
			}
		}
				
		if( i_max != null ){ 
			try {
				testMax = baseValue.compareTo( new BigDecimal(i_max) ); // -1, 0 or 1
			}
			catch( NumberFormatException nfe ){
				logException( "err.invalid_attribute_number", "max", getShortName(), i_max );
			}
		}
		
		boolean bValid = false ;
		
		if( testMin >= 0 && testMax <= 0 )
			bValid = true ;

		return( bValid );
	}
	
	/**
	 * Holds a copy of the range settings taken at createProxy time and writes the client-side form
	 * of the same inclusive check.
	 */
	private static class ValidateRangeProxy extends ValidationTagProxy
	{
		String		i_min	= null;	
		String		i_max	= null;	
		boolean		i_compareStrings	= false;
		boolean		i_caseSensitive		= false;
	
		public ValidateRangeProxy( String min, String max, boolean compareStrings, boolean caseSensitive, String nameSpace )
		{
			super();
			setNamespace( nameSpace );
			i_min = min ;
			i_max = max ;
			i_compareStrings = compareStrings ;
			i_caseSensitive = caseSensitive ;
			// At least one bound must be given, or the generated assignment below would have no
			// expression after "bValid =".
			Dbg.dbgAssert( i_min != null || i_max != null );
		}

		public void writeClientValidationCheck( JspWriter out, InputProxy inputProxy )
			throws IOException
		{
			if( i_compareStrings ){
				// In case-insensitive mode both the control value and each bound get
				// .toUpperCase() in the script, matching the server's upper-casing.
				String upper = i_caseSensitive ? "" : ".toUpperCase()";
				out.println( "\tvar baseVal = control.value" + upper + " ;" );
				out.print( "\tbValid = ");
				
				if( i_min != null ){
					// Bounds are placed inside single-quoted JavaScript literals as given.
					// Example: min "A" and max "M", case-insensitive, give bValid =
					// ('A'.toUpperCase() <= baseVal) && (baseVal <= 'M'.toUpperCase());
					out.print( "('" + i_min + "'" + upper + " <= baseVal)" );
					if( i_max != null )
						out.print( " && ");
				}
				
				if( i_max != null )
					out.print( "(baseVal <= '" + i_max + "'" + upper + ")" );
					
				out.println( ";" );				
			}
			else {
				out.println( "\tvar baseValString = control.value ;" );
				
				// Non-numeric or blank input fails here as it does on the server.
				out.println( "\tif( isNaN( baseValString ) || dominoCheckEmptyNoSpace(baseValString))" );
				out.println( "\t\tbValid = false ;" );				
				out.println( "\telse {" );
				out.println( "\t\tvar baseVal = (new Number(baseValString)).valueOf() ;" );
				out.print( "\t\tbValid = ");
				
				if( i_min != null ){
					// Numeric bounds go into the script as bare literals; min "1" and max "5"
					// yield bValid = (1 <= baseVal) && (baseVal <= 5);
					out.print( "(" + i_min + " <= baseVal)" );
					if( i_max != null )
						out.print( " && ");
				}
				
				if( i_max != null )
					out.print( "(baseVal <= " + i_max + ")" );
					
				out.println( ";" );				
				out.println( "\t}" );				
			}
		}
	}
	
	protected ValidationTagProxy createProxy( String namespace )
	{
		// The proxy receives the attribute values current at this moment, so it keeps them after
		// onTagInit resets this tag.
		return( new ValidateRangeProxy(i_min, i_max, i_compareStrings, i_caseSensitive, namespace ));
	}					

//	=========================================================================================
//								Tag Lifetime Methods
//	=========================================================================================		

	protected void onTagInit()
	{
		super.onTagInit();
		
		i_max = null;	
		i_min = null;	
		i_type = NUMBER;	
		i_compareStrings = false;
		i_caseSensitive = false;	
	}	
}
