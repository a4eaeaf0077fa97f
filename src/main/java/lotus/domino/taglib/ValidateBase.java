/*
 * Base JSP body tag for the validate tags, holding their shared attributes. dominoStartTag finds
 * the enclosing form tag and lets the subclass settle its attributes. In edit mode it then runs
 * the abstract serverValidate on a save or on pass 2, marking the form's validator invalid on
 * failure. dominoEndTag fixes the message, registers or fetches a ValidationTagProxy for the
 * input, and prints the message. onTagInit puts every field back to its default.
 */
package lotus.domino.taglib;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
	 * Convenience base tag for the validate family of tags.
	 */
public abstract class ValidateBase extends DominoBodyTag{

	String i_name = null;
	String i_message = null;
	String i_messagekey = null;
	String i_messageBundle = null;
	String i_style = null;
	String i_class = null;	
	/**
	 * Set by setStyle or setClass; when true, generateMessage wraps the message in a span instead
	 * of printing it bare.
	 */
	boolean b_formatted = false;
	/**
	 * Starts true, so a tag whose value is never checked (not saving and not on pass 2) reports
	 * valid.
	 */
	boolean i_isValid = true;	  	
	String i_formName = null;	
	boolean i_focus = true;	
	String i_alertText = null;	
	boolean i_showAlert = false;	
	boolean i_firstTagForClass = false;	
	
	FormTag i_formTag = null;	
	
	/**
	 * Data type names used by the validation tags.
	 */
	static final String NUMBER = "NUMBER";
	static final String TEXT = "TEXT";
	static final String DATE = "DATE";
	static final String DATETIME = "DATE-TIME";
	static final String CC = "CC";
	
	public String getDebugDesc()
	{
		DomStringBuffer sb = new DomStringBuffer();
		sb.append( "name=" + i_name );
		
		if( i_message != null )
			sb.append( "\nmessage=" + i_message );
		if( i_messagekey != null )
			sb.append( "\nmessagekey=" + i_messagekey );
		if( i_style != null )
			sb.append( "\nstyle=" + i_style );
		if( i_class != null )
			sb.append( "\nclass=" + i_class );
			
		sb.append( "\n" ) ;
		return( sb.toString() ) ;
			
	}
	
	
	/**
	 * Used by save to set valid 
	 */
	protected void setValid( boolean b )
	{
		i_isValid = b;
	}
	public boolean getIsValid()
	{
		return( i_isValid );
	}

		
	public void setName( String name ) throws DominoTagException
	{
		i_name = nameValue( name, "name" );
	}
	public void setMessage( String message )
	{
		i_message = message;
	}
	public void setMsgkey( String key )
	{
		i_messagekey = key;
	}
		
	public void setBundle( String name )
	{
		i_messageBundle = name;
	}
	
	public void setStyle( String style )
	{
		b_formatted = true;
		i_style = style;
	}
	
	public void setClass( String sClass )
	{
		b_formatted = true;
		i_class = sClass;
	}

	public void setFocus( String focus ) throws DominoTagException
	{
		if( focus != null )
		{
			i_focus = boolValue( focus, "focus" );
		}
	}
	public void setFocus( boolean focus )
	{
		i_focus = focus;
	}
	public void setOnalert( String alert )
	{
		i_alertText = alert;
		// Any non-null alert text also turns the alert on; null leaves i_showAlert as it was.
		if( i_alertText != null )
		{
			i_showAlert = true;
		}
	}
	public void setAlert( String alert ) throws DominoTagException
	{
		if( alert != null )
		{
			i_showAlert = boolValue( alert, "alert" );
		}
	}
	public void setAlert( boolean alert )
	{
		i_showAlert = alert;
	}
	
	public String getName()
	{
		return( i_name );
	}
		
	private void defaultMessage( String def )
	{
		// An explicit message wins, then the message key looked up in the resolved bundle, then
		// def, which dominoEndTag passes as the body text.
		if( i_message == null )
		{
			// resolve the message bundle name
			String bundleName = resolve( Names.BUNDLE, i_messageBundle );
			
			if( i_messagekey != null )
				i_message = Messages.getString( resolveLocale(), bundleName, i_messagekey, i_name );
			else
				i_message = def;
		}
	}
	
	public String getMessage()
	{
		return( i_message );
	}

	
	/**
	 *  Generates the message text for the input validation tag
	 */
	public String generateMessage( String message, boolean useClientValidation, String id )
	{
		StringBuffer sb = new StringBuffer();
		boolean bIsValid = getIsValid();
		String display = "";
		// With no style, class or client validation the message is printed bare, falling back to
		// i_message only when none was given and the value is invalid.
		if (!b_formatted && !useClientValidation)
		{
			if ((message == null || message.length() == 0) && bIsValid == false)
			{
				message = i_message;
			}
		}

		else
		{
			Properties attributes = new Properties();
			//add in a unique id when useClientValidation is true, a span tag is built regardless 
			//of the other parameters and is used to hold information used by the client validation methods, should not be used for anything else
			if (useClientValidation)
			{
				// This id lets the generated client code find the span, which is why the span is
				// built whenever client validation is on.
				attributes.setProperty("id", id + "_err");
			}
			if (i_class != null)
			{
				attributes.setProperty("class", i_class);
			}
			// Valid values hide the span and invalid ones show it, e.g. an i_style of "color:red"
			// on an invalid value becomes "color:red; display:inline"; a style already holding
			// display: is kept as it is.
			display = "display:" + (bIsValid ? "none" : "inline");
			//if existing style, append the display attribute unless it already sets one
			if (i_style != null)
			{
				if (i_style.indexOf("display:") == -1)
				{
					i_style += "; " + display;
				}
				attributes.setProperty("style", i_style);
			}
			else
			{
				attributes.setProperty("style", display);
			}
			String openTag = HTML.spanOpen(attributes, i_nameSpace); 
			if( message != null && message.length() != 0 )
				sb.append(openTag).append(message);
			else
				sb.append(openTag).append(i_message);
		}
		if (!b_formatted && !useClientValidation)
		{
			sb.append(message);
		}
		if (b_formatted || useClientValidation)
		{
			sb.append(HTML.spanClose());
		}
		return sb.toString();
	}

	/** 
	 * @see #generateMessage(String, boolean, String)
	 */
	public String generateMessage()
	{
		return( generateMessage( i_message, false, null )  );
	}

	/***
	* Default the necessary attributes. Overridden by the specific type of validation tag.
	*/
		
	protected void validateAttributes() throws JspException
	{
	}
	
	abstract boolean serverValidate( String fieldValue ) throws DominoTagException;

	/**
	 * May be overridden by derived classes to customize the functionality of client side validation.
	 */
	
	
	protected ValidationTagProxy createProxy( String namespace )
	{
		// Plain proxy with only the namespace set; subclasses override this to return a proxy that
		// writes their client checks.
		ValidationTagProxy proxy = new ValidationTagProxy();
		proxy.setNamespace( namespace );
		return( proxy );
	}

	public int dominoStartTag() throws JspException
	{
		int rc = SKIP_BODY ;
		
		// i_formTag is dereferenced with no null check, so getFormTag must yield a form tag here;
		// validateAttributes runs before the edit-mode test, so it can rely on i_formTag.
		i_formTag = getFormTag();
		// call back to request additional attributes.
	
		validateAttributes();
	
		if (!i_formTag.isEditMode()) {
			return rc;
		}

		String fieldValue = getPostedValue( i_name );
	
		// Server checks run only on a save or on the second pass; otherwise i_isValid keeps its
		// current value.
		if (i_formTag.isSaving() || (i_formTag.getPass() == 2))
		{
			i_isValid = serverValidate( fieldValue );
		}
		if (!i_isValid)
		{
			i_formTag.getFormValidator().markInvalid();
		}
		i_firstTagForClass = i_formTag.firstValidationTagForClass(this);
		// The body is buffered when the value is invalid or client validation is on, so its text
		// can serve as the fallback message in dominoEndTag.
		if (i_isValid && !i_formTag.isClientValidate())
		{
			rc = SKIP_BODY;
		}
		else
		{
			rc = EVAL_BODY_BUFFERED;
		}

		return( rc ) ;
	}

	public int dominoEndTag() throws JspException
	{
		try
		{
			JspWriter out = pageContext.getOut();
			String message = "";
			
			//resolve the message - either from the message property or the body text
			defaultMessage( i_bodyText );
			
			InputProxy proxy = i_formTag.getFormValidator().getInputProxy( i_name, i_nameSpace );
			Object o = null;
			ValidationTagProxy valProxy = null ;
			
			// On pass 1 a new proxy holding this tag's state is added to the input proxy; later
			// passes take proxies back with getNextTagProxy, so tags must be met in the same order
			// on every pass.
			if( i_formTag.getPass() == 1)
			{		
				valProxy = createProxy( i_nameSpace );
				valProxy.setName( i_name ) ;
				valProxy.setMessage( i_message ) ;
				valProxy.setIsValid( i_isValid );
				valProxy.setIsFirstTagForClass( i_firstTagForClass ) ;
				valProxy.setAlertText( i_alertText );
				valProxy.setShowAlert( i_showAlert ) ;
				proxy.addTag( valProxy );
			}
			else
			{
				valProxy = proxy.getNextTagProxy() ;
			}
			
			// The proxy's unique name becomes the span id prefix in generateMessage.
			String id = valProxy.getUniqueName() ;
			message = generateMessage( i_bodyText, i_formTag.isClientValidate(), id );
			out.print( message );
		}
		
		catch( IOException ie )
		{
			// Write failures are logged and the end tag still completes through the superclass.
			logException( ie ) ;
		}
		
		return( super.dominoEndTag() );
	}
	
	protected void onTagInit()
	{
		super.onTagInit();
		i_name = null;
		i_message = null;
		i_messagekey = null;
		i_messageBundle = null;
		i_style = null;
		i_class = null;
		b_formatted = false;
		i_isValid = true;
		i_formName = null;
		i_focus = true;
		i_alertText = null;
		i_showAlert = false;
		i_firstTagForClass = false;
		i_formTag = null;
		i_bodyText = "";
	}
}
