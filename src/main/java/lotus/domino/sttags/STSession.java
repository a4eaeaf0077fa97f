package lotus.domino.sttags;

/**
 * A tag that sets up Sametime for the links inside it.
 */
public interface STSession {

	/**
	 * True when the enclosing Sametime session is enabled, so links are written live.
	 */
	public boolean isSTEnabled();
}
