package lotus.domino.taglib;

import lotus.domino.Document;

/**
 * What a firing domino:serverevent puts in page scope (under its id, or "eventContext") for the
 * code in its body: the event, the operation it fired for, the form's document, and a way to stop
 * the form from saving.
 */
public class EventContext {

	private String i_eventName;
	private String i_for;
	private FormTag i_formTag;

	public EventContext(ServerEventTag tag) {
		i_eventName = tag.getEventName();
		i_for = tag.getFor();
		i_formTag = tag.getFormTag();
	}

	/**
	 * The event attribute as given: QuerySave, QueryClose or OnAction.
	 */
	public String getEventName() {
		return i_eventName;
	}

	/**
	 * For OnAction, the operation or action name the event fired for; otherwise null.
	 */
	public String getFor() {
		return i_for;
	}

	/**
	 * The document of the enclosing domino:form, or null outside a form.
	 */
	public Document getDocument() {
		return (i_formTag == null) ? null : i_formTag.getDocument();
	}

	/**
	 * Stops the enclosing form from saving the document (e.g. from a QuerySave event).
	 */
	public void stopSave() {
		if (i_formTag != null)
			i_formTag.stopSave();
	}
}
