/*
 * Copies posted values into a page handler's runtime fields, with one overload per Java source
 * type and per target shape: a single field, a whole dynamic array, or one element at an index.
 * Most overloads cast the Program to FacesHandlerBean, call _setModified with the identifier, and
 * then pass the value to Assign.run through assign. The Boolean and date overloads that take a
 * generic Value or DynamicArray first dispatch on the runtime type to a typed overload, which
 * converts the input into a matching Java form. Failures inside these steps reach the caller
 * wrapped in PageBeanException.
 */
package com.ibm.javart.util;

import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BigintValue;
import com.ibm.javart.BinDecValue;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.CharValue;
import com.ibm.javart.Container;
import com.ibm.javart.DateValue;
import com.ibm.javart.FloatValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.NumericValue;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.SmallintValue;
import com.ibm.javart.TimeValue;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.BigNumericArray;
import com.ibm.javart.arrays.BigintArray;
import com.ibm.javart.arrays.BinDecArray;
import com.ibm.javart.arrays.BooleanArray;
import com.ibm.javart.arrays.CharArray;
import com.ibm.javart.arrays.ContainerArray;
import com.ibm.javart.arrays.DateArray;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.arrays.FloatArray;
import com.ibm.javart.arrays.IntArray;
import com.ibm.javart.arrays.NumericArray;
import com.ibm.javart.arrays.NumericDecArray;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.arrays.SmallNumericArray;
import com.ibm.javart.arrays.SmallintArray;
import com.ibm.javart.arrays.TimeArray;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.ref.BlobRef;
import com.ibm.javart.ref.ClobRef;
import com.ibm.javart.ref.Null;
import com.ibm.javart.resources.FacesHandlerBean;
import com.ibm.javart.resources.PageBeanException;
import com.ibm.javart.resources.Program;

import java.math.BigDecimal;
import java.sql.Time;
import java.util.Calendar;
import java.util.Date;

/**
 * This class contains static methods for copying Java values into the fields of a page handler,
 * recording each change on the handler's FacesHandlerBean.
 */
public class Java2FacesItem {

	/**
	 * Private so that no instance is ever made; every other member is static and takes the handler
	 * as a parameter.
	 */
	private Java2FacesItem() {
	}

	/**
	 * Turns a null target into an exception before any work is done. When ref is null, it calls
	 * JavartUtil.throwNullValueException and wraps whatever that throws in PageBeanException, so
	 * callers handle only one exception type. A non-null ref returns at once.
	 */
	private static void checkNilReference(Program parent, Object ref) throws PageBeanException {
		if (ref == null) {
			try {
				// The exception raised here is rewrapped below rather than passed through, which
				// keeps the declared signature down to PageBeanException.
				JavartUtil.throwNullValueException(parent);
			} catch (Exception ex) {
				// Catching Exception means a JavartException from the runtime is wrapped too,
				// along with any unchecked exception.
				throw new PageBeanException(ex);
			}
		}
	}

	/**
	 * Every copy in this class goes through this one call, with the handler as context, so a
	 * change here affects all overloads at once.
	 */
	private static void assign(Program parent, Object out, Object in) throws JavartException {
		Assign.run(parent, out, in);
	}

	/**
	 * Records the posted text against identifier and then assigns it to one field. The cast
	 * requires parent to be a FacesHandlerBean; if it is not, the ClassCastException is caught and
	 * wrapped like any other failure. The change is recorded before the assignment runs.
	 */
	public static void asString(Program parent, Value value, String identifier, String data_string) throws PageBeanException {
		checkNilReference(parent, value);
		try {
			((FacesHandlerBean) parent)._setModified(identifier, value, data_string);
			assign(parent, value, data_string);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Replaces the whole content of a dynamic array with the posted strings. The array is resized
	 * to the input length, and element i receives data_string[i]. Reference arrays go to their own
	 * overload, which prepares the slots that the resize adds.
	 */
	public static void asString(Program parent, DynamicArray array, String identifier, String[] data_string) throws PageBeanException {
		checkNilReference(parent, array);
		// Routed separately because slots that a reference array gains on resize may hold no value
		// until createNewValue runs.
		if (array instanceof ReferenceArray) {
			asString(parent, (ReferenceArray) array, identifier, data_string);
			return;
		}
		try {
			// A null input counts as empty, so the array is resized to zero and ends up with no
			// elements; the call does not fail.
			if (data_string == null) {
				data_string = new String[0];
			}
			((FacesHandlerBean) parent)._setModified(identifier, array, data_string);
			// The resize comes before the loop so that every index from 0 to length - 1 exists
			// when get is called. For example, a five-element array given three strings shrinks to
			// three, and elements 0 to 2 are overwritten.
			array.resize(parent, data_string.length);
			for (int i_index = 0; i_index < data_string.length; i_index++) {
				assign(parent, array.get(i_index), data_string[i_index]);
			}
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Replace-all copy for arrays whose elements are character reference slots. Each element is
	 * cast to ClobRef, so the array must hold that type; any other element type fails with a
	 * wrapped ClassCastException.
	 */
	public static void asString(Program parent, ReferenceArray array, String identifier, String[] data_string) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			if (data_string == null) {
				data_string = new String[0];
			}
			((FacesHandlerBean) parent)._setModified(identifier, array, data_string);
			// Taken before the resize, this size marks where the newly added slots begin; slots
			// below it already existed and are assigned as they are.
			int arraySize = array.getSize(parent);
			array.resize(parent, data_string.length);

			for (int i_index = 0; i_index < data_string.length; i_index++) {

				ClobRef ref = (ClobRef) array.get(i_index);
				// Only slots created by the resize are checked. For example, when an array that
				// held two elements receives four strings, indexes 2 and 3 get createNewValue if
				// their value is null, so each new slot holds a value before its string is
				// assigned.
				if (i_index >= arraySize) {
					if (ref.value() == null) {
						ref.createNewValue(parent);
					}
				}
				assign(parent, ref, data_string[i_index]);
			}
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Writes one posted string into the element at index. The element, not the whole array, is
	 * what _setModified receives. The index is passed to get unchanged, so its base and any
	 * out-of-range failure come from the array, wrapped in PageBeanException.
	 */
	public static void asString(Program parent, DynamicArray array, String identifier, String data_string, int index) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			Object ref = array.get(index);
			((FacesHandlerBean) parent)._setModified(identifier, ref, data_string);
			assign(parent, ref, data_string);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Byte counterpart of the single-field string copy: the bytes are recorded against identifier
	 * first and then assigned, and a null target is rejected up front.
	 */
	public static void asBytes(Program parent, Value value, String identifier, byte[] data_bytes) throws PageBeanException {
		checkNilReference(parent, value);
		try {
			((FacesHandlerBean) parent)._setModified(identifier, value, data_bytes);
			assign(parent, value, data_bytes);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Replaces an array's contents with the posted byte arrays, one element per inner array.
	 * Reference arrays go to the overload that initialises new slots.
	 */
	public static void asBytes(Program parent, DynamicArray array, String identifier, byte[][] data_bytes) throws PageBeanException {
		checkNilReference(parent, array);
		if (array instanceof ReferenceArray) {
			asBytes(parent, (ReferenceArray) array, identifier, data_bytes);
			return;
		}
		try {
			// A null outer array empties the target. A null inner array is still passed to assign
			// as null for its element.
			if (data_bytes == null) {
				data_bytes = new byte[0][];
			}
			((FacesHandlerBean) parent)._setModified(identifier, array, data_bytes);
			// The array is resized to the number of inner arrays, not to any byte count.
			array.resize(parent, data_bytes.length);
			for (int i_index = 0; i_index < data_bytes.length; i_index++) {
				assign(parent, array.get(i_index), data_bytes[i_index]);
			}
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Blob variant of the reference-array copy. Elements must be BlobRef, and slots added by the
	 * resize get createNewValue when they hold no value. For example, a one-element array given
	 * three byte arrays creates values at indexes 1 and 2 before assigning.
	 */
	public static void asBytes(Program parent, ReferenceArray array, String identifier, byte[][] data_bytes) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			if (data_bytes == null) {
				data_bytes = new byte[0][];
			}
			((FacesHandlerBean) parent)._setModified(identifier, array, data_bytes);
			// Captured before the resize so that only newly added slots are initialised; existing
			// slots keep their current values until overwritten.
			int arraySize = array.getSize(parent);
			array.resize(parent, data_bytes.length);

			for (int i_index = 0; i_index < data_bytes.length; i_index++) {

				BlobRef ref = (BlobRef) array.get(i_index);
				if (i_index >= arraySize) {
					if (ref.value() == null) {
						ref.createNewValue(parent);
					}
				}
				assign(parent, ref, data_bytes[i_index]);
			}
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Assigns one byte array to the element at index. The element is what gets recorded, and a bad
	 * index fails inside get and comes out wrapped.
	 */
	public static void asBytes(Program parent, DynamicArray array, String identifier, byte[] data_bytes, int index) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			Object ref = array.get(index);
			((FacesHandlerBean) parent)._setModified(identifier, ref, data_bytes);
			assign(parent, ref, data_bytes);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Copies a Short into one field. There is no null check on value here, and a null data_short
	 * is passed on as it is to both the record and the assignment.
	 */
	public static void asShort(Program parent, Value value, String identifier, Short data_short) throws PageBeanException {
		try {
			((FacesHandlerBean) parent)._setModified(identifier, value, data_short);
			assign(parent, value, data_short);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Replace-all copy of Short values into a dynamic array. A null input empties the array, and
	 * null elements are assigned as null at their index.
	 */
	public static void asShort(Program parent, DynamicArray array, String identifier, Short[] data_short) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			if (data_short == null) {
				data_short = new Short[0];
			}
			((FacesHandlerBean) parent)._setModified(identifier, array, data_short);
			// Shrinks or grows the array to exactly the posted length, so stale trailing elements
			// are dropped.
			array.resize(parent, data_short.length);
			for (int i_index = 0; i_index < data_short.length; i_index++) {
				assign(parent, array.get(i_index), data_short[i_index]);
			}
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Writes one Short into the element at index, recording that element under identifier.
	 */
	public static void asShort(Program parent, DynamicArray array, String identifier, Short data_short, int index) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			Object ref = array.get(index);
			((FacesHandlerBean) parent)._setModified(identifier, ref, data_short);
			assign(parent, ref, data_short);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Integer form of the single-field copy. The same Integer object goes to _setModified and to
	 * assign.
	 */
	public static void asInteger(Program parent, Value value, String identifier, Integer data_Integer) throws PageBeanException {
		try {
			((FacesHandlerBean) parent)._setModified(identifier, value, data_Integer);
			assign(parent, value, data_Integer);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * For posted integers that are zero-based positions. Each non-null element is raised by one
	 * before it is recorded and stored, so the array ends up holding one-based values.
	 */
	public static void asIntegerBase0(Program parent, DynamicArray array, String identifier, Integer[] data_Integer) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			if (data_Integer == null) {
				data_Integer = new Integer[0];
			}
			// shift the zero-based values to one-based before storing them
			Integer[] targetInteger = new Integer[data_Integer.length];
			for (int i_index = 0; i_index < data_Integer.length; i_index++) {
				// Example: the input [0, 4, null] becomes [1, 5, null]. Under Java int arithmetic,
				// Integer.MAX_VALUE plus one wraps to Integer.MIN_VALUE.
				targetInteger[i_index] = data_Integer[i_index] == null ? null : new Integer(data_Integer[i_index].intValue() + 1);
			}
			((FacesHandlerBean) parent)._setModified(identifier, array, targetInteger);
			// The shifted array, not the posted one, is what gets recorded and what is copied
			// element by element.
			array.resize(parent, targetInteger.length);
			for (int i_index = 0; i_index < targetInteger.length; i_index++) {
				assign(parent, array.get(i_index), targetInteger[i_index]);
			}
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}

	}

	/**
	 * Replace-all copy of Integer values with no shift. It takes the same steps as asIntegerBase0
	 * without the +1 pass.
	 */
	public static void asInteger(Program parent, DynamicArray array, String identifier, Integer[] data_Integer) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			if (data_Integer == null) {
				data_Integer = new Integer[0];
			}
			((FacesHandlerBean) parent)._setModified(identifier, array, data_Integer);
			array.resize(parent, data_Integer.length);
			for (int i_index = 0; i_index < data_Integer.length; i_index++) {
				assign(parent, array.get(i_index), data_Integer[i_index]);
			}
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Writes one Integer at index, recording the element rather than the array.
	 */
	public static void asInteger(Program parent, DynamicArray array, String identifier, Integer data_Integer, int index) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			Object ref = array.get(index);
			((FacesHandlerBean) parent)._setModified(identifier, ref, data_Integer);
			assign(parent, ref, data_Integer);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Copies a Long into one field, recording it first.
	 */
	public static void asLong(Program parent, Value value, String identifier, Long data_Long) throws PageBeanException {
		try {
			((FacesHandlerBean) parent)._setModified(identifier, value, data_Long);
			assign(parent, value, data_Long);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Replace-all copy of Long values. A null input empties the array.
	 */
	public static void asLong(Program parent, DynamicArray array, String identifier, Long[] data_Long) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			if (data_Long == null) {
				data_Long = new Long[0];
			}
			((FacesHandlerBean) parent)._setModified(identifier, array, data_Long);
			array.resize(parent, data_Long.length);
			for (int i_index = 0; i_index < data_Long.length; i_index++) {
				// Elements are assigned in ascending order, each to the slot created or kept by
				// the resize.
				assign(parent, array.get(i_index), data_Long[i_index]);
			}
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Writes one Long at index.
	 */
	public static void asLong(Program parent, DynamicArray array, String identifier, Long data_Long, int index) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			Object ref = array.get(index);
			((FacesHandlerBean) parent)._setModified(identifier, ref, data_Long);
			assign(parent, ref, data_Long);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Copies a Float into one field, recording it first, and passes null through unchanged.
	 */
	public static void asFloat(Program parent, Value value, String identifier, Float data_float) throws PageBeanException {
		try {
			((FacesHandlerBean) parent)._setModified(identifier, value, data_float);
			assign(parent, value, data_float);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Replace-all copy of Float values: resize to the input length, then assign each element in
	 * order.
	 */
	public static void asFloat(Program parent, DynamicArray array, String identifier, Float[] data_float) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			if (data_float == null) {
				data_float = new Float[0];
			}
			((FacesHandlerBean) parent)._setModified(identifier, array, data_float);
			array.resize(parent, data_float.length);
			for (int i_index = 0; i_index < data_float.length; i_index++) {
				assign(parent, array.get(i_index), data_float[i_index]);
			}
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Writes one Float at index, recording the element.
	 */
	public static void asFloat(Program parent, DynamicArray array, String identifier, Float data_float, int index) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			Object ref = array.get(index);
			((FacesHandlerBean) parent)._setModified(identifier, ref, data_float);
			assign(parent, ref, data_float);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Copies a Double into one field, recording it first.
	 */
	public static void asDouble(Program parent, Value value, String identifier, Double data_Double) throws PageBeanException {
		try {
			((FacesHandlerBean) parent)._setModified(identifier, value, data_Double);
			assign(parent, value, data_Double);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Replace-all copy of Double values. A null input leaves the array with no elements.
	 */
	public static void asDouble(Program parent, DynamicArray array, String identifier, Double[] data_Double) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			if (data_Double == null) {
				data_Double = new Double[0];
			}
			((FacesHandlerBean) parent)._setModified(identifier, array, data_Double);
			array.resize(parent, data_Double.length);
			for (int i_index = 0; i_index < data_Double.length; i_index++) {
				assign(parent, array.get(i_index), data_Double[i_index]);
			}
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Writes one Double at index.
	 */
	public static void asDouble(Program parent, DynamicArray array, String identifier, Double data_Double, int index) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			Object ref = array.get(index);
			((FacesHandlerBean) parent)._setModified(identifier, ref, data_Double);
			assign(parent, ref, data_Double);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Copies a BigDecimal into one field. Any scale or precision handling is left to Assign.run.
	 */
	public static void asBigDecimal(Program parent, Value value, String identifier, BigDecimal data_BigDecimal) throws PageBeanException {
		try {
			((FacesHandlerBean) parent)._setModified(identifier, value, data_BigDecimal);
			assign(parent, value, data_BigDecimal);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Replace-all copy of BigDecimal values, with the same resize-then-assign sequence as the
	 * other array copies.
	 */
	public static void asBigDecimal(Program parent, DynamicArray array, String identifier, BigDecimal[] data_BigDecimal) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			if (data_BigDecimal == null) {
				data_BigDecimal = new BigDecimal[0];
			}
			((FacesHandlerBean) parent)._setModified(identifier, array, data_BigDecimal);
			array.resize(parent, data_BigDecimal.length);
			for (int i_index = 0; i_index < data_BigDecimal.length; i_index++) {
				assign(parent, array.get(i_index), data_BigDecimal[i_index]);
			}
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Writes one BigDecimal at index, recording the element.
	 */
	public static void asBigDecimal(Program parent, DynamicArray array, String identifier, BigDecimal data_BigDecimal, int index) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			Object ref = array.get(index);
			((FacesHandlerBean) parent)._setModified(identifier, ref, data_BigDecimal);
			assign(parent, ref, data_BigDecimal);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Boolean field target: the Boolean is recorded and assigned unchanged, including null.
	 */
	public static void asBoolean(Program parent, BooleanValue value, String identifier, Boolean data_boolean) throws PageBeanException {
		try {
			((FacesHandlerBean) parent)._setModified(identifier, value, data_boolean);
			assign(parent, value, data_boolean);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Character field target: the Boolean becomes text that fits the field's fixed length. A null
	 * Boolean stays null. The converted string, not the Boolean, is what gets recorded.
	 */
	public static void asBoolean(Program parent, CharValue value, String identifier, Boolean data_boolean) throws PageBeanException {
		try {
			// A fixed length below 3 selects the one-letter forms. For example, a length-1 or
			// length-2 field receives Y or N, while a length-10 field receives yes or no, which
			// needs three characters.
			boolean len1 = value.getFixedStringLength() < 3;
			String data_String = data_boolean == null ? null : data_boolean.booleanValue() ? (len1 ? "Y" : "yes") : (len1 ? "N" : "no");
			((FacesHandlerBean) parent)._setModified(identifier, value, data_String);
			assign(parent, value, data_String);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Smallint field: true becomes Short 1, false becomes Short 0, and null stays null. The
	 * converted number is what gets recorded.
	 */
	public static void asBoolean(Program parent, SmallintValue value, String identifier, Boolean data_boolean) throws PageBeanException {
		try {
			Short data_short = data_boolean == null ? null : data_boolean.booleanValue() ? new Short((short) 1) : new Short((short) 0);
			((FacesHandlerBean) parent)._setModified(identifier, value, data_short);
			assign(parent, value, data_short);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Int field: true becomes Integer 1 and false becomes Integer 0, and the converted value is
	 * both recorded and assigned.
	 */
	public static void asBoolean(Program parent, IntValue value, String identifier, Boolean data_boolean) throws PageBeanException {
		try {
			Integer data_int = data_boolean == null ? null : data_boolean.booleanValue() ? new Integer(1) : new Integer(0);
			((FacesHandlerBean) parent)._setModified(identifier, value, data_int);
			assign(parent, value, data_int);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Bigint field: true becomes Long 1, false becomes Long 0, and null is passed through.
	 */
	public static void asBoolean(Program parent, BigintValue value, String identifier, Boolean data_boolean) throws PageBeanException {
		try {
			Long data_long = data_boolean == null ? null : data_boolean.booleanValue() ? new Long(1) : new Long(0);
			((FacesHandlerBean) parent)._setModified(identifier, value, data_long);
			assign(parent, value, data_long);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Binary-decimal field: BigDecimal.valueOf gives 1 or 0 with scale zero, and null stays null.
	 */
	public static void asBoolean(Program parent, BinDecValue value, String identifier, Boolean data_boolean) throws PageBeanException {
		try {
			BigDecimal data_BigDecimal = data_boolean == null ? null : BigDecimal.valueOf(data_boolean.booleanValue() ? 1 : 0);
			((FacesHandlerBean) parent)._setModified(identifier, value, data_BigDecimal);
			assign(parent, value, data_BigDecimal);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Float field: true becomes Double 1.0 and false becomes Double 0.0.
	 */
	public static void asBoolean(Program parent, FloatValue value, String identifier, Boolean data_boolean) throws PageBeanException {
		try {
			Double data_double = data_boolean == null ? null : data_boolean.booleanValue() ? new Double(1) : new Double(0);
			((FacesHandlerBean) parent)._setModified(identifier, value, data_double);
			assign(parent, value, data_double);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Big numeric field: the same 1 or 0 BigDecimal conversion as the decimal overloads.
	 */
	public static void asBoolean(Program parent, BigNumericValue value, String identifier, Boolean data_boolean) throws PageBeanException {
		try {
			BigDecimal data_BigDecimal = data_boolean == null ? null : BigDecimal.valueOf(data_boolean.booleanValue() ? 1 : 0);
			((FacesHandlerBean) parent)._setModified(identifier, value, data_BigDecimal);
			assign(parent, value, data_BigDecimal);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Numeric decimal field: a BigDecimal 1 or 0, recorded and then assigned.
	 */
	public static void asBoolean(Program parent, NumericDecValue value, String identifier, Boolean data_boolean) throws PageBeanException {
		try {
			BigDecimal data_BigDecimal = data_boolean == null ? null : BigDecimal.valueOf(data_boolean.booleanValue() ? 1 : 0);
			((FacesHandlerBean) parent)._setModified(identifier, value, data_BigDecimal);
			assign(parent, value, data_BigDecimal);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Numeric field: a BigDecimal 1 or 0, with null left as null.
	 */
	public static void asBoolean(Program parent, NumericValue value, String identifier, Boolean data_boolean) throws PageBeanException {
		try {
			BigDecimal data_BigDecimal = data_boolean == null ? null : BigDecimal.valueOf(data_boolean.booleanValue() ? 1 : 0);
			((FacesHandlerBean) parent)._setModified(identifier, value, data_BigDecimal);
			assign(parent, value, data_BigDecimal);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Small numeric field: a BigDecimal 1 or 0, with null left as null.
	 */
	public static void asBoolean(Program parent, SmallNumericValue value, String identifier, Boolean data_boolean) throws PageBeanException {
		try {
			BigDecimal data_BigDecimal = data_boolean == null ? null : BigDecimal.valueOf(data_boolean.booleanValue() ? 1 : 0);
			((FacesHandlerBean) parent)._setModified(identifier, value, data_BigDecimal);
			assign(parent, value, data_BigDecimal);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Chooses the typed Boolean overload from the value's getValueType code, casting to the class
	 * paired with each case. A code not listed reaches the default branch, which returns without
	 * recording, assigning or throwing. A null value fails on the getValueType call, outside any
	 * wrapping.
	 */
	public static void asBoolean(Program parent, Value value, String identifier, Boolean data_boolean) throws PageBeanException {
		switch (value.getValueType()) {
			case 9:
				asBoolean(parent, (BigintValue) value, identifier, data_boolean);
				break;
			case 15:
				asBoolean(parent, (BigNumericValue) value, identifier, data_boolean);
				break;
			case 10:
				asBoolean(parent, (BinDecValue) value, identifier, data_boolean);
				break;
			case 25:
				asBoolean(parent, (BooleanValue) value, identifier, data_boolean);
				break;
			case 2:
				asBoolean(parent, (CharValue) value, identifier, data_boolean);
				break;
			case 11:
				asBoolean(parent, (FloatValue) value, identifier, data_boolean);
				break;
			case 8:
				asBoolean(parent, (IntValue) value, identifier, data_boolean);
				break;
			case 16:
				asBoolean(parent, (NumericDecValue) value, identifier, data_boolean);
				break;
			case 14:
				asBoolean(parent, (NumericValue) value, identifier, data_boolean);
				break;
			case 13:
				asBoolean(parent, (SmallNumericValue) value, identifier, data_boolean);
				break;
			case 7:
				asBoolean(parent, (SmallintValue) value, identifier, data_boolean);
				break;
			// Unlisted types are ignored silently, so a caller cannot tell from the outcome
			// whether anything was written.
			default:
				break;
		}
	}

	/**
	 * Boolean array target: resize to the posted length, record the posted array, then assign each
	 * element. The conditional in the loop yields each element unchanged: null for null and the
	 * same Boolean otherwise.
	 */
	public static void asBoolean(Program parent, BooleanArray array, String identifier, Boolean[] data_boolean) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			if (data_boolean == null) {
				data_boolean = new Boolean[0];
			}
			((FacesHandlerBean) parent)._setModified(identifier, array, data_boolean);
			array.resize(parent, data_boolean.length);
			for (int i_index = 0; i_index < data_boolean.length; i_index++) {
				assign(parent, array.get(i_index), data_boolean[i_index] == null ? null : ((data_boolean[i_index]).booleanValue() ? data_boolean[i_index] : data_boolean[i_index]));
			}
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Character array target: each Boolean becomes Y/N or yes/no, using one length rule for the
	 * whole array taken from getElementLength. The conversion runs before _setModified, so the
	 * converted strings are what get recorded.
	 */
	public static void asBoolean(Program parent, CharArray array, String identifier, Boolean[] data_boolean) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			if (data_boolean == null) {
				data_boolean = new Boolean[0];
			}
			String[] data_string = new String[data_boolean.length];
			// For example, with an element length of 1, the input [true, false, null] becomes [Y,
			// N, null]; with an element length of 5, it becomes [yes, no, null].
			boolean len1 = array.getElementLength() < 3;
			for (int i_index = 0; i_index < data_boolean.length; i_index++) {
				if (data_boolean[i_index] == null) {
					data_string[i_index] = null;
				} else {
					data_string[i_index] = data_boolean[i_index].booleanValue() ? (len1 ? "Y" : "yes") : (len1 ? "N" : "no");
				}
			}
			((FacesHandlerBean) parent)._setModified(identifier, array, data_string);
			array.resize(parent, data_string.length);
			for (int i_index = 0; i_index < data_string.length; i_index++) {
				assign(parent, array.get(i_index), data_string[i_index]);
			}
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Smallint array target: builds a parallel Short array of 1, 0 or null, records it, resizes
	 * the array, and copies it element by element.
	 */
	public static void asBoolean(Program parent, SmallintArray array, String identifier, Boolean[] data_boolean) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			if (data_boolean == null) {
				data_boolean = new Boolean[0];
			}
			Short[] data_short = new Short[data_boolean.length];
			for (int i_index = 0; i_index < data_boolean.length; i_index++) {
				if (data_boolean[i_index] == null) {
					data_short[i_index] = null;
				} else {
					data_short[i_index] = data_boolean[i_index].booleanValue() ? new Short((short) 1) : new Short((short) 0);
				}
			}
			((FacesHandlerBean) parent)._setModified(identifier, array, data_short);
			array.resize(parent, data_short.length);
			for (int i_index = 0; i_index < data_short.length; i_index++) {
				assign(parent, array.get(i_index), data_short[i_index]);
			}
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Int array target: a parallel Integer array of 1, 0 or null is recorded and copied after the
	 * resize.
	 */
	public static void asBoolean(Program parent, IntArray array, String identifier, Boolean[] data_boolean) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			if (data_boolean == null) {
				data_boolean = new Boolean[0];
			}
			Integer[] data_int = new Integer[data_boolean.length];
			for (int i_index = 0; i_index < data_boolean.length; i_index++) {
				if (data_boolean[i_index] == null) {
					data_int[i_index] = null;
				} else {
					data_int[i_index] = data_boolean[i_index].booleanValue() ? new Integer(1) : new Integer(0);
				}
			}
			((FacesHandlerBean) parent)._setModified(identifier, array, data_int);
			array.resize(parent, data_int.length);
			for (int i_index = 0; i_index < data_int.length; i_index++) {
				assign(parent, array.get(i_index), data_int[i_index]);
			}
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Bigint array target: a parallel Long array of 1, 0 or null.
	 */
	public static void asBoolean(Program parent, BigintArray array, String identifier, Boolean[] data_boolean) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			if (data_boolean == null) {
				data_boolean = new Boolean[0];
			}
			Long[] data_long = new Long[data_boolean.length];
			for (int i_index = 0; i_index < data_boolean.length; i_index++) {
				if (data_boolean[i_index] == null) {
					data_long[i_index] = null;
				} else {
					data_long[i_index] = data_boolean[i_index].booleanValue() ? new Long(1) : new Long(0);
				}
			}
			((FacesHandlerBean) parent)._setModified(identifier, array, data_long);
			array.resize(parent, data_long.length);
			for (int i_index = 0; i_index < data_long.length; i_index++) {
				assign(parent, array.get(i_index), data_long[i_index]);
			}
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Binary-decimal array target: each true becomes BigDecimal 1, each false becomes 0, and nulls
	 * are kept at their positions.
	 */
	public static void asBoolean(Program parent, BinDecArray array, String identifier, Boolean[] data_boolean) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			if (data_boolean == null) {
				data_boolean = new Boolean[0];
			}
			BigDecimal[] data_BigDecimal = new BigDecimal[data_boolean.length];
			for (int i_index = 0; i_index < data_boolean.length; i_index++) {
				if (data_boolean[i_index] == null) {
					data_BigDecimal[i_index] = null;
				} else {
					data_BigDecimal[i_index] = BigDecimal.valueOf(data_boolean[i_index].booleanValue() ? 1 : 0);
				}
			}
			((FacesHandlerBean) parent)._setModified(identifier, array, data_BigDecimal);
			array.resize(parent, data_BigDecimal.length);
			for (int i_index = 0; i_index < data_BigDecimal.length; i_index++) {
				assign(parent, array.get(i_index), data_BigDecimal[i_index]);
			}
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Float array target: a parallel Double array of 1.0, 0.0 or null.
	 */
	public static void asBoolean(Program parent, FloatArray array, String identifier, Boolean[] data_boolean) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			if (data_boolean == null) {
				data_boolean = new Boolean[0];
			}
			Double[] data_double = new Double[data_boolean.length];
			for (int i_index = 0; i_index < data_boolean.length; i_index++) {
				if (data_boolean[i_index] == null) {
					data_double[i_index] = null;
				} else {
					data_double[i_index] = data_boolean[i_index].booleanValue() ? new Double(1) : new Double(0);
				}
			}
			((FacesHandlerBean) parent)._setModified(identifier, array, data_double);
			array.resize(parent, data_double.length);
			for (int i_index = 0; i_index < data_double.length; i_index++) {
				assign(parent, array.get(i_index), data_double[i_index]);
			}
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Big numeric array target: BigDecimal 1 or 0 per element, recorded and then copied.
	 */
	public static void asBoolean(Program parent, BigNumericArray array, String identifier, Boolean[] data_boolean) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			if (data_boolean == null) {
				data_boolean = new Boolean[0];
			}
			BigDecimal[] data_BigDecimal = new BigDecimal[data_boolean.length];
			for (int i_index = 0; i_index < data_boolean.length; i_index++) {
				if (data_boolean[i_index] == null) {
					data_BigDecimal[i_index] = null;
				} else {
					data_BigDecimal[i_index] = BigDecimal.valueOf(data_boolean[i_index].booleanValue() ? 1 : 0);
				}
			}
			((FacesHandlerBean) parent)._setModified(identifier, array, data_BigDecimal);
			array.resize(parent, data_BigDecimal.length);
			for (int i_index = 0; i_index < data_BigDecimal.length; i_index++) {
				assign(parent, array.get(i_index), data_BigDecimal[i_index]);
			}
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Numeric decimal array target, using the same BigDecimal conversion and sequence.
	 */
	public static void asBoolean(Program parent, NumericDecArray array, String identifier, Boolean[] data_boolean) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			if (data_boolean == null) {
				data_boolean = new Boolean[0];
			}
			BigDecimal[] data_BigDecimal = new BigDecimal[data_boolean.length];
			for (int i_index = 0; i_index < data_boolean.length; i_index++) {
				if (data_boolean[i_index] == null) {
					data_BigDecimal[i_index] = null;
				} else {
					data_BigDecimal[i_index] = BigDecimal.valueOf(data_boolean[i_index].booleanValue() ? 1 : 0);
				}
			}
			((FacesHandlerBean) parent)._setModified(identifier, array, data_BigDecimal);
			array.resize(parent, data_BigDecimal.length);
			for (int i_index = 0; i_index < data_BigDecimal.length; i_index++) {
				assign(parent, array.get(i_index), data_BigDecimal[i_index]);
			}
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Numeric array target, using the same BigDecimal conversion and sequence.
	 */
	public static void asBoolean(Program parent, NumericArray array, String identifier, Boolean[] data_boolean) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			if (data_boolean == null) {
				data_boolean = new Boolean[0];
			}
			BigDecimal[] data_BigDecimal = new BigDecimal[data_boolean.length];
			for (int i_index = 0; i_index < data_boolean.length; i_index++) {
				if (data_boolean[i_index] == null) {
					data_BigDecimal[i_index] = null;
				} else {
					data_BigDecimal[i_index] = BigDecimal.valueOf(data_boolean[i_index].booleanValue() ? 1 : 0);
				}
			}
			((FacesHandlerBean) parent)._setModified(identifier, array, data_BigDecimal);
			array.resize(parent, data_BigDecimal.length);
			for (int i_index = 0; i_index < data_BigDecimal.length; i_index++) {
				assign(parent, array.get(i_index), data_BigDecimal[i_index]);
			}
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Small numeric array target, using the same BigDecimal conversion and sequence.
	 */
	public static void asBoolean(Program parent, SmallNumericArray array, String identifier, Boolean[] data_boolean) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			if (data_boolean == null) {
				data_boolean = new Boolean[0];
			}
			BigDecimal[] data_BigDecimal = new BigDecimal[data_boolean.length];
			for (int i_index = 0; i_index < data_boolean.length; i_index++) {
				if (data_boolean[i_index] == null) {
					data_BigDecimal[i_index] = null;
				} else {
					data_BigDecimal[i_index] = BigDecimal.valueOf(data_boolean[i_index].booleanValue() ? 1 : 0);
				}
			}
			((FacesHandlerBean) parent)._setModified(identifier, array, data_BigDecimal);
			array.resize(parent, data_BigDecimal.length);
			for (int i_index = 0; i_index < data_BigDecimal.length; i_index++) {
				assign(parent, array.get(i_index), data_BigDecimal[i_index]);
			}
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Sends a Boolean array to the typed overload by instanceof, testing in the order written so
	 * that the first matching class wins. An array of none of these classes is left untouched,
	 * with nothing recorded and no exception. A null array is rejected before any type test.
	 */
	public static void asBoolean(Program parent, DynamicArray array, String identifier, Boolean[] data_boolean) throws PageBeanException {
		checkNilReference(parent, array);
		if (array instanceof BigintArray) {
			asBoolean(parent, (BigintArray) array, identifier, data_boolean);
		} else if (array instanceof BigNumericArray) {
			asBoolean(parent, (BigNumericArray) array, identifier, data_boolean);
		} else if (array instanceof BinDecArray) {
			asBoolean(parent, (BinDecArray) array, identifier, data_boolean);
		} else if (array instanceof BooleanArray) {
			asBoolean(parent, (BooleanArray) array, identifier, data_boolean);
		} else if (array instanceof CharArray) {
			asBoolean(parent, (CharArray) array, identifier, data_boolean);
		} else if (array instanceof FloatArray) {
			asBoolean(parent, (FloatArray) array, identifier, data_boolean);
		} else if (array instanceof IntArray) {
			asBoolean(parent, (IntArray) array, identifier, data_boolean);
		} else if (array instanceof NumericArray) {
			asBoolean(parent, (NumericArray) array, identifier, data_boolean);
		} else if (array instanceof NumericDecArray) {
			asBoolean(parent, (NumericDecArray) array, identifier, data_boolean);
		} else if (array instanceof SmallintArray) {
			asBoolean(parent, (SmallintArray) array, identifier, data_boolean);
		} else if (array instanceof SmallNumericArray) {
			asBoolean(parent, (SmallNumericArray) array, identifier, data_boolean);
		}
	}

	/**
	 * Single-element write into a Boolean array. The Boolean goes in as posted, and the element at
	 * index is recorded.
	 */
	public static void asBoolean(Program parent, BooleanArray array, String identifier, Boolean data_boolean, int index) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			Object ref = array.get(index);
			((FacesHandlerBean) parent)._setModified(identifier, ref, data_boolean);
			assign(parent, ref, data_boolean);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Single-element write into a character array. The Y/N or yes/no form is chosen from the
	 * array's element length before the element is fetched.
	 */
	public static void asBoolean(Program parent, CharArray array, String identifier, Boolean data_boolean, int index) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			boolean len1 = array.getElementLength() < 3;
			String data_String = data_boolean == null ? null : data_boolean.booleanValue() ? (len1 ? "Y" : "yes") : (len1 ? "N" : "no");
			Object ref = array.get(index);
			((FacesHandlerBean) parent)._setModified(identifier, ref, data_String);
			assign(parent, ref, data_String);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Single-element write into a smallint array as Short 1 or 0.
	 */
	public static void asBoolean(Program parent, SmallintArray array, String identifier, Boolean data_boolean, int index) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			Short data_short = data_boolean == null ? null : data_boolean.booleanValue() ? new Short((short) 1) : new Short((short) 0);
			Object ref = array.get(index);
			((FacesHandlerBean) parent)._setModified(identifier, ref, data_short);
			assign(parent, ref, data_short);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Single-element write into an int array as Integer 1 or 0.
	 */
	public static void asBoolean(Program parent, IntArray array, String identifier, Boolean data_boolean, int index) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			Integer data_int = data_boolean == null ? null : data_boolean.booleanValue() ? new Integer(1) : new Integer(0);
			Object ref = array.get(index);
			((FacesHandlerBean) parent)._setModified(identifier, ref, data_int);
			assign(parent, ref, data_int);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Single-element write into a bigint array as Long 1 or 0.
	 */
	public static void asBoolean(Program parent, BigintArray array, String identifier, Boolean data_boolean, int index) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			Long data_long = data_boolean == null ? null : data_boolean.booleanValue() ? new Long(1) : new Long(0);
			Object ref = array.get(index);
			((FacesHandlerBean) parent)._setModified(identifier, ref, data_long);
			assign(parent, ref, data_long);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Single-element write into a binary-decimal array as BigDecimal 1 or 0.
	 */
	public static void asBoolean(Program parent, BinDecArray array, String identifier, Boolean data_boolean, int index) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			BigDecimal data_BigDecimal = data_boolean == null ? null : BigDecimal.valueOf(data_boolean.booleanValue() ? 1 : 0);
			Object ref = array.get(index);
			((FacesHandlerBean) parent)._setModified(identifier, ref, data_BigDecimal);
			assign(parent, ref, data_BigDecimal);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Single-element write into a float array as Double 1.0 or 0.0.
	 */
	public static void asBoolean(Program parent, FloatArray array, String identifier, Boolean data_boolean, int index) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			Double data_double = data_boolean == null ? null : data_boolean.booleanValue() ? new Double(1) : new Double(0);
			Object ref = array.get(index);
			((FacesHandlerBean) parent)._setModified(identifier, ref, data_double);
			assign(parent, ref, data_double);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Single-element write into a big numeric array as BigDecimal 1 or 0.
	 */
	public static void asBoolean(Program parent, BigNumericArray array, String identifier, Boolean data_boolean, int index) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			BigDecimal data_BigDecimal = data_boolean == null ? null : BigDecimal.valueOf(data_boolean.booleanValue() ? 1 : 0);
			Object ref = array.get(index);
			((FacesHandlerBean) parent)._setModified(identifier, ref, data_BigDecimal);
			assign(parent, ref, data_BigDecimal);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Single-element write into a numeric decimal array as BigDecimal 1 or 0.
	 */
	public static void asBoolean(Program parent, NumericDecArray array, String identifier, Boolean data_boolean, int index) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			BigDecimal data_BigDecimal = data_boolean == null ? null : BigDecimal.valueOf(data_boolean.booleanValue() ? 1 : 0);
			Object ref = array.get(index);
			((FacesHandlerBean) parent)._setModified(identifier, ref, data_BigDecimal);
			assign(parent, ref, data_BigDecimal);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Single-element write into a numeric array as BigDecimal 1 or 0.
	 */
	public static void asBoolean(Program parent, NumericArray array, String identifier, Boolean data_boolean, int index) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			BigDecimal data_BigDecimal = data_boolean == null ? null : BigDecimal.valueOf(data_boolean.booleanValue() ? 1 : 0);
			Object ref = array.get(index);
			((FacesHandlerBean) parent)._setModified(identifier, ref, data_BigDecimal);
			assign(parent, ref, data_BigDecimal);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Single-element write into a small numeric array as BigDecimal 1 or 0.
	 */
	public static void asBoolean(Program parent, SmallNumericArray array, String identifier, Boolean data_boolean, int index) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			BigDecimal data_BigDecimal = data_boolean == null ? null : BigDecimal.valueOf(data_boolean.booleanValue() ? 1 : 0);
			Object ref = array.get(index);
			((FacesHandlerBean) parent)._setModified(identifier, ref, data_BigDecimal);
			assign(parent, ref, data_BigDecimal);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Dispatches a one-element Boolean write by instanceof in the same order as the whole-array
	 * dispatcher. Unmatched array classes are ignored without any record.
	 */
	public static void asBoolean(Program parent, DynamicArray array, String identifier, Boolean data_boolean, int index) throws PageBeanException {
		checkNilReference(parent, array);
		if (array instanceof BigintArray) {
			asBoolean(parent, (BigintArray) array, identifier, data_boolean, index);
		} else if (array instanceof BigNumericArray) {
			asBoolean(parent, (BigNumericArray) array, identifier, data_boolean, index);
		} else if (array instanceof BinDecArray) {
			asBoolean(parent, (BinDecArray) array, identifier, data_boolean, index);
		} else if (array instanceof BooleanArray) {
			asBoolean(parent, (BooleanArray) array, identifier, data_boolean, index);
		} else if (array instanceof CharArray) {
			asBoolean(parent, (CharArray) array, identifier, data_boolean, index);
		} else if (array instanceof FloatArray) {
			asBoolean(parent, (FloatArray) array, identifier, data_boolean, index);
		} else if (array instanceof IntArray) {
			asBoolean(parent, (IntArray) array, identifier, data_boolean, index);
		} else if (array instanceof NumericArray) {
			asBoolean(parent, (NumericArray) array, identifier, data_boolean, index);
		} else if (array instanceof NumericDecArray) {
			asBoolean(parent, (NumericDecArray) array, identifier, data_boolean, index);
		} else if (array instanceof SmallintArray) {
			asBoolean(parent, (SmallintArray) array, identifier, data_boolean, index);
		} else if (array instanceof SmallNumericArray) {
			asBoolean(parent, (SmallNumericArray) array, identifier, data_boolean, index);
		}
	}

	/**
	 * Copies a Calendar into one field, recording it first.
	 */
	public static void asCalendar(Program parent, Value value, String identifier, Calendar data_Calendar) throws PageBeanException {
		try {
			((FacesHandlerBean) parent)._setModified(identifier, value, data_Calendar);
			assign(parent, value, data_Calendar);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Replace-all copy of Calendar values. A null input empties the array.
	 */
	public static void asCalendar(Program parent, DynamicArray array, String identifier, Calendar[] data_Calendar) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			if (data_Calendar == null) {
				data_Calendar = new Calendar[0];
			}
			((FacesHandlerBean) parent)._setModified(identifier, array, data_Calendar);
			array.resize(parent, data_Calendar.length);
			for (int i_index = 0; i_index < data_Calendar.length; i_index++) {
				assign(parent, array.get(i_index), data_Calendar[i_index]);
			}
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Writes one Calendar at index, recording the element.
	 */
	public static void asCalendar(Program parent, DynamicArray array, String identifier, Calendar data_Calendar, int index) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			Object ref = array.get(index);
			((FacesHandlerBean) parent)._setModified(identifier, ref, data_Calendar);
			assign(parent, ref, data_Calendar);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Date field: the java.util.Date is recorded as posted. It is then copied into a calendar from
	 * DateTimeUtil.getBaseCalendar using setTime, and that Calendar is assigned. A null Date skips
	 * the calendar and assigns null.
	 */
	public static void asDate(Program parent, DateValue value, String identifier, Date data_Date) throws PageBeanException {
		try {
			((FacesHandlerBean) parent)._setModified(identifier, value, data_Date);
			// The calendar is fetched only for non-null input, so the setTime call below never
			// runs on a null calendar.
			Calendar data_Calendar = data_Date == null ? null : DateTimeUtil.getBaseCalendar();
			if (data_Date != null) {
				data_Calendar.setTime(data_Date);
			}
			assign(parent, value, data_Calendar);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Time field: a posted Date becomes a java.sql.Time with the same millisecond value from
	 * getTime. The original Date is what gets recorded.
	 */
	public static void asDate(Program parent, TimeValue value, String identifier, Date data_Date) throws PageBeanException {
		try {
			((FacesHandlerBean) parent)._setModified(identifier, value, data_Date);
			// A missing time is assigned as Null.NULL rather than as plain null.
			if (data_Date == null) {
				assign(parent, value, Null.NULL);
			} else {
				Time data_Time = new Time(data_Date.getTime());
				assign(parent, value, data_Time);
			}
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Dispatches a Date to the date or time overload from the getValueType code. Any other code is
	 * ignored without recording or throwing. A null value fails on the getValueType call,
	 * unwrapped.
	 */
	public static void asDate(Program parent, Value value, String identifier, Date data_Date) throws PageBeanException {
		switch (value.getValueType()) {
			case 17:
				asDate(parent, (DateValue) value, identifier, data_Date);
				break;
			case 18:
				asDate(parent, (TimeValue) value, identifier, data_Date);
				break;
			default:
				break;
		}
	}

	/**
	 * Date array target: resize to the posted length, record the posted Dates, then convert each
	 * non-null Date into its own base calendar before assigning it. Null elements are assigned as
	 * null.
	 */
	public static void asDate(Program parent, DateArray array, String identifier, Date[] data_Date) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			if (data_Date == null) {
				data_Date = new Date[0];
			}
			((FacesHandlerBean) parent)._setModified(identifier, array, data_Date);
			array.resize(parent, data_Date.length);
			for (int i_index = 0; i_index < data_Date.length; i_index++) {
				// A new calendar is requested for each element, so no element shares the calendar
				// that is set for another index.
				Calendar data_Calendar = data_Date[i_index] == null ? null : DateTimeUtil.getBaseCalendar();
				if (data_Date[i_index] != null) {
					data_Calendar.setTime(data_Date[i_index]);
				}
				assign(parent, array.get(i_index), data_Calendar);
			}
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Time array target: each non-null Date becomes a java.sql.Time with the same milliseconds,
	 * and each null element is assigned Null.NULL.
	 */
	public static void asDate(Program parent, TimeArray array, String identifier, Date[] data_Date) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			if (data_Date == null) {
				data_Date = new Date[0];
			}
			((FacesHandlerBean) parent)._setModified(identifier, array, data_Date);
			array.resize(parent, data_Date.length);
			for (int i_index = 0; i_index < data_Date.length; i_index++) {
				if (data_Date[i_index] == null) {
					assign(parent, array.get(i_index), Null.NULL);
				} else {
					Time data_Time = new Time(data_Date[i_index].getTime());
					assign(parent, array.get(i_index), data_Time);
				}
			}
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Sends a Date array to the date-array or time-array overload. Other array classes are left
	 * unchanged and nothing is recorded.
	 */
	public static void asDate(Program parent, DynamicArray array, String identifier, Date[] data_Date) throws PageBeanException {
		checkNilReference(parent, array);
		if (array instanceof DateArray) {
			asDate(parent, (DateArray) array, identifier, data_Date);
		} else if (array instanceof TimeArray) {
			asDate(parent, (TimeArray) array, identifier, data_Date);
		}
	}

	/**
	 * Single-element write into a date array. The element is fetched first and recorded with the
	 * posted Date, and then the converted Calendar is assigned to it.
	 */
	public static void asDate(Program parent, DateArray array, String identifier, Date data_Date, int index) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			Object ref = array.get(index);
			((FacesHandlerBean) parent)._setModified(identifier, ref, data_Date);
			Calendar data_Calendar = data_Date == null ? null : DateTimeUtil.getBaseCalendar();
			if (data_Date != null) {
				data_Calendar.setTime(data_Date);
			}
			assign(parent, ref, data_Calendar);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Single-element write into a time array. The posted Date is recorded, and its Time conversion
	 * is assigned.
	 */
	public static void asDate(Program parent, TimeArray array, String identifier, Date data_Date, int index) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			Object ref = array.get(index);
			((FacesHandlerBean) parent)._setModified(identifier, ref, data_Date);
			// In this overload a null Date is assigned as plain null, whereas the single-field and
			// whole-array time overloads assign Null.NULL.
			Time data_Time = data_Date == null ? null : new Time(data_Date.getTime());
			assign(parent, ref, data_Time);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Dispatches a one-element Date write to the date-array or time-array overload. Any other
	 * array class is ignored.
	 */
	public static void asDate(Program parent, DynamicArray array, String identifier, Date data_Date, int index) throws PageBeanException {
		checkNilReference(parent, array);
		if (array instanceof DateArray) {
			asDate(parent, (DateArray) array, identifier, data_Date, index);
		} else if (array instanceof TimeArray) {
			asDate(parent, (TimeArray) array, identifier, data_Date, index);
		}
	}

	/**
	 * Record copy: assigns data_Record into recordobject without calling _setModified, so nothing
	 * is recorded against identifier for this change.
	 */
	public static void asContainer(Program parent, Container recordobject, String identifier, Container data_Record) throws PageBeanException {
		try {
			assign(parent, recordobject, data_Record);
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}

	/**
	 * Replaces a container array's records. The array is resized to the input length, with a null
	 * input emptying it. Each record is then assigned, and each element is stamped with its
	 * one-based position through setezeIdx. As with other container copies, no change is recorded.
	 */
	public static void asContainer(Program parent, ContainerArray array, String identifier, Container[] data_Record) throws PageBeanException {
		checkNilReference(parent, array);
		try {
			if (data_Record == null) {
				data_Record = new Container[0];
			}
			array.resize(parent, data_Record.length);
			for (int i_index = 0; i_index < data_Record.length; i_index++) {
				// The assignment must come first so that the element fetched next already holds
				// the copied record when its position is set.
				assign(parent, array.get(i_index), data_Record[i_index]);
				// Positions here run from one while get uses i_index. For example, the first
				// record has i_index 0, so getElement(parent, 1) receives setezeIdx(1), and the
				// third record receives 3.
				array.getElement(parent, i_index + 1).setezeIdx(i_index + 1);
			}
		} catch (Exception wex) {
			throw new PageBeanException(wex);
		}
	}
}
