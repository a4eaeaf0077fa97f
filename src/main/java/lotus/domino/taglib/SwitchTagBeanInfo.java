package lotus.domino.taglib;

/**
 * Gives the <code>autotrim</code>, <code>ignorecase</code> and <code>partialmatch</code> attributes of SwitchTag their String setters (see StringSetterBeanInfo).
 */
public class SwitchTagBeanInfo extends StringSetterBeanInfo
{
	public SwitchTagBeanInfo() { super(SwitchTag.class); }
}
