/*
 * Carries one validation tag's settings into the page's client script. A proxy is given a name,
 * namespace, counter, message and alert settings. writeClientValidationFunction then emits a
 * JavaScript function named after getUniqueName, whose body comes from writeClientValidationCheck,
 * which subclasses override. writeValidationFunctionCall emits the call that runs that function
 * and returns early on failure.
 */
package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

public class ValidationTagProxy
{
	String			i_name	= null;
	String			i_message	= null;
	String			i_alertText	= null;
	String			i_nameSpace = null;
	boolean			i_isValid	= true;
	boolean			i_showAlert = false;
	boolean			i_firstTagForClass = false;
	/**
	 * Keeps several validators on the same field apart in their generated function names.
	 */
	int				i_counter	= 0;	
	
	void setName( String name )
	{
		i_name = name ;
	}
	
	String getName( )
	{
		return( i_name );
	}
	
	void setAlertText( String text )
	{
		i_alertText = text ;
	}	
	
	void setShowAlert( boolean show )
	{
		i_showAlert = show ;
	}		
	
	void setCounter( int counter )
	{
		i_counter = counter ;
	}	
	
	void setMessage( String message )
	{
		i_message = message ;
	}	

	String getMessage( )
	{
		return( i_message );
	}	
	
	void setIsValid( boolean isValid )
	{
		i_isValid = isValid ;
	}	

	boolean isValid( )
	{
		return( i_isValid );
	}
	
	void setIsFirstTagForClass( boolean isFirstTag )
	{
		i_firstTagForClass = isFirstTag ;
	}
	
	void setNamespace( String nameSpace )
	{
		i_nameSpace = nameSpace ;
	}	
	
	void writeClientValidationCheck( JspWriter out, InputProxy inputProxy )
		throws IOException
	{
		// The default check accepts every value.
		out.println( "\tbValid = true;" );
	}
	
	void writeBaseClientFunctions( JspWriter out )
		throws IOException
	{
	}				
	
	public String getValidFieldName( )
	{
		DomStringBuffer	buffer = new DomStringBuffer();			
		if( i_nameSpace != null )
			buffer.append( i_nameSpace );
			
		// Example: name "age" with no namespace gives "domino_ageValid".
		buffer.append( "domino_" );
		buffer.append( i_name );
		buffer.append( "Valid" );
		
		return( buffer.toString() );
	}	
	
	public String getUniqueName( )
	{
		DomStringBuffer	buffer = new DomStringBuffer();		
		if( i_nameSpace != null )
			buffer.append( i_nameSpace );
			
		// Example: namespace "p1", name "age" and counter 2 give "p1age_2", so the function is
		// p1age_2_validate.
		buffer.append( i_name );
		buffer.append( "_" );
		buffer.append( i_counter );
		
		return( buffer.toString() );
	}
	
	public void writeValidationFunctionCall( JspWriter out )
		throws IOException
	{
		out.println( "\tbRet = " + getUniqueName() + "_validate( control ) ;" ); 

		// A failing validator returns at once, so calls written after it are skipped.
		out.println( "\tif( bRet == false )" );					
		out.println( "\t\treturn( bRet ); " );
	}	
	
	void writeClientValidationFunction( JspWriter out, InputProxy inputProxy )
		throws IOException
	{
		// Helpers are written ahead of the first function of each class, so later functions can
		// use them.
		if( i_firstTagForClass == true )
			writeBaseClientFunctions( out );
				
		// The fallback is stored in the field, so later calls keep the message as alert text.
		if( i_alertText == null ) 	
			i_alertText = i_message;
					
		String uniqueName = getUniqueName();
		String field = getValidFieldName();
		
	// write the function header
								
		out.println( "function " + uniqueName + "_validate( control ){" );
		out.println( "\tvar bValid = true ;" );
		// The valid flag is set true first and reassigned with the outcome at the end.
		out.println( "\t" + field + " = true ;" );			
				
		writeClientValidationCheck( out, inputProxy );
			
	// alert text if desired
					
		if( i_showAlert ){
			out.println( "\tif( bValid == false ){" ); 						
			out.println( "\t\tdomino_showAlert(\""  + i_alertText + "\");" );
			out.println( "\t}" );
		}

	// add the message and the function to the arrays
			
		out.println( "\tdomino_addMessage(\"" + uniqueName + "\", \"" + i_alertText + "\", bValid);" );
				
		// Passes !bValid for the element named by the unique name followed by "_err".
		out.println( "\tdomino_showMsg( \"" + uniqueName + "_err\", !bValid ) ;" );
	
		out.println( "\t" + field + " = bValid ;" );			
			
		out.println( "\treturn( bValid ) ;" );
	
	// write the function closer
				
		out.println( "}" );				
	}
}
