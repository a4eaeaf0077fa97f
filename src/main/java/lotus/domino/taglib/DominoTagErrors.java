package lotus.domino.taglib;

/**
 * The ids a DominoTagException carries (see Resource for the message keys mapped to them).
 */
public interface DominoTagErrors {

	public static final int INVALID_CONTEXT = 1;
	public static final int INVALID_FORMAT = 2;
	public static final int INVALID_STATE = 3;
	public static final int INVALID_ATTRIBUTE = 4;
	public static final int DOMINO_ERROR = 5;
	public static final int IO_ERROR = 6;
	public static final int JAVA_ERROR = 7;
	public static final int UNKNOWN_ERROR = 8;
	public static final int VIEW_NOT_FOUND = 9;
	public static final int DB_NOT_FOUND = 10;
	public static final int AGENT_NOT_FOUND = 11;
	public static final int ITEM_NOT_FOUND = 12;
}
