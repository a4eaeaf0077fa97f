package lotus.domino.taglib;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.NotesException;

/**
 * A null collection yields no documents and a count of 0. Notes errors are dumped and give null.
 */
public class DocCollectionDocLoop extends DocLoop {
  private DocumentCollection i_docCollection = null;

  /**
   * The maximum number of items is handed to Loop.
   */
  public DocCollectionDocLoop(DocumentCollection docCollection, int maxItems) {
    super(maxItems);
    i_docCollection = docCollection;
  }

	/* (non-Javadoc)
	 * @see lotus.domino.taglib.DocLoop#internalFirstDocument()
	 */
	protected Document internalFirstDocument() {
		Document ret = null;
		try {
			if (i_docCollection != null) {
				ret = i_docCollection.getFirstDocument();
			}
    }
    catch (NotesException e) {
      Dbg.dump(e);
		}
		return ret;
	}

	/* (non-Javadoc)
	 * @see lotus.domino.taglib.DocLoop#internalLastDocument()
	 */
	protected Document internalLastDocument() {
		Document ret = null;
		try {
			if (i_docCollection != null) {
				ret = i_docCollection.getLastDocument();
			}
    }
    catch (NotesException e) {
      Dbg.dump(e);
		}
		return ret;
	}

	/* (non-Javadoc)
	 * @see lotus.domino.taglib.DocLoop#internalNextDocument()
	 */
	protected Document internalNextDocument() {
		Document ret = null;
		try {
			if (i_docCollection != null) {
				ret = i_docCollection.getNextDocument();
			}
    }
    catch (NotesException e) {
      Dbg.dump(e);
		}
		return ret;
	}

	/* (non-Javadoc)
	 * @see lotus.domino.taglib.DocLoop#internalPrevDocument()
	 */
	protected Document internalPrevDocument() {
		Document ret = null;
		try {
			if (i_docCollection != null) {
				ret = i_docCollection.getPrevDocument();
			}
    }
    catch (NotesException e) {
      Dbg.dump(e);
		}
		return ret;
	}

	/* (non-Javadoc)
	 * @see lotus.domino.taglib.Loop#internalTotalCount()
	 */
	protected int internalTotalCount() {
		// Returns 0 for a null collection or on error.
		int ret = 0;
		try {
			if (i_docCollection != null) {
				ret = i_docCollection.getCount();
			}
    }
    catch (NotesException e) {
      Dbg.dump(e);
		}
		return ret;
	}

	/**
	 * Only the UNID is used and noteid is ignored. A null collection or a null or empty UNID gives
	 * null.
	 */
	protected Document internalStartDocItem(String unid, String noteid) {
    Document doc = null;

    if (i_docCollection != null && unid != null && unid.length() != 0) {
      doc = internalGetThisDocItem(unid);
    }
    return doc;
  }
	
	protected String internalGetDocUnid(Document doc) {
	  String ret = null;
	  try {
      ret = doc.getUniversalID();
    }
    catch (NotesException e) {
      e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Returns the collection's document with this UNID. The looked-up handle is recycled afterwards
	 * when the collection gave another one.
	 */
	protected Document internalGetThisDocItem(String unid) {
	  Document ret = null;
	  try {
      Database db = i_docCollection.getParent();
      Document doc = db.getDocumentByUNID(unid); 
      ret = i_docCollection.getDocument(doc);
      if (ret != doc)
        doc.recycle();
    }
    catch (NotesException e) {
      e.printStackTrace();
		}
		return ret;
	}
}
