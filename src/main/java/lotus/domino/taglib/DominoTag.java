package lotus.domino.taglib;

import java.io.IOException;
import java.util.HashSet;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import lotus.domino.DateTime;
import lotus.domino.NotesException;
import lotus.domino.Session;

/**
 * <p>This class is the base class for all domino tags.
 */
public abstract class DominoTag implements Tag
{
	private static final String SUBMIT_CODE_GENERATED = "flags.SubmitCodeGenerated";

	public static final int TYPE_STRING = 1;
	public static final int TYPE_NUMBER = 2;
	public static final int TYPE_DATE = 3;
	public static final int TYPE_DATERANGE = 4;

	// value for i_onfailure
	private static final int UNSPECIFIED=1;

	// value for i_onfailure
	private static final int EXCEPTION=2;

	// value for i_onfailure
	private static final int INLINE=3;
	// onFailureTable container
	private static IdLookupTable s_onFailureTable;

	// typeTable container
	private static IdLookupTable s_typeTable;

	private Data i_data = null;

	// whether to print timing info
	protected boolean i_clock = false;

	// whether to print debugging traces
	protected boolean i_debug = false;

	// Keep the locale attr
	protected String i_locale = null;

	// Keep the timezone attr
	protected String i_timeZone = null;

	// The start time, set if clock=true
	protected long i_startTime = 0;

	// How to handle exceptions: "unspecified", "exception", "inline"
	protected int i_onfailure = UNSPECIFIED;

    // exception used for delayed throw if inline exception
    protected DominoTagException i_currentException = null;

    // flag to mark whether we are in try block
    protected boolean i_inTryBlock = false;

    // flag to mark whether an inline exception has already been written
    protected boolean i_hadInlineException = false;

    /**
     * Static initializer - fill in s_onFailureTable and s_typeTable
     */
	static
	{
        s_onFailureTable = new IdLookupTable();

        // UNSPECIFIED has no entry, so it can only come from the field default or from onTagInit.
        s_onFailureTable.add("exception", EXCEPTION);
        s_onFailureTable.add("inline", INLINE);

		s_typeTable = new IdLookupTable();
		// These TYPE_* codes, 1 to 4, are what typeValue returns for these names.
		s_typeTable.add("string", TYPE_STRING);
        s_typeTable.add("number", TYPE_NUMBER);
        s_typeTable.add("date", TYPE_DATE);
        s_typeTable.add("daterange", TYPE_DATERANGE);
	}

	/**
	 * <p>Constructor for subclasses.
	 * @see #release
	 */

	protected DominoTag() {}

	/**
	 * <p>Get the XML tag name without the "domino:" prefix for error messages.
	 * @return tag name
	 */
	protected abstract String getShortName();


	/**
	 * <p>Get the debug statement to be printed at start tag.
	 * @return string value
	 */
	protected abstract String getDebugDesc();


	/**
	 * <p>Resets the member state, called from setPageContext.
	 * @see #release
	 */

	protected void onTagInit()
	{


		// reset these locally declared member variables when using a pooling container
		i_data = null;
		i_clock = false;
		i_debug = false;
        i_locale = null;
        i_timeZone = null;
        i_startTime = 0L;
        i_onfailure = UNSPECIFIED;

        i_currentException = null;
        i_inTryBlock = false;
        i_hadInlineException = false;

        // Parent and page context are cleared as well. setPageContext assigns the new page context
        // right after this call, and the container sets the parent afterwards.
        i_parent = null;
        pageContext = null;
        i_nameSpace = null;
	}

	/**
	 * <p>Clears the member state, called from release.
	 * @see #setPageContext
	 */
	protected void onTagTerm()
	{
		// Drops the page, parent and namespace references when the container releases the handler.
		// The other fields are reset by onTagInit on the next setPageContext.
		i_parent = null;
		pageContext = null;
		i_nameSpace = null;
	}


	/**
	 * <p>Gets the name of this tag.
	 * @return name
	 */
	public String getName() throws DominoTagException {
		return null;
	}


	/**
	 * <p>Gets the debug summary to be printed at end tag.
	 * @return string value
	 */
	protected String getDebugSummary()
	{
		return "";
	}

	/**
	 * <p>Mark a tag start, used for debug/clock and error handling.
	 */
	protected void markStartTag()
	{
		if (i_clock)
		{
			i_startTime = System.currentTimeMillis();
		}
		if (i_debug) {
			println(getDebugDesc());
		}
	}

	/**
	 * <p>Mark a tag end, used for debug/clock and error handling.
	 */
	protected void markEndTag()
	{
		if (i_clock)
		{
            // Elapsed milliseconds since markStartTag: a start at 1000 and an end at 1250 prints
            // "shortName : 250". println writes only when i_debug is set, so timing output also
            // requires debug.
            long endTime = System.currentTimeMillis();
            long delta = endTime - i_startTime;
			println(getShortName() + " : " + delta);
		}
		if (i_debug) {
			println(getDebugSummary());
		}
	}

	/**
	 * <p>Change the clock, called by the JSP container.
	 * @param time - the xml clock attribute, must be a boolean literal (i.e. "true" or "false")
	 */
	public void setTime(String time) throws DominoTagException
	{
		if (time != null)
		{
			i_clock = boolValue( time, "time");
		}
	}


	/**
     * <p>Change the clock.
     * @param time - the clock flag
     */
    public void setTime(boolean time)
    {
        i_clock = time;
	}

	/**
	 * <p>Change the debug flag, called by the JSP container.
	 * @param debug - the xml debug attribute, must be a boolean literal (i.e. "true" or "false")
	 */
	public void setDebug(String debug) throws DominoTagException
	{
		if (debug != null)
		{
			i_debug = boolValue( debug, "debug");
			if (i_data != null)
			{
				// Keeps an already attached Data in step with the tag. A Data attached later
				// through setData does not receive the flag from here.
				i_data.setDebug(i_debug);
			}
		}
	}

	/**
	 * <p>Change the debug flag.
	 * @param debug - the debug flag
	 */
	public void setDebug(boolean debug)
	{
		i_debug = debug;
		if (i_data != null)
		{
			i_data.setDebug(i_debug);
		}
	}

	/**
	 * <p>Return the debug flag
	 * @return i_debug - the debug flag state
	 */
	public boolean getDebug()
	{
		return i_debug;
	}


	/**
	 * Change the onFailure code which determines how Domino Exceptions are handled
	 * @param onFailureE (either "inline" or "exception" or null)
	 * @throws DominoTagException
	 * @exception on unrecognized input
	 *
	 */
	public void setOnfailure(String onFailureE) throws DominoTagException
	{
		if (onFailureE == null)
			return;

		// Only "exception" and "inline" are registered, so "unspecified" cannot be set explicitly.
		// A null value leaves the current mode in place.
		i_onfailure = s_onFailureTable.lookup(onFailureE, "onfailure", this);
	}

    /**
     * Set locale from attribute.
     * @param locale The locale name.
     */
    public void setLocale(String locale)
    {
        i_locale = locale;
	}

    /**
     * Check given id
     * @param id - the value of the id attribute
	 * @throws if it is not a valid id
     */
    public void setId(String id) throws DominoTagException
    {
    	// Only validates: the id is not stored by this class, and an invalid one is logged through
    	// idValue.
    	idValue(id, "id");
	}


    /**
     * <p>Get the locale object for resolving names in this tag, from the
	 * local locale or the scope's "locale" name.
     * @return A java.util.Locale.
     */
    protected Locale resolveLocale()
    {
    	return Util.mapLocale(resolve(Names.LOCALE, i_locale),pageContext);
    }


    /**
     * Set timezone from attribute.
     * @param timezone The time zone id.
     */
    public void setTimezone(String timezone)
    {
		i_timeZone = timezone;
	}

    /**
     * <p>Get the time zone object for resolving names in this tag.  priority is
	 * local time zone, scope's "timezone" name, or os based time zone.
     * @return A java.util.TimeZone.
     */
    protected TimeZone resolveTimeZone()
    {
    	String timezoneStr =  resolve(Names.TIMEZONE, i_timeZone);
    	TimeZone timezone = null;
    	if (timezoneStr != null)
    	{
    		// TimeZone.getTimeZone returns GMT for an id it does not know, so an unrecognized
    		// timezone value becomes GMT rather than an error. The order of priority is the
    		// attribute, then the scoped name, then the JVM default.
    		timezone = TimeZone.getTimeZone(timezoneStr);
    	}
    	else
    	{
    		timezone = TimeZone.getDefault();
    	}
    	return timezone;
    }


	/**
	 * <p>Cover for System.out.print, if not debugging does nothing.
	 *
	 * @param line - The string to print.
	 */
	public void print(String line)
	{
		if (i_debug)
		{
			System.out.print(line);
		}
	}

	/**
	 * <p>Cover for System.out.println, if not debugging does nothing.
	 *
	 * @param line - The line to print.
	 */
	public void println(String line)
	{
		if (i_debug)
		{
			System.out.println(line);
		}
	}

	/**
	 * <p>Cover for Dbg.trace, if not debugging does nothing.
	 *
	 * @param line - The trace statement.
	 */
	public void trace(String line)
	{
		if (i_debug)
		{
			Dbg.trace(line);
		}
	}

	/**
	 * <p>Cover for System.out, if not debugging does nothing.
	 * for notes error code information.
	 *
	 * @param ne - The notes error.
	 */
	public void print(NotesException ne)
	{
		if (i_debug)
		{
			System.out.println("NOTES EXCEPTION: (" + ne.id + ") "  + ne.text);
			ne.printStackTrace(System.out);
		}
	}

    /**
     * <p>Check that input value is a valid java id.
     * Returns null if bad input, otherwise returns input.
     * @param id - Input id.
     * @throws DominoTagException if bad java id
     */
    protected String idValue(String id, String attrName) throws DominoTagException
    {
        String value = id;
        if (!Util.isValidJavaIdentifier(id))
        {
            logException("err.invalid_attribute_id", attrName, getShortName(), id);
            value = null;
        }
        return value;
    }


	/**
     * <p>Check that input value is a valid html control name.
     * Returns null if bad input, otherwise returns input.
     * @param id - Input name.
     * @throws DominoTagException if bad name for html control name attributes.
     */
    protected String nameValue(String id, String attrName) throws DominoTagException
    {
        String value = id;
        // Needs pageContext to be set, since the check reads the current request.
        if (!Util.isValidJavaScriptIdentifier(id, (HttpServletRequest)pageContext.getRequest()))
        {
            logException("err.invalid_attribute_name", attrName, getShortName(), id);
            value = null;
        }
        return value;
    }

	/**
     * <p>Check whether input is a valid string value, if not returns false.
     * True and false are the valid values.
     *
     * @param boolValue - Input string, e.g. "true".
     * @throws DominoTagException if not true or false, no default value no return
     */
	protected boolean boolValue(String boolValue, String attrName)
	throws DominoTagException
	{
		boolean value = false;
		if (boolValue.equalsIgnoreCase("true"))
		{
			value = true;
		}
		else if (boolValue.equalsIgnoreCase("false"))
		{
			value = false;
		}
		else
		{
			// When logException defers the error instead of throwing, this method still returns,
			// and the value falls back to false. Matching ignores case, so "TRUE" and "False" are
			// accepted. A null input raises NullPointerException here, which is why setTime and
			// setDebug filter out null first.
			logException( "err.invalid_attribute_value", attrName, getShortName(), "true, false",   boolValue);
		}
		return value;
	}

	/**
     * <p>Check whether input is a valid string representation of an integer.
     * Helper method to return an int value between Integer.MIN_VALUE and Integer.MAX_VALUE.
     *
     * @param intValue - Input string, e.g. "10000".
     * @param attrName - Attribute name, in case there is a generated error message.
     * @return the int value.
     * @throws if failure make an exception and throw it.
     */
	protected int intValue(String intValue, String attrName)
	throws DominoTagException
	{
		return intValue( intValue, attrName, Integer.MIN_VALUE);
	}

	/**
     * <p>Check whether input is a valid string representation of an integer, and is > or = limit
     *
     * @param intValue - Input string, e.g. "10000".
     * @param attrName - Attribute name, in case there is a generated error message.
     * @param limit - The smallest allowed value.
     * @return the int value.
     * @throws if failure make an exception and throw it.
     */
	protected int intValue(String intValue, String attrName, int limit)
	throws DominoTagException
	{
		int value = 0;
		try
		{
			// Integer.parseInt also rejects null, blanks, decimals and values outside the int
			// range, such as "2147483648". All of these are reported as err.invalid_attribute_int.
			// If that error is deferred, value stays 0 and is still checked against limit. So
			// intValue("abc", "max", 1) parks the parse error, and the range error it also logs is
			// dropped because one is already pending.
			value = Integer.parseInt(intValue);
		}
		catch (NumberFormatException nfe)
		{
			logException( "err.invalid_attribute_int", attrName, getShortName(), intValue);
		}
		validateLimit( attrName, value, limit);
		return value;
	}

    /**
     * <p>Check whether input is not less than the limit.
     * If number is less than the limit, log a DominoTagException.
     *
     * @param attrName - Attribute name, in case there is a generated error message.
     * @param number - Input number.
     * @param limit - The smallest allowed value.
     * @throws DominoTagException if number is below the limit
     */
    protected void validateLimit(String attrName, int number, int limit) throws DominoTagException
    {
        // The limit is inclusive: with limit 1, 1 passes and 0 fails. The message reports only the
        // limit, not the rejected number. The two-argument intValue passes Integer.MIN_VALUE,
        // which no int can be below.
        if (number < limit)
        {
            // bad user input for attribute
            logException("err.invalid_attribute_range", attrName, getShortName(), String.valueOf(limit));
        }
    }

    /**
     * <p>Check whether input is a valid string representation of a numeric Number
     * Suitable for use for doubles, floats, longs, and ints.
     *
     * @param doubleValue - Input string, e.g. "10.1234".
     * @param attrName - Attribute name, in case there is a generated error message.
     * @throws if failure make an exception and throw it.
     */
	protected double doubleValue(String doubleValue, String attrName)
	throws DominoTagException
	{
		double value = 0;
		try
		{
			// Double.parseDouble accepts forms such as "1e3" (1000.0), "NaN" and "Infinity". Only
			// NumberFormatException is reported here, and a deferred error leaves 0.
			value = Double.parseDouble(doubleValue);
		}
		catch (NumberFormatException nfe)
		{
			logException( "err.invalid_attribute_number", attrName, getShortName(), doubleValue);
		}
		return value;
	}


	/**
     * <p>Check whether input is a valid string to create a DateTime object
     * Helper method to get DateTime. Returns null if bad input.
     *
     * @param dateValue - Input string, e.g. "01/02/99".
     * @param attrName - Attribute name, in case there is a generated error message.
     * @throws if failure make an exception and throw it.
     */
	protected DateTime dateValue(String dateValue, String attrName)
	throws DominoTagException
	{
		DateTime objValue = null;
		try
		{
			Session session = getSession();
			// With no enclosing SessionTag or DatabaseSource there is no session, and null is
			// returned without any error being logged.
			if (session != null)
			{
				objValue = session.createDateTime(dateValue);
			}
		}
		catch (NotesException ne)
		{
			if (ne.id == 4468) // string did not represent a valid date
			{
				// Only this id is reported as a bad date for the attribute. Every other Notes
				// failure is wrapped and routed as it is.
				logException("err.invalid_attribute_date", attrName, getShortName(), dateValue);
			}
			else
			{
				logException(ne);
			}
		}
		return objValue;
	}

	/**
     * <p>Check whether input constitutes an ascending or descending direction
     * flag value.
     *
     * @param value - Input string, e.g. "ASC".
     * @param attrName - Attribute name, in case there is a generated error message.
     * @throws if failure make an exception and throw it.
     * @return true if ASC, false if DSC
     */
	protected boolean ascendingDirection(String value, String attrName)
		throws DominoTagException
	{
		boolean isAscending = true;
		if (value.equalsIgnoreCase("DSC")
			|| value.equalsIgnoreCase("D")
			|| value.equalsIgnoreCase("Descending"))
		{
			isAscending = false;
		}
		else if (value.equalsIgnoreCase("ASC")
			|| value.equalsIgnoreCase("A")
			|| value.equalsIgnoreCase("Ascending"))
		{
			isAscending = true;
		}
		else
		{
			// Descending forms are tested first, all ignoring case. An unrecognized value is
			// logged, and if the error is deferred the method answers true (ascending).
			logException( "err.invalid_attribute_value", attrName, getShortName(),
						"ASC, DSC, ascending, descending", value);
		}
		return isAscending;
	}

	/**
     * <p>Check whether input is a valid string representing a type,
     * e.g. "string" or "number" or "date".
     *
     * @param type - Input string, e.g. "string".
     * @param attrName - Attribute name, in case there is a generated error message.
     * @throws DominoTagException if failure make an exception and throw it.
     */
	protected int typeValue( String type, String attrName)
	throws DominoTagException
	{
		return s_typeTable.lookup( type, attrName, this);
	}

    /**
     * This method returns the javax.servlet.jsp.PageContext.
     */
    public PageContext getPageContext()
    {
        return pageContext;
    }


	/**
	 * Retrieve the data object associated with this tag.
	 * @return Data object associated with tag if it exists, otherwise null
	 */
	public Data getData()
	{
		return i_data;
	}

	/**
	 * <p>Cover for member variable.
	 * @param data - The data object to associate with this tag.
	 *
	 */
	protected void setData(Data data)
	{
		i_data = data;
		if (i_data != null)
		{
			// Gives the Data a back-reference to this tag; passing null only clears the field.
			i_data.setTag(this);
		}
	}

	/**
	 * Handle the JSP exception by setting inline or re-throw.
	 * @param jspE - The JSPException
	 * @throws JSPException - throws the exception if inline handling is not specified
	 */
	protected void handleException( JspException jspE) throws JspException
	{
		// Inline output has the form <b>shortName:idName:message</b>, where the idName part
		// appears only when the resource map knows the id. Short name and message are
		// HTML-escaped, and the message falls back to toString() when it is null. A write failure
		// goes through logException, which may throw. In any other mode the exception is
		// rethrown unchanged.
		if (i_onfailure == INLINE)
		{
			JspWriter writer = pageContext.getOut();
			// In its own body the writer is the tag's buffer, which a tag such as util:condition
			// drops, so the message goes to the writer around it.
			if (this instanceof DominoBodyTag && writer == ((DominoBodyTag) this).getBodyContent())
				writer = ((DominoBodyTag) this).getPreviousOut();
			try
			{
				String message = jspE.getMessage();
				if ( message == null)
				{
					message = jspE.toString();
				}

				writer.print( "<b>");

				writer.print(HTML.escapeBody( getShortName()));
				if (jspE instanceof DominoTagException)
				{
					DominoTagException dominoE = (DominoTagException)jspE;
					String idName = Resource.mapExceptionIdToName(dominoE.id);
					if (idName != null)
					{
						writer.print( ":");
						writer.print( idName);
					}
				}

				writer.print( ":");
				writer.print(HTML.escapeBody(message));

				writer.print( "</b>");
				i_hadInlineException = true;
			}
			catch (java.io.IOException ioe)
			{
				logException(ioe);
			}
			return;
		}
		throw jspE;
	}

	
    /**
     * dominoStartTag - Tags that need to do jsp handling in their doStartTag()
     * method overide this "dominoStartTag" method.
	 */
    public int dominoStartTag()  throws JspException
    {
    	return SKIP_BODY;
    }

    /**
     * dominoEndTag - Tags that need to do jsp handling in their doEndTag()
     * method overide this "dominoEndTag" method.
	 */
	public int dominoEndTag()  throws JspException
	{
		return EVAL_PAGE;
    }

	/**
	 * Utility method to find ancestor of specified class from the tag provided.
	 * @param from - Tag to start from.
	 * @param klass - Java.lang.Class, class that ancestor must be so match.
	 * @return Tag ancestor or null if not found on hierarchy.
	 */
	public static final Tag findAncestorWithClass(Tag from, Class klass)
	{
		boolean isInterface = false;
		// Returns null for a null start or class, and for a class that neither implements Tag nor
		// is an interface.
		// The ! applies to the Tag test alone, so an interface such as DocLoopSource passes. Because
		// of the short-circuit &&, isInterface is assigned only when the Tag test fails.
		if (from == null
			|| klass == null
			|| (!Tag.class.isAssignableFrom(klass)
					&& !(isInterface = klass.isInterface())))
		{
			return null;
		}

		while (true)
		{
			// The search starts at the parent, never at from itself, which is why the getXxxTag
			// helpers test this first. It moves up one getParent() per step and returns null at
			// the top.
			Tag tag = from.getParent();

			if (tag == null)
			{
				return null;
			}

			// && binds tighter than ||, so an interface matches by isInstance and any other class
			// by isAssignableFrom. Both accept subclasses and implementations.
			if (isInterface && klass.isInstance(tag)
                || klass.isAssignableFrom(tag.getClass()))
			{
				return tag;
			}

			from = tag;
		}
	}


	public void release()
	{
		onTagTerm();
	}


    /**
     * Set the parent tag.
     * @param tag The parent tag.
     */
    public void setParent(Tag tag)
    {
        i_parent = tag;
    }

    /**
     * @return The parent Tag of this one, or null.
     */
    public Tag getParent()
    {
        return i_parent;
    }

	/**
	 * setPageContext
	 * @param pageContext The pageContext.
	 * @see onTagInit
	 */
	public void setPageContext(PageContext pageContext)
	{
		// onTagInit must run before the assignment below, because it clears pageContext and the
		// namespace. The JSP container calls setPageContext before setParent and the attribute
		// setters, so a pooled handler starts each use with defaults. The namespace is derived
		// from the page context. It is passed along with request parameter, session attribute and
		// name lookups, and it is prefixed to generated script identifiers.
		onTagInit();
		this.pageContext = pageContext;
		i_nameSpace = ContainerAdapterAccess.encodeNS("", pageContext);
	}

    /**
     * Runs dominoStartTag unless an exception is pending or an inline exception
     * was already written; exceptions are passed to handleException.
     * @return the result of dominoStartTag, or SKIP_BODY.
     */
    public final int doStartTag() throws JspException
    {
        // markStartTag runs before anything else, so the clock also covers the pending-exception
        // path. A failure parked by an attribute setter is reported here instead of running the
        // hook, and the tag then skips its body.
        int rc = SKIP_BODY;
        trace(getShortName() + ".doStartTag");
        markStartTag();
        if (i_currentException == null)
        {
        	try
        	{
        		// Set for the duration of the hook so that logException throws straight into the
        		// catch below rather than parking the error.
        		i_inTryBlock = true;
        		// Once an inline error has been written, the hook is skipped until doEndTag clears
        		// the flag, so a failed tag adds no further output.
        		if (!i_hadInlineException)
        		{
        			rc = dominoStartTag();
        		}
        	}
        	catch (JspException jspE)
        	{
        		// A failed start never evaluates the body, even when the error is written inline.
        		rc = SKIP_BODY;
        		handleException(jspE);
        	}
        	finally
        	{
        		i_inTryBlock = false;
        	}
        }
        else
        {
    		handleException(i_currentException);
    		// Cleared once handled so doEndTag does not report the same exception again.
    		i_currentException = null;
        }
        return rc;
	}

    /**
     * Runs dominoEndTag unless an exception is pending or an inline exception
     * was already written; exceptions are passed to handleException.
     * @return the result of dominoEndTag, or EVAL_PAGE.
     */
    public final int doEndTag() throws JspException
    {
        int rc = EVAL_PAGE;
        trace(getShortName() + ".doEndTag");

        if (i_currentException == null)
        {
        	try
        	{
        		i_inTryBlock = true;
        		if (!i_hadInlineException)
        		{
        			rc = dominoEndTag();
        		}
        	}
        	catch (JspException jspE)
        	{
        		// After a failed end, EVAL_PAGE keeps the rest of the page rendering when the
        		// error is written inline.
        		rc = EVAL_PAGE;
        		handleException(jspE);
        	}
        	finally
        	{
        		i_inTryBlock = false;
        	}
        }
        else
        {
    		handleException(i_currentException);
    		i_currentException = null;
        }
    	// Timing output and the i_hadInlineException reset happen only when handleException did
    	// not rethrow. The reset lets a reused handler run its hooks again.
    	markEndTag();
    	i_hadInlineException = false;
        return rc;
    }


	/**
	 * Retrieve the closest SessionTag which contains this tag. Convenience method
	 * for {@link #findAncestorWithClass(Tag,Class) findAncestorWithClass}.
	 * @return SessionTag object if found, otherwise null
	 */
	protected SessionTag getSessionTag()
	{
		if (this instanceof SessionTag)
		{
			return (SessionTag) this;
		}
		return (SessionTag) findAncestorWithClass(this,
			SessionTag.class);
	}

	/**
	 * Retrieve the closest DbTag which contains this tag. Convenience method
	 * for {@link #findAncestorWithClass(Tag,Class) findAncestorWithClass}.
	 * @return DbTag object if found, otherwise null
	 */
	protected DbTag getDbTag()
	{
		if (this instanceof DbTag)
		{
			return (DbTag) this;
		}
		return (DbTag) findAncestorWithClass(this, DbTag.class);
	}

	/**
	 * Retrieve the closest ViewTag which contains this tag. Convenience method
	 * for {@link #findAncestorWithClass(Tag,Class) findAncestorWithClass}.
	 * @return ViewTag object if found, otherwise null
	 */
	protected ViewTag getViewTag()
	{
		if (this instanceof ViewTag)
		{
			return (ViewTag) this;
		}
		return (ViewTag) findAncestorWithClass(this,ViewTag.class);
	}

	/**
	 * Retrieve the closest PageTag which contains this tag. Convenience method
	 * for {@link #findAncestorWithClass(Tag,Class) findAncestorWithClass}.
	 * @return PageTag object if found, otherwise null
	 */
	protected PageTag getPageTag()
	{
		if (this instanceof PageTag)
		{
			return (PageTag) this;
		}
		return (PageTag) findAncestorWithClass(this,PageTag.class);
	}

	/**
	 * Retrieve the closest FormTag which contains this tag. Convenience method
	 * for {@link #findAncestorWithClass(Tag,Class) findAncestorWithClass}.
	 * @return FormTag object if found, otherwise null
	 */
	protected FormTag getFormTag()
	{
		if (this instanceof FormTag)
		{
			return (FormTag) this;
		}
		return (FormTag) findAncestorWithClass(this,FormTag.class);
	}

	/**
	 * Retrieve the closest DocumentTag which contains this tag. Convenience method
	 * for {@link #findAncestorWithClass(Tag,Class) findAncestorWithClass}.
	 * @return DocumentTag object if found, otherwise null
	 */
	protected DocumentTag getDocumentTag()
	{
		if (this instanceof DocumentTag)
		{
			return (DocumentTag) this;
		}
		return (DocumentTag) findAncestorWithClass(this,DocumentTag.class);
	}

    /**
     * Retrieve the closest InputTag which contains this tag. Convenience method
     * for {@link #findAncestorWithClass(Tag,Class) findAncestorWithClass}.
     * @return InputTag object if found, otherwise null
     */
    protected InputTag getInputTag()
    {
        if (this instanceof InputTag)
        {
            return (InputTag) this;
        }
        return (InputTag) findAncestorWithClass(this,InputTag.class);
    }

    /**
     * Retrieve the closest SelectTag which contains this tag. Convenience method
     * for {@link #findAncestorWithClass(Tag,Class) findAncestorWithClass}.
     * @return SelectTag object if found, otherwise null
     */
    protected SelectTag getSelectTag()
    {
        if (this instanceof SelectTag)
        {
            return (SelectTag) this;
        }
        return (SelectTag) findAncestorWithClass(this,SelectTag.class);
    }

    /**
     * Retrieve the closest DbSelectTag which contains this tag. Convenience method
     * for {@link #findAncestorWithClass(Tag,Class) findAncestorWithClass}.
     * @return DbSelectTag object if found, otherwise null
     */
    protected DbSelectTag getDbSelectTag()
    {
        if (this instanceof DbSelectTag)
        {
            return (DbSelectTag) this;
        }
        return (DbSelectTag) findAncestorWithClass(this,DbSelectTag.class);
    }

    /**
     * Retrieve the closest OptionTag which contains this tag. Convenience method
     * for {@link #findAncestorWithClass(Tag,Class) findAncestorWithClass}.
     * @return OptionTag object if found, otherwise null
     */
    protected OptionTag getOptionTag()
    {
        if (this instanceof OptionTag)
        {
            return (OptionTag) this;
        }
        return (OptionTag) findAncestorWithClass(this,OptionTag.class);
    }


	/**
	 * <p>Retrieve the closest ViewLoopTag which contains this tag. Convenience method
	 * for {@link #findAncestorWithClass(Tag,Class) findAncestorWithClass}.
	 * @return ViewLoopTag object if found, otherwise null
	 */
	protected ViewLoopTag getViewLoopTag()
	{
		if (this instanceof ViewLoopTag)
		{
			return (ViewLoopTag) this;
		}
		return (ViewLoopTag) findAncestorWithClass(this,ViewLoopTag.class);
	}

	/**
	 * <p>Retrieve the closest DocLoopTag which contains this tag. Convenience method
	 * for {@link #findAncestorWithClass(Tag,Class) findAncestorWithClass}.
	 * @return DocLoopTag object if found, otherwise null
	 */
	protected DocLoopTag getDocLoopTag()
	{
		if (this instanceof DocLoopTag)
		{
			return (DocLoopTag) this;
		}
		return (DocLoopTag) findAncestorWithClass(this,DocLoopTag.class);
	}

	/**
	 * Retrieve the closest DocumentContextSource which is either this tag if it
	 * is a DocumentContextSource or a parent in scope that is one in that order.
	 * Convenience method for {@link #findAncestorWithClass(Tag,Class) findAncestorWithClass}.
	 * @return DocumentContext object if found, otherwise null
	 */
	protected DocumentContext getDocumentContext()
	{
		DocumentContextSource tag = null;
		// A tag that is itself a DocumentContextSource uses its own context before any ancestor's.
		if (this instanceof DocumentContextSource)
		{
			tag = (DocumentContextSource) this;
		}
		else
		{
			tag = (DocumentContextSource) findAncestorWithClass(this,DocumentContextSource.class);
		}

		return (tag != null ? tag.getDocumentContext() : null);
	}

	/**
	 * <p>Retrieve the closest ancestor which is a ViewLoopSource.
	 * Convenience method for {@link #findAncestorWithClass(Tag,Class) findAncestorWithClass}.
	 * @return ViewLoopSource object if found, otherwise null
	 */
	protected ViewLoopSource getViewLoopSource()
	{
		// Unlike the getXxxTag helpers, this does not consider this tag itself, only its
		// ancestors.
		return (ViewLoopSource) findAncestorWithClass(this, ViewLoopSource.class);
	}

	/**
	 * <p>Retrieve the closest ancestor which is a DocLoopSource.
	 * Convenience method for {@link #findAncestorWithClass(Tag,Class) findAncestorWithClass}.
	 * @return DocLoopSource object if found, otherwise null
	 */
	protected DocLoopSource getDocLoopSource()
	{
		return (DocLoopSource) findAncestorWithClass(this, DocLoopSource.class);
	}

	/**
	 * <p>Retrieve the closest ancestor which is a LoopSource.
	 * Convenience method for {@link #findAncestorWithClass(Tag,Class) findAncestorWithClass}.
	 * @return LoopSource object if found, otherwise null
	 */
	protected LoopSource getLoopSource()
	{
		return (LoopSource) findAncestorWithClass(this, LoopSource.class);
	}


	/**
	 * Retrieve the closest ancestor which is a DatabaseSource.
	 * Convenience method for {@link #findAncestorWithClass(Tag,Class) findAncestorWithClass}.
	 * @return DatabaseSource object if found, otherwise null
	 */
	protected DatabaseSource getDatabaseSource()
	{
		return (DatabaseSource) findAncestorWithClass(this, DatabaseSource.class);
	}

    /**
     * Retrieve the closest ProfileDocumentTag which contains this tag. Convenience method
     * for {@link #findAncestorWithClass(Tag,Class) findAncestorWithClass}.
     * @return ProfileDocumentTag object if found, otherwise null
     */
    protected ProfileDocumentTag getProfileDocumentTag()
    {
        if (this instanceof ProfileDocumentTag)
        {
            return (ProfileDocumentTag) this;
        }
        return (ProfileDocumentTag) findAncestorWithClass(this,ProfileDocumentTag.class);
    }


	/**
	 * <p>Retrieve the closest Session object. Convenience method
	 * for {@link #getSessionData getSessionData} except returns Session object instead.
	 * @return Session object if found, otherwise null
	 */
	protected lotus.domino.Session getSession()
	{
		SessionData sessionData = getSessionData();
		lotus.domino.Session session = null;
		if (sessionData != null)
		{
			session = sessionData.getSession();
		}
		return session;
	}

	/**
	 * <p>Retrieve isLocalSession. Convenience method
	 * for {@link #getSessionData getSessionData} except returns boolean instead.
	 * @return the session data's local flag, or true if there is no session data
	 */
	protected boolean isLocalSession()
	{
		SessionData sessionData = getSessionData();
		if (sessionData != null)
		{
			return sessionData.isLocalSession();
		}
		// With no session data at all, the tag counts as local.
		return true;
	}


	/**
	 * <p>Retrieve the closest SessionData by looking for the SessionTag or
	 * DatabaseSource.
	 * @return SessionData object if found, otherwise null
	 */
	protected SessionData getSessionData()
	{
		SessionData sessionData = null;
		// A SessionTag ancestor, or this tag, wins even when a DatabaseSource is nested closer.
		// The DatabaseSource's session data is used only when no SessionTag is found.
		SessionTag sessionTag = getSessionTag();
		if (sessionTag != null)
		{
			sessionData = (SessionData) sessionTag.getData();
		}
		else
		{
			DatabaseSource dbSource = null;
			if (this instanceof DatabaseSource)
			{
				dbSource = (DatabaseSource)this;
			}
			else
			{
				dbSource = (DatabaseSource) findAncestorWithClass(this, DatabaseSource.class);
			}
			if (dbSource != null)
			{
				sessionData = dbSource.getDbData().getSessionData();
			}
		}
		return sessionData;
	}


	/**
	 * <p>This method retrieves a request parameter that was passed as a parameter.
	 * Since tags can add name spacing to parameters, this method will handled the
	 * Tag prefixed names if necessary.
	 * Convenience method for {@link #getRequestParameter(HttpServletRequest, String) getRequestParameter}.
	 * @param name tags unprefixed name
	 */
	public String getRequestParameter(String name)
	{
		return getRequestParameter((HttpServletRequest) pageContext.getRequest(),name);
	}

	/**
	 * <p>This method retrieves a request parameter that was passed as a parameter.
	 * Since tags can add name spacing to parameters, this method will handled the
	 * Tag prefixed names if necessary.
	 *
	 * @param request Request http servlet request
	 * @param name tags unprefixed name
	 */
	public String getRequestParameter(HttpServletRequest request, String name)
	{
		return DominoCmd.getRequestParameter(pageContext, i_nameSpace, request, name);
	}

	/**
	 * <p>A form field as the browser posted it: its first value, decoded once by the container.
	 * The same value as getRequestParameter, without its fallback to the name with no namespace.
	 * @param name tags unprefixed name
	 */
	public String getPostedValue(String name)
	{
		String[] values = DominoCmd.getRequestParameterValues(pageContext, i_nameSpace, pageContext.getRequest(), name);
		return values == null ? null : values[0];
	}

	/**
	 * <p>Queries the session object for an attribute with the given name (without a namespace).
	 * The session must exist for this to succeed, otherwise null will be returned.
	 * @param name
	 * @return session bean or null
	 */
	public Object getSessionAttribute( String name)
	{
		Object returnValue = null;
		// PageContext.SESSION names the page attribute holding the HttpSession. It is absent when
		// the page does not take part in sessions, in which case null is returned and no session
		// is created.
		HttpSession session = (HttpSession) pageContext.getAttribute(PageContext.SESSION);
		if (session != null)
		{
			returnValue = DominoCmd.getSessionAttribute(pageContext, i_nameSpace, session, name);
		}
		return returnValue;
	}

	/**
	 * <p>Set the session attribute to given name to given value (without a namespace). The
     * session must exist for this to succeed.
	 * @param name
	 * @param value
	 */
	public void setSessionAttribute(String name, Object value)
	{
		HttpSession session = (HttpSession) pageContext.getAttribute(PageContext.SESSION);
		if ( session != null)
		{
			// Without a session the value is silently not stored.
			DominoCmd.setSessionAttribute(pageContext, i_nameSpace, session, name, value);
		}
	}

    /**
     * Store a name in the global request flags table.  This is used to keep one time
     * information stored in the request attributes.
     * Used currently to prevent duplicated self navigation javascript from being output.
     * @param name - The name of the flag
     */
    public void setRequestFlag( String name)
    {
		// The flag set lives in request scope under a fixed name. It is shared by every tag
		// handled during the same request, whatever its namespace, and disappears with the
		// request.
		HashSet value = (HashSet) pageContext.getAttribute("lotus.domino.taglib.RequestFlags", PageContext.REQUEST_SCOPE);
		if ( value == null)
		{
			value = new HashSet();
			pageContext.setAttribute("lotus.domino.taglib.RequestFlags", value, PageContext.REQUEST_SCOPE);
		}
		value.add( name);
    }

    /**
     * Clear a name in the global request flags table.  This is reset a one time
     * information stored in the request attributes.
     * @param name - The name of the flag
     */
    public void clearRequestFlag( String name)
    {
		HashSet value = (HashSet) pageContext.getAttribute("lotus.domino.taglib.RequestFlags", PageContext.REQUEST_SCOPE);
		if ( value != null)
		{
			value.remove( name);
		}
    }

    /**
     * Check a name in the global request flags table.  This is used to keep one time
     * information stored in the request attributes.
     * Used currently to prevent duplicated self navigation javascript from being output.
     * @param name - The name of the flag
     * @return true if the flag is set
     */
    public boolean checkRequestFlag( String name)
    {
    	boolean result = false;
 		// Page wide only attribute flag test
 		HashSet value = (HashSet)pageContext.getAttribute("lotus.domino.taglib.RequestFlags", PageContext.REQUEST_SCOPE);
 		if ( value != null)
 		{
 			result = value.contains( name);
 		}
		return result;
    }

    /**
	 * <p>Write the self submit code, if it hasn't already been written.
	 */
	protected void generateSelfSubmitCode(PageContext pageContext, JspWriter writer) throws java.io.IOException
	{
		// The flag is set only at the end, after the whole script is written. So the block is
		// emitted at most once per request, but a write failure midway leaves the flag unset.
		if (!checkRequestFlag(SUBMIT_CODE_GENERATED))
		{
			HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
			String clientHeader = request.getHeader("user-agent");
			new Util.BrowserInfo(clientHeader);
			writer.println( HTML.scriptOpen());
			writer.println("// This is GENERATED CODE and could change at any time. ");
			writer.println("// DO NOT REFERENCE THIS IN YOUR OWN CLIENT SIDE JAVASCRIPT!!!");


			DomStringBuffer argArrayIdentifier = new DomStringBuffer( 64);
			DomStringBuffer domFormIdentifier = new DomStringBuffer( 64);
			DomStringBuffer functionIdentifier = new DomStringBuffer( 64);
            DomStringBuffer buf = new DomStringBuffer( 256);

            // Every global script name gets the namespace as a prefix. A namespace "p1" yields
            // p1DominoArgs, p1DominoForm, p1selfNavigate, p1navSubmit and so on.
            if ( i_nameSpace != null)
            {
            	argArrayIdentifier.append( i_nameSpace);
            	domFormIdentifier.append( i_nameSpace);
            	functionIdentifier.append( i_nameSpace);
            }
			argArrayIdentifier.append("DominoArgs");
			domFormIdentifier.append("DominoForm");
			functionIdentifier.append("selfNavigate");

            writer.println( "");
            buf.append("var ");
            buf.append( argArrayIdentifier);
            buf.append(" = new Object();");
            writer.println( buf.substring( 0, buf.length()));

            buf.setLength(0);
            buf.append("var ");
            buf.append( domFormIdentifier);
            buf.append(" = null;");
            writer.println( buf.substring( 0, buf.length()));

            buf.setLength(0);
            buf.append("function ");
            buf.append( functionIdentifier);
            buf.append("() {");
            writer.println( buf.substring( 0, buf.length()));

            buf.setLength(0);
            buf.append("\tvar actionURL = \"");
            buf.append( DominoCmd.getPageName( pageContext));
            buf.append("\";");
            writer.println( buf.substring( 0, buf.length()));

            buf.setLength(0);
            writer.println("\tvar argName;");
            writer.println("\tvar first = true;");
        	// The generated selfNavigate cuts any '#fragment' off the page URL, appends each
        	// non-null argument, and then puts the fragment back. The first argument always gets
        	// '?' and the rest get '&'. Array values repeat the name. Without a namespace,
        	// "page.jsp#top" with {a: "1", b: ["x", "y"]} becomes "page.jsp?a=1&b=x&b=y#top".
        	writer.println("\tvar anchorIdx = actionURL.indexOf('#');");
        	writer.println("\tvar anchorStr = '';");
        	writer.println("\tif( anchorIdx != -1 )");
        	writer.println("\t{ anchorStr = actionURL.substring(anchorIdx);");
        	writer.println("\tactionURL = actionURL.substring(0,anchorIdx); }");
            buf.append("\tfor (argName in ");
            buf.append( argArrayIdentifier);
            buf.append(") {");
            writer.println( buf.substring( 0, buf.length()));

            buf.setLength(0);
            buf.append("\t\tvar argValue = ");
            buf.append( argArrayIdentifier);
            buf.append("[argName];");
            writer.println( buf.substring( 0, buf.length()));

            buf.setLength(0);
			writer.println("\t\tif (argValue != null) {");
			writer.println("\t\t\tif (first) {");
			// With a namespace, it is inserted right after each '?' or '&', so parameter names
			// arrive prefixed: namespace "p1" turns a=1 into ?p1a=1.
			if ( i_nameSpace != null)
			{
				buf.append("\t\t\t\tactionURL += '?' + \"");
				buf.append( i_nameSpace);
				buf.append("\";");
				writer.println( buf.substring( 0, buf.length()));
				buf.setLength(0);
			}
			else
			{
 				writer.println("\t\t\t\tactionURL += '?';");
			}
			writer.println("\t\t\t\tfirst = false;");
			writer.println("\t\t\t} else {");
			if ( i_nameSpace != null)
			{
				buf.append("\t\t\t\tactionURL += '&' + \"");
				buf.append( i_nameSpace);
				buf.append("\";");
				writer.println( buf.substring( 0, buf.length()));
				buf.setLength(0);
			}
			else
			{
 				writer.println("\t\t\t\tactionURL += '&';");
			}
			writer.println("\t\t\t}");
			writer.println("\t\t\tif (typeof argValue == 'object') {");
			writer.println("\t\t\t\tfor (index = 0; index < argValue.length; index++) {");
	        writer.println("\t\t\t\t\tif( index > 0)");
			if ( i_nameSpace != null)
			{
				buf.append("                       actionURL += '&' + \"");
				buf.append( i_nameSpace);
				buf.append("\";");
				writer.println( buf.substring( 0, buf.length()));
				buf.setLength(0);
			}
			else
			{
	 			writer.println("                       actionURL += '&';");
			}
			writer.println("\t\t\t\t\tactionURL += argName + '=' + argValue[index];");
			writer.println("\t\t\t\t}");
			writer.println("\t\t\t} else {");
			writer.println("\t\t\t\tactionURL += argName + '=' + argValue;");
			writer.println("\t\t\t}");
			writer.println("\t\t}");
			writer.println("\t}");
			writer.println("\tif(anchorIdx!=-1)");
			writer.println("\t\tactionURL+=anchorStr;");
			buf.append("\tif (");
			buf.append( domFormIdentifier);
			buf.append(" != null) {");
			writer.println( buf.substring( 0, buf.length()));

			buf.setLength(0);
			buf.append("\t\t");
			buf.append( domFormIdentifier);
			buf.append(".action = actionURL;");
			writer.println( buf.substring( 0, buf.length()));

			buf.setLength(0);
			buf.append("\t\t");
			buf.append( domFormIdentifier);
			buf.append(".performSubmit();");
			writer.println( buf.substring( 0, buf.length()));

			buf.setLength(0);
			writer.println("\t} else {");
			// With no form held in the DominoForm variable, navigation uses location.replace,
			// which adds no browser history entry.
			writer.println("\t\tlocation.replace(actionURL);");
			writer.println("\t}");
			writer.println("}");

			buf.append("function ");
            if ( i_nameSpace != null)
            {
                buf.append( i_nameSpace);
            }

            buf.append("navSubmit(opValue) {");
            writer.println( buf.substring( 0, buf.length()));

            buf.setLength(0);
			buf.append("\tif (");
			buf.append( domFormIdentifier);
			buf.append(" != null) {");
			writer.println( buf.substring( 0, buf.length()));

			buf.setLength(0);
			buf.append("\t\t");
			buf.append( domFormIdentifier);
			buf.append(".");
			if ( i_nameSpace != null)
            {
				buf.append( i_nameSpace);
            }
			buf.append("das_op");
			buf.append(".value = opValue;");
			writer.println( buf.substring( 0, buf.length()));

			buf.setLength(0);
			writer.println("\t} else {");
			buf.append("\t\t");
			buf.append( argArrayIdentifier);
			buf.append("['");
			buf.append("das_op");
			// Without a form, the operation value travels in the URL, so it is escaped here. With
			// a form, it is set on the das_op field as it is.
			buf.append("'] = escape(opValue);");
			writer.println( buf.substring( 0, buf.length()));

			buf.setLength(0);
			writer.println("\t}");
			buf.append("\t");
			buf.append( functionIdentifier);
			buf.append("();");
			writer.println( buf.substring( 0, buf.length()));

			buf.setLength(0);
			writer.println("}");
			writer.println("");
			buf.append("function ");
            if ( i_nameSpace != null)
            {
                buf.append( i_nameSpace);
            }

            buf.append("navPage(pageName, pageNumber) {");
            writer.println( buf.substring( 0, buf.length()));

            buf.setLength(0);
			buf.append("\t");
			buf.append( argArrayIdentifier);
			// The page name is escaped as the argument key, while pageNumber is stored unescaped.
			buf.append("[escape(pageName)] = pageNumber;");
			writer.println( buf.substring( 0, buf.length()));

			buf.setLength(0);
			buf.append("\t");
			buf.append( functionIdentifier);
			buf.append("();");
			writer.println( buf.substring( 0, buf.length()));

			buf.setLength(0);
			writer.println("}");
			writer.println("");
			buf.append("function ");
            if ( i_nameSpace != null)
            {
                buf.append( i_nameSpace);
            }

            buf.append("_getEditAppletData() {");
            writer.println( buf.substring( 0, buf.length()));

            buf.setLength(0);
			buf.append("\tvar form = ");
			buf.append( domFormIdentifier);
			buf.append(";");
			writer.println( buf.substring( 0, buf.length()));

			buf.setLength(0);
			writer.println("\tfor(i=0;i<form.elements.length;i++) {");
			writer.println("\t\tif(form.elements[i].editorApplet != null) {");
			writer.println("\t\t\ttry {");
			writer.println("\t\t\t\tif(form.elements[i].editorApplet.doYouKnowYourLines() == 'By heart')");
			writer.println("\t\t\t\t\tform.elements[i].value = form.elements[i].editorApplet.getText(\"text//html\");");
			writer.println("\t\t\t} catch(e) { window.status='Editor applet did not finish loading.'; }");
			writer.println("\t\t}");
			writer.println("\t\tif(form.elements[i].webEditor != null) {");
			writer.println("\t\t\tform.elements[i].value = form.elements[i].webEditor.getText(\"text//html\");");
			writer.println("\t\t}");
			writer.println("\t}");
			writer.println("\treturn true;");
			writer.println("}");
			buf.append("function ");
			if ( i_nameSpace != null)
			{
			    buf.append( i_nameSpace);
			}
			buf.append("handleError() {");
			writer.println( buf.substring( 0, buf.length()));
			buf.setLength(0);
			writer.println("\treturn true;");
			writer.println("}");
			buf.append("function ");
			if ( i_nameSpace != null)
			{
			    buf.append( i_nameSpace);
			}
			buf.append("handleNoError() {");
			writer.println( buf.substring( 0, buf.length()));
			buf.setLength(0);
			writer.println("\treturn false;");
			writer.println("}");
			writer.println("function RichTextObject() {");
			writer.println("\tthis.RichTextData =\"\";"); 
			writer.println("}");
			writer.println("// values saved via domino:preserve tag");
			// Written inside the same script block, after the fixed functions.
			DominoCmd.writePreserveList( pageContext, writer);
			writer.println("// end GENERATED CODE");
			writer.println( HTML.scriptClose());
			setRequestFlag(SUBMIT_CODE_GENERATED);
		}
	}

    /**
     * Every logException overload ends here. When no onfailure attribute was given, the scoped
     * onfailure name supplies the mode, so a page-level setting reaches tags that did not
     * set their own. The exception is thrown at once inside the hooks or whenever the mode is not
     * inline. Otherwise it is parked here and logException returns normally.
     */
    private void throwException(DominoTagException jspE)
    throws DominoTagException
    {
        if (i_onfailure == UNSPECIFIED)
        {
	        String onfailure = resolve(Names.ONFAILURE, null);
	        if (onfailure != null)
	        {
	            // A bad scoped value is then reported as an exception instead of being resolved again.
	            i_onfailure = EXCEPTION;
	            setOnfailure(onfailure);
	        }
        }
        // i_inTryBlock is true only while doStartTag or doEndTag runs a subclass hook, where the
        // catch block passes the exception to handleException. Outside those calls, for example in
        // attribute setters, nothing can be written inline yet, so the exception waits in
        // i_currentException.
        if (i_inTryBlock || i_onfailure != INLINE)
        {
            throw jspE;
        }

        // otherwise keep it for the next doStartTag/doEndTag to handle inline
        if (this.i_currentException == null)
        {
            // Only the first deferred failure is kept. Later ones are dropped until the pending
            // one has been handled.
            this.i_currentException = jspE;
        }
	}

    /**
     * Log an notes exceptions, wrap in DominoTagException and throw.
     * @param e the exception retrieved.
     * @throws DominoTagException
     */
	public void logException(NotesException e) throws DominoTagException
	{
		// Whatever the onfailure mode, the Notes error id, text and stack trace always go to
		// System.err before routing.
		System.err.println("NOTES EXCEPTION in " + getShortName() + ": ("
			+ e.id + ") " + e.text);
		e.printStackTrace(System.err);
		DominoTagException jspE =new DominoTagException(e);
        throwException(jspE);
	}

    /**
     * Catch a java exception, wrap it in DominoTagException and throw.
     * @param e the execption retrieved.
     * @throws DominoTagException
     */
	public void logException(Exception e) throws DominoTagException
	{
		System.err.println("Java EXCEPTION in "
			+ getShortName() + ": " + e.toString());
		e.printStackTrace(System.err);
        DominoTagException jspE = new DominoTagException(e);
        throwException(jspE);
	}

    /**
     * Catch an error, wrap it in DominoTagException and throw.
     * The message key is checked against a resource file to
	 * match up to something else
     * @param msgKey - the message key
     * @throws DominoTagException
     */
	public void logException(String msgKey) throws DominoTagException
	{
		// Get the resource string for the message
        String msg = Resource.getString(resolveLocale(), msgKey);
		// The message is looked up in the locale from resolveLocale; handleException escapes it
		// when it is written inline.
		int msgId = Resource.mapKeyToExceptionId(msgKey);
		System.err.println("Exception in " + getShortName() + ": " + msg);
		DominoTagException jspE = new DominoTagException(msgId,msg);
        throwException(jspE);
	}

    /**
     * Catch an error, wrap it in DominoTagException and throw.
     * The message key is checked against a resource file to
	 * match up to something else
     * @param msgKey - the message key
     * @param msgArgs - The message substitutions
     * @throws DominoTagException
     */
	public void logException(String msgKey, Object[] msgArgs)
		throws DominoTagException
	{
		// Get the resource string for the message
        String msg = Resource.getString(resolveLocale(), msgKey, msgArgs);
		int msgId = Resource.mapKeyToExceptionId(msgKey);
		System.err.println("Exception in " + getShortName() + ": " + msg);
		DominoTagException jspE = new DominoTagException(msgId,msg);
        throwException(jspE);
	}

	/**
     * Catch an error, wrap it in DominoTagException and throw.
     * The message key is checked against a resource file to
	 * match up to something else
     * @param msgKey - the message key
     * @param msgArg1 - The message substitution
     * @throws DominoTagException
     */

	public void logException(String msgKey, Object msgArg1)
		throws DominoTagException
    {
        Object[] msgArgs = {msgArg1};
        logException(msgKey, msgArgs);
    }

	/**
     * Catch an error, wrap it in DominoTagException and throw.
     * The message key is checked against a resource file to
	 * match up to something else
     * @param msgKey - the message key
     * @param msgArg1 - The message substitution
     * @param msgArg2 - The message substitution
     * @throws DominoTagException
     */
	public void logException(String msgKey, Object msgArg1, Object msgArg2)
		throws DominoTagException
    {
        Object[] msgArgs = {msgArg1, msgArg2};
        logException(msgKey, msgArgs);
	}

	/**
     * Catch an error, wrap it in DominoTagException and throw.
     * The message key is checked against a resource file to
	 * match up to something else
     * @param msgKey - the message key
     * @param msgArg1 - The message substitution
     * @param msgArg2 - The message substitution
     * @param msgArg3 - The message substitution
     * @throws DominoTagException
     */
	public void logException(String msgKey, Object msgArg1, Object msgArg2, Object msgArg3)
		throws DominoTagException
    {
        Object[] msgArgs = {msgArg1, msgArg2, msgArg3};
        logException(msgKey, msgArgs);
	}

	/**
     * Catch an error, wrap it in DominoTagException and throw.
     * The message key is checked against a resource file to
	 * match up to something else
     * @param msgKey - the message key
     * @param msgArg1 - The message substitution
     * @param msgArg2 - The message substitution
     * @param msgArg3 - The message substitution
     * @param msgArg4 - The message substitution
     * @throws DominoTagException
     */
	public void logException(String msgKey, Object msgArg1, Object msgArg2, Object msgArg3, Object msgArg4)
		throws DominoTagException
    {
        Object[] msgArgs = {msgArg1, msgArg2, msgArg3, msgArg4};
        logException(msgKey, msgArgs);
	}


	/**
	 * <p>This method resolves a name (using the defined lookuptable and naming scope) to
	 * a value.  It the default value is not null then the default value is returned.
	 * @param id - The ID of the name (defined in Names.java).
	 * @param defaultValue - The default value if the name is not defined.
	 * @return - the resolved or default value
	 */
	public String resolve(int id, String defaultValue)
	{
		if ( defaultValue != null)
		{
			// A non-null default skips the lookup, so a tag attribute always overrides the scoped
			// name. Only a null default consults Names with this tag's namespace.
			return defaultValue;
		}
		defaultValue = Names.lookup( id, getPageContext(), i_nameSpace);
		if ( defaultValue == null)
		{
			// Names.c_name_map is indexed by id here only to build the trace text.
			trace("RESOLVE FAILED: " + Names.c_name_map[id] + "(" + id + ")");
		}
		else
		{
			trace("RESOLVE WORKED: " + Names.c_name_map[id] + "(" + id + ")" + " " + defaultValue);
		}
		return defaultValue;
	}

    public String getDojkey() {
    	return null;
    }


    public String getNamespace() {
    	return i_nameSpace;
    }

	protected PageContext pageContext;

	protected String i_nameSpace = null;

	private Tag i_parent = null;

}
