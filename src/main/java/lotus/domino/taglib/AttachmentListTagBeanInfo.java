package lotus.domino.taglib;

/**
 * Gives the <code>class</code> attribute of AttachmentListTag its String setter (see StringSetterBeanInfo).
 */
public class AttachmentListTagBeanInfo extends StringSetterBeanInfo
{
	public AttachmentListTagBeanInfo() { super(AttachmentListTag.class); }
}
