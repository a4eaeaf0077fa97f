package lotus.domino.taglib;

/**
 * Gives the <code>evaluateonnorows</code>, <code>max</code>, <code>rows</code>, <code>start</code>, <code>usepagenumbers</code> and <code>viewasdocuments</code> attributes of PageTag their String setters (see StringSetterBeanInfo).
 */
public class PageTagBeanInfo extends StringSetterBeanInfo
{
	public PageTagBeanInfo() { super(PageTag.class); }
}
