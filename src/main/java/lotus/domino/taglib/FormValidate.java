/*
 * Keeps one InputProxy per namespace-prefixed input name for a form, tracks whether the form is
 * valid, and writes the client-side JavaScript that checks those inputs. getInputProxy creates or
 * reuses entries in a shared map, reset clears that map and the validity flag, and
 * resetForSecondPass forwards to every proxy. writeClientValidationFunctions emits a message array
 * sized from countValidations, fixed helper functions, each client-validated proxy's own functions
 * and a submit function. writeClientValidateOnSubmit emits the start of a submit handler that
 * calls that function and returns false while invalid messages remain.
 */
package lotus.domino.taglib;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

/* This class is meant to keep track of all of the field validations
 * for the form, the form object will decide when to actually call the
 * program specified validations and which to do on an individual basis,
 * if necessary.
 */

public class FormValidate
{
  public final static String VALID = "valid";
  public final static String INVALID = "invalid";

  /**
   * Keyed by prefixNS plus source name, so the same input name in two namespaces gets two separate
   * proxies.
   */
  HashMap i_validations = new HashMap();
  /**
   * Starts true; only markInvalid sets it false and only reset sets it back.
   */
  boolean i_isValid = true;
  boolean i_incompleteValidationSummary = false ; // is the summary correct even if it isn't the last one
  boolean i_hadValidationSummaryTag = false ; // is the summary supposed to be the last (predicted by a marker tag)

  FormValidate()
  {
  }

  public boolean isValid()
  {
    return( i_isValid );
  }
  public void markInvalid()
  {
    i_isValid = false;
    // An invalid mark flags the summary as incomplete only after a summary marker tag was seen;
    // marks made before it leave the flag false.
    if( i_hadValidationSummaryTag )
      i_incompleteValidationSummary = true;
  }
  public void markValidationSummaryTag()
  {
    i_hadValidationSummaryTag = true;
  }
  public void reset()
  {
    // Clears validity and all proxies but leaves both summary flags as they were.
    i_isValid = true;
    i_validations.clear(); // we clear out the table to validations;
  }
  public void resetForSecondPass()
  {
    // Keeps the existing proxies and lets each reset its own state instead of clearing the map.
    Collection dataInputs = i_validations.values();
    for( Iterator it = dataInputs.iterator(); it.hasNext(); )
    {
      InputProxy fi = (InputProxy)it.next();
      fi.resetForSecondPass();
    }
  }
  // get or create the editor
  public InputProxy getInputProxy( String source_name, String prefixNS )
  {
      // A null prefix gives just the source name; prefix "ns1_" with "city" gives the key
      // "ns1_city".
      DomStringBuffer key = new DomStringBuffer();
      if( prefixNS != null )
        key.append( prefixNS );
      key.append( source_name );
      String groupKey = key.toString();
      InputProxy f = (InputProxy)i_validations.get( groupKey );
      // The first request for a key creates the proxy; later calls with the same key return that
      // same instance.
      if( f == null ){
        f = new InputProxy(groupKey);
        i_validations.put( groupKey, f );
      }
      return( f );
  }

  boolean incompleteValidationSummary()
  {
    return( i_incompleteValidationSummary );
  }

  Vector getSummaryMessages()
  {
    // Message order follows HashMap iteration, not the order in which proxies were created.
    Vector vSummaryMsgs = new Vector();
    Collection dataInputs = i_validations.values();
    for( Iterator it = dataInputs.iterator(); it.hasNext(); )
    {
      InputProxy fi = (InputProxy)it.next();
      fi.addSummaryMessages(vSummaryMsgs);
    }
   return( vSummaryMsgs );
  }
  void writeClientValidationFunctions( JspWriter out, String prefixNS ) throws IOException
  { // writes the message storage array, the fixed helper functions, the validation
    // functions of each client validated input and the submit validation function
    int nCounter = countValidations() * 3;
    // Each validation takes three array slots (name, message, valid flag), as domino_addMessage
    // stores them; 4 validations gives 12, and with none, 3 keeps the length non-zero.
    if( nCounter == 0 )
      nCounter = 3;
    out.println("// validation message storage array is 3d so we can update it if fields are validated");
    out.println("// on the fly.  This allows us to hide messages that should not be displayed");
    // The length is only the initial size; domino_addMessage writes past it if more entries
    // arrive.
    out.println("var domino_validMsg = new Array("+ nCounter + ") ;");
    out.println("var domino_nCounter = 0 ; // the counter of the current one...used when adding item");
    out.println("// turn on and off the alert display of the individual validations");
    out.println("var domino_bSubmit = false ; // is a submit happening at the time we do the validations");
    out.println("var domino_bTesting = false ; // is a test currently happening");

    writeFixedClientValidationMethods( out );
    out.println("// now we create the functions for client validation");

    Collection dataInputs = i_validations.values();
    for( Iterator it = dataInputs.iterator(); it.hasNext(); )
    {
      InputProxy dataInput = (InputProxy)it.next();
      if( dataInput.isClientValidate())
        dataInput.writeClientValidationFunctions( out );
    }
    // The submit function collects the per-input submit code that each client-validated proxy
    // writes.
    writeClientValidateOnSubmitFunction( out, prefixNS );
  }
  int countValidations()
  {
    int nCounter = 0;
    Collection dataInputs = i_validations.values();
    for( Iterator it = dataInputs.iterator(); it.hasNext(); )
    {
      InputProxy dataInput = (InputProxy)it.next();
      // Only client-validated proxies count, matching the ones whose functions are written below.
      if( dataInput.isClientValidate())
        nCounter += dataInput.countValidations();
    }
    return( nCounter );
  }
  void writeClientValidateOnSubmitFunction( JspWriter out, String prefixNS ) throws IOException
  {
    // this function writes the domino_validateOnSubmit function
    out.println("function domino_validateOnSubmit( theOp ) {");
    // Only the operations 'S' and 'SC' run the validations; any other operation returns without
    // checking.
    out.println("\tif( theOp != 'S' && theOp != 'SC' ) ");
    out.println("\t\treturn ; ");
    Collection dataInputs = i_validations.values();
    for( Iterator it = dataInputs.iterator(); it.hasNext(); )
    {
      InputProxy dataInput = (InputProxy)it.next();
      if( dataInput.isClientValidate())
        dataInput.writeClientValidateOnSubmit( out, prefixNS );
    }
    out.println("}");
  }
  void writeClientValidateOnSubmit( JspWriter out, String prefixNS ) throws IOException
  { // this function writes the beginning of the onSubmit() that is tied to the document; if
    // there is a fail, we return false.
    out.println("\tdomino_bSubmit = true ; // don't display any of the inline alerts");
    out.println("\t//about to call the validation routines");
    DomStringBuffer sb = new DomStringBuffer();
    // With prefix "p_" the emitted call reads domino_validateOnSubmit( p_DominoForm.p_das_op.value
    // ), passing the form's operation field.
    sb.append("\tdomino_validateOnSubmit( ");
    if( prefixNS != null )
      sb.append( prefixNS );
    sb.append( "DominoForm." );

    if( prefixNS != null )
      sb.append( prefixNS );
    sb.append( "das_op.value ) ; ");
    out.println(sb.substring(0, sb.length()));
    sb.setLength(0);
    // An empty result means every stored entry is valid; otherwise all invalid messages are
    // alerted together and the handler returns false, resetting domino_bSubmit so inline alerts
    // resume.
    out.println("\tvar msgs = domino_showInvalidMessages() ;");
    out.println("\tif( msgs != \"\") {");
    out.println("\t\talert( msgs ) ;");
    out.println("\t\tdomino_bSubmit = false ; // reset for data entry");
    out.println("\t\treturn false ;");
    out.println("\t}");
    // now continue and let the onSubmit logic have it's chance unless we fail
  }
  private void writeFixedClientValidationMethods(JspWriter out) throws IOException
  {
    out.println("function domino_addMessage(theName, msg, isValid ){");
    out.println("// first we have to see if the name is already here and if so, just update the valid state ");
    out.println("\tvar bFound = false ;");
    // Scans the flat array in steps of three; a name already stored is updated in place, so
    // revalidating a field does not add a second entry.
    out.println("\tfor( x = 0 ; x < domino_nCounter; x += 3){");
    out.println("\t\tif( domino_validMsg[x] == theName ) {");
    out.println("\t\t\tdomino_validMsg[x+1] = msg + \"\\n\"; ");
    out.println("\t\t\tdomino_validMsg[x+2] = isValid ; ");
    out.println("\t\t\tbFound = true ;");
    out.println("\t\t\tbreak ;");
    out.println("\t\t}");
    out.println("\t}");
    out.println("\tif( bFound == false ) {");
    out.println("\t\tdomino_validMsg[domino_nCounter++] = theName ;");
    out.println("\t\tdomino_validMsg[domino_nCounter++] = msg + \"\\n\" ;");
    out.println("\t\tdomino_validMsg[domino_nCounter++] = isValid ;");
    out.println("\t}");
    out.println("\tif( isValid == false )");
    out.println("\t\twindow.status = msg ;");
    out.println("}");
    out.println("");
    out.println("function domino_showInvalidMessages() {");
    out.println("\tvar theMessage = \"\" ;");
    out.println("\tif( domino_nCounter > 0 ){");
    out.println("\t\tfor( x = 0 ; x < domino_nCounter; x += 3){");
    // Only entries whose flag is false contribute, and each stored message already ends with a
    // newline.
    out.println("\t\t\tif( domino_validMsg[x+2] == false )");
    out.println("\t\t\t\ttheMessage += domino_validMsg[x+1]");
    out.println("\t\t}");
    out.println("\t}");
    out.println("\treturn( theMessage );");
    out.println("}");
    out.println("");
    out.println("function domino_showAlert( msg ) {");
    // Inline alerts and focus changes are suppressed while submit validation runs, so only the
    // combined alert appears.
    out.println("\tif( domino_bSubmit == false) ");
    out.println("\t\talert( msg ) ;");
    out.println("}");
    out.println("");
    out.println("function domino_setFocus( obj ) {");
    out.println("\tif( domino_bSubmit == false ) ");
    out.println("\t\tobj.focus() ;");
    out.println("}");
    out.println("");
    out.println("function dominoBlur(obj, objValid) {");
    out.println("// this simple handler sets the focus to the proper handler if validation fails");
    out.println("\tif( objValid == false ) // we check for submit in focus...");
    out.println("\t\tdomino_setFocus( obj ) ;");
    out.println("\treturn( objValid ) ;");
    out.println("}");
    out.println("");
    out.println("function domino_showMsg( objName, bShow) {");
    // Uses document.all to find the element; where that is absent, nothing is shown or hidden.
    out.println("\tif( document.all ){");
    out.println("\t\tvar showIt;");
    out.println("\t\tif (bShow) ");
    out.println("\t\t\tshowIt = \"inline\" ;");
    out.println("\t\telse");
    out.println("\t\t\tshowIt = \"none\" ;");
    out.println("\t\tvar obj = document.all[objName] ;");
    out.println("\t\tif( obj )");
    out.println("\t\t\tobj.style.display = showIt ;");
    out.println("\t}");
    out.println("\telse{// Netscape message display not supported");
    out.println("\t}");
    out.println("}");
    out.println("function dominoCheckEmptyNoSpace(value) {");
    out.println("\tvar isEmpty = true;");
    out.println("\tvar x = 0;\n");
    out.println("\tfor (x=0; x < value.length; x++) {");
    // Only space, tab and newline count as blank; a carriage return or any other character makes
    // the value non-empty.
    out.println("\t\tif (value.charAt(x) != ' ' && value.charAt(x) != '\\t' && value.charAt(x) != '\\n') {");
    out.println("\t\t\tisEmpty = false;");
    out.println("\t\t\tbreak;");
    out.println("\t\t}");
    out.println("\t}");
    out.println("\treturn isEmpty;");
    out.println("}");
  }
}
