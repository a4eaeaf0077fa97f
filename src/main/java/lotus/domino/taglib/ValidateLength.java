package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**

	 * Validates that the data for the named input is a valid text type that falls within
	 * the specified maximum or minimum length 
	 * 
	
	 */


public class ValidateLength extends ValidateBase
{
	String i_max = null;

	String i_min = null;

	protected String getShortName()
	{
		return ("<domino:validatelength>");
	}

	public ValidateLength()
	{
		super();
	}

	public void setMin(String min)
	{
		i_min = min; //will be parsed to int at runtime
	}

	public void setMax(String max)
	{
		i_max = max; //will be parsed to int at runtime
	}

	public boolean serverValidate(String fieldValue) throws DominoTagException
	{
		// With neither bound set, this is logged as an error, and validation still goes ahead.
		if (i_min == null && i_max == null)
		{
			logException("err.invalid_length_validation");
		}
		boolean bValid = false;
		// A null value fails.
		if (fieldValue != null)
		{
			bValid = compare(fieldValue, i_min, i_max);
		}

		return (bValid);
	}
	
	/**
	 * Bounds are inclusive, and a missing bound always passes. For example, min "2" and max "5"
	 * accept lengths 2 through 5. The bound strings are parsed through intValue on every call.
	 */
	private boolean compare(String field, String min, String max) throws DominoTagException
	{
		//will return true if length passes both min and max limits. 
		int nMin = -1;//no value means this can't be tested so pass it
		int nMax = -1;//no value means this can't be tested so pass it
		boolean bMin = true;
		boolean bMax = true;
		boolean bValid = false;
		if (field != null)
		{
			if (min != null)
			{
				nMin = intValue( min, "min");
				bMin = (field.length() >= nMin);
			}
			if (max != null)
			{
				nMax = intValue( max, "max");
				bMax = (field.length() <= nMax);
			}
			//if you get this far and have a bMax or bMin = false, invalid return it
			bValid = bMin && bMax;
		}
		return(bValid);
	}

    /**
     * Override to return a ValidationTagProxy instance that can
     * create client side validation code.
     */
            
    protected ValidationTagProxy createProxy(String namespace)
    {
        return( new ValidateLengthProxy( i_min, i_max, namespace ) );
    }
    
    /**
     * Generates the necessary client code for client validation.
     *
     */
     
    private static class ValidateLengthProxy extends ValidationTagProxy
    {
        String i_min ;
        String i_max ;

        public ValidateLengthProxy( String min, String max, String namespace )
        {
            super() ;
            setNamespace( namespace ) ;
            i_min = min ;
            i_max = max ;
        }

        /* (non-Javadoc)
         * @see lotus.domino.taglib.ValidationTagProxy#writeClientValidationCheck(javax.servlet.jsp.JspWriter, lotus.domino.taglib.InputProxy)
         */
        public void writeClientValidationCheck(JspWriter out, InputProxy proxy) throws IOException
        {
            String theMin = i_min ;
            String theMax = i_max ;
            
            // -1 marks a missing bound for the client function.
            if( i_min == null )
            {
                theMin = "-1" ;
            }
            if( i_max == null )
            {
                theMax = "-1" ;
            }
            // The bounds are written as bare script literals, so they must be numeric strings.
            out.println( "	var theMin = " + theMin + " ;" ) ;
            out.println( "	var theMax = " + theMax + " ;" ) ;
            out.println( "	var baseLen = control.value.length ;" ) ;
            out.println( "	bValid = domino_validateLength( baseLen,theMin,theMax );") ;
                
        }

        /* (non-Javadoc)
         * @see lotus.domino.taglib.ValidationTagProxy#writeBaseClientFunctions(javax.servlet.jsp.JspWriter)
         */
        public void writeBaseClientFunctions(JspWriter out) throws IOException
        {
            out.println( "function domino_validateLength( v_base, v_min, v_max ){" ) ;
            out.println( "	var bMin = true ;" ) ;
            out.println( "	var bMax = true ;" ) ;
            // Only a bound greater than -1 is tested, so a bound of 0 is still enforced.
            out.println( "	if( v_min > -1 )" ) ;
            out.println( "		bMin = v_base >= v_min ;" ) ;
            out.println( "	if( v_max > -1 )" ) ;
            out.println( "		bMax = v_base <= v_max ;" ) ;
            out.println( "	return( bMin && bMax ) ;" ) ;
            out.println( "}" ) ;
        }
    }

	protected void onTagInit()
	{
		super.onTagInit();
		i_max = null;
		i_min = null;
	}

}
