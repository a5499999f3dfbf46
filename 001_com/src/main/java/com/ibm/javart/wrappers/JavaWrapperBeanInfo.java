package com.ibm.javart.wrappers;

import com.ibm.javart.util.JavartBeanInfo;

/**
 * A superclass for java wrapper bean infos.
 */
public abstract class JavaWrapperBeanInfo extends JavartBeanInfo 
{
private static final long serialVersionUID = 70L;


/**
 * adds a Property with name getMethName and setMethName
 * 
 * @param propertyName          the name of the property we're publishing. 
 * @param hasGetter             whether the property has a getter method
 * @param hasSetter             whether the property has a setter method
 */
protected void addProperty(String propertyName, boolean hasGetter, boolean hasSetter)
{
    // Example: "amount" with both flags gives getAmount and setAmount. A false flag passes null
    // for that accessor.
    String uppercaseProperty = uppercaseFirstChar(propertyName);
    String getterName = hasGetter ?
            new StringBuffer("get").append(uppercaseProperty).toString() : null;
    String setterName = hasSetter ?
            new StringBuffer("set").append(uppercaseProperty).toString() : null;
    addProperty(propertyName, getterName, setterName);
}
    
    
/**
 * adds an indexed Property with name getMethName and setMethName
 * 
 * @param propertyName          the name of the property we're publishing. 
 * @param hasGetter             whether the property has a getter method
 * @param hasSetter             whether the property has a setter method
 */
protected void addIndexedProperty(String propertyName, boolean hasGetter, boolean hasSetter)
{
    // Uses the same naming as addProperty: "items" gives getItems and setItems, passed to the
    // indexed overload.
    String uppercaseProperty = uppercaseFirstChar(propertyName);
    String getterName = hasGetter ?
            new StringBuffer("get").append(uppercaseProperty).toString() : null;
    String setterName = hasSetter ?
            new StringBuffer("set").append(uppercaseProperty).toString() : null;
    addIndexedProperty(propertyName, getterName, setterName);
}

/**
 * Uppercases the first character of the property name.
 * 
 * @param nm A property name
 * @return  name with the first character uppercased, or "" for null or empty
 */
private String uppercaseFirstChar(String nm)
{
    // A null or empty name yields "", so the accessor names become just "get" and "set".
    if (nm == null || nm.length() == 0) return "";

    StringBuffer sb = new StringBuffer(nm);
    // Only the first character changes: "aB" becomes "AB".
    sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
    
    return sb.toString();
}

}
