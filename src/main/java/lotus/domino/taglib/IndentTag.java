package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTag;

/**
 * Use this tag inside a viewloop to indent an item.
 * The body is written once for each indent level of the current entry.
 */
public class IndentTag extends DominoBodyTag implements BodyTag {

	/** Data taken from the enclosing viewloop tag */
   ViewLoopData i_loopData=null;
   /**
    * Passes already written for the current entry.
    */
   private int i_counter=0;
   private int i_limit=0;

	protected String getShortName() {
		return "<domino:indent>";
	}

	protected String getDebugDesc() {
		DomStringBuffer dsb = new DomStringBuffer();
		dsb.append(getShortName());
		return dsb.toString();
	}

	public int dominoStartTag() throws JspException {
		DominoTag vlt = getViewLoopTag();
		if (vlt==null) logException("err.invalid_context","domino:indent", "domino:viewloop");
		i_loopData = (ViewLoopData) vlt.getData();
		// The indent level sets the number of passes: 0 never evaluates the body, 3 writes it
		// three times.
		i_limit=i_loopData.getIndent();
		i_counter=0;
		if (i_counter<i_limit) return EVAL_BODY_BUFFERED;
		return SKIP_BODY;
	}

	public int dominoAfterBody()
		throws JspException {
		try {
			JspWriter out=super.getBodyContent().getEnclosingWriter();
			// Each pass is written straight to the enclosing writer rather than kept in the
			// buffer.
			super.getBodyContent().writeOut(out);
			super.getBodyContent().clearBody();
		} catch(IOException ioe) {
			logException(ioe);
		}
		i_counter++;
		// Returning a body-evaluating value asks for another pass until the counter reaches the
		// limit.
		if (i_counter<i_limit) return EVAL_BODY_AGAIN;
		return SKIP_BODY;
	}
	
	protected void onTagInit() {
		super.onTagInit();
		// Clearing these stops a reused handler from keeping the previous entry's data.
		i_loopData=null;
		i_counter=0;
		i_limit=0;
	}
}
