/*
 * A JSP tag that runs a named database agent on the server when its start tag is processed,
 * passing a document's note ID when one can be found. init chooses the database: it borrows the
 * enclosing database source's DbData when no connection attribute was given, or else builds and
 * opens its own. runAgent picks the note ID from the unid attribute, falling back to the enclosing
 * document context. The end tag, and tag termination, close only a database the tag opened itself.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

import lotus.domino.Agent;
import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesException;

// runs a database agent on the server, optionally against a document

public class RunAgentTag extends DominoTag {

	private String i_name = null;
	private DbData i_dbData = null;
	private String i_dbName = null;
	private String i_dbServer = null;
	private String i_user = null;
	private String i_password = null;
	private String i_host = null;
	private String i_unid = null;
	private boolean i_termDB = false;


  protected String getShortName() {return "<domino:runagent>";}

  protected String getDebugDesc() {

  	DomStringBuffer buf = new DomStringBuffer();

		buf.append(getShortName());

		if (i_name != null) {
			buf.append("\n\tname=");
			buf.append(i_name);
		}

		if (i_dbName != null) {
			buf.append("\n\tdbname=");
			buf.append(i_dbName);
		}

		if (i_dbServer != null) {
			buf.append("\n\tdbserver=");
			buf.append(i_dbServer);
		}

		if (i_user != null) {
			buf.append("\n\tuser=");
			buf.append(i_user);
		}

		if (i_password != null)
			buf.append("\n\tpassword=********");

		if (i_host != null) {
			buf.append("\n\thost=");
			buf.append(i_host);
		}

		if (i_unid != null) {
			buf.append("\n\tunid=");
			buf.append(i_unid);
		}

    return buf.toString();
  }


	public void setDbname(String x) {i_dbName = x;}
	public void setDbserver(String x) {i_dbServer = x;}
	public void setUser(String x) {i_user = x;}
	public void setPassword(String x) {i_password = x;}
	public void setHost(String x) {i_host = x;}
	public void setName(String x) {i_name = x;}
	public void setUnid(String x) {i_unid = x;}

	void init() throws JspException {

		trace("RunAgentTag.init");

		DatabaseSource ds = getDatabaseSource();

		// The borrowed source is used only when dbname, dbserver, host and user are all unset; a
		// password alone does not force a separate connection.
		if (ds != null && i_dbName == null && i_dbServer == null &&
		    i_host == null && i_user == null) {
			 i_dbData = ds.getDbData();
			 i_dbName = i_dbData.getName();
		}
		else {
			// open database

			i_dbData = new DbData();

			i_dbData.setTag(this);
			i_dbData.setName(i_dbName);
			i_dbData.setServer(i_dbServer);
			i_dbData.setUser(i_user);
			i_dbData.setPassword(i_password);
			i_dbData.setHost(i_host);

			// This marks the DbData as owned by this tag so that term() closes it; a DbData
			// borrowed from the source is never terminated here.
			i_termDB = true;

			i_dbData.init();
		}
	}

	void term() throws NotesException {

		if (i_termDB && i_dbData != null) {
			i_dbData.term();

			i_termDB = false;
		}

		// The reference is dropped in both cases, so a later onTagTerm sees null and does not call
		// term again.
		i_dbData = null;
	}

	void runAgent() throws JspException {

		Database db = i_dbData.getDatabase();

		try {

		  Agent agent = db.getAgent(i_name);

      String noteId = null;

			if (agent == null)
				logException("err.agent_not_found", i_name);

      // When resolve yields a UNID, that document wins over any enclosing document context.
      String unid = resolve(Names.UNID, i_unid);

      if (unid != null) {
        Document doc = db.getDocumentByUNID(unid);
        noteId = doc.getNoteID();
        // Only the note ID is needed, so the backend document is released at once.
        doc.recycle();
      }
      else {
        DocumentContext dc = getDocumentContext();
        if (dc != null)
          noteId = dc.getNoteID();
      }

      // With a note ID the agent runs against that document; otherwise it runs with no parameter
      // document.
      if (noteId != null)
		    agent.runOnServer(noteId);
			else
				agent.runOnServer();
			agent.recycle();

		} catch (NotesException e) {logException(e);}
	}

  // methods of the Tag interface

  public int dominoStartTag() throws JspException {

		init();

		runAgent();

    return SKIP_BODY;
  }

  public int dominoEndTag() throws JspException {

    try {term();} catch (NotesException e) {logException(e);}

    return EVAL_PAGE;
  }

  protected void onTagInit() {

    super.onTagInit();

		i_name = null;
		i_dbData = null;
		i_dbName = null;
		i_dbServer = null;
		i_user = null;
		i_password = null;
		i_host = null;
		i_unid = null;
		i_termDB = false;
  }

  protected void onTagTerm() {

  	// clean up

    if (i_dbData != null) {
      try {
        // This runs only when dominoEndTag did not finish clearing i_dbData, for example when
        // DbData.term() threw there.
        term();
      }
      catch (NotesException e) {Dbg.dump(e);}
    }

		super.onTagTerm();
  }

}
