package lotus.domino.taglib;

/**
 * Gives the <code>class</code> attribute of ValidateSummary its String setter (see StringSetterBeanInfo).
 */
public class ValidateSummaryBeanInfo extends StringSetterBeanInfo
{
	public ValidateSummaryBeanInfo() { super(ValidateSummary.class); }
}
