package lotus.domino.beans;

import java.io.Serializable;
import java.util.Vector;

/**
 * One browser capability: its name, its data type (Boolean, String or Number) and its value for
 * each browser of the table, in the table's match order.
 */
public class Property implements Serializable {

	private String i_name;
	private String i_dataType;
	/** user-agent match texts, parallel to i_values */
	private Vector i_matches = new Vector();
	private Vector i_values = new Vector();

	Property(String name, String dataType) {
		i_name = name;
		i_dataType = dataType;
	}

	void addValue(String match, String value) {
		i_matches.add(match);
		i_values.add(value);
	}

	public String getName() {
		return i_name;
	}

	public String getDataType() {
		return i_dataType;
	}

	public boolean isBoolean() {
		return "Boolean".equalsIgnoreCase(i_dataType);
	}

	/**
	 * The value for the first browser whose match text occurs in the user agent; "" when none
	 * matches.
	 */
	public String getValue(String userAgent) {
		if (userAgent == null)
			userAgent = "";
		for (int k = 0; k < i_matches.size(); k++) {
			if (userAgent.indexOf((String) i_matches.elementAt(k)) != -1)
				return (String) i_values.elementAt(k);
		}
		return "";
	}
}
