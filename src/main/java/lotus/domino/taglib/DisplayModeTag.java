package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

/**
 * Conditional tag that includes its body only when the enclosing form is not in edit mode. Outside
 * a form it reports an invalid-context error through logException.
 */
public class DisplayModeTag extends DominoConditionalTag {

  protected String getShortName() {
    return "<domino:displaymode>";
  }
  
  public boolean includeBody() throws JspException {
    FormTag formTag = getFormTag();
    if (formTag == null) {
      logException("err.invalid_context", "domino:displaymode", "domino:form");
    }
    return !(formTag.isEditMode());
  }
  
  protected void onTagInit() {
    super.onTagInit();
  }
}
