package lotus.domino.taglib;

/**
 * Gives the <code>depth</code>, <code>enableselect</code>, <code>keyexact</code>, <code>max</code> and <code>toponly</code> attributes of ViewTag their String setters (see StringSetterBeanInfo).
 */
public class ViewTagBeanInfo extends StringSetterBeanInfo
{
	public ViewTagBeanInfo() { super(ViewTag.class); }
}
