package lotus.domino.taglib;

/**
 * Gives the <code>col</code> attribute of ViewItemTag its String setter (see StringSetterBeanInfo).
 */
public class ViewItemTagBeanInfo extends StringSetterBeanInfo
{
	public ViewItemTagBeanInfo() { super(ViewItemTag.class); }
}
