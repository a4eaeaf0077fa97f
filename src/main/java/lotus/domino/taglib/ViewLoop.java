/*
 * Adapts the generic Loop item callbacks to Domino view entries by delegating each one to an
 * abstract view-specific method that subclasses implement. It also keeps one entry alive at a
 * time. Every fetch first obtains the new entry, then recycles the one returned before it, and
 * remembers the new one. A caller must therefore stop using an entry once the next first, last,
 * next, previous or start fetch has run.
 */
package lotus.domino.taglib;

import lotus.domino.NotesException;
import lotus.domino.ViewEntry;

/** 
 * Loops through entries of a view.
 */
public abstract class ViewLoop extends Loop {
	
	/**
	 * The only entry this class recycles; it is null until the first fetch and after a fetch that
	 * finds nothing.
	 */
	private ViewEntry i_lastEntry;
	
	
	public ViewLoop ( int maxItems ) {
		super(maxItems);
		
		i_lastEntry = null;
	}


	// Recycles the previously returned entry before it is replaced
	private void releaseLast() {
		if ( i_lastEntry != null ) {
			try {
				i_lastEntry.recycle();
			}
			catch ( NotesException e ) {
				Dbg.dump(e);
			}	
			i_lastEntry = null;
		}
	}
	
	
	public ViewEntry getNextViewEntry() {
		return (ViewEntry) getNextItem();
	}



	protected Object internalFirstItem() {
		ViewEntry aViewEntry = internalFirstViewEntry();
		// The new entry is fetched before the old one is recycled, so the old one is still valid
		// while the subclass moves from it.
		releaseLast();
		i_lastEntry = aViewEntry;
		return i_lastEntry;
	}



	protected Object internalLastItem() {
		ViewEntry aViewEntry = internalLastViewEntry();
		releaseLast();
		i_lastEntry = aViewEntry;
		return i_lastEntry;
	}

	
	protected Object internalNextItem() {
		ViewEntry aViewEntry = internalNextViewEntry();
		releaseLast();
		i_lastEntry = aViewEntry;
		return i_lastEntry;
	}

	
	protected Object internalPrevItem() {
		ViewEntry aViewEntry = internalPrevViewEntry();
		releaseLast();
		i_lastEntry = aViewEntry;
		return i_lastEntry;
	}
	
	
	/**
	 * Positions the loop at the start point chosen by the subclass and returns that entry's UNID.
	 * It returns null when no entry is found or when reading the UNID throws.
	 */
	protected String internalStartItem( String topUnidString, String topPosString ) {
		ViewEntry aViewEntry = internalStartViewItem( topUnidString, topPosString );
		releaseLast();
		i_lastEntry = aViewEntry;
		String resultString = null;
		if ( i_lastEntry != null ) {
			try {
				resultString = i_lastEntry.getUniversalID();
			}
			catch ( NotesException e ) {
				e.printStackTrace();
			}
		}
		return resultString;
	}
	

	protected String internalGetUnid( Object aViewEntry ) {
		// A null entry gives null without reaching the subclass.
		return aViewEntry != null ? internalGetViewUnid( (ViewEntry) aViewEntry ) : null;
	}

			
	protected Object internalGetThisItem( String unid ) {
		return internalGetThisViewItem(unid);
	}


	protected abstract ViewEntry internalFirstViewEntry();
	protected abstract ViewEntry internalLastViewEntry();
	protected abstract ViewEntry internalNextViewEntry();
	protected abstract ViewEntry internalPrevViewEntry();
	protected abstract ViewEntry internalStartViewItem( String topUnidString, String topPosString );
	protected abstract String internalGetViewUnid( ViewEntry aViewEntry );
	protected abstract ViewEntry internalGetThisViewItem( String unid );
	
	

	
	
}
