package lotus.domino.taglib;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.jsp.JspException;

/** <domino:selectEntry
 * <br> writes a selection checkbox for the current view entry
 */

public class SelectEntryTag extends DominoTag {

	// immediate enclosing tag references

	ViewLoopData i_loopData = null;

	// outer tags references

	ViewData i_viewData = null;

  // methods of the Tag interface

  protected String getShortName() {return "<domino:selectentry>";}

  protected String getDebugDesc() {

  	DomStringBuffer buf = new DomStringBuffer();

		buf.append(getShortName());

    return buf.toString();
  }

  // evaluates right away without using embedded values

  public int dominoStartTag() throws JspException {

  	// The tag must sit inside a viewloop, whose data supplies the current entry's UNID.
  	DominoTag dt = getViewLoopTag();

		if (dt == null) {
			logException("err.invalid_context", "domino:selectentry",
						"domino:viewloop");
		}

		i_loopData = (ViewLoopData) dt.getData();

  	dt = getViewTag();

		if (dt == null)
			logException(new IllegalStateException());

		i_viewData = (ViewData) dt.getData();

    return SKIP_BODY;
  }

  // methods of the Tag interface

  public int dominoEndTag() throws JspException {

  	// should the checkbox be displayed?

		if (!i_viewData.isSelectEnabled())
      return EVAL_PAGE;

    // When the view has selection disabled, nothing is written.
    try {

			String unid = i_loopData.getUNID();

			// The box is rendered checked when the view already holds this UNID as selected.
			boolean selected = i_viewData.isUnidSelected(unid);

			Properties labels = new Properties();

			// Every checkbox shares the view's selection variable name and carries its entry's
			// UNID. A submitted form therefore lists the selected UNIDs.
			labels.setProperty("name", i_viewData.getSelectionVarName());
			labels.setProperty("type", "checkbox");
			labels.setProperty("value", unid);

			pageContext.getOut().print(
									HTML.inputOpen(
										labels,
										selected, // determines "checked"
										i_nameSpace));

    } catch (IOException e) {logException(e);}

    return EVAL_PAGE;
  }

  protected void onTagInit() {

    super.onTagInit();

		i_loopData = null;
		i_viewData = null;
  }

}
