package lotus.domino.sttags;

import lotus.domino.taglib.StringSetterBeanInfo;

/**
 * Gives the <code>class</code> attribute of FrameSetTag its String setter (see StringSetterBeanInfo).
 */
public class FrameSetTagBeanInfo extends StringSetterBeanInfo
{
	public FrameSetTagBeanInfo() { super(FrameSetTag.class); }
}
