package lotus.domino.taglib;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTag;

/**
 * Writes an HTML option inside domino:select when in edit mode. In read mode it writes nothing and
 * only records a selected option's text on the select tag.
 */
public class OptionTag extends DominoBodyTag implements BodyTag {

    Properties i_properties = null;
    String i_display = null;

    /* (non-Javadoc)
     * @see DominoTag#getShortName()
     */
    protected String getShortName() {
        return "<domino:option>";
    }

    /**
     * Method getDebugDesc
     *
     * @return
     */
    protected String getDebugDesc() {
        DomStringBuffer buff = new DomStringBuffer();
        buff.append(getShortName());
        // i_properties is created in onTagInit and must exist before this runs.
        Enumeration e = i_properties.propertyNames();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            buff.append("\n\t");
            buff.append(key);
            buff.append("=");
            buff.append(i_properties.getProperty(key, ""));
        }
        buff.append("\n\t");
        buff.append("display=");
        buff.append(i_display);
        buff.append("\n");
        return buff.toString();
    }

    /**
     * Method setClass
     *
     * @param value
     */
    public void setClass(String value) {
        i_properties.put("class", value);
    }

    /**
     * Method setDir
     *
     * @param value
     */
    public void setDir(String value) {
        i_properties.put("dir", value);
    }

    /**
     * Method setDisabled
     *
     * @param value
     */
    public void setDisabled(String value) {
        i_properties.put("disabled", value);
    }

    /**
     * Method setId
     *
     * @param value
     * @throws DominoTagException
     */
    public void setId(String value) throws DominoTagException {
        // Let's throw an exception for option as well.
        i_properties.put("id", nameValue(value, "name"));
    }

    /**
     * Method setLabel
     *
     * @param value
     */
    public void setLabel(String value) {
        i_properties.put("label", value);
    }

    /**
     * Method setLang
     *
     * @param value
     */
    public void setLang(String value) {
        i_properties.put("lang", value);
    }

    /**
     * Method setLanguage
     *
     * @param value
     */
    public void setLanguage(String value) {
        i_properties.put("language", value);
    }

    /**
     * Method setSelected
     *
     * @param value
     */
    public void setSelected(String value) {
        i_properties.put("selected", value);
    }

    /**
     * Method setStyle
     *
     * @param value
     */
    public void setStyle(String value) {
        i_properties.put("style", value);
    }

    /**
     * Method setTitle
     *
     * @param value
     */
    public void setTitle(String value) {
        i_properties.put("title", value);
    }

    /**
     * Method setValue
     *
     * @param value
     */
    public void setValue(String value) {
        i_properties.put("value", value);
    }

    public void setDisplay(String s) {
        i_display = s;
    }

    public int dominoStartTag() throws JspException {

        //force error if not in context
        if (getSelectTag() == null) {
            // Everything in dominoEndTag relies on an enclosing domino:select.
            logException("err.invalid_context", "domino:option", "domino:select");
        }

        // The body is buffered so its text can serve as the option label and as the fallback match
        // value.
        return EVAL_BODY_BUFFERED;

    }

    public int dominoEndTag() throws JspException {
        try {

            //get writer into which we will write all of our output
            JspWriter jspWriter = pageContext.getOut();

            // With no body, the display attribute stands in as body text, so every fallback below
            // sees it.
            if (super.i_bodyText == null) {
                super.i_bodyText = i_display;
            }

            //find this option in our parent menu
            SelectTag menuTag = getSelectTag();

            //get the value to compare for matching
            String compareVal = i_properties.getProperty("value");

            //if null use text of menu option's display
            if (compareVal == null) {
                // Without a value attribute, matching uses the visible text. For example, a body
                // of "Red" matches when "Red" is selected.
                compareVal = super.i_bodyText == null ? "" : super.i_bodyText;
            }

            //see if should be selected
            boolean isSelected = menuTag.isSelectedItem(compareVal);
            println("** option "+compareVal +" select is " + isSelected);
            // Read mode: only a selected option records anything, stored on the select tag under
            // the select's name.
            if (!getFormTag().isEditMode()) {
                //in read mode so save the value for later use.
                //Use the most specific value 

                String val = i_display;
                // The recorded text is chosen as display first, then body text, then the value.
                if (val == null) {
                    val = super.i_bodyText;
                }

                if (!isSelected) {
                    val = null;  
                }
                else if (val == null) {
                    //note: if the item is selected
                    val = compareVal;  //no display and no body...use value
                }

                if (val != null) {
                    menuTag.addSelectedEntry(menuTag.getName(), val);
                }
            }
                       
            else {  //edit mode

                //compare the value
    
                    String optionTag = HTML.optionOpen(i_properties, isSelected, i_nameSpace);

                    // Edit mode: writes the open tag with the passed-through attributes and marks
                    // it selected when it matches.
                    jspWriter.print(optionTag);
    
                    //now check for explicit display value
                    if (i_display != null) {
                        println(getShortName() + " display is not null!  Displaying " + i_display);
                        jspWriter.print(i_display);
                    }
    
                    //use body text...if null set to this value
                    else { 
                        // A blank or whitespace-only body falls back to the value used for
                        // matching.
                        if (super.i_bodyText == null || super.i_bodyText.trim().length() == 0) {
                            super.i_bodyText = compareVal;                        
                        }
                        jspWriter.print(super.i_bodyText);
    
                        println(getShortName() + " display is null!  Length of body is " + super.i_bodyText.length() + "\n" + "Displaying " + super.i_bodyText);
    
                    }
    
                    //write the closing tag
                    optionTag = HTML.optionClose();
                    jspWriter.print(optionTag);
                }   // edit mode
        } // try
        catch (IOException io) {
            logException(io);
        }
        return super.dominoEndTag(); // must be called last
    }

    void addFill(String type, String text) {
        // Fill entries are keyed by this option's value attribute, which is null when it was not
        // set.
        getSelectTag().addFill(i_properties.getProperty("value"), type, text);
    }

    protected void onTagInit() {
        super.onTagInit();
        // The setters write into this map, so it has to be created before any attribute is
        // applied.
        i_properties = new Properties();
        i_display = null;
    }

    protected void onTagTerm() {
        i_properties = null;
        super.onTagTerm();
    }
}
