/*
 * Renders an HTML checkbox input bound to a form field and reads the submitted values back.
 * printInputTag sets the checked and disabled state from the form's document and edit mode, then
 * writes the input element. getInputData joins the request values for the field into one string.
 */
package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
*
*   Represents an HTML input check box.
*
*<PRE>
*
*/

public class CheckBoxTag extends InputBase
{
  ///////////////////////////////////////////////////////////////////////////
  // constants

  static String CHECKBOX  = "checkbox";

  ///////////////////////////////////////////////////////////////////////////
  // attributes
  
  // No additional attributes


  ///////////////////////////////////////////////////////////////////////////
  // InputTagBase interface

  protected String getShortName()
  {
    // Includes the name property, or unknown when it is unset, so debug output can tell checkboxes
    // apart.
    return "<domino:checkbox->" + i_properties.getProperty("name", "unknown") + ":";
  }

  protected boolean isValidInputType(String type)
  {
    return type.equalsIgnoreCase(CHECKBOX);
  }

  // maps to an HTML checkbox
  protected int getProxyInputType()
  {
    return InputProxy.INPUT_CHECKBOX;
  }


  protected void printInputTag(JspWriter out, String fieldValue) 
  throws DominoTagException, IOException, JspException
  {
      String value = i_properties.getProperty("value");
      if (value == null) {
          // Every checkbox needs a value property; for existing documents it is passed to
          // setChecked to decide the checked state.
          logException("err.invalid_input_value");
      }

      // On a new document only the default flag checks the box; on an existing one setChecked
      // decides from the value.
      if (i_formData.isNewDocument()) {

          if (i_default) {
              i_isChecked = true;
          }
      }
      else {
          // set the checked value, if its last valid value for field
          setChecked(value);
      }

      // Outside edit mode the box is written disabled, so its state is shown but cannot be
      // changed.
      if (!i_formTag.isEditMode()) {
          setDisabled("true");
      }

      out.print(HTML.inputOpen(i_properties, i_isChecked, i_nameSpace));

  }

  public String getInputData(HttpServletRequest request)
  {
      DomStringBuffer buf = new DomStringBuffer();

      String [] vals = DominoCmd.getRequestParameterValues(pageContext, i_nameSpace, request, i_name);

      // A null array yields null instead of an empty string; an empty array yields an empty
      // string.
      if (vals == null) {
          return null;
      }

      // iterate over the values

      for (int i=0; i < vals.length; i++) { 
          // The separator goes only between values, so a, b and c with separator ; give a;b;c.
          buf.append(vals[i]);
          if (i < vals.length - 1) {
              buf.append(i_mvEditSeparator);
          }
      }

      return buf.toString();
  }


  protected void onTagInit() 
  {
      super.onTagInit();

      // The type is set after the superclass init, so each use of the tag starts as a checkbox.
      setType(CHECKBOX);
  }

}
