package lotus.domino.taglib;

/**
 * A name/value pair in a singly linked list of URL parameters. A new node goes in front of the
 * list it is given: <code>p = new Param("unid", unid, p)</code>.
 */
public class Param {

	private String i_name;
	private String i_value;
	private Param i_next;

	public Param(String name, String value, Param next) {
		i_name = name;
		i_value = value;
		i_next = next;
	}

	public String getName() {
		return i_name;
	}

	public String getValue() {
		return i_value;
	}

	public Param getNext() {
		return i_next;
	}
}
