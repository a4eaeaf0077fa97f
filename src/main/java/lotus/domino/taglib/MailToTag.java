package lotus.domino.taglib;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

import lotus.domino.NotesException;

public class MailToTag extends DominoBodyTag implements javax.servlet.jsp.tagext.BodyTag {
    private DbData i_dbData = null;
    private String i_to = null;
    private String i_cc = null;
    private String i_bcc = null;
    private String i_from = null;
    private String i_subject = null;
    private String i_priority = null;
    private String i_encoding = null;
    private String i_returnReceipt = null;
    private String i_importance = null;
    private String i_deliveryreport = null;
    private boolean i_saveOnSend = false;
    private String i_dbName = null;
    private String i_dbServer = null;
    private String i_user = null;
    private String i_password = null;
    private String i_host = null;
    private boolean i_termDB = false;

    private static IdLookupTable s_importanceTable = new IdLookupTable();
    private static IdLookupTable s_deliveryReportTable = new IdLookupTable();
    private static IdLookupTable s_priorityTable = new IdLookupTable();


    static {
	s_importanceTable.add("high", "1");
	s_importanceTable.add("normal", "2");
	s_importanceTable.add("low", "3");
	s_deliveryReportTable.add("none", "N");
	s_deliveryReportTable.add("onlyonfailure", "B");
	s_deliveryReportTable.add("confirm", "C");
	s_deliveryReportTable.add("tracepath", "T");
	s_priorityTable.add("high", "H");
	s_priorityTable.add("normal", "N");
	s_priorityTable.add("low", "L");
    }


    /**
     * Return the "short name" of this tag (ie domino:mailto).  This string is used to generate error message
     * text
     *
     * @return short version of tag name (i.e. "domino:mailto")
     */
    protected String getShortName() {
	return "<domino:mailto>";
    }

    /**
     * Override of inherited method to provide nicer header for debug processing of this tag
     *
     * @return String containing tag name and values of interesting attributes to put out when tracing this tag
     */
    protected String getDebugDesc() {
	DomStringBuffer msg = new DomStringBuffer();
	msg.append(getShortName());
	if (i_to != null) {
	    msg.append("\n\tto=");
	    msg.append(i_to);
	}
	if (i_cc != null) {
	    msg.append("\n\tcc=");
	    msg.append(i_cc);
	}
	if (i_bcc != null) {
	    msg.append("\n\tbcc=");
	    msg.append(i_bcc);
	}
	if (i_from != null) {
	    msg.append("\n\tfrom=");
	    msg.append(i_from);
	}
	if (i_subject != null) {
	    msg.append("\n\tsubject=");
	    msg.append(i_subject);
	}
	if (i_returnReceipt != null) {
	    msg.append("\n\treturnreceipt=");
	    msg.append(i_returnReceipt);
	}
	if (i_importance != null) {
	    msg.append("\n\timportance=");
	    msg.append(i_importance);
	}
	if (i_priority != null) {
	    msg.append("\n\tpriority=");
	    msg.append(i_priority);
	}
	if (i_deliveryreport != null) {
	    msg.append("\n\tdeliveryreport=");
	    msg.append(i_deliveryreport);
	}
	if (i_encoding != null) {
	    msg.append("\n\tencoding=");
	    msg.append(i_encoding);
	}

	if (i_dbName != null) {
	    msg.append("\n\tdbname=");
	    msg.append(i_dbName);
	}
	if (i_dbServer != null) {
	    msg.append("\n\tdbserver=");
	    msg.append(i_dbServer);
	}
	if (i_user != null) {
	    msg.append("\n\tuser=");
	    msg.append(i_user);
	}
	if (i_password != null) {
	    msg.append("\n\tpassword=********");
	}
	if (i_host != null) {
	    msg.append("\n\thost=");
	    msg.append(i_host);
	}
	return msg.toString();
    }

    /**
     * Property setter used to intialize the MailToTag's to property from a value provided on the tag
     * declaration.
     *
     * @param   value	value for to
     */
    public void setTo(String value) {
	i_to = value;
    }
    /**
     * Property setter used to initialize the MailToTag's cc property from a value provided on the tag
     * declaration.
     *
     * @param   value	value for cc
     */
    public void setCc(String value) {
	i_cc = value;
    }
    /**
     * Property setter used to initialize the MailToTag's bcc property from a value provided on the tag
     * declaration.
     *
     * @param   value	value for bcc
     */
    public void setBcc(String value) {
	i_bcc = value;
    }
    /**
     * Property setter used to initialize the MailToTag's from property from a value provided on the tag
     * declaration.
     *
     * @param   value	value for from
     */
    public void setFrom(String value) {
	i_from = value;
    }
    /**
     * Property setter used to initialize the MailToTag's subject property from a value provided on the tag
     * declaration.
     *
     * @param   value	value for subject
     */
    public void setSubject(String value) {
	i_subject = value;
    }
    /**
     * Property setter used to initialize the MailToTag's returnreceipt property from a value provided
     * on the tag declaration.
     *
     * @param   value	value for returnreceipt
     */
    public void setReturnreceipt(String value) {
	i_returnReceipt = value;
    }
    /**
     * Property setter used to initialize the MailToTag's returnreceipt property from a value provided
     * on the tag declaration.
     *
     * @param   value	value for returnreceipt
     */
    public void setReturnreceipt(boolean value) {
	setReturnreceipt(value + "");
    }
    /**
     * Property setter used to initialize the MailToTag's importance property from a value provided
     * on the tag declaration.
     *
     * @param   value	value for importance
     */
    public void setImportance(String value) {
	i_importance = value;
    }
    /**
     * Property setter used to initialize the MailToTag's priority property from a value provided on the
     * tag declaration.
     *
     * @param   value	value for priority
     */
    public void setPriority(String value) {
	i_priority = value;
    }
    /**
     * Property setter used to initialize the MailToTag's delivery report property from a value provided on the
     * tag declaration.
     *
     * @param   value	value for deliveryreport property
     */
    public void setDeliveryreport(String value) {
	i_deliveryreport = value;
    }
    /**
     * Property setter used to initialize the MailToTag's encoding property from a value provided on the
     * tag declaration.
     *
     * @param   value	value for encoding property
     */
    public void setEncoding(String value) {
	i_encoding = value;
    }
    /**
     * Property setter used to initialize the MailToTag's save on send property from a value provided on the
     * tag declaration.
     *
     * @param   value	value for save on send property
     */
    public void setSaveonsend(String value) throws DominoTagException {
	if (value != null) {
	    i_saveOnSend = boolValue(value, "saveonsend");
	}
    }
    /**
     * Property setter used to initialize the MailToTag's save on send property from a value provided on the
     * tag declaration.
     *
     * @param   value	value for save on send property
     */
    public void setSaveonsend(boolean value) {
	i_saveOnSend = value;
    }
    /**
     * Property setter used to intialize the MailToTag's dbname property from a value provided on the tag
     * declaration.
     *
     * @param   value	value for dbname
     */
    public void setDbname(String value) {
	i_dbName = value;
    }
    /**
     * Property setter used to intialize the MailToTag's dbserver property from a value provided on the tag
     * declaration.
     *
     * @param   value	value for dbserver
     */
    public void setDbserver(String value) {
	i_dbServer = value;
    }
    /**
     * Property setter used to intialize the MailToTag's user property from a value provided on the tag
     * declaration.
     *
     * @param   value	value for user
     */
    public void setUser(String value) {
	i_user = value;
    }
    /**
     * Property setter used to intialize the MailToTag's password property from a value provided on the tag
     * declaration.
     *
     * @param   value	value for password
     */
    public void setPassword(String value) {
	i_password = value;
    }
    /**
     * Property setter used to intialize the MailToTag's host property from a value provided on the tag
     * declaration.
     *
     * @param   value	value for host
     */
    public void setHost(String value) {
	i_host = value;
    }
    /**
     * Method used to initialize the tag before any processing takes place.
     *
     * @exception   JspException    may be from logException
     * @see #dominoStartTag
     */
    void init() throws JspException {
	trace("MailToTag.init");

	// try to get a DatabaseTag off the context, assuming we're inside
	// the scope of one, and that no db-identifying properties have been
	// supplied at the MailTo level

	DatabaseSource parent = getDatabaseSource();
	if (parent != null &&
	    i_dbName == null &&
	    i_dbServer == null &&
	    i_host == null &&
	    i_user == null) {

	    i_dbData = parent.getDbData();
	    i_dbName = i_dbData.getName();

	} else {
	    i_dbData = new DbData();
	    i_dbData.setTag(this);
	    i_dbData.setName(i_dbName);
	    i_dbData.setServer(i_dbServer);
	    i_dbData.setUser(i_user);
	    i_dbData.setPassword(i_password);
	    i_dbData.setHost(i_host);
	    i_termDB = true;
	    i_dbData.init();
	}
    }

    void term() throws NotesException {
	if (i_termDB && i_dbData != null) {
	    i_dbData.term();
	}
	i_dbData = null;
	i_termDB = false;
    }

    void sendMail(String msgText) throws JspException {

	lotus.domino.Database db = i_dbData.getDatabase();
	lotus.domino.Session sess = i_dbData.getSession();

	try {
	    lotus.domino.Document doc = db.createDocument();
	    doc.appendItemValue("Form", "Memo");
	    doc.setSignOnSend(false);
	    doc.setSaveMessageOnSend(i_saveOnSend);
	    doc.setEncryptOnSend(false);
	    doc.appendItemValue("Subject", i_subject);
	    doc.appendItemValue("SendTo", i_to);

	    if (i_cc != null) {
		doc.appendItemValue("CopyTo", i_cc);
	    }
	    if (i_bcc != null) {
		doc.appendItemValue("BlindCopyTo", i_bcc);
	    }
	    if (i_from != null) {
		doc.appendItemValue("From", i_from);
	    } else {
		doc.appendItemValue("From", sess.getUserName());
	    }
	    if (i_importance != null) {
		doc.appendItemValue("Importance", (String)s_importanceTable.lookupObj(i_importance));
	    } else {
		doc.appendItemValue("Importance", "2");
	    }
	    if (i_deliveryreport != null) {
		doc.appendItemValue("DeliveryReport", (String)s_deliveryReportTable.lookupObj(i_deliveryreport));
	    } else {
		doc.appendItemValue("DeliveryReport", "B");
	    }
	    if (i_priority != null) {
		doc.appendItemValue("DeliveryPriority", (String)s_priorityTable.lookupObj(i_priority));
	    } else {
		doc.appendItemValue("DeliveryPriority", "N");
	    }
	    if (i_returnReceipt != null) {
		if (boolValue(i_returnReceipt, "returnreceipt")) {
		    doc.appendItemValue("ReturnReceipt", "1");
		} else {
		    doc.appendItemValue("ReturnReceipt", "");
		}
	    } else {
		doc.appendItemValue("ReturnReceipt", "");
	    }
	    if ((i_encoding != null)&&(!i_encoding.equalsIgnoreCase("text/plain"))) {
		if (i_encoding.equalsIgnoreCase("text/html")) {
		    lotus.domino.Stream strm = sess.createStream();
		    strm.writeText(msgText);
		    lotus.domino.MIMEEntity mime = doc.createMIMEEntity("Body");
		    mime.setContentFromText(strm, "text/html;charset=utf-8", lotus.domino.MIMEEntity.ENC_NONE);
		    mime.encodeContent(lotus.domino.MIMEEntity.ENC_BASE64);
		    strm.close();
		} else {
		    logException("err.invalid_attribute_value",
				 "encoding",
				 getShortName(),
				 "text/plain, text/html",
				 i_encoding
				);
		}
	    } else {
		lotus.domino.RichTextItem rt = doc.createRichTextItem("Body");
		rt.appendText(msgText);
	    }
	    doc.send(generateToList());
            doc.recycle();
	} catch (NotesException ne) {
	    logException(ne);
        }
    }

    /**
     * This method takes the contents of i_to and breaks it into Vector of values.  This method assumes that
     * i_to is neither null, empty, nor filled with only spaces.
     *
     * @return  Vector containing a list of recipients to whom the message is to be sent
     * @see #i_to
     */
    protected Vector generateToList () {
	StringTokenizer st = new StringTokenizer(i_to, ";,");
	Vector v = new Vector();
	while (st.hasMoreElements()) {
	    v.add(st.nextToken().trim());
	}
	return v;
    }


    /**
     * Initializes the tag and returns EVAL_BODY_TAG so that the body of this tag gets read.
     *
     * @exception   JspException    any error initializing the tag
     */
    public int dominoStartTag()  throws JspException {
	init();
        return BodyTag.EVAL_BODY_TAG;
    }

    /**
     * Sends the mail using the body text of this tag as message text, then releases the database.
     *
     * @exception   JspException    any error sending the message
     */
     public int dominoEndTag() throws JspException {
	String msgText = i_bodyText;	// we let DominoBodyTag read
					// the body for us
	if (msgText == null) {
	    msgText = "";
	}
	sendMail(msgText);
        try {
	    term();
	} catch (lotus.domino.NotesException ne) {
	    logException(ne);
        }
	return super.dominoEndTag();
     }

    /**
     * Method called to initialize this tag.
     * @see DominoTag#onTagInit
     */
    protected void onTagInit() {
        super.onTagInit();
	i_dbData = null;
	i_to = null;
	i_cc = null;
	i_bcc = null;
	i_from = null;
	i_subject = null;
	i_priority = null;
	i_encoding = null;
	i_returnReceipt = null;
	i_importance = null;
	i_deliveryreport = null;
	i_saveOnSend = false;
	i_dbName = null;
	i_dbServer = null;
	i_user = null;
	i_password = null;
	i_host = null;
	i_termDB = false;
    }

    /**
     * Method called to terminate this tag
     * @see DominoTag#onTagTerm
     */
    protected void onTagTerm() {
	if (i_dbData != null) {
	    try {
		term();
	    } catch (NotesException ne) {
            	Dbg.dump(ne);
	    }
	}
        super.onTagTerm();
    }

}
