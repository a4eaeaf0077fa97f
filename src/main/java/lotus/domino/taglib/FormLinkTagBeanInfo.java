package lotus.domino.taglib;

/**
 * Gives the <code>asresponse</code> attribute of FormLinkTag its String setter (see StringSetterBeanInfo).
 */
public class FormLinkTagBeanInfo extends StringSetterBeanInfo
{
	public FormLinkTagBeanInfo() { super(FormLinkTag.class); }
}
