/*
 * Renders a document-navigation action as an image, picking the enabled or disabled picture from
 * the enabled state that DocNavTag computes. The type attribute holds the operation code. init
 * checks that code, sets the target document for next or previous, drops afterdelete unless the
 * operation is delete, and for attachment deletion requires a form that has an attachment list.
 * adjustValidHref gives the form tag the redirect to use after delete or save-and-close.
 * getJavascript replaces the navigation script with an attachment script for the attachment-delete
 * code.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

public class DocNavImgTag extends DocNavTag implements BodyTag {

    String i_enabled = null;

    String i_disabled = null;

    String i_operation = null;

    String i_border = "0";

    String i_alttext = null;

    String i_afterdelete = null;

    protected String getShortName() {
        return "<domino:docnavimg>";
    }

    public void setEnabled(String enabled) {
        i_enabled = enabled;
    }

    public void setDisabled(String disabled) {
        i_disabled = disabled;
    }

    public void setBorder(String border) {
        if (border != null)
            i_border = border;
    }

    public void setType(String operation) {
        i_operation = operation;
    }

    public void setAlttext(String txt) {
        i_alttext = txt;
    }

    public void setAfterdelete(String afterdelete) {
        // Only "validhref" or the next code "N" are accepted, and any other value is ignored.
        if (VALID.equals(afterdelete) || DocNavTag.NEXT.equals(afterdelete))
            i_afterdelete = afterdelete;
    }

    String getOperation() {
        return i_operation;
    }

    protected void init() throws JspException {
        // super.init finds the form tag and calls the adjustValidHref override below, so the
        // redirect is registered before the checks that follow.
        super.init();

        if (!isValidOperation(i_operation)) {
            logException("err.invalid_attribute_value", "type",
                    "domino:docnavimg", validOperations(), i_operation);
        }
        // Setting the target unid makes getJavascript write the unid assignment. A null unid,
        // meaning no neighbouring document, makes getEnabledState show the disabled image.
        if (isNext(i_operation)) {
            setTargetUnid(getNextUnid());
        } else if (isPrev(i_operation)) {
            setTargetUnid(getPrevUnid());
        }
        // afterdelete only has meaning for the delete operation.
        if (!DELE.equals(i_operation)) {
            i_afterdelete = null;
        }
        if (isDeleteAttachment(i_operation)) {
            // must be inside of a form
            if (getFormTag() == null) {
                logException("err.invalid_context",
                        getShortName(), "domino:form");
            }
            if (getFormTag().getAttachmentList() == null) {
                logException("err.delete_attachment");
            }
        }

    }

    /**
     * 
     * Method getLabel.
     * 
     * @return String
     */
    @Override
    protected String getLabel(String txt) {
        String label;
        // isEnabled uses getEnabledState. For example, type "S" in a form that is not in edit mode
        // gives the disabled image.
        if (isEnabled())
            label = HTML.image(i_enabled, i_border, i_alttext);
        else
            label = HTML.image(i_disabled, i_border, i_alttext);

        return label;
    }

    protected void adjustValidHref(String operation, String validhref) {
        println(getShortName() + "-inside adjustvalidhref with afterdelete of "
                + i_afterdelete);

        if (getOperation().equals(operation)) {
            if (DocNavTag.DELE.equals(i_operation)) {
                // With afterdelete="validhref", the tag's validhref is passed on. Otherwise,
                // including "N" or an unset value, an empty href goes to the form.
                if (DocNavTag.VALID.equals(i_afterdelete)) {
                    i_formTag.adjustValidHref(operation, validhref);
                } else {
                    i_formTag.adjustValidHref(operation, "");
                }
            } else if (DocNavTag.CLOSE.equals(i_operation)) {
                // Save-and-close only passes an href that was actually supplied.
                if (validhref != null)
                    i_formTag.adjustValidHref(operation, validhref);
            }
        }
    }

    public String getJavascript(String operation) {
        String rc;
        // For example, with namespace "ns" in edit mode this gives
        // "javascript:nsdominoSetAttachments();".
        if (DELATT.equals(i_operation)) {
            // dominoSetAttachments() or dominoDeleteAttachments()
            DomStringBuffer buf = new DomStringBuffer();
            buf.append("javascript:");
            if (i_nameSpace != null)
                buf.append(i_nameSpace);
            if (getFormTag().isEditMode())
                buf.append("dominoSetAttachments();");
            else
                buf.append("dominoDeleteAttachments();");
            rc = buf.toString();
        } else {
            rc = super.getJavascript(operation);
        }
        return rc;
    }

    @Override
    protected void onTagInit() {
        super.onTagInit();
        i_enabled = null;

        i_disabled = null;

        i_operation = null;

        // Reset to the same "0" default as the field initializer.
        i_border = "0";

        i_alttext = null;

        i_afterdelete = null;
    }

}
