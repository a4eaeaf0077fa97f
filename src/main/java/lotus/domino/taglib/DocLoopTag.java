/*
 * Runs the JSP body once for each Domino document that a DocLoopData object supplies. onTagInit
 * resets the fields and creates a new DocLoopData, and the count, start and direction setters pass
 * their values to it. dominoStartTag initializes the data and fetches the first document, skipping
 * the body when there is none. dominoAfterBody fetches the next document and repeats the body,
 * then writes the buffered output once the documents run out. When id is set, the current document
 * is stored as a page attribute under that name so the body can reach it.
 */
package lotus.domino.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

import lotus.domino.Document;

public class DocLoopTag extends DominoBodyTag implements BodyTag,
        DocumentContextSource {

    String i_id = null;

    String i_name = null;

    String i_dataid = null;

    DocLoopData i_data = null;

    public void setId(String id) throws DominoTagException {
        i_id = idValue(id, "id");
    }

    /* for debugging purposes */
    protected String getDebugDesc() {
        DomStringBuffer desc = new DomStringBuffer();
        desc.append(getShortName());

        if (i_id != null) {
            desc.append("\n\tid=");
            desc.append(i_id);
        }

        if (i_dataid != null) {
            desc.append("\n\tdataid=");
            desc.append(i_dataid);
        }
        // Needs i_data to be non-null, so this only works after onTagInit has run.
        desc.append(i_data.getDebugDesc());
        return desc.toString();
    }

    protected String getShortName() {
        return "<domino:docloop>";
    }

    public void setCount(String sCount) throws DominoTagException {
        int count;
        // A missing attribute leaves count at whatever DocLoopData holds by default.
        if (sCount == null)
            return;

        count = intValue(sCount, "count");
        setCount(count);
    }

    public void setCount(int iCount) throws DominoTagException {
        // Relies on onTagInit having created i_data, because the field starts as null.
        i_data.setCount(iCount);
        // Count is checked against a bound of 0, while start is checked against 1.
        validateLimit("count", iCount, 0);
    }

    public void setStart(String sStart) throws DominoTagException {
        int start;
        if (sStart == null)
            return;

        start = intValue(sStart, "start");
        setStart(start);
    }

    public void setStart(int iStart) throws DominoTagException {
        i_data.setStart(iStart);
        validateLimit("start", iStart, 1);
    }

    public void setDirection(String sDirection) throws DominoTagException {
        boolean direction = true;
        if (sDirection == null)
            return;

        // A null direction returns early and keeps the data's default ordering.
        direction = ascendingDirection(sDirection, "direction");

        i_data.setAscending(direction);

    }

    public int dominoStartTag() throws JspException {
        Document doc;

        i_data.init();

        doc = i_data.getNextDocument();
        if (doc != null) {
            /*
             * Set up the id with the first document.
             * 
             * if no document found then abort body parsing
             */
            if (i_id != null) {
                pageContext.setAttribute(i_id, doc);
            }
            // Buffered evaluation collects the body's output in bodyContent instead of writing it
            // straight away.
            return EVAL_BODY_BUFFERED;
        }
        return SKIP_BODY;
    }

    public int dominoAfterBody() throws JspException {
        Document doc;

        doc = i_data.getNextDocument();
        if (doc != null) {
            /*
             * Set up the id with the next document.
             */
            if (i_id != null) {
                pageContext.setAttribute(i_id, doc);
            }
            // Each pass adds to the same bodyContent, so all iterations are written together
            // below.
            return EVAL_BODY_AGAIN;
        }

        trace("\tDocLoopTag: No more entries...");

        /*
         * now that we have read the whole body send it out
         */
        try {
            // The IOException is logged and not rethrown, so the loop still ends with SKIP_BODY.
            bodyContent.writeOut(bodyContent.getEnclosingWriter());
        } catch (IOException e) {
            logException(e);
        }

        return SKIP_BODY;
    }

    public DocumentContext getDocumentContext() {
        // Gives nested tags the DocLoopData set in onTagInit, viewed as a DocumentContext.
        return (DocumentContext) getData();
    }

    protected void onTagInit() {
        super.onTagInit();
        i_id = null;

        i_name = null;

        i_dataid = null;
        // A new data object is created on each reuse of the tag, so position and count from an
        // earlier use do not carry over.
        setData(new DocLoopData());

        i_data = (DocLoopData) getData();
    }

}
