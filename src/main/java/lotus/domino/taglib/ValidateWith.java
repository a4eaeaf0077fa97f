/*
 * Validates a field by comparing its posted value with a reference, using one of six operators,
 * either as text or as decimal numbers. The reference is either a fixed value attribute or another
 * field's posted value. Setters record the operand, operation, type and case handling.
 * serverValidate resolves the reference and dispatches to a string or BigDecimal compare, while
 * createProxy copies the settings into a ValidateWithProxy that writes the equivalent JavaScript.
 * onTagInit restores the defaults: EQ with case-insensitive string comparison.
 */
package lotus.domino.taglib;

import java.io.IOException;
import java.math.BigDecimal;

import javax.servlet.jsp.JspWriter;

public class ValidateWith extends ValidateBase
{
	static final String					STRING		= "STRING";
	static final String					NUMBER		= "NUMBER";	
	
// operations
	
	static final int					INVALID		= -1 ;
	/**
	 * The operation constants double as indexes into operationCodes and operators, so all three
	 * must keep the same order.
	 */
	static final int					EQ			= 0 ;
	static final int					NE			= 1 ;
	static final int					LT			= 2 ;
	static final int					GT			= 3 ;
	static final int					LE			= 4 ;
	static final int					GE			= 5 ;	
	
	/**
	 * Attribute spellings accepted by setOperation, matched without regard to case.
	 */
	static String[]						operationCodes	= { "EQ", "NE", "LT", "GT", "LE", "GE" };
	/**
	 * JavaScript operators written by the proxy for each operation, parallel to operationCodes.
	 */
	static String[]						operators		= { "==", "!=", "<",  ">",  "<=", ">=" };	
	
	String								i_value		= null;
	/**
	 * When set, the other field takes precedence over i_value as the reference.
	 */
	String								i_otherfield		= null;
	int									i_operation			= EQ ;
	String								i_type				= STRING;	
	boolean								i_compareStrings	= true;
	boolean								i_caseSensitive		= false;
	
//	=========================================================================================
//							Base Class abstract Methods
//	=========================================================================================		
	
	public ValidateWith()
	{
		super();
	}		
	
	protected String getShortName()
	{
		return( "<domino:validatewith>");
	}	

	public void setValue( String value )
	{
		i_value = value ;
	}		

	public void setOtherfield( String otherfield )
	{
		i_otherfield = otherfield ;
	}		
	
	public void setType( String type )
		throws DominoTagException
	{
		if( type != null ){
			i_type = type;			
			
			if( i_type.toUpperCase().equals(NUMBER))
				i_compareStrings = false;
			else if( i_type.toUpperCase().equals(STRING))
				i_compareStrings = true;
			else
				logException( "err.invalid_attribute_value", "type", getShortName(), NUMBER + ", " + STRING, i_type );
		}		
	}
	
	public void setOperation( String operation )
		throws DominoTagException
	{
		if( operation != null){
			int index;
			
			// Reset to INVALID before the search, so an unknown code cannot leave an earlier valid
			// operation in place.
			i_operation = INVALID ;
			
			for( index = 0; index < operationCodes.length ; index++ ){
				if( operation.compareToIgnoreCase( operationCodes[index] ) == 0 ){
					i_operation = index ;
					break;
				}
			}
			
			if( i_operation == INVALID ){
				// Builds the list of accepted codes for the message: "EQ, NE, LT, GT, LE, GE".
				String valueSet = "";
				boolean firstFlag = true;
				
				for( index = 0; index < operationCodes.length ; index++ ){
					if( firstFlag == true )
						firstFlag = false;
					else
						valueSet += ", " ;
						
					valueSet += operationCodes[index] ;
				}
				
				logException( "err.invalid_attribute_value", "operation", getShortName(), valueSet, operation );			
			}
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
	
	public boolean serverValidate( String value )
		throws DominoTagException
	{
		boolean bValid = true ;
		String baseValue = null ;
		
		// The other field's posted value is read at validation time; i_value is used only when no
		// other field is named.
		if( i_otherfield != null )
			baseValue = getPostedValue(i_otherfield );
		else
			baseValue = i_value ;
			
		if( i_compareStrings == false ){
			BigDecimal baseNumber = null;
			BigDecimal valueNumber = null;
					
			// In numeric mode an empty or missing posted value or reference fails. No trimming is
			// done here, so " 5" cannot be parsed and fails.
			if( value == null || baseValue == null || value.length () == 0 || baseValue.length () == 0 )
				bValid = false ;
			else {
				try {
					// baseNumber holds the posted value and valueNumber the reference, so the
					// operation reads as posted value OP reference.
					baseNumber = new BigDecimal(value);			
				}
				catch( NumberFormatException nfe ){
					// An unparseable posted value simply fails validation, while an unparseable
					// reference is also logged below as a bad attribute.
					baseNumber = null;
				}
				
				try {
					valueNumber = new BigDecimal(baseValue);			
				}
				catch( NumberFormatException nfe ){
					logException( "err.invalid_attribute_number", "value", getShortName(), baseValue );
					valueNumber = null;
				}
				
				// Example: posted "5", value "10", operation LT: compareTo gives -1, so bValid is
				// true.
				if( baseNumber == null || valueNumber == null )
					bValid = false ;
				else 
					bValid = compare( baseNumber, valueNumber );
			}
		}
		else
			bValid = compare( value, baseValue );
			
		return( bValid );		
	}
	
	/**
	 * A null on either side fails. Without casesensitive, both sides are upper-cased before
	 * String.compareTo, which orders by character code. Example: "apple" LT "Banana" is true
	 * case-insensitively, since APPLE sorts before BANANA, but false case-sensitively, since 'a'
	 * sorts after 'B'.
	 */
	private boolean compare( String value1, String value2 )
		throws DominoTagException
	{
		boolean	bValid = false ;
		
		if( value1 != null && value2 != null ){
			int		test = 0 ;
			
			if( i_caseSensitive == false ){
				value2 = value2.toUpperCase();
				value1 = value1.toUpperCase();
			}
	
			test = value1.compareTo( value2 );
					
			switch( i_operation ){
				case EQ :		
					bValid = ( test == 0 );
					break;
				case NE :		
					bValid = ( test != 0 );
					break;
									
				case LT :		
					bValid = ( test < 0 );
					break;
				case GT :		
					bValid = ( test > 0 );
					break;
					
				case LE :		
					bValid = ( test <= 0 );
					break;
						
				case GE :		
					bValid = ( test >= 0 );
					break;
						
				// Reached only when i_operation is INVALID after a bad operation attribute; the
				// result then stays false.
				default:
					logException( new IllegalStateException() ); // invalid comparison operator.
					break;
			}
		}
		
		return( bValid );
	}
	
	/**
	 * Uses the same mapping as the string compare, applied to BigDecimal.compareTo, which ignores
	 * scale, so 2.0 EQ 2 is true.
	 */
	private boolean compare( BigDecimal baseValue, BigDecimal secondValue )
		throws DominoTagException
	{
		boolean bValid = false ;		
		int		testResult = baseValue.compareTo( secondValue );  // it's -1, 0 or 1
		
		switch( i_operation ){
			case EQ :		
				bValid = ( testResult == 0 );
				break;
				
			case NE :		
				bValid = ( testResult != 0 );
				break;
								
			case LT :		
				bValid = ( testResult < 0 );
				break;
							
			case GT :		
				bValid = ( testResult > 0 );
				break;
				
			case LE :		
				bValid = ( testResult <= 0 );
				break;
					
			case GE :		
				bValid = ( testResult >= 0 );
				break;
				
			default:
				logException( new IllegalStateException() ); // invalid comparison operator.
				break;
		}
		
		return( bValid );
	}
	
	private static class ValidateWithProxy extends ValidationTagProxy
	{
		String										i_value			= null;
		String										i_otherfield	= null;
		int											i_operation		= EQ ;
		boolean										i_compareStrings = true;	
		boolean										i_caseSensitive	= false;
		
		public ValidateWithProxy( String value, String otherField, int operation, boolean bCompare, boolean caseSensitive, String nameSpace )
		{
			super();
			setNamespace( nameSpace );
			i_value = value ;
			i_otherfield = otherField ;
			i_operation = operation ;
			i_compareStrings = bCompare ;
			i_caseSensitive = caseSensitive ;
		}
	
		public void writeClientValidationCheck( JspWriter out, InputProxy inputProxy )
			throws IOException
		{
			DomStringBuffer	buffer = new DomStringBuffer();				
	
			// The other field is read from the form object named by the namespace followed by
			// "DominoForm"; with no namespace this is just DominoForm.
			if( i_otherfield != null ) {
				// The reference is either the other form field's value read when the script runs,
				// or the fixed value inside a double-quoted string literal.
				buffer.append( "\tvar theValue = " );
				if( i_nameSpace != null )
					buffer.append( i_nameSpace );

				buffer.append( "DominoForm." );
				buffer.append( i_otherfield );
				buffer.append( ".value ;" );
				// The buffer is emptied after each line so the next statement can reuse it.
				out.println( buffer.substring( 0, buffer.length()) );
				buffer.setLength(0);
			}
			else {
				buffer.append( "\tvar theValue = \"" );
				buffer.append( i_value );
				buffer.append( "\" ;" );
				out.println( buffer.substring( 0, buffer.length()) );
				buffer.setLength(0);
			}
			
			out.println( "\tvar base = control.value ;" );
				
			if( i_compareStrings == true ){
			// note that the comparison operators for rendered strings aren't exact
				
				out.println( "\t// note that string comparison operations are not exact..." );					
				if( i_caseSensitive == false )
					out.println( "\tbase = base.toUpperCase() ; theValue = theValue.toUpperCase() ;" );
				
				// The order matches the server, posted value first. Example: GE writes bValid =
				// base >= theValue ;, using JavaScript's own string ordering.
				buffer.append( "\tbValid = base " );
				buffer.append( operators[i_operation] );
				buffer.append( " theValue ;" );
				out.println( buffer.substring( 0, buffer.length()) );
				buffer.setLength(0);				
			}
			else {
				// Non-numeric or blank input on either side fails, as it does on the server.
				out.println( "\tif( isNaN( theValue ) || isNaN( base ) || dominoCheckEmptyNoSpace(theValue) || dominoCheckEmptyNoSpace(base)) " );
				out.println( "\t\tbValid = false ;" );				
				out.println( "\telse {" );				
				
				out.println( "\t\tvar nbase = new Number(base);" );
				out.println( "\t\tvar nValue = new Number(theValue);" );
				
				out.println( "\t\t// use valueOf() so we don't compare the objects, but the values they represent" );
				// Numeric example: NE writes bValid = nbase.valueOf() != nValue.valueOf() ;
				buffer.append( "\t\tbValid = nbase.valueOf() " );
				buffer.append( operators[i_operation] );
				buffer.append( " nValue.valueOf() ;" );
				out.println( buffer.substring( 0, buffer.length()) );
				buffer.setLength( 0 );				
				out.println( "\t}" );				
			}
		}
	}
	
	protected ValidationTagProxy createProxy( String namespace )
	{
		// Copies the settings current at this moment, including i_operation, which indexes
		// operators when the script is written.
		return( new ValidateWithProxy(i_value, i_otherfield, i_operation, i_compareStrings, i_caseSensitive, namespace ));
	}					

//	=========================================================================================
//								Tag Lifetime Methods
//	=========================================================================================		
	
	protected void onTagInit()
	{
		super.onTagInit();
			
		i_value		= null;
		i_otherfield		= null;
		i_operation			= EQ ;
		i_type				= STRING;	
		i_compareStrings	= true;
		i_caseSensitive		= false;
	}	
}
