/*
 * Adapts a Domino ViewEntryCollection to the DocLoop contract by turning collection entries into
 * documents. The four movement methods share the collection's own current-entry position: first
 * and last reset it to an end, while next and prev step on from wherever it was left. Each of them
 * skips entries that are not valid documents and recycles every skipped entry. The total count is
 * worked out once and kept in i_cachedCount. The start-item methods find an entry by document UNID
 * or by a dotted view position and map it back to the collection's own entry.
 */
package lotus.domino.taglib;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.View;
import lotus.domino.ViewEntry;
import lotus.domino.ViewEntryCollection;
import lotus.domino.ViewNavigator;

public class ViewCollectionDocLoop extends DocLoop
{
    private ViewEntryCollection i_viewCollection;
    /**
     * -1 marks a count not yet computed. internalTotalCount replaces it on its first call and
     * never resets it, so later changes to the collection are not reflected.
     */
    private int i_cachedCount = -1;

    /**
     * maxItems goes to DocLoop unchanged. The collection reference is kept as given, so this loop
     * moves the caller's collection cursor.
     */
    public ViewCollectionDocLoop(ViewEntryCollection aViewCollection, int maxItems)
    {
        super(maxItems);

        i_viewCollection = aViewCollection;
    }

    protected Document internalFirstDocument()
    {
        Document    retval = null;

        try
        {
            ViewEntry   ve = i_viewCollection.getFirstEntry();

            // Walks forward from the first entry past category, total and invalid entries, each
            // recycled after the step is taken from it. Returns null when the collection holds no
            // document.
            while ((ve != null) && ((! ve.isDocument()) || (! ve.isValid())))
            {
                ViewEntry   vet = i_viewCollection.getNextEntry();
                ve.recycle();
                ve = vet;
            };

            if (ve != null)
            {
                retval = ve.getDocument();
            };
        }
        catch (NotesException e)
        {
            Dbg.dump(e);
        };

        return(retval);
    }

    /**
     * Mirror of internalFirstDocument that walks backward from the last entry with getPrevEntry.
     * It returns null when no valid document entry exists.
     */
    protected Document internalLastDocument()
    {
        Document    retval = null;

        try
        {
            ViewEntry   ve = i_viewCollection.getLastEntry();

            while ((ve != null) && ((! ve.isDocument()) || (! ve.isValid())))
            {
                ViewEntry   vet = i_viewCollection.getPrevEntry();
                ve.recycle();
                ve = vet;
            };

            if (ve != null)
            {
                retval = ve.getDocument();
            };
        }
        catch (NotesException e)
        {
            Dbg.dump(e);
        };

        return(retval);
    }

    /**
     * Steps from the collection's current entry, so an earlier first, last, next or prev call must
     * have set that position. For entries [category, doc A, category, doc B], a call made after A
     * returns B.
     */
    protected Document internalNextDocument()
    {
        Document    retval = null;

        try
        {
            ViewEntry   ve = i_viewCollection.getNextEntry();

            while ((ve != null) && ((! ve.isDocument()) || (! ve.isValid())))
            {
                ViewEntry   vet = i_viewCollection.getNextEntry();
                ve.recycle();
                ve = vet;
            };

            if (ve != null)
            {
                retval = ve.getDocument();
            };
        }
        catch (NotesException e)
        {
            Dbg.dump(e);
        };

        return(retval);
    }

    /**
     * Backward counterpart of internalNextDocument. It also starts from the current entry and
     * skips non-document and invalid entries.
     */
    protected Document internalPrevDocument()
    {
        Document    retval = null;

        try
        {
            ViewEntry   ve = i_viewCollection.getPrevEntry();

            while ((ve != null) && ((! ve.isDocument()) || (! ve.isValid())))
            {
                ViewEntry   vet = i_viewCollection.getPrevEntry();
                ve.recycle();
                ve = vet;
            };

            if (ve != null)
            {
                retval = ve.getDocument();
            };
        }
        catch (NotesException e)
        {
            Dbg.dump(e);
        };

        return(retval);
    }

    /**
     * With page numbers, the whole collection is walked from its first entry and only valid
     * document entries are counted; two categories holding three documents give 3. Without page
     * numbers, the parent view's getEntryCount is used, which covers the whole view rather than
     * this collection. On a NotesException, the count reached so far is cached.
     */
    protected int internalTotalCount()
    {
        if (i_cachedCount == -1)
        {
            int count = 0;

            try
            {
                if (getUsepagenumbers())
                {
                    ViewEntry   ve = i_viewCollection.getFirstEntry();
                    ViewEntry   vet = null;

                    while (ve != null)
                    {
                        if (ve.isDocument() && ve.isValid())
                        {
                            count++;
                        };

                        vet = i_viewCollection.getNextEntry();
                        ve.recycle();
                        ve = vet;
                    };
                }
                else
                {
                    ViewEntryCollection vec = i_viewCollection;
                    View vp = vec.getParent();

                    count = vp.getEntryCount();
                };
            }
            catch (NotesException e)
            {
                Dbg.dump(e);
            };

            i_cachedCount = count;
        };

        return(i_cachedCount);
    }

    /**
     * Returns null when both arguments are empty. itemName is tried first as a document UNID. Only
     * if that finds nothing is position used: a dot-separated view position such as 1.2, resolved
     * through a new navigator over the parent view.
     */
    protected Document internalStartDocItem(String itemName, String position)
    {
        boolean hasItemName = ((itemName != null) && (itemName.length() != 0));
        boolean hasPosition = ((position != null) && (position.length() != 0));

        if( (! hasItemName) && (! hasPosition) )
        {
            return(null);
        };

        Document    retval  = null;
        ViewEntry   ve      = null;

        try
        {
            if (hasItemName)
            {
                retval = internalGetThisDocItem(itemName);
            };

            if ((retval == null) && hasPosition)
            {
                ViewEntryCollection vc = i_viewCollection;
                View                vp = vc.getParent();
                ViewNavigator       vn = vp.createViewNav();
                ViewEntry           pos = vn.getPos(position, '.');

                // The result is the collection entry at that position.
                ve = i_viewCollection.getEntry(pos);

                vn.recycle();
                retval = (ve == null) ? null : ve.getDocument();
            };
        }
        catch (NotesException e)
        {
            e.printStackTrace();
        };

        return(retval);
    }

    /**
     * A NotesException is printed and gives a null UNID.
     */
    protected String internalGetDocUnid(Document doc)
    {
        String retval = null;

        try
        {
            retval = doc.getUniversalID();
        }
        catch (NotesException e)
        {
            e.printStackTrace();
        };

        return(retval);
    }

    /**
     * The argument is a document UNID. The result is the document of that document's own entry in
     * the collection.
     */
    protected Document internalGetThisDocItem(String unid)
    {
        Document    retval  = null;
        ViewEntry   ve      = null;

        try
        {
            ViewEntryCollection vc = i_viewCollection;
            View                vp = vc.getParent();
            Database            dp = vp.getParent();
            Document            dv = dp.getDocumentByUNID(unid);
            // A navigator started from the document has the document's own view entry as its first
            // entry, and getEntry then matches that entry in the collection.
            ViewNavigator       vn = vp.createViewNavFrom(dv);
            ViewEntry           pos = vn.getFirst();

            ve = i_viewCollection.getEntry(pos);

            // The looked-up document and the navigator are recycled after the match. The returned
            // Document comes from the collection entry instead.
            dv.recycle();
            vn.recycle();
            retval = (ve == null) ? null : ve.getDocument();
        }
        catch (NotesException e)
        {
            e.printStackTrace();
        };

        return(retval);
    }

}
