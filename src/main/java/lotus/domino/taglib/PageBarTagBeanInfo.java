package lotus.domino.taglib;

/**
 * Gives the <code>class</code> and <code>pages</code> attributes of PageBarTag their String setters (see StringSetterBeanInfo).
 */
public class PageBarTagBeanInfo extends StringSetterBeanInfo
{
	public PageBarTagBeanInfo() { super(PageBarTag.class); }
}
