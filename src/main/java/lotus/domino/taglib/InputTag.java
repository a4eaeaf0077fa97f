package lotus.domino.taglib;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * <code><b>&lt;domino:input&gt;</b></code> inserts a form input element.
 * <P>
 * Outside edit mode only the value is printed. With client-side validation
 * on blur, onchange and onblur handlers are added to the input element.
 * </P>
 *
 * @formatdoc:proxy
 */

public class InputTag
   extends
      InputBase
   {

   protected String getShortName()
      {
      return( "<domino:input->" + i_properties.getProperty( "name", "unknown" ) + ":" ) ;
      }

   /**
    * FILE, IMAGE, CHECKBOX and RADIO are rejected in any letter case. Every other type is
    * accepted.
    */
   protected boolean isValidInputType( String type )
      {
      if( type.equalsIgnoreCase( "FILE" ) == true
         || type.equalsIgnoreCase( "IMAGE" ) == true
         || type.equalsIgnoreCase( "CHECKBOX" ) == true
         || type.equalsIgnoreCase( "RADIO" ) )
         return( false ) ;
      return( true ) ;
      }

   protected void printInputTag( JspWriter out, String value )
      throws DominoTagException,IOException,JspException
      {
      // The copy takes i_properties as defaults, so the handlers put below stay out of the shared
      // properties.
      Properties t_properties = new Properties( i_properties ) ;
      if( value != null )
         t_properties.put( "value", value ) ;

      // validate on change when client-side blur validation is active
      if( i_bHasBlur == false
         && i_clientvalidate == CV_BLUR
         && i_formTag.isClientValidate() )
         {
         // The handlers are added only when i_bHasBlur is false, i_clientvalidate is blur, and the
         // form has client validation on.
         t_properties.put( "onchange", i_name + "_validate( this );" ) ;
         // only add the blur handler if focus is to be set
         if( i_setFocus )
            t_properties.put( "onblur", "dominoBlur( this, domino_" + i_name + "Valid );" ) ;
         }

      // Outside edit mode only the value is printed, escaped as text, with null printed as empty.
      if( i_formTag.isEditMode() == false )
         out.print( HTML.escapeBody( value ) ) ;
      else
         {
         String tag = HTML.inputOpen( t_properties, false, i_nameSpace ) ;
         out.print( tag ) ;
         }
      }

   protected void onTagInit()
      {
      super.onTagInit() ;
      }


   }
