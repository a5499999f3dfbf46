package com.ibm.javart.util;

import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class provides a base to support BeanInfo for Egl Records and Faces.
 */
public abstract class JavartBeanInfo
extends SimpleBeanInfo implements Serializable
{
	/**
	 * All these classes share 70L. Changing it stops earlier serialized instances from loading.
	 */
	private static final long serialVersionUID = 70L;

	//temporary holder of the property information
	protected ArrayList tmpproperties = new ArrayList();

	//permanent copy of the property information
	private PropertyDescriptor[] properties;

    //the class which these properties will describe
    protected Class beanclass;

    //if introspection fails, these properties will be ignored
	protected boolean disabled;

	/**
	 * Create a bean info object.
	 */
	public JavartBeanInfo()
	{
		//the name of this BeanInfo class
        final String name = this.getClass().getName();
        
		//remove "BeanInfo" from the end to determine the java class that is described
		final String classname = name.substring(0, name.length() - 8);

        //save the class
        try
        {
            // The name must end in BeanInfo. The last 8 characters are cut, so com.x.FooBeanInfo
            // describes com.x.Foo.
            beanclass = Class.forName(classname);
        }
        catch (ClassNotFoundException cnfe)
        {
            //beanclass stays null and the properties are disabled
        }
        
		// This is set before initProperties runs, so the add methods do nothing when the class was
		// not found.
		disabled = beanclass == null;

		// initialize property descriptors
		initProperties();
        
        // initProperties runs from this constructor, so subclass field initializers have not run
        // yet. If any add failed, properties stays null and the superclass answer is used.
        if (!disabled)
        {
            //copy the descriptors
            properties = (PropertyDescriptor[])
                tmpproperties.toArray(new PropertyDescriptor[tmpproperties.size()]);
        }
	}

	/**
	 * Subclasses override this method to provide bean info (property descriptors).
	 */
	protected abstract void initProperties();

	/**
	 * This is a utility for subclasses to add simple bean properties.
	 *
	 * @param name the property name
	 */
	protected void addProperty(final String name)
	{
		this.addProperty(name, true, true);
	}

	/**
	 * This is a utility for subclasses to add simple bean properties.
	 *
	 * @param name the property name
	 * @param canRead true if the property is readable
	 * @param canWrite true if the property is writable
	 */
	protected void addProperty(final String name, final boolean canRead, final boolean canWrite)
	{
		// The name is appended unchanged. For example, "Total" needs getTotal and setTotal, with
		// the same case.
		final String getter = canRead ? "get" + name : null;
        final String setter = canWrite ? "set" + name : null;
		this.addProperty(name, getter, setter);
	}
    
    /**
     * This is a utility for subclasses to add simple bean properties.
     * 
     * @param name the name of the property
     * @param getter the name of the get method or null for no access
     * @param setter the name of the set method or null for no access
     */
    protected void addProperty(final String name, final String getter, final String setter)
    {
        if (disabled) return;
        try
        {
            // PropertyDescriptor throws when an accessor is missing. One bad property disables the
            // whole bean info, not just that entry.
            tmpproperties.add(new PropertyDescriptor(name, beanclass, getter, setter));
        }
        catch (IntrospectionException ie)
        {
            disabled = true;
        }
    }

	/**
	 * This is a utility for subclasses to add indexed bean properties.
	 *
	 * @param name the property name
	 */
	protected void addIndexedProperty(final String name)
	{
		this.addIndexedProperty(name, true, true);
	}

	/**
	 * This is a utility for subclasses to add indexed bean properties.
	 *
	 * @param name the property name
	 * @param canRead true if the property is readable
	 * @param canWrite true if the property is writable
	 */
	protected void addIndexedProperty(final String name, final boolean canRead, final boolean canWrite)
	{
        final String getName = canRead ? "get" + name : null;
		final String setName = canWrite ? "set" + name : null;
		this.addIndexedProperty(name, getName, setName);
	}
    
    /**
     * This is a utility for subclasses to add indexed bean properties.
     * 
     * @param name the name of the property
     * @param getName the name of the array get method or null for no read access
     * @param setName the name of the array set method or null for no write access
     */
    protected void addIndexedProperty(final String name, final String getName, final String setName)
    {
        if (disabled) return;
        try
        {
            // The same names serve both the array accessors and the indexed ones, so getX() and
            // getX(int) must both exist when readable.
            tmpproperties.add(new IndexedPropertyDescriptor(name, beanclass, getName, setName, getName, setName));
        }
        catch (IntrospectionException ie)
        {
            disabled = true;
        }
    }

	/**
	 * Returns descriptors for the supported properties.
	 */
	public PropertyDescriptor[] getPropertyDescriptors()
	{
        // SimpleBeanInfo returns null here, which lets the Introspector fall back to reflection.
        if (disabled) return super.getPropertyDescriptors();
		return properties;
	}

}
