/*
 * Moves values between interpreted EGL storage and the plain Java objects that JSF value bindings
 * read and write. doGet and doSet are the entry points. Each first unwraps Reference objects,
 * recursing until it reaches real storage and failing through checkNilReference when a reference
 * is empty. Each then dispatches on the kind of storage. On reads, single values are converted
 * according to their EGL type code and arrays according to their array class. On writes, the
 * runtime class of the incoming Java object picks the converter. Strings go through bidi
 * conversion with "L" when read and "R" when written, but only when the flag asks for it.
 */
package com.ibm.javart.debug;

import com.ibm.javart.Container;
import com.ibm.javart.Storage;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.BigNumericArray;
import com.ibm.javart.arrays.BigintArray;
import com.ibm.javart.arrays.BinDecArray;
import com.ibm.javart.arrays.BooleanArray;
import com.ibm.javart.arrays.CharArray;
import com.ibm.javart.arrays.ContainerArray;
import com.ibm.javart.arrays.DateArray;
import com.ibm.javart.arrays.DbcharArray;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.arrays.FloatArray;
import com.ibm.javart.arrays.HexArray;
import com.ibm.javart.arrays.IntArray;
import com.ibm.javart.arrays.MbcharArray;
import com.ibm.javart.arrays.MonthIntervalArray;
import com.ibm.javart.arrays.NumericArray;
import com.ibm.javart.arrays.NumericDecArray;
import com.ibm.javart.arrays.SecondIntervalArray;
import com.ibm.javart.arrays.SmallNumericArray;
import com.ibm.javart.arrays.SmallfloatArray;
import com.ibm.javart.arrays.SmallintArray;
import com.ibm.javart.arrays.StringArray;
import com.ibm.javart.arrays.TimeArray;
import com.ibm.javart.arrays.TimestampArray;
import com.ibm.javart.arrays.UnicodeArray;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.FacesHandlerBean;
import com.ibm.javart.resources.PageBeanException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.FacesItem2Java;
import com.ibm.javart.util.FacesUtil;
import com.ibm.javart.util.Java2FacesItem;
import com.ibm.javart.util.JavartUtil;

import java.util.Calendar;

import javax.faces.el.EvaluationException;
import javax.faces.el.PropertyNotFoundException;

/**
 * Converts between EGL storage and the Java types used by JSF value bindings
 * for interpreted handlers.
 */
public class InterpJSFHandlerUtility {

/**
 * Holds the Class for Container[], which is looked up by name the first time a ContainerArray is
 * read and reused on later reads.
 */
static Class containerArrayClass;

/**
 * Picks the Java2FacesItem converter from the runtime class of newValue, and the first matching
 * branch wins. A null newValue matches no branch, and neither does an unlisted type such as
 * Character or Byte, so the value is left unchanged and no error is raised.
 */
public static void setValueFromJavaType( Value value, Object newValue, String fieldName, Program program, boolean shouldBidiConvert ) throws PageBeanException{
	if (newValue instanceof java.math.BigDecimal){
		Java2FacesItem.asBigDecimal(program, value, fieldName, (java.math.BigDecimal)newValue );
	}
	else if (newValue instanceof Boolean){
		Java2FacesItem.asBoolean(program, value, fieldName, (Boolean)newValue);
	}
	else if(newValue instanceof byte[]){
		Java2FacesItem.asBytes(program, value, fieldName, (byte[])newValue);
	}
	else if(newValue instanceof Calendar){
		Java2FacesItem.asCalendar(program, value, fieldName, (Calendar)newValue);
	}
	else if (newValue instanceof java.util.Date){
		Java2FacesItem.asDate(program, value, fieldName, (java.util.Date)newValue);
	}
	else if( newValue instanceof Double ){
		Java2FacesItem.asDouble(program, value, fieldName, (Double)newValue);
	}
	else if( newValue instanceof Float ){
		Java2FacesItem.asFloat(program, value, fieldName, (Float)newValue);
	}
	else if( newValue instanceof Integer){
		Java2FacesItem.asInteger(program, value, fieldName, (Integer)newValue);
	}
	else if( newValue instanceof Long ){
		Java2FacesItem.asLong(program, value, fieldName, (Long)newValue);
	}
	else if( newValue instanceof Short ){
		Java2FacesItem.asShort(program, value, fieldName, (Short)newValue);
	}
	else if( newValue instanceof String ){
		String assign = (String)newValue;
		if( shouldBidiConvert ){
			// Incoming text is converted with direction "R", the reverse of the "L" used when the
			// same field is read.
			assign = FacesUtil.bidiConvert(program, "R", assign);
		}
		Java2FacesItem.asString(program, value, fieldName, assign);
	}
}


/**
 * Returns the Java object for a single value. isBooleanValue overrides the type code and always
 * yields a Boolean. Otherwise getEglType selects the converter. Any type code not listed falls
 * through to null.
 */
private static Object getJSFHandlerJavaTypeForBaseType( Value value, Program program, boolean isBooleanValue, boolean shouldBidiConvert ) throws PageBeanException{
	if( isBooleanValue ){
		return FacesItem2Java.asBoolean(program, value);
	}
	switch( value.getEglType() ){
		case 2:	// character-like types are represented as strings in Java
		case 3:
		case 5:
		case 11:
		case 20:
		case 22:
		case 23:
		{
			String stringValue = FacesItem2Java.asString(program, value);		
			return shouldBidiConvert ? FacesUtil.bidiConvert(program, "L", stringValue) : stringValue;			
		}
		case 6:
		case 7:
		case 8:
		case 9:
		case 99:
		{
			return FacesItem2Java.asBigDecimal(program, value);
		}
		// For this type code the Java class depends on getValueType, so value type 8 yields an
		// Integer and value type 9 a Long. Any value type other than 7 to 10 breaks out of the
		// switch and returns null.
		case 1:{
			switch( value.getValueType() ){
				case 7:
					return FacesItem2Java.asShort(program, value);
				case 8:
					return FacesItem2Java.asInteger(program, value);
				case 9:
					return FacesItem2Java.asLong(program, value);
				case 10:
					return FacesItem2Java.asBigDecimal(program, value);
			}
			break;
		}
		case 14:
			return FacesItem2Java.asDouble(program, value);
		case 13:
			return FacesItem2Java.asFloat(program, value);
		case 15:
		case 18:
			return FacesItem2Java.asDate(program, value);
		case 4:
		case 21:
			return FacesItem2Java.asBytes(program, value);
		case 19:
			return FacesItem2Java.asCalendar(program, value);
		case 25:
			return FacesItem2Java.asBoolean( program, value );
	}
	return null;
}

/**
 * Returns the Java form of a whole dynamic array by testing its class in a fixed order, and the
 * first match wins. isBooleanArray is checked before any class test, so it forces a Boolean
 * conversion whatever the array holds. An array of an unlisted class is reported on stderr and
 * yields null.
 */
public static Object getJavaObjectForArray(DynamicArray array, Program program, boolean isBooleanArray, boolean shouldBidiConvert) throws PageBeanException{	
	if( isBooleanArray ){
		return FacesItem2Java.asBoolean(program, array);
	}
	if (array instanceof BigintArray || array instanceof NumericArray){
		return FacesItem2Java.asLong(program, array);
	}
	if (array instanceof BigNumericArray 
		|| array instanceof BinDecArray 
		|| array instanceof NumericDecArray)
	{
		return FacesItem2Java.asBigDecimal(program, array);
	}
	if(array instanceof BooleanArray){
		return FacesItem2Java.asBoolean(program, (BooleanArray)array);
	}
	if (array instanceof CharArray 
		|| array instanceof StringArray 
		|| array instanceof DbcharArray	
		|| array instanceof MbcharArray	
		|| array instanceof UnicodeArray
		|| array instanceof MonthIntervalArray 
		|| array instanceof SecondIntervalArray)
	{
		String[] arrayVal = FacesItem2Java.asString( program, array );
		return shouldBidiConvert ? FacesUtil.bidiConvert(program, "L", arrayVal) : arrayVal;
	}
    if (array instanceof ContainerArray){
        if( containerArrayClass == null ){
            try {
                // The string is the JVM binary name of Container[] that Class.forName accepts. A
                // lookup failure is rethrown as NoClassDefFoundError, an Error, so it passes
                // through the PageBeanException handler in doGet.
                containerArrayClass = Class.forName("[Lcom.ibm.javart.Container;");             
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }       
        }
        return FacesItem2Java.asContainer(program, (ContainerArray) array, containerArrayClass );
    }
    if( array instanceof DateArray || array instanceof TimeArray ){
        return FacesItem2Java.asDate(program, array);
    }
    if( array instanceof FloatArray ){
        return FacesItem2Java.asDouble(program, array);
    }
    if( array instanceof HexArray ){
        return FacesItem2Java.asBytes(program, (HexArray) array);
    }
    if( array instanceof IntArray || array instanceof SmallNumericArray ){
        return FacesItem2Java.asInteger(program, array);
    }
    if( array instanceof SmallfloatArray ){
        return FacesItem2Java.asFloat(program, array);
    }
    if( array instanceof SmallintArray ){
        return FacesItem2Java.asShort(program, array);
    }
    if( array instanceof TimestampArray ){
        return FacesItem2Java.asCalendar(program, array);
    }
    System.err.println("Unhandled array type in InterpJSFHandlerUtility.getJavaObjectForArray: " + array.getClass().getName());
    return null;
}

/**
 * Raises the null value error as a PageBeanException when a dereferenced value is null.
 */
private static void checkNilReference( Program program, Object dereference ) throws PageBeanException {
	if( dereference == null ){
		try {
			// Whatever this call throws is wrapped in a PageBeanException. If it returns normally,
			// no exception is raised at all.
			JavartUtil.throwNullValueException(program);
		} catch (Exception e) {
			throw new PageBeanException(e);
		}
	}
}

/**
 * Returns the Java form of a Reference, Value, Container or DynamicArray, and returns null for
 * null or non-Storage input. A PageBeanException is printed and also gives null. The
 * EvaluationException thrown for other storage kinds is unchecked and reaches the caller.
 */
public static Object doGet( Object object, Program program, boolean isBooleanObj, boolean isIntArray, boolean shouldBidiConvert ) throws PropertyNotFoundException {
	if (object == null || !(object instanceof Storage)){
		return null;
	}
	try
	{
		if( object instanceof Reference ){
			Object dereference = ((Reference)object).valueObject();
			checkNilReference( program, dereference );
			// The recursion unwraps a reference that points at another reference until plain
			// storage is reached.
			return doGet( dereference, program, isBooleanObj, isIntArray, shouldBidiConvert );
		}	
		Storage storage = (Storage)object;
		if( storage instanceof Value ){
			return getJSFHandlerJavaTypeForBaseType((Value)storage, program, isBooleanObj, shouldBidiConvert );
		}
		if( storage instanceof Container ){
			return FacesItem2Java.asContainer(program, (Container)storage);
		}
		if( storage instanceof DynamicArray ){
			if (isIntArray) {
				// This path requires program to be a FacesHandlerBean, because the cast fails
				// otherwise. It bypasses the per-class conversion below.
				return ((FacesHandlerBean)program)._getIntegerArrayForItems((DynamicArray)storage);
			}
			return getJavaObjectForArray((DynamicArray)storage, program, isBooleanObj, shouldBidiConvert);
		}
		throw new EvaluationException("Couldn't doGet for " + storage.name() + "!");
	}
	catch (PageBeanException e)
	{
		e.printStackTrace();
	}
	return null;	
}
/**
 * Mirrors getJavaObjectForArray for writes, but dispatches on the incoming Java array class rather
 * than the storage class. The Container[] branch casts the target to ContainerArray. A null value,
 * a primitive array such as int[] or any unlisted class is only reported on stderr.
 */
static private void setArrayFromJavaObject( DynamicArray array, String fieldName, Object newValue, Program program, boolean shouldBidiConvert ) throws PageBeanException{
	if (newValue instanceof Long[]){
		Java2FacesItem.asLong(program, array, fieldName, (Long[])newValue);
	}
	else if (newValue instanceof java.math.BigDecimal[]){
		Java2FacesItem.asBigDecimal(program, array, fieldName, (java.math.BigDecimal[])newValue);
	}
	else if (newValue instanceof Double[]){
		Java2FacesItem.asDouble(program, array, fieldName, (Double[])newValue);
	}
	else if (newValue instanceof Boolean[]){
		Java2FacesItem.asBoolean(program, array, fieldName, (Boolean[])newValue);
	}
	else if (newValue instanceof String[]){
		String[] assign = (String[])newValue;
		if( shouldBidiConvert ){
			assign = FacesUtil.bidiConvert(program, "R", assign);
		}
		Java2FacesItem.asString(program, array, fieldName, assign);
	}
	else if (newValue instanceof Container[]){
		Java2FacesItem.asContainer(program, (ContainerArray)array, fieldName, (Container[])newValue );
	}
	else if (newValue instanceof java.util.Date[]){
		Java2FacesItem.asDate(program, array, fieldName, (java.util.Date[])newValue);
	}
	else if (newValue instanceof Calendar[]){
		Java2FacesItem.asCalendar(program, array, fieldName, (Calendar[])newValue);
	}
	else if (newValue instanceof byte[][]){
		Java2FacesItem.asBytes(program, array, fieldName, (byte[][])newValue);
	}
	else if (newValue instanceof Integer[]){
		Java2FacesItem.asInteger(program, array, fieldName, (Integer[])newValue);
	}
	else if (newValue instanceof Float[]){
		Java2FacesItem.asFloat(program, array, fieldName, (Float[])newValue);
	}
	else if (newValue instanceof Short[]){
		Java2FacesItem.asShort(program, array, fieldName, (Short[])newValue);
	}
	else{
		System.err.println("Unhandled array type in InterpJSFHandlerUtility.setArrayFromJavaObject: " + array.getClass().getName());
	}
}
/**
 * Writes newValue into the storage behind object after unwrapping references, and does nothing for
 * null or non-Storage input. Containers are not written; they are only reported on stderr. Every
 * exception, including a failed cast or a null-reference error, is printed and not rethrown.
 */
public static void doSet(Object object, Object newValue, String fieldName, Program program, boolean shouldBidiConvert){
	if (object == null || !(object instanceof Storage)){
		return;
	}
	try
	{
		if( object instanceof Reference ){
			Object dereference = ((Reference)object).valueObject();
			checkNilReference( program, dereference );
			doSet( dereference, newValue, fieldName, program, shouldBidiConvert );
			return;
		}	
		Storage storage = (Storage)object;
		
		if( storage instanceof Value ){
			setValueFromJavaType((Value)storage, newValue, fieldName, program, shouldBidiConvert);
		}
		else if (storage instanceof DynamicArray){
			setArrayFromJavaObject((DynamicArray)storage, fieldName, newValue, program, shouldBidiConvert);			
		}
		else{
			System.err.println("Couldn't doSet for " + storage.name() + "!");
		}
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
	
}
/**
 * Builds a dotted qualified name. For example, program "P", container "rec" and storage "fld" give
 * "P.rec.fld", and a null container gives "P.fld".
 */
public static String getFormatName( Program program, Container container, Storage storage ){
	if( container == null ){
		return program._name() + '.' + storage.name();
	}
	return program._name() + '.' + container.name() + '.' + storage.name();
}

}
