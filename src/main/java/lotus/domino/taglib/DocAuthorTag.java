package lotus.domino.taglib;

import java.util.Vector;

import javax.servlet.jsp.JspException;

import lotus.domino.ACL;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.Session;

public class DocAuthorTag extends DocAuthTagBase {
  protected String getShortName() {
    return "<domino:docauthor>";
  }
  
  /**
   * Editor access grants access outright. Author access grants it only when the user's abbreviated
   * name is among the document's authors, compared in upper case.
   */
  protected boolean checkAccess(DbData dbdata, Document doc) throws JspException {
    boolean ret = dbdata.checkAccess(ACL.LEVEL_EDITOR);
    if (ret == false) {
      ret = dbdata.checkAccess(ACL.LEVEL_AUTHOR);
      if (ret == true) {
        // We need to do a formula evaluation
        Session session = dbdata.getSession();
        String formula ="@IsMember(@UpperCase(@Name([Abbreviate];\"" + 
              session.getUserName() + "\")); @UpperCase(@Author))";
		    try {
		      Vector results = session.evaluate(formula, doc);
		      // An empty formula result or an evaluation error denies access. A first value of 1
		      // means the user is a member.
		      if (results.size() > 0) {
			        int iret = ((Number)results.elementAt(0)).intValue();
			        ret = (iret == 1);
		      } else {
		        ret = false;
		      }
        } catch (NotesException e) {
          e.printStackTrace();
          ret = false;
        }
      }
    }
    return ret;
  }

  protected void onTagInit() {
    super.onTagInit();
  }
}
