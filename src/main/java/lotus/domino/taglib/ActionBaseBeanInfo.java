package lotus.domino.taglib;

/**
 * Gives the <code>class</code> and <code>showdisabled</code> attributes of ActionBase their String setters (see StringSetterBeanInfo).
 */
public class ActionBaseBeanInfo extends StringSetterBeanInfo
{
	public ActionBaseBeanInfo() { super(ActionBase.class); }
}
