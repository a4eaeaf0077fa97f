package lotus.domino.taglib;

import lotus.domino.Session;

/**
 * A Notes session held for the tags.
 */
public interface SessionInfo {

	public Session getSession();

	public String getDuration();

	public String getDojkey();
}
