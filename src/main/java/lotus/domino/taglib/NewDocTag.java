package lotus.domino.taglib;

public class NewDocTag extends DocNavTag {
	// abbreviation used during tag lookups

	static String MYNAME = "new";

	/**
	 * Return the "short name" of this tag (ie domino:newdoc).  This string is used to generate error message
	 * text.
	 *
	 * @return short version of tag name (i.e. "domino:newdoc")
	 */
	protected String getShortName() {
		   return "<domino:newdoc>";
	}

	/**
	 * Return the default key used to find the label text that will display on this button
	 * @return String containing the default label key for this tag.
	 */
	protected String getDefaultLabelKey() {
		return DOCNAV + MYNAME;
	}

	/**
	 * Return the operation performed by this tag: a response when the
	 * document is created as a response, a new document otherwise.
	 */
	String getOperation() {
		return (super.i_asResponse ? RESPOND : NEW);
	}

	/**
	 * Method called to initialize this tag.
	 * @see DominoTag#onTagInit
	 */
	protected void onTagInit() {
		super.onTagInit();
	}

}
