package lotus.domino.taglib;

/**
 * Gives the <code>alert</code>, <code>class</code> and <code>focus</code> attributes of ValidateBase their String setters (see StringSetterBeanInfo).
 */
public class ValidateBaseBeanInfo extends StringSetterBeanInfo
{
	public ValidateBaseBeanInfo() { super(ValidateBase.class); }
}
