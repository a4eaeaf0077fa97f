/*
 * Base for form navigation actions, each named by a short operation code. init binds the tag to
 * the enclosing form tag and passes the valid href to adjustValidHref, which subclasses may
 * override. getHref builds a javascript: URL that can first set the form's unid field and then
 * calls navSubmit with the code. getEnabledState decides whether an action is live from the form's
 * edit mode, whether its document is new, and the rights to create or delete documents. The static
 * predicates compare a code with each constant and return false for null.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

public abstract class DocNavTag extends ActionBase {

    public static String SAVE = "S";

    public static String PREV = "P";

    public static String NEXT = "N";

    public static String DELE = "D";

    public static String NEW = "W";

    public static String RESPOND = "R";

    /**
     * isSaving counts "SC" as saving, so save-and-close follows the same edit-mode rule as save.
     */
    public static String CLOSE = "SC";

    public static String EDIT = "E";

    /**
     * Not an operation code: it is the afterdelete value that selects the valid href.
     */
    public static String VALID = "validhref";

    public static String DELATT = "DA";

    public static String DOCNAV = "docnav.";

    boolean i_asResponse = false;

    String i_validHref = null;

    String i_targetUnid = null;

    FormTag i_formTag = null;

    abstract String getOperation();

    /**
     * @see lotus.domino.taglib.ActionBase#getHref()
     */
    @Override
    protected String getHref() {
        // Subclasses change the link by overriding getJavascript.
        return getJavascript(getOperation());
    }

    /* for debugging purposes */
    @Override
    protected void appendDebugDesc(DomStringBuffer desc) {
        if (i_asResponse) {
            desc.append("\n\tasResponse=");
            desc.append(i_asResponse);
        }
        return;
    }

    @Override
    protected void init() throws JspException {
        i_formTag = getFormTag();
        if (i_formTag == null) {
            logException("err.invalid_context",
                    getShortName(), "domino:form");
        }
        // i_validHref is null when the attribute is absent, and the base adjustValidHref ignores
        // it either way.
        adjustValidHref(getOperation(), i_validHref);
    }

    protected void adjustValidHref(String operation, String validhref) {
    }

    protected boolean isEnabled() {
        return getEnabledState(getOperation());
    }

    public void setAsresponse(String sValue) throws DominoTagException {
        if (sValue == null)
            return;
        // A null attribute leaves the false value set by onTagInit.
        i_asResponse = boolValue(sValue, "asresponse");
    }

    /**
     * Method setAsresponse.
     * 
     * @param b
     */
    public void setAsresponse(boolean b) {
        i_asResponse = b;
    }

    /**
     * Method setValidhref.
     * 
     * @param string
     */
    public void setValidhref(String string) {
        i_validHref = string;
    }

    /**
     * Method setTargetUnid.
     * 
     * @param string
     */
    public void setTargetUnid(String string) {
        i_targetUnid = string;
    }

    public String getJavascript(String operation) {
        DomStringBuffer buf = new DomStringBuffer();
        // For example, with namespace "ns", unid "ABC" and code "N", the result is
        // "javascript:nsDominoForm.nsunid.value='ABC';javascript:nsnavSubmit( 'N' ) ;".
        if (i_targetUnid != null) {
            buf.append("javascript:");
            if (i_nameSpace != null)
                buf.append(i_nameSpace);
            buf.append("DominoForm.");
            if (i_nameSpace != null)
                buf.append(i_nameSpace);
            buf.append("unid.value='" + i_targetUnid + "';");
        }
        buf.append("javascript:");
        if (i_nameSpace != null)
            buf.append(i_nameSpace);
        buf.append("navSubmit( '" + operation + "' ) ;");

        return buf.toString();
    }

    public FormData getFormData() {
        // Depends on init having set i_formTag.
        return i_formTag.getFormData();
    }

    public boolean getEnabledState(String operation) {
        boolean enabled = true;

        // Save and save-and-close are live only in edit mode, and edit is live only outside it.
        if (isSaving(operation)) {
            enabled = i_formTag.isEditMode();
        } else if (isEdit(operation)) {
            enabled = !i_formTag.isEditMode();
        } else if (isDelete(operation) || wantsRespond(operation)
                || isDeleteAttachment(operation)) {
            // Delete, respond and attachment delete need an existing document. For example, delete
            // on a new document gives false, and respond on a stored one gives true.
            DocumentData formData = getFormData();
            if (formData != null)
                enabled = !formData.isNewDocument();
            else
                enabled = false; // empty databases can't query for the doc so
                                 // the doc is null
            if (isDelete(operation) && !canDeleteDocuments())
                enabled = false;
        } else if (wantsNew(operation)) {
            // New is enabled exactly when canCreateDocuments allows it.
            enabled = true;
            if (!canCreateDocuments())
                enabled = false;
        } else if (isNext(operation) || isPrev(operation)) {
            // Next and previous stay enabled only if a neighbour unid was found. Any other or
            // unknown code keeps the default true.
            if (i_targetUnid == null) { // was set up from getNextUnid() / getPrevUnid()
                enabled = false;
            }
        }
        return enabled;
    }

    public String getNextUnid() throws DominoTagException {
        FormData data = getFormData();
        // A null result here later disables the next action, and the same holds for previous
        // below.
        return data.getNext();
    }

    public String getPrevUnid() throws DominoTagException {
        FormData data = getFormData();
        return data.getPrevious();
    }

    public static boolean isValidOperation(String op) {
        // Save-and-close is accepted through isSaving, not through a separate test.
        return isSaving(op) || isDelete(op) || wantsNew(op) || isNext(op)
                || isPrev(op) || isEdit(op) || isDeleteAttachment(op)
                || wantsRespond(op);
    }

    public static String validOperations() {
        return CLOSE + ", " + SAVE + ", " + DELE + ", " + NEW + ", " + NEXT
                + ", " + PREV + ", " + EDIT + ", " + DELATT + ", " + RESPOND;
    }

    public static boolean isSaving(String op) {
        // compareTo returning 0 means the strings are equal, so "SC" and "S" both count as saving.
        return op == null ? false : CLOSE.compareTo(op) == 0
                || SAVE.compareTo(op) == 0;
    }

    public static boolean isClosing(String op) {
        return op == null ? false : CLOSE.compareTo(op) == 0;
    }

    public static boolean isDelete(String op) {
        return op == null ? false : DELE.compareTo(op) == 0;
    }

    public static boolean isNext(String op) {
        return op == null ? false : NEXT.compareTo(op) == 0;
    }

    public static boolean isPrev(String op) {
        return op == null ? false : PREV.compareTo(op) == 0;
    }

    public static boolean isEdit(String op) {
        return op == null ? false : EDIT.compareTo(op) == 0;
    }

    public static boolean isDeleteAttachment(String op) {
        return op == null ? false : DELATT.compareTo(op) == 0;
    }

    public static boolean wantsNew(String op) {
        return op == null ? false : NEW.compareTo(op) == 0;
    }

    public static boolean wantsRespond(String op) {
        return op == null ? false : RESPOND.compareTo(op) == 0;
    }

    @Override
    protected void onTagInit() {
        super.onTagInit();
        i_asResponse = false;

        i_validHref = null;

        i_targetUnid = null;

        // Cleared so that a reused tag does not keep the form from an earlier use.
        i_formTag = null;
    }

}
