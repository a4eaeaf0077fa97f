package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

/**
 * Navigation link that deletes attachments of the enclosing form, and only when that form's
 * attachment list holds at least one attachment. The start and end tags each check the count again
 * before handing over to DocNavTag. The end tag also flags the attachment list as having a delete
 * tag. The link's JavaScript calls one of two client functions, chosen by whether the form is in
 * edit mode, and is prefixed by the namespace when one is set.
 */
public class DeleteAttachmentsTag extends DocNavTag
{
  static String MYNAME = "deleteattachment";  
  
  protected String getShortName() {
    return "<domino:deleteattachment>";
  }

  protected String getDefaultLabelKey() {
    return DOCNAV + MYNAME;
  }

  String getOperation() {
    return DELATT;
  }
  
  public int dominoStartTag() throws JspException {
    FormTag formTag = getFormTag();
    AttachmentListTag attList = formTag == null ? null : formTag.getAttachmentList();
    int attCount = attList == null ? 0 : attList.getAttCount();
    // With no form, no attachment list or zero attachments, the body is skipped and no link is
    // started.
    if (attCount > 0) {
      return super.dominoStartTag();
    }
    return SKIP_BODY;
  }
  
  public int dominoEndTag() throws JspException
  {
  	println(getShortName() + "inside dominoEndTag");
    FormTag formTag = getFormTag();
    if (formTag == null) {
      logException("err.invalid_context", getShortName(), "domino:form");
    }
    AttachmentListTag attachmentListTag = formTag.getAttachmentList();
    if (attachmentListTag == null) {
      logException("err.delete_attachment");
    } 
    // The flag is set before the count check, so the list is marked even when it has nothing to
    // delete.
    attachmentListTag.setDeleteAttachmentsTag(true);
    int atts = attachmentListTag.getAttCount();
    if (atts > 0) {
      return super.dominoEndTag();
    } else {
      return EVAL_PAGE;
    }
  }

	public String getJavascript(String attr) {
  	DomStringBuffer sb = new DomStringBuffer();
    sb.append("javascript:");
    if (i_nameSpace != null) {
      sb.append(i_nameSpace);
    }
    if (getFormTag().isEditMode()) {
      sb.append("dominoSetAttachments();");
    } else {
      sb.append("dominoDeleteAttachments();");
    }
    
    return sb.toString();
  }
 
  protected void onTagInit() {
    super.onTagInit();
  }
}
