package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

import lotus.domino.Item;
import lotus.domino.NotesException;

/**
 * <code><b>&lt;domino:item&gt;</b></code> prints out a Notes item value on the page.
 * <p>
 * The optional <code>format</code> attribute can be used to print a formatted version of the value.
 * The body text names the item; if it is empty, the <code>name</code> attribute is used.
 * <p>
 * <dl>
 * <dt><b>Syntax</b></dt>
 * <dd>
 * <code>&lt;domino:item <I>format</I>=&quot;format&quot;&gt;<I>item_name</I>&lt;/domino:item&gt;</code>
 * <dt><b>Examples</b></dt>
 * <dd><tt>&lt;domino:item format=&quot;DateTimeMask&quot;&gt;DateField&lt;/domino:item&gt;</tt>
 * <dd><tt>&lt;domino:item format=&quot;9,999,999.99&quot;&gt;NumberField&lt;/domino:item&gt;</tt>
 * </dl>
 * 
 * @formatdoc:proxy
 */

public class ItemTag extends DominoBodyTag implements BodyTag
   {
   // items
   String i_id = null ;
   String i_formattedId = null ;
   String i_name = null ;
   String i_format = null ;
   DocumentContext i_docContext = null ;

   protected String getShortName()
      {
      return( "<domino:item>" ) ;
      }

   protected String getDebugDesc()
      {
      DomStringBuffer buf = new DomStringBuffer() ;
      buf.append( getShortName() ) ;
      if( i_name != null )
         {
         buf.append( "\n\tname=" ) ;
         buf.append( i_name ) ;
         }
      if( i_format != null )
         {
         buf.append( "\n\tformat=" ) ;
         buf.append( i_format ) ;
         }
      return( buf.toString() ) ;
      }

   /**
    * Id into which the domino Item may be placed.
    */
   public void setId( String var )
      throws DominoTagException
      {
      i_id = idValue( var, "id" ) ;
      }

   /**
    * Id into which the domino Item formatted value may be placed.
    */
   public void setFormattedid( String var )
      throws DominoTagException
      {
      i_formattedId = idValue( var, "formattedid" ) ;
      }

   /**
    * Specifies a recipe for formatting the items value.
    */
   public void setFormat( String formatMask )
      {
      i_format = formatMask ;
      }

   /**
    * Specifies the item name.  This is optional. If no name is specified the contents of the tag are
    * taken as the item name.
    */
   public void setName( String name )
      {
      i_name = name ;
      }


   /**
    * Buffering the body makes its text available in dominoEndTag as the item name.
    */
   public int dominoStartTag()
      throws JspException
      {
      i_docContext = getDocumentContext() ;
      if( i_docContext == null )
         logException( "err.invalid_document_context", "domino:item" ) ;
      return( EVAL_BODY_BUFFERED ) ;
      }


   public int dominoEndTag()
      throws JspException
      {
      try
         {
         // order:
         // if there is any contents of the tag, that is our item
         // if name was specified then use that
         String itemname = i_bodyText ;
         // The body text wins. The name attribute is used only when the body is null or empty.
         if( i_debug && itemname != null )
            println( "\titem=" + itemname ) ;
         if( itemname == null || itemname.length() == 0 )
            itemname = i_name ;

         // The value stays empty when there is no name or the document lacks the item. The tag
         // then prints nothing.
         String value = "" ;
         Formatter formatter = null ;
         if( i_format != null )
            formatter = Formatter.getFormatter( i_format ) ;

         Item doc_item = null ;
         if( itemname != null && i_docContext.hasItem( itemname ) == true )
            {
            // The formatter is null when no format is given.
            value = i_docContext.getItemData( itemname, formatter, resolveLocale(), resolveTimeZone() ) ;
            doc_item = i_docContext.getDocument().getFirstItem( itemname ) ;
            }
         else
            if( i_debug && itemname != null )
               println( "\titem '" + itemname + "' not found in document." ) ;

         // put it on the page
         if( i_id == null && i_formattedId == null )
            pageContext.getOut().print( value ) ;
         else
            {
            // The id attribute gets the Item object only when it was found.
            if( i_id != null && doc_item != null )
               pageContext.setAttribute( i_id, doc_item ) ;
            // formattedid is always set, to the empty string if the item is missing.
            if( i_formattedId != null )
               pageContext.setAttribute( i_formattedId, value ) ;
            }
         }
      catch( IOException e )
         {
         logException( e ) ;
         }
      catch( NotesException e )
         {
         logException( e ) ;
         }
      return( super.dominoEndTag() ) ;
      }

   /**
    * All fields are reset so a reused handler does not carry attributes from its previous use.
    */
   protected void onTagInit()
      {
      super.onTagInit() ;

      // items
      i_id = null ;
      i_formattedId = null ;
      i_name = null ;
      i_format = null ;
      i_docContext = null ;
      }

   }
