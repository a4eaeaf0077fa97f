package lotus.domino.taglib;

import lotus.domino.Document;
import lotus.domino.NotesException;

/**
 * Iterates documents on top of Loop and holds at most one Domino Document handle at a time. Each
 * positioning call first gets the new document from a subclass hook, then recycles the handle held
 * before and keeps the new one. The document handed to callers therefore stays valid only until
 * the next move. Subclasses supply seven hooks: first, last, next, previous, start by id, UNID
 * lookup and fetch by UNID.
 */
public abstract class DocLoop extends Loop {

  /**
   * The handle most recently returned by a positioning call; it is owned here and recycled on the
   * next move.
   */
  private Document i_lastDocument = null;
  
  public DocLoop(int maxItems) {
    super(maxItems);
  }

	public Document getNextDocument() {
		return (Document) getNextItem();
	}
	
	private void releaseLast() {
		if (i_lastDocument != null) {
			try {
        i_lastDocument.recycle();
      }
      catch (NotesException e) {
        Dbg.dump(e);
			}
			// Cleared even when recycle fails, so the same handle is never recycled twice.
			i_lastDocument = null;
		}
	}

  /**
	 * @see lotus.domino.taglib.Loop#internalFirstItem()
	 */
	protected Object internalFirstItem() {
	  Document doc = internalFirstDocument();
	  // The previous handle is recycled only after the subclass has fetched the new document, so
	  // it is still alive during that fetch.
	  releaseLast();
	  i_lastDocument = doc;
		return i_lastDocument;
	}
	

  /**
	 * @see lotus.domino.taglib.Loop#internalLastItem()
	 */
	protected Object internalLastItem() {
	  Document doc = internalLastDocument();
	  releaseLast();
	  i_lastDocument = doc;
		return i_lastDocument;
	}

  /**
	 * @see lotus.domino.taglib.Loop#internalNextItem()
	 */
	protected Object internalNextItem() {
	  Document doc = internalNextDocument();
	  releaseLast();
	  i_lastDocument = doc;
		return i_lastDocument;
	}

  /**
	 * @see lotus.domino.taglib.Loop#internalPrevItem()
	 */
	protected Object internalPrevItem() {
	  Document doc = internalPrevDocument();
	  releaseLast();
	  i_lastDocument = doc;
		return i_lastDocument;
	}

  /**
	 * @see lotus.domino.taglib.Loop#internalStartItem(java.lang.String, java.lang.String)
	 */
	protected String internalStartItem(String unid, String noteid) {
    String docUnid = null;
    // Positions the loop at the document given by UNID or note id and returns that document's
    // UNID; the result is null when nothing was found or the UNID could not be read.
    Document doc = internalStartDocItem(unid, noteid);
    releaseLast();
    i_lastDocument = doc;
    if (i_lastDocument != null) {
      try {
        docUnid = i_lastDocument.getUniversalID();
      } catch (NotesException e) {
        e.printStackTrace();
      }	
    }
    return docUnid;
	}
	
	protected String internalGetUnid(Object obj) {
	  return (obj != null) ? internalGetDocUnid((Document)obj) : null;
	}
	
	protected Object internalGetThisItem(String unid) {
	  // Unlike the positioning calls, this lookup neither replaces nor recycles the held handle.
	  return internalGetThisDocItem(unid);
	}
	
	protected abstract Document internalFirstDocument();
	protected abstract Document internalLastDocument();
	protected abstract Document internalNextDocument();
	protected abstract Document internalPrevDocument();
	protected abstract Document internalStartDocItem(String unid, String noteid);
	protected abstract String internalGetDocUnid(Document doc);
	protected abstract Document internalGetThisDocItem(String unid); 
}
