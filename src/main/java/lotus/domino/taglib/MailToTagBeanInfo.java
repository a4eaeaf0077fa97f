package lotus.domino.taglib;

/**
 * Gives the <code>returnreceipt</code> and <code>saveonsend</code> attributes of MailToTag their String setters (see StringSetterBeanInfo).
 */
public class MailToTagBeanInfo extends StringSetterBeanInfo
{
	public MailToTagBeanInfo() { super(MailToTag.class); }
}
