/*
 * Adapts a Domino ViewEntryCollection to the ViewLoop contract by handing out the collection's
 * entries as they are. First and last move the collection's cursor to an end; next and prev move
 * on from it, so a walk begins with one of the first two. Movement failures are passed to Dbg.dump
 * and give null. Start items are found by UNID or by dotted position in the parent view and mapped
 * back to the collection's entry.
 */
package lotus.domino.taglib;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.View;
import lotus.domino.ViewEntry;
import lotus.domino.ViewEntryCollection;
import lotus.domino.ViewNavigator;

public class ViewCollectionViewLoop extends ViewLoop
{
    /**
     * Kept by reference, so every movement method changes this collection's current entry.
     */
    private ViewEntryCollection i_viewCollection;

    public ViewCollectionViewLoop(ViewEntryCollection aViewCollection, int maxItems)
    {
        super(maxItems);

        i_viewCollection = aViewCollection;
    }

    /**
     * The entry is returned without the isDocument and isValid checks that the document loop
     * applies.
     */
    protected ViewEntry internalFirstViewEntry()
    {
        ViewEntry    retval = null;

        try
        {
            retval = i_viewCollection.getFirstEntry();
        }
        catch (NotesException e)
        {
            Dbg.dump(e);
        };

        return(retval);
    }

    protected ViewEntry internalLastViewEntry()
    {
        ViewEntry    retval = null;

        try
        {
            retval = i_viewCollection.getLastEntry();
        }
        catch (NotesException e)
        {
            Dbg.dump(e);
        };

        return(retval);
    }

    /**
     * Moves relative to the entry set by the previous movement call and returns null past the end.
     */
    protected ViewEntry internalNextViewEntry()
    {
        ViewEntry    retval = null;

        try
        {
            retval = i_viewCollection.getNextEntry();
        }
        catch (NotesException e)
        {
            Dbg.dump(e);
        };

        return(retval);
    }

    protected ViewEntry internalPrevViewEntry()
    {
        ViewEntry    retval = null;

        try
        {
            retval = i_viewCollection.getPrevEntry();
        }
        catch (NotesException e)
        {
            Dbg.dump(e);
        };

        return(retval);
    }

    /**
     * Not cached: each call asks the collection or the view again. With page numbers, the count is
     * the collection size; otherwise it is the entry count of the whole parent view, or 0 for an
     * empty collection.
     */
    protected int internalTotalCount()
    {
        int count = 0;

        try
        {
            if (getUsepagenumbers())
            {
                count = i_viewCollection.getCount();
            }
            else
            {
                ViewEntryCollection vc = i_viewCollection;
                View                vp = vc.getParent();

                count = (vc.getCount() == 0) ? 0 : vp.getEntryCount();
            };
        }
        catch (NotesException e)
        {
            Dbg.dump(e);
        };

        return(count);
    }

    /**
     * Empty itemName and position together give null at once. itemName is first treated as a UNID.
     * position is a dot-separated path such as 2.1 and is used only when the UNID lookup finds
     * nothing.
     */
    protected ViewEntry internalStartViewItem(String itemName, String position)
    {
        boolean hasItemName = ((itemName != null) && (itemName.length() != 0));
        boolean hasPosition = ((position != null) && (position.length() != 0));

        if( (! hasItemName) && (! hasPosition) )
        {
            return(null);
        };

        ViewEntry   retval  = null;

        try
        {
            if (hasItemName)
            {
                retval = internalGetThisViewItem(itemName);
            };

            if ((retval == null) && hasPosition)
            {
                ViewEntryCollection vc = i_viewCollection;
                View                vp = vc.getParent();
                ViewNavigator       vn = vp.createViewNav();
                ViewEntry           pos = vn.getPos(position, '.');

                // Takes the collection entry at the position.
                retval = i_viewCollection.getEntry(pos);

                vn.recycle();
            };
        }
        catch (NotesException e)
        {
            e.printStackTrace();
        };

        return(retval);
    }

    /**
     * A NotesException is printed and yields null.
     */
    protected String internalGetViewUnid(ViewEntry ve)
    {
        String retval = null;

        try
        {
            retval = ve.getUniversalID();
        }
        catch (NotesException e)
        {
            e.printStackTrace();
        };

        return(retval);
    }

    /**
     * Finds the document by UNID, locates its view entry through a navigator, and returns that
     * entry of the collection.
     */
    protected ViewEntry internalGetThisViewItem(String unid)
    {
        ViewEntry   retval  = null;
        ViewEntry   ve      = null;

        try
        {
            ViewEntryCollection vc = i_viewCollection;
            View                vp = vc.getParent();
            Database            dp = vp.getParent();
            Document            dv = dp.getDocumentByUNID(unid);
            ViewNavigator       vn = vp.createViewNavFrom(dv);
            ViewEntry           pos = vn.getFirst();

            // getEntry finds the collection's own entry matching the navigator's entry. The result
            // may be null, and it is returned as it is.
            ve = i_viewCollection.getEntry(pos);

            // Only the lookup document and the navigator are recycled; the returned entry belongs
            // to the collection.
            dv.recycle();
            vn.recycle();
            retval = ve;
        }
        catch (NotesException e)
        {
            e.printStackTrace();
        };

        return(retval);
    }

}
