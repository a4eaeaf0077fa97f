package lotus.domino.taglib;

/**
 * Gives the <code>class</code> attribute of OptionTag its String setter (see StringSetterBeanInfo).
 */
public class OptionTagBeanInfo extends StringSetterBeanInfo
{
	public OptionTagBeanInfo() { super(OptionTag.class); }
}
