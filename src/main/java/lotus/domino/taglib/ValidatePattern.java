package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

/**
	 * Validates that the data for the named input matches the given regular expression pattern.
	 * 
	
	 */

public class ValidatePattern extends ValidateBase
{
	String i_pattern = null;

	protected String getShortName()
	{
		return ("<domino:validatepattern>");
	}

	public ValidatePattern()
	{
		super();
	}

	public void setPattern(String pattern)
	{
		i_pattern = pattern; 
	}
	

	public boolean serverValidate(String fieldValue) throws DominoTagException
	{
		boolean bValid = true;
		// A null value passes. A missing pattern fails every submitted value.
		if (fieldValue != null)
		{
			bValid = (i_pattern != null) && match(fieldValue, i_pattern);
		}

		return (bValid);
	}

	//this works against RegExp, that's all
	public boolean match(String fieldValue, String match)
	{
		RE re;
		try
		{
			// The expression is compiled on each call, and a syntax error counts as a failed
			// match.
			re = new RE(match);
			return (re.match(fieldValue));
		} catch (RESyntaxException ex)
		{
			println("***Regular Expression Error:" + ex.getMessage());
			return false;
		}
	}
	
	protected ValidationTagProxy createProxy( String namespace )
	{
		return( new ValidatePatternProxy( i_pattern, namespace ) );
	}	
	
	private static class ValidatePatternProxy extends ValidationTagProxy
	{
		String i_pattern = null ;
		public ValidatePatternProxy( String pattern, String namespace )
		{
			super() ;
			setNamespace( namespace ) ;
			i_pattern = pattern ;
		}
		

        public void writeClientValidationCheck(JspWriter out, InputProxy proxy) throws IOException
        {
            // The pattern is escaped into a double-quoted script string and evaluated by the
            // browser's RegExp, not by the server-side engine.
            out.println( "	var rExp = new RegExp( \"" + HTML.escapeString( i_pattern ) + "\") ;" ) ;
            out.println( "	bValid = rExp.test(control.value );" ) ;
        }

    }
	protected void onTagInit()
	{
		super.onTagInit();
		i_pattern = null;
	}
}
