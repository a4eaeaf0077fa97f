package lotus.domino.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

/**
 * DbFillTag represents a custom tag that Fills data to be selected in a
 * dbselect container control.
 * 
 */
public class DbFillTag extends FillTag implements BodyTag
{
  String i_target = null;
  String i_dbfield = null;

  protected String getShortName() { return "<domino:dbfill>"; }  
  
  protected String getDebugDesc()
  {
    DomStringBuffer args = new DomStringBuffer();
    
    args.append(getShortName());
    
    args.append("\n\t");
    args.append("target=");
    args.append(i_target);
    
    args.append("\n\t");
    args.append("dbfield=");
    args.append(i_dbfield);
    
   args.append("\n");
    
    return args.toString();
  }  

  public void setTarget( String target) { i_target = target; }
  public void setDbfield( String dbfield) { i_dbfield = dbfield; }
  
  /** Do start tag processing */
  public int dominoStartTag() throws JspException
  {
    // Must be nested inside a dbselect tag, since dominoEndTag adds the fill to that tag.
    if(getDbSelectTag() == null)
      logException("err.invalid_context", "domino:dbfill", "domino:dbselect");

    // dbfill may have body, but doesn't need it.
    return EVAL_BODY_TAG;
  }
  
  /** Do end tag processing */
  public int dominoEndTag() throws JspException
  {
    // without a dbfield attribute, the body text is used
    if( i_dbfield == null )
    {
      try {
        // Without a dbfield attribute, the body text becomes the field. If reading it fails,
        // nothing is added and SKIP_BODY is returned.
        i_dbfield = i_bodyText;
      } 
      catch (Exception e) 
      {
        return SKIP_BODY;
      }
    }

    // The target is passed as given, including null.
    getDbSelectTag().addFill( i_target, i_dbfield);

    return EVAL_PAGE;
  }

  
  /** Initialization for a new page request. Called from setPageContext, before the attributes are set. */
  protected void onTagInit()
  {
    super.onTagInit();
    
    // These are reset so a reused tag instance does not keep the previous target or body-derived
    // field.
    i_target = null;
    i_dbfield = null;
  }
  
}
