package com.ibm.javart.v6;

import java.lang.reflect.Method;
import java.util.Iterator;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * JsfLib class converts data passed between the jsf and the egl layers.
 * Internal use only !
 */
public class JsfLib {

/**
 * @deprecated
 */
public static boolean isInteger(Object obj) {
    
     // Only an Integer instance counts; other Number types and null give false.
     if (obj instanceof Integer) 
     {
        return true;
     }
     return false;
}
/**
 * @deprecated
 */
 public static int fromJavaInteger(Object intObject) {
     // A non-Integer argument throws ClassCastException, and null throws NullPointerException.
     Integer obj = (Integer) intObject;
     return obj.intValue();
}
/**
 * @deprecated
 */
public static Object toJavaInteger(int data) {
    return new Integer(data);
}

/**
 * @deprecated
 */
public static boolean isBoolean(Object obj) {
    
    if (obj instanceof Boolean) 
    {
       return true;
    }
    return false;
}
/**
 * @deprecated
 */
public static boolean fromJavaBoolean(Object booleanObject) {
    Boolean obj = (Boolean) booleanObject;
    return obj.booleanValue();
}

/**
 * @deprecated
 */
public static Object toJavaBoolean(boolean data) {
    return new Boolean(data);
}

/**
 * @deprecated
 */
public static boolean isShort(Object obj) {
   
    if (obj instanceof Short) 
    {
       return true;
    }
    return false;
}
/**
 * @deprecated
 */
public static short fromJavaShort(Object shortObject) {
    Short obj = (Short) shortObject;
    return obj.shortValue();
}
/**
 * @deprecated
 */
public static Object toJavaShort(short data) {
    return new Short(data);
}
/**
 * @deprecated
 */
public static boolean isLong(Object obj) {
    
    if (obj instanceof Long) 
    {
       return true;
    }
    return false;
}

/**
* @deprecated
*/
public static long fromJavaLong(Object longObject) {
    Long obj = (Long) longObject;
    return obj.longValue();
}

/**
* @deprecated
*/
public static Object toJavaLong(long data) {
    return new Long(data);
}

/**
 * @deprecated
*/
public static boolean isString(Object obj) {
    
    if (obj instanceof String) 
    {
       return true;
    }
    return false;
}

/**
 * @deprecated
*/
public static String fromJavaString(Object stringObject) {
    return (String) stringObject;
}

/**
 * @deprecated
*/
public static Object toJavaString(String data) {
    return data;
}

/**
 * @deprecated
*/
public static boolean isFloat(Object obj) {
    
    if (obj instanceof Float) 
    {
       return true;
    }
    return false;
}

/**
 * @deprecated
*/
public static float fromJavaFloat(Object floatObject) {
    Float obj = (Float) floatObject;
    return obj.floatValue();
}

/**
 * @deprecated
*/
public static Object toJavaFloat(float data) {
    return new Float(data);
}

/**
 * @deprecated
*/
public static boolean isDouble(Object obj) {
    
    if (obj instanceof Double) 
    {
       return true;
    }
    return false;
}

/**
 * @deprecated
*/
public static double fromJavaDouble(Object doubleObject) {
    Double obj = (Double) doubleObject;
    return obj.doubleValue();
}

/**
 * @deprecated
*/
public static Object toJavaDouble(double data) {
    return new Double(data);
}

/**
 * @deprecated
*/
public static boolean isByte(Object obj) {
   
    if (obj instanceof Byte) 
    {
       return true;
    }
    return false;
}

/**
 * @deprecated
*/
public static byte fromJavaByte(Object byteObject) {
    Byte obj = (Byte) byteObject;
    return obj.byteValue();
}

/**
 * @deprecated
*/
public static Object toJavaByte(byte data) {
    return new Byte(data);
}

/**
 * @deprecated
*/
public static boolean isCharacter(Object obj) {
    
    if (obj instanceof Character) 
    {
       return true;
    }
    return false;
}

/**
 * @deprecated
*/
public static char fromJavaCharacter(Object charObject) {
    Character obj = (Character) charObject;
    return obj.charValue();
}

/**
 * @deprecated
*/
public static Object toJavaCharacter(char data) {
    return new Character(data);
}

/**
 * @deprecated
*/
public static boolean setStyle(String controlName, String propertyName, String propertyValue) {

    boolean Success;
    Success = false;
    propertyName = propertyName.trim();
    propertyValue = propertyValue.trim();

    /* Using reflection to access controls style property */
    Object retobj; //Used to store return object     
    Object[] arglist; //Used to store object arguments
    Method meth; //Used to store method to invoke
    
    // The component is looked up by id across the whole current view. Outside a JSF request there
    // is none, and the method returns false.
    UIComponent component = findComponentInRoot(controlName);
    if(component != null)
    {
    try
    {
        /*
          Invoke the method by the name "getStyle" which
          has no parameters on the component
        */
        meth = component.getClass().getMethod("getStyle",null);
        retobj = meth.invoke(component,null); // Invoke method with no parameters in no parameter list
        

        /*
          I now have the current style string from the component, now I need to 
          call replaceStyle to see what updates might need to be made  
          to the style and get the new stylestring back
        */

        String styleString = replaceStyle((String) retobj,propertyName,propertyValue);

        /*
          I now have the new updated style string,  There for I now invoke the 
          "setStyle" method with a single parameter. The line below sets up this
          call.
          
          NOTE:  To call the correct method the list of parameter objects must 
          be passed to the getMethod call, so getMethod can identify the correct
          method by the name and parameter list. 
        */

        Class[] partypes = new Class[1];
        partypes[0] = styleString.getClass();
        meth = component.getClass().getMethod("setStyle", partypes);

        /*
          Now we call the "setStyle" method and pass in the one parameter 
          (styleString)
        */
        arglist = new Object[1];
        arglist[0] = styleString;
        meth.invoke(component, arglist); // Invoke the method with the parameters passed in through arglist

        Success = true;
    }
    catch (Exception e) /* catch all exeptions */
    {
        Success = false;
    };
    }
    return Success;
}
public static String replaceStyle(String styleString, String propertyName, String propertyValue) 
{
    String returnString = "";
    // A null or blank style gives just the single declaration.
    if ((styleString==null) || (styleString.trim().length() == 0)) 
    {
        returnString = propertyName + ": " + propertyValue;
    }
    else
    {
        // Each ";"-separated declaration is kept only if it contains a ":", split at the first one.
        // Extra colons in a value, such as in URLs, stay part of that value.
        String[] styles = styleString.split(";");
        boolean styleExists = false;
        for (int i=0;i<styles.length;i++)
        {
            String[] nameValue = styles[i].trim().split(":", 2);
            if (nameValue.length == 2) // Dont trim nameValue is a well formed style
            {
               // The property name is matched case-insensitively. Every matching declaration is
               // replaced with the new value.
               if (nameValue[0].trim().equalsIgnoreCase(propertyName))
               {
                   styleExists = true;
                   
                   if (returnString.length() != 0)
                      returnString += "; "; 
                  returnString += propertyName + ": " + propertyValue; 
               }
               else
               {
                   if (returnString.length() != 0)
                      returnString += "; "; 
                   returnString += nameValue[0] + ": " + nameValue[1];
               }    
            }
        }
        // If the property was not found, the original style string is kept unchanged and the new
        // declaration is appended after "; ".
        if (!styleExists)
        {
            returnString = styleString;
            returnString += "; ";  
            returnString += propertyName + ": " + propertyValue; 
        }
    }
    return returnString;
}
public static UIComponent findComponentInRoot(String id) {
    UIComponent ret = null;
    FacesContext context = FacesContext.getCurrentInstance();
    if (context != null) {
        UIComponent root = context.getViewRoot();
        ret = findChildComponent(root, id);
    }
    return ret;
}

public static UIComponent findChildComponent(UIComponent parent, String id) {

    // This is a depth-first search over facets and children, starting at parent itself. The first
    // component whose id matches is returned, or null if none matches.
    if (id.equals(parent.getId())) {
        return parent;
    }

    UIComponent kid = null;
    UIComponent result = null;

    Iterator kids = parent.getFacetsAndChildren();
    // The search stops at the first match found either among the direct children or deeper in a
    // child's subtree.
    while (kids.hasNext() && (result == null)) {
        kid = (UIComponent) kids.next();
        if (id.equals(kid.getId())) {
            result = kid;
            break;
        }
        result = findChildComponent(kid, id);
        if (result != null) {
            break;
        }
    }
    return result;
}
}
