package lotus.domino.taglib;

import javax.servlet.jsp.JspException;

/*
 *  Class ServerEventTag.
 *  Deals with TagEvents which take place on the Server.
 *  The body is evaluated only when the current operation matches the event.
 *
 *  State Variables :
 *
 *  i_id     Place to store the EventContext object on the pageContext
 *           which other tag handlers can use to determine which event to fire.
 *
 *  i_event    Code of the event which will be fired.
 *
 */

public class ServerEventTag extends DominoConditionalTag {

	public static final int EVENT_INVALID = 0;
	public static final int EVENT_QUERYSAVE = 1;
	public static final int EVENT_QUERYCLOSE = 2;
	public static final int EVENT_ONACTION = 3;

	// State
	String i_id = null;
	int i_event = EVENT_INVALID;
	String i_eventString = null;
	String i_for = null;

	// Event table
	private static IdLookupTable s_eventTable = new IdLookupTable();

	static {
		s_eventTable.add("QuerySave", EVENT_QUERYSAVE);
		s_eventTable.add("QueryClose", EVENT_QUERYCLOSE);
		s_eventTable.add("OnAction", EVENT_ONACTION);
	}

	protected String getShortName() {
		return "<domino:serverevent>";
	}

	protected String getDebugDesc() {
		DomStringBuffer buf = new DomStringBuffer();
		buf.append(getShortName());

		if (i_id != null) {
			buf.append("\n\tid=");
			buf.append(i_id);
		}

		if (i_event != EVENT_INVALID) {
			buf.append("\n\tevent=");
			buf.append(i_eventString);
		}

		if (i_for != null) {
			buf.append("\n\tfor=");
			buf.append(i_for);
		}

		return buf.toString();
	}

	/**
	 * @param  value
	 * Just happens to store the parsed Id value.
	 */
	public void setId(String value) throws DominoTagException {
		i_id = idValue(value, "id");
	}

	public void setEvent(String value) throws DominoTagException {
		if (value != null) {
			i_event = s_eventTable.lookup(value, "event", this);
			i_eventString = value;
		}
	}

	public void setFor(String forValue) {
		i_for = forValue;
	}

	String getFor() {
		String forName = null;

		if (i_event == EVENT_ONACTION) {
			if (i_for != null)
				forName = i_for;
			else {
				DocNavTag docNav = (DocNavTag) findAncestorWithClass(this, DocNavTag.class);
				if (docNav != null)
					forName = docNav.getOperation();
				else {
					ActionTag action = (ActionTag) findAncestorWithClass(this, ActionTag.class);

					if (action != null) {
						forName = action.getName();
					}
				}
			}
		}
		return forName;
	}

	String getEventName() {
		return this.i_eventString;
	}

	private boolean testOperationName(String name) {
		boolean fired = false;

		switch (i_event) {
			case EVENT_QUERYSAVE :
				fired = name.equals(DocNavTag.CLOSE) || name.equals(DocNavTag.SAVE);
				break;

			case EVENT_QUERYCLOSE :
				fired = name.equals(DocNavTag.CLOSE);
				break;

			case EVENT_ONACTION :
				String fName = getFor();
				if (fName != null)
					fired = name.equals(fName);
				break;
		}
		return fired;
	}

	/**
	 * @return  false (to skip body) or true (to evaluate the body)
	 */
	public boolean includeBody() throws JspException {
		boolean fireEvent = false;

		FormTag form = getFormTag();
		String action;

		if (form != null)
			action = form.getOperation();
		else
			action = getRequestParameter("das_op");

		if (action != null)
			fireEvent = testOperationName(action);

		if (fireEvent) {
			EventContext ec = new EventContext(this);

			String id = i_id == null ? "eventContext" : i_id;

			pageContext.setAttribute(id, ec);

			println("firing " + i_eventString + " event");
		}

		return fireEvent;

	}

	// ********** Internal functions

	protected void onTagInit() {
		super.onTagInit();
		i_id = null;
		i_event = EVENT_INVALID;
		i_eventString = null;
		i_for = null;
	}

}
