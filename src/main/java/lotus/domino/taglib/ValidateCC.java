/*
 * Checks a card-number field on the server and in the browser. serverValidate treats a null value
 * as valid and hands any other value to CCValidation. createProxy supplies a proxy that writes the
 * browser check: a call to domino_validateCC on the control's value, plus the script functions it
 * needs.
 */
package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
	 * Validates that the data for the named input is a valid CC
	 */
	
	public class ValidateCC extends ValidateBase{
	
	protected String getShortName()
	{
		return( "<domino:validatecc>" );
	}
	
	public boolean serverValidate( String fieldValue ) throws DominoTagException {
		boolean bValid = true ;
		// A missing posted value passes, so this check alone does not make the field required.
		if( fieldValue != null )
			bValid = new CCValidation().validate( fieldValue) ;
		
		return( bValid );
	} 
	
	/**
	 * Override to return a ValidationTagProxy instance that can
	 * create client side validation code.
	 */	
	
	protected ValidationTagProxy createProxy( String namespace )
	{
		return( new ValidateCCProxy( namespace ) );
	}	
	
	/**
	 * Generates the necessary client code for client validation.
	 *
	 */
	 
	private static class ValidateCCProxy extends ValidationTagProxy
	{
		public ValidateCCProxy( String namespace )
		{
			super() ;
			setNamespace( namespace ) ;
		}

		/* (non-Javadoc)
		 * @see lotus.domino.taglib.ValidationTagProxy#writeClientValidationCheck(javax.servlet.jsp.JspWriter, lotus.domino.taglib.InputProxy)
		 */
		public void writeClientValidationCheck(JspWriter out, InputProxy proxy) throws IOException
		{
			// The emitted line reads control and sets bValid, so the enclosing generated script
			// must declare both.
			out.println("\tbValid = domino_validateCC( control.value );");
		}

		/* (non-Javadoc)
		 * @see lotus.domino.taglib.ValidationTagProxy#writeBaseClientFunctions(javax.servlet.jsp.JspWriter)
		 */
		public void writeBaseClientFunctions(JspWriter out) throws IOException
		{
			// The generated function keeps only digit characters, dropping dashes and the like;
			// spaces need their own test because isNaN(" ") is false.
			out.println( "function domino_validateCC(cc_number) {" ) ;
			out.println( "\tvar cc_digits = \"\"" );
			out.println( "\tfor (var i = 0; i < cc_number.length; i++){" );
			out.println( "\t\tif ((!isNaN(cc_number.charAt(i))) && (cc_number.charAt(i) != \" \")){" );
			out.println( "\t\t\tcc_digits = cc_digits + cc_number.charAt(i);" );
			out.println( "\t\t}" );
			out.println( "\t}" );

			// Length decides the allowed leading digits: 15 digits need 34 or 37, 16 need 6011,
			// 5610, 51 to 55 or 4, 13 need 4, 14 need 389, and any other length fails before the
			// checksum.
			out.println( "\tvar validcard = false;" ) ;
			out.println( "" );
			out.println( "\tif (cc_digits.length == 15) {" );
			out.println( "\t\tif ((cc_digits.substring (0, 2) == \"34\") || (cc_digits.substring (0, 2) == \"37\"))" );
			out.println( "\t\t\tvalidcard = true;") ;
			out.println( "\t}") ;
			out.println( "\telse if (cc_digits.length == 16) {") ;
			out.println( "\t\tif (cc_digits.substring (0, 4) == \"6011\" || cc_digits.substring( 0,4 ) == \"5610\" )") ;
			out.println( "\t\t\tvalidcard = true;") ;
			// The range test compares two-character strings, which orders like the numbers because
			// both sides have exactly two digits.
			out.println( "\t\telse if ((cc_digits.substring (0, 2) >= \"51\") && (cc_digits.substring (0, 2) <= \"55\"))") ;
			out.println( "\t\t\tvalidcard = true;") ;
			out.println( "\t\telse if (cc_digits.substring (0, 1) == \"4\")") ;
			out.println( "\t\t\tvalidcard = true;") ;
			out.println( "\t}") ;
			out.println( "\telse if( cc_digits.length == 13 ) {" ) ;
			out.println( "\t\tif (cc_digits.substring (0, 1) == \"4\")" ) ;
			out.println( "\t\t\tvalidcard = true;" ) ;
			out.println( "\t}" ) ;
			out.println( "\telse if( cc_digits.length == 14 ) {" ) ;
			out.println( "\t\tif (cc_digits.substring (0, 3) == \"389\")" ) ;
			out.println( "\t\t\tvalidcard = true;" ) ;
			out.println( "\t}" ) ;
			out.println( "\telse {" ) ;
			out.println( "\t\tvalidcard = false ;" ) ;
			out.println( "\t}" ) ;
			out.println( "\tif (!validcard)" ) ;
			out.println( "\t\treturn (validcard);" ) ;	
			out.println( "" ) ;

			out.println( "\tvalidcard = validateChecksum( cc_digits ) ;" ) ;
			out.println( "\treturn( validcard ) ;" ) ;
			out.println( "}" ) ;
			out.println( "" ) ;
			// Mod-10 (Luhn) check: from the right, every second digit is doubled and a two-digit
			// result counts as 1 plus its last digit; e.g. "59" gives 9 + (10 -> 1 + 0) = 10, a
			// multiple of 10, so it passes.
			out.println( "function validateChecksum( cc_digits ){") ;
			out.println( "\tvar CheckSum = 0;") ;
			out.println( "\tvar validcard = true ;\t" ) ;
			out.println( "\tfor (var x = 1; x <= cc_digits.length; x++){" ) ;
			out.println( "\t\tvar CurrentDigit = cc_digits.charAt(cc_digits.length - x);" ) ;
			out.println( "\t\tif (x % 2 == 0) {" ) ;
			out.println( "\t\t\tvar WorkDigit = CurrentDigit * 2;\t" ) ;
			out.println( "\t\t\tif (WorkDigit > 9){ " ) ;
			out.println( "\t\t\t\tCheckSum = CheckSum + (1 - 0);" ) ;
			out.println( "\t\t\t\tCheckSum = CheckSum + (WorkDigit % 10 - 0);" ) ;
			out.println( "\t\t\t}" ) ;
			out.println( "\t\t\telse{" ) ;
			out.println( "\t\t\t\tCheckSum = CheckSum + (WorkDigit - 0);" ) ;
			out.println( "\t\t\t}" ) ;
			out.println( "\t\t}" ) ;
			out.println( "\t\telse{" ) ;
			// Subtracting 0 turns the digit character into a number, so + adds rather than joining
			// strings.
			out.println( "\t\t\tCheckSum = CheckSum + (CurrentDigit - 0);" ) ;
			out.println( "\t\t}" ) ;
			out.println( "\t}" ) ;
			out.println( "" ) ;

			// A non-zero remainder is truthy and marks the card invalid.
			out.println( "\tif (CheckSum % 10) { " ) ;
			out.println( "\t\tvalidcard = false; " ) ;
			out.println( "\t}" ) ;
			out.println( "\treturn (validcard);" ) ;
			out.println( "}" ) ;
		}
	}
	
	/**
	 * The class has no fields of its own, so only the base state is reset.
	 */
	protected void onTagInit()
	{
		super.onTagInit();
	}
	
	
}
