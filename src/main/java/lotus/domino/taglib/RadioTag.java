/*
 * Renders a radio-button input for a form, choosing its checked and disabled state before writing
 * the HTML. The type is fixed to radio at tag init, and isValidInputType accepts only that type,
 * in any letter case.
 */
package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class RadioTag extends InputBase {
    static String RADIO = "radio";

    protected String getShortName() {
        return "<domino:radio->" + i_properties.getProperty("name", "unknown") + ":";
    }

    protected boolean isValidInputType(String type) {
        return type.equalsIgnoreCase(RADIO);
    }

    protected int getProxyInputType() {
        return InputProxy.INPUT_RADIO;
    }

    protected void printInputTag(JspWriter out, String name) throws DominoTagException, IOException, JspException {

        String val = i_properties.getProperty("value");

        // A radio button must carry a value attribute; without one, err.invalid_input_value is
        // reported.
        if(val == null) logException("err.invalid_input_value");

        // this checks for set to default or to the current document value
        if(i_formData.isNewDocument()) {
            if(i_default) i_isChecked = true;
        } else {
            setChecked(val);
        }

        // if in read mode, disable the input
        if(!i_formTag.isEditMode()) setDisabled("true");

        out.print(HTML.inputOpen(i_properties, i_isChecked, i_nameSpace));
    }

    protected void onTagInit() {
        super.onTagInit();
        setType(RADIO);
    }
}
