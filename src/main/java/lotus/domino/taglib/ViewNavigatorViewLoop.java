/*
 * Supplies ViewLoop's entry fetches from a Domino ViewNavigator; each fetch turns a NotesException
 * into null, which reads as the end of the loop. The total count is worked out once and cached.
 * With page numbers it comes from walking and counting the navigator, otherwise from the parent
 * view's entry count. A start point is located by UNID first, then by a dot-separated position.
 */
package lotus.domino.taglib;

import lotus.domino.Base;
import lotus.domino.Database;
import lotus.domino.NotesException;
import lotus.domino.View;
import lotus.domino.ViewEntry;
import lotus.domino.ViewNavigator;

public class ViewNavigatorViewLoop extends ViewLoop {

	
	private ViewNavigator i_viewNavigator;
	/**
	 * -1 means not yet computed; once set, even to 0, it is kept for the life of the object.
	 */
	private int i_cachedCount = -1;
	
	
	public ViewNavigatorViewLoop( ViewNavigator theViewNavigator, int maxItems ) {
		super( maxItems );
		
		i_viewNavigator = theViewNavigator;
	}

	
	
	protected ViewEntry internalFirstViewEntry() {
		ViewEntry aViewEntry = null;
		try {
			aViewEntry = i_viewNavigator.getFirst();
		}
		catch ( NotesException e ) {
			Dbg.dump( e );
		}
		return aViewEntry;
	}



	protected ViewEntry internalLastViewEntry() {
		ViewEntry aViewEntry = null;
		try {
			aViewEntry = i_viewNavigator.getLast();
		}
		catch ( NotesException e ) {
			Dbg.dump( e );
		}
		return aViewEntry;
	}
	
	
	protected ViewEntry internalNextViewEntry() {
		ViewEntry aViewEntry = null;
		try {
			aViewEntry = i_viewNavigator.getNext();
		}
		catch ( NotesException e ) {
			Dbg.dump( e );
		}
		return aViewEntry;
	}

	
	protected ViewEntry internalPrevViewEntry() {
		ViewEntry aViewEntry = null;
		try {
			aViewEntry = i_viewNavigator.getPrev();
		}
		catch ( NotesException e ) {
			Dbg.dump( e );
		}
		return aViewEntry;
	}

	

	/**
	 * The page-number branch moves the navigator's own cursor to the end while it counts. If a
	 * NotesException occurs, the count reached so far is what gets cached.
	 */
	protected int internalTotalCount() {
		if ( i_cachedCount == -1 ) {
			if ( getUsepagenumbers() ) {
				int count = 0;
				try {
					Base item = i_viewNavigator.getFirst();
					Base lastItem = null;
					while ( item != null ) {
						count ++;
						lastItem = item;
						item = i_viewNavigator.getNext();
						// Recycled only after getNext has moved on from it, so every walked entry
						// is released. For example, three entries give a count of 3 and three
						// recycles.
						lastItem.recycle();
					}
				}
				catch ( NotesException e ) {
					Dbg.dump( e );
				}
				i_cachedCount = count;
			}
			else {
				View view = i_viewNavigator.getParentView();
				try {
					// A navigator with no entry (an unknown category) counts 0.
					i_cachedCount = ( i_viewNavigator.getFirst() == null ) ? 0 : view.getEntryCount();
				}
				catch ( NotesException e ) {
					e.printStackTrace();
					i_cachedCount = 0;
				}			
			}
		}
		return i_cachedCount;
	}
	

		

	protected ViewEntry internalStartViewItem( String topUnidString, String topPosString ) {
		
		// Null and empty strings both count as absent.
		boolean hasUnid = topUnidString != null && topUnidString.length() != 0;
		boolean hasPos = topPosString != null && topPosString.length() != 0;
		
		ViewEntry entry = null;
		if ( hasUnid || hasPos ) {
			try {
				if ( hasUnid ) {
					entry = internalGetThisViewItem( topUnidString );			
				}
				// Falls back to the position when there is no UNID or when the UNID lookup
				// returned null. The position is parsed with '.' as its separator, as in 2.1.
				if ( entry == null && hasPos ) {
					entry = i_viewNavigator.getPos( topPosString, '.' );
				}
			}
			catch ( NotesException e ) {
				// there is no entry for the given start point
				e.printStackTrace();
			}
		}
		
		return entry;
	}
		


	/**
	 * Returns null when reading the UNID throws.
	 */
	protected String internalGetViewUnid( ViewEntry aViewEntry ) {
		try {
			return aViewEntry.getUniversalID();
		}
		catch ( NotesException e ) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Finds the document by UNID, builds a temporary navigator that starts at it, and moves the
	 * main navigator to that entry. Later getNext calls therefore continue from there. Any
	 * NotesException gives null.
	 */
	protected ViewEntry internalGetThisViewItem( String unid ) {
		View view = i_viewNavigator.getParentView();
		
		try {
			Database database = view.getParent();
			Base doc = database.getDocumentByUNID( unid );
		
		// Need to create a view navigator to that entry
			ViewNavigator vn1 = view.createViewNavFrom( doc );
		
		// Now let the real view navigator's cursor be positioned there by pointing it to the first entry
		// of the navigator we just created.
			try {
				i_viewNavigator.gotoEntry( vn1.getFirst() );
			}
			finally {
				// The temporaries are recycled after gotoEntry, also when it fails, because the
				// main navigator keeps its own position.
				doc.recycle();
				vn1.recycle();
			}
			// The entry is read from the main navigator, which is not recycled and stays valid.
			return i_viewNavigator.getCurrent();
		}
		catch ( NotesException e ) {
			e.printStackTrace();
			return null;
		}
	}


	
}
