package lotus.domino.taglib;

/**
 * Gives the <code>is</code> attribute of DominoConditionalTag its String setter (see StringSetterBeanInfo).
 */
public class DominoConditionalTagBeanInfo extends StringSetterBeanInfo
{
	public DominoConditionalTagBeanInfo() { super(DominoConditionalTag.class); }
}
