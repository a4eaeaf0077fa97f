package lotus.domino.taglib;

/**
 * Gives the <code>casesensitive</code> attribute of ValidateWith its String setter (see StringSetterBeanInfo).
 */
public class ValidateWithBeanInfo extends StringSetterBeanInfo
{
	public ValidateWithBeanInfo() { super(ValidateWith.class); }
}
