/*
 * Collects the validation tags attached to one named form input and writes the client-side
 * JavaScript that checks that input. Each tag is numbered as it is added, from 1 upward. The
 * second pass then rewinds with resetForSecondPass and hands the tags out in the same order
 * through getNextTagProxy. Server-side failures become summary messages, and the generated script
 * defines a validity flag, a per-input validate function that calls every tag's check, and each
 * tag's own function.
 */
package lotus.domino.taglib;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

public class InputProxy
   {

   public static final int INPUT_UNKNOWN = 0 ;
   public static final int INPUT_TEXT = 1 ;
   public static final int INPUT_RADIO = 2 ;
   public static final int INPUT_CHECKBOX = 3 ;
   public static final int INPUT_RICHTEXT = 4 ;
   public static final int INPUT_TEXTAREA = 5 ;

   ArrayList i_tagList = new ArrayList() ;
   /**
    * Numbers handed to tags as they are added; starts at 1, so the first tag gets 1.
    */
   int i_pass1Counter = 1 ;
   /**
    * Index of the next tag getNextTagProxy returns; 0 after resetForSecondPass.
    */
   int i_pass2Counter = 0 ;
   String i_inputName = null ;
   int i_inputType = INPUT_UNKNOWN ;
   boolean i_clientValidate = false ;
   /**
    * Starts at -1 until setDataType is called.
    */
   int i_datatype = -1 ;

   public InputProxy( String inputName )
      {
      i_inputName = inputName ;
      }

   String getInputName()
      {
      return( i_inputName ) ;
      }

   int getInputType()
      {
      return( i_inputType ) ;
      }

   void setInputType( int inputtype )
      {
      i_inputType = inputtype ;
      }

   int getDataType()
      {
      return( i_datatype ) ;
      }

   void setDataType( int datatype )
      {
      i_datatype = datatype ;
      }

   void addTag( ValidationTagProxy vtp )
      {
      i_tagList.add( vtp ) ;
      vtp.setCounter( i_pass1Counter++ ) ;
      }

   boolean isClientValidate()
      {
      return( i_clientValidate ) ;
      }

   void setClientValidate( boolean b )
      {
      i_clientValidate = b ;
      }

   void resetForSecondPass()
      {
      i_pass2Counter = 0 ;
      }

   int countValidations()
      {
      return( i_tagList.size() ) ;
      }

   /**
    * Returns tags in insertion order. Calling it more than countValidations() times since the last
    * reset runs past the list and throws IndexOutOfBoundsException.
    */
   ValidationTagProxy getNextTagProxy()
      {
      return( (ValidationTagProxy) i_tagList.get( i_pass2Counter++ ) ) ;
      }

   void addSummaryMessages( Vector messages  )
      {
      Iterator i ;
      for( i = i_tagList.iterator() ; i.hasNext() ; )
         {
         ValidationTagProxy vtp = (ValidationTagProxy) i.next() ;
         // Only failed tags contribute a message, and failed tags with a null message are skipped,
         // so the vector can end up with fewer entries than there are failures.
         if( vtp.isValid() == false )
            {
            // we have a problem
            String msg = vtp.getMessage() ;
            if( msg != null )
               messages.add( msg ) ;
            }
         }
      }

   /**
    * For input "age" and ns "x", writes the lines "age_validate( xDominoForm.age ) ;" and
    * "domino_ageValid = true ;". With a null ns the reference is just "DominoForm.age".
    */
   void writeClientValidateOnSubmit( JspWriter out, String ns )
      throws IOException
      {
      DomStringBuffer buf = new DomStringBuffer() ;

      buf.append( "\t" ) ;
      buf.append( i_inputName ) ;
      buf.append( "_validate( " ) ;
      if( ns != null )
         buf.append( ns ) ;
      buf.append( "DominoForm." ) ;
      buf.append( i_inputName ) ;
      buf.append( " ) ;" ) ;
      out.println( buf.substring( 0, buf.length() ) ) ;
      buf.setLength( 0 ) ;

      out.println( "\tdomino_" + i_inputName + "Valid = true ;" ) ;
      }

   public void writeClientValidationFunctions( JspWriter out )
      throws IOException
      {
      out.println( "// global var for validation of this specific input tag" ) ;
      DomStringBuffer buf = new DomStringBuffer() ;
      // The global flag must be declared before the validate function so the onblur handler built
      // by the input tag can read it.
      buf.append( "var domino_" ) ;
      buf.append( i_inputName ) ;
      buf.append( "Valid = true ;" ) ;
      out.println( buf.toString() ) ;
      buf.setLength( 0 ) ;

      buf.append( "function " ) ;
      buf.append( i_inputName ) ;
      buf.append( "_validate( control ) {" ) ;
      out.println( buf.toString() ) ;
      buf.setLength( 0 ) ;
      out.println( "\tvar bRet = true ;" ) ;
      // The per-input function holds only calls; the bodies of the called functions are written
      // after it by the second loop.
      for( Iterator i = i_tagList.iterator() ; i.hasNext() ; )
         {
         ValidationTagProxy vtp = (ValidationTagProxy) i.next() ;
         vtp.writeValidationFunctionCall( out ) ;
         }
      // return
      out.println( "\treturn( bRet ) ;" ) ;
      out.println( "}" ) ;

      for( Iterator i = i_tagList.iterator() ; i.hasNext() ; )
         {
         ValidationTagProxy vtp = (ValidationTagProxy) i.next() ;
         vtp.writeClientValidationFunction( out, this ) ;
         }
      }
   }
