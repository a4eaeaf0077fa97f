package lotus.domino.taglib;

/**
 * Gives the <code>value</code> attribute of FormatTag its String setter (see StringSetterBeanInfo).
 */
public class FormatTagBeanInfo extends StringSetterBeanInfo
{
	public FormatTagBeanInfo() { super(FormatTag.class); }
}
