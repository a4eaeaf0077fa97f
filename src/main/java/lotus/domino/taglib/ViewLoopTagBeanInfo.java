package lotus.domino.taglib;

/**
 * Gives the <code>count</code> and <code>start</code> attributes of ViewLoopTag their String setters (see StringSetterBeanInfo).
 */
public class ViewLoopTagBeanInfo extends StringSetterBeanInfo
{
	public ViewLoopTagBeanInfo() { super(ViewLoopTag.class); }
}
