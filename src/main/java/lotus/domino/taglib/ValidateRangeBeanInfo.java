package lotus.domino.taglib;

/**
 * Gives the <code>casesensitive</code> attribute of ValidateRange its String setter (see StringSetterBeanInfo).
 */
public class ValidateRangeBeanInfo extends StringSetterBeanInfo
{
	public ValidateRangeBeanInfo() { super(ValidateRange.class); }
}
