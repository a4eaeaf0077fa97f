package lotus.domino.taglib;

/**
 * Gives the <code>enabled</code> attribute of ActionTag its String setter (see StringSetterBeanInfo).
 */
public class ActionTagBeanInfo extends StringSetterBeanInfo
{
	public ActionTagBeanInfo() { super(ActionTag.class); }
}
