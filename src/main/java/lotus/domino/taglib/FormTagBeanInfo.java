package lotus.domino.taglib;

/**
 * Gives the <code>class</code> and <code>clientvalidate</code> attributes of FormTag their String setters (see StringSetterBeanInfo).
 */
public class FormTagBeanInfo extends StringSetterBeanInfo
{
	public FormTagBeanInfo() { super(FormTag.class); }
}
