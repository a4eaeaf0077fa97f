package lotus.domino.taglib;

/**
 * Gives the <code>class</code>, <code>default</code>, <code>labelbefore</code> and <code>multivalue</code> attributes of InputBase their String setters (see StringSetterBeanInfo).
 */
public class InputBaseBeanInfo extends StringSetterBeanInfo
{
	public InputBaseBeanInfo() { super(InputBase.class); }
}
