package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

import lotus.domino.View;

/**
 * A source of a loop over the entries of a view.
 */
public interface ViewLoopSource extends LoopSource {

	public DbData getDbData();

	public View getView();

	public ViewLoop getViewLoop() throws JspException;
}
