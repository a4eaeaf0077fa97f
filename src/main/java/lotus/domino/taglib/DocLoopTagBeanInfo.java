package lotus.domino.taglib;

/**
 * Gives the <code>count</code> and <code>start</code> attributes of DocLoopTag their String setters (see StringSetterBeanInfo).
 */
public class DocLoopTagBeanInfo extends StringSetterBeanInfo
{
	public DocLoopTagBeanInfo() { super(DocLoopTag.class); }
}
