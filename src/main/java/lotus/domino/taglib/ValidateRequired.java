/*
 * Checks that a field was filled in. serverValidate rejects a null or empty posted value,
 * optionally ignoring surrounding whitespace. createProxy passes the nonspace setting to a
 * ValidateRequiredProxy, which writes a matching JavaScript check chosen by the input's type.
 * onTagInit restores the default so a reused tag starts clean.
 */
package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

public class ValidateRequired extends ValidateBase
{
	/**
	 * When true, a value made only of spaces counts as empty on both server and client.
	 */
	boolean					i_nonSpace	= false;	
	
//	=========================================================================================
//							Base Class abstract Methods
//	=========================================================================================		
	
	public ValidateRequired()
	{
		super();
	}		
	
	public void setNonspace( String nonSpace )
		throws DominoTagException
	{
		if( nonSpace != null )
			i_nonSpace = boolValue(nonSpace, "nonspace");
	}		
	
	public void setNonspace( boolean nonSpace )
	{	
		i_nonSpace = nonSpace ;
	}
	
	protected String getShortName()
	{
		return( "<domino:validaterequired>");
	}	
	
	public boolean serverValidate( String value )
		throws DominoTagException
	{
		boolean bValid = true ;
		
		if( i_nonSpace == true && value != null ) // we need to apply trim to the value
			value = value.trim();
					
		// Example: "   " fails with nonspace set, because trimming leaves length 0, but passes
		// without it.
		if( value == null || value.length () == 0 )
			bValid = false ;		
		
		return( bValid );
	}
	
	/**
	 * Writes a client check for each input kind: radio groups, rich text, and everything else
	 * treated as text.
	 */
	private static class ValidateRequiredProxy extends ValidationTagProxy
	{
		boolean		i_nonSpace	= false;	
	
		public ValidateRequiredProxy( boolean nonSpace, String nameSpace )
		{
			super();
			setNamespace( nameSpace );
			i_nonSpace = nonSpace ;
		}
		
		public void writeRadioValidationCheck(  JspWriter out )
			throws IOException 
		{
			out.println( "\tbValid = false ;" );
			out.println( "\tvar x = 0 ;" );
			// A radio group passes when at least one button in control is checked; with none
			// checked, bValid stays false.
			out.println( "\tfor( x = 0; x < control.length ; x++ ){" );
			out.println( "\t\tif( control[x].checked == true ) " );
			out.println( "\t\t\tbValid = true ; " );
			out.println( "\t}" );
		}

		public void writeTextValidationCheck(  JspWriter out )
			throws IOException 
		{
			out.print( "\tbValid = ! ( control.value.length == 0 ");
			if( i_nonSpace == true )
				out.print( " || dominoCheckEmptyNoSpace(control.value)" );

			out.println( ");" );			
		}

		public void writeRichTextValidationCheck(  JspWriter out )
			throws IOException 
		{
			out.println( "\tcontents = control.value;" );
			// Rich text also counts as empty when it holds only the single paragraph
			// "<P>&nbsp;</P>".
			out.print( "\tbValid = ! ( contents.length == 0 || contents == \"<P>&nbsp;</P>\"");
			// The emitted dominoCheckEmptyNoSpaceRt returns false, so this clause never changes
			// the rich-text result.
			if( i_nonSpace == true )
				out.print( " || dominoCheckEmptyNoSpaceRt(contents)" );

			out.println( ");" );			
		}

		public void writeClientValidationCheck( JspWriter out, InputProxy inputProxy )
			throws IOException
		{
			int  type = inputProxy.getInputType();

			// everything else is checked as text
			switch( type ){
				case InputProxy.INPUT_RADIO:
					writeRadioValidationCheck( out );
					break ;
								
				case InputProxy.INPUT_RICHTEXT:
					writeRichTextValidationCheck( out );
					break ;

				default :
					writeTextValidationCheck( out );
					break ;
			}
		}
	
		/**
		 * ValidationTagProxy calls this only when the tag is the first of its class, so the helper
		 * function is written once rather than per field.
		 */
		public void writeBaseClientFunctions( JspWriter out )
			throws IOException
		{
		
	// rich text emptiness check is a stub that always reports content
			
			out.println( "function dominoCheckEmptyNoSpaceRt(value) {" );
			out.println( "\treturn false;" );
			out.println( "}" );
		}			
	}
	
	protected ValidationTagProxy createProxy( String namespace )
	{
		// Passes the nonspace setting as it stands now; a later onTagInit reset does not reach the
		// proxy.
		return( new ValidateRequiredProxy(i_nonSpace, namespace));
	}						
	

//	=========================================================================================
//								Tag Lifetime Methods
//	=========================================================================================		

	protected void onTagInit()
	{
		super.onTagInit();
		i_nonSpace = false;
	}	
}
