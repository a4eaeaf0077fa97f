package lotus.domino.taglib;

/**
 * A tag that supplies the current document to its inner tags.
 */
public interface DocumentContextSource {

	public DocumentContext getDocumentContext();
}
