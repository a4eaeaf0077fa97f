package lotus.domino.taglib;

import lotus.domino.Database;

/**
 * An open database held for the tags.
 */
public interface DbInfo {

	public Database getDatabase();
}
