/*
 * Converts runtime values (Value objects, references to them and dynamic arrays) into the Java,
 * java.math, java.net and Apache Axis types used for web service calls, and moves calendars
 * between GMT and the runtime's base calendar. Most scalar converters check the value's null
 * status first: a status of -1 either returns null or, through handleInvalidNull, throws. Array
 * conversion runs in stages: getJavaType chooses a Java array class, caching it by signature in
 * javaTypes; toArray builds that array; convertArray can then wrap the elements with
 * toJaxRpcBeanArray and place the result in a bean through toDerivation. Calendars start from the
 * shared GMT template gmtCalendar, and each caller receives its own clone, so no call changes the
 * template.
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

import egl.io.sql.LobLib_Lib;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.Array;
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
 * Every member is static, and the private constructor below stops the class from being
 * instantiated.
 */
public class ServiceConversions {

	/** Number of minutes per hour */
	static final int MINUTES_PER_HOUR = 60;
	/** Number of hours per day */
	static final int HOURS_PER_DAY = 24;
	/** Number of seconds per minute */
	static final int SECONDS_PER_MINUTE = 60;
	/** Number of seconds per hour */
	static final int SECONDS_PER_HOUR = 60 * MINUTES_PER_HOUR;
	/** Number of seconds per day */
	static final int SECONDS_PER_DAY = HOURS_PER_DAY * SECONDS_PER_HOUR;
	/** Number of months per year */
	static final int MONTHS_PER_YEAR = 12;
	
	/**
	 * Maps a Value's signature string to the Java class that getJavaType chose for it. Only
	 * getJavaType reads or writes it, and only for Value inputs. Entries are never removed.
	 * Hashtable synchronizes each get and put, but getJavaType can still compute the same class
	 * twice under concurrent first calls.
	 */
	private static Map javaTypes = new Hashtable();
	
	/**
	 * Class name passed to the run unit's loadLibrary the first time toStringValue needs the LOB
	 * library for a program.
	 */
	private static final String LOB_LIB = "egl.io.sql.LobLib_Lib";
	
	// This constructor blocks creation of ServiceConversions objects
	private ServiceConversions() {
		
	}
	
	/**
	 * Returns quietly for any non-null object that is not a Value, or for a Value whose null
	 * status is not -1. Java null and a Value with status -1 both throw EGL1610E. Callers run this
	 * before type dispatch, so that none of their later casts or getValue calls meet a null.
	 */
	private static void handleInvalidNull(Program program, Object value) throws JavartException {
		// Values that aren't null are OK
		if (value != null && (!(value instanceof Value) || ((Value)value).getNullStatus() != -1)) return;
		
		// anything that is null is an exception
		String msg = JavartUtil.errorMessage(program, "EGL1610E", null);
		throw new JavartException("EGL1610E", msg);
	}
	
	/**
	 * Template for every GMT calendar this class hands out. It is built once from DateTimeUtil's
	 * base calendar and then adjusted in the static block. Because it is shared, it must only be
	 * read or cloned and never changed directly.
	 */
	static final Calendar gmtCalendar = DateTimeUtil.getBaseCalendar();
	static {
		// The zone change alters how the template's fields map to an instant, so it comes before
		// any clone is taken.
		gmtCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		// Lenient mode lets out-of-range field values roll over (for example a DATE of 32 moves
		// into the next month) instead of failing when the fields are recomputed.
		gmtCalendar.setLenient(true);
		// Reading a field makes the calendar recompute its fields for the GMT zone now, so every
		// clone starts from computed fields.
		gmtCalendar.get(Calendar.ZONE_OFFSET);
	}

	/**
	 * Obtain a copy of the shared GMT calendar.
	 * 
	 * @return a Calendar in GMT
	 */
	static Calendar getGMTCalendar() {
		// Cloning gives each caller a calendar it can change freely. Setting fields on the shared
		// template itself would leak into every later conversion.
		return (Calendar)gmtCalendar.clone();
	}
	
	/**
	 * The long is epoch milliseconds, and program is not used. For example, 0 gives 1970-01-01
	 * 00:00:00.000 GMT, and 3600000 gives 01:00 on the same day.
	 */
	public static Calendar toGMTCalendar(Program program, long value) {
		Calendar date = getGMTCalendar();
		date.setTimeInMillis(value);
		return date;
	}
	
	/**
	 * A null status of -1 returns null. Otherwise the time's millisecond value is placed unchanged
	 * into a GMT calendar, so the instant is kept and the wall-clock fields show GMT.
	 */
	public static Calendar toGMTCalendar(Program program, TimeValue value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		return toGMTCalendar(program, value.getValue(program));
	}
	
	/**
	 * Copies only the year, month and day of the date's own calendar into a GMT clone, so the GMT
	 * calendar shows the same calendar date whatever zone the value's calendar uses. Its
	 * time-of-day fields keep whatever the template held.
	 */
	public static Calendar toGMTCalendar(Program program, DateValue value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		Calendar cal = getGMTCalendar();
		cal.set(Calendar.YEAR, value.getValue(program).get(Calendar.YEAR));
		cal.set(Calendar.MONTH, value.getValue(program).get(Calendar.MONTH));
		cal.set(Calendar.DATE, value.getValue(program).get(Calendar.DATE));
		// force the calendar fields to be recomputed
		cal.get(Calendar.DATE);
		// The DATE read just before this line recomputed the fields after the three set calls, so
		// the calendar returned is already consistent.
		return cal;
	}
	
	/**
	 * Keeps the timestamp's instant but re-expresses it in a GMT calendar. The cast is needed
	 * because gmtCalendarConversion is declared to return Object.
	 */
	public static Calendar toGMTCalendar(Program program, TimestampValue value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		return (Calendar)gmtCalendarConversion(value.getValue(program).calendar);
	}
	
	/**
	 * Dispatches on the runtime type. Date, time and timestamp Values go to their typed overloads,
	 * which handle null status themselves, and other Value types throw EGL1612E. Java null returns
	 * null. A Long is taken as epoch milliseconds. A Calendar or Date keeps its instant in a new
	 * GMT calendar. An instance of the optional apache time wrapper class is read through that
	 * wrapper. Anything else throws EGL1612E.
	 */
	public static Calendar toGMTCalendar(Program program, Object value) throws JavartException {
		// The Value test comes first because a Value is never a Long, Calendar or Date, and its
		// type code alone decides the conversion.
		if (value instanceof Value) {
			switch (((Value)value).getValueType()) {
				case 17: // date
					return toGMTCalendar(program, (DateValue)value);
				case 18: // time
					return toGMTCalendar(program, (TimeValue)value);
				case 19: // timestamp
					return toGMTCalendar(program, (TimestampValue)value);
				default:
					String msg = JavartUtil.errorMessage(program, "EGL1612E", new Object[] {value});
					throw new JavartException("EGL1612E", msg);
			}
		}
		if (value == null) return null;
		if (value instanceof Long) return toGMTCalendar(program, ((Long)value).longValue());
		// Other calendars are copied into a GMT calendar
		if (value instanceof Calendar) return (Calendar)gmtCalendarConversion((Calendar)value);
		// Dates are converted through their time in millis
		if (value instanceof Date) {
			Calendar retVal = getGMTCalendar();
			retVal.setTimeInMillis(((Date)value).getTime());
			return retVal;
		}
		// getClazz can return null when the wrapped class is absent, and the exact runtime class
		// must match, not a subclass. Any exception while reading the wrapper's calendar is
		// swallowed, so control reaches the EGL1612E throw below.
		if (AppServerJ2EE13ClassWrappers.apacheTimeWrapperSingleton.getClazz() != null && AppServerJ2EE13ClassWrappers.apacheTimeWrapperSingleton.getClazz().equals(value.getClass())) {
			Calendar retVal = getGMTCalendar();
			try {
				retVal.setTimeInMillis(AppServerJ2EE13ClassWrappers.apacheTimeWrapperSingleton.getAsCalendar(value).getTimeInMillis());
				return retVal;
			}
			catch (Exception t) {
				// falls through to the conversion error below
			}
		}
		String msg = JavartUtil.errorMessage(program, "EGL1612E", new Object[] {value});
		throw new JavartException("EGL1612E", msg);
	}
	
	/**
	 * Copies the local wall-clock time, not the instant. The time's milliseconds are read in a new
	 * calendar from DateTimeUtil, and its hour, minute, second and millisecond fields are written
	 * into a GMT clone. A time showing 14:30 in that calendar therefore yields 14:30 GMT. The date
	 * fields come from the template. The null status is not checked here.
	 */
	public static Calendar eglTimeToGMTConversion(Program program, TimeValue obj) throws JavartException {
		Calendar localCal = DateTimeUtil.getNewCalendar();
		localCal.setTime(new Date(obj.getValue(program)));
		Calendar retVal = ServiceConversions.getGMTCalendar();
		retVal.set(Calendar.HOUR_OF_DAY, localCal.get(Calendar.HOUR_OF_DAY));
		retVal.set(Calendar.MINUTE, localCal.get(Calendar.MINUTE));
		retVal.set(Calendar.SECOND, localCal.get(Calendar.SECOND));
		retVal.set(Calendar.MILLISECOND, localCal.get(Calendar.MILLISECOND));
		// Forces the calendar to recompute from the four fields just set, so the calendar returned
		// is already resolved.
		retVal.get(Calendar.HOUR_OF_DAY);
		return retVal;
	}

	/**
	 * Arrays, including nested ones, are converted in place: each slot is replaced and the same
	 * array object is returned. For a Calendar, its time of day is read in its own zone on the
	 * date held by a fresh base calendar. That instant is put into a new base calendar, and the
	 * saved year, month and date are then restored. Non-calendar values pass through unchanged.
	 */
	public static Object eglCalendarTimeConversion(Object val) throws JavartException {
		if (val != null && val.getClass().isArray()) {
			int length = Array.getLength(val);
			for (int i = 0; i < length; i++) {
				Array.set(val, i, eglCalendarTimeConversion(Array.get(val, i)));
			}
		}
		else if (val instanceof Calendar) {
			// The year, month and date read here are captured before the zone change, so the final
			// date comes from the base calendar and not from the incoming value.
			Calendar calendar = DateTimeUtil.getBaseCalendar();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int date = calendar.get(Calendar.DATE);
			// Looking the zone up by ID gives the working calendar its own TimeZone object instead
			// of sharing the value's instance.
			TimeZone zone = TimeZone.getTimeZone(((Calendar)val).getTimeZone().getID());
			calendar.setTimeZone(zone);
			calendar.set(Calendar.HOUR_OF_DAY, ((Calendar)val).get(Calendar.HOUR_OF_DAY));
			calendar.set(Calendar.MINUTE, ((Calendar)val).get(Calendar.MINUTE));
			calendar.set(Calendar.SECOND, ((Calendar)val).get(Calendar.SECOND));
			calendar.set(Calendar.MILLISECOND, ((Calendar)val).get(Calendar.MILLISECOND));
			// Example: the value shows 10:15 in a zone two hours east of GMT. The instant taken
			// here is 10:15 in that zone on the saved date. If the base calendar were in GMT,
			// newCal would then show 08:15.
			long timeOfDay = calendar.getTimeInMillis();
			Calendar newCal = DateTimeUtil.getBaseCalendar();
			newCal.setTimeInMillis(timeOfDay);
			// Makes the new calendar resolve its fields from the instant before the date fields
			// are overwritten, so the time of day survives the set calls.
			newCal.get(Calendar.HOUR_OF_DAY);
			// Restoring the saved date undoes any day change caused by moving across zones, so
			// only the time of day differs from the saved date.
			newCal.set(Calendar.YEAR, year);
			newCal.set(Calendar.MONTH, month);
			newCal.set(Calendar.DATE, date);
			val = newCal;
		}
		return val;
	}
	
	/**
	 * Keeps each calendar's instant but moves it into a new base calendar from DateTimeUtil.
	 * Arrays are handled in place, element by element and recursively. Null and other values are
	 * returned as they are.
	 */
	public static Object eglCalendarConversion(Object val) throws JavartException {
		if (val != null && val.getClass().isArray()) {
			int length = Array.getLength(val);
			for (int i = 0; i < length; i++) {
				Array.set(val, i, eglCalendarConversion(Array.get(val, i)));
			}
		}
		else if (val instanceof Calendar) {
			Calendar calendar = DateTimeUtil.getBaseCalendar();
			calendar.setTimeInMillis(((Calendar)val).getTimeInMillis());
			val = calendar;
		}
		return val;
	}
	
	/**
	 * Like eglCalendarConversion, but the target is a clone of the GMT template. For example, a
	 * calendar at 12:00 in a zone one hour east of GMT comes back showing 11:00 GMT. Arrays are
	 * converted in place, and null and non-calendar values pass through unchanged.
	 */
	public static Object gmtCalendarConversion(Object val) throws JavartException {
		if (val != null && val.getClass().isArray()) {
			int length = Array.getLength(val);
			for (int i = 0; i < length; i++) {
				Array.set(val, i, gmtCalendarConversion(Array.get(val, i)));
			}
		}
		else if (val instanceof Calendar) {
			Calendar calendar = getGMTCalendar();
			calendar.setTimeInMillis(((Calendar)val).getTimeInMillis());
			val = calendar;
		}
		return val;
	}
	
	
	/**
	 * Accepts only a date Value (type 17) or a java.util.Date. A date Value returns its own
	 * calendar's Date, without the GMT rebuild that toGMTCalendar does. A Date argument is
	 * returned as the same object. Java null, or a Value with status -1, gives null. Any other
	 * input throws EGL1612E.
	 */
	public static Date toDate(Program program, Object value) throws JavartException {
		if (value instanceof Value) {
			if (((Value)value).getNullStatus() == -1) return null;
			switch (((Value)value).getValueType()) {
				case 17: // date
					return ((DateValue)value).getValue(program).getTime();
				default:
					String msg = JavartUtil.errorMessage(program, "EGL1612E", new Object[] {value});
					throw new JavartException("EGL1612E", msg);
			}
		}
		if (value == null) return null;
		if (value instanceof Date) return (Date)value;
		String msg = JavartUtil.errorMessage(program, "EGL1612E", new Object[] {value});
		throw new JavartException("EGL1612E", msg);
	}
	
	public static boolean toBoolean(Program program, boolean value) {
		return value;
	}

	/**
	 * Unlike most converters here, both Java null and a Value with status -1 throw EGL1610E
	 * through handleInvalidNull. A non-null value that is neither a BooleanValue nor a Boolean
	 * throws EGL1613E.
	 */
	public static boolean toBoolean(Program program, Object value) throws JavartException {
		handleInvalidNull(program, value);
		
		if (value instanceof BooleanValue) return ((BooleanValue)value).getValue();
		else if (value instanceof Boolean) return ((Boolean)value).booleanValue();
		
		String msg = JavartUtil.errorMessage(program, "EGL1613E", new Object[] {value});
		throw new JavartException("EGL1613E", msg);
	}
	
	public static Boolean toBooleanObject(Program program, boolean value) throws JavartException {
		return Boolean.valueOf(value);
	}
	
	/**
	 * A Value with status -1 returns null. A Java null is not caught here, so it reaches toBoolean
	 * and throws EGL1610E.
	 */
	public static Boolean toBooleanObject(Program program, Object value) throws JavartException {
		if (value instanceof Value && ((Value)value).getNullStatus() == -1) return null;
		return Boolean.valueOf(toBoolean(program, value));
	}
	
	/**
	 * Returns a separate copy of the bytes, so a caller that changes the array cannot change the
	 * Value's own storage. A null status of -1 gives null.
	 */
	public static byte[] toByteArray(Program program, HexValue value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		
		int length = value.getValue().length;
		byte[] val = new byte[length];
		System.arraycopy(value.getValue(), 0, val, 0, length);
		return val;
	}
	
	 /**
	  * Reads the blob's bytes directly. There is no null-status check, and any IOException passes
	  * to the caller.
	  */
	 public static byte[] toByteArray(Program program, BlobValue value) throws JavartException, IOException {
		 return value.getValue().getBytes();
	 }
	 
	 /**
	  * checkedValue yields null for an unset blob, and that returns null. The copy length comes
	  * from the resource length narrowed to int. An IOException while reading is turned into
	  * EGL0121E, with the reference's name in the message.
	  */
	 public static byte[] toByteArray(Program program, BlobRef value) throws JavartException {
		 BlobValue val = value.checkedValue(program);
		 if (val == null) return null;
		 
		 int len = (int)val.getValue().getResource().getLength();
		 byte[] res = new byte[len];
		try {
			System.arraycopy(val.getValue().getBytes(), 0, res, 0, len);
		} catch (IOException e) {
			String msg = JavartUtil.errorMessage(program, "EGL0121E", new Object[] {value.name()});
			throw new JavartException("EGL0121E", msg);
		}
		 return res;
	 }
	
	/**
	 * The byte, short, int, long, float and double overloads below box the result of the matching
	 * toByte, so their range checks and exceptions are the same.
	 */
	public static Byte toByteObject(Program program, byte value) {
		return Byte.valueOf(value);
	}
	
	public static Byte toByteObject(Program program, short value) throws JavartException {
		return Byte.valueOf(toByte(program, value));
	}
	
	public static Byte toByteObject(Program program, int value) throws JavartException {
		return Byte.valueOf(toByte(program, value));
	}

	public static Byte toByteObject(Program program, long value) throws JavartException {
		return Byte.valueOf(toByte(program, value));
	}
	
	public static Byte toByteObject(Program program, float value) throws JavartException {
		return Byte.valueOf(toByte(program, value));
	}

	public static Byte toByteObject(Program program, double value) throws JavartException {
		return Byte.valueOf(toByte(program, value));
	}
	
	/**
	 * Both an EGL null (status -1) and a Java null return null here, and only then does toByte
	 * apply its range check.
	 */
	public static Byte toByteObject(Program program, Object value) throws JavartException {
		if (value instanceof Value && ((Value)value).getNullStatus() == -1)
			return null;
		if (value == null) return null;
		return Byte.valueOf(toByte(program, value));
	}

	public static byte toByte(Program program, byte value) {
		return value;
	}
	
	/**
	 * Accepts -128 through 127. For example, 100 becomes (byte)100, while 200 throws EGL1614E with
	 * the boxed value as the message argument.
	 */
	public static byte toByte(Program program, short value) throws JavartException {
		if (value > 127 || value < -128) {
			String msg = JavartUtil.errorMessage(program, "EGL1614E", new Object[] {new Short(value)});
			throw new JavartException("EGL1614E", msg);
		}
		return (byte)value;
	}

	public static byte toByte(Program program, int value) throws JavartException {
		if (value > 127 || value < -128) {
			String msg = JavartUtil.errorMessage(program, "EGL1614E", new Object[] {new Integer(value)});
			throw new JavartException("EGL1614E", msg);
		}
		return (byte)value;
	}

	public static byte toByte(Program program, long value) throws JavartException {
		if (value > 127 || value < -128) {
			String msg = JavartUtil.errorMessage(program, "EGL1614E", new Object[] {new Long(value)});
			throw new JavartException("EGL1614E", msg);
		}
		return (byte)value;
	}

	/**
	 * The range test runs on the float before the cast, and the cast then drops any fraction
	 * toward zero. So 3.7f gives 3 and -3.7f gives -3, while 127.5f fails because it is greater
	 * than 127.
	 */
	public static byte toByte(Program program, float value) throws JavartException {
		if (value > 127 || value < -128) {
			String msg = JavartUtil.errorMessage(program, "EGL1614E", new Object[] {new Float(value)});
			throw new JavartException("EGL1614E", msg);
		}
		return (byte)value;
	}

	public static byte toByte(Program program, double value) throws JavartException {
		if (value > 127 || value < -128) {
			String msg = JavartUtil.errorMessage(program, "EGL1614E", new Object[] {new Double(value)});
			throw new JavartException("EGL1614E", msg);
		}
		return (byte)value;
	}

	/**
	 * Java null throws EGL1610E. The range test uses the double form of the value, so 127.4 throws
	 * EGL1614E and 126.9 gives 126.
	 */
	public static byte toByte(Program program, BigDecimal value) throws JavartException {
		handleInvalidNull(program, value);
		
		double numValue = value.doubleValue();
		if (numValue > 127 || numValue < -128) {
			String msg = JavartUtil.errorMessage(program, "EGL1614E", new Object[] {value});
			throw new JavartException("EGL1614E", msg);
		}
		return (byte)numValue;
	}

	/**
	 * Same test as the BigDecimal overload. The double form only matters for the comparison, since
	 * any in-range BigInteger converts exactly.
	 */
	public static byte toByte(Program program, BigInteger value) throws JavartException {
		handleInvalidNull(program, value);

		double numValue = value.doubleValue();
		if (numValue > 127 || numValue < -128) {
			String msg = JavartUtil.errorMessage(program, "EGL1614E", new Object[] {value});
			throw new JavartException("EGL1614E", msg);
		}
		return (byte)numValue;
	}

	/**
	 * EGL numeric Values (types 7 to 16) are unpacked and sent to the overload for their Java
	 * type. Some of them need program to produce their value. Other Value types throw EGL1610E.
	 * Boxed Java numbers are unpacked by class, with Byte widened through shortValue. BigDecimal
	 * and BigInteger use their own overloads. Any other object throws EGL1610E.
	 */
	public static byte toByte(Program program, Object value) throws JavartException {
		handleInvalidNull(program, value);

		if (value instanceof Value) {
			switch (((Value)value).getValueType()) {
				case 7: // smallint
					return toByte(program, ((SmallintValue)value).getValue());
				case 8: // int
					return toByte(program, ((IntValue)value).getValue());
				case 9: // bigint
					return toByte(program, ((BigintValue)value).getValue());
				case 10: // bin decimal
					return toByte(program, ((BinDecValue)value).getValue());
				case 11: // float
					return toByte(program, ((FloatValue)value).getValue());
				case 12: // smallfloat
					return toByte(program, ((SmallfloatValue)value).getValue());
				case 13: // small numeric
					return toByte(program, ((SmallNumericValue)value).getValue(program));
				case 14: // numeric
					return toByte(program, ((NumericValue)value).getValue(program));
				case 15: // big numeric
					return toByte(program, ((BigNumericValue)value).getValue(program));
				case 16: // numeric decimal
					return toByte(program, ((NumericDecValue)value).getValue(program));
				default:
					String msg = JavartUtil.errorMessage(program, "EGL1610E", null);
					throw new JavartException("EGL1610E", msg);
			}
		}

		// A Byte is already within range. Passing its short form reuses the short overload and its
		// check, which always passes.
		if (value instanceof Byte) {
			return toByte(program, ((Number)value).shortValue());
		} 
		else if (value instanceof Short) {
			return toByte(program, ((Number)value).shortValue());
		} 
		else if (value instanceof Integer) {
			return toByte(program, ((Number)value).intValue());
		} 
		else if (value instanceof Long) {
			return toByte(program, ((Number)value).longValue());
		} 
		else if (value instanceof Float) {
			return toByte(program, ((Number)value).floatValue());
		} 
		else if (value instanceof Double) {
			return toByte(program, ((Number)value).doubleValue());
		} 
		else if (value instanceof java.math.BigDecimal) {
			return toByte(program, (BigDecimal)value);
		} 
		else if (value instanceof BigInteger) {
			return toByte(program, (java.math.BigInteger)value);
		}

		String msg = JavartUtil.errorMessage(program, "EGL1610E", null);
		throw new JavartException("EGL1610E", msg);
	}

	/**
	 * The object overloads box the toShort result, so their range checks and exceptions are the
	 * same.
	 */
	public static Short toShortObject(Program program, short value) {
		return Short.valueOf(value);
	}
	
	public static Short toShortObject(Program program, int value) throws JavartException {
		return Short.valueOf(toShort(program, value));
	}
	
	public static Short toShortObject(Program program, long value) throws JavartException {
		return Short.valueOf(toShort(program, value));
	}

	public static Short toShortObject(Program program, float value) throws JavartException {
		return Short.valueOf(toShort(program, value));
	}

	public static Short toShortObject(Program program, double value) throws JavartException {
		return Short.valueOf(toShort(program, value));
	}

	/**
	 * An EGL null or a Java null returns null before toShort runs. toShort itself throws for
	 * either.
	 */
	public static Short toShortObject(Program program, Object value) throws JavartException {
		if (value instanceof Value && ((Value)value).getNullStatus() == -1)
			return null;
		if (value == null) return null;
		return Short.valueOf(toShort(program, value));
	}

	public static short toShort(Program program, short value) {
		return value;
	}
	
	/**
	 * Accepts -32768 through 32767. For example, 40000 throws EGL1615E, while -1000 gives
	 * (short)-1000.
	 */
	public static short toShort(Program program, int value) throws JavartException {
		if (value > 32767 || value < -32768) {
			String msg = JavartUtil.errorMessage(program, "EGL1615E", new Object[] {new Integer(value)});
			throw new JavartException("EGL1615E", msg);
		}
		return (short)value;
	}

	public static short toShort(Program program, long value) throws JavartException {
		if (value > 32767 || value < -32768) {
			String msg = JavartUtil.errorMessage(program, "EGL1615E", new Object[] {new Long(value)});
			throw new JavartException("EGL1615E", msg);
		}
		return (short)value;
	}

	/**
	 * The check runs before the cast, and the cast drops the fraction toward zero. So 12.9f gives
	 * 12, and 32767.5f throws.
	 */
	public static short toShort(Program program, float value) throws JavartException {
		if (value > 32767 || value < -32768) {
			String msg = JavartUtil.errorMessage(program, "EGL1615E", new Object[] {new Float(value)});
			throw new JavartException("EGL1615E", msg);
		}
		return (short)value;
	}

	public static short toShort(Program program, double value) throws JavartException {
		if (value > 32767 || value < -32768) {
			String msg = JavartUtil.errorMessage(program, "EGL1615E", new Object[] {new Double(value)});
			throw new JavartException("EGL1615E", msg);
		}
		return (short)value;
	}

	/**
	 * Java null throws EGL1610E. The range is checked on the double form, so 32767.2 throws and
	 * -32767.9 gives -32767.
	 */
	public static short toShort(Program program, BigDecimal value) throws JavartException {
		handleInvalidNull(program, value);

		double numValue = value.doubleValue();
		if (numValue > 32767 || numValue < -32768) {
			String msg = JavartUtil.errorMessage(program, "EGL1615E", new Object[] {value});
			throw new JavartException("EGL1615E", msg);
		}
		return (short)numValue;
	}

	public static short toShort(Program program, BigInteger value) throws JavartException {
		handleInvalidNull(program, value);

		double numValue = value.doubleValue();
		if (numValue > 32767 || numValue < -32768) {
			String msg = JavartUtil.errorMessage(program, "EGL1615E", new Object[] {value});
			throw new JavartException("EGL1615E", msg);
		}
		return (short)numValue;
	}

	/**
	 * Same dispatch as toByte(Program, Object), but each branch ends in a toShort overload, so the
	 * limits are those of a short. Values not covered by any branch throw EGL1610E.
	 */
	public static short toShort(Program program, Object value) throws JavartException {
		handleInvalidNull(program, value);

		if (value instanceof Value) {
			switch (((Value)value).getValueType()) {
				case 7: // smallint
					return toShort(program, ((SmallintValue)value).getValue());
				case 8: // int
					return toShort(program, ((IntValue)value).getValue());
				case 9: // bigint
					return toShort(program, ((BigintValue)value).getValue());
				case 10: // bin decimal
					return toShort(program, ((BinDecValue)value).getValue());
				case 11: // float
					return toShort(program, ((FloatValue)value).getValue());
				case 12: // smallfloat
					return toShort(program, ((SmallfloatValue)value).getValue());
				case 13: // small numeric
					return toShort(program, ((SmallNumericValue)value).getValue(program));
				case 14: // numeric
					return toShort(program, ((NumericValue)value).getValue(program));
				case 15: // big numeric
					return toShort(program, ((BigNumericValue)value).getValue(program));
				case 16: // numeric decimal
					return toShort(program, ((NumericDecValue)value).getValue(program));
				default:
					String msg = JavartUtil.errorMessage(program, "EGL1610E", null);
					throw new JavartException("EGL1610E", msg);
			}		
		}

		if (value instanceof Byte) {
			return toShort(program, ((Number)value).byteValue());
		} 
		else if (value instanceof Short) {
			return toShort(program, ((Number)value).shortValue());
		} 
		else if (value instanceof Integer) {
			return toShort(program, ((Number)value).intValue());
		} 
		else if (value instanceof Long) {
			return toShort(program, ((Number)value).longValue());
		} 
		else if (value instanceof Float) {
			return toShort(program, ((Number)value).floatValue());
		} 
		else if (value instanceof Double) {
			return toShort(program, ((Number)value).doubleValue());
		} 
		else if (value instanceof java.math.BigDecimal) {
			return toShort(program, (BigDecimal)value);
		} 
		else if (value instanceof BigInteger) {
			return toShort(program, (BigInteger)value);
		}

		String msg = JavartUtil.errorMessage(program, "EGL1610E", null);
		throw new JavartException("EGL1610E", msg);
	}

	/**
	 * short and int box directly. The long, float, double and Object overloads rely on
	 * ConvertToInt.run for range handling and the result.
	 */
	public static Integer toIntObject(Program program, short value) throws JavartException {
		return Integer.valueOf(value);
	}

	public static Integer toIntObject(Program program, int value) throws JavartException {
		return Integer.valueOf(value);
	}

	public static Integer toIntObject(Program program, long value) throws JavartException {
		return ConvertToInt.run(program, value);
	}
	
	public static Integer toIntObject(Program program, float value) throws JavartException {
		return ConvertToInt.run(program, value);
	}
	
	public static Integer toIntObject(Program program, double value) throws JavartException {
		return ConvertToInt.run(program, value);
	}
	
	/**
	 * An EGL null or a Java null gives null. Any other object is left to ConvertToInt.run, which
	 * decides which inputs it accepts.
	 */
	public static Integer toIntObject(Program program, Object value) throws JavartException {
		if (value instanceof Value && ((Value)value).getNullStatus() == -1) return null;
		if (value == null) return null;
		return ConvertToInt.run(program, value);
	}

	/**
	 * short, int and long box directly, and the floating-point and Object overloads go through
	 * ConvertToLong.run.
	 */
	public static Long toLongObject(Program program, short value) throws JavartException {
		return Long.valueOf(value);
	}

	public static Long toLongObject(Program program, int value) throws JavartException {
		return Long.valueOf(value);
	}

	public static Long toLongObject(Program program, long value) throws JavartException {
		return Long.valueOf(value);
	}
	
	public static Long toLongObject(Program program, float value) throws JavartException {
		return ConvertToLong.run(program, value);
	}

	public static Long toLongObject(Program program, double value) throws JavartException {
		return ConvertToLong.run(program, value);
	}

	public static Long toLongObject(Program program, Object value) throws JavartException {
		if (value instanceof Value && ((Value)value).getNullStatus() == -1) return null;
		if (value == null) return null;
		return ConvertToLong.run(program, value);
	}

	/**
	 * Integral and float inputs are boxed directly, so a large long can lose precision in a float.
	 * A double goes through ConvertToFloat.run first.
	 */
	public static Float toFloatObject(Program program, short value) throws JavartException {
		return new Float(value);
	}

	public static Float toFloatObject(Program program, int value) throws JavartException {
		return new Float(value);
	}

	public static Float toFloatObject(Program program, long value) throws JavartException {
		return new Float(value);
	}

	public static Float toFloatObject(Program program, float value) throws JavartException {
		return new Float(value);
	}

	public static Float toFloatObject(Program program, double value) throws JavartException {
		return new Float(ConvertToFloat.run(program, value));
	}

	/**
	 * An EGL null or a Java null gives null. Any other value becomes a float through
	 * ConvertToFloat.run and is then boxed.
	 */
	public static Float toFloatObject(Program program, Object value) throws JavartException {
		if (value instanceof Value && ((Value)value).getNullStatus() == -1) return null;
		if (value == null) return null;
		return new Float(ConvertToFloat.run(program, value));
	}

	public static Double toDoubleObject(Program program, short value) throws JavartException {
		return new Double(value);
	}

	public static Double toDoubleObject(Program program, int value) throws JavartException {
		return new Double(value);
	}

	public static Double toDoubleObject(Program program, long value) throws JavartException {
		return new Double(value);
	}

	public static Double toDoubleObject(Program program, float value) throws JavartException {
		return new Double(value);
	}

	public static Double toDoubleObject(Program program, double value) throws JavartException {
		return new Double(value);
	}

	/**
	 * Every primitive overload above widens into a Double. Here, nulls give null, and any other
	 * value goes through ConvertToDouble.run.
	 */
	public static Double toDoubleObject(Program program, Object value) throws JavartException {
		if (value instanceof Value && ((Value)value).getNullStatus() == -1) return null;
		if (value == null) return null;
		return new Double(ConvertToDouble.run(program, value));
	}

	/**
	 * The primitive overloads below all format through ConvertToString.run and never return null.
	 */
	public static String toString(Program program, boolean value) throws JavartException {
		return ConvertToString.run(program, value);
	}

	public static String toString(Program program, float value) throws JavartException {
		return ConvertToString.run(program, value);
	}

	public static String toString(Program program, double value) throws JavartException {
		return ConvertToString.run(program, value);
	}
	
	public static String toString(Program program, int value) throws JavartException {
		return ConvertToString.run(program, value);
	}

	public static String toString(Program program, long value) throws JavartException {
		return ConvertToString.run(program, value);
	}
	
	/**
	 * Unwraps the StringValue that toStringValue builds from the CLOB.
	 */
	public static String toString(Program program, ClobRef value)
			throws JavartException {
		return toStringValue(program, value).getValue();
	}	

	/**
	 * The program's LOB library field is filled on first use and reused by later calls on the same
	 * program. Any exception from reading the CLOB is rethrown as a JavartException with an empty
	 * message id and the original message text.
	 */
	public static StringValue toStringValue(Program program, ClobRef value)
		throws JavartException {
			
		if (program.egl__io__sql__LobLib == null)
			program.egl__io__sql__LobLib = (LobLib_Lib)program._runUnit().loadLibrary(LOB_LIB);
		try {
			return program.egl__io__sql__LobLib.getStrFromClob(program, value);
		} catch (Exception e) {
			throw new JavartException("", e.getMessage());
		}
		
	}	
	/**
	 * Nulls give null. Month and second intervals become duration text through
	 * DurationConversions. This check must come before ConvertToString.run, which would otherwise
	 * format the interval in its own way.
	 */
	public static String toString(Program program, Object value) throws JavartException {
		if (value instanceof Value && ((Value)value).getNullStatus() == -1) return null;
		if (value == null) return null;
		if (value instanceof MonthIntervalValue) return DurationConversions.toDuration(program, (MonthIntervalValue)value);
		else if (value instanceof SecondIntervalValue) return DurationConversions.toDuration(program, (SecondIntervalValue)value);
		
		return ConvertToString.run(program, value);
	}
	
	/**
	 * These primitive overloads return the value's text from ConvertToString.run, not a
	 * BigDecimal. Only the Object overload below builds a BigDecimal.
	 */
	public static String toBigDecimal(Program program, boolean value) throws JavartException {
		return ConvertToString.run(program, value);
	}

	public static String toBigDecimal(Program program, float value) throws JavartException {
		return ConvertToString.run(program, value);
	}

	public static String toBigDecimal(Program program, double value) throws JavartException {
		return ConvertToString.run(program, value);
	}
	
	public static String toBigDecimal(Program program, int value) throws JavartException {
		return ConvertToString.run(program, value);
	}

	public static String toBigDecimal(Program program, long value) throws JavartException {
		return ConvertToString.run(program, value);
	}

	/**
	 * An EGL null or a Java null gives null. Any other value is converted by
	 * ConvertToBigDecimal.run.
	 */
	public static BigDecimal toBigDecimal(Program program, Object value) throws JavartException {
		if (value instanceof Value && ((Value)value).getNullStatus() == -1) return null;
		if (value == null) return null;
		return ConvertToBigDecimal.run(program, value);
	}
	
	/**
	 * As with toBigDecimal, these primitive overloads return text. The Object overload below
	 * returns a BigInteger through ConvertToBigInteger.run.
	 */
	public static String toBigInteger(Program program, boolean value) throws JavartException {
		return ConvertToString.run(program, value);
	}

	public static String toBigInteger(Program program, float value) throws JavartException {
		return ConvertToString.run(program, value);
	}

	public static String toBigInteger(Program program, double value) throws JavartException {
		return ConvertToString.run(program, value);
	}
	
	public static String toBigInteger(Program program, int value) throws JavartException {
		return ConvertToString.run(program, value);
	}

	public static String toBigInteger(Program program, long value) throws JavartException {
		return ConvertToString.run(program, value);
	}

	public static BigInteger toBigInteger(Program program, Object value) throws JavartException {
		if (value instanceof Value && ((Value)value).getNullStatus() == -1) return null;
		if (value == null) return null;
		return ConvertToBigInteger.run(program, value);
	}

	/**
	 * Gives the plain Java form of an EGL Value. Text types become String and hex becomes its byte
	 * array. Small integer types are boxed, and float (11) becomes a Double while smallfloat (12)
	 * becomes a Float. Numeric types become BigDecimal, date, time and timestamp become GMT
	 * calendars, intervals become duration strings, and boolean becomes Boolean. A null status of
	 * -1 returns null, and unlisted type codes throw EGL1617E.
	 */
	public static Object toObject(Program program, Value value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		switch (value.getValueType()) {
			case 1: // string
			case 22: // unrestricted
				return ((StringValue)value).getValue();
			case 2: // char
				return ((CharValue)value).getValueAsString();
			case 3: // mbchar
				return ((MbcharValue)value).getValueAsString();
			case 4: // dbchar
				return ((DbcharValue)value).getValueAsString();
			case 5: // unicode
				return ((UnicodeValue)value).getValue();
			case 6: // hex
				return ((HexValue)value).getValue();
			case 7: // smallint
				return toShortObject(program, ((SmallintValue)value).getValue());
			case 8: // int
				return toIntObject(program, ((IntValue)value).getValue());
			case 9: // bigint
				return toLongObject(program, ((BigintValue)value).getValue());
			case 10: // bin decimal
				return ((BinDecValue)value).getValue();
			case 11: // float
				return toDoubleObject(program, ((FloatValue)value).getValue());
			case 12: // smallfloat
				return toFloatObject(program, ((SmallfloatValue)value).getValue());
			case 13: // small numeric
				return ConvertToBigDecimal.run(program, (SmallNumericValue)value);
			case 14: // numeric
				return ConvertToBigDecimal.run(program, (NumericValue)value);
			case 15: // big numeric
				return ConvertToBigDecimal.run(program, (BigNumericValue)value);
			case 16: // numeric decimal
				return ((NumericDecValue)value).getValue(program);
			case 17: // date
				return toGMTCalendar(program, (DateValue)value);
			case 18: // time
				return toGMTCalendar(program, (TimeValue)value);
			case 19: // timestamp
				return toGMTCalendar(program, (TimestampValue)value);
			case 23: // month interval
				// No toString overload takes an interval type, so this resolves to
				// toString(Program, Object). That method sends intervals to DurationConversions.
				return toString(program, (MonthIntervalValue)value);
			case 24: // second interval
				return toString(program, (SecondIntervalValue)value);
			case 25: // boolean
				return toBooleanObject(program, ((BooleanValue)value).getValue());
			default:
				String msg = JavartUtil.errorMessage(program, "EGL1617E", null);
				throw new JavartException("EGL1617E", msg);
		}
	}

	/**
	 * The value's text becomes the QName's local part, with no namespace URI, as the
	 * single-argument QName constructor does.
	 */
	public static QName toQName(Program program, Value value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		return new QName(ConvertToString.run(program, value));
	}

	/**
	 * Text that is not valid URI syntax is reported as EGL1616E, naming the value. The
	 * URISyntaxException itself is not passed on.
	 */
	public static URI toURI(Program program, Value value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		try {
			return new URI(ConvertToString.run(program, value));
		} catch (URISyntaxException e) {
			String msg = JavartUtil.errorMessage(program, "EGL1616E", new Object[] {value.name()});
			throw new JavartException("EGL1616E", msg);
		}
	}
	
	/**
	 * The Axis types that follow (NormalizedString, Day, Month, Year, Token, Name and so on) are
	 * built from the value's text. Whether the text is accepted is up to each Axis constructor.
	 */
	public static NormalizedString toNormalizedString(Program program, Value value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		return new NormalizedString(ConvertToString.run(program, value));
	}

	/**
	 * EGL arrays are indexed from 1, so element i + 1 fills Java slot i. The loop calls getSize on
	 * every pass, so the size must not change while it runs.
	 */
	public static NormalizedString[] toNormalizedStringArray(Program program, StringArray value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		NormalizedString[] vals = new NormalizedString[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			vals[i] = new NormalizedString(value.getElement(program,i + 1).getValue());
		}
		return vals;
	}
	
	/**
	 * The text must be a plain integer for the BigInteger constructor. Text such as 12.5 makes it
	 * throw NumberFormatException.
	 */
	public static BigInteger toInteger(Program program, Value value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		return new BigInteger(ConvertToString.run(program, value));
	}

	/**
	 * Each element's getValue(program) already yields a BigInteger, so the elements are stored
	 * without parsing any text.
	 */
	public static BigInteger[] toIntegerArray(Program program, BigNumericArray value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		BigInteger[] vals = new BigInteger[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			vals[i] = value.getElement(program,i + 1).getValue(program);
		}
		return vals;
	}

	
	/**
	 * Builds an Axis Day from the value's text.
	 */
	public static Day toDay(Program program, Value value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		return new Day(ConvertToString.run(program, value));
	}

	/**
	 * Each element's string is handed to the Axis Day constructor. An EGL null array gives null,
	 * and an empty one gives an empty Day array.
	 */
	public static Day[] toDayArray(Program program, StringArray value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		Day[] vals = new Day[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			vals[i] = new Day(value.getElement(program,i + 1).getValue());
		}
		return vals;
	}
	
	/**
	 * Builds an Axis Month from the value's text.
	 */
	public static Month toMonth(Program program, Value value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		return new Month(ConvertToString.run(program, value));
	}

	public static Month[] toMonthArray(Program program, StringArray value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		Month[] vals = new Month[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			vals[i] = new Month(value.getElement(program,i + 1).getValue());
		}
		return vals;
	}

	/**
	 * Builds an Axis MonthDay from the value's text.
	 */
	public static MonthDay toMonthDay(Program program, Value value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		return new MonthDay(ConvertToString.run(program, value));
	}

	public static MonthDay[] toMonthDayArray(Program program, StringArray value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		MonthDay[] vals = new MonthDay[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			vals[i] = new MonthDay(value.getElement(program,i + 1).getValue());
		}
		return vals;
	}

	/**
	 * Builds an Axis Year from the value's text.
	 */
	public static Year toYear(Program program, Value value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		return new Year(ConvertToString.run(program, value));
	}

	public static Year[] toYearArray(Program program, StringArray value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		Year[] vals = new Year[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			vals[i] = new Year(value.getElement(program,i + 1).getValue());
		}
		return vals;
	}
	
	/**
	 * Builds an Axis YearMonth from the value's text.
	 */
	public static YearMonth toYearMonth(Program program, Value value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		return new YearMonth(ConvertToString.run(program, value));
	}

	public static YearMonth[] toYearMonthArray(Program program, StringArray value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		YearMonth[] vals = new YearMonth[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			vals[i] = new YearMonth(value.getElement(program,i + 1).getValue());
		}
		return vals;
	}
	/**
	 * Builds an Axis PositiveInteger from the value's text. The constructor decides whether the
	 * text is accepted.
	 */
	public static PositiveInteger toPositiveInteger(Program program, Value value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		return new PositiveInteger(ConvertToString.run(program, value));
	}

	/**
	 * Each element's BigInteger is narrowed with intValue and written as decimal text before
	 * construction. For example, an element holding 42 becomes "42". The NonPositive, Negative and
	 * NonNegative array converters below work the same way.
	 */
	public static PositiveInteger[] toPositiveIntegerArray(Program program, BigNumericArray value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		PositiveInteger[] vals = new PositiveInteger[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			vals[i] = new PositiveInteger(String.valueOf(value.getElement(program,i + 1).getValue(program).intValue()));
		}
		return vals;
	}

	public static NonPositiveInteger toNonPositiveInteger(Program program, Value value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		return new NonPositiveInteger(ConvertToString.run(program, value));
	}

	public static NonPositiveInteger[] toNonPositiveIntegerArray(Program program, BigNumericArray value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		NonPositiveInteger[] vals = new NonPositiveInteger[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			vals[i] = new NonPositiveInteger(String.valueOf(value.getElement(program,i + 1).getValue(program).intValue()));
		}
		return vals;
	}
	
	public static NegativeInteger toNegativeInteger(Program program, Value value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		return new NegativeInteger(ConvertToString.run(program, value));
	}

	public static NegativeInteger[] toNegativeIntegerArray(Program program, BigNumericArray value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		NegativeInteger[] vals = new NegativeInteger[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			vals[i] = new NegativeInteger(String.valueOf(value.getElement(program,i + 1).getValue(program).intValue()));
		}
		return vals;
	}
	public static NonNegativeInteger toNonNegativeInteger(Program program, Value value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		return new NonNegativeInteger(ConvertToString.run(program, value));
	}

	public static NonNegativeInteger[] toNonNegativeIntegerArray(Program program, BigNumericArray value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		NonNegativeInteger[] vals = new NonNegativeInteger[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			vals[i] = new NonNegativeInteger(String.valueOf(value.getElement(program,i + 1).getValue(program).intValue()));
		}
		return vals;
	}
	/**
	 * The Value must be a HexValue holding at least one byte, since the cast and the index 0 read
	 * both need it. For example, a first byte of 0xFF, which is -1 as a signed byte, gives the
	 * text "255".
	 */
	public static UnsignedByte toUnsignedByte(Program program, Value value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		// Only the first byte of the hex value is used, in its unsigned decimal form.
		String val = String.valueOf(((HexValue)value).getValue()[0] & 0xff);
		return new UnsignedByte(val);
	}

	/**
	 * Works like toUnsignedByte for each element, reading elements 1 to size into slots 0 to size
	 * - 1.
	 */
	public static UnsignedByte[] toUnsignedByteArray(Program program, HexArray value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		UnsignedByte[] vals = new UnsignedByte[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			// Each hex element gives its first byte as unsigned decimal text.
			String val = String.valueOf(value.getElement(program,i + 1).getValue()[0] & 0xff);
			vals[i] = new UnsignedByte(val);
		}
		return vals;
	}

	/**
	 * Builds an Axis UnsignedShort from the value's text.
	 */
	public static UnsignedShort toUnsignedShort(Program program, Value value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		return new UnsignedShort(ConvertToString.run(program, value));
	}

	/**
	 * Each int element is turned into decimal text, such as 65535 becoming "65535", and handed to
	 * the UnsignedShort constructor.
	 */
	public static UnsignedShort[] toUnsignedShortArray(Program program, IntArray value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		UnsignedShort[] vals = new UnsignedShort[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			String val = String.valueOf(value.getElement(program,i + 1).getValue());
			vals[i] = new UnsignedShort(val);
		}
		return vals;
	}
	
	/**
	 * Builds an Axis UnsignedInt from the value's text.
	 */
	public static UnsignedInt toUnsignedInt(Program program, Value value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		return new UnsignedInt(ConvertToString.run(program, value));
	}

	/**
	 * The source is a bigint array, so each element is a long in decimal text, wide enough for the
	 * full unsigned int range.
	 */
	public static UnsignedInt[] toUnsignedIntArray(Program program, BigintArray value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		UnsignedInt[] vals = new UnsignedInt[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			String val = String.valueOf(value.getElement(program,i + 1).getValue());
			vals[i] = new UnsignedInt(val);
		}
		return vals;
	}

	/**
	 * Builds an Axis UnsignedLong from the value's text.
	 */
	public static UnsignedLong toUnsignedLong(Program program, Value value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		return new UnsignedLong(ConvertToString.run(program, value));
	}

	/**
	 * Each element's BigInteger is written in full decimal form, so values above the long range
	 * keep every digit.
	 */
	public static UnsignedLong[] toUnsignedLongArray(Program program, BigNumericArray value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		UnsignedLong[] vals = new UnsignedLong[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			String val = String.valueOf(value.getElement(program,i + 1).getValue(program));
			vals[i] = new UnsignedLong(val);
		}
		return vals;
	}
	
	/**
	 * Unlike toURI, a malformed URI is not mapped to an EGL message. The Axis
	 * MalformedURIException passes to the caller.
	 */
	public static org.apache.axis.types.URI toAnyURI(Program program, Value value) throws JavartException, org.apache.axis.types.URI.MalformedURIException {
		if (value.getNullStatus() == -1) return null;
		return new org.apache.axis.types.URI(ConvertToString.run(program, value));
	}

	public static org.apache.axis.types.URI[] toAnyURIArray(Program program, StringArray value) throws JavartException, org.apache.axis.types.URI.MalformedURIException {
		if (value.getNullStatus() == -1) return null;
		org.apache.axis.types.URI[] vals = new org.apache.axis.types.URI[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			vals[i] = new org.apache.axis.types.URI(value.getElement(program,i + 1).getValue());
		}
		return vals;
	}

	/**
	 * Each string element becomes a QName local part with no namespace.
	 */
	public static QName[] toQNameArray(Program program, StringArray value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		QName[] vals = new QName[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			vals[i] = new QName(value.getElement(program,i + 1).getValue());
		}
		return vals;
	}

	/**
	 * Builds an Axis Token from the value's text.
	 */
	public static Token toToken(Program program, Value value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		return new Token(ConvertToString.run(program, value));
	}

	public static Token[] toTokenArray(Program program, StringArray value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		Token[] vals = new Token[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			vals[i] = new Token(value.getElement(program,i + 1).getValue());
		}
		return vals;
	}
	
	/**
	 * Builds an Axis Language from the value's text.
	 */
	public static Language toLanguage(Program program, Value value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		return new Language(ConvertToString.run(program, value));
	}

	public static Language[] toLanguageArray(Program program, StringArray value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		Language[] vals = new Language[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			vals[i] = new Language(value.getElement(program,i + 1).getValue());
		}
		return vals;
	}
	
	/**
	 * Builds an Axis Name from the value's text.
	 */
	public static Name toName(Program program, Value value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		return new Name(ConvertToString.run(program, value));
	}

	public static Name[] toNameArray(Program program, StringArray value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		Name[] vals = new Name[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			vals[i] = new Name(value.getElement(program,i + 1).getValue());
		}
		return vals;
	}
	
	/**
	 * Builds an Axis NCName from the value's text.
	 */
	public static NCName toNCName(Program program, Value value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		return new NCName(ConvertToString.run(program, value));
	}

	public static NCName[] toNCNameArray(Program program, StringArray value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		NCName[] vals = new NCName[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			vals[i] = new NCName(value.getElement(program,i + 1).getValue());
		}
		return vals;
	}
	
	/**
	 * Builds an Axis NMToken from the value's text.
	 */
	public static NMToken toNMToken(Program program, Value value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		return new NMToken(ConvertToString.run(program, value));
	}

	public static NMToken[] toNMTokenArray(Program program, StringArray value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		NMToken[] vals = new NMToken[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			vals[i] = new NMToken(value.getElement(program,i + 1).getValue());
		}
		return vals;
	}
	
	/**
	 * A single value's whole text, spaces included, becomes one Axis NMTokens list.
	 */
	public static NMTokens toNMTokens(Program program, Value value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		return new NMTokens(ConvertToString.run(program, value));
	}

	/**
	 * Every element must be a StringArrayRef, or the cast fails. Each referenced string array
	 * becomes one NMTokens list through toNMTokensForArray.
	 */
	public static NMTokens[] toNMTokensArray(Program program, ReferenceArray value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		NMTokens[] vals = new NMTokens[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			vals[i] = toNMTokensForArray(program, ((StringArrayRef)value.getElement(program,i + 1)).value());
		}
		return vals;
	}
	
	/**
	 * Joins the strings with single spaces and trims the trailing one. For example, ["a", "b"]
	 * gives "a b". An empty array gives an empty list text.
	 */
	public static NMTokens toNMTokensForArray(Program program, StringArray value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		String[] vals = ConvertToString.run(program, value);
		StringBuffer buf = new StringBuffer();
		for (String val : vals) {
			buf.append(val);
			buf.append(" ");
		}
		return new NMTokens(buf.toString().trim());
	}
	
	/**
	 * Builds an Axis Id from the value's text.
	 */
	public static Id toID(Program program, Value value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		return new Id(ConvertToString.run(program, value));
	}

	public static Id[] toIDArray(Program program, StringArray value) throws JavartException {
		if (value.getNullStatus() == -1) return null;
		Id[] vals = new Id[value.getSize(program)];
		for (int i = 0; i < value.getSize(program); i++) {
			vals[i] = new Id(value.getElement(program,i + 1).getValue());
		}
		return vals;
	}
	
	/**
	 * For a HexArray, toArray does not use the class argument, and it already returns byte[] when
	 * elements are 2 long. So the first branch is the usual result. The byte[][] branch keeps the
	 * first byte of each row, with 0 for a null row. The Byte[][] branch keeps null rows as null.
	 * Any other result, or a null array, gives null.
	 */
	public static Object toByteArray(Program program, HexArray value) 
			throws JavartException, CloneNotSupportedException {
		// An array of hex values of length 2 is taken to represent a byte[]
		if (value == null || value.getElementLength() != 2)
			return null;
			
		Object val = toArray(program, byte[][].class, value);
		if (val instanceof byte[]) {
			return val;
		}
		else if (val instanceof byte[][]) {
			byte[][] vals = (byte[][])val;
			byte[] byteArray = new byte[vals.length];
			for (int i = 0; i < vals.length; i++) {
				byteArray[i] = vals[i] != null? vals[i][0] : 0;
			}
			return byteArray;
		}	
		else if (val instanceof Byte[][]) {
			Byte[][] vals = (Byte[][])val;
			Byte[] byteArray = new Byte[vals.length];
			for (int i = 0; i < vals.length; i++) {
				byteArray[i] = vals[i] != null? vals[i][0] : null;
			}
			return byteArray;
		}	
		return null;
	}
	
	/**
	 * Only a TimeValue is converted. Anything else, an EGL null, or any failure building the
	 * wrapper returns null. The time's milliseconds are read in GMT. A wrapped time object is
	 * created at "00:00:00", and the hour, minute, second and millisecond are set on the calendar
	 * the wrapper exposes for it. The wrapper object is what gets returned.
	 */
	public static Object toWSTime(Program program, Object obj) throws JavartException {
		if (obj instanceof TimeValue) {
			if (((TimeValue)obj).getNullStatus() == -1) return null;
			Calendar cal = ServiceConversions.getGMTCalendar();
			cal.setTimeInMillis(((TimeValue)obj).getValue(program));
			try {
				Object retVal = AppServerJ2EE13ClassWrappers.wasTimeWrapperSingleton.newInstance("00:00:00");
				Calendar reps = AppServerJ2EE13ClassWrappers.wasTimeWrapperSingleton.getAsCalendar(retVal);
				reps.setTimeZone(TimeZone.getTimeZone("GMT"));
				reps.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
				reps.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
				reps.set(Calendar.SECOND, cal.get(Calendar.SECOND));
				reps.set(Calendar.MILLISECOND, cal.get(Calendar.MILLISECOND));
				return retVal;
			}
			catch (Exception e) {
				// no time object could be built
			}
		}
		return null;
	}
	
	/**
	 * Builds a wrapped duration from an EGL interval. Month intervals fill only years and months,
	 * second intervals fill only days to seconds, and other Values are parsed from their text.
	 * Non-Values, EGL nulls and any exception give null.
	 */
	public static Object toWSDuration(Program program, Object obj) throws JavartException {
		if (obj instanceof Value) {
			try {
				if (((Value)obj).getNullStatus() == -1) return null;
				if (obj instanceof MonthIntervalValue) {
					long months = ((MonthIntervalValue)obj).getValue(program);
					boolean neg = (months < 0);
					// 27 months gives 2 years and 3 months; the sign is carried by neg alone.
					if (neg) months *= -1;
					long yrs = months / MONTHS_PER_YEAR;
					long mths = months % MONTHS_PER_YEAR;
					Object son = AppServerJ2EE13ClassWrappers.wasDurationWrapperSingleton.newInstance(
							neg, yrs, mths, 0L, 0L, 0L, 0.0);
					return son;
				}
				else if (obj instanceof SecondIntervalValue) {
					// getValue returns two elements, the whole seconds at index 0 and the
					// microseconds at index 1. The sign is taken from the seconds alone.
					long seconds = ((SecondIntervalValue)obj).getValue(program)[0];
					boolean neg = (seconds < 0);
					if (neg) seconds *= -1;
					// Example: 90061 seconds gives 1 day (86400), 1 hour (3600), 1 minute (60) and
					// 1 second. With 500000 microseconds, secs becomes 1.5.
					long days = seconds / SECONDS_PER_DAY;
					long hours = seconds % SECONDS_PER_DAY / SECONDS_PER_HOUR;
					long mins = seconds % SECONDS_PER_HOUR / SECONDS_PER_MINUTE;
					// The second element of the interval value, the microseconds, is added to the
					// whole seconds by its magnitude.
					double secs = seconds % SECONDS_PER_MINUTE + Math.abs(((SecondIntervalValue)obj).getValue(program)[1]) / 1000000d;
					Object son = AppServerJ2EE13ClassWrappers.wasDurationWrapperSingleton.newInstance(
							neg, 0L, 0L, days, hours, mins, secs);
					return son;
				}
				else return AppServerJ2EE13ClassWrappers.wasDurationWrapperSingleton.newInstance(ConvertToString.run(program, obj));
			}
			catch (Exception e) {
				// no duration object could be built
			}
		}
		return null;
	}
	
	/**
	 * Puts an array into a fresh bean of class rtc, through the property that
	 * PropertyDescriptorUtil reports as its derivation. The bean needs a no-argument constructor.
	 * A non-array input, a missing descriptor, or any reflection failure throws EGL1609E. Java
	 * null gives null.
	 */
	private static Object toDerivation(Program program, Object obj, Class rtc) throws JavartException {
		if (obj == null) return null;
		if (!obj.getClass().isArray()) {
			throw new JavartException("EGL1609E",
					JavartUtil.errorMessage(program, "EGL1609E", null));			
		}
		try {
			Object retVal = null;
			int len = 0, i = 0;
			Object derivArray = null;
			
			len = Array.getLength(obj);
			retVal = rtc.newInstance();
			PropertyDescriptor desc = PropertyDescriptorUtil.getDerivationDescriptor(rtc);
			if (desc == null) {
				throw new JavartException("EGL1609E",
						JavartUtil.errorMessage(program, "EGL1609E", null));			
			}
			Class derivArrayType = desc.getPropertyType();
			// The new array is the same length as the input and typed by the property's component
			// type. It is given to the bean before it is filled, so later Array.set calls are seen
			// through the bean, because both hold the same array.
			derivArray = Array.newInstance(desc.getPropertyType().getComponentType(), len);
			PropertyDescriptorUtil.set(desc, retVal, derivArray);
			
			// If the input already has the property's exact array class, it is copied as it is.
			// Otherwise each non-null element is converted recursively into a bean of the
			// component type, and null elements stay null.
			if (obj.getClass() != derivArrayType) {
				if (derivArrayType.isArray()) {
					for (i = 0; i < len; i++) {
						Object val = Array.get(obj, i);
						if (val != null)
							Array.set(derivArray, i, toDerivation(program, val, derivArrayType.getComponentType()));
					}
				}
				else {
					throw new JavartException("EGL1609E",
							JavartUtil.errorMessage(program, "EGL1609E", null));
				}
			}
			else {
				System.arraycopy(obj, 0, derivArray, 0, len);
			}
			
			return retVal;
		}
		catch (IntrospectionException e) {
			throw new JavartException("EGL1609E",
					JavartUtil.errorMessage(program, "EGL1609E", null));			
		}
		catch (IllegalAccessException e) {
			throw new JavartException("EGL1609E",
					JavartUtil.errorMessage(program, "EGL1609E", null));			
		}
		catch (InvocationTargetException e) {
			throw new JavartException("EGL1609E",
					JavartUtil.errorMessage(program, "EGL1609E", null));			
		}
		catch (InstantiationException e) {
			throw new JavartException("EGL1609E",
					JavartUtil.errorMessage(program, "EGL1609E", null));			
		}
	}
	/**
	 * Wrapping comes before derivation, because toDerivation must receive the array of wrapper
	 * objects. Either step is skipped when its class is null, and with both null the input is
	 * returned unchanged.
	 */
	public static Object convertArray(Program program, Object obj, Class rc, Class dc) 
			throws JavartException, CloneNotSupportedException {
		Object res = obj;
		
		// First - if we have a resource class, make the wrapper array.
		if (rc != null)
			res = toJaxRpcBeanArray(res, rc);
		
		// Now, apply the derivation type
		if (dc != null)
			res = toDerivation(program, res, dc);
			
		return res;
	}
	
	/**
	 * rc chooses the Java array class that the EGL array is converted to. rec and dc are then
	 * passed to convertArray for wrapping and derivation. When rc is null, the dynamic array
	 * object itself goes to convertArray.
	 */
	public static Object toArray(Program program, DynamicArray array, Class rc, Class rec, Class dc) 
			throws JavartException, CloneNotSupportedException {
		Object da = array;
		
		if (rc != null) {
			da = toArray(program, rc, array);
		}
		return convertArray(program, da, rec, dc);
		
	}
	
	public static Object toArray(Program program, DynamicArray array) 
			throws JavartException, CloneNotSupportedException {
		return toArray(program, null, array);
	}
	
	/**
	 * Only references whose value is a DynamicArray are converted. For those, the Java type is
	 * worked out by getJavaType. Any other reference gives null.
	 */
	public static Object toArray(Program program, Reference ref) 
		throws JavartException, CloneNotSupportedException {
			
		if (ref.valueObject() instanceof DynamicArray)
			return toArray(program, null, (DynamicArray)ref.valueObject());
			
		return null;
	}	
	/**
	 * Builds the plain Java array for an EGL array. Element types with both forms use the boxed
	 * object array unless the null status is -2, and then the primitive array. Nested arrays
	 * recurse with the component type of the declared class, calendars come back in GMT, and
	 * intervals become duration strings. A null array or an unlisted array class gives null.
	 */
	public static Object toArray(Program program, Class rc, DynamicArray array)
		throws JavartException, CloneNotSupportedException {
			
		if (array == null) {
			return null;
		} else {
			boolean numNullable = array.getNullStatus() != -2;
			if (array instanceof ReferenceArray) {
				// If the caller gave no class, one is derived from the array. For example, int[][]
				// gives an outer array whose int[] elements come from recursive calls with
				// int[].class.
				Class declaredType = rc != null? rc : getJavaType(program, array);
				ReferenceArray rfArray = (ReferenceArray)array;
				int len = rfArray.getSize(program);
				Object result = Array.newInstance(declaredType.getComponentType(), len);

				// Each element is itself an array, possibly held by a Reference
				for (int i = 0; i < len; i++) {
					// get here is 0-based, unlike getElement. Elements may be stored as
					// References, so they are unwrapped to their DynamicArray before the recursive
					// call.
					Object element = rfArray.get(i);
					if (element instanceof Reference) {
						element = ((Reference) element).valueObject();
					}
					Array.set(result, i, toArray(program, declaredType.getComponentType(), (DynamicArray)element));
				}

				return result;
			} 
			else if (array instanceof FixedArrayArray) {
				Class declaredType = rc != null? rc : getJavaType(program, array);

				FixedArrayArray fArray = (FixedArrayArray) array;
				int len = fArray.getSize(program);
				Object result = Array.newInstance(declaredType.getComponentType(),
						len);

				for (int i = 0; i < len; i++) {
					// Elements of a FixedArrayArray are stored directly as dynamic arrays, so no
					// Reference unwrapping is needed.
					Object element = fArray.get(i);
					Array.set(result, i, toArray(program, declaredType.getComponentType(), (DynamicArray)element));
				}

				return result;
			}
			else if (array instanceof BigintArray) {
				if (numNullable) {
					return ((BigintArray)array).toObjectArray();
				}
				
				return ((BigintArray)array).toPrimitiveArray();
			}			
			else if (array instanceof BigNumericArray) {
				return ((BigNumericArray)array).toPrimitiveArray(program);
			}
			else if (array instanceof BinDecArray) {
				return ((BinDecArray)array).toPrimitiveArray();
			}
			else if (array instanceof BooleanArray) {
				if (numNullable) {
					return ((BooleanArray)array).toObjectArray();
				}
				
				return ((BooleanArray)array).toPrimitiveArray();
			}
			else if (array instanceof CharArray) {
				return ((CharArray)array).toPrimitiveArray();
			} 
			else if (array instanceof ContainerArray) {
				// The container array builds its own element objects for the declared class,
				// whether that class was given or derived.
				Class declaredType = rc != null? rc : getJavaType(program, array);
				return ((ContainerArray)array).toPrimitiveArray(declaredType);
			}
			else if (array instanceof DateArray) {
				// The arrays of calendars that DateArray, TimeArray and TimestampArray produce are
				// converted in place to GMT calendars with the same instants.
				return gmtCalendarConversion(((DateArray)array).toPrimitiveArray(program));
			}
			else if (array instanceof DbcharArray) {
				return ((DbcharArray)array).toPrimitiveArray();
			} 
			else if (array instanceof FloatArray) {
				if (numNullable) {
					return ((FloatArray)array).toObjectArray();
				}
				
				return ((FloatArray)array).toPrimitiveArray();
			}
			else if (array instanceof HexArray) {
				// When elements are 2 long, only the first byte of each row is kept, so an array
				// of three such values gives a byte[] of length 3.
				byte[][] vals = ((HexArray)array).toPrimitiveArray();
				// If the array arrives as byte[][], change it to byte[]
				if (vals != null && ((HexArray)array).getElementLength() == 2) {
					byte[] byteArray = new byte[vals.length];
					for (int i = 0; i < vals.length; i++) {
						byteArray[i] = vals[i][0];
					}
					return byteArray;
				}
				else {
					return vals;
				}
			}
			else if (array instanceof IntArray) {
				if (numNullable) {
					return ((IntArray)array).toObjectArray();
				}
				
				return ((IntArray)array).toPrimitiveArray();
			}
			else if (array instanceof MbcharArray) {
 				return ((MbcharArray)array).toPrimitiveArray();
			}
			else if (array instanceof MonthIntervalArray) {
				// Month and second interval arrays become duration text through
				// DurationConversions, matching how a single interval is converted.
				return DurationConversions.toDuration(program, (MonthIntervalArray)array);
			}
			else if (array instanceof NumericArray) {
				return ((NumericArray)array).toObjectArray(program);
			}
			else if (array instanceof NumericDecArray) {
				return ((NumericDecArray)array).toPrimitiveArray(program);
			}
			else if (array instanceof SecondIntervalArray) {
				return DurationConversions.toDuration(program, (SecondIntervalArray)array);
			}
			else if (array instanceof SmallfloatArray) {
				if (numNullable) {
					return ((SmallfloatArray)array).toObjectArray();
				}
				
				return ((SmallfloatArray)array).toPrimitiveArray();
			}
			else if (array instanceof SmallintArray) {
				if (numNullable) {
					return ((SmallintArray)array).toObjectArray();
				}
				
				return ((SmallintArray)array).toPrimitiveArray();
			}
			else if (array instanceof SmallNumericArray) {
				return ((SmallNumericArray)array).toObjectArray(program);
			}
			else if (array instanceof StringArray) {
				return ((StringArray)array).toPrimitiveArray();
			}
			else if (array instanceof TimeArray) {
				return gmtCalendarConversion(((TimeArray)array).toPrimitiveArray(program));
			}
			else if (array instanceof TimestampArray) {
				return gmtCalendarConversion(((TimestampArray)array).toPrimitiveArray(program));
			}
			else if (array instanceof UnicodeArray) {
				return ((UnicodeArray)array).toPrimitiveArray();
			}
			else
				return null;
		}
	}
	
	/**
	 * Chooses the Java class an EGL object converts to. Values are looked up in, and stored into,
	 * javaTypes by signature, while other objects are worked out on every call. Containers map to
	 * their own class. References and dynamic arrays map to array classes, boxed when the array's
	 * null status is not -2 or an unset reference's signature contains "?". A Value whose type
	 * code is not listed stays Object.class.
	 */
	public static Class getJavaType(Program program, Object obj) throws JavartException {
		Class		rtc = Object.class;
		boolean		mustBeCached = false;
		String		buf = null;
		
		// Figure out what kind of EGL value we are, and use that information
		// to determine the Java type.
		if (obj instanceof Value) {
			// A Value must also be a Storage for its signature. A cache hit returns before any
			// type inspection.
			buf = ((Storage)obj).signature();
			Class tempRTC = (Class)javaTypes.get(buf);
			if (tempRTC != null)
				return tempRTC;
			mustBeCached = true;
		}
		
		if (obj instanceof DebugContainer) {
			
			// Debugger runtime container, which isn't strongly typed.
			if (obj instanceof IRuntimeFlexibleContainer) {
				rtc = RuntimeContainer.class;
			}
			else {
				rtc = RuntimeOverlayContainer.class;
			}
		}
		else if (obj instanceof Container) { 
			// If it's a container, we already have the Java type that
			// handles it easily.  Just use it
			rtc = obj.getClass();
		}
		else if (obj instanceof Value) {
			switch (((Value)obj).getValueType()) {
				case 7: // smallint
					rtc = short.class;
					break;
				case 8: // int
					rtc = int.class;
					break;
				case 9: // bigint
					rtc = long.class;
					break;
				case 12: // smallfloat
					rtc = float.class;
					break;
				case 11: // float
					rtc = double.class;
					break;
				case 17: // date
				case 18: // time
				case 19: // timestamp
					rtc = Calendar.class;
					break;
				case 13: // small numeric
				case 14: // numeric
				case 15: // big numeric
				case 16: // numeric decimal
				case 10: // bin decimal
					rtc = java.math.BigDecimal.class;
					break;
				case 2: // char
				case 4: // dbchar
				case 3: // mbchar
				case 5: // unicode
				case 23: // month interval
				case 24: // second interval
				case 1: // string
				case 22: // unrestricted
					rtc = String.class;
					break;
				case 25: // boolean
					rtc = boolean.class;
					break;
				case 6: // hex
					rtc = byte[].class;
			}
		}
		else if (obj instanceof BlobRef)  {
			rtc = byte[].class;
		}
		else if (obj instanceof ClobRef) {
			rtc = String.class;
		}
		else if (obj instanceof Reference) {
			// Get the class of the value the Reference refers to
			DynamicArray obe = (DynamicArray)((Reference)obj).valueObject();
			// An unset reference array has no value to inspect, so a value is created just to find
			// its element type. update(Null.NULL) then clears it again, leaving the reference
			// unset as before.
			if (obj instanceof ReferenceArrayRef) {
				boolean isNew = false;
				if (obe == null) {
					isNew = true;
					((Reference)obj).createNewValue(program);
					obe = (DynamicArray)((Reference)obj).valueObject();
				}
				if (obe == null) 
					buf = null;
				else
					rtc = getJavaType(program, obe);
				if (isNew) ((ReferenceArrayRef)obj).update(Null.NULL);
			} 
			else if (obj instanceof BigintArrayRef) {
				// With no value present, the declared signature decides: a "?" in it selects the
				// boxed Long[]. With a value present, a null status other than -2 selects Long[].
				// The Boolean, Double, Integer, Float and Short branches below apply the same
				// rule.
				if ((obe == null && ((BigintArrayRef)obj).signature().indexOf("?") > -1) || (obe != null && obe.getNullStatus() != -2)) {
					rtc = Long[].class;
				}
				else {
					rtc = long[].class;
				}
			}
			else if (obj instanceof BigNumericArrayRef) 
				rtc = BigDecimal[].class;
			else if (obj instanceof BinDecArrayRef) 
				rtc = BigDecimal[].class;
			else if (obj instanceof BooleanArrayRef) {
				if ((obe == null && ((BooleanArrayRef)obj).signature().indexOf("?") > -1) || (obe != null && obe.getNullStatus() != -2)) {
					rtc = Boolean[].class;
				}
				else {
					rtc = boolean[].class;
				}
			}
			else if (obj instanceof CharArrayRef) 
				rtc = String[].class;
			else if (obj instanceof ContainerArrayRef) {
				boolean isNew = false;
				if (obe == null) {
					isNew = true;
					((Reference)obj).createNewValue(program);
					obe = (DynamicArray)((Reference)obj).valueObject();
				}
				if (obe == null) 
					buf = null;
				else
					rtc = getJavaType(program, obe);
				if (isNew) ((ContainerArrayRef)obj).update(Null.NULL);
			}
			else if (obj instanceof DateArrayRef) 
				rtc = Calendar[].class;
			else if (obj instanceof DbcharArrayRef) 
				rtc = String[].class;
			else if (obj instanceof FloatArrayRef) 
				if ((obe == null && ((FloatArrayRef)obj).signature().indexOf("?") > -1) || (obe != null && obe.getNullStatus() != -2)) {
					rtc = Double[].class;
				}
				else {
					rtc = double[].class;
				}
			else if (obj instanceof HexArrayRef) {
				// As with the reference arrays above, an unset hex reference gets a temporary
				// value so that its element length can be read, and is reset to Null.NULL
				// afterwards. A length of 2 maps to byte[], and any other length to byte[][].
				boolean control = false;
				if (control = (obe == null)) 
					((HexArrayRef)obj).createNewValue(program);
				if (((HexArrayRef)obj).value().getElementLength() == 2) 
					rtc = byte[].class;
				else
					rtc = byte[][].class;
				if (control) ((HexArrayRef)obj).update(Null.NULL);
			}
			else if (obj instanceof IntArrayRef) {
				if ((obe == null && ((IntArrayRef)obj).signature().indexOf("?") > -1) || (obe != null && obe.getNullStatus() != -2)) {
					rtc = Integer[].class;
				}
				else {
					rtc = int[].class;
				}
			}
			else if (obj instanceof MbcharArrayRef) 
				rtc = String[].class;
			else if (obj instanceof MonthIntervalArrayRef) 
				rtc = String[].class;
			else if (obj instanceof NumericArrayRef) 
				rtc = BigDecimal[].class;
			else if (obj instanceof NumericDecArrayRef) 
				rtc = BigDecimal[].class;
			else if (obj instanceof SecondIntervalArrayRef) 
				rtc = String[].class;
			else if (obj instanceof SmallfloatArrayRef) {
				if ((obe == null && ((SmallfloatArrayRef)obj).signature().indexOf("?") > -1) || (obe != null && obe.getNullStatus() != -2)) {
					rtc = Float[].class;
				}
				else {
					rtc = float[].class;
				}
			}
			else if (obj instanceof SmallintArrayRef) {
				if ((obe == null && ((SmallintArrayRef)obj).signature().indexOf("?") > -1) || (obe != null && obe.getNullStatus() != -2)) {
					rtc = Short[].class;
				}
				else {
					rtc = short[].class;
				}
			}
			else if (obj instanceof SmallNumericArrayRef) 
				rtc = BigDecimal[].class;
			else if (obj instanceof StringArrayRef) 
				rtc = String[].class;
			else if (obj instanceof TimeArrayRef) 
				rtc = Calendar[].class;
			else if (obj instanceof TimestampArrayRef) 
				rtc = Calendar[].class;
			else if (obj instanceof UnicodeArrayRef) 
				rtc = String[].class;
		}
		else if (obj instanceof DynamicArray) {
			DynamicArray obe = (DynamicArray)obj;
			if (obj instanceof ReferenceArray) {
				// Find an element in the array
				Reference ra = null;
				// Uses element 1 (EGL indexing is 1-based) to learn the element type, or a newly
				// made element when the array is empty. A zero-length array of that type then
				// yields the array class. For example, int[] elements give int[][].
				if (((ReferenceArray)obj).getSize(program) > 0) {
					ra = (Reference)((ReferenceArray)obj).getElement(program,1);
				} 
				if (ra == null) {
					ra = ((ReferenceArray)obj).makeNewElement(program);
				}
				rtc = java.lang.reflect.Array.newInstance(getJavaType(program, ra), 0).getClass();
			}
			else if (obj instanceof FixedArrayArray) {
				// The cache flag is cleared so that a fixed array's class is never stored in
				// javaTypes.
				mustBeCached = false;
				DynamicArray da = null;
				if (((FixedArrayArray)obj).getSize(program) > 0) {
					da = (DynamicArray)((FixedArrayArray)obj).getElement(program,1);
				} 
				if (da == null) {
					da = ((FixedArrayArray)obj).makeNewElement(program);
				}
				rtc = java.lang.reflect.Array.newInstance(getJavaType(program, da), 0).getClass();
			}
			else if (obj instanceof BigintArray) { 
				if ((obe != null && obe.getNullStatus() != -2)) {
					rtc = Long[].class;
				}
				else {
					rtc = long[].class;
				}
			}
			else if (obj instanceof BigNumericArray) 
				rtc = BigDecimal[].class;
			else if (obj instanceof BinDecArray) 
				rtc = BigDecimal[].class;
			else if (obj instanceof BooleanArray) {
				if ((obe != null && obe.getNullStatus() != -2)) {
					rtc = Boolean[].class;
				}
				else {
					rtc = boolean[].class;
				}
			}
			else if (obj instanceof CharArray) 
				rtc = String[].class;
			else if (obj instanceof ContainerArray) {
				// An empty container array still has a known element type, which makeNewElement
				// supplies so its class can be read.
				if (((ContainerArray)obj).getSize(program) == 0) {
					rtc = java.lang.reflect.Array.newInstance(getJavaType(program, ((ContainerArray)obj).makeNewElement(program)), 0).getClass();
				} else {
					rtc = java.lang.reflect.Array.newInstance(getJavaType(program, ((ContainerArray)obj).getElement(program,1)), 0).getClass();
				}
			}
			else if (obj instanceof DateArray) 
				rtc = Calendar[].class;
			else if (obj instanceof DbcharArray) 
				rtc = String[].class;
			else if (obj instanceof FloatArray) {
				if ((obe != null && obe.getNullStatus() != -2)) {
					rtc = Double[].class;
				}
				else {
					rtc = double[].class;
				}
			}
			else if (obj instanceof HexArray) {
				if (((HexArray)obj).getElementLength() == 2) 
					rtc = byte[].class;
				else
					rtc = byte[][].class;
			}
			else if (obj instanceof IntArray) {
				if ((obe != null && obe.getNullStatus() != -2)) {
					rtc = Integer[].class;
				}
				else {
					rtc = int[].class;
				}
			}
			else if (obj instanceof MbcharArray) 
				rtc = String[].class;
			else if (obj instanceof MonthIntervalArray) 
				rtc = String[].class;
			else if (obj instanceof NumericArray) 
				rtc = BigDecimal[].class;
			else if (obj instanceof NumericDecArray) 
				rtc = BigDecimal[].class;
			else if (obj instanceof SecondIntervalArray) 
				rtc = String[].class;
			else if (obj instanceof SmallfloatArray) {
				if ((obe != null && obe.getNullStatus() != -2)) {
					rtc = Float[].class;
				}
				else {
					rtc = float[].class;
				}
			}
			else if (obj instanceof SmallintArray) {
				if ((obe != null && obe.getNullStatus() != -2)) {
					rtc = Short[].class;
				}
				else {
					rtc = short[].class;
				}
			}
			else if (obj instanceof SmallNumericArray) 
				rtc = BigDecimal[].class;
			else if (obj instanceof StringArray) 
				rtc = String[].class;
			else if (obj instanceof TimeArray) 
				rtc = Calendar[].class;
			else if (obj instanceof TimestampArray) 
				rtc = Calendar[].class;
			else if (obj instanceof UnicodeArray) 
				rtc = String[].class;
		}
		
		// Only Value inputs set mustBeCached. Their class is stored under the signature. A Value
		// whose signature is null reaches the throw instead of caching an unkeyed entry.
		if (buf != null && mustBeCached)
			javaTypes.put(buf, rtc);
		else if (mustBeCached)
			throw new JavartException("EGL0142E", 
					JavartUtil.errorMessage(program, "EGL1610E", new Object[] {}));
		
		return rtc;
	}
	
	/**
	 * Wraps each element of an array in an instance of clazz's component type, built through a
	 * declared constructor whose single parameter is exactly the element's runtime class. For
	 * example, a String element needs a constructor taking String, and an Integer element needs
	 * one taking Integer, not int. Nested arrays recurse one level down, and null elements stay
	 * null. A non-array or null input gives null. Reflection failures throw EGL0100E with the
	 * exception's text.
	 */
	private static Object toJaxRpcBeanArray(Object obj, Class clazz) throws JavartException {
		Object retVal = null;
		int len = 0, i = 0;
		if (obj == null) return null;
		
		if (obj.getClass().isArray()) {	
			len = Array.getLength(obj);
		}
		else  {
			return null;
		}
		// Split the array apart and wrap each element
		// in an instance of the component type.
		Class derivArrayType = clazz.getComponentType();
		retVal = java.lang.reflect.Array.newInstance(derivArrayType, len);
		Object o = null;
		Class clas = null;
		for (i = 0; i < len; i++) {
			o = Array.get(obj, i);
			if (o == null) {
				Array.set(retVal, i, null);
			}
			else {
				clas = o.getClass();
				//If another set of arrays, then just recur on it.
				if (clas.isArray()) {
					Array.set(retVal, i, toJaxRpcBeanArray(o, derivArrayType));
				}
				// Otherwise, construct the wrapper from the element through a constructor taking its class.
				else {
					try {
						Array.set(retVal, i, derivArrayType.getDeclaredConstructor(new Class[] {clas}).newInstance(new Object[] {o}));
					}
					catch (java.lang.InstantiationException e) {
						throw new JavartException("EGL0100E", e.toString());
					}
					catch (NoSuchMethodException e) {
						throw new JavartException("EGL0100E", e.toString());
					}
					catch (IllegalAccessException e) {
						throw new JavartException("EGL0100E", e.toString());
					}
					catch (java.lang.IllegalArgumentException e) {
						throw new JavartException("EGL0100E", e.toString());
					}
					catch (java.lang.reflect.InvocationTargetException e) {
						throw new JavartException("EGL0100E", e.toString());
					}
				}
			}
		}
		
		return retVal;
	}
	
	/**
	 * References are unwrapped until a non-reference is reached. Arrays go through toArray with
	 * resourceClass, where interval arrays become duration strings. Any other value goes to
	 * toString, which turns intervals into duration text and gives null for nulls.
	 */
	public static Object toDuration(Program program, Class resourceClass, Object value) throws JavartException, CloneNotSupportedException {
		
		// References are converted through the value they refer to
		if (value instanceof Reference) return toDuration(program, resourceClass, ((Reference)value).valueObject());

		// Arrays are converted into an array of durations
		if (value instanceof DynamicArray) return toArray(program, resourceClass, (DynamicArray)value);
		// Anything else becomes a duration string
		return toString(program, value); 
	}

	/**
	 * Gives the text form of a value for a SOAP message, and a Java null gives an empty string.
	 * Hex uses hex digits when the encoding style is exactly "hexBinary", and Base64 of a copy of
	 * its bytes otherwise. Blobs are always Base64. A date is formatted from its own calendar,
	 * while time and timestamp are rebuilt as GMT calendars first. Everything else goes through
	 * toString.
	 */
	public static String toSOAPValue(Program env, Object value, String encodingStyle) throws JavartException, CloneNotSupportedException, IOException {
		if (value == null) {
			return "";
		} 
		else if (value instanceof HexValue) {
			if ("hexBinary".equals(encodingStyle)) {
				return ((HexValue)value).getValueAsString();
			}
			else {
				return com.ibm.ws.webservices.engine.encoding.Base64.encode(toByteArray(env, (HexValue)value));
			}
		}
		else if (value instanceof BlobValue) {
			return com.ibm.ws.webservices.engine.encoding.Base64.encode(toByteArray(env, (BlobValue)value));
		}
		else if (value instanceof DateValue) {
			return com.ibm.ws.webservices.engine.encoding.ser.CalendarSerializer.getDateValueAsString(((DateValue)value).getValue(env));
		}
		else if (value instanceof TimeValue) {
			// value has the static type Object here, so this call resolves to the Object overload
			// of toGMTCalendar, which dispatches on the time type code. The timestamp branch below
			// resolves the same way.
			return com.ibm.ws.webservices.engine.encoding.ser.CalendarSerializer.getTimeValueAsString(toGMTCalendar(env, value));
		}
		else if (value instanceof TimestampValue) {
			return com.ibm.ws.webservices.engine.encoding.ser.CalendarSerializer.getDateTimeValueAsString(toGMTCalendar(env, value));
		}
		else {
			// toString returns null for an EGL null, so a null-status value here gives null rather
			// than the empty string used for a Java null.
			return toString(env, value);
		}
	}
}
