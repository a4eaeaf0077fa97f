package lotus.domino.taglib;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;

/**
 * Makes the String setter the write method of each tag attribute that has one.
 * <p>JSP containers find an attribute's setter through <code>java.beans.Introspector</code>, which
 * gives an overloaded property (<code>setDebug(String)</code> and <code>setDebug(boolean)</code>)
 * the non-String setter, and gives <code>class</code> no setter at all because
 * <code>getClass()</code> owns it. A tag class that declares such setters has a
 * <code>&lt;Class&gt;BeanInfo</code> beside it that extends this class; subclasses of the tag
 * inherit the fix.</p>
 */
public abstract class StringSetterBeanInfo extends SimpleBeanInfo
{
	private final Class i_beanClass;

	protected StringSetterBeanInfo(Class beanClass)
	{
		i_beanClass = beanClass;
	}

	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try {
			PropertyDescriptor[] pds = Introspector.getBeanInfo(i_beanClass,
					Introspector.IGNORE_IMMEDIATE_BEANINFO).getPropertyDescriptors();
			for (int i = 0; i < pds.length; i++) {
				Method write = pds[i].getWriteMethod();
				if (write != null && write.getParameterTypes()[0] == String.class)
					continue;
				String name = pds[i].getName();
				Method setter;
				try {
					setter = i_beanClass.getMethod("set" + Character.toUpperCase(name.charAt(0))
							+ name.substring(1), new Class[] { String.class });
				} catch (NoSuchMethodException e) {
					continue;
				}
				// The read method is dropped: its type would not match the String setter.
				pds[i] = new PropertyDescriptor(name, null, setter);
			}
			return pds;
		} catch (IntrospectionException e) {
			return null;
		}
	}
}
