package lotus.domino.taglib;

import java.util.HashSet;

import lotus.domino.DocumentCollection;
import lotus.domino.ViewEntryCollection;
import lotus.domino.ViewNavigator;

/**
 * Picks the loop implementation for each kind of source. The int is the loop's maximum number of
 * items (Loop.NO_MAX, -1, for no limit).
 */
public class LoopFactory {

	public static ViewLoop createViewLoop(ViewNavigator navigator, int max) {
		return new ViewNavigatorViewLoop(navigator, max);
	}

	public static ViewLoop createViewLoop(ViewEntryCollection collection, int max) {
		return new ViewCollectionViewLoop(collection, max);
	}

	public static DocLoop createDocLoop(ViewEntryCollection collection, int max) {
		return new ViewCollectionDocLoop(collection, max);
	}

	public static DocLoop createDocLoop(DocumentCollection collection, int max) {
		return new DocCollectionDocLoop(collection, max);
	}

	public static DocLoop createDocLoop(HashSet unidSet, DbData data) {
		return new UnidSetDocLoop(unidSet, data);
	}
}
