package lotus.domino.taglib;


import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

// PreserveTag stores a value passed as an attribute, or values gathered
// from the request, in the preserve map

public class PreserveTag extends DominoTag {

	String i_name = null;
	String i_value = null;

	protected String getShortName() {
		return "<domino:preserve>";
	}

	protected String getDebugDesc() {
		DomStringBuffer strDesc = new DomStringBuffer();

		strDesc.append(getShortName());
		strDesc.append("\n");
		strDesc.append("name=");
		strDesc.append(i_name);
		strDesc.append("\n");
		strDesc.append("value=");
		strDesc.append(i_value);
		strDesc.append("\n");

		return strDesc.toString();
	}

	public void setName(String name) {
		i_name = name;
	}

	public void setValue(String value) {
		i_value = value;
	}

	public int dominoEndTag() throws JspException {

		// A null or empty name makes the tag do nothing, not even clear a stored value.
		if(i_name != null && i_name.length() != 0) {
			PageContext	pageContext = this.getPageContext();

			if(i_value != null) {
				// a value was passed as an attribute, so store it for this name
				if(i_debug) println("preservetag " + i_name + " has value " + i_value);
				DominoCmd.addPreserveValue(pageContext, i_name, i_value);
			} else {
				// no value passed, gather values from the request context
				ServletRequest req = pageContext.getRequest();
				String[] values = DominoCmd.getRequestParameterValues(pageContext, i_nameSpace, req, i_name);
				// now push the values we've determined onto the preserve map
				if(values != null) {
					// we found the parameter values, so use them
					if(i_debug) println("preservetag reading parameters from request");
					// The size always equals values.length, so an empty array gives an empty
					// decoded array and is stored as such rather than cleared.
					String decoded[] = new String[values.length];
					for(int i = 0; i < values.length; i++) {
						String val = values[i];
						// Each value is stored as the container decoded it, e.g. "a%20b+c" as "a b
						// c".
						decoded[i] = val;
					}
					DominoCmd.addPreserveValues(pageContext, i_name, decoded);
				} else {
					// no values found for this name --> clear it
					if(i_debug) println("preserve tag clearing value for " + i_name);
					// Storing null for the name is how an absent request parameter clears a
					// preserved value.
					DominoCmd.addPreserveValue(pageContext, i_name, null);
				}
			}
		}
		return DominoTag.EVAL_PAGE;
	}

	protected void onTagInit() {
		super.onTagInit();
		// Resets the attributes so a reused handler does not keep the last page's name or value.
		i_name = null;
		i_value = null;
	}
}
