package lotus.domino.taglib;

/**
 * Gives the <code>max</code> attribute of FTSearchTag its String setter (see StringSetterBeanInfo).
 */
public class FTSearchTagBeanInfo extends StringSetterBeanInfo
{
	public FTSearchTagBeanInfo() { super(FTSearchTag.class); }
}
