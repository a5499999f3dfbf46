/*
 * Converts Java values into runtime items and array refs tied to a Program. Scalar overloads build
 * one typed item, such as a UnicodeItem, HexItem or NumericDecItem, and hand the Java value to
 * Assign.run. One-dimensional methods install a typed array sized to the list, then assign each
 * element through Subscript.run. Two- and three-dimensional methods fill a ReferenceArray with the
 * refs built by the next lower dimension for each inner list, so control runs dim3 to dim2 to dim1
 * to Assign.run. No state is kept between calls, and a null boxed value or list leaves the new
 * item or ref unassigned.
 */
package com.ibm.javart.operations;

import com.ibm.javart.BigNumericItem;
import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BigintItem;
import com.ibm.javart.BigintValue;
import com.ibm.javart.BooleanItem;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.DateItem;
import com.ibm.javart.DateValue;
import com.ibm.javart.FloatItem;
import com.ibm.javart.FloatValue;
import com.ibm.javart.HexItem;
import com.ibm.javart.HexValue;
import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.MonthIntervalItem;
import com.ibm.javart.MonthIntervalValue;
import com.ibm.javart.NumericDecItem;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.SecondIntervalItem;
import com.ibm.javart.SecondIntervalValue;
import com.ibm.javart.SmallfloatItem;
import com.ibm.javart.SmallfloatValue;
import com.ibm.javart.SmallintItem;
import com.ibm.javart.SmallintValue;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.TimeItem;
import com.ibm.javart.TimeValue;
import com.ibm.javart.TimestampItem;
import com.ibm.javart.TimestampValue;
import com.ibm.javart.UnicodeItem;
import com.ibm.javart.UnicodeValue;
import com.ibm.javart.arrays.BigNumericArray;
import com.ibm.javart.arrays.BigintArray;
import com.ibm.javart.arrays.BooleanArray;
import com.ibm.javart.arrays.DateArray;
import com.ibm.javart.arrays.FloatArray;
import com.ibm.javart.arrays.HexArray;
import com.ibm.javart.arrays.IntArray;
import com.ibm.javart.arrays.MonthIntervalArray;
import com.ibm.javart.arrays.NumericDecArray;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.arrays.SecondIntervalArray;
import com.ibm.javart.arrays.SmallfloatArray;
import com.ibm.javart.arrays.SmallintArray;
import com.ibm.javart.arrays.StringArray;
import com.ibm.javart.arrays.TimeArray;
import com.ibm.javart.arrays.TimestampArray;
import com.ibm.javart.arrays.UnicodeArray;
import com.ibm.javart.ref.BigNumericArrayRef;
import com.ibm.javart.ref.BigintArrayRef;
import com.ibm.javart.ref.BooleanArrayRef;
import com.ibm.javart.ref.DateArrayRef;
import com.ibm.javart.ref.FloatArrayRef;
import com.ibm.javart.ref.HexArrayRef;
import com.ibm.javart.ref.IntArrayRef;
import com.ibm.javart.ref.MonthIntervalArrayRef;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.NumericDecArrayRef;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.ref.SecondIntervalArrayRef;
import com.ibm.javart.ref.SmallfloatArrayRef;
import com.ibm.javart.ref.SmallintArrayRef;
import com.ibm.javart.ref.StringArrayRef;
import com.ibm.javart.ref.TimeArrayRef;
import com.ibm.javart.ref.TimestampArrayRef;
import com.ibm.javart.ref.UnicodeArrayRef;
import com.ibm.javart.resources.Program;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

/**
 * Holds only static methods, and each passes its Program argument to every Assign.run,
 * Subscript.run and array constructor it calls.
 */
public class Java2Egl {
	/**
	 * Builds a width-1 UnicodeItem with -2 and a descriptor without the leading "?" that the boxed
	 * overloads use. The result is whatever Assign.run returns after storing the character, and a
	 * primitive has no null case to skip.
	 */
	public static UnicodeValue dim0char(Program program, char value)
		throws JavartException {
		return Assign.run(
			program,
			new UnicodeItem("char", -2, 1, true, "U1;"),
			value);
	}

	/**
	 * Sizes the item to the string, so "abc" gives length 3 and descriptor "?U3;". Null and ""
	 * both fall back to length 1 and "?U1;". Only null skips the assignment, so an empty string is
	 * still assigned into the one-character item.
	 */
	public static UnicodeValue dim0char(Program program, String value)
		throws JavartException {
		int length = 1;
		if (value != null && value.length() > 0) {
			length = value.length();
		}
		UnicodeItem result = new UnicodeItem("Character", -1, length, true, "?U" + length + ";");
		if (value != null) {
			Assign.run(program, result, value);
		}
		return result;
	}

	/**
	 * Boxed counterpart of the primitive char overload, with the same width 1 but built with -1
	 * and a "?"-prefixed descriptor. The assignment is skipped for null, so the item is returned
	 * as its constructor left it.
	 */
	public static UnicodeValue dim0char(Program program, Character value)
		throws JavartException {
		UnicodeItem result =
			new UnicodeItem("Character", -1, 1, true, "?U1;");
		if (value != null) {
			Assign.run(program, result, value);
		}
		return result;
	}
	
	/**
	 * The StringItem takes no length, so the descriptor "?S;" is the same whatever the size of the
	 * string. A null string leaves the item unassigned.
	 */
	public static StringValue dim0string(Program program, String value)
		throws JavartException {
		StringItem result =
			new StringItem("String", -1, "?S;");
		
		if (value != null) {
			Assign.run(program, result, value);
		}
		return result;
	}

	/**
	 * Wraps the primitive byte in a one-element array so it goes through the same byte[]
	 * assignment as dim0byte(byte[]). The item length 2 matches the two-per-byte rule used there.
	 */
	public static HexValue dim0byte(Program program, byte value)
		throws JavartException {
		return Assign.run(
			program,
			new HexItem("byte", -2, 2, "X2;"),
			new byte[] {value });
	}

	/**
	 * The item length counts two per byte, so a 3-byte array gives length 6 and "?X6;". Null and
	 * empty arrays both get length 2, but only null skips the assignment, so an empty array is
	 * still assigned into a length-2 item.
	 */
	public static HexValue dim0byte(Program program, byte[] value)
		throws JavartException {
		int length = 2;
		if (value != null && value.length > 0) {
			length = value.length * 2;
		}
		HexItem result =
			new HexItem("Byte", -1, length, "?X" + length + ";");
		if (value != null) {
			Assign.run(program, result, value);
		}
		return result;
	}
	/**
	 * Unboxes into a one-element array, as the primitive overload does, but only after the null
	 * check, because byteValue() on null would throw NullPointerException.
	 */
	public static HexValue dim0byte(Program program, Byte value)
		throws JavartException {
		HexItem result =
			new HexItem("Byte", -1, 2, "?X2;");
		if (value != null) {
			Assign.run(program, result, new byte[]{value.byteValue()});
		}
		return result;
	}

	/**
	 * Returns Assign.run's result for the fresh BooleanItem directly. Unlike the boxed overload,
	 * the item built here is not kept in a local.
	 */
	public static BooleanValue dim0boolean(Program program, boolean value)
		throws JavartException {
		return Assign.run(
			program,
			new BooleanItem("Boolean", -2, "0;"),
			value);
	}

	/**
	 * The null check comes before booleanValue(), so a null Boolean returns the unassigned item
	 * instead of throwing NullPointerException.
	 */
	public static BooleanValue dim0boolean(Program program, Boolean value)
		throws JavartException {
		BooleanItem result =
			new BooleanItem("Boolean", -1, "?0;");
		if (value != null) {
			Assign.run(program, result, value.booleanValue());
		}
		return result;
	}

	/**
	 * Same shape as the other primitive overloads: a -2 item whose descriptor lacks the "?",
	 * filled at once by Assign.run.
	 */
	public static SmallintValue dim0short(Program program, short value)
		throws JavartException {
		return Assign.run(
			program,
			new SmallintItem("Short", -2, "i;"),
			value);
	}

	/**
	 * Unboxes with shortValue() only for non-null input. A null Short yields the "?i;" item
	 * untouched.
	 */
	public static SmallintValue dim0short(Program program, Short value)
		throws JavartException {
		SmallintItem result =
			new SmallintItem("Short", -1, "?i;");
		if (value != null) {
			Assign.run(program, result, value.shortValue());
		}
		return result;
	}

	/**
	 * A primitive int is always assigned, and the returned value is the one Assign.run produces
	 * for the new IntItem.
	 */
	public static IntValue dim0int(Program program, int value)
		throws JavartException {
		return Assign.run(
			program,
			new IntItem("Int", -2, "I;"),
			value);
	}

	/**
	 * A null Integer returns the IntItem as constructed. Otherwise intValue() is assigned into it,
	 * and the item itself, not Assign.run's return, is what the caller gets.
	 */
	public static IntValue dim0int(Program program, Integer value)
		throws JavartException {
		IntItem result =
			new IntItem("Int", -1, "?I;");
		if (value != null) {
			Assign.run(program, result, value.intValue());
		}
		return result;
	}

	/**
	 * Always assigns the long into a fresh BigintItem built with -2 and "B;".
	 */
	public static BigintValue dim0long(Program program, long value)
		throws JavartException {
		return Assign.run(
			program,
			new BigintItem("Long", -2, "B;"),
			value);
	}

	/**
	 * The unboxing happens inside the null check, so null never reaches longValue().
	 */
	public static BigintValue dim0long(Program program, Long value)
		throws JavartException {
		BigintItem result =
			new BigintItem("Long", -1, "?B;");
		if (value != null) {
			Assign.run(program, result, value.longValue());
		}
		return result;
	}
	
	/**
	 * Precision is fixed at 31 digits whatever the value, and only the scale varies with the
	 * input.
	 */
	public static NumericDecValue dim0bigDecimal(Program program, BigDecimal value)
		throws JavartException {
		// The scale follows the value. For example, 12.345 has scale 3 and gives "?d31:3;". A null
		// value keeps the default scale 2 and is never assigned. A negative scale, such as 1E+3
		// with scale -3, is raised to 0.
		int scale = 2;
		if (value != null) {
			scale = Math.max(value.scale(), 0);
		}
		// One scale variable feeds both the scale argument and the descriptor text, so the two
		// always agree for the item built here.
		NumericDecItem result =
			new NumericDecItem("BigDecimal", -1, 31, scale, (byte)8, "?d31:" + scale + ";");
		if (value != null) {
			Assign.run(program, result, value);
		}
		return result;
	}
	
	/**
	 * Unlike dim0bigDecimal, nothing here depends on the value: precision 31 and "?N31:0;" are
	 * fixed. A null BigInteger skips the assignment.
	 */
	public static BigNumericValue dim0bigInteger(Program program, BigInteger value)
		throws JavartException {
		BigNumericItem result =
			new BigNumericItem("BigInteger", -1, 31, (byte)6, "?N31:0;");
		if (value != null) {
			Assign.run(program, result, value);
		}
		return result;
	}

	/**
	 * A primitive float is assigned at once, and the SmallfloatItem built with -2 and "f;" goes
	 * through Assign.run.
	 */
	public static SmallfloatValue dim0float(Program program, float value)
		throws JavartException {
		return Assign.run(
			program,
			new SmallfloatItem("Float", -2, "f;"),
			value);
	}

	/**
	 * floatValue() is called only after the null check, so a null Float returns the unassigned
	 * "?f;" item.
	 */
	public static SmallfloatValue dim0float(Program program, Float value)
		throws JavartException {
		SmallfloatItem result =
			new SmallfloatItem("result", -1, "?f;");
		if (value != null) {
			Assign.run(program, result, value.floatValue());
		}
		return result;
	}



	/**
	 * Always assigns the double into a new FloatItem, so no null case exists here.
	 */
	public static FloatValue dim0double(Program program, double value)
		throws JavartException {
		return Assign.run(
			program,
			new FloatItem("Double", -2, "F;"),
			value);
	}

	/**
	 * A null Double skips the assignment. Otherwise doubleValue() is stored into the "?F;" item,
	 * which is returned.
	 */
	public static FloatValue dim0double(Program program, Double value)
		throws JavartException {
		FloatItem result =
			new FloatItem("Double", -1, "?F;");
		if (value != null) {
			Assign.run(program, result, value.doubleValue());
		}
		return result;
	}

	/**
	 * Accepts any java.util.Date. A java.sql.Date is passed through as it is, and any other
	 * subclass, java.sql.Time and java.sql.Timestamp included, is rebuilt as a java.sql.Date from
	 * its getTime() milliseconds.
	 */
	public static DateValue dim0date(Program program, Date value)
		throws JavartException {
		DateItem result =
			new DateItem("Date", -1, "?K;");
		if (value != null) {
			// The cast gives both branches of the conditional the type java.sql.Date, so
			// Assign.run is chosen for that one argument type whichever branch runs.
			Assign.run(program, result, (value instanceof java.sql.Date) ? 
				(java.sql.Date)value : new java.sql.Date(value.getTime()));
		}
		return result;
	}
	
	
	/**
	 * The java.sql.Time goes straight to Assign.run with none of the conversion that dim0date
	 * applies, and null leaves the item unassigned.
	 */
	public static TimeValue dim0time(Program program, Time value)
		throws JavartException {
		TimeItem result =
			new TimeItem("Time", -1, "?L;");
		if (value != null) {
			Assign.run(program, result, value);
		}
		return result;
	}
	
	/**
	 * The arguments 0, 8, 17, the pattern and the descriptor recur verbatim in dim1timestamp and
	 * its createNewValue. A change here must be repeated there for scalar and array timestamps to
	 * stay alike.
	 */
	public static TimestampValue dim0timestamp(Program program, Timestamp value)
		throws JavartException {
		TimestampItem result =
			new TimestampItem("Timestamp", -1, 0, 8, 17, "yyyy-MM-dd HH:mm:ss.SSS", "?J'yyyyMMddHHmmssfff';");
		if (value != null) {
			Assign.run(program, result, value);
		}
		return result;
	}
	
	/**
	 * Takes a primitive long, so the value is always assigned. The limit 11999999999 and the
	 * descriptor also appear in both arrays of dim1monthInterval.
	 */
	public static MonthIntervalValue dim0monthInterval(Program program, long value)
		throws JavartException {
		MonthIntervalItem result = new MonthIntervalItem("interval", -1, 9, 2, 11999999999l, "Q'yyyyyyyyyMM';");
		Assign.run(program, result, value);
		return result;
	}
	
	/**
	 * The numeric arguments, including the limit 86399999999999, are repeated in
	 * dim1secondInterval. A null BigInteger leaves the item unassigned.
	 */
	public static SecondIntervalValue dim0secondInterval(Program program, BigInteger value)
		throws JavartException {
		SecondIntervalItem result = new SecondIntervalItem("result", -1, 9, 2, 2, 2, 6, 86399999999999l, "q'dddddddddHHmmssffffff';");
		if (value != null) {
			Assign.run(program, result, value);
		}
		return result;
	}


	
	/**
	 * The ref starts with a null array. The anonymous subclass supplies a createNewValue that
	 * builds its array with 0 and 10 in the places where the list path passes the list size twice.
	 */
	public static UnicodeArrayRef dim1char(Program program, List values)
		throws JavartException {
		
		UnicodeArrayRef result = new UnicodeArrayRef("result", null, "1?U1;") {
		
		// Declares the serialization id of this anonymous subclass, so its serialized form carries
		// a fixed id instead of a computed one.
		private static final long serialVersionUID = 70L;

		// Supplies the array for when the ref is asked for a new value. The list path below
		// installs its own array with update instead of calling this.
		public void createNewValue(Program program) throws JavartException {
			value = new UnicodeArray("result", program, 0, 10, Integer.MAX_VALUE, -1, 1, "1?U1;");
		}
		
		};
		// For a null list the ref is returned with the null array passed to its constructor.
		if (values != null) {
			result.update(new UnicodeArray("result", program, values.size(), values.size(),
				Integer.MAX_VALUE, -1, 1, "1?U1;"));
			
			// The loop passes i + 1, so list position 0 lands at subscript 1. For ["a", null,
			// "c"], subscripts 1 and 3 get "a" and "c", and subscript 2 gets Null.NULL.
			for (int i = 0; i < values.size(); i++) {
				Assign.run(
					program, 
					Subscript.run(program, result.checkedValue(program), i + 1), 
					(values.get(i) != null)? values.get(i) : Null.NULL);
			}
		}
		return result;
	}
	
	/**
	 * Unlike dim1char, this is a plain StringArrayRef with no createNewValue override, but the
	 * list path runs the same update-then-assign loop.
	 */
	public static StringArrayRef dim1string(Program program, List values)
		throws JavartException {	
		StringArrayRef result = new StringArrayRef("result", null, "1?S;");
		
		if (values != null) {
			// Both size arguments equal values.size(), so an empty list still installs an array
			// built with size 0, and the loop body never runs.
			result.update(new StringArray("result", program, values.size(), values.size(),
				Integer.MAX_VALUE, -1, "1?S;"));
			
			for (int i = 0; i < values.size(); i++) {
				Assign.run(
					program, 
					Subscript.run(program, result.checkedValue(program), i + 1), 
					(values.get(i) != null)? values.get(i) : Null.NULL);
			}
		}
		return result;
	}

	/**
	 * Same flow as dim1char, with HexArray elements of length 2. Each element is handed to
	 * Assign.run unchanged, with no unwrapping of Byte or byte[] as the scalar overloads do.
	 */
	public static HexArrayRef dim1byte(Program program, List values)
	throws JavartException {	
		
	HexArrayRef result = new HexArrayRef("result", null, "1?X2;") {
	
	private static final long serialVersionUID = 70L;

	public void createNewValue(Program program) throws JavartException {
		value = new HexArray("result", program, 0, 10, Integer.MAX_VALUE, -1, 2, "1?X2;");
	}
	
	};	
	
		// Without a list the ref keeps its null array, and only the overridden createNewValue
		// could later give it one.
		if (values != null) {
			result.update(new HexArray("result", program, values.size(), values.size(),
				Integer.MAX_VALUE, -1, 2, "1?X2;"));
			
			for (int i = 0; i < values.size(); i++) {
				Assign.run(
					program, 
					Subscript.run(program, result.checkedValue(program), i + 1), 
					(values.get(i) != null)? values.get(i) : Null.NULL);
			}
		}
		return result;
	}
	
	/**
	 * Each non-null element is assigned as it stands into the BooleanArray slot i + 1. Null
	 * elements become Null.NULL rather than being skipped, so positions never shift.
	 */
	public static BooleanArrayRef dim1boolean(Program program, List values)
		throws JavartException {	
		BooleanArrayRef result = new BooleanArrayRef("result", null, "1?0;");
		
		if (values != null) {
			result.update(new BooleanArray("result", program, values.size(), values.size(),
				Integer.MAX_VALUE, -1, "1?0;"));
			
			for (int i = 0; i < values.size(); i++) {
				Assign.run(
					program, 
					Subscript.run(program, result.checkedValue(program), i + 1), 
					(values.get(i) != null)? values.get(i) : Null.NULL);
			}
		}
		return result;
	}
	
	
	
	
	/**
	 * The SmallintArray is sized to the list before any element is assigned, so every subscript
	 * from 1 to values.size() exists during the loop.
	 */
	public static SmallintArrayRef dim1short(Program program, List values)
		throws JavartException {	
		SmallintArrayRef result = new SmallintArrayRef("result", null, "1?i;");
		
		if (values != null) {
			result.update(new SmallintArray("result", program, values.size(), values.size(),
				Integer.MAX_VALUE, -1, "1?i;"));
			
			for (int i = 0; i < values.size(); i++) {
				Assign.run(
					program, 
					Subscript.run(program, result.checkedValue(program), i + 1), 
					(values.get(i) != null)? values.get(i) : Null.NULL);
			}
		}
		return result;
	}
	
	/**
	 * Mirrors dim1short with IntArray. List order is kept, and a null entry assigns Null.NULL at
	 * its position.
	 */
	public static IntArrayRef dim1int(Program program, List values)
		throws JavartException {	
		IntArrayRef result = new IntArrayRef("result", null, "1?I;");
		
		if (values != null) {
			result.update(new IntArray("result", program, values.size(), values.size(),
				Integer.MAX_VALUE, -1, "1?I;"));
			
			for (int i = 0; i < values.size(); i++) {
				Assign.run(
					program, 
					Subscript.run(program, result.checkedValue(program), i + 1), 
					(values.get(i) != null)? values.get(i) : Null.NULL);
			}
		}
		return result;
	}
	
	/**
	 * Same update-then-assign sequence with BigintArray elements. An empty list yields an
	 * installed but empty array, not a null one.
	 */
	public static BigintArrayRef dim1long(Program program, List values)
		throws JavartException {	
		BigintArrayRef result = new BigintArrayRef("result", null, "1?B;");
		
		if (values != null) {
			result.update(new BigintArray("result", program, values.size(), values.size(),
				Integer.MAX_VALUE, -1, "1?B;"));
			
			for (int i = 0; i < values.size(); i++) {
				Assign.run(
					program, 
					Subscript.run(program, result.checkedValue(program), i + 1), 
					(values.get(i) != null)? values.get(i) : Null.NULL);
			}
		}
		return result;
	}
	
	/**
	 * The ref's default descriptor and createNewValue use scale 2. A non-null list, however,
	 * replaces the array with one whose scale is the largest element scale.
	 */
	public static NumericDecArrayRef dim1bigDecimal(Program program, List values)
		throws JavartException {
		NumericDecArrayRef result = new NumericDecArrayRef("result", null, "1?d31:2;") {		
			private static final long serialVersionUID = 70L;
	
			public void createNewValue(Program program) throws JavartException {
				value = new NumericDecArray("result", program, 0, 10, Integer.MAX_VALUE, -1, 31, 2, (byte)8, "1?d31:2;");
			}
		};
		
		if (values != null) {			
			// Search for max scale of the values being assigned			
			int scale = 0;
			// Only BigDecimal elements count, and scale starts at 0, so negative scales never
			// lower it. [1.5, 2.125, 1E+3, null] gives scale 3 and "1?d31:3;", while an empty list
			// or one with no BigDecimal gives 0.
			for (int i = 0; i < values.size(); i++) {
				if ((values.get(i) instanceof BigDecimal) 
					&& (((BigDecimal)values.get(i)).scale() > scale)) {
					scale = ((BigDecimal)values.get(i)).scale();
				}
			}
			
			// All elements share this one scale, so 1.5 is assigned into a scale-3 element
			// alongside 2.125.
			result.update(new NumericDecArray("result", program, values.size(), values.size(),
				Integer.MAX_VALUE, -1, 31, scale, (byte)8, "1?d31:" + scale  +";"));
								
			// The assignment pass runs after the scale pass, because the array must exist with its
			// final scale before any element is stored.
			for (int i = 0; i < values.size(); i++) {
				Assign.run(
					program, 
					Subscript.run(program, result.checkedValue(program), i + 1), 
					(values.get(i) != null)? values.get(i) : Null.NULL);
			}
		}
		return result;
	}
	
	/**
	 * Precision 31 and the scale-free descriptor are fixed. Unlike dim1bigDecimal there is no
	 * pre-pass over the values, so the array is installed at once.
	 */
	public static BigNumericArrayRef dim1bigInteger(Program program, List values)
		throws JavartException {
		BigNumericArrayRef result = new BigNumericArrayRef("result", null, "1?N31:0;") {		
			private static final long serialVersionUID = 70L;
			public void createNewValue(Program program) throws JavartException {
				value = new BigNumericArray("result", program, 0, 10, Integer.MAX_VALUE, -1, 31, (byte)6, "1?N31:0;");
			}		
		};
		if (values != null) {						
			result.update(new BigNumericArray("result", program, values.size(), values.size(),
				Integer.MAX_VALUE, -1, 31, (byte)6, "1?N31:0;"));								
			for (int i = 0; i < values.size(); i++) {
				Assign.run(
					program, 
					Subscript.run(program, result.checkedValue(program), i + 1), 
					(values.get(i) != null)? values.get(i) : Null.NULL);
			}
		}
		return result;
	}	
		
	/**
	 * Elements reach Assign.run as they are, and a null entry is stored as Null.NULL at the
	 * matching subscript.
	 */
	public static SmallfloatArrayRef dim1float(Program program, List values)
		throws JavartException {	
		SmallfloatArrayRef result = new SmallfloatArrayRef("result", null, "1?f;");
		
		if (values != null) {
			result.update(new SmallfloatArray("result", program, values.size(), values.size(),
				Integer.MAX_VALUE, -1, "1?f;"));
			
			for (int i = 0; i < values.size(); i++) {
				Assign.run(
					program, 
					Subscript.run(program, result.checkedValue(program), i + 1), 
					(values.get(i) != null)? values.get(i) : Null.NULL);
			}
		}
		return result;
	}
	
	/**
	 * Same pattern with FloatArray. The array is sized first, then filled in list order from
	 * subscript 1.
	 */
	public static FloatArrayRef dim1double(Program program, List values)
		throws JavartException {	
		FloatArrayRef result = new FloatArrayRef("result", null, "1?F;");
		
		if (values != null) {
			result.update(new FloatArray("result", program, values.size(), values.size(),
				Integer.MAX_VALUE, -1, "1?F;"));
			
			for (int i = 0; i < values.size(); i++) {
				Assign.run(
					program, 
					Subscript.run(program, result.checkedValue(program), i + 1), 
					(values.get(i) != null)? values.get(i) : Null.NULL);
			}
		}
		return result;
	}	
	
	/**
	 * Elements go to Assign.run unchanged. The java.util.Date to java.sql.Date step that dim0date
	 * performs is not applied to list elements.
	 */
	public static DateArrayRef dim1date(Program program, List values)
		throws JavartException {	
		DateArrayRef result = new DateArrayRef("result", null, "1?K;");
		
		if (values != null) {
			result.update(new DateArray("result", program, values.size(), values.size(),
				Integer.MAX_VALUE, -1, "1?K;"));
			
			for (int i = 0; i < values.size(); i++) {
				Assign.run(
					program, 
					Subscript.run(program, result.checkedValue(program), i + 1), 
					(values.get(i) != null)? values.get(i) : Null.NULL);
			}
		}
		return result;
	}	
	
	/**
	 * Each java.sql.Time or other element is passed through untouched into TimeArray slot i + 1.
	 */
	public static TimeArrayRef dim1time(Program program, List values)
		throws JavartException {	
		TimeArrayRef result = new TimeArrayRef("result", null, "1?L;");
		
		if (values != null) {
			result.update(new TimeArray("result", program, values.size(), values.size(),
				Integer.MAX_VALUE, -1, "1?L;"));
			
			for (int i = 0; i < values.size(); i++) {
				Assign.run(
					program, 
					Subscript.run(program, result.checkedValue(program), i + 1), 
					(values.get(i) != null)? values.get(i) : Null.NULL);
			}
		}
		return result;
	}
	
	/**
	 * Both the createNewValue array and the list array repeat the arguments used by dim0timestamp,
	 * so the three must change together.
	 */
	public static TimestampArrayRef dim1timestamp(Program program, List values)
		throws JavartException {	
		TimestampArrayRef result = new TimestampArrayRef("result", null, "1?J'yyyyMMddHHmmssfff';") {		
		private static final long serialVersionUID = 70L;

		public void createNewValue(Program program) throws JavartException {
			value = new TimestampArray("result", program, 0, 10, Integer.MAX_VALUE, -1, 0, 8, 17, "yyyy-MM-dd HH:mm:ss.SSS", "1?J'yyyyMMddHHmmssfff';");
		}		
		};

		if (values != null) {
			result.update(new TimestampArray("result", program, values.size(), values.size(),
				Integer.MAX_VALUE, -1, 0, 8, 17, "yyyy-MM-dd HH:mm:ss.SSS", "1?J'yyyyMMddHHmmssfff';"));
			
			for (int i = 0; i < values.size(); i++) {
				Assign.run(
					program, 
					Subscript.run(program, result.checkedValue(program), i + 1), 
					(values.get(i) != null)? values.get(i) : Null.NULL);
			}
		}
		return result;
	}	

	/**
	 * The same nine-argument shape appears twice here and once in dim0secondInterval, limit
	 * 86399999999999 included.
	 */
	public static SecondIntervalArrayRef dim1secondInterval(Program program, List values)
		throws JavartException {	
		SecondIntervalArrayRef result = new SecondIntervalArrayRef("result", null, "1?q'dddddddddHHmmssffffff';") {		
		private static final long serialVersionUID = 70L;

		public void createNewValue(Program program) throws JavartException {
			value = new SecondIntervalArray("result", program, 0, 10, Integer.MAX_VALUE, -1, 9, 2, 2, 2, 6, 86399999999999l, "1?q'dddddddddHHmmssffffff';");
		}		
		};
		if (values != null) {
			result.update(new SecondIntervalArray("result", program, values.size(), values.size(),
				Integer.MAX_VALUE, -1, 9, 2, 2, 2, 6, 86399999999999l, "1?q'dddddddddHHmmssffffff';"));
			
			for (int i = 0; i < values.size(); i++) {
				Assign.run(
					program, 
					Subscript.run(program, result.checkedValue(program), i + 1), 
					(values.get(i) != null)? values.get(i) : Null.NULL);
			}
		}
		return result;
	}	

	/**
	 * The month-interval arguments, with limit 11999999999, are duplicated in createNewValue, in
	 * the list array and in dim0monthInterval.
	 */
	public static MonthIntervalArrayRef dim1monthInterval(Program program, List values)
		throws JavartException {	
		MonthIntervalArrayRef result = new MonthIntervalArrayRef("result", null, "1?Q'yyyyyyyyyMM';") {		
		private static final long serialVersionUID = 70L;

		public void createNewValue(Program program) throws JavartException {
			value = new MonthIntervalArray("result", program, 0, 10, Integer.MAX_VALUE, -1, 9, 2, 11999999999l, "1?Q'yyyyyyyyyMM';");
		}		
		};
		if (values != null) {
			result.update(new MonthIntervalArray("result", program, values.size(), values.size(),
				Integer.MAX_VALUE, -1, 9, 2, 11999999999l, "1?Q'yyyyyyyyyMM';"));
			
			for (int i = 0; i < values.size(); i++) {
				Assign.run(
					program, 
					Subscript.run(program, result.checkedValue(program), i + 1), 
					(values.get(i) != null)? values.get(i) : Null.NULL);
			}
		}
		return result;
	}
	
	/**
	 * Each element of values is cast to List and handed to dim1char, so any non-List element fails
	 * with ClassCastException. A null inner list still yields a dim1char ref with no array, and
	 * that ref is appended like the rest.
	 */
	public static ReferenceArrayRef dim2char(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "11?U1;") {		
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "11?U1;");
		}		
		};
		if (values != null) {						
			// createNewValue is called directly to install the ReferenceArray before the loop,
			// because every append goes to the array that checkedValue returns.
			result.createNewValue(program);
			// Appends keep list order, so [["a", "b"], null, ["c"]] yields three refs: two filled
			// and one with a null array.
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim1char(program, (List)values.get(i)));
			}
		}
		return result;
	}	
	
	/**
	 * Builds one dim1string ref per inner list and appends it. A null outer list returns the ref
	 * without calling createNewValue.
	 */
	public static ReferenceArrayRef dim2string(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "11?S;") {		
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "11?S;");
		}		
		};
		if (values != null) {						
			// The array has to exist before the first appendElement, so this call must stay ahead
			// of the loop.
			result.createNewValue(program);
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim1string(program, (List)values.get(i)));
			}
		}
		return result;
	}	
	
	/**
	 * Each inner list becomes a dim1byte ref, so its bytes are assigned two hex digits per byte as
	 * in the one-dimensional case.
	 */
	public static ReferenceArrayRef dim2byte(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "11?X2;") {		
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "11?X2;");
		}		
		};
		if (values != null) {										
			result.createNewValue(program);
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim1byte(program, (List)values.get(i)));
			}
		}
		return result;
	}	

	/**
	 * Nested boolean lists are converted row by row, and each row keeps the null-to-Null.NULL rule
	 * of dim1boolean.
	 */
	public static ReferenceArrayRef dim2boolean(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "11?0;") {		
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "11?0;");
		}		
		};
		if (values != null) {										
			result.createNewValue(program);
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim1boolean(program, (List)values.get(i)));
			}
		}
		return result;
	}	
	
	/**
	 * Every inner list must be a List or null, since the cast happens before dim1short is called.
	 */
	public static ReferenceArrayRef dim2short(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "11?i;") {		
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "11?i;");
		}		
		};
		if (values != null) {										
			result.createNewValue(program);
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim1short(program, (List)values.get(i)));
			}
		}
		return result;
	}	

	/**
	 * Rows are appended in order. An empty outer list still installs an empty ReferenceArray,
	 * because createNewValue runs before the loop.
	 */
	public static ReferenceArrayRef dim2int(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "11?I;") {		
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "11?I;");
		}		
		};
		if (values != null) {										
			result.createNewValue(program);
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim1int(program, (List)values.get(i)));
			}
		}
		return result;
	}	

	/**
	 * Delegates each row to dim1long and appends the returned ref, so the row lengths can differ
	 * from one another.
	 */
	public static ReferenceArrayRef dim2long(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "11?B;") {		
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "11?B;");
		}		
		};
		if (values != null) {										
			result.createNewValue(program);
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim1long(program, (List)values.get(i)));
			}
		}
		return result;
	}	
	
	/**
	 * Each row gets its own scale from dim1bigDecimal's pre-pass, so [[1.5], [2.125]] yields rows
	 * of scale 1 and scale 3, not one shared scale.
	 */
	public static ReferenceArrayRef dim2bigDecimal(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "11?d32:2;") {		
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "11?d32:2;");
		}		
		};
		if (values != null) {										
			result.createNewValue(program);
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim1bigDecimal(program, (List)values.get(i)));
			}
		}
		return result;
	}	
	
	/**
	 * Rows come from dim1bigInteger, each with fixed precision 31, and are appended in list order.
	 */
	public static ReferenceArrayRef dim2bigInteger(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "11?N31:0;") {		
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "11?N31:0;");
		}		
		};
		if (values != null) {											
			result.createNewValue(program);
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim1bigInteger(program, (List)values.get(i)));
			}
		}
		return result;
	}	
	
	/**
	 * Each inner list goes through dim1float, and the resulting ref is added to the end of this
	 * ref's array.
	 */
	public static ReferenceArrayRef dim2float(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "11?f;") {		
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "11?f;");
		}		
		};
		if (values != null) {											
			result.createNewValue(program);
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim1float(program, (List)values.get(i)));
			}
		}
		return result;
	}	
	
	/**
	 * Same nesting with dim1double rows. A null row appears as a ref whose array was never
	 * installed.
	 */
	public static ReferenceArrayRef dim2double(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "11?F;") {				
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "11?F;");
		}		
		};
		if (values != null) {											
			result.createNewValue(program);
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim1double(program, (List)values.get(i)));
			}
		}
		return result;
	}	
	
	/**
	 * Rows are built by dim1date, so their elements reach Assign.run unconverted, exactly as in
	 * one dimension.
	 */
	public static ReferenceArrayRef dim2date(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "11?K;") {		
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "11?K;");
		}		
		};
		if (values != null) {											
			result.createNewValue(program);
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim1date(program, (List)values.get(i)));
			}
		}
		return result;
	}	
	
	/**
	 * Appends one dim1time ref per inner list, keeping the order of the outer list.
	 */
	public static ReferenceArrayRef dim2time(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "11?L;") {		
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "11?L;");
		}		
		};
		if (values != null) {											
			result.createNewValue(program);
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim1time(program, (List)values.get(i)));
			}
		}
		return result;
	}		
	
	/**
	 * Each row is a dim1timestamp ref and carries that method's repeated timestamp arguments.
	 */
	public static ReferenceArrayRef dim2timestamp(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "11?J'yyyyMMddHHmmssfff';") {		
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "11?J'yyyyMMddHHmmssfff';");
		}		
		};
		if (values != null) {											
			result.createNewValue(program);
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim1timestamp(program, (List)values.get(i)));
			}
		}
		return result;
	}		
		
	/**
	 * Rows come from dim1monthInterval. Here the outer ref wraps a ReferenceArray, not a
	 * MonthIntervalArray.
	 */
	public static ReferenceArrayRef dim2monthInterval(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "11?Q'yyyyyyyyyMM';") {		
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "11?Q'yyyyyyyyyMM';");
		}		
		};
		if (values != null) {											
			result.createNewValue(program);
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim1monthInterval(program, (List)values.get(i)));
			}
		}
		return result;
	}		
	
	/**
	 * Converts each inner list with dim1secondInterval and appends the ref, so the depth is two
	 * lists.
	 */
	public static ReferenceArrayRef dim2secondInterval(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "11?q'dddddddddHHmmssffffff';") {		
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "11?q'dddddddddHHmmssffffff';");
		}		
		};
		if (values != null) {											
			result.createNewValue(program);
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim1secondInterval(program, (List)values.get(i)));
			}
		}
		return result;
	}	
	
	/**
	 * Three levels of lists: outer elements go through dim2char, whose elements go through
	 * dim1char. [[["x"]]] therefore becomes a ReferenceArray holding one ReferenceArray ref that
	 * holds one UnicodeArray ref.
	 */
	public static ReferenceArrayRef dim3char(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "111?C1;") {		
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "111?C1;");
		}		
		};
		if (values != null) {										
			// createNewValue installs the outer ReferenceArray first, and each dim2char result is
			// then appended to it.
			result.createNewValue(program);
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim2char(program, (List)values.get(i)));
			}
		}
		return result;
	}		
	
	/**
	 * Each outer element must be a List of Lists or null, since dim2string casts the next level
	 * again.
	 */
	public static ReferenceArrayRef dim3string(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "111?S;") {		
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "111?S;");
		}		
		};
		if (values != null) {											
			result.createNewValue(program);
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim2string(program, (List)values.get(i)));
			}
		}
		return result;
	}			
	
	/**
	 * Delegates each middle list to dim2byte, which in turn hands each innermost list to dim1byte.
	 */
	public static ReferenceArrayRef dim3byte(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "111?X2;") {		
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "111?X2;");
		}		
		};
		if (values != null) {											
			result.createNewValue(program);
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim2byte(program, (List)values.get(i)));
			}
		}
		return result;
	}				
	
	/**
	 * The recursion bottoms out in dim1boolean, where null innermost elements become Null.NULL.
	 */
	public static ReferenceArrayRef dim3boolean(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "111?0;") {		
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "111?0;");
		}		
		};
		if (values != null) {										
			result.createNewValue(program);
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim2boolean(program, (List)values.get(i)));
			}
		}
		return result;
	}				
	
	/**
	 * Appends one dim2short ref per middle list. An empty outer list gives an installed but empty
	 * array.
	 */
	public static ReferenceArrayRef dim3short(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "111?i;") {		
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "111?i;");
		}		
		};
		if (values != null) {												
			result.createNewValue(program);
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim2short(program, (List)values.get(i)));
			}
		}
		return result;
	}				

	/**
	 * Each level calls createNewValue on its own ref before appending, so no level depends on the
	 * array of another.
	 */
	public static ReferenceArrayRef dim3int(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "111?I;") {		
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "111?I;");
		}		
		};
		if (values != null) {											
			result.createNewValue(program);
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim2int(program, (List)values.get(i)));
			}
		}
		return result;
	}				
	
	/**
	 * Middle lists go through dim2long. Row lengths may differ at both inner levels.
	 */
	public static ReferenceArrayRef dim3long(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "111?B;") {		
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "111?B;");
		}		
		};
		if (values != null) {										
			result.createNewValue(program);
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim2long(program, (List)values.get(i)));
			}
		}
		return result;
	}				
	
	/**
	 * Scales are decided per innermost list by dim1bigDecimal, so two innermost lists under one
	 * middle list can end up with different scales.
	 */
	public static ReferenceArrayRef dim3bigDecimal(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "111?d32:2;") {		
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "111?d32:2;");
		}		
		};
		if (values != null) {										
			result.createNewValue(program);
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim2bigDecimal(program, (List)values.get(i)));
			}
		}
		return result;
	}				

	/**
	 * Each middle list is converted by dim2bigInteger and appended in order.
	 */
	public static ReferenceArrayRef dim3bigInteger(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "111?B;") {		
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "111?B;");
		}		
		};
		if (values != null) {									
			result.createNewValue(program);
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim2bigInteger(program, (List)values.get(i)));
			}
		}
		return result;
	}					
	
	/**
	 * Three-deep float lists pass through dim2float and then dim1float. A ClassCastException
	 * arises at whichever level meets a non-List element.
	 */
	public static ReferenceArrayRef dim3float(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "111?f;") {		
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "111?f;");
		}		
		};
		if (values != null) {											
			result.createNewValue(program);
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim2float(program, (List)values.get(i)));
			}
		}
		return result;
	}					
	
	/**
	 * Same recursion with dim2double. A null middle list still produces a ref, and that ref has no
	 * array.
	 */
	public static ReferenceArrayRef dim3double(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "111?F;") {		
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "111?F;");
		}		
		};
		if (values != null) {												
			result.createNewValue(program);
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim2double(program, (List)values.get(i)));
			}
		}
		return result;
	}					
	
	/**
	 * Innermost date elements go unconverted into DateArray slots through dim2date and dim1date.
	 */
	public static ReferenceArrayRef dim3date(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "111?K;") {		
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "111?K;");
		}		
		};
		if (values != null) {											
			result.createNewValue(program);
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim2date(program, (List)values.get(i)));
			}
		}
		return result;
	}					
	
	/**
	 * Appends the dim2time ref for each middle list, keeping the outer order.
	 */
	public static ReferenceArrayRef dim3time(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "111?L;") {		
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "111?L;");
		}		
		};
		if (values != null) {													
			result.createNewValue(program);
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim2time(program, (List)values.get(i)));
			}
		}
		return result;
	}	
	
	/**
	 * Every innermost array carries the timestamp arguments duplicated from dim0timestamp, through
	 * dim2timestamp and dim1timestamp.
	 */
	public static ReferenceArrayRef dim3timestamp(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "111?J'yyyyMMddHHmmssfff';") {		
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "111?J'yyyyMMddHHmmssfff';");
		}		
		};
		if (values != null) {															
			result.createNewValue(program);
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim2timestamp(program, (List)values.get(i)));
			}
		}
		return result;
	}			
	
	/**
	 * Middle lists become dim2monthInterval refs, and their leaves use the month-interval limit
	 * 11999999999.
	 */
	public static ReferenceArrayRef dim3monthInterval(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "111?Q'yyyyyyyyyMM';") {		
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "111?Q'yyyyyyyyyMM';");
		}		
		};
		if (values != null) {																
			result.createNewValue(program);
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim2monthInterval(program, (List)values.get(i)));
			}
		}
		return result;
	}				
	
	/**
	 * The deepest chain in this group runs dim3 to dim2 to dim1, ending in SecondIntervalArray
	 * elements assigned one by one through Assign.run.
	 */
	public static ReferenceArrayRef dim3secondInterval(Program program, List values)
	throws JavartException {	
	ReferenceArrayRef result = new ReferenceArrayRef("result", null, "111?q'dddddddddHHmmssffffff';") {		
		private static final long serialVersionUID = 70L;
		
		public void createNewValue(Program program) throws JavartException {
			value = new ReferenceArray("result", program, 0, 10, Integer.MAX_VALUE, -1, "111?q'dddddddddHHmmssffffff';");
		}		
		};
		if (values != null) {																
			result.createNewValue(program);
			for (int i = 0; i < values.size(); i++) {
				result.checkedValue(program).appendElement(program, dim2secondInterval(program, (List)values.get(i)));
			}
		}
		return result;
	}		
	
}
