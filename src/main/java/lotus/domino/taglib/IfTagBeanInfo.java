package lotus.domino.taglib;

/**
 * Gives the <code>condition</code> attribute of IfTag its String setter (see StringSetterBeanInfo).
 */
public class IfTagBeanInfo extends StringSetterBeanInfo
{
	public IfTagBeanInfo() { super(IfTag.class); }
}
