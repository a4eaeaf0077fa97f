/*
 * Implements the db tag, which opens a database for the length of its body and offers it to nested
 * tags. The attribute setters forward to a DbData created in onTagInit. dominoStartTag initializes
 * that data and can publish the database as a page attribute, and dominoEndTag terminates it and
 * drops the reference. onTagTerm terminates the data only while it is still held and initialized,
 * which covers a tag that never reached its end. Nested document loops and database data are both
 * taken from the same DbData.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

public class DbTag extends DominoTag implements DocLoopSource {
  String i_id;
  DbData i_data;
  
  protected String getDebugDesc() {
    DomStringBuffer sb = new DomStringBuffer();
    sb.append(getShortName());
    if (i_id != null) {
      sb.append("\n\tid=");
      sb.append(i_id);
    }
    // Appends the data's own description after the id, so i_data must already have been set by
    // onTagInit.
    sb.append(i_data.getDebugDesc().toString());
    return sb.toString();
  }
  
  protected String getShortName() {
    return "<domino:db>";
  }
  
  public void setId(String id) throws DominoTagException {
    i_id = idValue(id, "id");
  }
	
  public void setDbname(String dbname) {
    i_data.setName(dbname);
  }
	
  public void setDbserver(String dbserver) {
    i_data.setServer(dbserver);
  }

  public void setUser(String user) {
     i_data.setUser(user);
  }
  
  public void setPassword(String password) {
    i_data.setPassword(password);
  }
  
  public void setHost(String host) {
    i_data.setHost(host);   
  }
  
	public DocLoop getDocLoop() throws JspException {
	  return i_data.getDocLoop();
	}
	
	public DbData getDbData() {
	  return i_data.getDbData();
	}
	
  public int dominoStartTag() throws JspException {
    i_data.init();
    if (i_id != null) {
      // Stores the database in page scope under the id; with no id nothing is stored.
      pageContext.setAttribute(i_id, i_data.getDatabase());
    }

    return EVAL_BODY_INCLUDE;
  }

  public int dominoEndTag() throws JspException {
    i_data.term();
    // Cleared so that onTagTerm does not terminate the same data a second time.
    i_data = null;
    return EVAL_PAGE;
  }

  protected void onTagInit() {
    super.onTagInit();
    i_id = null;
    // The setters dereference i_data, so this fresh DbData must exist before any attribute is set.
    setData(new DbData());
    i_data = (DbData) getData();
  }
  
  public void onTagTerm() {
    if (i_data != null) {
      if (i_data.isInitialized()) {
        i_data.term();
        i_data = null;
      }
    }
    super.onTagTerm();
  }
  
  public String getDojkey() {
    return i_data.getDojkey();
  }
  
  public void setDojkey(String key) {
    i_data.setDojkey(key);
  }
}
