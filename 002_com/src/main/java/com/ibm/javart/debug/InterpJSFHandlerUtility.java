/*
 * Converts between runtime storage items and plain Java objects for JSF value binding, in both
 * directions. doGet unwraps references, then sends single values to a type-code switch and arrays
 * to a class-based dispatch, each ending in a FacesItem2Java call. doSet mirrors this with
 * Java2FacesItem, choosing the converter from the Java class of the incoming object. String data
 * passes through FacesUtil.bidiConvert when the bidi flag is set, with "L" on the way out and "R"
 * on the way in. Most errors are printed and swallowed, so callers see null or an unchanged target
 * rather than an exception.
 */
package com.ibm.javart.debug;

import com.ibm.javart.Container;
import com.ibm.javart.Storage;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.ContainerArray;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.FacesHandlerBean;
import com.ibm.javart.resources.PageBeanException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.FacesItem2Java;
import com.ibm.javart.util.FacesUtil;
import com.ibm.javart.util.Java2FacesItem;
import com.ibm.javart.util.JavartUtil;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import javax.faces.el.PropertyNotFoundException;

public class InterpJSFHandlerUtility
{
    /**
     * Class object for Container[], loaded lazily by getJavaObjectForArray on first need and
     * reused on later calls.
     */
    static Class containerArrayClass;

    /**
     * Picks the Java2FacesItem overload from the runtime class of from. An object of any other
     * class, or null, matches no branch and leaves to unchanged. to_ is passed through unchanged
     * to the converter as the item name.
     */
    public static void setValueFromJavaType(Value to, Object from, String to_, Program from_, boolean convertBidi) throws PageBeanException 
    {
        if (from instanceof BigDecimal)
        {
            Java2FacesItem.asBigDecimal(from_, to, to_, (BigDecimal) from);
        } else if (from instanceof Boolean)
        {
            Java2FacesItem.asBoolean(from_, to, to_, (Boolean) from);
        } else if (from instanceof byte[])
        {
            Java2FacesItem.asBytes(from_, to, to_, (byte[]) from);
        } else if (from instanceof Calendar)
        {
            Java2FacesItem.asCalendar(from_, to, to_, (Calendar) from);
        } else if (from instanceof Date)
        {
            Java2FacesItem.asDate(from_, to, to_, (Date) from);
        } else if (from instanceof Double)
        {
            Java2FacesItem.asDouble(from_, to, to_, (Double) from);
        } else if (from instanceof Float)
        {
            Java2FacesItem.asFloat(from_, to, to_, (Float) from);
        } else if (from instanceof Integer)
        {
            Java2FacesItem.asInteger(from_, to, to_, (Integer) from);
        } else if (from instanceof Long)
        {
            Java2FacesItem.asLong(from_, to, to_, (Long) from);
        } else if (from instanceof Short)
        {
            Java2FacesItem.asShort(from_, to, to_, (Short) from);
        } else if (from instanceof String)
        {
        	// Only strings get the bidi step, and it runs before the value is stored.
        	String stringValue = (String)from;
        	if (convertBidi)
        	{
        		stringValue = FacesUtil.bidiConvert(from_, "R", stringValue);
        	}
            Java2FacesItem.asString(from_, to, to_, stringValue);
        }

    }

    /**
     * When jsfBooleanAttribute is set, it overrides the element type and any array is read as
     * booleans. Otherwise the array's class chooses the Java element type; for example, a
     * BigintArray or NumericArray becomes longs and a FloatArray becomes doubles. An unlisted
     * class prints a message and returns null.
     */
    public static Object getJavaObjectForArray(DynamicArray array,
            Program program, boolean jsfBooleanAttribute, boolean convertBidi) throws PageBeanException
    {
        if (jsfBooleanAttribute)
        {
            return FacesItem2Java.asBoolean(program, array);
        }
        if (array instanceof com.ibm.javart.arrays.BigintArray
                || array instanceof com.ibm.javart.arrays.NumericArray)
        {
            return FacesItem2Java.asLong(program, array);
        } else if (array instanceof com.ibm.javart.arrays.BigNumericArray
                || array instanceof com.ibm.javart.arrays.BinDecArray
                || array instanceof com.ibm.javart.arrays.NumericDecArray)
        {
            return FacesItem2Java.asBigDecimal(program, array);
        } else if (array instanceof com.ibm.javart.arrays.BooleanArray)
        {
            return FacesItem2Java
                    .asBoolean(program,
                            (com.ibm.javart.arrays.BooleanArray) array);
        } else if (array instanceof com.ibm.javart.arrays.CharArray
                || array instanceof com.ibm.javart.arrays.StringArray
                || array instanceof com.ibm.javart.arrays.DbcharArray
                || array instanceof com.ibm.javart.arrays.MbcharArray
                || array instanceof com.ibm.javart.arrays.UnicodeArray
                || array instanceof com.ibm.javart.arrays.MonthIntervalArray
                || array instanceof com.ibm.javart.arrays.SecondIntervalArray)
        {
        	// Character, Unicode and both interval array kinds are all surfaced as String arrays,
        	// converted with "L" when bidi is on.
        	String[] strings = FacesItem2Java.asString(program, array);
        	if (convertBidi)
        	{
        		strings = FacesUtil.bidiConvert(program, "L", strings);
        	}
        	return strings;
        } else if (array instanceof ContainerArray)
        {
            ContainerArray cArray = (ContainerArray) array;
            // asContainer needs the Container[] class. A ClassNotFoundException is turned into
            // NoClassDefFoundError, an unchecked error that escapes even doGet's PageBeanException
            // handler.
            if (containerArrayClass == null)
            {
                try
                {
                    containerArrayClass = Class
                            .forName("[Lcom.ibm.javart.Container;");
                } catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            return FacesItem2Java.asContainer(program, cArray,
                    containerArrayClass);
        } else if (array instanceof com.ibm.javart.arrays.DateArray
    	|| array instanceof com.ibm.javart.arrays.TimeArray)
{
            return FacesItem2Java.asDate(program, array);
        } else if (array instanceof com.ibm.javart.arrays.FloatArray)
        {
            return FacesItem2Java.asDouble(program, array);
        } else if (array instanceof com.ibm.javart.arrays.HexArray)
        {
            return FacesItem2Java
                    .asBytes(program, (com.ibm.javart.arrays.HexArray) array);
        } else if (array instanceof com.ibm.javart.arrays.IntArray
                || array instanceof com.ibm.javart.arrays.SmallNumericArray)
        {
            return FacesItem2Java.asInteger(program, array);
        } else if (array instanceof com.ibm.javart.arrays.SmallfloatArray)
        {
            return FacesItem2Java.asFloat(program, array);
        } else if (array instanceof com.ibm.javart.arrays.SmallintArray)
        {
            return FacesItem2Java.asShort(program, array);
        } else if (array instanceof com.ibm.javart.arrays.TimestampArray)
        {
            return FacesItem2Java.asCalendar(program, array);
        }
        System.err
                .println("Unhandled array type in InterpJSFHandlerUtility.getJavaObjectForArray: "
                        + array.getClass().getName());
        return null;
    }

    /**
     * Raises the runtime's null-value exception when a reference points at nothing. Whatever that
     * call throws is rewrapped as a PageBeanException, so callers need handle only that checked
     * type.
     */
    private static void checkNilReference(Program program, Object value) throws PageBeanException
    {
        if (value == null)
        {
            try
            {
                JavartUtil.throwNullValueException(program);
            } catch (Exception e)
            {
                throw new PageBeanException(e);
            }
        }

    }

    /**
     * Returns null for null or non-Storage input. A Reference that is also Storage is followed
     * recursively until a non-reference is reached. A nil target ends in PageBeanException, which
     * is caught below and turned into null after the stack trace is printed. Storage that is none
     * of Value, Container or DynamicArray throws EvaluationException, which is not caught here.
     */
    public static Object doGet(Object fromObject, Program program,
            boolean jsfBooleanAttribute, boolean forWebService, boolean convertBidi)
            throws PropertyNotFoundException
    {
        if (fromObject == null || !(fromObject instanceof Storage))
        {
            return null;
        }

        try
        {
            if (fromObject instanceof Reference)
            {

                Reference ref = (Reference) fromObject;
                Object referencedObject = ref.valueObject();
                checkNilReference(program, referencedObject);

                return doGet(referencedObject, program, jsfBooleanAttribute, forWebService, convertBidi);

            }

            Storage from = (Storage) fromObject;

            if (from instanceof Value)
            {
                return getJSFHandlerJavaTypeForBaseType((Value) from, program,
                        jsfBooleanAttribute, convertBidi);
            } else if (from instanceof Container)
            {
                return FacesItem2Java.asContainer(program, (Container) from);
            } else if (from instanceof DynamicArray)
            {
                // For web services the array is handed to the program's _getIntegerArrayForItems,
                // so program must then be a FacesHandlerBean or the cast fails.
                if (forWebService)
                {
                    return ((FacesHandlerBean) program)
                            ._getIntegerArrayForItems((DynamicArray) from);
                }

                return getJavaObjectForArray((DynamicArray) from, program,
                        jsfBooleanAttribute, convertBidi);
            }

            throw new javax.faces.el.EvaluationException(
                    "Couldn't doGet for " + from.name() + "!");

        } catch (PageBeanException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private static Object getJSFHandlerJavaTypeForBaseType(Value from,
            Program program, boolean jsfBooleanAttribute, boolean convertBidi) throws PageBeanException
    {
        // A boolean binding takes precedence over the type code, so any value is then read through
        // asBoolean.
        if (jsfBooleanAttribute)
            return FacesItem2Java.asBoolean(program, from);
        // Maps the EGL type code to the Java type handed to JSF.
        switch (from.getEglType())
        {
        // Seven type codes share the string conversion; codes not listed anywhere in this switch
        // yield null.
        case 2:
        case 3:
        case 5:
        case 11:
        case 20:
        case 22:
        case 23:
        	String string = FacesItem2Java.asString(program, from);
        	if (convertBidi)
        	{
        		return FacesUtil.bidiConvert(program, "L", string);
        	}
        	else
        	{
        		return string;
        	}
        case 1:
            // The value type code decides the Java number type.
            switch (from.getValueType())
            {
            case 7:
                return FacesItem2Java.asShort(program, from);
            case 8:
                return FacesItem2Java.asInteger(program, from);
            case 9:
                return FacesItem2Java.asLong(program, from);
            case 10:
                return FacesItem2Java.asBigDecimal(program, from);
            // Returns directly, so an unlisted value type never falls through to the outer
            // switch's later cases.
            default:
                return null;
            }
        case 15:
        case 18:
            return FacesItem2Java.asDate(program, from);
        case 6:
        case 7:
        case 8:
        case 9:
        case 99:
            return FacesItem2Java.asBigDecimal(program, from);
        case 14:
            return FacesItem2Java.asDouble(program, from);
        case 4:
        case 21:
            return FacesItem2Java.asBytes(program, from);
        case 25:
            return FacesItem2Java.asBoolean(program, from);
        case 13:
            return FacesItem2Java.asFloat(program, from);
        case 19:
            return FacesItem2Java.asCalendar(program, from);
        default:
            return null;
        }
    }

    /**
     * Chooses the converter from the Java array class of jArray, not from the target array's
     * class. An unmatched class, including null, only prints the target's class name.
     */
    private static void setArrayFromJavaObject(DynamicArray toArray,
            String name, Object jArray, Program program, boolean convertBidi) throws PageBeanException
    {
        if (jArray instanceof Long[])
        {
            Java2FacesItem.asLong(program, toArray, name, (Long[]) jArray);
        } else if (jArray instanceof BigDecimal[])
        {
            Java2FacesItem.asBigDecimal(program, toArray, name,
                    (BigDecimal[]) jArray);
        } else if (jArray instanceof Double[])
        {
            Java2FacesItem.asDouble(program, toArray, name, (Double[]) jArray);
        } else if (jArray instanceof Boolean[])
        {
            Java2FacesItem.asBoolean(program, toArray, name,
                    (Boolean[]) jArray);
        } else if (jArray instanceof String[])
        {
        	String strings[] = (String[])jArray;
        	if (convertBidi)
        	{
        		strings = FacesUtil.bidiConvert(program, "R", strings);
        	}
            Java2FacesItem.asString(program, toArray, name, strings);
        } else if (jArray instanceof Container[])
        {
            // Container[] input requires the target to be a ContainerArray; any other target
            // raises ClassCastException, which doSet catches and prints.
            Java2FacesItem.asContainer(program, (ContainerArray) toArray, name,
                    (Container[]) jArray);
        } else if (jArray instanceof Date[])
        {
            Java2FacesItem.asDate(program, toArray, name, (Date[]) jArray);
        } else if (jArray instanceof Calendar[])
        {
            Java2FacesItem.asCalendar(program, toArray, name,
                    (Calendar[]) jArray);
        } else if (jArray instanceof byte[][])
        {
            Java2FacesItem.asBytes(program, toArray, name, (byte[][]) jArray);
        } else if (jArray instanceof Integer[])
        {
            Java2FacesItem.asInteger(program, toArray, name,
                    (Integer[]) jArray);
        } else if (jArray instanceof Float[])
        {
            Java2FacesItem.asFloat(program, toArray, name, (Float[]) jArray);
        } else if (jArray instanceof Short[])
        {
            Java2FacesItem.asShort(program, toArray, name, (Short[]) jArray);
        } else
        {
            System.err
                    .println("Unhandled array type in InterpJSFHandlerUtility.setArrayFromJavaObject: "
                            + toArray.getClass().getName());
        }

    }

    /**
     * Builds the name "program[.container].item" used for formatting.
     */
    public static String getFormatName(Program program, Container container, Storage item)
    {
    	// For example, program P, container null and item X give "P.X"; with container C the
    	// result is "P.C.X".
    	String key = "";
    	
    	if (container == null)
    	{
    		key = program._name() + "." + item.name();
    	}
    	else
    	{
    		key = program._name() + "." + container.name() + "." + item.name();
    	}
    	return key;
    }
    
    /**
     * Silently ignores null or non-Storage targets. A null source is assigned directly before any
     * reference is followed, so a Reference target receives the null itself rather than passing it
     * to its referenced item. Every exception, including a nil reference or a failed conversion,
     * is printed and not rethrown.
     */
    public static void doSet(Object toObject, Object fromObject, String toName, Program program, boolean convertBidi)
    {
        if (toObject == null || !(toObject instanceof Storage))
        {
            return;
        }

        try
        {
            if (fromObject == null)
            {
                com.ibm.javart.operations.Assign.run(program, toObject, fromObject);
                return;
            }

            if (toObject instanceof Reference)
            {
                Reference ref = (Reference) toObject;
                Object referencedObject = ref.valueObject();
                
                checkNilReference(program, referencedObject);

                // toName is kept when recursing, so the referenced item is converted under the
                // caller's name.
                doSet(referencedObject, fromObject, toName, program, convertBidi);
                return;
            }

            Storage to = (Storage) toObject;

            if (to instanceof Value)
            {
                setValueFromJavaType((Value) to, fromObject, toName, program, convertBidi);
            } else if (to instanceof DynamicArray)
            {
                setArrayFromJavaObject((DynamicArray) to, toName, fromObject,
                        program, convertBidi);
            } else
            {
                // Containers and other non-Value, non-array storage reach this branch, which only
                // prints a message.
                System.err.println("Couldn't doSet for " + to.name() + "!");
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
