package lotus.domino.taglib;

/**
 * Gives the <code>nonspace</code> attribute of ValidateRequired its String setter (see StringSetterBeanInfo).
 */
public class ValidateRequiredBeanInfo extends StringSetterBeanInfo
{
	public ValidateRequiredBeanInfo() { super(ValidateRequired.class); }
}
