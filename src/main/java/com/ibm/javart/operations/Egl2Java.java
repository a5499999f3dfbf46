/*
 * Converts values held by the javart value and array types into plain Java objects: Strings,
 * primitives or their boxes, java.sql dates and times, BigInteger, BigDecimal, byte arrays, and
 * stub Blob and Clob objects. The dim0 methods convert one value each. Where a primitive result
 * exists, dim0run returns it with no null check, while dim0$run returns a boxed value, or null
 * when getNullStatus() is -1; for object results dim0run just delegates to dim0$run. Each dim1$run
 * wraps a typed array in an AbstractList whose get converts elements through the matching dim0$run
 * and whose set, add and remove write back through Assign.run and the array's insert and remove
 * methods. dim2$run collects those views from a ReferenceArray of array references, and dim3$run
 * to dim7$run each add one nesting level by calling the method one level lower on every element.
 */
package com.ibm.javart.operations;

import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BigintValue;
import com.ibm.javart.BinDecValue;
import com.ibm.javart.BlobValue;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.CharValue;
import com.ibm.javart.ClobValue;
import com.ibm.javart.DateValue;
import com.ibm.javart.DbcharValue;
import com.ibm.javart.FloatValue;
import com.ibm.javart.HexValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.MbcharValue;
import com.ibm.javart.MonthIntervalValue;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.NumericValue;
import com.ibm.javart.SecondIntervalValue;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.SmallfloatValue;
import com.ibm.javart.SmallintValue;
import com.ibm.javart.StringValue;
import com.ibm.javart.TimeValue;
import com.ibm.javart.TimestampData;
import com.ibm.javart.TimestampValue;
import com.ibm.javart.UnicodeValue;
import com.ibm.javart.arrays.BigNumericArray;
import com.ibm.javart.arrays.BigintArray;
import com.ibm.javart.arrays.BinDecArray;
import com.ibm.javart.arrays.BooleanArray;
import com.ibm.javart.arrays.CharArray;
import com.ibm.javart.arrays.DateArray;
import com.ibm.javart.arrays.DbcharArray;
import com.ibm.javart.arrays.FloatArray;
import com.ibm.javart.arrays.HexArray;
import com.ibm.javart.arrays.IntArray;
import com.ibm.javart.arrays.MbcharArray;
import com.ibm.javart.arrays.MonthIntervalArray;
import com.ibm.javart.arrays.NumericArray;
import com.ibm.javart.arrays.NumericDecArray;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.arrays.SecondIntervalArray;
import com.ibm.javart.arrays.SmallNumericArray;
import com.ibm.javart.arrays.SmallfloatArray;
import com.ibm.javart.arrays.SmallintArray;
import com.ibm.javart.arrays.StringArray;
import com.ibm.javart.arrays.TimeArray;
import com.ibm.javart.arrays.TimestampArray;
import com.ibm.javart.arrays.UnicodeArray;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.ref.BigNumericArrayRef;
import com.ibm.javart.ref.BigintArrayRef;
import com.ibm.javart.ref.BinDecArrayRef;
import com.ibm.javart.ref.BooleanArrayRef;
import com.ibm.javart.ref.CharArrayRef;
import com.ibm.javart.ref.DateArrayRef;
import com.ibm.javart.ref.DbcharArrayRef;
import com.ibm.javart.ref.FloatArrayRef;
import com.ibm.javart.ref.HexArrayRef;
import com.ibm.javart.ref.IntArrayRef;
import com.ibm.javart.ref.MbcharArrayRef;
import com.ibm.javart.ref.MonthIntervalArrayRef;
import com.ibm.javart.ref.NumericArrayRef;
import com.ibm.javart.ref.NumericDecArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.SecondIntervalArrayRef;
import com.ibm.javart.ref.SmallNumericArrayRef;
import com.ibm.javart.ref.SmallfloatArrayRef;
import com.ibm.javart.ref.SmallintArrayRef;
import com.ibm.javart.ref.StringArrayRef;
import com.ibm.javart.ref.TimeArrayRef;
import com.ibm.javart.ref.TimestampArrayRef;
import com.ibm.javart.ref.UnicodeArrayRef;
import com.ibm.javart.resources.Program;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility methods to convert EGL structures into arbitrary Java structures.
 */
public class Egl2Java {

	/**
	 * Delegates to dim0$run, so both forms return the object the reference holds without any
	 * conversion or null-status test.
	 */
	public static Object dim0run(Program ezeProgram, AnyRef ref) throws JavartException {
		return dim0$run(ezeProgram, ref);
	}

	/**
	 * Unlike the typed overloads below, no null status is read here: ref.value() is returned as
	 * is, and a null ref itself fails with a NullPointerException on the call.
	 */
	public static Object dim0$run(Program ezeProgram, AnyRef ref) throws JavartException {
		return ref.value();
	}

	/**
	 * Both forms give the same result, a String or null, because there is no primitive form of a
	 * character value to return.
	 */
	public static String dim0run(Program ezeProgram, CharValue value) throws JavartException {
		return dim0$run(ezeProgram, value);
	}

	/**
	 * A null status of -1 makes the method return null; any other status returns
	 * getValueAsString(). Each dim0$run below that takes a javart value type uses this same -1
	 * test.
	 */
	public static String dim0$run(Program ezeProgram, CharValue value) throws JavartException {
		if (value.getNullStatus() == -1)
			return null;
		else
			return value.getValueAsString();
	}

	/**
	 * Delegates, so a null DbcharValue status also yields null here.
	 */
	public static String dim0run(Program ezeProgram, DbcharValue value) throws JavartException {
		return dim0$run(ezeProgram, value);
	}

	/**
	 * Same null rule as the CharValue form: status -1 gives null, otherwise the text from
	 * getValueAsString().
	 */
	public static String dim0$run(Program ezeProgram, DbcharValue value) throws JavartException {
		if (value.getNullStatus() == -1)
			return null;
		else
			return value.getValueAsString();
	}

	/**
	 * Delegates, so the result is a String or null.
	 */
	public static String dim0run(Program ezeProgram, MbcharValue value) throws JavartException {
		return dim0$run(ezeProgram, value);
	}

	/**
	 * Status -1 gives null, otherwise getValueAsString(), matching the other character forms.
	 */
	public static String dim0$run(Program ezeProgram, MbcharValue value) throws JavartException {
		if (value.getNullStatus() == -1)
			return null;
		else
			return value.getValueAsString();
	}

	/**
	 * Returns only the first character of getValue(), with no null check; an empty string makes
	 * charAt(0) throw StringIndexOutOfBoundsException.
	 */
	public static char dim0run(Program ezeProgram, UnicodeValue value) throws JavartException {
		return value.getValue().charAt(0);
	}

	/**
	 * Boxed counterpart of the char form: null for status -1, otherwise the first character as a
	 * Character. The UnicodeArray view uses it when the element length is 1.
	 */
	public static Character dim0$run(Program ezeProgram, UnicodeValue value) throws JavartException {
		if (value.getNullStatus() == -1)
			return null;
		else
			return value.getValue().charAt(0);
	}

	/**
	 * The extra Program argument is never read; it only makes this overload distinct from the
	 * char-returning one, so a caller passing it gets the whole string.
	 */
	public static String dim0run(Program ezeProgram, UnicodeValue value, Program ezeProgram2) throws JavartException {
		return dim0$run(ezeProgram, value, ezeProgram2);
	}

	/**
	 * Returns the full getValue() string, or null for status -1; the UnicodeArray view calls this
	 * when the element length is not 1.
	 */
	public static String dim0$run(Program ezeProgram, UnicodeValue value, Program ezeProgram2) throws JavartException {
		if (value.getNullStatus() == -1)
			return null;
		else
			return value.getValue();
	}

	/**
	 * Delegates, so a StringValue with status -1 gives null.
	 */
	public static String dim0run(Program ezeProgram, StringValue value) throws JavartException {
		return dim0$run(ezeProgram, value);
	}

	/**
	 * Plain String overload that passes its argument through, so callers holding a Java String can
	 * use the same method name; a null argument comes back as null.
	 */
	public static String dim0run(Program ezeProgram, String value) throws JavartException {
		return value;
	}

	/**
	 * Status -1 gives null, otherwise getValue() is returned directly.
	 */
	public static String dim0$run(Program ezeProgram, StringValue value) throws JavartException {
		if (value.getNullStatus() == -1)
			return null;
		else
			return value.getValue();
	}

	/**
	 * Pass-through twin of the String overload above; nothing is checked or copied.
	 */
	public static String dim0$run(Program ezeProgram, String value) throws JavartException {
		return value;
	}

	/**
	 * Returns only the first byte of getValue(), with no null check; an empty array makes the
	 * index 0 access throw ArrayIndexOutOfBoundsException.
	 */
	public static byte dim0run(Program ezeProgram, HexValue value) throws JavartException {
		return value.getValue()[0];
	}

	/**
	 * Null for status -1, otherwise the first byte boxed as a Byte. The HexArray view uses this
	 * when getElementLength() returns 2.
	 */
	public static Byte dim0$run(Program ezeProgram, HexValue value) throws JavartException {
		if (value.getNullStatus() == -1)
			return null;
		else
			return value.getValue()[0];
	}

	/**
	 * As with the UnicodeValue pair, the second Program argument is not read and only selects this
	 * overload, which returns the whole byte array.
	 */
	public static byte[] dim0run(Program ezeProgram, HexValue value, Program ezeProgram2) throws JavartException {
		return dim0$run(ezeProgram, value, ezeProgram2);
	}

	/**
	 * Returns the array from getValue() itself, or null for status -1; the HexArray view calls
	 * this for any element length other than 2.
	 */
	public static byte[] dim0$run(Program ezeProgram, HexValue value, Program ezeProgram2) throws JavartException {
		if (value.getNullStatus() == -1)
			return null;
		else
			return value.getValue();
	}

	/**
	 * Returns the primitive with no null check, so a value whose status is -1 still yields
	 * whatever getValue() reports.
	 */
	public static boolean dim0run(Program ezeProgram, BooleanValue value) throws JavartException {
		return value.getValue();
	}

	/**
	 * Pass-through for an already primitive boolean, so generated calls resolve whether the
	 * argument is wrapped or not.
	 */
	public static boolean dim0run(Program ezeProgram, boolean value) throws JavartException {
		return value;
	}

	/**
	 * Null for status -1, otherwise the boolean autoboxed to Boolean.
	 */
	public static Boolean dim0$run(Program ezeProgram, BooleanValue value) throws JavartException {
		if (value.getNullStatus() == -1)
			return null;
		else
			return value.getValue();
	}

	/**
	 * Boolean.valueOf returns the shared TRUE or FALSE instance rather than allocating a new
	 * object.
	 */
	public static Boolean dim0$run(Program ezeProgram, boolean value) throws JavartException {
		return Boolean.valueOf(value);
	}

	/**
	 * Primitive short with no null check; the status of the value is ignored.
	 */
	public static short dim0run(Program ezeProgram, SmallintValue value) throws JavartException {
		return value.getValue();
	}

	/**
	 * Pass-through for a plain short.
	 */
	public static short dim0run(Program ezeProgram, short value) throws JavartException {
		return value;
	}

	/**
	 * Null for status -1, otherwise the short autoboxed; the SmallintArray view returns these.
	 */
	public static Short dim0$run(Program ezeProgram, SmallintValue value) throws JavartException {
		if (value.getNullStatus() == -1)
			return null;
		else
			return value.getValue();
	}

	/**
	 * Autoboxes the plain short; never null.
	 */
	public static Short dim0$run(Program ezeProgram, short value) throws JavartException {
		return value;
	}

	/**
	 * Primitive int with no null check.
	 */
	public static int dim0run(Program ezeProgram, IntValue value) throws JavartException {
		return value.getValue();
	}

	/**
	 * Pass-through for a plain int.
	 */
	public static int dim0run(Program ezeProgram, int value) throws JavartException {
		return value;
	}

	/**
	 * Null for status -1, otherwise an autoboxed Integer; the IntArray view returns these.
	 */
	public static Integer dim0$run(Program ezeProgram, IntValue value) throws JavartException {
		if (value.getNullStatus() == -1)
			return null;
		else
			return value.getValue();
	}

	/**
	 * Autoboxes the plain int; never null.
	 */
	public static Integer dim0$run(Program ezeProgram, int value) throws JavartException {
		return value;
	}

	/**
	 * Primitive long with no null check.
	 */
	public static long dim0run(Program ezeProgram, BigintValue value) throws JavartException {
		return value.getValue();
	}

	/**
	 * Pass-through for a plain long.
	 */
	public static long dim0run(Program ezeProgram, long value) throws JavartException {
		return value;
	}

	/**
	 * Null for status -1, otherwise an autoboxed Long.
	 */
	public static Long dim0$run(Program ezeProgram, BigintValue value) throws JavartException {
		if (value.getNullStatus() == -1)
			return null;
		else
			return value.getValue();
	}

	/**
	 * Autoboxes the plain long; never null.
	 */
	public static Long dim0$run(Program ezeProgram, long value) throws JavartException {
		return value;
	}

	/**
	 * Primitive float with no null check.
	 */
	public static float dim0run(Program ezeProgram, SmallfloatValue value) throws JavartException {
		return value.getValue();
	}

	/**
	 * Pass-through for a plain float.
	 */
	public static float dim0run(Program ezeProgram, float value) throws JavartException {
		return value;
	}

	/**
	 * Null for status -1; otherwise a new Float is allocated on each call rather than a cached
	 * box.
	 */
	public static Float dim0$run(Program ezeProgram, SmallfloatValue value) throws JavartException {
		if (value.getNullStatus() == -1)
			return null;
		else
			return new Float(value.getValue());
	}

	/**
	 * Always allocates a new Float for the plain value.
	 */
	public static Float dim0$run(Program ezeProgram, float value) throws JavartException {
		return new Float(value);
	}

	/**
	 * Primitive double with no null check.
	 */
	public static double dim0run(Program ezeProgram, FloatValue value) throws JavartException {
		return value.getValue();
	}

	/**
	 * Pass-through for a plain double.
	 */
	public static double dim0run(Program ezeProgram, double value) throws JavartException {
		return value;
	}

	/**
	 * Null for status -1; otherwise a new Double is allocated on each call.
	 */
	public static Double dim0$run(Program ezeProgram, FloatValue value) throws JavartException {
		if (value.getNullStatus() == -1)
			return null;
		else
			return new Double(value.getValue());
	}

	/**
	 * Always allocates a new Double for the plain value.
	 */
	public static Double dim0$run(Program ezeProgram, double value) throws JavartException {
		return new Double(value);
	}

	/**
	 * Delegates, so a date with status -1 also gives null here.
	 */
	public static Date dim0run(Program ezeProgram, DateValue value) throws JavartException {
		return dim0$run(ezeProgram, value);
	}

	/**
	 * getValue takes ezeProgram and returns an object with getTimeInMillis(); that millisecond
	 * instant becomes a new java.sql.Date on each call.
	 */
	public static Date dim0$run(Program ezeProgram, DateValue value) throws JavartException {
		if (value.getNullStatus() == -1)
			return null;
		else
			return new Date(value.getValue(ezeProgram).getTimeInMillis());
	}

	/**
	 * Delegates, so the result is a java.sql.Time or null.
	 */
	public static java.sql.Time dim0run(Program ezeProgram, TimeValue value) throws JavartException {
		return dim0$run(ezeProgram, value);
	}

	/**
	 * The result of getValue(ezeProgram) goes straight into the java.sql.Time(long) constructor,
	 * which reads it as milliseconds since the epoch.
	 */
	public static java.sql.Time dim0$run(Program ezeProgram, TimeValue value) throws JavartException {
		if (value.getNullStatus() == -1)
			return null;
		else
			return new java.sql.Time(value.getValue(ezeProgram));
	}

	/**
	 * Delegates, so the result is a java.sql.Timestamp or null.
	 */
	public static java.sql.Timestamp dim0run(Program ezeProgram, TimestampValue value) throws JavartException {
		return dim0$run(ezeProgram, value);
	}

	/**
	 * Null for status -1; otherwise the timestamp is rebuilt from the calendar instant plus the
	 * microsecond field.
	 */
	public static java.sql.Timestamp dim0$run(Program ezeProgram, TimestampValue value) throws JavartException {
		if (value.getNullStatus() == -1)
			return null;
		else {
			// TimestampData carries a calendar and a separate microseconds count; both are needed
			// to form the result.
			TimestampData binVal = value.getValue(ezeProgram);
			// Microseconds are divided by 1000 with integer division before being added as
			// milliseconds, so 2500 microseconds adds 2 ms and the remaining 500 microseconds are
			// dropped.
			return new java.sql.Timestamp((binVal.calendar.getTimeInMillis()) + ((binVal.microseconds / 1000)));
		}
	}

	/**
	 * Returns getValue(ezeProgram) as a primitive long with no null check.
	 */
	public static long dim0run(Program ezeProgram, MonthIntervalValue value) throws JavartException {
		return value.getValue(ezeProgram);
	}

	/**
	 * Null for status -1, otherwise the same long autoboxed.
	 */
	public static Long dim0$run(Program ezeProgram, MonthIntervalValue value) throws JavartException {
		if (value.getNullStatus() == -1)
			return null;
		else
			return value.getValue(ezeProgram);
	}

	/**
	 * Delegates, so the result is a BigInteger or null.
	 */
	public static BigInteger dim0run(Program ezeProgram, SecondIntervalValue value) throws JavartException {
		return dim0$run(ezeProgram, value);
	}

	/**
	 * Null for status -1; otherwise the two longs from getValue are combined into one BigInteger.
	 */
	public static BigInteger dim0$run(Program ezeProgram, SecondIntervalValue value) throws JavartException {
		if (value.getNullStatus() == -1)
			return null;
		else {
			// The returned array holds two parts; element 0 is scaled by one million and element 1
			// is added as is.
			long[] longValue = value.getValue(ezeProgram);
			// BigInteger is used so the product cannot overflow a long; for example {3, 250000}
			// gives 3 × 1000000 + 250000 = 3250000.
			return BigInteger.valueOf(longValue[0]).multiply(BigInteger.valueOf(1000000)).add(
				BigInteger.valueOf(longValue[1]));
		}
	}

	/**
	 * Returns getValue(ezeProgram) as an int with no null check.
	 */
	public static int dim0run(Program ezeProgram, SmallNumericValue value) throws JavartException {
		return value.getValue(ezeProgram);
	}

	/**
	 * Null for status -1, otherwise an autoboxed Integer.
	 */
	public static Integer dim0$run(Program ezeProgram, SmallNumericValue value) throws JavartException {
		if (value.getNullStatus() == -1)
			return null;
		else
			return value.getValue(ezeProgram);
	}

	/**
	 * Returns getValue(ezeProgram) as a long with no null check.
	 */
	public static long dim0run(Program ezeProgram, NumericValue value) throws JavartException {
		return value.getValue(ezeProgram);
	}

	/**
	 * Null for status -1, otherwise an autoboxed Long.
	 */
	public static Long dim0$run(Program ezeProgram, NumericValue value) throws JavartException {
		if (value.getNullStatus() == -1)
			return null;
		else
			return value.getValue(ezeProgram);
	}

	/**
	 * Delegates, so the result is a BigInteger or null.
	 */
	public static BigInteger dim0run(Program ezeProgram, BigNumericValue value) throws JavartException {
		return dim0$run(ezeProgram, value);
	}

	/**
	 * Null for status -1, otherwise the BigInteger from getValue(ezeProgram).
	 */
	public static BigInteger dim0$run(Program ezeProgram, BigNumericValue value) throws JavartException {
		if (value.getNullStatus() == -1)
			return null;
		else
			return value.getValue(ezeProgram);
	}

	/**
	 * Delegates, so the result is a BigDecimal or null.
	 */
	public static BigDecimal dim0run(Program ezeProgram, BinDecValue value) throws JavartException {
		return dim0$run(ezeProgram, value);
	}

	/**
	 * Null for status -1; unlike the NumericDecValue form, getValue here takes no Program
	 * argument.
	 */
	public static BigDecimal dim0$run(Program ezeProgram, BinDecValue value) throws JavartException {
		if (value.getNullStatus() == -1)
			return null;
		else
			return value.getValue();
	}

	/**
	 * Delegates, so the result is a BigDecimal or null.
	 */
	public static BigDecimal dim0run(Program ezeProgram, NumericDecValue value) throws JavartException {
		return dim0$run(ezeProgram, value);
	}

	/**
	 * Null for status -1, otherwise the BigDecimal from getValue(ezeProgram).
	 */
	public static BigDecimal dim0$run(Program ezeProgram, NumericDecValue value) throws JavartException {
		if (value.getNullStatus() == -1)
			return null;
		else
			return value.getValue(ezeProgram);
	}

	/*
	 * Returns a stub Blob whose methods do nothing and return empty defaults.
	 */
	public static Blob dim0run(Program ezeProgram, final BlobValue value) throws JavartException {
		// Delegates, so both forms give null for status -1 and a new stub otherwise.
		return dim0$run(ezeProgram, value);
	}

	/**
	 * Only the null status of value is consulted; no method of the returned object reads value, so
	 * none of its content is reachable through the Blob, and each call builds a new instance.
	 */
	public static Blob dim0$run(Program ezeProgram, final BlobValue value) throws JavartException {
		if (value.getNullStatus() == -1)
			return null;
		else
			return new Blob() {
				public void free() throws SQLException {
				}

				// Both stream getters return null rather than an empty stream, so a caller must
				// check for null before reading.
				public InputStream getBinaryStream(long pos, long length) throws SQLException {
					return null;
				}

				public InputStream getBinaryStream() throws SQLException {
					return null;
				}

				public byte[] getBytes(long pos, int length) throws SQLException {
					return null;
				}

				// length() reports 0, so a caller that reads up to length() reads nothing.
				public long length() throws SQLException {
					return 0;
				}

				public long position(byte[] pattern, long start) throws SQLException {
					return 0;
				}

				public long position(Blob pattern, long start) throws SQLException {
					return 0;
				}

				// Writers get null instead of a stream, and both setBytes overloads report 0 bytes
				// written.
				public OutputStream setBinaryStream(long pos) throws SQLException {
					return null;
				}

				public int setBytes(long pos, byte[] bytes) throws SQLException {
					return 0;
				}

				public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
					return 0;
				}

				public void truncate(long len) throws SQLException {
				}
			};
	}

	/*
	 * Returns a stub Clob whose methods do nothing and return empty defaults.
	 */
	public static Clob dim0run(Program ezeProgram, final ClobValue value) throws JavartException {
		// Delegates, so both forms give null for status -1 and a new stub otherwise.
		return dim0$run(ezeProgram, value);
	}

	/**
	 * As with the Blob form, only the null status is read; value is never used inside the returned
	 * Clob, and each call builds a new instance.
	 */
	public static Clob dim0$run(Program ezeProgram, final ClobValue value) throws JavartException {
		if (value.getNullStatus() == -1)
			return null;
		else
			return new Clob() {
				public void free() throws SQLException {
				}

				// Every reader and stream getter returns null rather than an empty source.
				public Reader getCharacterStream(long pos, long length) throws SQLException {
					return null;
				}

				public InputStream getAsciiStream() throws SQLException {
					return null;
				}

				public Reader getCharacterStream() throws SQLException {
					return null;
				}

				// getSubString returns null for every position and length, not an empty string.
				public String getSubString(long pos, int length) throws SQLException {
					return null;
				}

				// length() and both position overloads return 0 whatever the content of value.
				public long length() throws SQLException {
					return 0;
				}

				public long position(String pattern, long start) throws SQLException {
					return 0;
				}

				public long position(Clob pattern, long start) throws SQLException {
					return 0;
				}

				// Both setter streams are null and both setString overloads report 0 characters
				// written.
				public OutputStream setAsciiStream(long pos) throws SQLException {
					return null;
				}

				public Writer setCharacterStream(long pos) throws SQLException {
					return null;
				}

				public int setString(long pos, String str) throws SQLException {
					return 0;
				}

				public int setString(long pos, String str, int offset, int len) throws SQLException {
					return 0;
				}

				public void truncate(long len) throws SQLException {
				}
			};
	}

	/**
	 * Delegates, so a null array gives null and any other gives the live list view.
	 */
	public static List dim1run(Program ezeProgram, CharArray value) throws JavartException {
		return dim1$run(ezeProgram, value);
	}

	/**
	 * A null array yields null rather than an empty list. Otherwise the returned list holds no
	 * copy: every call goes back to value, so changes made through the array or through the list
	 * are seen by both.
	 */
	public static List dim1$run(final Program ezeProgram, final CharArray value) throws JavartException {
		if (value == null)
			return null;
		else
			return new AbstractList() {
				// Each read converts the element through the CharValue dim0$run, so a null-status
				// element appears as a null String.
				@Override
                public Object get(int index) {
					// value.get receives the zero-based list index unchanged, while insertElement
					// and removeElement below receive index + 1.
					try {
						return dim0$run(ezeProgram, (CharValue) value.get(index));
					} catch (JavartException e) {
						// A JavartException is replaced by UnsupportedOperationException without
						// the original as its cause, so callers of the List interface only see
						// unchecked exceptions.
						throw new UnsupportedOperationException();
					}
				}

				// Assigns o into the existing element in place and returns whatever Assign.run
				// returns.
				@Override
                public Object set(int index, Object o) {
					try {
						return Assign.run(ezeProgram, (CharValue) value.get(index), o);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				// add builds a fresh element with makeNewElement, assigns o into it, and inserts
				// the value Assign.run returns.
				@Override
                public void add(int index, Object o) {
					try {
						// insertElement takes a one-based position, so list index 0 becomes
						// position 1 and the new element lands before the old first element.
						value.insertElement(ezeProgram, Assign.run(ezeProgram, value.makeNewElement(ezeProgram), o),
							index + 1);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				// remove reads the converted element before deleting it, so the value returned is
				// the one that was at that index.
				@Override
                public Object remove(int index) {
					try {
						// get already turns a JavartException into UnsupportedOperationException,
						// so the catch below only covers removeElement.
						Object o = get(index);
						// removeElement takes a one-based position, so list index 2 removes
						// position 3.
						value.removeElement(ezeProgram, index + 1);
						return o;
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				// size is read from the array on each call, so it follows inserts and removals
				// made elsewhere; AbstractList builds iteration and contains on this and get.
				@Override
                public int size() {
					return value.size();
				}
			};
	}

	/**
	 * Delegates, so a null array gives null.
	 */
	public static List dim1run(Program ezeProgram, DbcharArray value) throws JavartException {
		return dim1$run(ezeProgram, value);
	}

	/**
	 * Live list view of a DbcharArray built the same way as the CharArray view; elements read as
	 * String or null, and add and remove use one-based positions index + 1.
	 */
	public static List dim1$run(final Program ezeProgram, final DbcharArray value) throws JavartException {
		if (value == null)
			return null;
		else
			return new AbstractList() {
				@Override
                public Object get(int index) {
					try {
						// Converts through the DbcharValue dim0$run, so status -1 elements read as
						// null.
						return dim0$run(ezeProgram, (DbcharValue) value.get(index));
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object set(int index, Object o) {
					try {
						return Assign.run(ezeProgram, (DbcharValue) value.get(index), o);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public void add(int index, Object o) {
					try {
						value.insertElement(ezeProgram, Assign.run(ezeProgram, value.makeNewElement(ezeProgram), o),
							index + 1);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object remove(int index) {
					try {
						Object o = get(index);
						value.removeElement(ezeProgram, index + 1);
						return o;
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public int size() {
					return value.size();
				}
			};
	}

	/**
	 * Delegates, so a null array gives null.
	 */
	public static List dim1run(Program ezeProgram, MbcharArray value) throws JavartException {
		return dim1$run(ezeProgram, value);
	}

	/**
	 * Live list view of an MbcharArray, identical in structure to the CharArray view; writes go
	 * through Assign.run and one-based insert and remove.
	 */
	public static List dim1$run(final Program ezeProgram, final MbcharArray value) throws JavartException {
		if (value == null)
			return null;
		else
			return new AbstractList() {
				@Override
                public Object get(int index) {
					try {
						// Converts through the MbcharValue dim0$run, giving a String or null.
						return dim0$run(ezeProgram, (MbcharValue) value.get(index));
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object set(int index, Object o) {
					try {
						return Assign.run(ezeProgram, (MbcharValue) value.get(index), o);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public void add(int index, Object o) {
					try {
						value.insertElement(ezeProgram, Assign.run(ezeProgram, value.makeNewElement(ezeProgram), o),
							index + 1);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object remove(int index) {
					try {
						Object o = get(index);
						value.removeElement(ezeProgram, index + 1);
						return o;
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public int size() {
					return value.size();
				}
			};
	}

	/**
	 * Delegates, so a null array gives null.
	 */
	public static List dim1run(Program ezeProgram, UnicodeArray value) throws JavartException {
		return dim1$run(ezeProgram, value);
	}

	/**
	 * Live list view of a UnicodeArray; the element type seen by callers depends on the array's
	 * element length.
	 */
	public static List dim1$run(final Program ezeProgram, final UnicodeArray value) throws JavartException {
		if (value == null)
			return null;
		else
			return new AbstractList() {
				@Override
                public Object get(int index) {
					try {
						// An element length of 1 selects the Character form, and any other length
						// selects the String form, whose extra Program argument only picks that
						// overload.
						if (value.getElementLength() == 1)
							return dim0$run(ezeProgram, (UnicodeValue) value.get(index));
						else
							return dim0$run(ezeProgram, (UnicodeValue) value.get(index), ezeProgram);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object set(int index, Object o) {
					try {
						// Writing goes through Assign.run whichever form get returns, so a
						// Character or a String may be passed to set.
						return Assign.run(ezeProgram, (UnicodeValue) value.get(index), o);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public void add(int index, Object o) {
					try {
						value.insertElement(ezeProgram, Assign.run(ezeProgram, value.makeNewElement(ezeProgram), o),
							index + 1);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object remove(int index) {
					try {
						Object o = get(index);
						value.removeElement(ezeProgram, index + 1);
						return o;
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public int size() {
					return value.size();
				}
			};
	}

	/**
	 * Delegates, so a null array gives null.
	 */
	public static List dim1run(Program ezeProgram, StringArray value) throws JavartException {
		return dim1$run(ezeProgram, value);
	}

	/**
	 * Live list view of a StringArray; elements read as String or null, and writes go through
	 * Assign.run and one-based insert and remove.
	 */
	public static List dim1$run(final Program ezeProgram, final StringArray value) throws JavartException {
		if (value == null)
			return null;
		else
			return new AbstractList() {
				@Override
                public Object get(int index) {
					try {
						return dim0$run(ezeProgram, (StringValue) value.get(index));
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object set(int index, Object o) {
					try {
						return Assign.run(ezeProgram, (StringValue) value.get(index), o);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public void add(int index, Object o) {
					try {
						value.insertElement(ezeProgram, Assign.run(ezeProgram, value.makeNewElement(ezeProgram), o),
							index + 1);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object remove(int index) {
					try {
						Object o = get(index);
						value.removeElement(ezeProgram, index + 1);
						return o;
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public int size() {
					return value.size();
				}
			};
	}

	/**
	 * Delegates, so a null array gives null.
	 */
	public static List dim1run(Program ezeProgram, HexArray value) throws JavartException {
		return dim1$run(ezeProgram, value);
	}

	/**
	 * Live list view of a HexArray; the element type seen by callers depends on the array's
	 * element length.
	 */
	public static List dim1$run(final Program ezeProgram, final HexArray value) throws JavartException {
		if (value == null)
			return null;
		else
			return new AbstractList() {
				@Override
                public Object get(int index) {
					try {
						// When getElementLength() returns 2 each element reads as a single Byte;
						// for any other length it reads as the whole byte array.
						if (value.getElementLength() == 2)
							return dim0$run(ezeProgram, (HexValue) value.get(index));
						else
							return dim0$run(ezeProgram, (HexValue) value.get(index), ezeProgram);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object set(int index, Object o) {
					try {
						return Assign.run(ezeProgram, (HexValue) value.get(index), o);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public void add(int index, Object o) {
					try {
						value.insertElement(ezeProgram, Assign.run(ezeProgram, value.makeNewElement(ezeProgram), o),
							index + 1);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object remove(int index) {
					try {
						Object o = get(index);
						value.removeElement(ezeProgram, index + 1);
						return o;
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public int size() {
					return value.size();
				}
			};
	}

	/**
	 * Delegates, so a null array gives null.
	 */
	public static List dim1run(Program ezeProgram, BooleanArray value) throws JavartException {
		return dim1$run(ezeProgram, value);
	}

	/**
	 * Live list view of a BooleanArray; elements read as Boolean or null through the boxed
	 * dim0$run form.
	 */
	public static List dim1$run(final Program ezeProgram, final BooleanArray value) throws JavartException {
		if (value == null)
			return null;
		else
			return new AbstractList() {
				@Override
                public Object get(int index) {
					try {
						return dim0$run(ezeProgram, (BooleanValue) value.get(index));
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object set(int index, Object o) {
					try {
						return Assign.run(ezeProgram, (BooleanValue) value.get(index), o);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public void add(int index, Object o) {
					try {
						value.insertElement(ezeProgram, Assign.run(ezeProgram, value.makeNewElement(ezeProgram), o),
							index + 1);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object remove(int index) {
					try {
						Object o = get(index);
						value.removeElement(ezeProgram, index + 1);
						return o;
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public int size() {
					return value.size();
				}
			};
	}

	/**
	 * Delegates, so a null array gives null.
	 */
	public static List dim1run(Program ezeProgram, SmallintArray value) throws JavartException {
		return dim1$run(ezeProgram, value);
	}

	/**
	 * Live list view of a SmallintArray; elements read as Short or null, and writes go back
	 * through Assign.run.
	 */
	public static List dim1$run(final Program ezeProgram, final SmallintArray value) throws JavartException {
		if (value == null)
			return null;
		else
			return new AbstractList() {
				@Override
                public Object get(int index) {
					try {
						return dim0$run(ezeProgram, (SmallintValue) value.get(index));
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object set(int index, Object o) {
					try {
						return Assign.run(ezeProgram, (SmallintValue) value.get(index), o);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public void add(int index, Object o) {
					try {
						value.insertElement(ezeProgram, Assign.run(ezeProgram, value.makeNewElement(ezeProgram), o),
							index + 1);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object remove(int index) {
					try {
						Object o = get(index);
						value.removeElement(ezeProgram, index + 1);
						return o;
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public int size() {
					return value.size();
				}
			};
	}

	/**
	 * Delegates, so a null array gives null.
	 */
	public static List dim1run(Program ezeProgram, IntArray value) throws JavartException {
		return dim1$run(ezeProgram, value);
	}

	/**
	 * Live list view of an IntArray; elements read as Integer or null, and add inserts at
	 * one-based position index + 1.
	 */
	public static List dim1$run(final Program ezeProgram, final IntArray value) throws JavartException {
		if (value == null)
			return null;
		else
			return new AbstractList() {
				@Override
                public Object get(int index) {
					try {
						return dim0$run(ezeProgram, (IntValue) value.get(index));
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object set(int index, Object o) {
					try {
						return Assign.run(ezeProgram, (IntValue) value.get(index), o);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public void add(int index, Object o) {
					try {
						value.insertElement(ezeProgram, Assign.run(ezeProgram, value.makeNewElement(ezeProgram), o),
							index + 1);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object remove(int index) {
					try {
						Object o = get(index);
						value.removeElement(ezeProgram, index + 1);
						return o;
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public int size() {
					return value.size();
				}
			};
	}

	/**
	 * Delegates, so a null array gives null.
	 */
	public static List dim1run(Program ezeProgram, BigintArray value) throws JavartException {
		return dim1$run(ezeProgram, value);
	}

	/**
	 * Live list view of a BigintArray; elements read as Long or null.
	 */
	public static List dim1$run(final Program ezeProgram, final BigintArray value) throws JavartException {
		if (value == null)
			return null;
		else
			return new AbstractList() {
				@Override
                public Object get(int index) {
					try {
						return dim0$run(ezeProgram, (BigintValue) value.get(index));
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object set(int index, Object o) {
					try {
						return Assign.run(ezeProgram, (BigintValue) value.get(index), o);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public void add(int index, Object o) {
					try {
						value.insertElement(ezeProgram, Assign.run(ezeProgram, value.makeNewElement(ezeProgram), o),
							index + 1);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object remove(int index) {
					try {
						Object o = get(index);
						value.removeElement(ezeProgram, index + 1);
						return o;
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public int size() {
					return value.size();
				}
			};
	}

	/**
	 * Delegates, so a null array gives null.
	 */
	public static List dim1run(Program ezeProgram, SmallfloatArray value) throws JavartException {
		return dim1$run(ezeProgram, value);
	}

	/**
	 * Live list view of a SmallfloatArray; each read allocates a new Float, or gives null for
	 * status -1.
	 */
	public static List dim1$run(final Program ezeProgram, final SmallfloatArray value) throws JavartException {
		if (value == null)
			return null;
		else
			return new AbstractList() {
				@Override
                public Object get(int index) {
					try {
						return dim0$run(ezeProgram, (SmallfloatValue) value.get(index));
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object set(int index, Object o) {
					try {
						return Assign.run(ezeProgram, (SmallfloatValue) value.get(index), o);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public void add(int index, Object o) {
					try {
						value.insertElement(ezeProgram, Assign.run(ezeProgram, value.makeNewElement(ezeProgram), o),
							index + 1);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object remove(int index) {
					try {
						Object o = get(index);
						value.removeElement(ezeProgram, index + 1);
						return o;
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public int size() {
					return value.size();
				}
			};
	}

	/**
	 * Delegates, so a null array gives null.
	 */
	public static List dim1run(Program ezeProgram, FloatArray value) throws JavartException {
		return dim1$run(ezeProgram, value);
	}

	/**
	 * Live list view of a FloatArray; each read allocates a new Double, or gives null for status
	 * -1.
	 */
	public static List dim1$run(final Program ezeProgram, final FloatArray value) throws JavartException {
		if (value == null)
			return null;
		else
			return new AbstractList() {
				@Override
                public Object get(int index) {
					try {
						return dim0$run(ezeProgram, (FloatValue) value.get(index));
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object set(int index, Object o) {
					try {
						return Assign.run(ezeProgram, (FloatValue) value.get(index), o);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public void add(int index, Object o) {
					try {
						value.insertElement(ezeProgram, Assign.run(ezeProgram, value.makeNewElement(ezeProgram), o),
							index + 1);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object remove(int index) {
					try {
						Object o = get(index);
						value.removeElement(ezeProgram, index + 1);
						return o;
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public int size() {
					return value.size();
				}
			};
	}

	/**
	 * Delegates, so a null array gives null.
	 */
	public static List dim1run(Program ezeProgram, DateArray value) throws JavartException {
		return dim1$run(ezeProgram, value);
	}

	/**
	 * Live list view of a DateArray; each read builds a new java.sql.Date from the element's
	 * calendar instant.
	 */
	public static List dim1$run(final Program ezeProgram, final DateArray value) throws JavartException {
		if (value == null)
			return null;
		else
			return new AbstractList() {
				@Override
                public Object get(int index) {
					try {
						return dim0$run(ezeProgram, (DateValue) value.get(index));
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object set(int index, Object o) {
					try {
						return Assign.run(ezeProgram, (DateValue) value.get(index), o);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public void add(int index, Object o) {
					try {
						value.insertElement(ezeProgram, Assign.run(ezeProgram, value.makeNewElement(ezeProgram), o),
							index + 1);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object remove(int index) {
					try {
						Object o = get(index);
						value.removeElement(ezeProgram, index + 1);
						return o;
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public int size() {
					return value.size();
				}
			};
	}

	/**
	 * Delegates, so a null array gives null.
	 */
	public static List dim1run(Program ezeProgram, TimeArray value) throws JavartException {
		return dim1$run(ezeProgram, value);
	}

	/**
	 * Live list view of a TimeArray; each read builds a new java.sql.Time, or gives null for
	 * status -1.
	 */
	public static List dim1$run(final Program ezeProgram, final TimeArray value) throws JavartException {
		if (value == null)
			return null;
		else
			return new AbstractList() {
				@Override
                public Object get(int index) {
					try {
						return dim0$run(ezeProgram, (TimeValue) value.get(index));
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object set(int index, Object o) {
					try {
						return Assign.run(ezeProgram, (TimeValue) value.get(index), o);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public void add(int index, Object o) {
					try {
						value.insertElement(ezeProgram, Assign.run(ezeProgram, value.makeNewElement(ezeProgram), o),
							index + 1);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object remove(int index) {
					try {
						Object o = get(index);
						value.removeElement(ezeProgram, index + 1);
						return o;
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public int size() {
					return value.size();
				}
			};
	}

	/**
	 * Delegates, so a null array gives null.
	 */
	public static List dim1run(Program ezeProgram, TimestampArray value) throws JavartException {
		return dim1$run(ezeProgram, value);
	}

	/**
	 * Live list view of a TimestampArray; each read builds a java.sql.Timestamp in which
	 * microseconds are cut to whole milliseconds.
	 */
	public static List dim1$run(final Program ezeProgram, final TimestampArray value) throws JavartException {
		if (value == null)
			return null;
		else
			return new AbstractList() {
				@Override
                public Object get(int index) {
					try {
						return dim0$run(ezeProgram, (TimestampValue) value.get(index));
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object set(int index, Object o) {
					try {
						return Assign.run(ezeProgram, (TimestampValue) value.get(index), o);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public void add(int index, Object o) {
					try {
						value.insertElement(ezeProgram, Assign.run(ezeProgram, value.makeNewElement(ezeProgram), o),
							index + 1);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object remove(int index) {
					try {
						Object o = get(index);
						value.removeElement(ezeProgram, index + 1);
						return o;
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public int size() {
					return value.size();
				}
			};
	}

	/**
	 * Delegates, so a null array gives null.
	 */
	public static List dim1run(Program ezeProgram, MonthIntervalArray value) throws JavartException {
		return dim1$run(ezeProgram, value);
	}

	/**
	 * Live list view of a MonthIntervalArray; elements read as Long or null.
	 */
	public static List dim1$run(final Program ezeProgram, final MonthIntervalArray value) throws JavartException {
		if (value == null)
			return null;
		else
			return new AbstractList() {
				@Override
                public Object get(int index) {
					try {
						return dim0$run(ezeProgram, (MonthIntervalValue) value.get(index));
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object set(int index, Object o) {
					try {
						return Assign.run(ezeProgram, (MonthIntervalValue) value.get(index), o);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public void add(int index, Object o) {
					try {
						value.insertElement(ezeProgram, Assign.run(ezeProgram, value.makeNewElement(ezeProgram), o),
							index + 1);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object remove(int index) {
					try {
						Object o = get(index);
						value.removeElement(ezeProgram, index + 1);
						return o;
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public int size() {
					return value.size();
				}
			};
	}

	/**
	 * Delegates, so a null array gives null.
	 */
	public static List dim1run(Program ezeProgram, SecondIntervalArray value) throws JavartException {
		return dim1$run(ezeProgram, value);
	}

	/**
	 * Live list view of a SecondIntervalArray; each element reads as a BigInteger equal to part 0
	 * times one million plus part 1, or null.
	 */
	public static List dim1$run(final Program ezeProgram, final SecondIntervalArray value) throws JavartException {
		if (value == null)
			return null;
		else
			return new AbstractList() {
				@Override
                public Object get(int index) {
					try {
						return dim0$run(ezeProgram, (SecondIntervalValue) value.get(index));
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object set(int index, Object o) {
					try {
						return Assign.run(ezeProgram, (SecondIntervalValue) value.get(index), o);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public void add(int index, Object o) {
					try {
						value.insertElement(ezeProgram, Assign.run(ezeProgram, value.makeNewElement(ezeProgram), o),
							index + 1);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object remove(int index) {
					try {
						Object o = get(index);
						value.removeElement(ezeProgram, index + 1);
						return o;
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public int size() {
					return value.size();
				}
			};
	}

	/**
	 * Delegates, so a null array gives null.
	 */
	public static List dim1run(Program ezeProgram, SmallNumericArray value) throws JavartException {
		return dim1$run(ezeProgram, value);
	}

	/**
	 * Live list view of a SmallNumericArray; elements read as Integer or null.
	 */
	public static List dim1$run(final Program ezeProgram, final SmallNumericArray value) throws JavartException {
		if (value == null)
			return null;
		else
			return new AbstractList() {
				@Override
                public Object get(int index) {
					try {
						return dim0$run(ezeProgram, (SmallNumericValue) value.get(index));
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object set(int index, Object o) {
					try {
						return Assign.run(ezeProgram, (SmallNumericValue) value.get(index), o);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public void add(int index, Object o) {
					try {
						value.insertElement(ezeProgram, Assign.run(ezeProgram, value.makeNewElement(ezeProgram), o),
							index + 1);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object remove(int index) {
					try {
						Object o = get(index);
						value.removeElement(ezeProgram, index + 1);
						return o;
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public int size() {
					return value.size();
				}
			};
	}

	/**
	 * Delegates, so a null array gives null.
	 */
	public static List dim1run(Program ezeProgram, NumericArray value) throws JavartException {
		return dim1$run(ezeProgram, value);
	}

	/**
	 * Live list view of a NumericArray; elements read as Long or null.
	 */
	public static List dim1$run(final Program ezeProgram, final NumericArray value) throws JavartException {
		if (value == null)
			return null;
		else
			return new AbstractList() {
				@Override
                public Object get(int index) {
					try {
						return dim0$run(ezeProgram, (NumericValue) value.get(index));
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object set(int index, Object o) {
					try {
						return Assign.run(ezeProgram, (NumericValue) value.get(index), o);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public void add(int index, Object o) {
					try {
						value.insertElement(ezeProgram, Assign.run(ezeProgram, value.makeNewElement(ezeProgram), o),
							index + 1);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object remove(int index) {
					try {
						Object o = get(index);
						value.removeElement(ezeProgram, index + 1);
						return o;
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public int size() {
					return value.size();
				}
			};
	}

	/**
	 * Delegates, so a null array gives null.
	 */
	public static List dim1run(Program ezeProgram, BigNumericArray value) throws JavartException {
		return dim1$run(ezeProgram, value);
	}

	/**
	 * Live list view of a BigNumericArray; elements read as BigInteger or null.
	 */
	public static List dim1$run(final Program ezeProgram, final BigNumericArray value) throws JavartException {
		if (value == null)
			return null;
		else
			return new AbstractList() {
				@Override
                public Object get(int index) {
					try {
						return dim0$run(ezeProgram, (BigNumericValue) value.get(index));
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object set(int index, Object o) {
					try {
						return Assign.run(ezeProgram, (BigNumericValue) value.get(index), o);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public void add(int index, Object o) {
					try {
						value.insertElement(ezeProgram, Assign.run(ezeProgram, value.makeNewElement(ezeProgram), o),
							index + 1);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object remove(int index) {
					try {
						Object o = get(index);
						value.removeElement(ezeProgram, index + 1);
						return o;
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public int size() {
					return value.size();
				}
			};
	}

	/**
	 * Delegates, so a null array gives null.
	 */
	public static List dim1run(Program ezeProgram, BinDecArray value) throws JavartException {
		return dim1$run(ezeProgram, value);
	}

	/**
	 * Live list view of a BinDecArray; elements read as BigDecimal or null.
	 */
	public static List dim1$run(final Program ezeProgram, final BinDecArray value) throws JavartException {
		if (value == null)
			return null;
		else
			return new AbstractList() {
				@Override
                public Object get(int index) {
					try {
						return dim0$run(ezeProgram, (BinDecValue) value.get(index));
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object set(int index, Object o) {
					try {
						return Assign.run(ezeProgram, (BinDecValue) value.get(index), o);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public void add(int index, Object o) {
					try {
						value.insertElement(ezeProgram, Assign.run(ezeProgram, value.makeNewElement(ezeProgram), o),
							index + 1);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object remove(int index) {
					try {
						Object o = get(index);
						value.removeElement(ezeProgram, index + 1);
						return o;
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public int size() {
					return value.size();
				}
			};
	}

	/**
	 * Delegates, so a null array gives null.
	 */
	public static List dim1run(Program ezeProgram, NumericDecArray value) throws JavartException {
		return dim1$run(ezeProgram, value);
	}

	/**
	 * Live list view of a NumericDecArray; elements read as BigDecimal or null, converted with
	 * ezeProgram passed to getValue.
	 */
	public static List dim1$run(final Program ezeProgram, final NumericDecArray value) throws JavartException {
		if (value == null)
			return null;
		else
			return new AbstractList() {
				@Override
                public Object get(int index) {
					try {
						return dim0$run(ezeProgram, (NumericDecValue) value.get(index));
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object set(int index, Object o) {
					try {
						return Assign.run(ezeProgram, (NumericDecValue) value.get(index), o);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public void add(int index, Object o) {
					try {
						value.insertElement(ezeProgram, Assign.run(ezeProgram, value.makeNewElement(ezeProgram), o),
							index + 1);
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public Object remove(int index) {
					try {
						Object o = get(index);
						value.removeElement(ezeProgram, index + 1);
						return o;
					} catch (JavartException e) {
						throw new UnsupportedOperationException();
					}
				}

				@Override
                public int size() {
					return value.size();
				}
			};
	}

	/**
	 * Delegates, so a null ReferenceArray gives null.
	 */
	public static List dim2run(Program ezeProgram, ReferenceArray value) throws JavartException {
		return dim2$run(ezeProgram, value);
	}

	/**
	 * Unlike the dim1 views, the outer result is an ArrayList filled once, so later size changes
	 * to value are not reflected; each inner list is still a live view of its own array.
	 */
	public static List dim2$run(Program ezeProgram, ReferenceArray value) throws JavartException {
		if (value == null)
			return null;
		else {
			// Filled in subscript order, so list index i holds the array at one-based subscript i
			// + 1.
			ArrayList list = new ArrayList();
			// value.size() is re-read on each pass; with size 0 the result is an empty list, not
			// null.
			for (int i = 0; i < value.size(); i++) {
				// Subscript.run takes one-based positions, hence i + 1; for size 3 it is called
				// with 1, 2 and 3.
				Reference ref = Subscript.run(ezeProgram, value, i + 1);

				// The element reference is tested against each typed array reference in turn, and
				// the first match decides which dim1$run overload converts its array.
				if (ref instanceof CharArrayRef) {
					list.add(dim1$run(ezeProgram, ((CharArrayRef) ref).value()));
				} else if (ref instanceof DbcharArrayRef) {
					list.add(dim1$run(ezeProgram, ((DbcharArrayRef) ref).value()));
				} else if (ref instanceof MbcharArrayRef) {
					list.add(dim1$run(ezeProgram, ((MbcharArrayRef) ref).value()));
				} else if (ref instanceof UnicodeArrayRef) {
					list.add(dim1$run(ezeProgram, ((UnicodeArrayRef) ref).value()));
				} else if (ref instanceof StringArrayRef) {
					list.add(dim1$run(ezeProgram, ((StringArrayRef) ref).value()));
				} else if (ref instanceof HexArrayRef) {
					list.add(dim1$run(ezeProgram, ((HexArrayRef) ref).value()));
				} else if (ref instanceof BooleanArrayRef) {
					list.add(dim1$run(ezeProgram, ((BooleanArrayRef) ref).value()));
				} else if (ref instanceof SmallintArrayRef) {
					list.add(dim1$run(ezeProgram, ((SmallintArrayRef) ref).value()));
				} else if (ref instanceof IntArrayRef) {
					list.add(dim1$run(ezeProgram, ((IntArrayRef) ref).value()));
				} else if (ref instanceof BigintArrayRef) {
					list.add(dim1$run(ezeProgram, ((BigintArrayRef) ref).value()));
				} else if (ref instanceof SmallfloatArrayRef) {
					list.add(dim1$run(ezeProgram, ((SmallfloatArrayRef) ref).value()));
				} else if (ref instanceof FloatArrayRef) {
					list.add(dim1$run(ezeProgram, ((FloatArrayRef) ref).value()));
				} else if (ref instanceof DateArrayRef) {
					list.add(dim1$run(ezeProgram, ((DateArrayRef) ref).value()));
				} else if (ref instanceof TimeArrayRef) {
					list.add(dim1$run(ezeProgram, ((TimeArrayRef) ref).value()));
				} else if (ref instanceof TimestampArrayRef) {
					list.add(dim1$run(ezeProgram, ((TimestampArrayRef) ref).value()));
				} else if (ref instanceof MonthIntervalArrayRef) {
					list.add(dim1$run(ezeProgram, ((MonthIntervalArrayRef) ref).value()));
				} else if (ref instanceof SecondIntervalArrayRef) {
					list.add(dim1$run(ezeProgram, ((SecondIntervalArrayRef) ref).value()));
				} else if (ref instanceof SmallNumericArrayRef) {
					list.add(dim1$run(ezeProgram, ((SmallNumericArrayRef) ref).value()));
				} else if (ref instanceof NumericArrayRef) {
					list.add(dim1$run(ezeProgram, ((NumericArrayRef) ref).value()));
				} else if (ref instanceof BigNumericArrayRef) {
					list.add(dim1$run(ezeProgram, ((BigNumericArrayRef) ref).value()));
				} else if (ref instanceof BinDecArrayRef) {
					list.add(dim1$run(ezeProgram, ((BinDecArrayRef) ref).value()));
				} else if (ref instanceof NumericDecArrayRef) {
					// An element whose reference matches none of these types adds nothing, so the
					// result can have fewer entries than value.size(); an array reference whose
					// value() is null adds a null entry.
					list.add(dim1$run(ezeProgram, ((NumericDecArrayRef) ref).value()));
				}
			}
			// The returned list is not tied to value; only its inner lists write back to the
			// arrays.
			return list;
		}
	}

	/**
	 * Delegates, so a null ReferenceArray gives null.
	 */
	public static List dim3run(Program ezeProgram, ReferenceArray value) throws JavartException {
		return dim3$run(ezeProgram, value);
	}

	/**
	 * Each element of value must itself hold a ReferenceArray, which is passed to dim2$run; for
	 * two elements each holding three array references the result is a list of two lists of three
	 * views.
	 */
	public static List dim3$run(Program ezeProgram, ReferenceArray value) throws JavartException {
		if (value == null)
			return null;
		else {
			ArrayList list = new ArrayList();
			for (int i = 0; i < value.size(); i++) {
				// valueObject() is cast to ReferenceArray, so an element holding anything else
				// throws ClassCastException; the one-based subscript is again i + 1.
				list.add(dim2$run(ezeProgram, (ReferenceArray) (Subscript.run(ezeProgram, value, i + 1)).valueObject()));
			}
			return list;
		}
	}

	/**
	 * Delegates, so a null ReferenceArray gives null.
	 */
	public static List dim4run(Program ezeProgram, ReferenceArray value) throws JavartException {
		return dim4$run(ezeProgram, value);
	}

	/**
	 * One level above dim3$run: each element's ReferenceArray is converted by dim3$run, giving
	 * four levels of nested lists.
	 */
	public static List dim4$run(Program ezeProgram, ReferenceArray value) throws JavartException {
		if (value == null)
			return null;
		else {
			ArrayList list = new ArrayList();
			for (int i = 0; i < value.size(); i++) {
				// The cast and one-based subscript follow the same rule as in dim3$run.
				list.add(dim3$run(ezeProgram, (ReferenceArray) (Subscript.run(ezeProgram, value, i + 1)).valueObject()));
			}
			return list;
		}
	}

	/**
	 * Delegates, so a null ReferenceArray gives null.
	 */
	public static List dim5run(Program ezeProgram, ReferenceArray value) throws JavartException {
		return dim5$run(ezeProgram, value);
	}

	/**
	 * Recurses through dim4$run for each element, giving five levels of nested lists whose
	 * innermost entries are live dim1 views.
	 */
	public static List dim5$run(Program ezeProgram, ReferenceArray value) throws JavartException {
		if (value == null)
			return null;
		else {
			ArrayList list = new ArrayList();
			for (int i = 0; i < value.size(); i++) {
				list.add(dim4$run(ezeProgram, (ReferenceArray) (Subscript.run(ezeProgram, value, i + 1)).valueObject()));
			}
			return list;
		}
	}

	/**
	 * Delegates, so a null ReferenceArray gives null.
	 */
	public static List dim6run(Program ezeProgram, ReferenceArray value) throws JavartException {
		return dim6$run(ezeProgram, value);
	}

	/**
	 * Recurses through dim5$run for each element, giving six levels of nested lists.
	 */
	public static List dim6$run(Program ezeProgram, ReferenceArray value) throws JavartException {
		if (value == null)
			return null;
		else {
			ArrayList list = new ArrayList();
			for (int i = 0; i < value.size(); i++) {
				list.add(dim5$run(ezeProgram, (ReferenceArray) (Subscript.run(ezeProgram, value, i + 1)).valueObject()));
			}
			return list;
		}
	}

	/**
	 * Delegates, so a null ReferenceArray gives null.
	 */
	public static List dim7run(Program ezeProgram, ReferenceArray value) throws JavartException {
		return dim7$run(ezeProgram, value);
	}

	/**
	 * Deepest form in this class: each element goes through dim6$run, so the result has seven
	 * levels of nested lists, all but the innermost being ArrayList snapshots.
	 */
	public static List dim7$run(Program ezeProgram, ReferenceArray value) throws JavartException {
		if (value == null)
			return null;
		else {
			ArrayList list = new ArrayList();
			for (int i = 0; i < value.size(); i++) {
				list.add(dim6$run(ezeProgram, (ReferenceArray) (Subscript.run(ezeProgram, value, i + 1)).valueObject()));
			}
			return list;
		}
	}

}
