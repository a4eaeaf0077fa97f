package lotus.domino.taglib;

/**
 * One fill of a domino:dbselect: the input it fills (name), the document item it takes the value
 * from (field) and the name of the select that picks the document (parent).
 */
public class DbFillItem {

	private String i_name;
	private String i_field;
	private String i_parent = null;

	public DbFillItem(String name, String field) {
		i_name = name;
		i_field = field;
	}

	public String getName() {
		return i_name;
	}

	public String getField() {
		return i_field;
	}

	public String getParent() {
		return i_parent;
	}

	public void setParent(String parent) {
		i_parent = parent;
	}
}
