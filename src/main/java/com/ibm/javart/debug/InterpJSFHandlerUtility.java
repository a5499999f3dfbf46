/*
 * Converts between EGL storage objects and the plain Java objects that JSF value bindings read and
 * write. doGet follows Reference wrappers to their targets, raising a runtime null-value error
 * when a target is null. It then dispatches by storage kind: single values by their EGL type code,
 * containers to a container form, and dynamic arrays either to typed Java arrays or to an item
 * index array. doSet mirrors this for incoming data, choosing the Java2FacesItem conversion by the
 * runtime class of the Java value. When doI18n is set, text passes through FacesUtil.bidiConvert,
 * with code "L" on the way out and "R" on the way in.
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

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import javax.faces.el.EvaluationException;
import javax.faces.el.PropertyNotFoundException;

public class InterpJSFHandlerUtility {

	/**
	 * Stores a Java value coming from JSF into an EGL value field, chosen by the Java type of the value.
	 */
	public static void setValueFromJavaType(Value field, Object valueObj, String formName, Program callerObj, boolean doI18n) throws PageBeanException {
		// The tests run in order and the first match wins. A value of any other type, including
		// null, matches no branch and leaves the field unchanged.
		if (valueObj instanceof BigDecimal) {
			Java2FacesItem.asBigDecimal(callerObj, field, formName, (BigDecimal) valueObj);
		}
		else if (valueObj instanceof Boolean) {
			Java2FacesItem.asBoolean(callerObj, field, formName, (Boolean) valueObj);
		}
		else if (valueObj instanceof byte[]) {
			Java2FacesItem.asBytes(callerObj, field, formName, (byte[]) valueObj);
		}
		else if (valueObj instanceof Calendar) {
			Java2FacesItem.asCalendar(callerObj, field, formName, (Calendar) valueObj);
		}
		else if (valueObj instanceof Date) {
			// java.sql.Date and java.sql.Timestamp extend java.util.Date, so they also take this
			// branch.
			Java2FacesItem.asDate(callerObj, field, formName, (Date) valueObj);
		}
		else if (valueObj instanceof Double) {
			Java2FacesItem.asDouble(callerObj, field, formName, (Double) valueObj);
		}
		else if (valueObj instanceof Float) {
			Java2FacesItem.asFloat(callerObj, field, formName, (Float) valueObj);
		}
		else if (valueObj instanceof Integer) {
			Java2FacesItem.asInteger(callerObj, field, formName, (Integer) valueObj);
		}
		else if (valueObj instanceof Long) {
			Java2FacesItem.asLong(callerObj, field, formName, (Long) valueObj);
		}
		else if (valueObj instanceof Short) {
			Java2FacesItem.asShort(callerObj, field, formName, (Short) valueObj);
		}
		else if (valueObj instanceof String) {
			String str = (String) valueObj;
			// Incoming text is converted with code "R" before it is stored. The read path in
			// getJSFHandlerJavaTypeForBaseType uses "L" instead.
			if ( doI18n ) {
				str = FacesUtil.bidiConvert(callerObj, "R", str);
			}
			Java2FacesItem.asString(callerObj, field, formName, str);
		}
	}
	
	/**
	 * Converts a whole dynamic array for a JSF component. booleanType overrides the element type,
	 * so when it is set any array is read as booleans. Otherwise the array's concrete class picks
	 * the converter: for example, an IntArray goes through asInteger and a FloatArray through
	 * asDouble. An unlisted array class prints a message to standard error and yields null.
	 */
	public static Object getJavaObjectForArray(DynamicArray arr, Program callerObj, boolean booleanType, boolean doI18n) throws PageBeanException {
		if(booleanType) {
			return FacesItem2Java.asBoolean( callerObj, arr );
		}
		else if (arr instanceof BigintArray || arr instanceof NumericArray) {
			return FacesItem2Java.asLong(callerObj, arr);
		}
		else if (arr instanceof BigNumericArray || arr instanceof BinDecArray || arr instanceof NumericDecArray) {
			return FacesItem2Java.asBigDecimal(callerObj, arr);
		}
		else if (arr instanceof BooleanArray) {
			return FacesItem2Java.asBoolean(callerObj, (BooleanArray) arr);
		}
		else if (arr instanceof CharArray || arr instanceof StringArray || arr instanceof DbcharArray ||
				arr instanceof MbcharArray || arr instanceof UnicodeArray ||
				arr instanceof MonthIntervalArray || arr instanceof SecondIntervalArray ) {

			// Character, string and interval arrays all come out as String[], so interval values
			// reach JSF as text.
			String[] strings = FacesItem2Java.asString(callerObj, arr);
			if ( doI18n ) {
				return FacesUtil.bidiConvert(callerObj, "L", strings );
			}
			else {
				return strings;
			}
		}
		else if (arr instanceof ContainerArray) {
			return FacesItem2Java.asContainer(callerObj, (ContainerArray) arr, Container[].class);
		}
		else if (arr instanceof DateArray || arr instanceof TimeArray) {
			return FacesItem2Java.asDate(callerObj, arr);
		}
		else if (arr instanceof FloatArray) {
			return FacesItem2Java.asDouble(callerObj, arr);
		}
		else if (arr instanceof HexArray) {
			return FacesItem2Java.asBytes(callerObj, (HexArray) arr);
		}
		else if (arr instanceof IntArray || arr instanceof SmallNumericArray) {
			return FacesItem2Java.asInteger(callerObj, arr);
		}
		else if (arr instanceof SmallfloatArray) {
			return FacesItem2Java.asFloat(callerObj, arr);
		}
		else if (arr instanceof SmallintArray) {
			return FacesItem2Java.asShort(callerObj, arr);
		}
		else if (arr instanceof TimestampArray) {
			return FacesItem2Java.asCalendar(callerObj, arr);
		}
		else {
			System.err.println("Unhandled array type in InterpJSFHandlerUtility.getJavaObjectForArray: " + arr.getClass().getName());
			return null;
		}
	}
	
	/**
	 * Turns a null reference target into a PageBeanException by calling the runtime's null-value
	 * thrower and wrapping whatever exception it throws. A non-null object passes through
	 * untouched.
	 */
	private static void checkNilReference(Program callerObj, Object obj) throws PageBeanException {
		if (obj == null) {
			try {
				JavartUtil.throwNullValueException(callerObj);
			} catch (Exception e) {
				throw new PageBeanException(e);
			}
		}
	}

	/**
	 * @param obj the EGL object (a "reference form") that is to be turned into a value to
	 * 	  be placed in a UI component's value field
	 */
	public static Object doGet(Object obj, Program callerObj, boolean booleanType, boolean arrayItems, boolean doI18n) throws PropertyNotFoundException {

		// Anything that is not Storage, including null, yields null.
		if (obj != null && obj instanceof Storage) {
			try {
				// The reference is unwrapped and the method recurses on its target, so a chain of
				// references is followed until a non-reference storage object is reached.
				if (obj instanceof Reference) {
					obj = ((Reference) obj).valueObject();
					checkNilReference(callerObj, obj);
					return doGet(obj, callerObj, booleanType, arrayItems, doI18n);
				}
				Storage eglField = (Storage) obj;
				if (eglField instanceof Value) {
					return getJSFHandlerJavaTypeForBaseType( (Value) eglField, callerObj, booleanType, doI18n);
				}
				else if (eglField instanceof Container) {
					return FacesItem2Java.asContainer(callerObj, (Container) eglField);
				}
				else if (eglField instanceof DynamicArray) {
					// The cast requires callerObj to be a FacesHandlerBean here. The array goes to
					// its _getIntegerArrayForItems instead of being converted element by element.
					if ( arrayItems ) {
						return ((FacesHandlerBean)callerObj)._getIntegerArrayForItems((DynamicArray)eglField);
					}
					else {
						return getJavaObjectForArray((DynamicArray)eglField, callerObj, booleanType, doI18n);
					}
				}
				else {
					// EvaluationException is not caught below, so an unknown storage kind reaches
					// the JSF caller as an exception.
					throw new EvaluationException("Couldn't doGet for " + eglField.name() + "!");
				}
			}
			catch (PageBeanException e ) {
				e.printStackTrace();
				return null;	
			}
		}
		else {
			return null;
		}
	}
	
	/**
	 * Picks a Java representation for one value from its EGL type code, and booleanType again
	 * overrides the type. Codes not listed give null.
	 */
	private static Object getJSFHandlerJavaTypeForBaseType(Value field, Program callerObj, boolean booleanType, boolean doI18n) throws PageBeanException {
		if (booleanType) {
			return FacesItem2Java.asBoolean(callerObj, field);
		}
		switch (field.getEglType()) {
		case 1:
			// integer types are mapped by the width of the stored value
			switch (field.getValueType()) {
			case 7:
				return FacesItem2Java.asShort(callerObj, field);
			case 8:
				return FacesItem2Java.asInteger(callerObj, field);
			case 9:
				return FacesItem2Java.asLong(callerObj, field);
			case 10:
				return FacesItem2Java.asBigDecimal(callerObj, field);
			}
			// A value type outside 7 to 10 leaves the inner switch and returns null here instead
			// of falling through into the next case.
			return null;
		case 2:
		case 3:
		case 5:
		case 11:
		case 20:
		case 22:
		case 23:
			// Outgoing text is converted with code "L" when doI18n is set.
			String str = FacesItem2Java.asString(callerObj, field);
			if ( doI18n ) {
				return FacesUtil.bidiConvert(callerObj, "L", str );
			} else {
				return str;
			}
		case 4:
		case 21:
			return FacesItem2Java.asBytes(callerObj, field);
		case 6:
		case 7:
		case 8:
		case 9:
		case 99:
			return FacesItem2Java.asBigDecimal(callerObj, field);
		case 13:
			return FacesItem2Java.asFloat(callerObj, field);
		case 14:
			return FacesItem2Java.asDouble(callerObj, field);
		case 15:
		case 18:
			return FacesItem2Java.asDate(callerObj, field);
		case 19:
			return FacesItem2Java.asCalendar(callerObj, field);
		case 25:
			return FacesItem2Java.asBoolean(callerObj, field);
		default:
			return null;
		} 
	}

	/**
	 * Handles the incoming direction for arrays. The runtime class of the Java array, not the EGL
	 * element type, picks the converter, so a String[] written to a numeric array still goes
	 * through asString.
	 */
	private static void setArrayFromJavaObject(DynamicArray field, String formName, Object valueObj, Program callerObj, boolean doI18n) throws PageBeanException {
		if (valueObj instanceof Long[]) {
			Java2FacesItem.asLong(callerObj, field, formName, (Long[]) valueObj);
		}
		else if (valueObj instanceof BigDecimal[]) {
			Java2FacesItem.asBigDecimal(callerObj, field, formName, (BigDecimal[]) valueObj);
		}
		else if (valueObj instanceof Double[]) {
			Java2FacesItem.asDouble(callerObj, field, formName, (Double[]) valueObj);
		}
		else if (valueObj instanceof Boolean[]) {
			Java2FacesItem.asBoolean(callerObj, field, formName, (Boolean[]) valueObj);
		}
		else if (valueObj instanceof String[]) {
			String[] strings = (String[]) valueObj;
			if ( doI18n ) {
				strings = FacesUtil.bidiConvert(callerObj, "R", strings );
			}
			Java2FacesItem.asString(callerObj, field, formName, strings);
		}
		else if (valueObj instanceof Container[]) {
			// This cast assumes the target is a ContainerArray whenever JSF supplies a
			// Container[].
			Java2FacesItem.asContainer(callerObj, (ContainerArray) field, formName, (Container[]) valueObj);
		}
		else if (valueObj instanceof Date[]) {
			Java2FacesItem.asDate(callerObj, field, formName, (Date[]) valueObj);
		}
		else if (valueObj instanceof Calendar[]) {
			Java2FacesItem.asCalendar(callerObj, field, formName, (Calendar[]) valueObj);
		}
		else if (valueObj instanceof byte[][]) {
			Java2FacesItem.asBytes(callerObj, field, formName, (byte[][]) valueObj);
		}
		else if (valueObj instanceof Integer[]) {
			Java2FacesItem.asInteger(callerObj, field, formName, (Integer[]) valueObj);
		}
		else if (valueObj instanceof Float[]) {
			Java2FacesItem.asFloat(callerObj, field, formName, (Float[]) valueObj);
		}
		else if (valueObj instanceof Short[]) {
			Java2FacesItem.asShort(callerObj, field, formName, (Short[]) valueObj);
		}
		else {
			// An unlisted array class, or a null value, only prints a message and leaves the array
			// unchanged.
			System.err.println("Unhandled array type in InterpJSFHandlerUtility.setArrayFromJavaObject: " + field.getClass().getName());
		}
	}

	/**
	 * Builds a dotted name from the program name, the container name when there is one, and the
	 * field name. With program P, container C and field F this gives "P.C.F", or "P.F" when
	 * container is null.
	 */
	public static String getFormatName(Program program, Container container, Storage field) {
		String formatName;
		if (container == null) {
			formatName = program._name() + "." + field.name();
		}
		else {
			formatName = program._name() + "." + container.name() + "." + field.name();
		}
	
		return formatName;
	}

	/**
	 * Writes a JSF-supplied value into an EGL field, following references the same way doGet does.
	 * Only Value and DynamicArray targets are written. Another storage kind prints a message, and
	 * a null or non-storage target is ignored.
	 */
	public static void doSet(Object lhs, Object rhs, String formName, Program callerObj, boolean doI18n ) {

		if (lhs != null && lhs instanceof Storage) {
			try {
				if (lhs instanceof Reference) {
					lhs = ((Reference) lhs).valueObject();
					checkNilReference(callerObj, lhs);
					doSet(lhs, rhs, formName, callerObj, doI18n);
					return;
				}

				else {
					Storage eglField = (Storage) lhs;
					if (eglField instanceof Value) {
						setValueFromJavaType((Value) eglField, rhs, formName, callerObj, doI18n);
					}
					else if (eglField instanceof DynamicArray) {
						setArrayFromJavaObject((DynamicArray)eglField, formName, rhs, callerObj, doI18n);
					}
					else {
						System.err.println("Couldn't doSet for " + eglField.name() + "!");
					}
				}
			}
			catch ( Exception e ) {
				e.printStackTrace();
			}
		}
	}
}
