package lotus.domino.sttags;

import lotus.domino.taglib.StringSetterBeanInfo;

/**
 * Gives the <code>showicon</code> attribute of LinkTag its String setter (see StringSetterBeanInfo).
 */
public class LinkTagBeanInfo extends StringSetterBeanInfo
{
	public LinkTagBeanInfo() { super(LinkTag.class); }
}
