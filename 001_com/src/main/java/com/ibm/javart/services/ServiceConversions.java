/*
 * Converts EGL runtime values into plain Java values for web service calls, and builds a few
 * outgoing SOAP strings. Scalar values pass through overloads keyed on the static argument type.
 * Those overloads range-check narrowing to byte and short, send other numeric narrowing to the
 * ConvertTo* helpers, and turn EGL null (null status -1) into Java null wherever the target can
 * hold null. Date and time values become Calendars in GMT, cloned from one shared template. Arrays
 * go through toArray, which asks getJavaType for a target Class when none is given and may then
 * wrap the result in bean and derivation objects through convertArray. getJavaType caches its
 * answers by storage signature in a static table and loads its Class objects lazily into static
 * fields.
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
import com.ibm.ws.webservices.engine.encoding.Base64;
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

/**
 * Converts EGL values to Java values
 */
public class ServiceConversions {
	/**
	 * Minutes per hour and hours per day; they feed the seconds-per-day arithmetic that
	 * toWSDuration uses to split a second interval.
	 */
	static final int MINUTES_PER_HOUR = 60;
	static final int HOURS_PER_DAY = 24;
	
	static final int SECONDS_PER_MINUTE = 60;
	/**
	 * Derived sizes: 60 * 60 = 3600 seconds per hour, and 3600 * 24 = 86400 seconds per day.
	 */
	static final int SECONDS_PER_HOUR = SECONDS_PER_MINUTE * MINUTES_PER_HOUR;
	static final int SECONDS_PER_DAY = SECONDS_PER_HOUR * HOURS_PER_DAY;
	
	static final int MONTHS_PER_YEAR = 12;

	/**
	 * Cache from a Storage signature string to the Class that getJavaType computed for it. Entries
	 * are only ever added, never removed, so the first answer for a signature is reused for the
	 * life of the class. Hashtable gives synchronized put and get on the shared map.
	 */
	private static Map javaTypes = new Hashtable();
	
	/**
	 * Class name handed to loadLibrary by toString(ClobRef) the first time a program needs the LOB
	 * library.
	 */
	private static final String LOB_LIB = "egl.io.sql.LobLib_Lib";
	
	/**
	 * Shared template calendar, set to GMT and lenient by the static block below. Callers must not
	 * change it; getGMTCalendar hands out clones instead.
	 */
	static final Calendar gmtCalendar = DateTimeUtil.getBaseCalendar();
	
	// Lazily loaded classes used by getJavaType and toByteArray
	static Class byteArrayArrayClass;
	/**
	 * Each of these Class fields starts null and is filled on first use by Class.forName with the
	 * JVM type name, for example "[J" for long[] or "[Ljava.lang.String;" for String[]. Later
	 * calls reuse the loaded Class.
	 */
	static Class objectClass;
	static Class runtimeContainerClass;
	static Class runtimeOverlayContainerClass;
	static Class bigDecimalClass;
	static Class stringClass;
	static Class calendarClass;
	static Class byteArrayClass;
	static Class longObjectArrayClass;
	static Class longArrayClass;
	static Class bigDecimalArrayClass;
	static Class booleanObjectArrayClass;
	static Class booleanArrayClass;
	static Class stringArrayClass;
	static Class calendarArrayClass;
	static Class doubleObjectArrayClass;
	static Class doubleArrayClass;
	static Class integerObjectArrayClass;
	static Class intArrayClass;
	static Class floatObjectArrayClass;
	static Class floatArrayClass;
	static Class shortObjectArrayClass;
	static Class shortArrayClass;
	
	static {
		// The zone is fixed once here. Every calendar cloned from the template inherits GMT, so
		// setTimeInMillis on a clone shows GMT wall-clock fields.
		gmtCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		// Lenient mode lets set() take out-of-range field values and roll them over, for example
		// day 32 of January becomes February 1, rather than failing when the calendar is next
		// read. Clones inherit the setting.
		gmtCalendar.setLenient(true);
		// forces the calendar fields to be computed
		gmtCalendar.get(Calendar.ZONE_OFFSET);
	}
	
	/**
	 * Only static members are offered, so the constructor is private and no instances are made.
	 */
	private ServiceConversions() {}
	
	/**
	 * Marker searched for in array-reference signatures by getJavaType. When no array exists yet,
	 * a signature containing "?" selects a wrapper-object array such as Long[] instead of a
	 * primitive array such as long[].
	 */
	private static final String NULLABLE = "?";
	
	/**
	 * handleInvalidNull will throw a JavartException if the given parm is null or is an EGL value
	 *   whose null status is -1 (set to null). The function is designed to be used when converting
	 *   EGL values to Java values that do not support a NULL status
	 */
	private static void handleInvalidNull(Program program, Object parm) throws JavartException {
		// Returns quietly for any non-null object that is not a Value, and for a Value whose null
		// status is not -1. Everything else falls through to the EGL1610E error. For example, an
		// Integer 5 passes, while a Java null or an EGL value set to null throws.
		if (parm != null
			&& (!(parm instanceof Value) || ((Value) parm).getNullStatus() != -1)) {
			return;
		}
		
		String msg = JavartUtil.errorMessage(program, "EGL1610E", null);
		throw new JavartException("EGL1610E", msg);
	}

	/**
	 * Cloning gives every caller its own GMT calendar. Setting its time or fields cannot change
	 * the shared template or another caller's copy.
	 */
	static Calendar getGMTCalendar() {
		return (Calendar) gmtCalendar.clone();
	}

	/**
	 * Produces a UTC calendar set to millis milliseconds past 1970, Jan. 1
	 */
	public static Calendar toGMTCalendar(Program program, long millis) {
		
		// A millisecond count since the epoch in GMT, for example 0 gives 1970-01-01 00:00:00 and
		// 86400000 gives 00:00:00 on January 2.
		Calendar calendar = getGMTCalendar();
		calendar.setTimeInMillis(millis);
		return calendar;
	}
	
	/**
	 * Produces a UTC calendar set to the time in the time parameter
	 */
	public static Calendar toGMTCalendar(Program program, TimeValue time) throws JavartException {
		// An EGL time set to null yields a Java null rather than a calendar.
		if (time.getNullStatus() == -1) {
			return null;
		}
		
		// The time's value is read as a millisecond count and placed on a GMT calendar through the
		// long overload, so the date fields of the result follow from that count.
		return toGMTCalendar(program, time.getValue(program));
	}
	
	/**
	 * Produces a UTC calendar set to the date in the date parameter
	 */
	public static Calendar toGMTCalendar(Program program, DateValue date) throws JavartException {
		if (date.getNullStatus() == -1) {
			return null;
		}
		
		// Only year, month and day are copied from the date's own calendar fields. The result
		// therefore shows the same calendar date in GMT, not the same instant, and its time-of-day
		// fields keep whatever the cloned template holds.
		Calendar calendar = getGMTCalendar();
		calendar.set(Calendar.YEAR, date.getValue(program).get(Calendar.YEAR));
		calendar.set(Calendar.MONTH, date.getValue(program).get(Calendar.MONTH));
		calendar.set(Calendar.DAY_OF_MONTH, date.getValue(program).get(Calendar.DAY_OF_MONTH));
		return calendar;
	}
	
	/**
	 * Produces a UTC calendar set to the datetime in the timestamp
	 */
	public static Calendar toGMTCalendar(Program program, TimestampValue timestamp) throws JavartException {
		if (timestamp.getNullStatus() == -1) {
			return null;
		}
		
		// The timestamp's calendar is re-expressed in GMT with the same instant. The cast is
		// needed because gmtCalendarConversion returns Object.
		return (Calendar) gmtCalendarConversion(timestamp.getValue(program).calendar);
	}
	
	/**
	 * Produces a UTC calendar based on the parameter
	 */
	public static Calendar toGMTCalendar(Program program, Object value) throws JavartException {	

		// EGL values are checked first and sent by value type to the date, time or timestamp
		// overload, each cast matching its code. Any other EGL value type is rejected with
		// EGL1612E.
		if (value instanceof Value) {
			switch (((Value) value).getValueType()) {
				case 17: return toGMTCalendar(program, (DateValue) value);
				case 18: return toGMTCalendar(program, (TimeValue) value);
				case 19: return toGMTCalendar(program, (TimestampValue) value);
				default :
					String msg = JavartUtil.errorMessage(program, "EGL1612E", new Object[] {value});
					throw new JavartException("EGL1612E", msg);
			}
		}
		
		// A Java null is accepted here only after the Value test above, which null can never pass.
		if (value == null) {
			return null;
		}

		// A Long is read as milliseconds since the epoch, as in the long overload.
		if (value instanceof Long) {
			return toGMTCalendar(program, ((Long) value).longValue());
		}

		// A Calendar keeps its instant but comes back as a new GMT calendar, not as the caller's
		// object.
		if (value instanceof Calendar) {
			return (Calendar) gmtCalendarConversion((Calendar) value);
		}

		// A Date is taken by its instant alone, through getTime.
		if (value instanceof Date) {
			Calendar calendar = getGMTCalendar();
			calendar.setTimeInMillis(((Date) value).getTime());
			return calendar;
		}

		// Values whose class is exactly the wrapper's time class (Class.equals, so subclasses do
		// not match) are read through the wrapper's calendar view. This is only tried when the
		// wrapper reports that the class was loaded.
		if (
			AppServerJ2EE13ClassWrappers.apacheTimeWrapperSingleton.getClazz() != null
			&& AppServerJ2EE13ClassWrappers.apacheTimeWrapperSingleton.getClazz().equals(value.getClass())) {

			Calendar calendar = getGMTCalendar();
			try {
				// Only the instant is taken from the wrapper's calendar. Any exception from the
				// wrapper skips the return and ends in the EGL1612E error below.
				calendar.setTimeInMillis(AppServerJ2EE13ClassWrappers.apacheTimeWrapperSingleton.getAsCalendar(value).getTimeInMillis());
				return calendar;
			} catch (Exception e1) {
				// falls through to the error below
			}
		}
		
		// Reached by any object type not handled above, for example a String, and by a wrapper
		// value whose conversion failed.
		String msg = JavartUtil.errorMessage(program, "EGL1612E", new Object[] {value});
		throw new JavartException("EGL1612E", msg);
	}
	
	/**
	 * Changes the timezone of a Calendar object, which references the
	 * EGL default timezone, to reference the source timezone and adjusts the hour, minute, etc
	 * fields accordingly. Array values are handled recursively.
	 */
	public static Object eglCalendarTimeConversion(Object value) throws JavartException {
		// Arrays are converted element by element in place with Array.set, nested arrays by
		// recursion, and the same array object is returned. Elements that are not Calendars, such
		// as nulls, are left unchanged.
		if (
			value != null
			&& value.getClass().isArray()) {
			
			int len = Array.getLength(value);
			for(int i = 0; i < len ; i++) {
				Array.set(value,i,eglCalendarTimeConversion(Array.get(value, i)));
			}
			
			return value;
		}
		else if(value instanceof Calendar) {
			// Use the time from the original
			Calendar eglCal = DateTimeUtil.getBaseCalendar();
			// The date parts of a fresh base calendar are saved now and restored at the end. The
			// result keeps the source's time of day but carries the base calendar's date, not the
			// source's date.
			int year = eglCal.get(Calendar.YEAR);
			int month = eglCal.get(Calendar.MONTH);
			int day = eglCal.get(Calendar.DATE);
			// A TimeZone rebuilt from the source's zone ID makes the hour, minute, second and
			// millisecond copied next be read as wall-clock time in the source zone.
			eglCal.setTimeZone(TimeZone.getTimeZone(((Calendar)value).getTimeZone().getID()));
			eglCal.set(Calendar.HOUR_OF_DAY,((Calendar)value).get(Calendar.HOUR_OF_DAY));//hour
			eglCal.set(Calendar.MINUTE,((Calendar)value).get(Calendar.MINUTE));//min
			eglCal.set(Calendar.SECOND,((Calendar)value).get(Calendar.SECOND));//sec
			eglCal.set(Calendar.MILLISECOND,((Calendar)value).get(Calendar.MILLISECOND));//milli
			// The instant of that wall-clock time. For example, 14:30 in a zone one hour ahead of
			// GMT is 13:30 GMT.
			long timeMillis = eglCal.getTimeInMillis();
			eglCal = DateTimeUtil.getBaseCalendar();
			// A second fresh calendar in the EGL default zone receives the instant, so its hour
			// fields show the time in that zone. With the example above and a GMT default, that is
			// 13:30.
			eglCal.setTimeInMillis(timeMillis);
			// Reading a field makes the calendar compute every field from the millisecond value.
			// The hour, minute and second then survive when only year, month and date are set
			// below.
			eglCal.get(Calendar.HOUR_OF_DAY);
			eglCal.set(Calendar.YEAR,year);
			eglCal.set(Calendar.MONTH,month);
			eglCal.set(Calendar.DATE,day);
			value = eglCal;
		}
		
		return value;
	}
	
	/**
	 * Ensures the timezone of a Calendar object is the EGL default timezone.
	 * Array values are handled recursively.
	 */
	public static Object eglCalendarConversion(Object value) throws JavartException {
		// Arrays are handled in place exactly as in eglCalendarTimeConversion. Nested arrays
		// recurse, and non-Calendar elements are kept.
		if (
			value != null
			&& value.getClass().isArray()) {
			
			int len = Array.getLength(value);
			for(int i = 0; i < len ; i++) {
				Array.set(value,i,eglCalendarConversion(Array.get(value, i)));
			}
			
			return value;
		}
		else if(value instanceof Calendar) {
			// Use the time from the original
			Calendar eglCal = DateTimeUtil.getBaseCalendar();
			// Only the instant is kept. The new calendar shows it in the EGL default zone, so the
			// hour fields can differ from the original's, while the moment in time is unchanged.
			eglCal.setTimeInMillis(((Calendar)value).getTimeInMillis());
			value = eglCal;
		}
		
		return value;
	}
	
	/**
	 * Ensures the timezone of a Calendar object is GMT.
	 * Array values are handled recursively.
	 */
	public static Object gmtCalendarConversion(Object value) throws JavartException {		
		// Same in-place array walk as the two methods above, but each Calendar becomes a GMT clone
		// from getGMTCalendar.
		if (
			value != null
			&& value.getClass().isArray()) {
			
			int len = Array.getLength(value);
			for(int i = 0; i < len ; i++) {
				Array.set(value,i,gmtCalendarConversion(Array.get(value, i)));
			}
			
			return value;
		}
		else if(value instanceof Calendar) {
			// Use the time from the original
			Calendar gmtCal = getGMTCalendar();
			// For example, 10:00 in a zone two hours ahead of GMT comes back as 08:00 on the GMT
			// calendar, the same instant.
			gmtCal.setTimeInMillis(((Calendar) value).getTimeInMillis());
			value = gmtCal;
		}
		
		return value;
	}

	/**
	 * Produces a Date from the date parameter
	 */
	public static Date toDate(Program program, Object value) throws JavartException {
	
		// EGL values are checked before the Java null test. A set-to-null value gives null, and
		// only the date type (code 17, cast to DateValue) is converted, to the instant of its
		// calendar through getTime.
		if (value instanceof Value) {
			if (((Value) value).getNullStatus() == -1) {
				return null;
			}
			switch (((Value) value).getValueType()) {
				case 17: return ((DateValue) value).getValue(program).getTime();
				default: 
					String msg = JavartUtil.errorMessage(program, "EGL1612E", new Object[] {value});
					throw new JavartException("EGL1612E", msg);
			}
		}

		// After the Value branch, only a plain Java null reaches this test.
		if (value == null) {
			return null;
		}
		
		// A Date is handed back as the same instance, with no copy made.
		if (value instanceof Date) {
			return (Date) value;
		}
		
		// Any other Java object, for example a Calendar or a String, is rejected with EGL1612E.
		String msg = JavartUtil.errorMessage(program, "EGL1612E", new Object[] {value});
		throw new JavartException("EGL1612E", msg);
	}

	/**
	 * Converts a primitive value to the same
	 */	
	public static boolean toBoolean(Program program, boolean value) {
		// An identity overload. A caller holding a primitive boolean resolves here rather than
		// boxing into the Object overload.
		return value;
	}
	
	/**
	 * Converts an EGLBoolean to a Boolean
	 */
	public static boolean toBoolean(Program program, Object value) throws JavartException {
		// A primitive boolean cannot carry null, so a Java null or an EGL value set to null fails
		// first with EGL1610E.
		handleInvalidNull(program, value);
		
		if (value instanceof BooleanValue) {
			return ((BooleanValue) value).getValue();
		}

		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}

		// Objects that are neither BooleanValue nor Boolean are rejected, for example an IntValue
		// holding 1 or the String "true".
		String msg = JavartUtil.errorMessage(program, "EGL1613E", new Object[] {value});
		throw new JavartException("EGL1613E", msg);
	}
	
	/**
	 * Converts a primitive value to the same
	 */
	public static Boolean toBooleanObject(Program program, boolean value) throws JavartException {
		return new Boolean(value);
	}
	
	/**
	 * Converts an EGLBoolean to a Boolean
	 */
	public static Boolean toBooleanObject(Program program, Object value) throws JavartException {
		// An EGL null is answered with Java null before toBoolean can throw. A plain Java null is
		// not caught here, so it still reaches toBoolean and fails with EGL1610E.
		if (value instanceof Value && ((Value) value).getNullStatus() == -1) {
			return null;
		}

		return new Boolean(ServiceConversions.toBoolean(program, value));
	}

	/**
	 * Converts a HexValue to a byte array
	 */
	public static byte[] toByteArray(Program program, HexValue value) throws JavartException {
		// An EGL hex value set to null gives a null array instead of an empty one.
		if (value.getNullStatus() == -1) {
			return null;
		}
		
		int size = value.getValue().length;
		// The bytes are copied into a new array, so the caller can change the result without
		// touching the array that getValue returned.
		byte[] result = new byte[size];
		
		System.arraycopy(value.getValue(), 0, result, 0, size);
		
		return result;
	}
	
	/**
	 * Converts a BlobValue to a byte array
	 */
	public static byte[] toByteArray(Program program, BlobValue blob) throws JavartException, java.io.IOException {
	    	
	    	// The blob value's bytes are returned as getBytes gives them. An IOException from
	    	// reading the blob goes to the caller unchanged.
	    	return blob.getValue().getBytes();
	}
	
	/**
	 * Converts a BlobRef to a byte array
	 */
	public static byte[] toByteArray(Program program, BlobRef blob) throws JavartException  {
		// checkedValue yields the referenced blob or null, and null is passed on as a null array.
		BlobValue blobValue = blob.checkedValue(program);
		
		if (blobValue == null) {
		    return null;
		}
		
	    	// The resource length is a long, narrowed to int by intValue to size the copy buffer.
	    	int size = new Long(blobValue.getValue().getResource().getLength())
	    							.intValue();
	    	
	    	byte[] copy = new byte[size];
	    	
	    	try {
			// Copies exactly size bytes from the blob's content into the new array.
			System.arraycopy(blobValue.getValue().getBytes(), 0, copy, 0, size);
		} catch (IOException e) {
			// A read failure is reported as EGL0121E with the blob reference's name as the message
			// insert.
			String msg = JavartUtil.errorMessage(program,"EGL0121E", new Object[] {blob.name()});
			throw new JavartException("EGL0121E", msg);
		}
	    	
	    	return copy;
	}
	
	/**
	 * Converts a primitive to the corresponding Byte object
	 */
	public static Byte toByteObject(Program program, byte value) {
		// Boxes the byte with no range check, since a byte always fits.
		return new Byte(value);
	}

	/**
	 * Performs a checked conversion from another primitive to the corresponding Byte object
	 */
	public static Byte toByteObject(Program program, short value) throws JavartException {
		// Each wider primitive goes through the matching checked toByte overload, so an
		// out-of-range value throws EGL1614E before any Byte is built.
		return new Byte(ServiceConversions.toByte(program, value));
	}

	/**
	 * Performs a checked conversion from another primitive to the corresponding Byte object
	 */
	public static Byte toByteObject(Program program, int value) throws JavartException {
		return new Byte(ServiceConversions.toByte(program, value));
	}

	/**
	 * Performs a checked conversion from another primitive to the corresponding Byte object
	 */
	public static Byte toByteObject(Program program, long value) throws JavartException {
		return new Byte(ServiceConversions.toByte(program, value));
	}

	/**
	 * Performs a checked conversion from another primitive to the corresponding Byte object
	 */
	public static Byte toByteObject(Program program, float value) throws JavartException {
		return new Byte(ServiceConversions.toByte(program, value));
	}

	/**
	 * Performs a checked conversion from another primitive to the corresponding Byte object
	 */
	public static Byte toByteObject(Program program, double value) throws JavartException {
		return new Byte(ServiceConversions.toByte(program, value));
	}

	/**
	 * Performs a checked conversion from another primitive to the corresponding Byte object
	 */
	public static Byte toByteObject(Program program, Object value) throws JavartException {
		// Both an EGL value set to null and a Java null give null here. toByte would reject either
		// one.
		if (value instanceof Value && ((Value) value).getNullStatus() == -1) {
			return null;
		}
		
		if (value == null) {
			return null;
		}
		
		return new Byte(ServiceConversions.toByte(program, value));
	}
	
	/**
	 * Converts a primitive to the same
	 */
	public static byte toByte(Program program, byte value) {
		return value;
	}

	/**
	 * Performs a checked conversion from another primitive to a byte
	 */
	public static byte toByte(Program program, short value) throws JavartException {
		// The accepted range is -128 to 127. For example, 127 and -128 pass unchanged, while 200
		// fails with EGL1614E and the boxed value as the message insert.
		if (value > 127 || value < -128) {
			String msg = JavartUtil.errorMessage(program, "EGL1614E", new Object[] {new Short(value)});
			throw new JavartException("EGL1614E", msg);
		}
		return (byte) value;
	}

	/**
	 * Performs a checked conversion from another primitive to a byte
	 */
	public static byte toByte(Program program, int value) throws JavartException {
		if (value > 127 || value < -128) {
			String msg = JavartUtil.errorMessage(program, "EGL1614E", new Object[] {new Integer(value)});
			throw new JavartException("EGL1614E", msg);
		}
		return (byte) value;
	}

	/**
	 * Performs a checked conversion from another primitive to a byte
	 */
	public static byte toByte(Program program, long value) throws JavartException {
		// The check runs on the full long before the cast, so a value such as 256 is rejected
		// rather than wrapping to 0.
		if (value > 127 || value < -128) {
			String msg = JavartUtil.errorMessage(program, "EGL1614E", new Object[] {new Long(value)});
			throw new JavartException("EGL1614E", msg);
		}
		return (byte) value;
	}

	/**
	 * Performs a checked conversion from another primitive to a byte
	 */
	public static byte toByte(Program program, float value) throws JavartException {
		// A value in range with a fraction is truncated toward zero by the cast, for example 12.9f
		// gives 12 and -3.7f gives -3. A value just past a bound, such as 127.5f, fails the check.
		if (value > 127 || value < -128) {
			String msg = JavartUtil.errorMessage(program, "EGL1614E", new Object[] {new Float(value)});
			throw new JavartException("EGL1614E", msg);
		}
		return (byte) value;
	}

	/**
	 * Performs a checked conversion from another primitive to a byte
	 */
	public static byte toByte(Program program, double value) throws JavartException {
		if (value > 127 || value < -128) {
			String msg = JavartUtil.errorMessage(program, "EGL1614E", new Object[] {new Double(value)});
			throw new JavartException("EGL1614E", msg);
		}
		return (byte) value;
	}

	/**
	 * Performs a checked conversion from another Number to a byte
	 */
	public static byte toByte(Program program, BigDecimal value) throws JavartException {
		// The check and the cast both use the double value. For example, 126.9 passes and becomes
		// 126, while 127.4 is above 127 and fails with EGL1614E.
		handleInvalidNull(program, value);

		double numVal = value.doubleValue();
		
		if (numVal > 127 || numVal < -128) {
			String msg = JavartUtil.errorMessage(program, "EGL1614E", new Object[] {value});
			throw new JavartException("EGL1614E", msg);
		}
		
		return (byte) numVal;
	}

	/**
	 * Performs a checked conversion from another Number to a byte
	 */
	public static byte toByte(Program program, BigInteger value) throws JavartException {
		handleInvalidNull(program, value);

		// A BigInteger too large for a double becomes infinity, which is above 127 and so fails
		// the check.
		double numVal = value.doubleValue();
		
		if (numVal > 127 || numVal < -128) {
			String msg = JavartUtil.errorMessage(program, "EGL1614E", new Object[] {value});
			throw new JavartException("EGL1614E", msg);
		}
		
		return (byte) numVal;
	}

	/**
	 * Performs a checked conversion from another Number to a byte
	 */
	public static byte toByte(Program program, Object value) throws JavartException {
		// A Java null or an EGL null fails first. An EGL numeric value is then unwrapped by type
		// code and checked by the matching primitive or BigDecimal overload. Codes 13 to 16 need
		// the program to read their value.
		handleInvalidNull(program, value);

		if (value instanceof Value) {
			switch (((Value) value).getValueType()) {
				case 7: return toByte(program, ((SmallintValue) value).getValue());
				case 8: return toByte(program, ((IntValue) value).getValue());
				case 9: return toByte(program, ((BigintValue) value).getValue());
				case 10: return toByte(program, ((BinDecValue) value).getValue());
				case 11: return toByte(program, ((FloatValue) value).getValue());
				case 12: return toByte(program, ((SmallfloatValue) value).getValue());
				case 13: return toByte(program, ((SmallNumericValue) value).getValue(program));
				case 14: return toByte(program, ((NumericValue) value).getValue(program));
				case 15: return toByte(program, ((BigNumericValue) value).getValue(program));
				case 16: return toByte(program, ((NumericDecValue) value).getValue(program));
				// Any non-numeric EGL type, for example a string or date value, is rejected with
				// the same EGL1610E message used for nulls.
				default :
					String msg = JavartUtil.errorMessage(program, "EGL1610E", null);
					throw new JavartException("EGL1610E", msg);
		
			}
		}

		if (value instanceof Byte) {
			// A Byte is widened to short and rechecked. It always fits, so it comes back
			// unchanged.
			return toByte(program, ((Number) value).shortValue());
		}
		
		if (value instanceof Short) {
			return toByte(program, ((Number) value).shortValue());
		}

		if (value instanceof Integer) {
			return toByte(program, ((Number) value).intValue());
		}

		if (value instanceof Long) {
			return toByte(program, ((Number) value).longValue());
		}

		if (value instanceof Float) {
			return toByte(program, ((Number) value).floatValue());
		}

		if (value instanceof Double) {
			return toByte(program, ((Number) value).doubleValue());
		}

		if (value instanceof BigDecimal) {
			return toByte(program, (BigDecimal) value);
		}

		if (value instanceof BigInteger) {
			return toByte(program, (BigInteger) value);
		}

		// Java objects that are none of the eight number classes above, for example a String, end
		// here with EGL1610E.
		String msg = JavartUtil.errorMessage(program, "EGL1610E", null);
		throw new JavartException("EGL1610E", msg);
	}

	/**
	 * Converts a short to the corresponding Short object
	 */
	public static Short toShortObject(Program program, short value) {
		// Boxes the short with no check. The wider overloads below go through the checked toShort
		// methods and can throw EGL1615E.
		return new Short(value);
	}

	/**
	 * Performs a checked conversion from another primitive to the corresponding Short object
	 */
	public static Short toShortObject(Program program, int value) throws JavartException {
		return new Short(ServiceConversions.toShort(program, value));
	}

	/**
	 * Performs a checked conversion from another primitive to the corresponding Short object
	 */
	public static Short toShortObject(Program program, long value) throws JavartException {
		return new Short(ServiceConversions.toShort(program, value));
	}

	/**
	 * Performs a checked conversion from another primitive to the corresponding Short object
	 */
	public static Short toShortObject(Program program, float value) throws JavartException {
		return new Short(ServiceConversions.toShort(program, value));
	}

	/**
	 * Performs a checked conversion from another primitive to the corresponding Short object
	 */
	public static Short toShortObject(Program program, double value) throws JavartException {
		return new Short(ServiceConversions.toShort(program, value));
	}

	/**
	 * Performs a checked conversion from another primitive to the corresponding Short object
	 */
	public static Short toShortObject(Program program, Object value) throws JavartException {
		// Null in either form (EGL set-to-null or Java null) gives null here. A primitive short
		// cannot hold it, and toShort would throw.
		if (value instanceof Value && ((Value) value).getNullStatus() == -1) {
			return null;
		}
		if (value == null) {
			return null;
		}
	
		return new Short(toShort(program, value));
	}
	
	/**
	 * Converts a short to the same
	 */
	public static short toShort(Program program, short value) {
		return value;
	}

	/**
	 * Performs a checked conversion from an int to a short
	 */
	public static short toShort(Program program, int value) throws JavartException {
		// The accepted range is Short.MIN_VALUE to Short.MAX_VALUE, -32768 to 32767. For example,
		// 40000 fails with EGL1615E and the boxed value as the insert.
		if (value > Short.MAX_VALUE || value < Short.MIN_VALUE) {
			String msg = JavartUtil.errorMessage(program, "EGL1615E", new Object[] {new Integer(value)});
			throw new JavartException("EGL1615E", msg);
		}
		return (short) value;
	}

	/**
	 * Performs a checked conversion from a long to a short
	 */
	public static short toShort(Program program, long value) throws JavartException {
		if (value > Short.MAX_VALUE || value < Short.MIN_VALUE) {
			String msg = JavartUtil.errorMessage(program, "EGL1615E", new Object[] {new Long(value)});
			throw new JavartException("EGL1615E", msg);
		}
		return (short) value;
	}

	/**
	 * Performs a checked conversion from a float to a short
	 */
	public static short toShort(Program program, float value) throws JavartException {
		// Fractions in range are truncated toward zero by the cast, for example 1.9f gives 1. A
		// value such as 32767.5f is above the maximum and is rejected.
		if (value > Short.MAX_VALUE || value < Short.MIN_VALUE) {
			String msg = JavartUtil.errorMessage(program, "EGL1615E", new Object[] {new Float(value)});
			throw new JavartException("EGL1615E", msg);
		}
		return (short) value;
	}

	/**
	 * Performs a checked conversion from a double to a short
	 */
	public static short toShort(Program program, double value) throws JavartException {
		if (value > Short.MAX_VALUE || value < Short.MIN_VALUE) {
			String msg = JavartUtil.errorMessage(program, "EGL1615E", new Object[] {new Double(value)});
			throw new JavartException("EGL1615E", msg);
		}
		return (short) value;
	}

	/**
	 * Performs a checked conversion from another Number to a short
	 */
	public static short toShort(Program program, BigDecimal value) throws JavartException {
		handleInvalidNull(program, value);
		// The range test runs on the double value of the BigDecimal, and the same double is cast.
		// 100.75 becomes 100.
		double numVal = value.doubleValue();

		if (numVal > Short.MAX_VALUE || numVal < Short.MIN_VALUE) {
			String msg = JavartUtil.errorMessage(program, "EGL1615E", new Object[] {value});
			throw new JavartException("EGL1615E", msg);
		}
		
		return (short) numVal;
	}

	/**
	 * Performs a checked conversion from another Number to a short
	 */
	public static short toShort(Program program, BigInteger value) throws JavartException {
		handleInvalidNull(program, value);

		double numVal = value.doubleValue();

		if (numVal > Short.MAX_VALUE || numVal < Short.MIN_VALUE) {
			String msg = JavartUtil.errorMessage(program, "EGL1615E", new Object[] {value});
			throw new JavartException("EGL1615E", msg);
		}
		
		return (short) numVal;
	}

	/**
	 * Performs a checked conversion from another Number to a short
	 */
	public static short toShort(Program program, Object value) throws JavartException {
		// The same dispatch as toByte(Object), but every path ends in a toShort overload and
		// reports range errors as EGL1615E.
		handleInvalidNull(program, value);

		if (value instanceof Value) {
			switch (((Value) value).getValueType()) {
				case 7: return toShort(program, ((SmallintValue) value).getValue());
				case 8: return toShort(program, ((IntValue) value).getValue());
				case 9: return toShort(program, ((BigintValue) value).getValue());
				case 10: return toShort(program, ((BinDecValue) value).getValue());
				case 11: return toShort(program, ((FloatValue) value).getValue());
				case 12: return toShort(program, ((SmallfloatValue) value).getValue());
				case 13: return toShort(program, ((SmallNumericValue) value).getValue(program));
				case 14: return toShort(program, ((NumericValue) value).getValue(program));
				case 15: return toShort(program, ((BigNumericValue) value).getValue(program));
				case 16: return toShort(program, ((NumericDecValue) value).getValue(program));
				default :
					String msg = JavartUtil.errorMessage(program, "EGL1610E", null);
					throw new JavartException("EGL1610E", msg);
			}
		}

		if (value instanceof Byte) {
			// byteValue has no byte overload to match, so it widens to the identity short
			// overload. It always fits.
			return toShort(program, ((Number) value).byteValue());
		}
		
		if (value instanceof Short) {
			return toShort(program, ((Number) value).shortValue());
		}

		if (value instanceof Integer) {
			return toShort(program, ((Number) value).intValue());
		}

		if (value instanceof Long) {
			return toShort(program, ((Number) value).longValue());
		}

		if (value instanceof Float) {
			return toShort(program, ((Number) value).floatValue());
		}

		if (value instanceof Double) {
			return toShort(program, ((Number) value).doubleValue());
		}

		if (value instanceof BigDecimal) {
			return toShort(program, (BigDecimal) value);
		}

		if (value instanceof BigInteger) {
			return toShort(program, (BigInteger) value);
		}

		// Any Java object outside the number classes above, including Character or String, is
		// rejected with EGL1610E.
		String msg = JavartUtil.errorMessage(program, "EGL1610E", null);
		throw new JavartException("EGL1610E", msg);
	}

	/**
	 * Converts a short to the corresponding Integer object
	 */
	public static Integer toIntObject(Program program, short value) throws JavartException {
		// short and int widen to Integer directly. The long, float and double overloads below pass
		// the value through ConvertToInt.run, which handles the narrowing.
		return new Integer(value);
	}

	/**
	 * Performs a checked conversion from an int to the corresponding Integer object
	 */
	public static Integer toIntObject(Program program, int value) throws JavartException {
		return new Integer(value);
	}

	/**
	 * Performs a checked conversion from a long to the corresponding Integer object
	 */
	public static Integer toIntObject(Program program, long value) throws JavartException {
		return new Integer(ConvertToInt.run(program, value));
	}

	/**
	 * Performs a checked conversion from a float to the corresponding Integer object
	 */
	public static Integer toIntObject(Program program, float value) throws JavartException {
		return new Integer(ConvertToInt.run(program, value));
	}

	/**
	 * Performs a checked conversion from a double to the corresponding Integer object
	 */
	public static Integer toIntObject(Program program, double value) throws JavartException {
		return new Integer(ConvertToInt.run(program, value));
	}

	/**
	 * Performs a checked conversion from another Number to the corresponding Integer object
	 */
	public static Integer toIntObject(Program program, Object value) throws JavartException {
		// EGL null and Java null both give null. Every other object is handed to ConvertToInt.run,
		// whose result is boxed.
		if (value instanceof Value && ((Value) value).getNullStatus() == -1) {
			return null;
		}
		
		if (value == null) {
			return null;
		}
		
		return new Integer(ConvertToInt.run(program, value));
	}

	/**
	 * Converts a short to the corresponding Long object
	 */
	public static Long toLongObject(Program program, short value) throws JavartException {
		// short, int and long widen to Long directly. float and double are narrowed by
		// ConvertToLong.run.
		return new Long(value);
	}

	/**
	 * Performs a checked conversion from an int to the corresponding Long object
	 */
	public static Long toLongObject(Program program, int value) throws JavartException {
		return new Long(value);
	}

	/**
	 * Performs a checked conversion from a long to the corresponding Long object
	 */
	public static Long toLongObject(Program program, long value) throws JavartException {
		return new Long(value);
	}

	/**
	 * Performs a checked conversion from a float to the corresponding Long object
	 */
	public static Long toLongObject(Program program, float value) throws JavartException {
		return new Long(ConvertToLong.run(program, value));
	}

	/**
	 * Performs a checked conversion from a double to the corresponding Long object
	 */
	public static Long toLongObject(Program program, double value) throws JavartException {
		return new Long(ConvertToLong.run(program, value));
	}

	/**
	 * Performs a checked conversion from another Number to the corresponding Long object
	 */
	public static Long toLongObject(Program program, Object value) throws JavartException {
		// Null in either form gives null before ConvertToLong.run sees the value.
		if (value instanceof Value && ((Value) value).getNullStatus() == -1) {
			return null;
		}
		
		if (value == null) {
			return null;
		}
		
		return new Long(ConvertToLong.run(program, value));
	}

	/**
	 * Converts a short to the corresponding Float object
	 */
	public static Float toFloatObject(Program program, short value) throws JavartException {
		return new Float(value);
	}

	/**
	 * Performs a checked conversion from an int to the corresponding Float object
	 */
	public static Float toFloatObject(Program program, int value) throws JavartException {
		return new Float(value);
	}

	/**
	 * Performs a checked conversion from a long to the corresponding Float object
	 */
	public static Float toFloatObject(Program program, long value) throws JavartException {
		// Java widens long to float with rounding to the nearest float, for example 16777217
		// becomes 16777216.0. Only the double overload goes through a conversion helper.
		return new Float(value);
	}

	/**
	 * Performs a checked conversion from a float to the corresponding Float object
	 */
	public static Float toFloatObject(Program program, float value) throws JavartException {
		return new Float(value);
	}

	/**
	 * Performs a checked conversion from a double to the corresponding Float object
	 */
	public static Float toFloatObject(Program program, double value) throws JavartException {
		// A double is narrowed to float by ConvertToFloat.run rather than by a plain cast.
		return new Float(ConvertToFloat.run(program, value));
	}

	/**
	 * Performs a checked conversion from another Number to the corresponding Float object
	 */
	public static Float toFloatObject(Program program, Object value) throws JavartException {
		// Null in either form gives null. Everything else goes through ConvertToFloat.run.
		if (value instanceof Value && ((Value) value).getNullStatus() == -1) {
			return null;
		}
		
		if (value == null) {
			return null;
		}
		
		return new Float(ConvertToFloat.run(program, value));
	}

	/**
	 * Converts a short to the corresponding Double object
	 */
	public static Double toDoubleObject(Program program, short value) throws JavartException {
		// Each primitive widens to double directly. A long larger than 2^53 may be rounded to the
		// nearest double.
		return new Double(value);
	}

	/**
	 * Performs a checked conversion from an int to the corresponding Double object
	 */
	public static Double toDoubleObject(Program program, int value) throws JavartException {
		return new Double(value);
	}

	/**
	 * Performs a checked conversion from a long to the corresponding Double object
	 */
	public static Double toDoubleObject(Program program, long value) throws JavartException {
		return new Double(value);
	}

	/**
	 * Performs a checked conversion from a float to the corresponding Double object
	 */
	public static Double toDoubleObject(Program program, float value) throws JavartException {
		return new Double(value);
	}

	/**
	 * Performs a checked conversion from a double to the corresponding Double object
	 */
	public static Double toDoubleObject(Program program, double value) throws JavartException {
		return new Double(value);
	}

	/**
	 * Performs a checked conversion from another Number to the corresponding Double object
	 */
	public static Double toDoubleObject(Program program, Object value) throws JavartException {
		// Null in either form gives null. Other objects are converted by ConvertToDouble.run.
		if (value instanceof Value && ((Value) value).getNullStatus() == -1) {
			return null;
		}
		
		if (value == null) {
			return null;
		}
		
		return new Double(ConvertToDouble.run(program, value));
	}

	/**
	 * Converts a boolean to its String representation
	 */
	public static String toString(Program program, boolean value) throws JavartException {	
		// Each primitive overload hands formatting to the matching ConvertToString.run overload.
		// The text form is decided there.
		return ConvertToString.run(program, value);
	}

	/**
	 * Converts a double to its String representation
	 */
	public static String toString(Program program, double value) throws JavartException {	
		return ConvertToString.run(program, value);
	}

	/**
	 * Converts a float to its String representation
	 */
	public static String toString(Program program, float value) throws JavartException {	
		return ConvertToString.run(program, value);
	}

	/**
	 * Converts an int to its String representation
	 */
	public static String toString(Program program, int value) throws JavartException {	
		return ConvertToString.run(program, value);
	}

	/**
	 * Converts a long to its String representation
	 */
	public static String toString(Program program, long value) throws JavartException {	
		return ConvertToString.run(program, value);
	}

	/**
	 * The LOB library is loaded at most once per program. Its instance is stored on the program's
	 * own field and reused by later calls.
	 */
	public static String toString(Program program, ClobRef value) throws JavartException {
		LobLib_Lib lib = null;

		if(null == program.egl__io__sql__LobLib) {
			program.egl__io__sql__LobLib = (LobLib_Lib) program._runUnit().loadLibrary(LOB_LIB);
		}
		lib = program.egl__io__sql__LobLib;
		
    	try{
    		// getStrFromClob returns an EGL string value whose Java text is returned. Any
    		// exception, including a JavartException, is rethrown as a new JavartException with an
    		// empty message ID and the original message.
    		return lib.getStrFromClob(program, value).getValue();
    	}catch (Exception e) {
    		throw new JavartException("", e.getMessage());
    	}
    
	}
	/**
	 * Converts an object value to its String representation
	 */
	public static String toString(Program program, Object value) throws JavartException {	
		// EGL null and Java null both give null.
		if (value instanceof Value && ((Value) value).getNullStatus() == -1) {
			return null;
		}

	    if(value == null) {
	    	return null;
	    }
	    
	    // Interval values are tested before the general conversion so that they come back as
	    // duration text from DurationConversions. ConvertToString.run would format them otherwise.
	    if (value instanceof MonthIntervalValue) {
			return DurationConversions.toDuration(program, (MonthIntervalValue) value);
		}
		if (value instanceof SecondIntervalValue) {
			return DurationConversions.toDuration(program, (SecondIntervalValue) value);
		}

		return ConvertToString.run(program, value);
	}

	/**
	 * Converts a boolean to its BigDecimal String representation
	 */
	public static String toBigDecimal(Program program, boolean value) throws JavartException {	
		// These primitive overloads return the decimal text from ConvertToString.run, not
		// BigDecimal objects. Only the Object overload below returns a BigDecimal.
		return ConvertToString.run(program, value);
	}

	/**
	 * Converts a double to its BigDecimal String representation
	 */
	public static String toBigDecimal(Program program, double value) throws JavartException {	
		return ConvertToString.run(program, value);
	}

	/**
	 * Converts a float to its BigDecimal String representation
	 */
	public static String toBigDecimal(Program program, float value) throws JavartException {	
		return ConvertToString.run(program, value);
	}

	/**
	 * Converts an int to its BigDecimal String representation
	 */
	public static String toBigDecimal(Program program, int value) throws JavartException {	
		return ConvertToString.run(program, value);
	}

	/**
	 * Converts a long to its BigDecimal String representation
	 */
	public static String toBigDecimal(Program program, long value) throws JavartException {	
		return ConvertToString.run(program, value);
	}

	/**
	 * Converts an object value to a BigDecimal
	 */
	public static BigDecimal toBigDecimal(Program program, Object value) throws JavartException {	
		// Null in either form gives null. Other objects are converted by ConvertToBigDecimal.run.
		if (value instanceof Value && ((Value) value).getNullStatus() == -1) {
			return null;
		}
		
		if (value == null) {
			return null;
		}
		
		return ConvertToBigDecimal.run(program, value);
	}

	/**
	 * Converts a boolean to its BigInteger String representation
	 */
	public static String toBigInteger(Program program, boolean value) throws JavartException {	
		// Like the toBigDecimal primitive overloads, these return the text form from
		// ConvertToString.run rather than a BigInteger.
		return ConvertToString.run(program, value);
	}

	/**
	 * Converts a double to its BigInteger String representation
	 */
	public static String toBigInteger(Program program, double value) throws JavartException {	
		return ConvertToString.run(program, value);
	}

	/**
	 * Converts a float to its BigInteger String representation
	 */
	public static String toBigInteger(Program program, float value) throws JavartException {	
		return ConvertToString.run(program, value);
	}

	/**
	 * Converts an int to its BigInteger String representation
	 */
	public static String toBigInteger(Program program, int value) throws JavartException {	
		return ConvertToString.run(program, value);
	}

	/**
	 * Converts a long to its BigInteger String representation
	 */
	public static String toBigInteger(Program program, long value) throws JavartException {	
		return ConvertToString.run(program, value);
	}

	/**
	 * Converts an object value to a BigInteger
	 */
	public static BigInteger toBigInteger(Program program, Object value) throws JavartException {	
		// Null in either form gives null. Other objects are converted by ConvertToBigInteger.run.
		if (value instanceof Value && ((Value) value).getNullStatus() == -1) {
			return null;
		}
		
		if (value == null) {
			return null;
		}
		
		return ConvertToBigInteger.run(program, value);
	}

	/**
	 * Converts an EGL Value to a simple object as follows. Character values become Strings,
	 * hex values byte arrays, boolean a Boolean. Numbers are converted to Short, Integer, Long,
	 * Float, Double, or BigDecimal as needed. Date and time values are passed as GMT Calendars,
	 * intervals as duration Strings.
	 */
	public static Object toObject(Program program, Value value) throws JavartException {	
		// An EGL null of any type gives Java null before the type switch, so no case needs its own
		// null test.
		if (value.getNullStatus() == -1) {
			return null;
		}
		
		switch (value.getValueType()) {
			case 2: return ((CharValue) value).getValueAsString();
			case 4: return ((DbcharValue) value).getValueAsString();
			case 3: return ((MbcharValue) value).getValueAsString();
			case 5: return ((UnicodeValue) value).getValue();
			// The hex case returns the array from getValue directly, without the copy that
			// toByteArray(HexValue) makes.
			case 6: return ((HexValue) value).getValue();
			case 1:
			case 22: return ((StringValue) value).getValue();
			case 7: return toShortObject(program, ((SmallintValue) value).getValue());
			case 8: return toIntObject(program, ((IntValue) value).getValue());
			case 9: return toLongObject(program, ((BigintValue) value).getValue());
			// Codes 10 and 16 return the value's own number. Codes 13 to 15 are converted to
			// BigDecimal by ConvertToBigDecimal.run.
			case 10: return ((BinDecValue) value).getValue();
			case 11: return toDoubleObject(program, ((FloatValue) value).getValue());
			case 12: return toFloatObject(program, ((SmallfloatValue) value).getValue());
			case 13: return ConvertToBigDecimal.run(program, (SmallNumericValue) value);
			case 14: return ConvertToBigDecimal.run(program, (NumericValue) value);
			case 15: return ConvertToBigDecimal.run(program, (BigNumericValue) value);
			case 16: return ((NumericDecValue) value).getValue(program);
			case 17: return toGMTCalendar(program, (DateValue) value);
			case 18: return toGMTCalendar(program, (TimeValue) value);
			case 19: return toGMTCalendar(program, (TimestampValue) value);
			// Codes 20 and 21 are rejected with the same EGL1617E message as unknown codes.
			case 20: {
				String msg = JavartUtil.errorMessage(program, "EGL1617E", null);
				throw new JavartException("EGL1617E", msg);
			}
			case 21: {
				String msg = JavartUtil.errorMessage(program, "EGL1617E", null);
				throw new JavartException("EGL1617E", msg);
			}
			// No interval overload of toString exists, so these calls resolve to toString(Object)
			// and yield duration text.
			case 23: return toString(program, (MonthIntervalValue) value);
			case 24: return toString(program, (SecondIntervalValue) value);
			case 25: return toBooleanObject(program, ((BooleanValue) value).getValue());
			default:
				String msg = JavartUtil.errorMessage(program, "EGL1617E", null);
				throw new JavartException("EGL1617E", msg);

		}
		
	}

	/**
	 * Converts an EGL Value to a QName built from its String representation.
	 */
	public static QName toQName(Program program, Value value) throws JavartException {
		// An EGL null gives null. Otherwise the value's text becomes the local part of a QName
		// with no namespace.
		if (value.getNullStatus() == -1) {
			return null;
		}
		
		return new QName(ConvertToString.run(program, value));
	}

	/**
	 * Converts an EGL Value to a URI built from its String representation.
	 */
	public static URI toURI(Program program, Value value) throws JavartException {
		if (value.getNullStatus() == -1) {
			return null;
		}
		
		try {
			// The value's text is parsed as a URI. Bad syntax is reported as EGL1616E with the
			// value's name as the insert.
			return new URI(ConvertToString.run(program, value));
		} catch (URISyntaxException e) {
			String msg = JavartUtil.errorMessage(program, "EGL1616E", new Object[] {value.name()});
			throw new JavartException("EGL1616E", msg);
		}
	}
	
	/**
	 * Converts an EGL HexArray to a java byte array
	 */
	public static Object toByteArray(Program program, HexArray value) throws JavartException, CloneNotSupportedException {
		// Only a hex array whose element length is 2 is converted. toArray flattens that length to
		// one byte per element. A null array or any other element length gives null.
		if (
		    	value == null
		    	|| value.getElementLength() != 2) {
		    return null;
		}
		// Loads the Class for byte[][] once and keeps it in the shared field. toArray is asked for
		// that target type.
		Class targetType = byteArrayArrayClass;
	    	if(targetType == null)
	    	{
	    		try
			{
				targetType = Class.forName("[[B");
			}
			catch(ClassNotFoundException ex)
			{
				throw new NoClassDefFoundError(ex.getMessage());
			}
			byteArrayArrayClass = targetType;
	    	}
	    	
	    	// For a hex array with element length 2, toArray already returns a flat byte[], so the
	    	// first branch below normally returns it directly.
	    	Object byteArray = toArray(program, targetType, value);
	    	
	    	if (byteArray instanceof byte[]) {
	    		return byteArray;
	    	}
	    	else if (byteArray instanceof byte[][]) {
	    		// A two-level result is flattened to the first byte of each row. For example, rows
	    		// {0x1F}, null and {0x2A} give {0x1F, 0, 0x2A}, with a null row turned into 0.
	    		byte[][] twoDimByteArray = (byte[][]) byteArray;
	    		byte[] oneDimByteArray = new byte[twoDimByteArray.length];
	    		for (int i = 0; i < twoDimByteArray.length; i++) {
	    			if(twoDimByteArray[i] != null)
	    			{
	    				oneDimByteArray[i] = twoDimByteArray[i][0];
	    			}
	    			else
	    			{
	    				oneDimByteArray[i] = (byte)0;
	    			}
	    		}
	    		return oneDimByteArray;
	    	}
	    	else if (byteArray instanceof Byte[][]) {
	    		// The boxed form is flattened the same way, but a null row stays null in the
	    		// Byte[] result.
	    		Byte[][] twoDimByteObjectArray = (Byte[][]) byteArray;
	    		Byte[] oneDimByteObjectArray = new Byte[twoDimByteObjectArray.length];
	    		for (int i = 0; i < twoDimByteObjectArray.length; i++) {
	    			if(twoDimByteObjectArray[i] != null)
	    			{
	    				oneDimByteObjectArray[i] = twoDimByteObjectArray[i][0];
	    			}
	    			else
	    			{
	    				oneDimByteObjectArray[i] = null;
	    			}
	    		}
	    		return oneDimByteObjectArray;
	    	}
	    	
	    	// Any other result shape gives null.
	    	return null;
	}
	
	/**
	 * Converts an EGL time value into a web service Time object.
	 */
	public static Object toWSTime(Program program, Object value) throws JavartException 
	{
		// Anything that is not a TimeValue, including null, gives null. So does a time value whose
		// null status is -1.
		if (!(value instanceof TimeValue)) 
		{
			return null;
		}
		else if ( ((TimeValue) value).getNullStatus() == -1) 
		{
			return null;
		}
		else
		{
			Calendar eglCal = getGMTCalendar();
			// The EGL time's milliseconds are placed on a GMT calendar, so the hour fields read
			// below are GMT wall-clock values.
			eglCal.setTimeInMillis(((TimeValue) value).getValue(program));
				
			try
			{
				// A wrapper time is created at midnight, and the hour, minute, second and
				// millisecond are then set on the calendar view the wrapper hands back. The
				// wrapper object itself is what is returned.
				Object wsTime = AppServerJ2EE13ClassWrappers.wasTimeWrapperSingleton.newInstance("00:00:00");
				Calendar cal = AppServerJ2EE13ClassWrappers.wasTimeWrapperSingleton.getAsCalendar(wsTime);
				cal.setTimeZone(TimeZone.getTimeZone("GMT"));
				cal.set(Calendar.HOUR_OF_DAY,eglCal.get(Calendar.HOUR_OF_DAY));
				cal.set(Calendar.MINUTE,eglCal.get(Calendar.MINUTE));
				cal.set(Calendar.SECOND,eglCal.get(Calendar.SECOND));
				cal.set(Calendar.MILLISECOND,eglCal.get(Calendar.MILLISECOND));
				return wsTime;
			}
			catch(Exception ex)
			{
				// Any failure while building or filling the wrapper yields null instead of an
				// exception.
				return null;
			}
		}	
	}
	
	/**
	 * Converts an EGL interval value into a web service Duration object.
	 */
	public static Object toWSDuration(Program program, Object value) throws JavartException 
	{
		// Non-Value input, including null, and EGL values set to null both give null.
		if (!(value instanceof Value))
		{
			return null;
		}
		else if ( ((Value) value).getNullStatus() == -1) 
		{
			return null;
		}
		
		try
		{
			if (value instanceof MonthIntervalValue)
			{
				// The month count is split into sign and magnitude. For example, -27 months gives
				// a negative duration of 2 years and 3 months (27 / 12 = 2, 27 % 12 = 3).
				long val = ((MonthIntervalValue)value).getValue(program);
				boolean isNegative = false;
				if (val < 0)
				{
					isNegative = true;
					val *= -1;
				}
				long years = val / 12;
				long months = val % 12;
				return AppServerJ2EE13ClassWrappers.wasDurationWrapperSingleton.newInstance(isNegative, years, months, 0, 0, 0, 0d);
			}
			else if(value instanceof SecondIntervalValue)
			{
				// Whole seconds are read from the first element of the interval's value. The sign
				// is taken from this element only.
				long val = ((SecondIntervalValue)value).getValue(program)[0];
				boolean isNegative = false;
				if (val < 0)
				{
					isNegative = true;
					val *= -1;
				}

				// Worked example: 93784 seconds gives 1 day (86400), leaving 7384. That gives 2
				// hours (7200), leaving 184, which gives 3 minutes and 4 seconds.
				long days = val / SECONDS_PER_DAY;
				val = val % SECONDS_PER_DAY;
				long hours = val / SECONDS_PER_HOUR;
				val = val % SECONDS_PER_HOUR;
				long minutes = val / SECONDS_PER_MINUTE;
				val = val % SECONDS_PER_MINUTE;
				//If SecondInterval is implemented as anything other than long[2],
				//this may need to be reimplemented.
				double seconds = val + 
								 (Math.abs(((SecondIntervalValue) value).getValue(program)[1]) / 1000000d);
				
				
				
				// The fractional part is the second element's absolute value divided by one
				// million. For example, 500000 adds 0.5, making 4.5 seconds in the example above.
				return AppServerJ2EE13ClassWrappers.wasDurationWrapperSingleton.newInstance(isNegative, 0, 0, days, hours, minutes, seconds);
			}
			else
			{
				// Any other EGL type is passed to the wrapper as its text form, which the wrapper
				// parses.
				return AppServerJ2EE13ClassWrappers.wasDurationWrapperSingleton.newInstance(ConvertToString.run(program, value));
			}
		}
		catch(Exception ex)
		{
			// Any failure inside the wrapper, or while reading the value, gives null.
			return null;
		}
	}
	
	/**
	 * Converts a JavaObject into a duplicate object with the derivation.  If the source object
	 * is not an array, this will throw an exception.
	 * 
	 * @param javaObject Object to be converted
	 * @param destType Type of derivation
	 * @return an object of the provided type
	 * @throws JavartException
	 */
	private static Object toDerivation(Program program, Object javaObject, Class destType) throws JavartException {
		
		// A null input gives null. A non-array input fails below with EGL1609E.
		if(javaObject == null)
		{
			return null;
		}
		if(javaObject.getClass().isArray())
		{
			Object derivObject = null;
			try
			{
				int dimensionSize = Array.getLength(javaObject);
				Object tempObject = null;
				PropertyDescriptor property = null;
				
				// The derivation object is built with its no-argument constructor. Its derivation
				// property is found through PropertyDescriptorUtil, and a type without one is
				// rejected with EGL1609E.
				tempObject = destType.newInstance();
				property = PropertyDescriptorUtil.getDerivationDescriptor(destType);
				
				if(property != null)
				{
					Class compType = property.getPropertyType();
					// A new array sized to the input is set on the derivation object before it is
					// filled. The property holds that same array object, so elements stored later
					// are visible through it.
					Object propertyObj = Array.newInstance(property.getPropertyType().getComponentType(), dimensionSize);
					
					PropertyDescriptorUtil.set(property, tempObject, propertyObj);
					// When the input already has the property's exact array type, its elements are
					// copied across unchanged.
					if(javaObject.getClass() == compType)
					{
						System.arraycopy(javaObject, 0, propertyObj, 0, dimensionSize);
						derivObject = tempObject;
					}
					else
					{
						// Otherwise each non-null element is itself an array and becomes a nested
						// derivation of the property's component type. Null elements stay null. A
						// non-array property type is rejected with EGL1609E.
						if(compType.isArray())
						{
							for(int i=0;i<dimensionSize;i++)
							{
								Object dimension = Array.get(javaObject, i);
								if(dimension != null)
								{
									Object dimensionObj = toDerivation(program,dimension,compType.getComponentType());
									Array.set(propertyObj,i,dimensionObj);
								}
								
							}
							derivObject = tempObject;
						}
						else
						{
							String msg = JavartUtil.errorMessage(program, "EGL1609E", null);
							throw new JavartException("EGL1609E", msg);
						}
					}
				}
				else{
					String msg = JavartUtil.errorMessage(program, "EGL1609E", null);
					throw new JavartException("EGL1609E", msg);
				}
			}
			catch(IntrospectionException ex)
			{
				// Every reflection or introspection failure is reported as the same EGL1609E
				// error, with no message inserts.
				String msg = JavartUtil.errorMessage(program, "EGL1609E", null);
				throw new JavartException("EGL1609E", msg);
			}catch(IllegalAccessException ex)
			{
				String msg = JavartUtil.errorMessage(program, "EGL1609E", null);
				throw new JavartException("EGL1609E", msg);
			}catch(InvocationTargetException ex)
			{
				String msg = JavartUtil.errorMessage(program, "EGL1609E", null);
				throw new JavartException("EGL1609E", msg);
			}
			catch(InstantiationException ex)
			{
				String msg = JavartUtil.errorMessage(program, "EGL1609E", null);
				throw new JavartException("EGL1609E", msg);
			}
			return derivObject;
		}
		else
		{
			String msg = JavartUtil.errorMessage(program, "EGL1609E", null);
			throw new JavartException("EGL1609E", msg);
		}
	}
	
	/**
	 * Converts a JavaObject into an array of bean objects and then into a derivation object,
	 * each step only when the corresponding type is given.
	 * 
	 * @param javaObject Object to be converted
	 * @param body Array type of the bean objects
	 * @param derivationType Type of derivation
	 * @return the converted object
	 * @throws JavartException
	 */
	public static Object convertArray(Program program, Object javaObject, Class body, Class derivationType) throws JavartException, CloneNotSupportedException {
	
	    	// The bean conversion runs first and the derivation wraps its result. Each step is
	    	// skipped when its Class is null, so with both null the input comes back unchanged.
	    	Object result = javaObject;
	    	
	    	if (body != null) {
	    		result = toJaxRpcBeanArray(result, body);
	    	}
		if(derivationType != null)
		{
			result = toDerivation(program, result, derivationType);
		}
		return result;
	}

	/**
	 * Converts a com.ibm.javart.arrays.DynamicArray into an array that can be
	 * passed in as a variable to a JAX-RPC call.
	 */
	public static Object toArray(Program program, DynamicArray eglArray, Class body, Class bean, Class derivationType) throws JavartException, CloneNotSupportedException
	{
		// The EGL array is first turned into a Java array of type body when body is given.
		// Otherwise the DynamicArray itself goes on to convertArray.
		Object result = eglArray;
		if(body != null)
		{
			result = toArray(program, body, eglArray);
		}
		return convertArray(program, result, bean, derivationType);
	}
	
	public static Object toArray(Program program, DynamicArray eglArray) throws JavartException, CloneNotSupportedException {
		// No target type is given, so toArray derives it from the array's kind, using getJavaType
		// where needed.
		return toArray(program, null, eglArray);
	}
	
	/**
	 * Converts a com.ibm.javart.ref.Reference into an array that can be
	 * passed in as a variable to a JAX-RPC call.
	 */
	public static Object toArray(Program program, Reference ref) throws JavartException, CloneNotSupportedException {
		// Only a reference that currently holds a DynamicArray is converted. An empty reference,
		// or one holding anything else, gives null.
		Object vaoObject = ref.valueObject();
		if(vaoObject instanceof DynamicArray)
		{
			return toArray(program, null,(DynamicArray)vaoObject);
		}
		return null;
	}
	
	/**
	 * Converts a com.ibm.javart.arrays.DynamicArray into an array that can be
	 * passed in as a variable to a JAX-RPC call.
	 * @param targetType - returned array's type
	 * @param eglArray
	 */
	public static Object toArray(Program program, Class targetType, DynamicArray eglArray) throws JavartException, CloneNotSupportedException {
	
		if (eglArray == null) {
			return null;
		}

		// null status -2 marks arrays whose elements are not nullable
		boolean nullables = eglArray.getNullStatus() != -2;
		
		// The null status read above picks wrapper-object arrays for nullable element kinds. For
		// example, an IntArray with status -2 gives int[] and any other status gives Integer[].
		if(eglArray instanceof ReferenceArray) {
			int j = 0;
			
			if(targetType == null) {
				 // Nested arrays need a concrete Class to size each dimension, so getJavaType
				 // supplies one when the caller gave none.
				 targetType = getJavaType(program, eglArray);
			}
			
			ReferenceArray array = (ReferenceArray) eglArray;
		
			int size = array.getSize(program);
			
			Object dimension = Array.newInstance(targetType.getComponentType(), size);
			for(int i = 0; i < size; i++)
			{
				// Elements may be references to inner arrays. They are unwrapped to their
				// DynamicArray and converted with the component type, so an int[][] target
				// converts each row as int[].
				Object item = array.get(i);
				if(item instanceof Reference)
				{
					item = ((Reference)item).valueObject();
				}
				Array.set(dimension,j++,toArray(program, targetType.getComponentType(), (DynamicArray)item));
			}
			return dimension;				
		}
		else if(eglArray instanceof FixedArrayArray) {
			int j = 0;
			
			if(targetType == null) {
				 targetType = getJavaType(program, eglArray);
			}
			
			FixedArrayArray array = (FixedArrayArray) eglArray;
		
			int size = array.getSize(program);
			
			Object dimension = Array.newInstance(targetType.getComponentType(), size);
			for(int i = 0; i < size; i++)
			{
				// Elements of a fixed array of arrays are DynamicArrays themselves and are
				// converted directly, with no reference unwrapping.
				Object item = array.get(i);
				Array.set(dimension,j++,toArray(program, targetType.getComponentType(), (DynamicArray)item));
			}
			return dimension;				
		}
		else if(eglArray instanceof BigintArray) {
			if (nullables) {
				return ((BigintArray)eglArray).toObjectArray();
			} else {
				return ((BigintArray)eglArray).toPrimitiveArray();
			}
		}
		else if(eglArray instanceof BigNumericArray) {
			// These kinds always produce the same result type, whatever the null status.
			return ((BigNumericArray)eglArray).toPrimitiveArray(program);
		}
		else if(eglArray instanceof BinDecArray) {
			return ((BinDecArray)eglArray).toPrimitiveArray();
		}
		else if(eglArray instanceof BooleanArray) {
			if (nullables) {
				return ((BooleanArray)eglArray).toObjectArray();
			} else {
				return ((BooleanArray)eglArray).toPrimitiveArray();
			}
		}
		else if(eglArray instanceof CharArray) {
			return ((CharArray)eglArray).toPrimitiveArray();
		}
		else if(eglArray instanceof ContainerArray) {
			if(targetType == null) {
				 targetType = getJavaType(program, eglArray);
			}
			
			// Container arrays need the element class to build the result, so the target type is
			// resolved first when absent.
			return ((ContainerArray)eglArray).toPrimitiveArray(targetType);
		}
		else if(eglArray instanceof DateArray) {
			// Date, time and timestamp arrays come back as Calendars, converted in place to GMT by
			// gmtCalendarConversion.
			return gmtCalendarConversion(((DateArray)eglArray).toPrimitiveArray(program));
		}
		else if(eglArray instanceof DbcharArray) {
			return ((DbcharArray)eglArray).toPrimitiveArray();
		}
		else if(eglArray instanceof FloatArray) {
			if (nullables) {
				return ((FloatArray)eglArray).toObjectArray();
			} else {
				return ((FloatArray)eglArray).toPrimitiveArray();
			}
		}
		else if(eglArray instanceof HexArray) {
			byte[][] bytes = ((HexArray)eglArray).toPrimitiveArray();
			
			// With element length 2 each row is reduced to its first byte, giving byte[]. Every
			// other length returns the byte[][] as produced.
			if (
				bytes != null
				&& ((HexArray)eglArray).getElementLength() == 2) {
			    byte[] primitiveBytes = new byte[bytes.length];
			    for (int i = 0; i < bytes.length; i++) {
			    	primitiveBytes[i] = bytes[i][0];
			    }
			    
			    return primitiveBytes;
			}
			else {
			    return bytes;
			}
		}
		else if(eglArray instanceof IntArray) {
			if (nullables) {
				return ((IntArray)eglArray).toObjectArray();
			} else {
				return ((IntArray)eglArray).toPrimitiveArray();
			}
		}
		else if(eglArray instanceof MbcharArray) {
			return ((MbcharArray)eglArray).toPrimitiveArray();
		}
		else if(eglArray instanceof MonthIntervalArray) {
			// Interval arrays become duration text through DurationConversions rather than number
			// arrays.
			return DurationConversions.toDuration(program, (MonthIntervalArray) eglArray); 
		}
		else if(eglArray instanceof NumericArray) {
			return ((NumericArray)eglArray).toObjectArray(program);
		}
		else if(eglArray instanceof NumericDecArray) {
			return ((NumericDecArray)eglArray).toPrimitiveArray(program);
		}
		else if(eglArray instanceof SecondIntervalArray) {
			return DurationConversions.toDuration(program, (SecondIntervalArray) eglArray); 
		}
		else if(eglArray instanceof SmallfloatArray) {
			if (nullables) {
				return ((SmallfloatArray)eglArray).toObjectArray();
			} else {
				return ((SmallfloatArray)eglArray).toPrimitiveArray();
			}
		}
		else if(eglArray instanceof SmallintArray) {
			if (nullables) {
				return ((SmallintArray)eglArray).toObjectArray();
			} else {
				return ((SmallintArray)eglArray).toPrimitiveArray();
			}
		}
		else if(eglArray instanceof SmallNumericArray) {
			return ((SmallNumericArray)eglArray).toObjectArray(program);
		}
		else if(eglArray instanceof StringArray) {
			return ((StringArray)eglArray).toPrimitiveArray();
		}
		else if(eglArray instanceof TimeArray) {
			return gmtCalendarConversion(((TimeArray)eglArray).toPrimitiveArray(program));
		}
		else if(eglArray instanceof TimestampArray) {
			return gmtCalendarConversion(((TimestampArray)eglArray).toPrimitiveArray(program));
		}
		else if(eglArray instanceof UnicodeArray) {
			return ((UnicodeArray)eglArray).toPrimitiveArray();
		}
		
		// An array kind not listed above gives null.
		return null;
		
		
	}

	/**
	 * Maps an EGL value, reference or array to the Java Class used to pass it. Results for Storage
	 * values with a signature are cached in javaTypes. A fixed array of arrays is kept out of the
	 * cache, because its Class depends on its element.
	 */
	public static Class getJavaType(Program program, Object value) throws JavartException {
	
		String signature = null;
		boolean cache = true;
                
		if(value instanceof Storage && !(value instanceof FixedArrayArray)) {
        		signature = ((Storage)value).signature();
				
			// A cached Class for the same signature is returned at once, skipping the type tests
			// below.
			Class dupCheck = (Class) javaTypes.get(signature);
			if(dupCheck != null)	{
				return dupCheck;
			}
		}

        	// Object is the fallback when no branch below assigns a more specific Class.
        	Class targetType = objectClass;
		
		if(targetType == null)
		{
			try
			{
				targetType = Class.forName("java.lang.Object");
			}
			catch(ClassNotFoundException ex)
			{
				throw new NoClassDefFoundError(ex.getMessage());
			}
			objectClass = targetType;
		}
		
		/**
		 * The following section switches on the value type and assigns the Java counterpart
		 * to each type
		 */		
		if(value instanceof DebugContainer) {
				
			// Debug containers map to one of two runtime container classes, chosen by whether the
			// container implements IRuntimeFlexibleContainer.
			if(value instanceof IRuntimeFlexibleContainer)
			{
				targetType = runtimeContainerClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("com.ibm.javart.debug.RuntimeContainer");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					runtimeContainerClass = targetType;
				}
			}
			else
			{
				targetType = runtimeOverlayContainerClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("com.ibm.javart.debug.RuntimeOverlayContainer");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					runtimeOverlayContainerClass = targetType;
				}
			}
        	}
		else if(value instanceof Container) {
			// Other containers are passed as their own runtime class.
			targetType = value.getClass();
		}
		else if(value instanceof Value) {
			// EGL scalar values map by type code. Integer and floating kinds map to primitive
			// Class objects such as Integer.TYPE. Decimal kinds map to BigDecimal, character kinds
			// to String and date kinds to Calendar. Codes with no case leave Object.
			switch(((Value)value).getValueType())
			{
				case 25:{ // BooleanValue
					targetType = Boolean.TYPE;
					break;
				}
				case 9:{ // BigintValue
					targetType = Long.TYPE;
					break;
				}
				case 10:{ // BinDecValue
					targetType = bigDecimalClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("java.math.BigDecimal");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						bigDecimalClass = targetType;
					}
					break;
				}
				case 2:{ // CharValue
					targetType = stringClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("java.lang.String");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						stringClass = targetType;
					}
					break;
				}
				case 17:{ // DateValue
					targetType = calendarClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("java.util.Calendar");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						calendarClass = targetType;
					}
					break;
				}
				case 4:{ // DbcharValue
					targetType = stringClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("java.lang.String");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						stringClass = targetType;
					}
					break;
				}
				case 6:{ // HexValue
					targetType = byteArrayClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("[B");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						byteArrayClass = targetType;
					}
					break;
				}
				case 8:{ // IntValue
					targetType = Integer.TYPE;
					break;
				}
				case 3:{ // MbcharValue
					targetType = stringClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("java.lang.String");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						stringClass = targetType;
					}
					break;
				}
				case 23:{ // MonthIntervalValue
					targetType = stringClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("java.lang.String");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						stringClass = targetType;
					}
					break;
				}
				case 14:{ // NumericValue
					targetType = bigDecimalClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("java.math.BigDecimal");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						bigDecimalClass = targetType;
					}
					break;
				}
				case 16:{ // NumericDecValue
					targetType = bigDecimalClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("java.math.BigDecimal");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						bigDecimalClass = targetType;
					}
					break;
				}
				case 24:{ // SecondIntervalValue
					targetType = stringClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("java.lang.String");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						stringClass = targetType;
					}
					break;
				}
				case 11:{ // FloatValue
					targetType = Double.TYPE;
					break;
				}
				case 12:{ // SmallfloatValue
					targetType = Float.TYPE;
					break;
				}
				case 7:{ // SmallintValue
					targetType = Short.TYPE;
					break;
				}
				case 13:{ // SmallNumericValue
					targetType = bigDecimalClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("java.math.BigDecimal");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						bigDecimalClass = targetType;
					}
					break;
				}
				case 1:{ // StringValue
					targetType = stringClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("java.lang.String");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						stringClass = targetType;
					}
					break;
				}
				case 22:{ // StringValue
					targetType = stringClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("java.lang.String");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						stringClass = targetType;
					}
					break;
				}
				case 18:{ // TimeValue
					targetType = calendarClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("java.util.Calendar");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						calendarClass = targetType;
					}
					break;
				}
				case 19:{ // TimestampValue
					targetType = calendarClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("java.util.Calendar");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						calendarClass = targetType;
					}
					break;
				}
				case 5:{ // UnicodeValue
					targetType = stringClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("java.lang.String");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						stringClass = targetType;
					}
					break;
				}
				case 15:{ // BigNumericValue
					targetType = bigDecimalClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("java.math.BigDecimal");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						bigDecimalClass = targetType;
					}
					break;
				}
				default:{
					break;
				}
			}
		} 
		else if(value instanceof BlobRef){
			// Blob references map to byte[] and clob references to String.
			targetType = byteArrayClass;
			if(targetType == null)
			{
				try
				{
					targetType = Class.forName("[B");
				}
				catch(ClassNotFoundException ex)
				{
					throw new NoClassDefFoundError(ex.getMessage());
				}
				byteArrayClass = targetType;
			}
		}
		
		else if(value instanceof ClobRef){
			targetType = stringClass;
			if(targetType == null)
			{
				try
				{
					targetType = Class.forName("java.lang.String");
				}
				catch(ClassNotFoundException ex)
				{
					throw new NoClassDefFoundError(ex.getMessage());
				}
				stringClass = targetType;
			}
		} 
		else if(value instanceof Reference)
		{
			// The reference's current value is cast to DynamicArray. createdArray records that the
			// reference was empty, so that a temporary array made for inspection can be cleared
			// again afterwards.
			DynamicArray daObject = (DynamicArray) ((Reference)value).valueObject();
                        boolean createdArray = false;
                        
                        if(daObject == null)
                        {
                                createdArray = true;
                        }
			
			if(value instanceof ReferenceArrayRef)
			{
                                // An empty reference gets a temporary new array so its element
                                // type can be inspected. It is reset to Null.NULL afterwards so
                                // that the reference reads as empty again.
                                if(createdArray)
                                {
                                        ((Reference)value).createNewValue(program);
                                        daObject = (DynamicArray) ((Reference)value).valueObject();
                                }
				if(daObject == null) {
					// No array means no type. Clearing the signature makes the end of the method
					// raise EGL0142E, since caching is still on.
					signature = null;
				} else {
					targetType = getJavaType(program, daObject);
				}
                                if(createdArray)
                                {
                                        ((ReferenceArrayRef)value).update(Null.NULL);
                                }
			}			
			else if(value instanceof BigintArrayRef)
			{
				// && binds tighter than ||. The wrapper array is chosen when no array exists and
				// the signature contains "?", or when an array exists whose null status is not -2.
				// Otherwise long[] is chosen.
				if (
					daObject == null
					&& ((BigintArrayRef) value).signature().indexOf(NULLABLE) > -1
					|| daObject != null
					&& daObject.getNullStatus() != -2) {
					
					targetType = longObjectArrayClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("[Ljava.lang.Long;");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						longObjectArrayClass = targetType;
					}
				}
				else
				{
					targetType = longArrayClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("[J");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						longArrayClass = targetType;
					}
				}
			}							
			else if(value instanceof BigNumericArrayRef)
			{
				targetType = bigDecimalArrayClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("[Ljava.math.BigDecimal;");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					bigDecimalArrayClass = targetType;
				}
			}							
			else if(value instanceof BinDecArrayRef)
			{
				targetType = bigDecimalArrayClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("[Ljava.math.BigDecimal;");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					bigDecimalArrayClass = targetType;
				}
			}							
			else if(value instanceof BooleanArrayRef)
			{
				if (
					daObject == null
					&& ((BooleanArrayRef) value).signature().indexOf(NULLABLE) > -1
					|| daObject != null
					&& daObject.getNullStatus() != -2) {
					
					targetType = booleanObjectArrayClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("[Ljava.lang.Boolean;");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						booleanObjectArrayClass = targetType;
					}
				}
				else
				{
					targetType = booleanArrayClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("[Z");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						booleanArrayClass = targetType;
					}
				}
			}							
			else if(value instanceof CharArrayRef)
			{
				targetType = stringArrayClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("[Ljava.lang.String;");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					stringArrayClass = targetType;
				}
			}							
			else if(value instanceof ContainerArrayRef)
			{
                                // Container array references follow the same temporary-array
                                // pattern as reference arrays above: create, inspect, then reset
                                // to Null.NULL.
                                if(createdArray)
                                {
                                        ((Reference)value).createNewValue(program);
                                        daObject = (DynamicArray) ((Reference)value).valueObject();
                                }
				if(daObject == null) {
					signature = null;
				} else {
					targetType = getJavaType(program, daObject);
				}
                                if(createdArray)
                                {
                                        ((ContainerArrayRef)value).update(Null.NULL);
                                }
			}							
			else if(value instanceof DateArrayRef)
			{
				targetType = calendarArrayClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("[Ljava.util.Calendar;");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					calendarArrayClass = targetType;
				}
			}							
			else if(value instanceof DbcharArrayRef)
			{
				targetType = stringArrayClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("[Ljava.lang.String;");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					stringArrayClass = targetType;
				}
			}							
			else if(value instanceof FloatArrayRef)
			{
				if (
					daObject == null
					&& ((FloatArrayRef) value).signature().indexOf(NULLABLE) > -1
					|| daObject != null
					&& daObject.getNullStatus() != -2) {
					
					targetType = doubleObjectArrayClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("[Ljava.lang.Double;");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						doubleObjectArrayClass = targetType;
					}
				}
				else
				{
					targetType = doubleArrayClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("[D");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						doubleArrayClass = targetType;
					}
				}
			}
			else if(value instanceof HexArrayRef)
			{
                                // An empty hex array reference gets a temporary value so its
                                // element length can be read. Length 2 maps to byte[] and any
                                // other length to byte[][], matching how toArray shapes the
                                // result.
                                if(createdArray)
                                {
                                        ((Reference)value).createNewValue(program);
                                }
				if(((HexArrayRef)value).value().getElementLength() == 2) {
					targetType = byteArrayClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("[B");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						byteArrayClass = targetType;
					}
				} else {
					targetType = byteArrayArrayClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("[[B");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						byteArrayArrayClass = targetType;
					}			
				}
                                // The temporary value is cleared so the reference is left empty,
                                // as it was found.
                                if(createdArray)
                                {
                                        ((HexArrayRef)value).update(Null.NULL);
                                }
			}					
			else if(value instanceof IntArrayRef)
			{
				if (
					daObject == null
					&& ((IntArrayRef) value).signature().indexOf(NULLABLE) > -1
					|| daObject != null
					&& daObject.getNullStatus() != -2) {
					
					targetType = integerObjectArrayClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("[Ljava.lang.Integer;");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						integerObjectArrayClass = targetType;
					}
				}
				else
				{
					targetType = intArrayClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("[I");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						intArrayClass = targetType;
					}
				}
			}						
			else if(value instanceof MbcharArrayRef)
			{
				targetType = stringArrayClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("[Ljava.lang.String;");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					stringArrayClass = targetType;
				}
			}							
			else if(value instanceof MonthIntervalArrayRef)
			{
				targetType = stringArrayClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("[Ljava.lang.String;");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					stringArrayClass = targetType;
				}
			}					
			else if(value instanceof NumericArrayRef)
			{
				targetType = bigDecimalArrayClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("[Ljava.math.BigDecimal;");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					bigDecimalArrayClass = targetType;
				}
			}						
			else if(value instanceof NumericDecArrayRef)
			{
				targetType = bigDecimalArrayClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("[Ljava.math.BigDecimal;");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					bigDecimalArrayClass = targetType;
				}
			}						
			else if(value instanceof SecondIntervalArrayRef)
			{
				targetType = stringArrayClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("[Ljava.lang.String;");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					stringArrayClass = targetType;
				}
			}					
			else if(value instanceof SmallfloatArrayRef)
			{
				if (
					daObject == null
					&& ((SmallfloatArrayRef) value).signature().indexOf(NULLABLE) > -1
					|| daObject != null
					&& daObject.getNullStatus() != -2) {
					
					targetType = floatObjectArrayClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("[Ljava.lang.Float;");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						floatObjectArrayClass = targetType;
					}
				}
				else
				{
					targetType = floatArrayClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("[F");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						floatArrayClass = targetType;
					}
				}
			}					
			else if(value instanceof SmallintArrayRef)
			{
				if (
					daObject == null
					&& ((SmallintArrayRef) value).signature().indexOf(NULLABLE) > -1
					|| daObject != null
					&& daObject.getNullStatus() != -2) {
					
					targetType = shortObjectArrayClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("[Ljava.lang.Short;");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						shortObjectArrayClass = targetType;
					}
				}
				else
				{
					targetType = shortArrayClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("[S");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						shortArrayClass = targetType;
					}
				}
			}					
			else if(value instanceof SmallNumericArrayRef)
			{
				targetType = bigDecimalArrayClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("[Ljava.math.BigDecimal;");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					bigDecimalArrayClass = targetType;
				}
			}					
			else if(value instanceof StringArrayRef)
			{
				targetType = stringArrayClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("[Ljava.lang.String;");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					stringArrayClass = targetType;
				}
			}							
			else if(value instanceof TimeArrayRef)
			{
				targetType = calendarArrayClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("[Ljava.util.Calendar;");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					calendarArrayClass = targetType;
				}
			}							
			else if(value instanceof TimestampArrayRef)
			{
				targetType = calendarArrayClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("[Ljava.util.Calendar;");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					calendarArrayClass = targetType;
				}
			}										
			else if(value instanceof UnicodeArrayRef)
			{
				targetType = stringArrayClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("[Ljava.lang.String;");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					stringArrayClass = targetType;
				}
			}										
		}
		else if(value instanceof DynamicArray) {
			DynamicArray dynamicArray = (DynamicArray) value;
			
			// The Class of an array of references is built from one element's Class.
			// Array.newInstance(type, 0).getClass() adds one dimension, so int[] becomes int[][].
			if(value instanceof ReferenceArray) {
				Reference tempRef = null;
				ReferenceArray refArray = (ReferenceArray) value;
				
				if(refArray.getSize(program) > 0) {
					// Index 1 is passed to getElement for a non-empty array. For an empty array,
					// makeNewElement supplies a template element to inspect.
					tempRef = refArray.getElement(program, 1);
				}
				
				if(tempRef == null) {
					tempRef = refArray.makeNewElement(program);
				}
				
				targetType = getJavaType(program, tempRef);
				targetType = Array.newInstance(targetType,0).getClass();
			}
			else if(value instanceof FixedArrayArray) {
				// Caching is turned off for fixed arrays of arrays. With no signature taken at the
				// start, the method can then return without the EGL0142E error.
				cache = false;
				DynamicArray tempRef = null;
				FixedArrayArray refArray = (FixedArrayArray) value;
				
				if(refArray.getSize(program) > 0) {
					tempRef = refArray.getElement(program, 1);
				}
				
				if(tempRef == null) {
					tempRef = refArray.makeNewElement(program);
				}
				
				targetType = getJavaType(program, tempRef);
				targetType = Array.newInstance(targetType,0).getClass();
			}
			else if(value instanceof BigintArray) {
				// Null status -2 marks elements that cannot be null, which selects long[]. Any
				// other status selects Long[] so that nulls can be carried.
				if (dynamicArray.getNullStatus() != -2) {
					targetType = longObjectArrayClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("[Ljava.lang.Long;");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						longObjectArrayClass = targetType;
					}
				}
				else
				{
					targetType = longArrayClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("[J");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						longArrayClass = targetType;
					}
				}
			}							
			else if(value instanceof BigNumericArray) {
				targetType = bigDecimalArrayClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("[Ljava.math.BigDecimal;");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					bigDecimalArrayClass = targetType;
				}
			}							
			else if(value instanceof BinDecArray) {
				targetType = bigDecimalArrayClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("[Ljava.math.BigDecimal;");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					bigDecimalArrayClass = targetType;
				}
			}							
			else if(value instanceof BooleanArray) {
				if (dynamicArray.getNullStatus() != -2) {
					targetType = booleanObjectArrayClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("[Ljava.lang.Boolean;");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						booleanObjectArrayClass = targetType;
					}
				}
				else
				{
					targetType = booleanArrayClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("[Z");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						booleanArrayClass = targetType;
					}
				}
			}							
			else if(value instanceof CharArray) {
				targetType = stringArrayClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("[Ljava.lang.String;");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					stringArrayClass = targetType;
				}
			}							
			else if(value instanceof ContainerArray) {
				
				// A container array's Class is built from an element's container class.
				// makeNewElement supplies a template when the array is empty.
				int size = ((ContainerArray)value).getSize(program);
				
				if(size == 0) {
					targetType = getJavaType(program, ((ContainerArray)value).makeNewElement(program));
					targetType = Array.newInstance(targetType,0).getClass();
				}
				else {
					targetType = getJavaType(program, ((ContainerArray)value).getElement(program, 1));
					
					targetType = Array.newInstance(targetType,0).getClass();
				}
			}							
			else if(value instanceof DateArray) {
				targetType = calendarArrayClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("[Ljava.util.Calendar;");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					calendarArrayClass = targetType;
				}
			}							
			else if(value instanceof DbcharArray) {
				targetType = stringArrayClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("[Ljava.lang.String;");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					stringArrayClass = targetType;
				}
			}							
			else if(value instanceof FloatArray) {
				if (dynamicArray.getNullStatus() != -2) {
					targetType = doubleObjectArrayClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("[Ljava.lang.Double;");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						doubleObjectArrayClass = targetType;
					}
				}
				else
				{
					targetType = doubleArrayClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("[D");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						doubleArrayClass = targetType;
					}
				}
			}
			else if(value instanceof HexArray) {
				// As with references, element length 2 maps to byte[] and any other length to
				// byte[][].
				if(((HexArray)value).getElementLength() == 2) {
					targetType = byteArrayClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("[B");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						byteArrayClass = targetType;
					}
				} else {
					targetType = byteArrayArrayClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("[[B");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						byteArrayArrayClass = targetType;
					}			
				}
			}					
			else if(value instanceof IntArray) {
				if (dynamicArray.getNullStatus() != -2) {
					targetType = integerObjectArrayClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("[Ljava.lang.Integer;");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						integerObjectArrayClass = targetType;
					}
				}
				else
				{
					targetType = intArrayClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("[I");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						intArrayClass = targetType;
					}
				}
			}							
			else if(value instanceof MbcharArray) {
				targetType = stringArrayClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("[Ljava.lang.String;");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					stringArrayClass = targetType;
				}
			}							
			else if(value instanceof MonthIntervalArray) {
				targetType = stringArrayClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("[Ljava.lang.String;");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					stringArrayClass = targetType;
				}
			}							
			else if(value instanceof NumericArray) {
				targetType = bigDecimalArrayClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("[Ljava.math.BigDecimal;");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					bigDecimalArrayClass = targetType;
				}
			}						
			else if(value instanceof NumericDecArray) {
				targetType = bigDecimalArrayClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("[Ljava.math.BigDecimal;");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					bigDecimalArrayClass = targetType;
				}
			}					
			else if(value instanceof SecondIntervalArray) {
				targetType = stringArrayClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("[Ljava.lang.String;");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					stringArrayClass = targetType;
				}
			}							
			else if(value instanceof SmallfloatArray) {
				if (dynamicArray.getNullStatus() != -2) {
					targetType = floatObjectArrayClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("[Ljava.lang.Float;");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						floatObjectArrayClass = targetType;
					}
				}
				else
				{
					targetType = floatArrayClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("[F");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						floatArrayClass = targetType;
					}
				}
			}							
			else if(value instanceof SmallintArray) {
				if (dynamicArray.getNullStatus() != -2) {
					targetType = shortObjectArrayClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("[Ljava.lang.Short;");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						shortObjectArrayClass = targetType;
					}
				}
				else
				{
					targetType = shortArrayClass;
					if(targetType == null)
					{
						try
						{
							targetType = Class.forName("[S");
						}
						catch(ClassNotFoundException ex)
						{
							throw new NoClassDefFoundError(ex.getMessage());
						}
						shortArrayClass = targetType;
					}
				}
			}							
			else if(value instanceof SmallNumericArray) {
				targetType = bigDecimalArrayClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("[Ljava.math.BigDecimal;");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					bigDecimalArrayClass = targetType;
				}
			}							
			else if(value instanceof StringArray) {
				targetType = stringArrayClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("[Ljava.lang.String;");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					stringArrayClass = targetType;
				}
			}							
			else if(value instanceof TimeArray) {
				targetType = calendarArrayClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("[Ljava.util.Calendar;");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					calendarArrayClass = targetType;
				}
			}							
			else if(value instanceof TimestampArray) {
				targetType = calendarArrayClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("[Ljava.util.Calendar;");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					calendarArrayClass = targetType;
				}
			}										
			else if(value instanceof UnicodeArray) {
				targetType = stringArrayClass;
				if(targetType == null)
				{
					try
					{
						targetType = Class.forName("[Ljava.lang.String;");
					}
					catch(ClassNotFoundException ex)
					{
						throw new NoClassDefFoundError(ex.getMessage());
					}
					stringArrayClass = targetType;
				}
			}							
                 	
		}
                
		// The computed Class is cached under the signature when one was found. When caching is on
		// but no signature was found, the call fails with EGL0142E, using the EGL1610E message
		// text.
		if(signature != null && cache)
                {
			javaTypes.put(signature, targetType);
                } else if (cache) {
                	throw new JavartException(
                			"EGL0142E",
							JavartUtil.errorMessage(program, "EGL1610E", new Object[] {}));
			}
                
		return targetType;

	}
	
	/**
	 * Converts a (possibly nested) array into an array of the component type of beanType.
	 * Nested arrays are converted recursively; every other element is passed to the
	 * component type's constructor that takes the element's class.
	 *  
	 * @param obj array to be converted
	 * @param beanType array type of the result
	 * @return the converted array, or null if obj is not an array
	 * @throws JavartException
	 */
	private static Object toJaxRpcBeanArray(Object obj, Class beanType) throws JavartException {
		
		// Null or non-array input gives null.
		if(obj == null) {
			return null;
		}
		
		if(!obj.getClass().isArray()) {
			return null;
		}

		int objLen = Array.getLength(obj);
		
		// The result holds the component type of beanType. For example, a beanType of Bean[] with
		// a length-3 input gives a Bean[3].
		Class nestedBeanType = beanType.getComponentType();
		
		Object target = Array.newInstance(nestedBeanType, objLen);
	
		for(int i=0;i<objLen;i++) {
			
			Object temp = Array.get(obj, i);
			
			if(temp == null) {
				Array.set(target, i, null);
			}
			else {
				Class tempClass = temp.getClass();
				if(tempClass.isArray()) {
					// A nested array is converted recursively against the component type, so a
					// two-level bean type matches a two-level input.
					Array.set(target, i, toJaxRpcBeanArray(temp, nestedBeanType));
				}
				else {	
					
					try{
						// Each other element is passed to the bean's declared constructor whose
						// parameter is exactly the element's runtime class. An Integer element
						// therefore needs a constructor taking Integer, not int.
						Constructor cons = nestedBeanType.getDeclaredConstructor(tempClass);
					
						Array.set(target, i, cons.newInstance(temp));
					} catch(InstantiationException ex) {
						throw new JavartException("EGL0100E", ex.toString());
					} catch(NoSuchMethodException ex) {
						throw new JavartException("EGL0100E", ex.toString());
					} catch(IllegalAccessException ex) {
						throw new JavartException("EGL0100E", ex.toString());
					} catch(IllegalArgumentException ex) {
						throw new JavartException("EGL0100E", ex.toString());
					} catch(InvocationTargetException ex) {
						throw new JavartException("EGL0100E", ex.toString());
					}
				}				
			}
		}
	
		return target;	
	}

        // For converting an EGL variable to a JAXRPC-friendly String
        public static Object toDuration(Program program, Class targetType, Object value)
                throws JavartException, CloneNotSupportedException
        {
                // References are unwrapped and retried, so a reference to an array ends in the
                // array branch.
                if (value instanceof Reference)
                {
                        value = ((Reference) value).valueObject();
                        return toDuration(program, targetType, value);
                } else if (value instanceof DynamicArray) {
                        // Arrays are converted with the caller's target type. Every other value
                        // goes to toString(Object), which gives interval values their duration
                        // text.
                        return toArray(program, targetType, (DynamicArray) value);
                } else {
                        return toString(program, value);
                }
        }
        
	/**
	 * Builds the text sent in a SOAP message for one value. A null value gives the empty string.
	 */
	public static String toSOAPValue(Program program, Object val, String returnType)
                throws JavartException, CloneNotSupportedException, java.io.IOException
	{
		String signature = null;
		if (val == null)
		  signature = "";
		else if (val instanceof HexValue)
		{
			// With return type "hexBinary" the hex value is sent as its own hex text. Otherwise
			// its bytes are Base64-encoded.
			if ("hexBinary".equals(returnType)){
				signature = ((HexValue) val).getValueAsString();
			}
			else{
				signature = Base64.encode(toByteArray(program, (HexValue)val));
			}
	    }
		else if (val instanceof BlobValue)
		{
			// Blob content is Base64-encoded from toByteArray(BlobValue). A read failure there is
			// thrown as IOException.
			signature = Base64.encode(toByteArray(program, (BlobValue)val));
		}
        
		else if(val instanceof DateValue)
		{
			// Dates are serialized from the EGL value's own calendar without GMT conversion. Times
			// and timestamps pass through toGMTCalendar(Object), which picks the overload by value
			// type.
			signature = CalendarSerializer.getDateValueAsString(((DateValue)val).getValue(program));
		}
		else if(val instanceof TimeValue)
		{
			signature = CalendarSerializer.getTimeValueAsString(ServiceConversions.toGMTCalendar(program, val));
		}
		else if(val instanceof TimestampValue)
		{
			signature = CalendarSerializer.getDateTimeValueAsString(ServiceConversions.toGMTCalendar(program, val));
		}
		
		else
		{
			// All other values use toString(Object), so EGL nulls become Java null and intervals
			// become duration text.
			signature = ServiceConversions.toString(program, val);
		}
              return signature;
        }
}
