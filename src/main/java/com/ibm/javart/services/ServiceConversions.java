/*
 * Converts values between the EGL runtime model (Value subclasses, dynamic arrays and references)
 * and the Java types used at a web-service boundary: primitives and their boxes, String,
 * BigDecimal and BigInteger, GMT calendars, byte arrays, Axis XML schema types, JAX-RPC bean
 * arrays and derivation beans. Most scalar converters first map a Value whose null status is -1,
 * or a Java null, to null, then dispatch on getValueType() codes or instanceof tests and delegate
 * to the ConvertTo* operations. Array results flow from toArray through convertArray, which
 * applies toJaxRpcBeanArray and then toDerivation. getJavaType chooses the Java class for a field
 * and caches the result by signature in a static map that every caller shares. Date and time
 * conversions start from a static GMT template calendar that getGMTCalendar clones for each use.
 */
package com.ibm.javart.services;

import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BigintValue;
import com.ibm.javart.BinDecValue;
import com.ibm.javart.BlobValue;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.CharValue;
import com.ibm.javart.Container;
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
import com.ibm.javart.Storage;
import com.ibm.javart.StringValue;
import com.ibm.javart.TimeValue;
import com.ibm.javart.TimestampValue;
import com.ibm.javart.UnicodeValue;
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
import com.ibm.javart.arrays.FixedArrayArray;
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
import com.ibm.javart.debug.DebugContainer;
import com.ibm.javart.debug.IRuntimeFlexibleContainer;
import com.ibm.javart.debug.RuntimeContainer;
import com.ibm.javart.debug.RuntimeOverlayContainer;
import com.ibm.javart.operations.ConvertToBigDecimal;
import com.ibm.javart.operations.ConvertToBigInteger;
import com.ibm.javart.operations.ConvertToDouble;
import com.ibm.javart.operations.ConvertToFloat;
import com.ibm.javart.operations.ConvertToInt;
import com.ibm.javart.operations.ConvertToLong;
import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.ref.BigNumericArrayRef;
import com.ibm.javart.ref.BigintArrayRef;
import com.ibm.javart.ref.BinDecArrayRef;
import com.ibm.javart.ref.BlobRef;
import com.ibm.javart.ref.BooleanArrayRef;
import com.ibm.javart.ref.CharArrayRef;
import com.ibm.javart.ref.ClobRef;
import com.ibm.javart.ref.ContainerArrayRef;
import com.ibm.javart.ref.DateArrayRef;
import com.ibm.javart.ref.DbcharArrayRef;
import com.ibm.javart.ref.FloatArrayRef;
import com.ibm.javart.ref.HexArrayRef;
import com.ibm.javart.ref.IntArrayRef;
import com.ibm.javart.ref.MbcharArrayRef;
import com.ibm.javart.ref.MonthIntervalArrayRef;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.NumericArrayRef;
import com.ibm.javart.ref.NumericDecArrayRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.ref.SecondIntervalArrayRef;
import com.ibm.javart.ref.SmallNumericArrayRef;
import com.ibm.javart.ref.SmallfloatArrayRef;
import com.ibm.javart.ref.SmallintArrayRef;
import com.ibm.javart.ref.StringArrayRef;
import com.ibm.javart.ref.TimeArrayRef;
import com.ibm.javart.ref.TimestampArrayRef;
import com.ibm.javart.ref.UnicodeArrayRef;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.JavartUtil;
import com.ibm.ws.webservices.engine.encoding.ser.CalendarSerializer;

import egl.io.sql.LobLib_Lib;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.namespace.QName;

import org.apache.axis.types.Day;
import org.apache.axis.types.Id;
import org.apache.axis.types.Language;
import org.apache.axis.types.Month;
import org.apache.axis.types.MonthDay;
import org.apache.axis.types.NCName;
import org.apache.axis.types.NMToken;
import org.apache.axis.types.NMTokens;
import org.apache.axis.types.Name;
import org.apache.axis.types.NegativeInteger;
import org.apache.axis.types.NonNegativeInteger;
import org.apache.axis.types.NonPositiveInteger;
import org.apache.axis.types.NormalizedString;
import org.apache.axis.types.PositiveInteger;
import org.apache.axis.types.Token;
import org.apache.axis.types.UnsignedByte;
import org.apache.axis.types.UnsignedInt;
import org.apache.axis.types.UnsignedLong;
import org.apache.axis.types.UnsignedShort;
import org.apache.axis.types.Year;
import org.apache.axis.types.YearMonth;

/**
 * A javart container for service conversion methods
 */
public class ServiceConversions {

	/**
	 * Unit constants used by toWSDuration to split an interval into years and months, or into
	 * days, hours, minutes and seconds.
	 */
	static final int MINUTES_PER_HOUR = 60;
	static final int HOURS_PER_DAY = 24;
	static final int SECONDS_PER_MINUTE = 60;
	/**
	 * 60 * 60 = 3600 seconds in an hour.
	 */
	static final int SECONDS_PER_HOUR = SECONDS_PER_MINUTE * MINUTES_PER_HOUR;
	/**
	 * 3600 * 24 = 86400 seconds in a day.
	 */
	static final int SECONDS_PER_DAY = SECONDS_PER_HOUR * HOURS_PER_DAY;
	static final int MONTHS_PER_YEAR = 12;

	/**
	 * Cache filled by getJavaType that maps a Storage signature to the Java Class chosen for it.
	 * It is static, so one cache is shared by all programs that use this class, and Hashtable
	 * synchronizes each individual get and put.
	 */
	private static Map javaTypes = new Hashtable();

	/**
	 * Class name passed to loadLibrary by toStringValue when the program does not yet hold a
	 * LobLib instance.
	 */
	private static final String LOB_LIB = "egl.io.sql.LobLib_Lib";

	/**
	 * Template for every GMT calendar handed out here. The static block below sets it up once, and
	 * callers receive clones from getGMTCalendar, never this instance.
	 */
	static final Calendar gmtCalendar = DateTimeUtil.getBaseCalendar();
	static {
		// The time zone is switched to GMT on the template, so every clone starts in GMT without
		// callers having to set it.
		gmtCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		// always use lenient style of handling extreme values
		gmtCalendar.setLenient(true);
		// Forces the calendar to compute its fields.
		gmtCalendar.get(Calendar.ZONE_OFFSET);
	}

	/**
	 * The marker in a signature that indicates the field might be null. If a
	 * signature contains this substring, the signature is considered as
	 * representing a null-able field, otherwise not.
	 */
	private static final String NULLABLE = "?";

	/*
	 * Confirms that the value is neither null nor an EGL value whose null
	 * status is set. @param prog the program that triggers invocation @param
	 * java the value that is checked @exception JavartException is thrown if
	 * the value is null.
	 */
	private static void handleInvalidNull(Program prog, Object java)
			throws JavartException {
		// Accepts any non-null object that is either not a Value or a Value whose null status
		// differs from -1. The value -1 is the null marker tested throughout this class, and both
		// it and a Java null fall through to EGL1610E.
		if (java != null
				&& (!(java instanceof Value) || ((Value) java).getNullStatus() != -1)) {
			return;
		}
		String message = JavartUtil.errorMessage(prog, "EGL1610E", null);
		throw new JavartException("EGL1610E", message);
	}

	/**
	 * Only static members exist, so the private constructor prevents instances.
	 */
	private ServiceConversions() {

	}

	// Returns a new GMT Calendar.
	static Calendar getGMTCalendar() {
		// Cloning lets callers set fields and times freely without changing the shared template or
		// each other's calendars.
		return (Calendar) gmtCalendar.clone();
	}

	// value is epoch time
	public static Calendar toGMTCalendar(Program prog, long value) {
		// The long is read as milliseconds since the epoch and placed on a fresh GMT clone. The
		// program argument is not consulted.
		Calendar cal = getGMTCalendar();
		cal.setTimeInMillis(value);
		return cal;
	}

	public static Calendar toGMTCalendar(Program prog, TimeValue value)
			throws JavartException {

		// An EGL null time becomes a Java null instead of a calendar.
		if (value.getNullStatus() == -1) {
			return null;
		}

		// The time's numeric value is passed to the long overload and used as an epoch instant, so
		// the result shows that instant in GMT.
		return toGMTCalendar(prog, value.getValue(prog));
	}

	public static Calendar toGMTCalendar(Program prog, DateValue value)
			throws JavartException {
		// An EGL null date becomes a Java null.
		if (value.getNullStatus() == -1) {
			return null;
		}

		// Year, month and day are copied as fields rather than as an instant, so the calendar day
		// in the EGL date is kept even when its zone differs from GMT. Moving the instant instead
		// could show the previous or next day. Hour, minute and second stay as the cloned template
		// holds them.
		Calendar cal = getGMTCalendar();

		cal.set(Calendar.YEAR, value.getValue(prog).get(Calendar.YEAR));
		cal.set(Calendar.MONTH, value.getValue(prog).get(Calendar.MONTH));
		cal.set(Calendar.DAY_OF_MONTH, value.getValue(prog).get(
				Calendar.DAY_OF_MONTH));
		// The get forces the calendar to recompute its fields.
		cal.get(Calendar.DAY_OF_MONTH);

		return cal;
	}

	public static Calendar toGMTCalendar(Program prog, TimestampValue value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		// Unlike the date overload, a timestamp keeps its instant: its calendar goes through
		// gmtCalendarConversion, which re-expresses that same instant in GMT.
		return (Calendar) gmtCalendarConversion(value.getValue(prog).calendar);
	}

	/**
	 * Convert a time value from EGL to GMT.
	 * 
	 * @param prog
	 *            the program in which the conversion is done
	 * @param java
	 *            field of a java {@link java.util.Calendar} or
	 *            {@link java.util.Date}, or a long | DateValue | TimeValue |
	 *            TimestampValue, to be converted to a GMT Calendar.
	 * @return a GMT calendar will be returned in compliance with the time value.
	 *         If it's a {@link java.util.Date}, it will be converted to GMT.
	 */
	public static Calendar toGMTCalendar(Program prog, Object java)
			throws JavartException {

		// The Value test comes first and is false for null. Only date (17), time (18) and
		// timestamp (19) are accepted, and any other Value type raises EGL1612E even if its null
		// status is -1.
		if (java instanceof Value) {
			switch (((Value) java).getValueType()) {
			case 17: // date
				return toGMTCalendar(prog, (DateValue) java);
			case 18: // time
				return toGMTCalendar(prog, (TimeValue) java);
			case 19: // timestamp
				return toGMTCalendar(prog, (TimestampValue) java);
			default:
				String message = JavartUtil.errorMessage(prog, "EGL1612E",
						new Object[] { java });
				throw new JavartException("EGL1612E", message);
			}
		}
		// A Java null passes through as null rather than being reported as an error.
		if (java == null) {
			return null;
		}
		// A Long is read as epoch milliseconds.
		if (java instanceof Long) {
			return toGMTCalendar(prog, ((Long) java).longValue());
		}
		// A Calendar keeps its instant but is re-expressed in GMT on a new calendar object.
		if (java instanceof Calendar) {
			return (Calendar) gmtCalendarConversion((Calendar) java);
		}

		// A Date also keeps its instant, taken from getTime().
		if (java instanceof Date) {
			// must be a java.util.Date
			Calendar retVal = getGMTCalendar();
			retVal.setTimeInMillis(((Date) java).getTime());
			return retVal;
		}

		// support also the AppServer time type;

		if (AppServerJ2EE13ClassWrappers.apacheTimeWrapperSingleton.getClazz() != null
				&& AppServerJ2EE13ClassWrappers.apacheTimeWrapperSingleton
						.getClazz().equals(java.getClass())) {
			// the object is an instance of the wrapped time class
			Calendar retVal = getGMTCalendar();

			// Any failure while reading the wrapped application-server time is swallowed, so
			// control continues to the EGL1612E error below instead of returning a partial
			// calendar.
			try {
				retVal
						.setTimeInMillis(AppServerJ2EE13ClassWrappers.apacheTimeWrapperSingleton
								.getAsCalendar(java).getTimeInMillis());
				return retVal;
			} catch (Exception exc) {
				// just let execution fall through and throw the error message
			}
		}

		// Reached for every object that matched none of the supported kinds.
		String message = JavartUtil.errorMessage(prog, "EGL1612E",
				new Object[] { java });
		throw new JavartException("EGL1612E", message);
	}

	/**
	 * Keeps the wall-clock time rather than the instant. The time is read into a calendar in the
	 * default EGL zone, and its hour, minute, second and millisecond are copied onto a GMT clone.
	 * For example, 09:30 read in a zone two hours ahead of GMT becomes 09:30 GMT, not 07:30 GMT.
	 * The date fields come from the template.
	 */
	public static Calendar eglTimeToGMTConversion(Program program,
			TimeValue value) throws JavartException {

		// Calendar used only to split the EGL time value into local clock fields.
		Calendar dt = DateTimeUtil.getNewCalendar();
		dt.setTime(new Date(value.getValue(program)));
		Calendar gmtCal = getGMTCalendar();
		gmtCal.set(Calendar.HOUR_OF_DAY, dt.get(Calendar.HOUR_OF_DAY));
		gmtCal.set(Calendar.MINUTE, dt.get(Calendar.MINUTE));
		gmtCal.set(Calendar.SECOND, dt.get(Calendar.SECOND));
		gmtCal.set(Calendar.MILLISECOND, dt.get(Calendar.MILLISECOND));

		// The get is necessary to set the correct date
		// fields based upon the Time value
		gmtCal.get(Calendar.HOUR_OF_DAY);
		return gmtCal;
	}

	/**
	 * Arrays are handled recursively and updated in place, so the caller's array holds the
	 * converted calendars afterwards. Non-Calendar values, including null, are returned unchanged.
	 */
	public static Object eglCalendarTimeConversion(Object value)
			throws JavartException {

		if (value != null && value.getClass().isArray()) {
			int cnt = Array.getLength(value);
			for (int index = 0; index < cnt; index++) {
				Array.set(value, index, eglCalendarTimeConversion(Array.get(
						value, index)));
			}
		} else {

			// Builds a time of day on the base calendar's date that matches the source's wall
			// clock in the source's own time zone.
			if (value instanceof Calendar) {//translating to a time columns

				// build up a calendar in a date base
				Calendar eglCal = DateTimeUtil.getBaseCalendar();

				// The base date is captured before the zone change so it can be restored after
				// conversion.
				int year = eglCal.get(Calendar.YEAR);
				int month = eglCal.get(Calendar.MONTH);
				int date = eglCal.get(Calendar.DAY_OF_MONTH);

				// Taking the source's time zone makes the fields set below mean the same
				// wall-clock time as in the source.
				eglCal.setTimeZone(TimeZone.getTimeZone(((Calendar) value)
						.getTimeZone().getID()));
				eglCal.set(Calendar.HOUR_OF_DAY, ((Calendar) value)
						.get(Calendar.HOUR_OF_DAY));
				eglCal.set(Calendar.MINUTE, ((Calendar) value)
						.get(Calendar.MINUTE));
				eglCal.set(Calendar.SECOND, ((Calendar) value)
						.get(Calendar.SECOND));
				eglCal.set(Calendar.MILLISECOND, ((Calendar) value)
						.get(Calendar.MILLISECOND));

				// Instant for the source's clock time on the base date.
				long time = eglCal.getTimeInMillis();

				// rebuild the calendar from the computed time
				eglCal = DateTimeUtil.getBaseCalendar();
				// Re-reading the instant in a fresh base calendar shows that moment in the EGL
				// zone, which can move the clock time across midnight.
				eglCal.setTimeInMillis(time);

				// The get is necessary to set the correct date
				// fields based upon the Time value
				eglCal.get(Calendar.HOUR_OF_DAY);

				// The base date is restored after the zone shift so only the time of day changes.
				// For example, 23:30 in a GMT source read in a zone two hours ahead is 01:30 on
				// the next day, and resetting the fields gives 01:30 on the base date.
				eglCal.set(Calendar.YEAR, year);
				eglCal.set(Calendar.MONTH, month);
				eglCal.set(Calendar.DAY_OF_MONTH, date);

				value = eglCal;
			}

		}
		return value;
	}

	/**
	 * Re-expresses each Calendar, at the same instant, in the EGL base calendar. Arrays are
	 * converted recursively in place, and other values pass through unchanged.
	 */
	public static Object eglCalendarConversion(Object value)
			throws JavartException {

		if (value != null && value.getClass().isArray()) {
			int cnt = Array.getLength(value);
			for (int index = 0; index < cnt; index++) {
				Array.set(value, index, eglCalendarConversion(Array.get(value,
						index)));
			}
		} else {

			if (value instanceof Calendar) {

				// same instant, translated to the EGL base calendar
				Calendar newVal = DateTimeUtil.getBaseCalendar();
				newVal.setTimeInMillis(((Calendar) value).getTimeInMillis());
				value = newVal;
			}

		}
		return value;
	}

	/**
	 * Same shape as eglCalendarConversion but targets GMT clones. toArray relies on it to convert
	 * date, time and timestamp arrays after toPrimitiveArray, writing into the array that call
	 * returned.
	 */
	public static Object gmtCalendarConversion(Object value)
			throws JavartException {

		if (value != null && value.getClass().isArray()) {
			int cnt = Array.getLength(value);
			for (int index = 0; index < cnt; index++) {
				Array.set(value, index, gmtCalendarConversion(Array.get(value,
						index)));
			}
		} else {

			if (value instanceof Calendar) {

				// same conversion, but we translate to GMT time zone
				Calendar newVal = getGMTCalendar();
				newVal.setTimeInMillis(((Calendar) value).getTimeInMillis());
				value = newVal;
			}

		}

		return value;
	}

	/**
	 * Only EGL date values (type 17) and java.util.Date are accepted. A Value whose null status is
	 * -1 returns null before its type is checked, and any other type raises EGL1612E.
	 */
	public static Date toDate(Program prog, Object value)
			throws JavartException {
		if (value instanceof Value) {
			if (((Value) value).getNullStatus() == -1) {
				return null;
			}
			switch (((Value) value).getValueType()) {
			case 17: // date
				// The date's calendar instant is returned as a Date.
				return ((DateValue) value).getValue(prog).getTime();
			default:
				String message = JavartUtil.errorMessage(prog, "EGL1612E",
						new Object[] { value });
				throw new JavartException("EGL1612E", message);
			}
		}
		if (value == null) {
			return null;
		}
		if (value instanceof Date) {
			// A Date is returned as the same object.
			return (Date) value;
		}

		String message = JavartUtil.errorMessage(prog, "EGL1612E",
				new Object[] { value });
		throw new JavartException("EGL1612E", message);
	}

	public static boolean toBoolean(Program program, boolean java) {
		return java;
	}

	/**
	 * handleInvalidNull runs first, so both a Java null and an EGL null raise EGL1610E instead of
	 * yielding false. A non-boolean input raises EGL1613E.
	 */
	public static boolean toBoolean(Program program, Object java)
			throws JavartException {
		handleInvalidNull(program, java);

		if (java instanceof BooleanValue) {
			return ((BooleanValue) java).getValue();
		}
		if (java instanceof Boolean) {
			return ((Boolean) java).booleanValue();
		}

		String message = JavartUtil.errorMessage(program, "EGL1613E",
				new Object[] { java });
		throw new JavartException("EGL1613E", message);
	}

	public static Boolean toBooleanObject(Program program, boolean java) throws JavartException {
		return java ? Boolean.TRUE : Boolean.FALSE;
	}

	/**
	 * Only an EGL null maps to null here. A Java null still reaches toBoolean and raises EGL1610E.
	 */
	public static Boolean toBooleanObject(Program program, Object java)
			throws JavartException {
		if (java instanceof Value
				&& ((Value) java).getNullStatus() == -1) {
			return null;
		}

		return toBoolean(program, java) ? Boolean.TRUE : Boolean.FALSE;
	}

	/**
	 * An EGL null returns null. Otherwise the bytes are placed in a new array, so writing to the
	 * result does not touch the array returned by getValue.
	 */
	public static byte[] toByteArray(Program prog, HexValue value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
				
		int length = value.getValue().length;
		byte[] cpyBytes = new byte[length];
		System.arraycopy(value.getValue(), 0, cpyBytes, 0, length);
		return cpyBytes;

	}

	/**
	 * There is no null check here, and an IOException from reading the blob propagates to the
	 * caller.
	 */
	public static byte[] toByteArray(Program prog, BlobValue value)
			throws JavartException, IOException {		
		return value.getValue().getBytes();
	}

	/**
	 * checkedValue may yield null, which is returned as null.
	 */
	public static byte[] toByteArray(Program prog, BlobRef ref)
			throws JavartException {

		BlobValue value = ref.checkedValue(prog);
		if (value == null) {
			return null;
		}

		// The copy length is the resource length cast to int, and that many bytes are copied from
		// getBytes().
		int length = (int) value.getValue().getResource().getLength();
		byte[] cpyBytes = new byte[length];
		try {
			System.arraycopy(value.getValue().getBytes(), 0, cpyBytes, 0, length);
			return cpyBytes;
		} catch (IOException e) {
			// A read failure is reported as EGL0121E, naming the reference.
			String message = JavartUtil.errorMessage(prog, "EGL0121E",
					new Object[] {ref.name()});
				throw new JavartException("EGL0121E", message);
		}
	}
	
	/**
	 * Autoboxing of a byte that needs no range check.
	 */
	public static Byte toByteObject(Program program, byte java) {
		return java;
	}

	/**
	 * Each narrower or wider overload goes through the matching toByte, so it inherits that
	 * method's range check and EGL1614E, then autoboxes the result.
	 */
	public static Byte toByteObject(Program program, short java)
			throws JavartException {
		return toByte(program, java);
	}

	public static Byte toByteObject(Program program, int java)
			throws JavartException {
		return toByte(program, java);
	}

	public static Byte toByteObject(Program program, long java)
			throws JavartException {
		return toByte(program, java);
	}

	public static Byte toByteObject(Program program, float java)
			throws JavartException {
		return toByte(program, java);
	}

	public static Byte toByteObject(Program program, double java)
			throws JavartException {
		return toByte(program, java);
	}

	/**
	 * Unlike toByte, both a Java null and an EGL null give null instead of an error.
	 */
	public static Byte toByteObject(Program program, Object java)
			throws JavartException {

		if (java instanceof Value
				&& ((Value) java).getNullStatus() == -1) {
			return null;
		}

		if (java == null) {
			return null;
		}
		return toByte(program, java);
	}

	public static byte toByte(Program program, byte java) {
		return java;
	}

	/**
	 * The inclusive range is -128 to 127: 127 becomes 127, and 200 raises EGL1614E with the boxed
	 * input in the message.
	 */
	public static byte toByte(Program program, short java)
			throws JavartException {
		if (java <= Byte.MAX_VALUE && java >= Byte.MIN_VALUE) {
			return (byte) java;
		}
		String message = JavartUtil.errorMessage(program, "EGL1614E",
				new Object[] { new Short(java) });
		throw new JavartException("EGL1614E", message);
	}

	public static byte toByte(Program program, int java) throws JavartException {
		if (java <= Byte.MAX_VALUE && java >= Byte.MIN_VALUE) {
			return (byte) java;
		}
		String message = JavartUtil.errorMessage(program, "EGL1614E",
				new Object[] { new Integer(java) });
		throw new JavartException("EGL1614E", message);
	}

	public static byte toByte(Program program, long java) throws JavartException {
		if (java <= Byte.MAX_VALUE && java >= Byte.MIN_VALUE) {
			return (byte) java;
		}
		String message = JavartUtil.errorMessage(program, "EGL1614E",
				new Object[] { new Long(java) });
		throw new JavartException("EGL1614E", message);
	}

	/**
	 * Only values strictly outside the range are rejected, and the cast then truncates toward
	 * zero, so 127.9 becomes 127 while -128.5 raises EGL1614E.
	 */
	public static byte toByte(Program program, float java) throws JavartException {
		if (java > Byte.MAX_VALUE || java < Byte.MIN_VALUE) {
			String message = JavartUtil.errorMessage(program, "EGL1614E",
					new Object[] { new Float(java) });
			throw new JavartException("EGL1614E", message);
		}
		return (byte) java;
	}

	public static byte toByte(Program program, double java) throws JavartException {
		if (java > Byte.MAX_VALUE || java < Byte.MIN_VALUE) {
			String message = JavartUtil.errorMessage(program, "EGL1614E",
					new Object[] { new Double(java) });
			throw new JavartException("EGL1614E", message);
		}
		return (byte) java;
	}

	/**
	 * The check runs on the double form of the number, and the fraction is dropped by the cast, so
	 * 12.7 becomes 12.
	 */
	public static byte toByte(Program program, BigDecimal java)
			throws JavartException {
		handleInvalidNull(program, java);
		double dblValue = java.doubleValue();
		if (dblValue > Byte.MAX_VALUE || dblValue < Byte.MIN_VALUE) {
			String message = JavartUtil.errorMessage(program, "EGL1614E",
					new Object[] { java });
			throw new JavartException("EGL1614E", message);
		}
		return (byte) dblValue;
	}

	/**
	 * Same double-based check as the BigDecimal overload, applied to an integer of any size.
	 */
	public static byte toByte(Program program, BigInteger java)
			throws JavartException {
		handleInvalidNull(program, java);
		double dblValue = java.doubleValue();
		if (dblValue > Byte.MAX_VALUE || dblValue < Byte.MIN_VALUE) {
			String message = JavartUtil.errorMessage(program, "EGL1614E",
					new Object[] { java });
			throw new JavartException("EGL1614E", message);
		}
		return (byte) dblValue;
	}

	/**
	 * Dispatcher for objects: it rejects nulls first, then maps numeric EGL type codes 7 to 16
	 * onto the typed overloads, and then handles boxed Java numbers and BigDecimal or BigInteger.
	 * A non-numeric EGL type or any other object raises EGL1610E.
	 */
	public static byte toByte(Program program, Object java)
			throws JavartException {
		handleInvalidNull(program, java);
		if (java instanceof Value) {
			switch (((Value) java).getValueType()) {
			case 7: // smallint
				// Each case reads the raw value and re-enters the overload for its Java type,
				// which applies the byte range check.
				return toByte(program, ((SmallintValue) java).getValue());
			case 8: // int
				return toByte(program, ((IntValue) java).getValue());
			case 9: // bigint
				return toByte(program, ((BigintValue) java).getValue());
			case 10: // bindec
				return toByte(program, ((BinDecValue) java).getValue());
			case 11: // float
				return toByte(program, ((FloatValue) java).getValue());
			case 12: // smallfloat
				return toByte(program, ((SmallfloatValue) java).getValue());
			case 13: // smallnumeric
				return toByte(program, ((SmallNumericValue) java)
						.getValue(program));
			case 14: // numeric
				return toByte(program, ((NumericValue) java).getValue(program));
			case 15: // bignumeric
				return toByte(program, ((BigNumericValue) java)
						.getValue(program));
			case 16: // numericdec
				return toByte(program, ((NumericDecValue) java)
						.getValue(program));
			default:
				String message = JavartUtil.errorMessage(program, "EGL1610E",
						null);
				throw new JavartException("EGL1610E", message);
			}
		}
		// A Byte is widened to short, and the range check then always passes.
		if (java instanceof Byte) {
			return toByte(program, ((Number) java).shortValue());
		}
		if (java instanceof Short) {
			return toByte(program, ((Number) java).shortValue());
		}
		if (java instanceof Integer) {
			return toByte(program, ((Number) java).intValue());
		}
		if (java instanceof Long) {
			return toByte(program, ((Number) java).longValue());
		}
		if (java instanceof Float) {
			return toByte(program, ((Number) java).floatValue());
		}
		if (java instanceof Double) {
			return toByte(program, ((Number) java).doubleValue());
		}
		if (java instanceof BigDecimal) {
			return toByte(program, (BigDecimal) java);
		}
		if (java instanceof BigInteger) {
			return toByte(program, (BigInteger) java);
		}
		String message = JavartUtil.errorMessage(program, "EGL1610E", null);
		throw new JavartException("EGL1610E", message);
	}

	/**
	 * Short converters mirror the byte ones with the range -32768 to 32767 and error EGL1615E.
	 */
	public static Short toShortObject(Program program, short java) {
		return java;
	}

	public static Short toShortObject(Program program, int java)
			throws JavartException {
		return toShort(program, java);
	}

	public static Short toShortObject(Program program, long java)
			throws JavartException {
		return toShort(program, java);
	}

	public static Short toShortObject(Program program, float java)
			throws JavartException {
		return toShort(program, java);
	}

	public static Short toShortObject(Program program, double java)
			throws JavartException {
		return toShort(program, java);
	}

	/**
	 * Both a Java null and an EGL null give null. Everything else goes to the range-checked
	 * toShort.
	 */
	public static Short toShortObject(Program program, Object java)
			throws JavartException {

		if (java instanceof Value
				&& ((Value) java).getNullStatus() == -1) {
			return null;
		}

		if (java == null) {
			return null;
		}
		return toShort(program, java);
	}

	public static short toShort(Program program, short java) {
		return java;
	}

	/**
	 * For example, 32767 converts and 32768 raises EGL1615E.
	 */
	public static short toShort(Program program, int java)
			throws JavartException {
		if (java <= Short.MAX_VALUE && java >= Short.MIN_VALUE) {
			return (short) java;
		}
		String message = JavartUtil.errorMessage(program, "EGL1615E",
				new Object[] { new Integer(java) });
		throw new JavartException("EGL1615E", message);
	}

	public static short toShort(Program program, long java)
			throws JavartException {
		if (java <= Short.MAX_VALUE && java >= Short.MIN_VALUE) {
			return (short) java;
		}
		String message = JavartUtil.errorMessage(program, "EGL1615E",
				new Object[] { new Long(java) });
		throw new JavartException("EGL1615E", message);
	}

	/**
	 * Values strictly outside the range are rejected, and the cast truncates toward zero, so
	 * -32768.9 raises EGL1615E while 100.9 becomes 100.
	 */
	public static short toShort(Program program, float java)
			throws JavartException {
		if (java > Short.MAX_VALUE || java < Short.MIN_VALUE) {
			String message = JavartUtil.errorMessage(program, "EGL1615E",
					new Object[] { new Float(java) });
			throw new JavartException("EGL1615E", message);
		}
		return (short) java;
	}

	public static short toShort(Program program, double java)
			throws JavartException {
		if (java > Short.MAX_VALUE || java < Short.MIN_VALUE) {
			String message = JavartUtil.errorMessage(program, "EGL1615E",
					new Object[] { new Double(java) });
			throw new JavartException("EGL1615E", message);
		}
		return (short) java;
	}

	public static short toShort(Program program, BigDecimal java)
			throws JavartException {
		handleInvalidNull(program, java);
		double dblValue = java.doubleValue();
		if (dblValue > Short.MAX_VALUE || dblValue < Short.MIN_VALUE) {
			String message = JavartUtil.errorMessage(program, "EGL1615E",
					new Object[] { java });
			throw new JavartException("EGL1615E", message);
		}
		return (short) dblValue;
	}

	public static short toShort(Program program, BigInteger java)
			throws JavartException {
		handleInvalidNull(program, java);
		double dblValue = java.doubleValue();
		if (dblValue > Short.MAX_VALUE || dblValue < Short.MIN_VALUE) {
			String message = JavartUtil.errorMessage(program, "EGL1615E",
					new Object[] { java });
			throw new JavartException("EGL1615E", message);
		}
		return (short) dblValue;
	}

	/**
	 * Same dispatch as toByte(Program, Object), with short range checks and EGL1610E for
	 * unsupported input.
	 */
	public static short toShort(Program program, Object java)
			throws JavartException {
		handleInvalidNull(program, java);
		if (java instanceof Value) {
			switch (((Value) java).getValueType()) {
			case 7: // smallint
				return toShort(program, ((SmallintValue) java).getValue());
			case 8: // int
				return toShort(program, ((IntValue) java).getValue());
			case 9: // bigint
				return toShort(program, ((BigintValue) java).getValue());
			case 10: // bindec
				return toShort(program, ((BinDecValue) java).getValue());
			case 11: // float
				return toShort(program, ((FloatValue) java).getValue());
			case 12: // smallfloat
				return toShort(program, ((SmallfloatValue) java).getValue());
			case 13: // smallnumeric
				return toShort(program, ((SmallNumericValue) java)
						.getValue(program));
			case 14: // numeric
				return toShort(program, ((NumericValue) java).getValue(program));
			case 15: // bignumeric
				return toShort(program, ((BigNumericValue) java)
						.getValue(program));
			case 16: // numericdec
				return toShort(program, ((NumericDecValue) java)
						.getValue(program));
			default:
				String message = JavartUtil.errorMessage(program, "EGL1610E",
						null);
				throw new JavartException("EGL1610E", message);
			}
		}
		// byteValue() widens to the short overload because no byte overload of toShort exists.
		if (java instanceof Byte) {
			return toShort(program, ((Number) java).byteValue());
		}
		if (java instanceof Short) {
			return toShort(program, ((Number) java).shortValue());
		}
		if (java instanceof Integer) {
			return toShort(program, ((Number) java).intValue());
		}
		if (java instanceof Long) {
			return toShort(program, ((Number) java).longValue());
		}
		if (java instanceof Float) {
			return toShort(program, ((Number) java).floatValue());
		}
		if (java instanceof Double) {
			return toShort(program, ((Number) java).doubleValue());
		}
		if (java instanceof BigDecimal) {
			return toShort(program, (BigDecimal) java);
		}
		if (java instanceof BigInteger) {
			return toShort(program, (BigInteger) java);
		}
		String message = JavartUtil.errorMessage(program, "EGL1610E", null);
		throw new JavartException("EGL1610E", message);
	}

	/**
	 * short and int widen without loss. The long, float and double overloads rely on ConvertToInt
	 * for range handling.
	 */
	public static Integer toIntObject(Program program, short java)
			throws JavartException {
		return (int) java;
	}

		public static Integer toIntObject(Program program, int java)
			throws JavartException {
		return java;
	}		

	public static Integer toIntObject(Program program, long java)
			throws JavartException {
		return ConvertToInt.run(program, java);
	}

	public static Integer toIntObject(Program program, float java)
			throws JavartException {
		return ConvertToInt.run(program, java);
	}

	public static Integer toIntObject(Program program, double java)
			throws JavartException {
		return ConvertToInt.run(program, java);
	}

	/**
	 * Nulls of either kind give null. Everything else, including non-numeric objects, is handed to
	 * ConvertToInt.
	 */
	public static Integer toIntObject(Program program, Object java)
			throws JavartException {

		if (java instanceof Value
				&& ((Value) java).getNullStatus() == -1) {
			return null;
		}

		if (java == null) {
			return null;
		}
		return ConvertToInt.run(program, java);
	}

	/**
	 * short and int widen exactly into a Long. float and double go through ConvertToLong.
	 */
	public static Long toLongObject(Program program, short java)
			throws JavartException {
		return new Long(java);
	}

	public static Long toLongObject(Program program, int java)
			throws JavartException {
		return new Long(java);
	}

	public static Long toLongObject(Program program, long java)
			throws JavartException {
		return java;
	}

	public static Long toLongObject(Program program, float java)
			throws JavartException {
		return ConvertToLong.run(program, java);
	}

	public static Long toLongObject(Program program, double java)
			throws JavartException {
		return ConvertToLong.run(program, java);
	}

	/**
	 * Nulls of either kind give null, and ConvertToLong handles the rest.
	 */
	public static Long toLongObject(Program program, Object java)
			throws JavartException {

		if (java instanceof Value
				&& ((Value) java).getNullStatus() == -1) {
			return null;
		}

		if (java == null) {
			return null;
		}
		return ConvertToLong.run(program, java);
	}

	/**
	 * Conversions to float can round large integers: the long 16777217 becomes 16777216.0f,
	 * because float holds 24 significant bits.
	 */
	public static Float toFloatObject(Program program, short java)
			throws JavartException {
		return new Float(java);
	}

	public static Float toFloatObject(Program program, int java)
			throws JavartException {
		return new Float(java);
	}

	public static Float toFloatObject(Program program, long java)
			throws JavartException {
		return new Float(java);
	}

	public static Float toFloatObject(Program program, float java)
			throws JavartException {
		return new Float(java);
	}

	/**
	 * Narrowing from double is left to ConvertToFloat.
	 */
	public static Float toFloatObject(Program program, double java)
			throws JavartException {
		return new Float(ConvertToFloat.run(program, java));
	}

	/**
	 * Nulls give null, and other objects are converted by ConvertToFloat.
	 */
	public static Float toFloatObject(Program program, Object java)
			throws JavartException {

		if (java instanceof Value
				&& ((Value) java).getNullStatus() == -1) {
			return null;
		}

		if (java == null) {
			return null;
		}
		return new Float(ConvertToFloat.run(program, java));
	}

	/**
	 * Every primitive widens to double. A long above 2^53 can lose its lowest digits.
	 */
	public static Double toDoubleObject(Program program, short java)
			throws JavartException {
		return new Double(java);
	}

	public static Double toDoubleObject(Program program, int java)
			throws JavartException {
		return new Double(java);
	}

	public static Double toDoubleObject(Program program, long java)
			throws JavartException {
		return new Double(java);
	}

	public static Double toDoubleObject(Program program, float java)
			throws JavartException {
		return new Double(java);
	}

	public static Double toDoubleObject(Program program, double java)
			throws JavartException {
		return new Double(java);
	}

	/**
	 * Nulls give null, and other objects are converted by ConvertToDouble.
	 */
	public static Double toDoubleObject(Program program, Object java)
			throws JavartException {

		if (java instanceof Value
				&& ((Value) java).getNullStatus() == -1) {
			return null;
		}

		if (java == null) {
			return null;
		}
		return new Double(ConvertToDouble.run(program, java));
	}

	/**
	 * Text forms of primitives come from ConvertToString, so they match the runtime's own string
	 * conversion rules.
	 */
	public static String toString(Program program, boolean java)
			throws JavartException {
		return ConvertToString.run(program, java);
	}

	public static String toString(Program program, double java)
			throws JavartException {
		return ConvertToString.run(program, java);
	}

	public static String toString(Program program, float java)
			throws JavartException {
		return ConvertToString.run(program, java);
	}

	public static String toString(Program program, int java)
			throws JavartException {
		return ConvertToString.run(program, java);
	}

	public static String toString(Program program, long java)
			throws JavartException {
		return ConvertToString.run(program, java);
	}

	/**
	 * Reads the CLOB's text through toStringValue and returns its String.
	 */
	public static String toString(Program program, ClobRef value) throws JavartException {
		return toStringValue(program,value).getValue();
	}
	
	/**
	 * The LobLib library is loaded lazily into a field on the program and reused by later calls on
	 * the same program.
	 */
	public static StringValue toStringValue(Program program, ClobRef value) throws JavartException {
	// first, make sure library reference is available.
		if ( program.egl__io__sql__LobLib == null )
			program.egl__io__sql__LobLib = (LobLib_Lib)program._runUnit().loadLibrary(LOB_LIB);
		// Any failure while reading the CLOB is rethrown as a JavartException with an empty
		// message id and only the original message text.
		try {
			return program.egl__io__sql__LobLib.getStrFromClob(program, value);
		} catch ( Exception e ) {
   			throw new JavartException("",e.getMessage());
   		}
	}

	/**
	 * Nulls give null. Month and second intervals become duration strings through
	 * DurationConversions, and all other inputs use ConvertToString.
	 */
	public static String toString(Program program, Object java)
			throws JavartException {

		if (java instanceof Value
				&& ((Value) java).getNullStatus() == -1) {
			return null;
		}

		if (java == null) {
			return null;
		}

		if (java instanceof MonthIntervalValue) {
			return DurationConversions.toDuration(program,
					(MonthIntervalValue) java);
		} else if (java instanceof SecondIntervalValue) {
			return DurationConversions.toDuration(program,
					(SecondIntervalValue) java);
		}

		return ConvertToString.run(program, java);
	}

	/**
	 * These primitive overloads return the ConvertToString text of the number or boolean as a
	 * String. Only the Object overload returns a BigDecimal.
	 */
	public static String toBigDecimal(Program program, boolean java)
			throws JavartException {
		return ConvertToString.run(program, java);
	}

	public static String toBigDecimal(Program program, double java)
			throws JavartException {
		return ConvertToString.run(program, java);
	}

	public static String toBigDecimal(Program program, float java)
			throws JavartException {
		return ConvertToString.run(program, java);
	}

	public static String toBigDecimal(Program program, int java)
			throws JavartException {
		return ConvertToString.run(program, java);
	}

	public static String toBigDecimal(Program program, long java)
			throws JavartException {
		return ConvertToString.run(program, java);
	}

	/**
	 * Nulls give null, and other objects are converted by ConvertToBigDecimal.
	 */
	public static BigDecimal toBigDecimal(Program program, Object java)
			throws JavartException {

		if (java instanceof Value
				&& ((Value) java).getNullStatus() == -1) {
			return null;
		}

		if (java == null) {
			return null;
		}
		return ConvertToBigDecimal.run(program, java);
	}

	/**
	 * As with toBigDecimal, the primitive overloads return the ConvertToString text, not a
	 * BigInteger.
	 */
	public static String toBigInteger(Program program, boolean java)
			throws JavartException {
		return ConvertToString.run(program, java);
	}

	public static String toBigInteger(Program program, double java)
			throws JavartException {
		return ConvertToString.run(program, java);
	}

	public static String toBigInteger(Program program, float java)
			throws JavartException {
		return ConvertToString.run(program, java);
	}

	public static String toBigInteger(Program program, int java)
			throws JavartException {
		return ConvertToString.run(program, java);
	}

	public static String toBigInteger(Program program, long java)
			throws JavartException {
		return ConvertToString.run(program, java);
	}

	/**
	 * Nulls give null, and other objects are converted by ConvertToBigInteger.
	 */
	public static BigInteger toBigInteger(Program program, Object java)
			throws JavartException {

		if (java instanceof Value
				&& ((Value) java).getNullStatus() == -1) {
			return null;
		}

		if (java == null) {
			return null;
		}
		return ConvertToBigInteger.run(program, java);
	}

	/**
	 * Maps a non-null EGL value to its natural Java object by type code. Text kinds give String,
	 * hex gives byte[], integer kinds give boxed Short, Integer or Long, floats give Double or
	 * Float, decimal kinds give BigDecimal, and date/time kinds give GMT calendars. Types 20, 21
	 * and any unlisted code raise EGL1617E.
	 */
	public static Object toObject(Program program, Value value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		switch (value.getValueType()) {
		// Codes 1 and 22 are both read as StringValue.
		case 1:
		case 22:
			return ((StringValue) value).getValue();
		case 2: // char
			return ((CharValue) value).getValueAsString();
		case 3: // mbchar
			return ((MbcharValue) value).getValueAsString();
		case 4: // dbchar
			return ((DbcharValue) value).getValueAsString();
		case 5: // unicode
			return ((UnicodeValue) value).getValue();
		case 6: // hex
			// The hex bytes are returned straight from getValue, without the copy that toByteArray
			// makes.
			return ((HexValue) value).getValue();
		case 7: // smallint
			return toShortObject(program, ((SmallintValue) value).getValue());
		case 8: // int
			return toIntObject(program, ((IntValue) value).getValue());
		case 9: // bigint
			return toLongObject(program, ((BigintValue) value).getValue());
		case 10: // bindec
			// The bindec value is returned exactly as getValue supplies it.
			return ((BinDecValue) value).getValue();
		case 11: // float
			return toDoubleObject(program, ((FloatValue) value).getValue());
		case 12: // smallfloat
			return toFloatObject(program, ((SmallfloatValue) value).getValue());
		case 13: // smallnumeric
			// The three numeric kinds go through ConvertToBigDecimal, while numericdec below
			// returns its own value directly.
			return ConvertToBigDecimal.run(program,
					(SmallNumericValue) value);
		case 14: // numeric
			return ConvertToBigDecimal.run(program, (NumericValue) value);
		case 15: // bignumeric
			return ConvertToBigDecimal.run(program,
					(BigNumericValue) value);
		case 16: // numericdec
			return ((NumericDecValue) value).getValue(program);
		case 17: // date
			// Each date/time kind uses its own toGMTCalendar overload, so dates keep their day
			// fields and times and timestamps keep their instants.
			return toGMTCalendar(program, (DateValue) value);
		case 18: // time
			return toGMTCalendar(program, (TimeValue) value);
		case 19: // timestamp
			return toGMTCalendar(program, (TimestampValue) value);
		case 20:
			// Codes 20 and 21 are rejected with the same EGL1617E as unknown codes.
			String message = JavartUtil.errorMessage(program, "EGL1617E", null);
			throw new JavartException("EGL1617E", message);
		case 21:
			message = JavartUtil.errorMessage(program, "EGL1617E", null);
			throw new JavartException("EGL1617E", message);
		case 25: // boolean
			return toBooleanObject(program, ((BooleanValue) value).getValue());
		case 23: // month interval
			// Intervals go through toString(Object), which produces duration text through
			// DurationConversions.
			return toString(program, (MonthIntervalValue) value);
		case 24: // second interval
			return toString(program, (SecondIntervalValue) value);
		default:
			message = JavartUtil.errorMessage(program, "EGL1617E", null);
			throw new JavartException("EGL1617E", message);
		}
	}

	/**
	 * The whole text becomes the QName's local part, with no namespace.
	 */
	public static QName toQName(Program program, Value value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		return new QName(ConvertToString.run(program, value));
	}

	/**
	 * An EGL null gives null. Text that is not a valid URI raises EGL1616E naming the field.
	 */
	public static URI toURI(Program program, Value value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		try {
			return new URI(ConvertToString.run(program, value));
		} catch (URISyntaxException ure) {
			String message = JavartUtil.errorMessage(program, "EGL1616E",
					new Object[] { value.name() });
			throw new JavartException("EGL1616E", message);
		}
	}

	/**
	 * Like every scalar Axis conversion below, an EGL null gives null, and otherwise the value's
	 * ConvertToString text is passed to the Axis type's String constructor.
	 */
	public static NormalizedString toNormalizedString(Program program, Value value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		return new NormalizedString(ConvertToString.run(program, value));
	}

	/**
	 * Like the other array conversions below, an EGL null array gives null. Elements are read with
	 * 1-based getElement(i + 1) into a 0-based Java array of the same size.
	 */
	public static NormalizedString[] toNormalizedStringArray(Program program, StringArray value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		NormalizedString[] values = new NormalizedString[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			values[i] = new NormalizedString(value.getElement(program, i + 1)
					.getValue());
		}
		return values;
	}

	public static BigInteger toInteger(Program program, Value value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		// Builds the integer from the value's decimal text, so text with a fraction or exponent
		// cannot be parsed as an integer.
		return new BigInteger(ConvertToString.run(program, value));
	}

	public static BigInteger[] toIntegerArray(Program program, BigNumericArray value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		BigInteger[] values = new BigInteger[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			// Each element's integer value is stored directly, without going through text.
			values[i] = value.getElement(program, i + 1).getValue(program);
		}
		return values;
	}

	public static Day toDay(Program program, Value value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		// Day, Month, MonthDay, Year and YearMonth are all built from string text, so the EGL
		// value must already hold the lexical form the Axis type expects.
		return new Day(ConvertToString.run(program, value));
	}

	public static Day[] toDayArray(Program program, StringArray value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		// Each element's string value is passed unchanged to the Axis constructor.
		Day[] values = new Day[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			values[i] = new Day(value.getElement(program, i + 1).getValue());
		}
		return values;
	}

	public static Month toMonth(Program program, Value value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		return new Month(ConvertToString.run(program, value));
	}

	public static Month[] toMonthArray(Program program, StringArray value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		Month[] values = new Month[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			values[i] = new Month(value.getElement(program, i + 1).getValue());
		}
		return values;
	}

	public static MonthDay toMonthDay(Program program, Value value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		return new MonthDay(ConvertToString.run(program, value));
	}

	public static MonthDay[] toMonthDayArray(Program program, StringArray value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		MonthDay[] values = new MonthDay[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			values[i] = new MonthDay(value.getElement(program, i + 1)
					.getValue());
		}
		return values;
	}

	public static Year toYear(Program program, Value value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		return new Year(ConvertToString.run(program, value));
	}

	public static Year[] toYearArray(Program program, StringArray value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		Year[] values = new Year[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			values[i] = new Year(value.getElement(program, i + 1).getValue());
		}
		return values;
	}

	public static YearMonth toYearMonth(Program program, Value value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		return new YearMonth(ConvertToString.run(program, value));
	}

	public static YearMonth[] toYearMonthArray(Program program, StringArray value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		YearMonth[] values = new YearMonth[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			values[i] = new YearMonth(value.getElement(program, i + 1)
					.getValue());
		}
		return values;
	}

	public static PositiveInteger toPositiveInteger(Program program, Value value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		return new PositiveInteger(ConvertToString.run(program, value));
	}

	public static PositiveInteger[] toPositiveIntegerArray(Program program,
			BigNumericArray value) throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		PositiveInteger[] values = new PositiveInteger[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			// Each element's integer is narrowed with intValue() before its decimal text is built
			// and passed to the constructor.
			values[i] = new PositiveInteger(String.valueOf(value.getElement(
					program, i + 1).getValue(program).intValue()));
		}
		return values;
	}

	public static NonPositiveInteger toNonPositiveInteger(Program program, Value value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		return new NonPositiveInteger(ConvertToString.run(program, value));
	}

	public static NonPositiveInteger[] toNonPositiveIntegerArray(Program program,
			BigNumericArray value) throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		NonPositiveInteger[] values = new NonPositiveInteger[value
				.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			// Same intValue() narrowing as the positive-integer array.
			values[i] = new NonPositiveInteger(String.valueOf(value.getElement(
					program, i + 1).getValue(program).intValue()));
		}
		return values;
	}

	public static NegativeInteger toNegativeInteger(Program program, Value value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		return new NegativeInteger(ConvertToString.run(program, value));
	}

	public static NegativeInteger[] toNegativeIntegerArray(Program program,
			BigNumericArray value) throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		NegativeInteger[] values = new NegativeInteger[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			// Same intValue() narrowing as the positive-integer array.
			values[i] = new NegativeInteger(String.valueOf(value.getElement(
					program, i + 1).getValue(program).intValue()));
		}
		return values;
	}

	public static NonNegativeInteger toNonNegativeInteger(Program program, Value value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		return new NonNegativeInteger(ConvertToString.run(program, value));
	}

	public static NonNegativeInteger[] toNonNegativeIntegerArray(Program program,
			BigNumericArray value) throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		NonNegativeInteger[] values = new NonNegativeInteger[value
				.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			// Same intValue() narrowing as the positive-integer array.
			values[i] = new NonNegativeInteger(String.valueOf(value.getElement(
					program, i + 1).getValue(program).intValue()));
		}
		return values;
	}

	/**
	 * The value must be a HexValue, and only its first byte is used.
	 */
	public static UnsignedByte toUnsignedByte(Program program, Value value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		// read the byte as unsigned (0..255)
		String sValue = String.valueOf(((HexValue) value).getValue()[0] & 0xFF);
		// Masking with 0xFF reads the byte as unsigned, so a stored -1 becomes "255".
		return new UnsignedByte(sValue);
	}

	public static UnsignedByte[] toUnsignedByteArray(Program program, HexArray value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		UnsignedByte[] values = new UnsignedByte[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			// Each element contributes only its first byte, read as unsigned.
			String sValue = String.valueOf(value.getElement(program, i + 1)
					.getValue()[0] & 0xFF);
			values[i] = new UnsignedByte(sValue);
		}
		return values;
	}

	public static UnsignedShort toUnsignedShort(Program program, Value value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		return new UnsignedShort(ConvertToString.run(program, value));
	}

	public static UnsignedShort[] toUnsignedShortArray(Program program, IntArray value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		UnsignedShort[] values = new UnsignedShort[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			// Each int element's decimal text is passed to the UnsignedShort constructor.
			values[i] = new UnsignedShort(String.valueOf(value.getElement(
					program, i + 1).getValue()));
		}
		return values;
	}

	public static UnsignedInt toUnsignedInt(Program program, Value value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		return new UnsignedInt(ConvertToString.run(program, value));
	}

	public static UnsignedInt[] toUnsignedIntArray(Program program, BigintArray value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		UnsignedInt[] values = new UnsignedInt[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			// Each bigint element's decimal text is passed to the UnsignedInt constructor.
			values[i] = new UnsignedInt(String.valueOf(value.getElement(
					program, i + 1).getValue()));
		}
		return values;
	}

	public static UnsignedLong toUnsignedLong(Program program, Value value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		return new UnsignedLong(ConvertToString.run(program, value));
	}

	public static UnsignedLong[] toUnsignedLongArray(Program program, BigNumericArray value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		UnsignedLong[] values = new UnsignedLong[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			// The full integer value's text is used here, with no intValue() narrowing.
			values[i] = new UnsignedLong(String.valueOf(value.getElement(
					program, i + 1).getValue(program)));
		}
		return values;
	}

	/**
	 * A malformed URI text propagates as the Axis MalformedURIException, not as a JavartException.
	 */
	public static org.apache.axis.types.URI toAnyURI(Program program, Value value)
			throws JavartException,
			org.apache.axis.types.URI.MalformedURIException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		return new org.apache.axis.types.URI(ConvertToString.run(program,
				value));
	}

	public static org.apache.axis.types.URI[] toAnyURIArray(Program program,
			StringArray value) throws JavartException,
			org.apache.axis.types.URI.MalformedURIException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		org.apache.axis.types.URI[] values = new org.apache.axis.types.URI[value
				.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			// The first malformed element ends the conversion with MalformedURIException.
			values[i] = new org.apache.axis.types.URI(value.getElement(program,
					i + 1).getValue());
		}
		return values;
	}

	public static QName[] toQNameArray(Program program, StringArray value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		QName[] values = new QName[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			// Each element becomes a QName local part with no namespace.
			values[i] = new QName(value.getElement(program, i + 1).getValue());
		}
		return values;
	}

	public static Token toToken(Program program, Value value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		return new Token(ConvertToString.run(program, value));
	}

	public static Token[] toTokenArray(Program program, StringArray value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		Token[] values = new Token[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			values[i] = new Token(value.getElement(program, i + 1).getValue());
		}
		return values;
	}

	public static Language toLanguage(Program program, Value value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		return new Language(ConvertToString.run(program, value));
	}

	public static Language[] toLanguageArray(Program program, StringArray value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		Language[] values = new Language[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			values[i] = new Language(value.getElement(program, i + 1).getValue());
		}
		return values;
	}

	public static Name toName(Program program, Value value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		return new Name(ConvertToString.run(program, value));
	}

	public static Name[] toNameArray(Program program, StringArray value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		Name[] values = new Name[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			values[i] = new Name(value.getElement(program, i + 1).getValue());
		}
		return values;
	}

	public static NCName toNCName(Program program, Value value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		return new NCName(ConvertToString.run(program, value));
	}

	public static NCName[] toNCNameArray(Program program, StringArray value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		NCName[] values = new NCName[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			values[i] = new NCName(value.getElement(program, i + 1).getValue());
		}
		return values;
	}

	public static NMToken toNMToken(Program program, Value value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		return new NMToken(ConvertToString.run(program, value));
	}

	public static NMToken[] toNMTokenArray(Program program, StringArray value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		NMToken[] values = new NMToken[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			values[i] = new NMToken(value.getElement(program, i + 1).getValue());
		}
		return values;
	}

	public static NMTokens toNMTokens(Program program, Value value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		return new NMTokens(ConvertToString.run(program, value));
	}

	/**
	 * Each element must be a StringArrayRef, and the string array it holds is joined into one
	 * NMTokens value.
	 */
	public static NMTokens[] toNMTokensArray(Program program, ReferenceArray value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		NMTokens[] values = new NMTokens[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			StringArray strArray = ((StringArrayRef) value
					.getElement(program, i + 1)).value();
			values[i] = toNMTokensForArray(program, strArray);
		}
		return values;
	}

	/**
	 * Joins the strings with single spaces and trims the ends, so ["a", "b"] becomes "a b" and an
	 * empty array becomes an empty string. The trim also removes leading or trailing blanks inside
	 * the first or last string.
	 */
	public static NMTokens toNMTokensForArray(Program program, StringArray value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		String[] strs = ConvertToString.run(program, value);
		StringBuffer buffer = new StringBuffer();
		for (String str : strs) {
			buffer.append(str);
			buffer.append(" ");
		}
		return new NMTokens(buffer.toString().trim());
	}

	public static Id toID(Program program, Value value) throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		return new Id(ConvertToString.run(program, value));
	}

	public static Id[] toIDArray(Program program, StringArray value)
			throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		Id[] values = new Id[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			values[i] = new Id(value.getElement(program, i + 1).getValue());
		}
		return values;
	}

	/**
	 * Returns a result only for a non-null hex array whose element length is 2. toArray already
	 * collapses such arrays to a byte[], which is returned as is. The byte[][] and Byte[][]
	 * branches keep the first byte of each row and use 0 or null for missing rows. Every other
	 * case returns null.
	 */
	public static Object toByteArray(Program prog, HexArray hexArray)
			throws JavartException, CloneNotSupportedException {
		if (hexArray != null && hexArray.getElementLength() == 2) {

			Object val = toArray(prog, byte[][].class, hexArray);
			if (val instanceof byte[]) {
				return val;
			} else if (val instanceof byte[][]) {
				byte[][] bytes = (byte[][]) val;
				byte[] retVal = new byte[bytes.length];
				for (int i = 0; i < bytes.length; i++) {
					if (bytes[i] != null) {
						retVal[i] = bytes[i][0];
					} else {
						// default value
						retVal[i] = 0;
					}
				}
				return retVal;
			} else if (val instanceof Byte[][]) {
				Byte[][] bytes = (Byte[][]) val;
				Byte[] retVal = new Byte[bytes.length];
				for (int i = 0; i < bytes.length; i++) {
					if (bytes[i] != null) {
						retVal[i] = bytes[i][0];
					} else {
						// default value
						retVal[i] = null;
					}
				}
				return retVal;

			}
		}

		return null;
	}

	/**
	 * Only TimeValue inputs produce a result. Other inputs and EGL nulls give null. The time's
	 * instant is split into GMT clock fields, which are written onto the calendar view of a new
	 * application-server time object created from "00:00:00".
	 */
	public static Object toWSTime(Program prog, Object value)
			throws JavartException {

		if (value instanceof TimeValue) {
			if (((TimeValue) value).getNullStatus() == -1) {
				return null;
			}

			Calendar cal = getGMTCalendar();
			cal.setTimeInMillis(((TimeValue) value).getValue(prog));

			try {
				// Any failure while creating or filling the wrapper gives null rather than an
				// exception.
				Object time = AppServerJ2EE13ClassWrappers.wasTimeWrapperSingleton
						.newInstance("00:00:00");
				Calendar timeCal = AppServerJ2EE13ClassWrappers.wasTimeWrapperSingleton
						.getAsCalendar(time);
				timeCal.setTimeZone(TimeZone.getTimeZone("GMT"));

				timeCal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
				timeCal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
				timeCal.set(Calendar.SECOND, cal.get(Calendar.SECOND));
				timeCal.set(Calendar.MILLISECOND, cal.get(Calendar.MILLISECOND));

				return time;
			} catch (Exception exc) {
				return null;
			}
		}

		return null;

	}

	/**
	 * Builds an application-server duration object. Month intervals become years and months,
	 * second intervals become days, hours, minutes and seconds, and any other Value is parsed from
	 * its string text. Every failure gives null, and non-Value input gives null.
	 */
	public static Object toWSDuration(Program prog, Object value)
			throws JavartException {

		if (value instanceof Value) {
			try {
				if (((Value) value).getNullStatus() == -1) {
					return null;
				}


				if (value instanceof MonthIntervalValue) {

					// The sign is taken off first so the division and remainder work on a
					// magnitude. For example, -27 months gives negative, 2 years and 3 months.
					long eglMonths = ((MonthIntervalValue) value)
							.getValue(prog);

					boolean negative = eglMonths < 0;
					if (negative) {
						eglMonths *= -1;
					}
					long durationYears = eglMonths / MONTHS_PER_YEAR;
					long durationMonths = eglMonths % MONTHS_PER_YEAR;
					return AppServerJ2EE13ClassWrappers.wasDurationWrapperSingleton
							.newInstance(negative, durationYears,
									durationMonths, 0, 0, 0, 0.0);
				} else if (value instanceof SecondIntervalValue) {

					// The first element of the interval value holds whole seconds.
					long eglSeconds = ((SecondIntervalValue) value)
							.getValue(prog)[0];

					boolean negative = eglSeconds < 0;

					if (negative) {
						eglSeconds *= -1;
					}

					// For example, 93784 seconds gives 1 day (86400), then 7384 / 3600 = 2 hours,
					// then 184 / 60 = 3 minutes, leaving 4 seconds.
					long durationDays = eglSeconds / SECONDS_PER_DAY;
					long durationHours = (eglSeconds % SECONDS_PER_DAY)
							/ SECONDS_PER_HOUR;
					long durationMinutes = (eglSeconds % SECONDS_PER_HOUR)
							/ SECONDS_PER_MINUTE;
					double durationSeconds = eglSeconds % SECONDS_PER_MINUTE;
					// The second element, divided by 1,000,000, is added as the fractional part.
					// abs() keeps it positive because the sign is carried separately.
					durationSeconds += Math.abs(((SecondIntervalValue) value)
							.getValue(prog)[1]) / 1000000d;

					return AppServerJ2EE13ClassWrappers.wasDurationWrapperSingleton
							.newInstance(negative, 0, 0, durationDays,
									durationHours, durationMinutes,
									durationSeconds);

				}

				// Any other Value type, such as a string, is passed to the wrapper as text.
				return AppServerJ2EE13ClassWrappers.wasDurationWrapperSingleton
						.newInstance(ConvertToString.run(prog, value));
			} catch (Exception exc) {
				return null;
			}

		}

		return null;

	}

	/**
	 * Returns a derivation of the target type. <br>
	 * Note that PropertyDescriptorUtil.getDerivationDescriptor is used
	 * 
	 * @param prog
	 *            the program in which the conversion is done
	 * @param array
	 *            Java array to be converted
	 * @param derivationClass
	 *            type of derivation that is to be generated; its derivation
	 *            property must be a Java array.
	 * @throws JavartException
	 */
	private static Object toDerivation(Program prog, Object array,
			Class derivationClass) throws JavartException {
		// Wraps a Java array in a derivation bean. The bean is built with its no-argument
		// constructor, and a new array is created for its array-typed derivation property and
		// attached before being filled. Nested arrays are converted recursively when the element
		// types differ. Any reflection failure, or a non-array input, raises EGL1609E.
		if (array == null) {
			return null; // nothing to do
		}

		// Only arrays can be wrapped, and a scalar is rejected here.
		if (array.getClass().isArray() == false) {
			throw new JavartException("EGL1609E", JavartUtil.errorMessage(prog,
					"EGL1609E", null));
		}

		Object derivation = null;
		try {
			int len = Array.getLength(array);

			Object derivationContents = null;

			// create the derivation
			derivation = derivationClass.newInstance();
			// get the first suitable property descriptor
			PropertyDescriptor derivationDescriptor = PropertyDescriptorUtil
					.getDerivationDescriptor(derivationClass);

			if (derivationDescriptor == null) {
				// the bean should have had a derivation descriptor
				// otherwise it isn't a valid derived type.
				throw new JavartException("EGL1609E", JavartUtil.errorMessage(
						prog, "EGL1609E", null));
			}

			// The property's array type decides whether elements can be copied in bulk or must be
			// converted one by one.
			Class derivationType = derivationDescriptor.getPropertyType();

			// create the contents
			derivationContents = Array.newInstance(derivationDescriptor
					.getPropertyType().getComponentType(), len);

			// set the derivation to the contents
			PropertyDescriptorUtil.set(derivationDescriptor, derivation,
					derivationContents);

			// When the classes differ, each non-null element is converted recursively into a
			// derivation of the property's component type. Null elements stay null in the new
			// array.
			if (array.getClass() != derivationType) {
				if (derivationType.isArray() == true) {
					// yes, type mismatch but still an array.
					// copy elements one by one
					Object arrayElement = null;
					for (int i = 0; i < len; i++) {
						arrayElement = Array.get(array, i);
						if (arrayElement != null) {
							Array.set(derivationContents, i, toDerivation(prog,
									arrayElement, derivationType
											.getComponentType()));
						}
					}
				} else {
					// a bean with non-array derivation descriptor
					// has been passed, which is not allowed.
					throw new JavartException("EGL1609E", JavartUtil
							.errorMessage(prog, "EGL1609E", null));
				}
			} else {
				// exactly the same type
				System.arraycopy(array, 0, derivationContents, 0, len);
			}

			// The same bean object that received the contents array is returned.
			return derivation;
		} catch (IntrospectionException ie) {
			throw new JavartException("EGL1609E", JavartUtil.errorMessage(prog,
					"EGL1609E", null));
		} catch (IllegalAccessException iae) {
			throw new JavartException("EGL1609E", JavartUtil.errorMessage(prog,
					"EGL1609E", null));
		} catch (InvocationTargetException ite) {
			throw new JavartException("EGL1609E", JavartUtil.errorMessage(prog,
					"EGL1609E", null));
		} catch (InstantiationException ie) {
			throw new JavartException("EGL1609E", JavartUtil.errorMessage(prog,
					"EGL1609E", null));
		}
	}

	/**
	 * Converts an array to JAX RPC beans and/or to a derivation.
	 * 
	 * @param prog
	 *            the program in which the conversion is done
	 * @param source
	 *            the array to convert
	 * @param jaxrpcBeanClass
	 *            the array class of the JAX RPC bean, or null
	 * @param derivationClass
	 *            the derivation class, or null
	 * 
	 * @return the converted array.
	 */

	public static Object convertArray(Program prog, Object source,
			Class jaxrpcBeanClass, Class derivationClass)
			throws JavartException, CloneNotSupportedException {

		// The JAX-RPC step runs first and the derivation step then wraps its output, so a
		// derivation holds JAX-RPC beans, not EGL beans. A null class skips its step, and when
		// both are null the source is returned unchanged.
		Object target = source;

		if (jaxrpcBeanClass != null) {
			// assume eglBeanArray is of the same dimension and type as
			// jaxrpcBeanArrayClass component
			target = toJaxRpcBeanArray(target,
					jaxrpcBeanClass);
		}

		if (derivationClass != null) {
			// assume target is of the same derivationClass

			target = toDerivation(prog, target, derivationClass);

		}

		return target;
	}

	public static Object toArray(Program prog, DynamicArray eglArrayBean,
			Class javaArrayClass, Class jaxrpcArrayBeanClass,
			Class derivationClass) throws JavartException,
			CloneNotSupportedException {

		// Without a Java array class, the EGL array object itself is passed on to convertArray.
		Object target = eglArrayBean;
		if (javaArrayClass != null) {
			target = toArray(prog, javaArrayClass, eglArrayBean);
		}

		return convertArray(prog, target, jaxrpcArrayBeanClass, derivationClass);
	}

	public static Object toArray(Program prog, DynamicArray eglArrayBean)
			throws JavartException, CloneNotSupportedException {

		// Passing a null class lets toArray derive the Java type through getJavaType where it
		// needs one.
		return toArray(prog, null, eglArrayBean);

	}

	public static Object toArray(Program prog, Reference eglArrayBean)
			throws JavartException, CloneNotSupportedException {

		// References whose value is not a dynamic array, including null values, give null.
		if (eglArrayBean.valueObject() instanceof DynamicArray) {
			return toArray(prog, null, (DynamicArray) eglArrayBean
					.valueObject());
		}

		return null;

	}

	/**
	 * Returns an array of EGL beans to a java array.
	 * 
	 * @param prog
	 *            the program in which the conversion is done
	 * @param javaArrayClass
	 *            the Java array class, or null to derive it from the bean
	 * @param eglBean
	 *            an EGL dynamic array bean
	 * 
	 * @return a Java array with the data in the eglBean.
	 */

	public static Object toArray(Program prog, Class javaArrayClass,
			DynamicArray eglBean) throws JavartException,
			CloneNotSupportedException {
		// Converts an EGL dynamic array to a Java array, choosing the branch by the array's
		// runtime class. Arrays of arrays recurse, and each scalar element kind uses its own
		// toObjectArray or toPrimitiveArray.
		if (eglBean == null) {
			return null;
		}

		// A null status other than -2 selects boxed arrays such as Long[]. The status -2 selects
		// primitive arrays such as long[], matching the choice getJavaType makes for the same
		// array.
		boolean isObjectType = eglBean.getNullStatus() != -2;

		// Nested reference arrays need a concrete Java class for the outer array, so one is
		// derived when none was given.
		if (eglBean instanceof ReferenceArray) {
			if (javaArrayClass == null) {
				javaArrayClass = getJavaType(prog, eglBean);
			}

			ReferenceArray eglArray = (ReferenceArray) eglBean;
			int size = eglArray.getSize(prog);

			// The outer Java array is created with the component type, and each element is
			// converted recursively with that component type as its own array class.
			Object array = Array.newInstance(javaArrayClass.getComponentType(),
					size);

			for (int i = 0; i < size; i++) {
				Object element = eglArray.get(i);
				// Elements held through a Reference are unwrapped to the dynamic array they point
				// to.
				if (element instanceof Reference) {
					element = ((Reference) element).valueObject();

				}
				Array.set(array, i, toArray(prog, javaArrayClass
						.getComponentType(), (DynamicArray) element));
			}
			return array;
		}

		// Same recursion as for reference arrays, without unwrapping, because the elements are
		// read directly as dynamic arrays.
		if (eglBean instanceof FixedArrayArray) {
			if (javaArrayClass == null) {
				javaArrayClass = getJavaType(prog, eglBean);
			}

			FixedArrayArray eglArray = (FixedArrayArray) eglBean;
			int size = eglArray.getSize(prog);

			Object array = Array.newInstance(javaArrayClass.getComponentType(),
					size);

			for (int i = 0; i < size; i++) {
				Object element = eglArray.get(i);

				Array.set(array, i, toArray(prog, javaArrayClass
						.getComponentType(), (DynamicArray) element));
			}
			return array;
		}

		if (eglBean instanceof BigintArray) {
			if (isObjectType) {
				return ((BigintArray) eglBean).toObjectArray();
			}

			return ((BigintArray) eglBean).toPrimitiveArray();
		}

		if (eglBean instanceof BigNumericArray) {
			return ((BigNumericArray) eglBean).toPrimitiveArray(prog);
		}

		if (eglBean instanceof BinDecArray) {
			return ((BinDecArray) eglBean).toPrimitiveArray();
		}

		if (eglBean instanceof BooleanArray) {
			if (isObjectType) {
				return ((BooleanArray) eglBean).toObjectArray();
			}

			return ((BooleanArray) eglBean).toPrimitiveArray();
		}

		if (eglBean instanceof CharArray) {
			return ((CharArray) eglBean).toPrimitiveArray();
		}

		if (eglBean instanceof ContainerArray) {
			if (javaArrayClass == null) {
				javaArrayClass = getJavaType(prog, eglBean);
			}

			// Container arrays need the exact Java class to build their elements.
			return ((ContainerArray) eglBean).toPrimitiveArray(javaArrayClass);
		}

		if (eglBean instanceof DateArray) {
			// Dates become GMT calendars with the same instant, written into the array that
			// toPrimitiveArray returned.
			return gmtCalendarConversion(((DateArray) eglBean)
					.toPrimitiveArray(prog));
		}

		if (eglBean instanceof DbcharArray) {
			return ((DbcharArray) eglBean).toPrimitiveArray();
		}

		if (eglBean instanceof FloatArray) {
			if (isObjectType) {
				return ((FloatArray) eglBean).toObjectArray();
			}

			return ((FloatArray) eglBean).toPrimitiveArray();
		}

		if (eglBean instanceof HexArray) {

			byte[][] val = ((HexArray) eglBean).toPrimitiveArray();
			// Element length 2 collapses each row to its first byte, giving a byte[] instead of a
			// byte[][].
			if (val != null && ((HexArray) eglBean).getElementLength() == 2) {
				byte[] newVal = new byte[val.length];
				for (int i = 0; i < val.length; i++) {
					newVal[i] = val[i][0];
				}
				return newVal;
			}

			return val;
		}

		if (eglBean instanceof IntArray) {
			if (isObjectType) {
				return ((IntArray) eglBean).toObjectArray();
			}

			return ((IntArray) eglBean).toPrimitiveArray();
		}

		if (eglBean instanceof MbcharArray) {
			return ((MbcharArray) eglBean).toPrimitiveArray();
		}

		// Interval arrays are converted by DurationConversions rather than element by element
		// here.
		if (eglBean instanceof MonthIntervalArray) {
			return DurationConversions.toDuration(prog,
					(MonthIntervalArray) eglBean);
		}

		if (eglBean instanceof NumericArray) {
			return ((NumericArray) eglBean).toObjectArray(prog);
		}

		if (eglBean instanceof NumericDecArray) {
			return ((NumericDecArray) eglBean).toPrimitiveArray(prog);
		}

		if (eglBean instanceof SecondIntervalArray) {
			return DurationConversions.toDuration(prog,
					(SecondIntervalArray) eglBean);
		}

		if (eglBean instanceof SmallfloatArray) {
			if (isObjectType) {
				return ((SmallfloatArray) eglBean).toObjectArray();
			}

			return ((SmallfloatArray) eglBean).toPrimitiveArray();
		}

		if (eglBean instanceof SmallintArray) {
			if (isObjectType) {
				return ((SmallintArray) eglBean).toObjectArray();
			}

			return ((SmallintArray) eglBean).toPrimitiveArray();
		}

		if (eglBean instanceof SmallNumericArray) {
			return ((SmallNumericArray) eglBean).toObjectArray(prog);
		}

		if (eglBean instanceof StringArray) {
			return ((StringArray) eglBean).toPrimitiveArray();
		}

		if (eglBean instanceof TimeArray) {
			return gmtCalendarConversion(((TimeArray) eglBean)
					.toPrimitiveArray(prog));
		}

		if (eglBean instanceof TimestampArray) {
			return gmtCalendarConversion(((TimestampArray) eglBean)
					.toPrimitiveArray(prog));
		}

		if (eglBean instanceof UnicodeArray) {
			return ((UnicodeArray) eglBean).toPrimitiveArray();
		}

		// An array class not listed above gives null.
		return null;
	}

	/*
	 * @param field Object of interest @return Java [field] type as a Class
	 */
	public static Class getJavaType(Program prog, Object field)
			throws JavartException {

		Object key = null;
		boolean saveClass = false;

		// Only Values take part in caching. A cache hit returns at once, and saveClass marks that
		// the computed class must be stored.
		if (field instanceof Value) {
			// derived values need to have immutable signature
			key = ((Storage) field).signature();

			// cached types are looked up by signature

			Class cls = (Class) javaTypes.get(key);
			if (cls != null) {
				return cls; // saved as previously found already
			}

			saveClass = true;
		}

		// Any field kind not matched below keeps Object.class.
		Class cls = Object.class;

		// Debug containers are tested before Container, so they map to the runtime container
		// classes instead of their own classes.
		if (field instanceof DebugContainer) {
			if (field instanceof IRuntimeFlexibleContainer) {
				// For Debug Flex Container
				cls = RuntimeContainer.class;
			} else {
				// For Debug Overlay Container
				cls = RuntimeOverlayContainer.class;
			}
		} else if (field instanceof Container) {
			// For regular Container
			cls = field.getClass();
		} else if (field instanceof Value) {
			// other value types keep Object
			switch (((Value) field).getValueType()) {
			// Text, decimal, float, integer, date/time, hex, interval and boolean codes each map
			// to one Java type. Unlisted codes keep Object.class.
			case 1: // string
				cls = String.class;
				break;
			case 2: // char
				cls = String.class;
				break;

			case 4: // dbchar
				cls = String.class;
				break;
			case 3: // mbchar
				cls = String.class;
				break;
			case 5: // unicode
				cls = String.class;
				break;
			case 22:
				cls = String.class;
				break;
			case 15: // bignumeric
				cls = BigDecimal.class;
				break;
			case 14: // numeric
				cls = BigDecimal.class;
				break;
			case 16: // numericdec
				cls = BigDecimal.class;
				break;
			case 10: // bindec
				cls = BigDecimal.class;
				break;
			case 13: // smallnumeric
				cls = BigDecimal.class;
				break;
			case 12: // smallfloat
				cls = float.class;
				break;
			case 11: // float
				cls = double.class;
				break;
			case 9: // bigint
				cls = long.class;
				break;
			case 8: // int
				cls = int.class;
				break;
			case 7: // smallint
				cls = short.class;
				break;
			case 18: // time
				cls = Calendar.class;
				break;
			case 17: // date
				cls = Calendar.class;
				break;
			case 19: // timestamp
				cls = Calendar.class;
				break;
			case 6: // hex
				cls = byte[].class;
				break;
			case 23: // month interval
				cls = String.class;
				break;
			case 24: // second interval
				cls = String.class;
				break;
			case 25: // boolean
				cls = boolean.class;
				break;
			}
		} else if (field instanceof BlobRef) {
			// a blob is represented as a byte array in Java
			cls = byte[].class;
		} else if (field instanceof ClobRef) {
			cls = String.class;
		} else if (field instanceof Reference) {
			// The referenced array may be null. In that case the element type is read from the
			// reference's signature or from a temporary value.
			DynamicArray array = (DynamicArray) ((Reference) field)
					.valueObject();
			boolean nullRef = (array == null);
			// A null reference gets a temporary value so its element type can be inspected, and it
			// is set back to Null.NULL afterwards, so the caller's reference stays null.
			if (field instanceof ReferenceArrayRef) {
				if (nullRef) {
					// try to get a proper type out of it :)

					((Reference) field).createNewValue(prog);
					array = (DynamicArray) ((Reference) field).valueObject();
				}

				if (array == null) {
					// With no array even after creation, the key is cleared, so a Value keyed this
					// way raises EGL0142E below instead of being cached.
					key = null;
				} else {
					cls = getJavaType(prog, array);
				}

				if (nullRef) {
					((ReferenceArrayRef) field).update(Null.NULL);
				}
			} else if (field instanceof BigintArrayRef) {
				// && binds tighter than ||. The result is boxed when a null reference has a
				// signature containing "?", or when a present array's null status is not -2.
				// Otherwise it is the primitive array type.
				if (array == null
						&& ((BigintArrayRef) field).signature().indexOf(
								NULLABLE) > -1
						|| (array != null && array.getNullStatus() != -2)) {
					cls = Long[].class;
				} else {
					cls = long[].class;
				}
			} else if (field instanceof BigNumericArrayRef) {
				cls = BigDecimal[].class;
			} else if (field instanceof BinDecArrayRef) {
				cls = BigDecimal[].class;
			} else if (field instanceof BooleanArrayRef) {
				if (array == null
						&& ((BooleanArrayRef) field).signature().indexOf(
								NULLABLE) > -1
						|| (array != null && array.getNullStatus() != -2)) {
					cls = Boolean[].class;
				} else {
					cls = boolean[].class;
				}
			} else if (field instanceof CharArrayRef) {
				cls = String[].class;
			} else if (field instanceof ContainerArrayRef) {
				// Same temporary-value step as for reference arrays, so the element class of an
				// empty container reference can be found.
				if (nullRef) {
					// try to get a proper type out of it :)
					((Reference) field).createNewValue(prog);
					array = (DynamicArray) ((Reference) field).valueObject();
				}

				if (array == null) {
					key = null;
				} else {
					cls = getJavaType(prog, array);
				}

				if (nullRef) {
					((ContainerArrayRef) field).update(Null.NULL);
				}
			} else if (field instanceof DateArrayRef) {
				cls = Calendar[].class;
			} else if (field instanceof DbcharArrayRef) {
				cls = String[].class;
			} else if (field instanceof FloatArrayRef) {
				if (array == null
						&& ((FloatArrayRef) field).signature().indexOf(NULLABLE) > -1
						|| (array != null && array.getNullStatus() != -2)) {
					cls = Double[].class;
				} else {
					cls = double[].class;
				}
			} else if (field instanceof HexArrayRef) {
				// A temporary value is created so the element length can be read, and the
				// reference is then reset to Null.NULL.
				if (nullRef) {
					// try to get a proper type out of it :)

					((HexArrayRef) field).createNewValue(prog);
				}

				// Element length 2 maps to byte[], matching toArray's collapse of such arrays. Any
				// other length maps to byte[][].
				if (((HexArrayRef) field).value().getElementLength() == 2) {
					cls = byte[].class;
				} else {
					cls = byte[][].class;
				}

				if (nullRef) {
					((HexArrayRef) field).update(Null.NULL);
				}

			} else if (field instanceof IntArrayRef) {
				if (array == null
						&& ((IntArrayRef) field).signature().indexOf(NULLABLE) > -1
						|| (array != null && array.getNullStatus() != -2)) {
					cls = Integer[].class;
				} else {
					cls = int[].class;
				}
			} else if (field instanceof MbcharArrayRef) {
				cls = String[].class;
			} else if (field instanceof MonthIntervalArrayRef) {
				cls = String[].class;
			} else if (field instanceof NumericArrayRef) {
				cls = BigDecimal[].class;
			} else if (field instanceof NumericDecArrayRef) {
				cls = BigDecimal[].class;
			} else if (field instanceof SecondIntervalArrayRef) {
				cls = String[].class;
			} else if (field instanceof SmallfloatArrayRef) {
				if (array == null
						&& ((SmallfloatArrayRef) field).signature().indexOf(
								NULLABLE) > -1
						|| (array != null && array.getNullStatus() != -2)) {
					cls = Float[].class;
				} else {
					cls = float[].class;
				}
			} else if (field instanceof SmallintArrayRef) {
				if (array == null
						&& ((SmallintArrayRef) field).signature().indexOf(
								NULLABLE) > -1
						|| (array != null && array.getNullStatus() != -2)) {
					cls = Short[].class;
				} else {
					cls = short[].class;
				}
			} else if (field instanceof SmallNumericArrayRef) {
				cls = BigDecimal[].class;
			} else if (field instanceof StringArrayRef) {
				cls = String[].class;
			} else if (field instanceof TimeArrayRef) {
				cls = Calendar[].class;
			} else if (field instanceof TimestampArrayRef) {
				cls = Calendar[].class;
			} else if (field instanceof UnicodeArrayRef) {
				cls = String[].class;
			}
		} else if( field instanceof DynamicArray) {
		    // arrays that are not wrapped in a reference, e.g. nested arrays

			DynamicArray array = (DynamicArray)field;
			// The first element, or a newly made one if the array is empty, gives the element
			// type. Array.newInstance(type, 0).getClass() turns that type into its array class, so
			// int[] becomes int[][].
			if (field instanceof ReferenceArray) {
				Reference ref = null;
				if (((ReferenceArray)field).getSize(prog) > 0 )
					ref = ((ReferenceArray)field).getElement(prog, 1);
				if ( ref == null)
				   ref = ((ReferenceArray)field).makeNewElement(prog);

				cls = Array.newInstance(getJavaType(prog, ref), 0).getClass();
			} else if (field instanceof FixedArrayArray) {
				// Fixed array-of-array results are never cached, so they are recomputed on each
				// call.
				saveClass = false;
				DynamicArray element = null;
				if (((FixedArrayArray) field).getSize(prog) > 0)
					element = ((FixedArrayArray) field).getElement(prog, 1);
				if (element == null)
					element = ((FixedArrayArray) field).makeNewElement(prog);

				cls = Array.newInstance(getJavaType(prog,element), 0).getClass();
			} else if (field instanceof BigintArray) {
				if (array.getNullStatus() != -2) {
					cls = Long[].class;
				} else {
					cls = long[].class;
				}
			} else if (field instanceof BigNumericArray) {
				cls = BigDecimal[].class;
			} else if (field instanceof BinDecArray) {
				cls = BigDecimal[].class;
			} else if (field instanceof BooleanArray) {
				if (array.getNullStatus() != -2) {
					cls = Boolean[].class;
				} else {
					cls = boolean[].class;
				}
			} else if (field instanceof CharArray) {
				cls = String[].class;
			} else if (field instanceof ContainerArray) {
				// An empty container array still needs an element to inspect, so a new element is
				// made for the lookup.
				if ( ((ContainerArray)field).getSize(prog) == 0 ) {
					cls = Array.newInstance(getJavaType(prog,
							((ContainerArray)field).makeNewElement(prog)),0).getClass();
				} else {
					cls = Array.newInstance(getJavaType(prog,
								((ContainerArray)field).getElement(prog, 1)),0).getClass();					
				}
			} else if (field instanceof DateArray) {
				cls = Calendar[].class;
			} else if (field instanceof DbcharArray) {
				cls = String[].class;
			} else if (field instanceof FloatArray) {
				// Boxed or primitive is chosen by the array's own null status, as in toArray.
				if (array.getNullStatus() != -2) {
					cls = Double[].class;
				} else {
					cls = double[].class;
				}
			} else if (field instanceof HexArray) {
				if ( ((HexArray)field).getElementLength() == 2) {
					cls = byte[].class;
				} else {
					cls = byte[][].class;				
				}
			} else if (field instanceof IntArray) {
				if (array.getNullStatus() != -2) {
					cls = Integer[].class;
				} else {
					cls = int[].class;
				}
			} else if (field instanceof MbcharArray) {
				cls = String[].class;
			} else if (field instanceof MonthIntervalArray) {
				cls = String[].class;
			} else if (field instanceof NumericArray) {
				cls = BigDecimal[].class;
			} else if (field instanceof NumericDecArray) {
				cls = BigDecimal[].class;
			} else if (field instanceof SecondIntervalArray) {
				cls = String[].class;
			} else if (field instanceof SmallfloatArray) {
				if (array.getNullStatus() != -2) {
					cls = Float[].class;
				} else {
					cls = float[].class;
				}
			} else if (field instanceof SmallintArray) {
				if (array.getNullStatus() != -2) {
					cls = Short[].class;
				} else {
					cls = short[].class;
				}
			} else if (field instanceof SmallNumericArray) {
				cls = BigDecimal[].class;
			} else if (field instanceof StringArray) {
				cls = String[].class;
			} else if (field instanceof TimeArray) {
				cls = Calendar[].class;
			} else if (field instanceof TimestampArray) {
				cls = Calendar[].class;
			} else if (field instanceof UnicodeArray) {
				cls = String[].class;
			}
		}

		//save the derived class if it does not exist
		if ( key != null &&  saveClass) {
			// A Value with a non-null signature key stores its class in the shared cache. A Value
			// left without a key raises EGL0142E instead of returning a class.
			javaTypes.put(key, cls);
		} else if ( saveClass)
				throw new JavartException("EGL0142E",
						JavartUtil.errorMessage(prog, "EGL1610E", new Object[] {
								}));
		// Non-Values and fixed array-of-array results return without being cached.
		return cls;
	}

	/**
	 * Returns the JAXRPC array to that of the EGL array.
	 * 
	 * @param eglBeanArray
	 *            an array of EGL beans.
	 * @param jaxrpcBeanArrayClass
	 *            class of the array JAXRPC bean array.
	 * @throws JavartException
	 *             is thrown if a JAXRPC bean cannot be constructed from an
	 *             EGL bean
	 * @return a JAX RPC bean array holding the EGL beans in the eglBeanArray.
	 */
	private static Object toJaxRpcBeanArray(Object eglBeanArray,
			Class jaxrpcBeanArrayClass) throws JavartException {

		// Null and non-array inputs give null.
		if (eglBeanArray == null) {
			return null;
		}

		if (eglBeanArray.getClass().isArray()) {

			int size = Array.getLength(eglBeanArray);

			Class jaxrpcBeanArrayElementClass = jaxrpcBeanArrayClass
					.getComponentType();

			// The result array uses the JAX-RPC class's component type and has the same length as
			// the EGL array.
			Object jaxrpcBeanArray = Array.newInstance(
					jaxrpcBeanArrayElementClass, size);

			Object eglBeanArrayElement = null;

			for (int i = 0; i < size; i++) {
				eglBeanArrayElement = Array.get(eglBeanArray, i);
				// Null elements stay null in the result.
				if (eglBeanArrayElement == null) {
					Array.set(jaxrpcBeanArray, i, null);
				} else {
					Class eglBeanArrayElementClass = eglBeanArrayElement
							.getClass();

					// Nested arrays recurse with the component class, keeping the same nesting
					// depth.
					if (eglBeanArrayElementClass.isArray() == true) {
						Array.set(jaxrpcBeanArray, i, toJaxRpcBeanArray(
								eglBeanArrayElement,
								jaxrpcBeanArrayElementClass));
					} else {
						// getDeclaredConstructor matches the exact runtime class of the EGL
						// element, so a constructor declared for a supertype is not found and the
						// call raises EGL0100E.
						try {
							// call the constructor of the jaxrpc bean type
							// that takes the EGL bean's class as its only
							// argument
							Constructor cons = jaxrpcBeanArrayElementClass
									.getDeclaredConstructor(eglBeanArrayElementClass);
							Array.set(jaxrpcBeanArray, i, cons
									.newInstance(eglBeanArrayElement));
						} catch (InstantiationException ex) {
							// Each reflection failure is reported as EGL0100E carrying the
							// exception's text.
							throw new JavartException("EGL0100E", ex.toString());
						} catch (NoSuchMethodException ex) {
							throw new JavartException("EGL0100E", ex.toString());
						} catch (IllegalAccessException ex) {
							throw new JavartException("EGL0100E", ex.toString());
						} catch (IllegalArgumentException ex) {
							throw new JavartException("EGL0100E", ex.toString());
						} catch (InvocationTargetException ex) {
							throw new JavartException("EGL0100E", ex.toString());
						}
					}
				}
			}
			return jaxrpcBeanArray;
		}
		return null;
	}

	/**
	 * Unwraps references recursively, sends dynamic arrays to toArray with the given Java type,
	 * and turns everything else into text through toString, which formats intervals as durations.
	 */
	public static Object toDuration(Program prog, Class javaType, Object bean)
			throws JavartException, CloneNotSupportedException {

		if (bean instanceof Reference) {
			return toDuration(prog, javaType,
					((Reference) bean).valueObject());
		} else if (bean instanceof DynamicArray) {
			return toArray(prog,javaType, (DynamicArray)bean);
		}

		return toString(prog, bean);
	}

	// handles hexBinary, base64Binary and date/time values
	public static String toSOAPValue(Program prog, Object java, String xsdTypeName) throws JavartException,
			CloneNotSupportedException, IOException {

		// A Java null becomes an empty string, while an EGL null that reaches toString at the end
		// gives null.
		if (java == null) {
			return "";
		}

		// Hex values become hexBinary text only when the XSD type name is exactly "hexBinary". Any
		// other name gets Base64 of a copy of the bytes.
		if (java instanceof HexValue) {
			// use hexBinary or base64Binary depending on the xsd type name
			if ("hexBinary".equals(xsdTypeName)) {
				return ((HexValue) java).getValueAsString();
			} else {
				return com.ibm.ws.webservices.engine.encoding.Base64
						.encode(toByteArray(prog, ((HexValue) java)));
			}
		}
		if (java instanceof BlobValue) {
			// Blob bytes are always Base64 encoded, and an IOException while reading them
			// propagates.
			return com.ibm.ws.webservices.engine.encoding.Base64
					.encode(toByteArray(prog, ((BlobValue) java)));
		}
		if (java instanceof DateValue) {
			// A date is serialized from its own calendar, without conversion to GMT.
			return CalendarSerializer
					.getDateValueAsString(((DateValue) java)
							.getValue(prog));
		}
		if (java instanceof TimeValue) {
			// Times and timestamps are serialized from their GMT calendars.
			return CalendarSerializer
					.getTimeValueAsString(toGMTCalendar(prog, java));
		}
		if (java instanceof TimestampValue) {
			return CalendarSerializer
					.getDateTimeValueAsString(toGMTCalendar(prog,
							java));
		}

		// All other kinds use the general toString conversion.
		return toString(prog, java);
	}

}
