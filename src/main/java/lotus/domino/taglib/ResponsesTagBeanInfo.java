package lotus.domino.taglib;

/**
 * Gives the <code>max</code> attribute of ResponsesTag its String setter (see StringSetterBeanInfo).
 */
public class ResponsesTagBeanInfo extends StringSetterBeanInfo
{
	public ResponsesTagBeanInfo() { super(ResponsesTag.class); }
}
