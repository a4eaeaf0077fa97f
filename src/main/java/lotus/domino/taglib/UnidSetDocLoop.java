/*
 * Document loop over a fixed set of universal IDs, resolving each one to a document in a single
 * database as the walk reaches it. A first or last call creates a fresh iterator over the set and
 * records the direction. After that, next advances only a forward walk and prev only a backward
 * one, so each returns null unless the matching start call came first. Both directions follow the
 * HashSet's own iteration order.
 */
package lotus.domino.taglib;

import java.util.HashSet;
import java.util.Iterator;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesException;

public class UnidSetDocLoop extends DocLoop
{
	public UnidSetDocLoop(HashSet unidSet, DbData data)
	{
		super(NO_MAX);
		i_iterator = null;
		i_forward = false;
		i_unidSet = unidSet;
		i_database = data.getDatabase();
	}

	protected Document internalFirstDocument()
	{
		Document document = null;
		i_iterator = i_unidSet.iterator();
		i_forward = true;
		if (i_iterator.hasNext())
		{
			String unid = (String) i_iterator.next();
			document = findDoc(unid);
		}
		return document;
	}

	protected Document internalLastDocument()
	{
		Document document = null;
		i_iterator = i_unidSet.iterator();
		i_forward = false;
		if (i_iterator.hasNext())
		{
			String unid = (String) i_iterator.next();
			document = findDoc(unid);
		}
		return document;
	}

	protected Document internalNextDocument()
	{
		Document document = null;
		if (i_iterator != null && i_forward && i_iterator.hasNext())
		{
			String unid = (String) i_iterator.next();
			document = findDoc(unid);
		}
		return document;
	}

	protected Document internalPrevDocument()
	{
		Document document = null;
		if (i_iterator != null && !i_forward && i_iterator.hasNext())
		{
			String unid = (String) i_iterator.next();
			document = findDoc(unid);
		}
		return document;
	}

	/**
	 * The count is of UNIDs in the set, not of documents found, so it can exceed the number of
	 * documents the walk returns.
	 */
	protected int internalTotalCount()
	{
		return i_unidSet.size();
	}

	protected Document internalStartDocItem(String unid, String noteid)
	{
		// A null or empty UNID gives no start document, and the note ID is ignored.
		boolean hasUnid = unid != null && unid.length() != 0;
		return hasUnid ? internalGetThisDocItem(unid) : null;
	}

	protected String internalGetDocUnid(Document document)
	{
		String unid = null;
		try
		{
			unid = document.getUniversalID();
		} catch (NotesException e)
		{
			e.printStackTrace();
		}
		return unid;
	}

	protected Document internalGetThisDocItem(String unid)
	{
		// Scans the set for an entry whose hash code equals unid's, and on the first such entry
		// looks up unid itself. The shared iterator is left just after that entry, so later next
		// or prev calls continue from there in whatever direction was last set.
		int hashCode = unid.hashCode();
		Document document = null;
		for (i_iterator = i_unidSet.iterator(); document == null && i_iterator.hasNext();)
		{
			int entryHash = ((String) i_iterator.next()).hashCode();
			if (entryHash == hashCode)
				document = findDoc(unid);
		}

		return document;
	}

	private Document findDoc(String unid)
	{
		Document document = null;
		try
		{
			document = i_database.getDocumentByUNID(unid);
		} catch (NotesException e)
		{
			// A UNID that cannot be resolved yields null after the exception is dumped.
			Dbg.dump(e);
		}
		return document;
	}

	private Database i_database;
	private HashSet i_unidSet;
	private Iterator i_iterator;
	private boolean i_forward;
}
