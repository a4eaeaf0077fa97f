package lotus.domino.taglib;

/**
 * Gives the <code>draw</code> attribute of UploadTag its String setter (see StringSetterBeanInfo).
 */
public class UploadTagBeanInfo extends StringSetterBeanInfo
{
	public UploadTagBeanInfo() { super(UploadTag.class); }
}
