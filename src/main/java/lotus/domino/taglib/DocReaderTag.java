/*
 * Grants access when the user has at least reader level on the database and the document can be
 * read. Readability is tested by reading its "$REF" item, and a NotesException counts as
 * unreadable.
 */
package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

import lotus.domino.ACL;
import lotus.domino.Document;
import lotus.domino.NotesException;

public class DocReaderTag extends DocAuthTagBase {

    protected String getShortName() {
        return "<domino:docreader>";
    }

    /**
     * @see lotus.domino.taglib.DocAuthTagBase#checkAccess(DbData,
     *      Document)
     */
    @Override
    protected boolean checkAccess(DbData dbdata, Document doc)
            throws JspException {
        boolean ok;
        // has at least read access?
        ok = dbdata.checkAccess(ACL.LEVEL_READER);
        if (ok) {
            // the document must also be readable
            try {
                // The returned value is discarded; only whether the call throws matters.
                doc.getItemValueString("$REF");
                ok = true;
            } catch (NotesException e) {
                ok = false;
            }
        }

        return ok;
    }

    @Override
    protected void onTagInit() {
        super.onTagInit();
    }

}
