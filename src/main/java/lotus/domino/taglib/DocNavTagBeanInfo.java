package lotus.domino.taglib;

/**
 * Gives the <code>asresponse</code> attribute of DocNavTag its String setter (see StringSetterBeanInfo).
 */
public class DocNavTagBeanInfo extends StringSetterBeanInfo
{
	public DocNavTagBeanInfo() { super(DocNavTag.class); }
}
