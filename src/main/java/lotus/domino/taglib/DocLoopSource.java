package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

/**
 * A source of a loop over documents.
 */
public interface DocLoopSource extends LoopSource {

	public DbData getDbData();

	public DocLoop getDocLoop() throws JspException;
}
