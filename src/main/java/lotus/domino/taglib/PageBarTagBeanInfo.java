package lotus.domino.taglib;

/**
 * Gives the <code>pages</code> attribute of PageBarTag its String setter (see StringSetterBeanInfo).
 */
public class PageBarTagBeanInfo extends StringSetterBeanInfo
{
	public PageBarTagBeanInfo() { super(PageBarTag.class); }
}
