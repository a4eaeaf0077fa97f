package lotus.domino.taglib;

/**
 * Gives the <code>debug</code> and <code>time</code> attributes of DominoTag their String setters (see StringSetterBeanInfo).
 */
public class DominoTagBeanInfo extends StringSetterBeanInfo
{
	public DominoTagBeanInfo() { super(DominoTag.class); }
}
