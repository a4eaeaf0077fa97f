package lotus.domino.taglib;

/**
 * Gives the <code>multivalue</code> attribute of SelectTag its String setter (see StringSetterBeanInfo).
 */
public class SelectTagBeanInfo extends StringSetterBeanInfo
{
	public SelectTagBeanInfo() { super(SelectTag.class); }
}
