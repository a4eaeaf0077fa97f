package lotus.domino.taglib;

/**
 * Gives the <code>value</code> attribute of SetItemTag its String setter (see StringSetterBeanInfo).
 */
public class SetItemTagBeanInfo extends StringSetterBeanInfo
{
	public SetItemTagBeanInfo() { super(SetItemTag.class); }
}
