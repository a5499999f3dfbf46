/*
 * Converts EGL runtime values (Value subclasses, references and dynamic arrays) into plain Java
 * objects, primitives and arrays for service calls, and moves Calendars between time zones. Scalar
 * conversions branch on Value.getValueType() codes or on the boxed Java class and delegate to the
 * ConvertTo* operations, while the range-checked narrowing to byte and short is done here and
 * raises EGL1614E or EGL1615E. A null status of -1 marks a null EGL value: the *Object and
 * toString forms turn it into a Java null, while the primitive forms reject it with EGL1610E
 * through handleInvalidNull. Array conversion runs toArray first, turning an EGL array into a Java
 * array and recursing into nested arrays, then convertArray, which can wrap elements in bean
 * classes and set the result into a derivation object. getJavaType picks the Java class for a
 * value and caches it by signature in a shared table, and every GMT result is a clone of one
 * static template calendar.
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
 * Static-only utility: the private constructor prevents instances, and the only state is the
 * signature cache and the GMT template calendar declared below.
 */
public class ServiceConversions {
	
	/**
	 * Time-unit constants used by toWSDuration to split interval magnitudes into duration fields.
	 */
	final static int MINUTES_PER_HOUR = 60;
	final static int HOURS_PER_DAY = 24;
	final static int SECONDS_PER_MINUTE = 60;
	/**
	 * 60 * 60 = 3600 seconds per hour.
	 */
	final static int SECONDS_PER_HOUR = SECONDS_PER_MINUTE * MINUTES_PER_HOUR;
	/**
	 * 3600 * 24 = 86400 seconds per day.
	 */
	final static int SECONDS_PER_DAY = SECONDS_PER_HOUR * HOURS_PER_DAY;
	/**
	 * Divisor that splits a month interval into whole years and leftover months, e.g. 14 months
	 * gives 1 year and 2 months.
	 */
	final static int MONTHS_PER_YEAR = 12;
	/**
	 * Maps a value's storage signature to the Java class getJavaType chose for it, so repeated
	 * lookups skip the type switch. Hashtable synchronizes single puts and gets, but two threads
	 * can still compute and store the same entry; the stored class is the same either way.
	 */
	private static Map javaTypes = new Hashtable();

	/**
	 * Class name passed to the run unit's loadLibrary the first time a program needs the LOB
	 * library to read CLOB text.
	 */
	private static final String LOB_LIB = "egl.io.sql.LobLib_Lib";
	
	private ServiceConversions() {
	}

	/**
	 * Lets through any non-null object that is not a Value with null status -1. A Java null or a
	 * null EGL value raises EGL1610E, so methods that must return a primitive never go on with a
	 * null input.
	 */
	private static void handleInvalidNull(Program program, Object obj) throws JavartException {
		if (obj != null
			&& !(obj instanceof Value && ((Value) obj).getNullStatus() == -1))
			return;//The value is not null
		String msg = JavartUtil.errorMessage(program, "EGL1610E", null);
		throw new JavartException("EGL1610E", msg);
	}

	/**
	 * Returns a clone so callers can set fields and time zones freely without disturbing the
	 * shared template; every GMT calendar this class builds starts here.
	 */
	static Calendar getGMTCalendar() {
		return (Calendar) gmtCalendar.clone();
	}
	
	/**
	 * Template built from the runtime's base calendar. After the static block sets it up, the code
	 * shown only clones it and never changes it, so every clone starts with the same zone and
	 * leniency.
	 */
	static final Calendar gmtCalendar = DateTimeUtil.getBaseCalendar();
	
	static {
		// Lenient mode lets later set() calls roll out-of-range fields over into the next unit
		// instead of throwing.
		gmtCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		gmtCalendar.setLenient(true);
		// forces the calendar fields to be computed
		gmtCalendar.get(Calendar.ZONE_OFFSET);
	}

	/**
	 * Reads time as milliseconds since the epoch in GMT, e.g. 3600000 gives 01:00 on the first day
	 * of 1970. The program argument is not used by this overload.
	 */
	public static Calendar toGMTCalendar(Program program, long time) {
		Calendar gmtCalendar = getGMTCalendar();
		gmtCalendar.setTimeInMillis(time);
		return gmtCalendar;
	}
	
	/**
	 * A null time (status -1) gives null; otherwise the time's numeric value is passed on to the
	 * millisecond overload above.
	 */
	public static Calendar toGMTCalendar(Program program, TimeValue time)
		throws JavartException {
		if (time.getNullStatus() == -1) //The time value is null
			return null;
		return toGMTCalendar(program, time.getValue(program));
	}
	
	/**
	 * Copies only year, month and day from the date's calendar into a GMT clone. The hour, minute,
	 * second and millisecond fields keep whatever the template holds, so the time of day comes
	 * from the template rather than from the date value.
	 */
	public static Calendar toGMTCalendar(Program program, DateValue date)
		throws JavartException {
		if (date.getNullStatus() == -1) //The date value is null
			return null;

		Calendar clone = getGMTCalendar();
		// getValue(program) is called once for each field; each call reads the same date.
		clone.set(Calendar.YEAR, date.getValue(program).get(Calendar.YEAR));
		clone.set(Calendar.MONTH, date.getValue(program).get(Calendar.MONTH));
		clone.set(
			Calendar.DAY_OF_MONTH,
			date.getValue(program).get(Calendar.DAY_OF_MONTH));
		return clone;
	}
	
	/**
	 * Copies the timestamp's instant into a GMT clone. The moment stays the same while the
	 * wall-clock fields shift by the source zone's offset, e.g. 12:00 in a zone one hour ahead of
	 * GMT reads 11:00.
	 */
	public static Calendar toGMTCalendar(Program program, TimestampValue stamp)
		throws JavartException {
		if (stamp.getNullStatus() == -1) //The datetime value is null
			return null;
		
		return (Calendar) gmtCalendarConversion(
			stamp.getValue(program).calendar);
	}
	
	/**
	 * Accepts EGL date, time and timestamp values, null, a Long of epoch milliseconds, a Calendar,
	 * a Date, or an instance of the wrapped application-server time class. Any other Value type
	 * raises EGL1612E from the switch, and any other object raises it at the end of the method.
	 */
	public static Calendar toGMTCalendar(Program program, Object time)
		throws JavartException {
		// Value types are checked before the null test; instanceof is false for null, so a null
		// input falls through to the null branch and returns null.
		if (time instanceof Value) {
			switch (((Value) time).getValueType()) {
				case 17 : // date
					return toGMTCalendar(program, (DateValue) time);

				case 18 : // time
					return toGMTCalendar(program, (TimeValue) time);

				case 19 : // timestamp
					return toGMTCalendar(program, (TimestampValue) time);

				default :
					String msg =
						JavartUtil.errorMessage(
							program,
							"EGL1612E",
							new Object[] { time });
					throw new JavartException("EGL1612E", msg);
			}
		} else if (time == null) {
			return null;
		} else if (time instanceof Long) {
			return toGMTCalendar(program, ((Long) time).longValue()); 
		} else if (time instanceof Calendar) {
			return (Calendar) gmtCalendarConversion((Calendar) time);
		} else if (time instanceof Date) {
			// A Date carries only an instant, so its milliseconds are loaded into a GMT clone.
			Calendar clone = getGMTCalendar();
			clone.setTimeInMillis(((Date)time).getTime());
			return clone;
		} else if (AppServerJ2EE13ClassWrappers.apacheTimeWrapperSingleton.getClazz() != null
			&& AppServerJ2EE13ClassWrappers.apacheTimeWrapperSingleton.getClazz().equals(time.getClass())) {
			Calendar clone = getGMTCalendar();
			// If reading the wrapper's calendar fails, the exception is swallowed and control
			// falls through to the EGL1612E error below rather than returning a partial result.
			try {
				clone.setTimeInMillis(AppServerJ2EE13ClassWrappers.apacheTimeWrapperSingleton.getAsCalendar(time).getTimeInMillis());
				return clone;
			}
			catch (Exception e) {
				//do nothing
			}
		} 
		String msg =
			JavartUtil.errorMessage(
				program,
				"EGL1612E",
				new Object[] { time });
		throw new JavartException("EGL1612E", msg);
	}
	
	/**
	 * Keeps the wall-clock time of a Calendar but moves it onto the base calendar's date. The
	 * hour, minute, second and millisecond are set in the source's time zone and turned into an
	 * instant; that instant is read in a fresh base calendar, and then its year, month and day are
	 * put back to the base date. Arrays are converted in place, recursively, and the same array is
	 * returned. Non-Calendar values pass through unchanged.
	 */
	public static Object eglCalendarTimeConversion(Object arg) throws JavartException {
		if (arg != null && arg.getClass().isArray()) {
			int len = Array.getLength(arg);
			for (int i=0; i<len; i++) {
				Array.set(arg, i, eglCalendarTimeConversion(Array.get(arg, i)));
			}
			return arg;
		}
		if (arg instanceof Calendar) {
			Calendar clone = DateTimeUtil.getBaseCalendar();
			// The base date is captured before the zone change so the result can be put back onto
			// it after the instant is recomputed.
			int origYear = clone.get(Calendar.YEAR);
			int origMonth = clone.get(Calendar.MONTH);
			int origDay = clone.get(Calendar.DAY_OF_MONTH);
			// The zone is rebuilt from its ID, so the clone uses the same zone rules as the source
			// while its date fields stay those of the base calendar.
			clone.setTimeZone(TimeZone.getTimeZone(((Calendar) arg).getTimeZone().getID()));
			clone.set(Calendar.HOUR_OF_DAY, 
					((Calendar) arg).get(Calendar.HOUR_OF_DAY));
			clone.set(Calendar.MINUTE, 
					((Calendar) arg).get(Calendar.MINUTE));
			clone.set(Calendar.SECOND, 
					((Calendar) arg).get(Calendar.SECOND));
			clone.set(Calendar.MILLISECOND,
						((Calendar) arg).get(Calendar.MILLISECOND));
			// Example: if the base calendar's zone is two hours ahead of GMT, a source reading
			// 10:30 in GMT becomes an instant that reads 12:30 once it is loaded below.
			long time = clone.getTimeInMillis();
			clone = DateTimeUtil.getBaseCalendar();
			clone.setTimeInMillis(time);
			// Reads a field so the new calendar's fields reflect the loaded instant before the
			// date fields are replaced.
			clone.get(Calendar.HOUR_OF_DAY);
			clone.set(Calendar.YEAR, origYear);
			clone.set(Calendar.MONTH, origMonth);
			clone.set(Calendar.DAY_OF_MONTH, origDay);
			return clone;
		} else {
			return arg;
		}
	}
	
	/**
	 * Copies each Calendar's instant into a fresh base calendar, so the zone and form change but
	 * the moment does not. Arrays are updated in place, recursively, and other objects pass
	 * through unchanged.
	 */
	public static Object eglCalendarConversion(Object arg) throws JavartException {
		if (arg != null && arg.getClass().isArray()) {
			int len = Array.getLength(arg);
			for (int i=0; i<len; i++) {
				Array.set(arg, i, eglCalendarConversion(Array.get(arg, i)));
			}
			return arg;
		}
		if (arg instanceof Calendar) {
			Calendar clone = DateTimeUtil.getBaseCalendar();
			clone.setTimeInMillis(((Calendar)arg).getTimeInMillis());
			return clone;
		} else {
			return arg;
		}
	}
	
	/**
	 * Same walk as eglCalendarConversion but onto GMT clones, e.g. 12:00 in a zone one hour ahead
	 * of GMT becomes 11:00 GMT. DateArray, TimeArray and TimestampArray results from toArray are
	 * normalized through here.
	 */
	public static Object gmtCalendarConversion(Object arg) throws JavartException {
		if (arg != null && arg.getClass().isArray()) {
			int len = Array.getLength(arg);
			for (int i=0; i<len; i++) {
				Array.set(arg, i, gmtCalendarConversion(Array.get(arg, i)));
			}
			return arg;
		}
		if (arg instanceof Calendar) {
			Calendar clone = getGMTCalendar();
			clone.setTimeInMillis(((Calendar)arg).getTimeInMillis());
			return clone;
		} else {
			return arg;
		}
	}
	
	/**
	 * Only EGL date values and java.util.Date are accepted. A date's Calendar gives its Date
	 * instant, a Date is returned as the same instance, and EGL time, timestamp or any other type
	 * raises EGL1612E. A null EGL value or a Java null gives null.
	 */
	public static Date toDate(Program program, Object obj)
		throws JavartException {
		if (obj instanceof Value) {
			if (((Value) obj).getNullStatus() == -1) //The time value is null
				return null;
			switch (((Value) obj).getValueType()) {
				case 17 : // date
					return ((DateValue) obj).getValue(program).getTime();
				default :
					String msg =
						JavartUtil.errorMessage(
							program,
							"EGL1612E",
							new Object[] { obj });
					throw new JavartException("EGL1612E", msg);
			}
		} else if (obj == null) {
			return null;
		} else if (obj instanceof Date) {
			return (Date)obj;
		} else {
			String msg =
				JavartUtil.errorMessage(program, "EGL1612E", new Object[] { obj });
			throw new JavartException("EGL1612E", msg);
		}
	}
	
	public static boolean toBoolean(Program program, boolean x) {
		return x;
	}
	
	/**
	 * Unlike toBooleanObject, a null input is an error (EGL1610E) because the result is a
	 * primitive. Only BooleanValue and Boolean are accepted; anything else raises EGL1613E with
	 * the object attached.
	 */
	public static boolean toBoolean(Program program, Object obj)
		throws JavartException {
		handleInvalidNull(program, obj);
		if (obj instanceof BooleanValue)
			return ((BooleanValue) obj).getValue();
		if (obj instanceof Boolean)
			return ((Boolean)obj).booleanValue();
		String msg =
			JavartUtil.errorMessage(program, "EGL1613E", new Object[] { obj });
		throw new JavartException("EGL1613E", msg);
	}
	
	public static Boolean toBooleanObject(Program program, boolean x)
		throws JavartException {
		return Boolean.valueOf(x);
	}

	/**
	 * Only a null EGL value maps to null here. A Java null is not a Value, so it reaches toBoolean
	 * and raises EGL1610E instead of returning null.
	 */
	public static Boolean toBooleanObject(Program program, Object obj)
		throws JavartException {
		if (obj instanceof Value && ((Value) obj).getNullStatus() == -1)
			return null;
		return Boolean.valueOf(toBoolean(program, obj));
	}
	
	/**
	 * A null hex value gives null; otherwise its bytes are copied into a new array, so changes by
	 * the caller do not reach the value's storage.
	 */
	public static byte[] toByteArray(Program program, HexValue x) 
		throws JavartException {
		if (x.getNullStatus() == -1) //The object is null
			return null;
		byte[] hex = new byte[x.getValue().length];
		System.arraycopy(x.getValue(), 0, hex, 0, hex.length);
		return hex;
	}
	
	/**
	 * Returns the blob's byte content as getBytes gives it; I/O failures propagate to the caller
	 * as IOException rather than as a JavartException.
	 */
	public static byte[] toByteArray(Program program, BlobValue x) 
		throws JavartException, IOException {
		return (byte[]) x.getValue().getBytes();
	}
	
	/**
	 * checkedValue returning null (an unset blob) gives null. The buffer is sized from the
	 * resource length cast to int, and an I/O failure while reading is reported as EGL0121E naming
	 * the reference.
	 */
	public static byte[] toByteArray(Program program, BlobRef x) 
		throws JavartException {
		BlobValue val = x.checkedValue(program);
		if (val == null) //The object is null
			return null;
			
		byte[] bytes = new byte[(int) val.getValue().getResource().getLength()];
		try {
			System.arraycopy(val.getValue().getBytes(), 0, bytes, 0, bytes.length);
		}
		catch (IOException e) {
			String msg =
				JavartUtil.errorMessage(program, "EGL0121E", new Object[] {x.name()});
			throw new JavartException("EGL0121E", msg);
		}
		return bytes;
	}
	
	/**
	 * The boxed byte overloads wrap the range-checked toByte overloads, so out-of-range input
	 * raises EGL1614E instead of being truncated.
	 */
	public static Byte toByteObject(Program program, short x)
		throws JavartException {
		return Byte.valueOf(toByte(program, x));
	}
	
	public static Byte toByteObject(Program program, byte x) {
		return Byte.valueOf(x);
	}
	
	public static Byte toByteObject(Program program, int x)
		throws JavartException {
		return Byte.valueOf(toByte(program, x));
	}
	
	public static Byte toByteObject(Program program, long x)
		throws JavartException {
		return Byte.valueOf(toByte(program, x));
	}
	
	public static Byte toByteObject(Program program, float x)
		throws JavartException {
		return Byte.valueOf(toByte(program, x));
	}
	
	public static Byte toByteObject(Program program, double x)
		throws JavartException {
		return Byte.valueOf(toByte(program, x));
	}
	
	/**
	 * Both a null EGL value and a Java null give null, so only non-null input reaches the strict
	 * toByte(Object), which would reject null with EGL1610E.
	 */
	public static Byte toByteObject(Program program, Object x)
		throws JavartException {
		if (x instanceof Value && ((Value) x).getNullStatus() == -1) //The object is null
			return null;
		if (x == null)
			return null;
		return Byte.valueOf(toByte(program, x));
	}
	
	public static byte toByte(Program program, byte x) {
		return x;
	}
	
	/**
	 * The negated comparisons accept exactly -128 to 127: 127 returns 127, while 128 raises
	 * EGL1614E carrying the original number boxed as a Short.
	 */
	public static byte toByte(Program program, short x)
		throws JavartException {
		if (!(x > Byte.MAX_VALUE) && !(x < Byte.MIN_VALUE))
			return (byte)x;
			
		String msg =
			JavartUtil.errorMessage(program, "EGL1614E", new Object[] { Short.valueOf(x) });
		throw new JavartException("EGL1614E", msg);
	}
	
	/**
	 * Same -128 to 127 window for int, e.g. -129 raises EGL1614E with the Integer attached.
	 */
	public static byte toByte(Program program, int x)
		throws JavartException {
		if (!(x > Byte.MAX_VALUE) && !(x < Byte.MIN_VALUE))
			return (byte)x;
			
		String msg =
			JavartUtil.errorMessage(program, "EGL1614E", new Object[] { Integer.valueOf(x) });
		throw new JavartException("EGL1614E", msg);
	}
	
	/**
	 * Same window for long; the long is never truncated before the test, so 256 is rejected rather
	 * than wrapping to 0.
	 */
	public static byte toByte(Program program, long x)
		throws JavartException {
		if (!(x > Byte.MAX_VALUE) && !(x < Byte.MIN_VALUE))
			return (byte)x;
			
		String msg =
			JavartUtil.errorMessage(program, "EGL1614E", new Object[] { Long.valueOf(x) });
		throw new JavartException("EGL1614E", msg);
	}
	
	/**
	 * Fractions are truncated toward zero after the test, so 12.9 gives 12 and -127.9 gives -127,
	 * while -128.5 fails the lower bound. NaN fails both comparisons, so the negated tests let it
	 * through and the cast yields 0.
	 */
	public static byte toByte(Program program, float x)
		throws JavartException {
		if (!(x > Byte.MAX_VALUE) && !(x < Byte.MIN_VALUE))
			return (byte)x;
			
		String msg =
			JavartUtil.errorMessage(program, "EGL1614E", new Object[] { new Float(x) });
		throw new JavartException("EGL1614E", msg);
	}
	
	/**
	 * Same truncation and bounds as the float overload, applied to the double.
	 */
	public static byte toByte(Program program, double x)
		throws JavartException {
		if (!(x > Byte.MAX_VALUE) && !(x < Byte.MIN_VALUE))
			return (byte)x;
			
		String msg =
			JavartUtil.errorMessage(program, "EGL1614E", new Object[] { new Double(x) });
		throw new JavartException("EGL1614E", msg);
	}
	
	/**
	 * The range is checked on the double approximation, so 127.4 passes and truncates to 127,
	 * while 127.5 raises EGL1614E with the BigDecimal attached. A null input raises EGL1610E.
	 */
	public static byte toByte(Program program, BigDecimal x)
		throws JavartException {
		handleInvalidNull(program, x);

		double y = x.doubleValue();
		if (!(y > Byte.MAX_VALUE) && !(y < Byte.MIN_VALUE))
			return (byte)y;
			
		String msg =
			JavartUtil.errorMessage(program, "EGL1614E", new Object[] { x });
		throw new JavartException("EGL1614E", msg);
	}
	
	/**
	 * Values beyond the double range become infinities and fail the test, so very large integers
	 * raise EGL1614E instead of wrapping.
	 */
	public static byte toByte(Program program, BigInteger x)
		throws JavartException {
		handleInvalidNull(program, x);

		double y = x.doubleValue();
		if (!(y > Byte.MAX_VALUE) && !(y < Byte.MIN_VALUE))
			return (byte)y;
			
		String msg =
			JavartUtil.errorMessage(program, "EGL1614E", new Object[] { x });
		throw new JavartException("EGL1614E", msg);
	}
	
	/**
	 * Dispatches EGL numeric type codes 7 to 16 to the matching primitive or BigDecimal overload,
	 * then tries the boxed java.lang.Number classes. Any other Value type or object raises
	 * EGL1610E, the same code used for a null input.
	 */
	public static byte toByte(Program program, Object x)
		throws JavartException {
		handleInvalidNull(program, x);
		String msg;

		if (x instanceof Value) {
			switch (((Value) x).getValueType()) {
				case 7 : // smallint
					return toByte(program, ((SmallintValue) x).getValue());
				case 8 : // int
					return toByte(program, ((IntValue) x).getValue());
				case 9 : // bigint
					return toByte(program, ((BigintValue) x).getValue());
				case 10 : // bindec
					return toByte(program, ((BinDecValue) x).getValue());
				case 11 : // float
					return toByte(program, ((FloatValue) x).getValue());
				case 12 : // smallfloat
					return toByte(program, ((SmallfloatValue) x).getValue());
				case 13 : // smallnumeric
					return toByte(program, ((SmallNumericValue) x).getValue(program));
				case 14 : // numeric
					return toByte(program, ((NumericValue) x).getValue(program));
				case 15 : // bignumeric
					return toByte(program, ((BigNumericValue) x).getValue(program));
				case 16 : // numericdec
					return toByte(program, ((NumericDecValue) x).getValue(program));
				default :
					msg = JavartUtil.errorMessage(program, "EGL1610E", null);
					throw new JavartException("EGL1610E", msg);
			}
		}
		// A Byte is widened to short so it reuses the short overload's range check, which any byte
		// passes.
		if (x instanceof Byte) {
			return toByte(program, ((Number)x).shortValue());
		} else if (x instanceof Short) {
			return toByte(program, ((Number)x).shortValue());
		} else if (x instanceof Integer) {
			return toByte(program, ((Number)x).intValue());
		} else if (x instanceof Long) {
			return toByte(program, ((Number)x).longValue());
		} else if (x instanceof Float) {
			return toByte(program, ((Number)x).floatValue());
		} else if (x instanceof Double) {
			return toByte(program, ((Number)x).doubleValue());
		} else if (x instanceof BigDecimal) {
			return toByte(program, (BigDecimal)x);
		} else if (x instanceof BigInteger) {
			return toByte(program, (BigInteger)x);
		} else {
			msg = JavartUtil.errorMessage(program, "EGL1610E", null);
			throw new JavartException("EGL1610E", msg);
		}
	}
	
	/**
	 * The boxed short overloads wrap the range-checked toShort overloads, so values outside -32768
	 * to 32767 raise EGL1615E.
	 */
	public static Short toShortObject(Program program, short x) {
		return Short.valueOf(x);
	}
	
	public static Short toShortObject(Program program, int x)
		throws JavartException {
		return Short.valueOf(toShort(program, x));
	}
	
	public static Short toShortObject(Program program, long x)
		throws JavartException {
		return Short.valueOf(toShort(program, x));
	}
	
	public static Short toShortObject(Program program, float x)
		throws JavartException {
		return Short.valueOf(toShort(program, x));
	}
	
	public static Short toShortObject(Program program, double x)
		throws JavartException {
		return Short.valueOf(toShort(program, x));
	}
	
	/**
	 * A null EGL value or a Java null gives null before the strict toShort(Object) can reject it.
	 */
	public static Short toShortObject(Program program, Object x)
		throws JavartException {
		if (x instanceof Value && ((Value) x).getNullStatus() == -1) //The object is null
			return null;
		if (x == null)
			return null;
		return Short.valueOf(toShort(program, x));
	}
	
	public static short toShort(Program program, short x) {
		return x;
	}
	
	/**
	 * Accepts -32768 to 32767; e.g. 40000 raises EGL1615E with the Integer attached.
	 */
	public static short toShort(Program program, int x)
		throws JavartException {
		if (!(x > Short.MAX_VALUE) && !(x < Short.MIN_VALUE))
			return (short)x;
			
		String msg =
			JavartUtil.errorMessage(program, "EGL1615E", new Object[] { Integer.valueOf(x) });
		throw new JavartException("EGL1615E", msg);
	}
	
	public static short toShort(Program program, long x)
		throws JavartException {
		if (!(x > Short.MAX_VALUE) && !(x < Short.MIN_VALUE))
			return (short)x;
			
		String msg =
			JavartUtil.errorMessage(program, "EGL1615E", new Object[] { Long.valueOf(x) });
		throw new JavartException("EGL1615E", msg);
	}
	
	/**
	 * As with byte, NaN passes the negated tests and casts to 0, and fractions truncate toward
	 * zero.
	 */
	public static short toShort(Program program, float x)
		throws JavartException {
		if (!(x > Short.MAX_VALUE) && !(x < Short.MIN_VALUE))
			return (short)x;
			
		String msg =
			JavartUtil.errorMessage(program, "EGL1615E", new Object[] { new Float(x) });
		throw new JavartException("EGL1615E", msg);
	}
	
	/**
	 * 32767.9 truncates to 32767, while 32768.0 fails the upper bound and raises EGL1615E.
	 */
	public static short toShort(Program program, double x)
		throws JavartException {
		if (!(x > Short.MAX_VALUE) && !(x < Short.MIN_VALUE))
			return (short)x;
			
		String msg =
			JavartUtil.errorMessage(program, "EGL1615E", new Object[] { new Double(x) });
		throw new JavartException("EGL1615E", msg);
	}
	
	/**
	 * Checked through the double approximation like the byte variant, so -32768.5 is rejected and
	 * -32767.5 gives -32767.
	 */
	public static short toShort(Program program, BigDecimal x)
		throws JavartException {
		handleInvalidNull(program, x);

		double y = x.doubleValue();
		if (!(y > Short.MAX_VALUE) && !(y < Short.MIN_VALUE))
			return (short)y;
			
		String msg =
			JavartUtil.errorMessage(program, "EGL1615E", new Object[] { x });
		throw new JavartException("EGL1615E", msg);
	}
	
	public static short toShort(Program program, BigInteger x)
		throws JavartException {
		handleInvalidNull(program, x);

		double y = x.doubleValue();
		if (!(y > Short.MAX_VALUE) && !(y < Short.MIN_VALUE))
			return (short)y;
			
		String msg =
			JavartUtil.errorMessage(program, "EGL1615E", new Object[] { x });
		throw new JavartException("EGL1615E", msg);
	}
	
	/**
	 * Same dispatch as toByte(Object) but narrowing to short. A Byte goes through byteValue and
	 * widens into the identity short overload, so it never fails the range check.
	 */
	public static short toShort(Program program, Object x)
		throws JavartException {
		handleInvalidNull(program, x);
		String msg;
		
		if (x instanceof Value) {
			switch (((Value) x).getValueType()) {
				case 7 : // smallint
					return toShort(program, ((SmallintValue) x).getValue());
				case 8 : // int
					return toShort(program, ((IntValue) x).getValue());
				case 9 : // bigint
					return toShort(program, ((BigintValue) x).getValue());
				case 10 : // bindec
					return toShort(program, ((BinDecValue) x).getValue());
				case 11 : // float
					return toShort(program, ((FloatValue) x).getValue());
				case 12 : // smallfloat
					return toShort(program, ((SmallfloatValue) x).getValue());
				case 13 : // smallnumeric
					return toShort(program, ((SmallNumericValue) x).getValue(program));
				case 14 : // numeric
					return toShort(program, ((NumericValue) x).getValue(program));
				case 15 : // bignumeric
					return toShort(program, ((BigNumericValue) x).getValue(program));
				case 16 : // numericdec
					return toShort(program, ((NumericDecValue) x).getValue(program));
				default :
					msg = JavartUtil.errorMessage(program, "EGL1610E", null);
					throw new JavartException("EGL1610E", msg);
			}
		}
		if (x instanceof Byte) {
			return toShort(program, ((Number)x).byteValue());
		} else if (x instanceof Short) {
			return toShort(program, ((Number)x).shortValue());
		} else if (x instanceof Integer) {
			return toShort(program, ((Number)x).intValue());
		} else if (x instanceof Long) {
			return toShort(program, ((Number)x).longValue());
		} else if (x instanceof Float) {
			return toShort(program, ((Number)x).floatValue());
		} else if (x instanceof Double) {
			return toShort(program, ((Number)x).doubleValue());
		} else if (x instanceof BigDecimal) {
			return toShort(program, (BigDecimal)x);
		} else if (x instanceof BigInteger) {
			return toShort(program, (BigInteger)x);
		} else {                               
			msg = JavartUtil.errorMessage(program, "EGL1610E", null);
			throw new JavartException("EGL1610E", msg);
		}
	}
	
	/**
	 * int and short are boxed directly; long, float and double go through ConvertToInt, whose
	 * rules decide range and rounding.
	 */
	public static Integer toIntObject(Program program, int x)
		throws JavartException{
		return Integer.valueOf(x);
	}

	public static Integer toIntObject(Program program, short x)
		throws JavartException{
		return Integer.valueOf(x);
	}

	public static Integer toIntObject(Program program, long x)
		throws JavartException{
		return Integer.valueOf(ConvertToInt.run(program, x));
	}

	public static Integer toIntObject(Program program, float x)
		throws JavartException{
		return Integer.valueOf(ConvertToInt.run(program, x));
	}

	public static Integer toIntObject(Program program, double x)
		throws JavartException{
		return Integer.valueOf(ConvertToInt.run(program, x));
	}

	/**
	 * A null EGL value or a Java null gives null; anything else is handed to ConvertToInt.run.
	 */
	public static Integer toIntObject(Program program, Object x)
		throws JavartException{
		
		if (x instanceof Value && ((Value) x).getNullStatus() == -1) 
			return null;
		if (x == null)
			return null;
			
		return Integer.valueOf(ConvertToInt.run(program, x));
	}

	/**
	 * Integral inputs are boxed by widening, which cannot lose data; float and double go through
	 * ConvertToLong.
	 */
	public static Long toLongObject(Program program, short x)
		throws JavartException{
		return Long.valueOf(x);
	}

	public static Long toLongObject(Program program, int x)
		throws JavartException{
		return Long.valueOf(x);
	}

	public static Long toLongObject(Program program, long x)
		throws JavartException{
		return Long.valueOf(x);
	}

	public static Long toLongObject(Program program, float x)
		throws JavartException{
		return Long.valueOf(ConvertToLong.run(program, x));
	}

	public static Long toLongObject(Program program, double x)
		throws JavartException{
		return Long.valueOf(ConvertToLong.run(program, x));
	}

	/**
	 * Null handling matches toIntObject(Object); conversion of everything else is left to
	 * ConvertToLong.run.
	 */
	public static Long toLongObject(Program program, Object x)
		throws JavartException{
		
		if (x instanceof Value && ((Value) x).getNullStatus() == -1) 
			return null;
		if (x == null)
			return null;
			
		return Long.valueOf(ConvertToLong.run(program, x));
	}
	
	/**
	 * short, int, long and float are boxed by widening, so a long or int above 2^24 may lose
	 * precision, e.g. 16777217 becomes 16777216.0; only double goes through ConvertToFloat.
	 */
	public static Float toFloatObject(Program program, short x)
		throws JavartException{
		return new Float(x);
	}

	public static Float toFloatObject(Program program, int x)
		throws JavartException{
		return new Float(x);
	}

	public static Float toFloatObject(Program program, long x)
		throws JavartException{
		return new Float(x);
	}

	public static Float toFloatObject(Program program, float x)
		throws JavartException{
		return new Float(x);
	}

	public static Float toFloatObject(Program program, double x)
		throws JavartException{
		return new Float(ConvertToFloat.run(program, x));
	}

	/**
	 * A null EGL value or a Java null gives null; other objects are converted by
	 * ConvertToFloat.run.
	 */
	public static Float toFloatObject(Program program, Object x)
		throws JavartException{
		
		if (x instanceof Value && ((Value) x).getNullStatus() == -1) //The object is null
			return null;
		if (x == null)
			return null;
			
		return new Float(ConvertToFloat.run(program, x));
	}
	
	/**
	 * Every primitive widens into a double; longs above 2^53 may round, e.g. 9007199254740993
	 * becomes 9007199254740992.0.
	 */
	public static Double toDoubleObject(Program program, short x)
		throws JavartException{
		return new Double(x);
	}

	public static Double toDoubleObject(Program program, int x)
		throws JavartException{
		return new Double(x);
	}

	public static Double toDoubleObject(Program program, long x)
		throws JavartException{
		return new Double(x);
	}

	public static Double toDoubleObject(Program program, float x)
		throws JavartException{
		return new Double(x);
	}

	public static Double toDoubleObject(Program program, double x)
		throws JavartException{
		return new Double(x);
	}

	/**
	 * A null EGL value or a Java null gives null; other objects are converted by
	 * ConvertToDouble.run.
	 */
	public static Double toDoubleObject(Program program, Object x)
		throws JavartException{
		
		if (x instanceof Value && ((Value) x).getNullStatus() == -1) //The object is null
			return null;
		if (x == null)
			return null;
			
		return new Double(ConvertToDouble.run(program, x));
	}
	
	/**
	 * The primitive overloads delegate straight to ConvertToString, so the text format is decided
	 * there.
	 */
	public static String toString(Program program, boolean x)
		throws JavartException {
		return ConvertToString.run(program, x);
	}
	
	public static String toString(Program program, double x)
		throws JavartException {
		return ConvertToString.run(program, x);
	}
	
	public static String toString(Program program, float x)
		throws JavartException {
		return ConvertToString.run(program, x);
	}
	
	public static String toString(Program program, int x)
		throws JavartException {
		return ConvertToString.run(program, x);
	}
	
	public static String toString(Program program, long x)
		throws JavartException {
		return ConvertToString.run(program, x);
	}
	
	/**
	 * Loads the LOB library into the program's field on first use so later calls reuse it, then
	 * reads the CLOB text through getStrFromClob. Any failure is rethrown as a JavartException
	 * with an empty message ID and the cause's message.
	 */
	public static String toString(Program program, ClobRef x)
	throws JavartException {
		Object lob = null;
		 
		if(program.egl__io__sql__LobLib == null){
			program.egl__io__sql__LobLib = (LobLib_Lib)program._runUnit().loadLibrary(LOB_LIB);
		}
		try{
			return program.egl__io__sql__LobLib.getStrFromClob(program,x).getValue();
		}catch(Exception e){
			throw new JavartException("", e.getMessage());
		}
	}
	
	/**
	 * A null EGL value or a Java null gives null. Month and second intervals are rendered by
	 * DurationConversions.toDuration rather than ConvertToString; all other objects use
	 * ConvertToString.
	 */
	public static String toString(Program program, Object x)
		throws JavartException {
		
		if (x instanceof Value && ((Value) x).getNullStatus() == -1) //The object is null
			return null;
		if (x == null)
			return null;
		if( x instanceof MonthIntervalValue )
			return DurationConversions.toDuration(program, (MonthIntervalValue) x);
		if( x instanceof SecondIntervalValue )
			return DurationConversions.toDuration(program, (SecondIntervalValue) x);
		
		return ConvertToString.run(program, x);
	}
	
	/**
	 * These primitive overloads return the ConvertToString text, not a BigDecimal; only the Object
	 * overload below yields a BigDecimal.
	 */
	public static String toBigDecimal(Program program, boolean x)
		throws JavartException {
		return ConvertToString.run(program, x);
	}
	
	public static String toBigDecimal(Program program, double x)
		throws JavartException {
		return ConvertToString.run(program, x);
	}
	
	public static String toBigDecimal(Program program, float x)
		throws JavartException {
		return ConvertToString.run(program, x);
	}
	
	public static String toBigDecimal(Program program, int x)
		throws JavartException {
		return ConvertToString.run(program, x);
	}
	
	public static String toBigDecimal(Program program, long x)
		throws JavartException {
		return ConvertToString.run(program, x);
	}
	
	/**
	 * A null EGL value or a Java null gives null; anything else is converted by
	 * ConvertToBigDecimal.run.
	 */
	public static BigDecimal toBigDecimal(Program program, Object x)
		throws JavartException {
		
		if (x instanceof Value && ((Value) x).getNullStatus() == -1) //The object is null
			return null;
		if (x == null)
			return null;
			
			return ConvertToBigDecimal.run(program, x);
	}
	
	/**
	 * As with toBigDecimal, the primitive overloads return text from ConvertToString and only the
	 * Object overload returns a BigInteger.
	 */
	public static String toBigInteger(Program program, boolean x)
		throws JavartException {
		return ConvertToString.run(program, x);
	}
	
	public static String toBigInteger(Program program, double x)
		throws JavartException {
		return ConvertToString.run(program, x);
	}
	
	public static String toBigInteger(Program program, float x)
		throws JavartException {
		return ConvertToString.run(program, x);
	}
	
	public static String toBigInteger(Program program, int x)
		throws JavartException {
		return ConvertToString.run(program, x);
	}
	
	public static String toBigInteger(Program program, long x)
		throws JavartException {
		return ConvertToString.run(program, x);
	}
	
	/**
	 * A null EGL value or a Java null gives null; anything else is converted by
	 * ConvertToBigInteger.run.
	 */
	public static BigInteger toBigInteger(Program program, Object x)
		throws JavartException {
		
		if (x instanceof Value && ((Value) x).getNullStatus() == -1) //The object is null
			return null;
		if (x == null)
			return null;
			
		return ConvertToBigInteger.run(program, x);
	}
	
	
	/**
	 * Maps each EGL value type to the Java object a service call carries. Boolean, smallfloat,
	 * float, smallint, int and bigint are boxed; decimal kinds become BigDecimal; character kinds
	 * become String; date, time and timestamp become GMT Calendars; intervals become duration
	 * strings; hex returns its getValue() bytes. Codes 20 and 21 and unknown codes fall through to
	 * EGL1617E.
	 */
	public static Object toObject(Program program, Value x) throws JavartException {

		if (x.getNullStatus() == -1) //The object is null
			return null;
			
		switch (x.getValueType()) {
			case 25 : // boolean
				return toBooleanObject(program, ((BooleanValue) x).getValue());
			case 6 : // hex
				return ((HexValue)x).getValue();
			// Codes 20 and 21 break out of the switch and reach the EGL1617E error after it.
			case 20 :
				break;//Not supported
			case 21 :
				break;//Not supported
			case 12 : // smallfloat
				// smallfloat becomes Float and float becomes Double, matching the float/double
				// split in getJavaType.
				return toFloatObject(program, ((SmallfloatValue) x).getValue());
			case 11 : // float
				return toDoubleObject(program, ((FloatValue) x).getValue());
			case 7 : // smallint
				return toShortObject(program, ((SmallintValue) x).getValue());
			case 8 : // int
				return toIntObject(program, ((IntValue) x).getValue());
			case 9 : // bigint
				return toLongObject(program, ((BigintValue) x).getValue());
			case 10 : // bindec
				return ((BinDecValue)x).getValue();
			case 13 : // smallnumeric
				return ConvertToBigDecimal.run(program, (SmallNumericValue)x);
			case 14 : // numeric
				return ConvertToBigDecimal.run(program, (NumericValue)x);
			case 15 : // bignumeric
				return ConvertToBigDecimal.run(program, (BigNumericValue)x);
			case 16 : // numericdec
				return ((NumericDecValue)x).getValue(program);
			case 2 : // char
				return ((CharValue) x).getValueAsString();
			case 3 : // mbchar
				return ((MbcharValue) x).getValueAsString();
			case 4 : // dbchar
				return ((DbcharValue) x).getValueAsString();
			case 5 : // unicode
				return ((UnicodeValue) x).getValue();
			case 1 : // string
				return ((StringValue) x).getValue();
			case 17 : // date
				return toGMTCalendar(program, (DateValue) x);
			case 18 : // time
				return toGMTCalendar(program, (TimeValue) x);
			case 19 : // timestamp
				return toGMTCalendar(program, (TimestampValue) x);
			// toString(Object) sends both interval kinds to DurationConversions.toDuration.
			case 23 : // month interval
				return toString(program, (MonthIntervalValue) x);
			case 24 : // second interval
				return toString(program, (SecondIntervalValue) x);
			case 22 :
				return ((StringValue) x).getValue();
			default :
				break;
		}
		String msg = JavartUtil.errorMessage(program, "EGL1617E", null);
		throw new JavartException("EGL1617E", msg);
	}
	
	/**
	 * The value's text becomes the QName's local part with no namespace URI; a null value gives
	 * null.
	 */
	public static QName toQName(Program program, Value x) throws JavartException {
		if (x.getNullStatus() == -1) //The object is null
			return null;
		
		return new QName(ConvertToString.run(program,x));
	}
	
	/**
	 * A null value gives null; malformed text raises EGL1616E naming the variable instead of
	 * letting URISyntaxException escape.
	 */
	public static URI toURI(Program program, Value x) throws JavartException {
		if (x.getNullStatus() == -1) //The object is null
			return null;
		
		try {
			return new URI(ConvertToString.run(program,x));
		} catch (URISyntaxException e) {
			String msg = JavartUtil.errorMessage(program, "EGL1616E",
					new Object[] { x.name() });
			throw new JavartException("EGL1616E", msg);
		}
	}
	
	/**
	 * Only arrays whose element length is 2 are handled; any other length gives null. toArray
	 * already collapses such arrays to byte[], which is returned as is, and the byte[][] and
	 * Byte[][] branches take each element's first byte, using 0 or null for a missing element.
	 */
	public static Object toByteArray(Program program, HexArray x)
		throws JavartException, CloneNotSupportedException {
		
		if (x == null || x.getElementLength() != 2) {
			return null;
		}
		Object arg =  toArray(program, byte[][].class, x);
		if (arg instanceof byte[]) {
			return arg;
		} else if (arg instanceof byte[][]) {
			byte[][] temp = (byte[][]) arg;
			byte[] result = new byte[temp.length];
			for (int i=0; i<temp.length; i++) {
				if (temp[i] != null) {
					result[i] = temp[i][0];
				} else {
					result[i] = 0;
				}
			}
			return result;
		} else if (arg instanceof Byte[][]) {
			Byte[][] temp = (Byte[][]) arg;
			Byte[] result = new Byte[temp.length];
			for (int i=0; i<temp.length; i++) {
				if (temp[i] != null) {
					result[i] = temp[i][0];
				} else {
					result[i] = null;
				}
			}
			return result;
		} else {
			return null;
		}
	}
	
	/**
	 * Builds an instance of the wrapped server time class from the text "00:00:00", then sets the
	 * GMT hour, minute, second and millisecond of the EGL time on the calendar obtained from it.
	 * Input that is not a time, a null time, or any failure in the wrapper gives null.
	 */
	public static Object toWSTime(Program program, Object x) throws JavartException {
		
		if (!(x instanceof TimeValue)) {
			return null;
		}
		
		if (((TimeValue) x).getNullStatus() == -1) {
			return null;
		}
			
		Calendar baseTS = getGMTCalendar();
		// The EGL time's value is read as epoch milliseconds in GMT, so only its clock fields are
		// carried over.
		baseTS.setTimeInMillis(((TimeValue) x).getValue(program));
		try {
			Object result = AppServerJ2EE13ClassWrappers.wasTimeWrapperSingleton.newInstance("00:00:00");
			Calendar newTS = AppServerJ2EE13ClassWrappers.wasTimeWrapperSingleton.getAsCalendar(result);
			newTS.setTimeZone(TimeZone.getTimeZone("GMT"));
			newTS.set(Calendar.HOUR_OF_DAY, baseTS.get(Calendar.HOUR_OF_DAY));
			newTS.set(Calendar.MINUTE, baseTS.get(Calendar.MINUTE));
			newTS.set(Calendar.SECOND, baseTS.get(Calendar.SECOND));
			newTS.set(Calendar.MILLISECOND, baseTS.get(Calendar.MILLISECOND));
			
			return result;
		} catch (Exception e) {
			//left empty
		}
		return null;
	}
	
	/**
	 * Turns EGL intervals into instances of the wrapped server duration class. A month interval
	 * becomes years and months, e.g. -14 months gives a negative duration of 1 year 2 months.
	 * Non-Values, null values and any exception give null.
	 */
	public static Object toWSDuration(Program program, Object x) throws JavartException {
		
		if (!(x instanceof Value)) {
			return null;
		}
		
		try {

			if (((Value) x).getNullStatus() == -1) {
				return null;
			}
			if (x instanceof MonthIntervalValue) {
				long v = ((MonthIntervalValue) x).getValue(program);
				boolean neg = (v < 0);
				// The sign is carried by neg alone, so the magnitude is split.
				if(neg)
					v = -1*v;
				long year = v / MONTHS_PER_YEAR;
				long month = v % MONTHS_PER_YEAR;
				return AppServerJ2EE13ClassWrappers.wasDurationWrapperSingleton.newInstance(neg, year, month, 0, 0, 0, 0);
			} else if (x instanceof SecondIntervalValue) {
				// Element 0 holds whole seconds and element 1 the microseconds. The
				// magnitude is split after the sign is removed, so 90061 seconds gives 1 day, 1
				// hour, 1 minute and 1 second.
				long v = ((SecondIntervalValue) x).getValue(program)[0];
				boolean neg = (v < 0);
				if(neg)
					v = -1*v;
				// Example: 3725 seconds with 500000 microseconds gives 0 days; 3725 % 86400 / 3600
				// = 1 hour; 3725 % 3600 / 60 = 2 minutes; and 5 + 0.5 = 5.5 seconds.
				long day = v / SECONDS_PER_DAY;
				long hour = (v % SECONDS_PER_DAY) / SECONDS_PER_HOUR;
				long minute = (v % SECONDS_PER_HOUR) / SECONDS_PER_MINUTE;
				// The fraction is added by its magnitude; neg carries the sign.
				double second = (double) (v % SECONDS_PER_MINUTE) + 
					Math.abs(((SecondIntervalValue) x).getValue(program)[1]) / 1000000d;
				return AppServerJ2EE13ClassWrappers.wasDurationWrapperSingleton.newInstance(neg, 0, 0, day, hour, minute, second); 
			}
			
			// A Value that is neither interval kind is handed to the wrapper as text and parsed
			// there; a parse failure is swallowed and gives null.
			return AppServerJ2EE13ClassWrappers.wasDurationWrapperSingleton.newInstance(ConvertToString.run(program,x));

		} catch (Exception e) {
			//left empty
		}
		return null;
	}
	
	/**
	 * Instantiates clazz, finds its derivation property through PropertyDescriptorUtil, and stores
	 * in it a new array of the property's component type sized to arg. If arg already has the
	 * property's array class, its elements are copied directly; otherwise each non-null element is
	 * wrapped recursively into the component type and null elements stay null. Non-array input, a
	 * missing descriptor, a non-array property type and reflection failures all raise EGL1609E.
	 */
	private static Object toDerivation(Program program, Object arg, Class clazz)
		throws JavartException {
		if (arg == null) {
			return null;
		}
	
		if (!arg.getClass().isArray()) {
			throw new JavartException("EGL1609E", JavartUtil.errorMessage(program, "EGL1609E", null));
		}
		Object elem = null;
		try {
			int length = Array.getLength(arg);
			Object temp = null;
			Object derivationObj = clazz.newInstance();
			PropertyDescriptor pd = PropertyDescriptorUtil.getDerivationDescriptor(clazz);
			if (pd == null) {
				throw new JavartException(
						"EGL1609E",
						JavartUtil.errorMessage(program, "EGL1609E", null));
			}
			Class type = pd.getPropertyType();
			Object derivationArray = Array.newInstance(pd.getPropertyType().getComponentType(), length);
			PropertyDescriptorUtil.set(pd, derivationObj, derivationArray);
	
			// A direct copy needs the exact array class; e.g. an Integer[] argument does not match
			// an int[] property and takes the element-by-element path, which then fails because
			// int is not an array type.
			if (arg.getClass() == type) {
				System.arraycopy(arg, 0, derivationArray, 0, length);
			} else {
				if (type.isArray()) {
					for (int i=0; i < length; i++) {
						elem = Array.get(arg, i);
						if (elem != null) {
							Array.set(derivationArray, i, toDerivation(program, elem, type.getComponentType()));
						}
					}
				} else {
					throw new JavartException("EGL1609E", JavartUtil.errorMessage(program, "EGL1609E", null));
				}
			}
	
			return derivationObj;
		} catch (IntrospectionException ie) {
			throw new JavartException(
					"EGL1609E",
					JavartUtil.errorMessage(program, "EGL1609E", null));
		} catch (IllegalAccessException ie1) {
			throw new JavartException(
					"EGL1609E",
					JavartUtil.errorMessage(program, "EGL1609E", null));
		} catch (InvocationTargetException ie2) {
			throw new JavartException(
					"EGL1609E",
					JavartUtil.errorMessage(program, "EGL1609E", null));
		} catch (InstantiationException ie3) {
			throw new JavartException(
					"EGL1609E",
					JavartUtil.errorMessage(program, "EGL1609E", null));
		}
	}
	
	
	/**
	 * Order matters: bean wrapping runs first so toDerivation receives the bean array. Each step
	 * is skipped when its class is null, and with both null arg is returned unchanged.
	 */
	public static Object convertArray(
		Program program,
		Object arg,
		Class beanClass,
		Class derivationClass)
		throws JavartException, CloneNotSupportedException {
		Object result = arg;
		
		if (beanClass != null) {
			result = toJaxRpcBeanArray(result, beanClass); //This handles multi-dimensional array conversions
		}
		if (derivationClass != null) {
			result = toDerivation(program, result, derivationClass);
		}

		return result;
	}
	
	/**
	 * With primitiveType given, the EGL array is first turned into a plain Java array; with
	 * primitiveType null the DynamicArray itself is passed on to convertArray for bean and
	 * derivation wrapping.
	 */
	public static Object toArray(
		Program program,
		DynamicArray x,
		Class primitiveType,
		Class beanType,
		Class derivationType)
		throws JavartException, CloneNotSupportedException {

		Object result = x;
		if (primitiveType != null) {
			result = toArray(program, primitiveType, x);
		}
				
		result = convertArray(program, result, beanType, derivationType);
		
		return result;
	}	

	/**
	 * Passes a null target type so branches that need one infer it through getJavaType.
	 */
	public static Object toArray(Program program, DynamicArray x) throws JavartException, CloneNotSupportedException {
		return toArray(program,null,x);
	}
	
	/**
	 * A reference whose current value is not a DynamicArray, including an unset reference, gives
	 * null.
	 */
	public static Object toArray(Program program, Reference x) throws JavartException, CloneNotSupportedException {
		if (x.valueObject() instanceof DynamicArray) {
			return toArray(program, null, (DynamicArray)x.valueObject());
		} else {
			return null;
		}
	}
	
	/**
	 * Nested array kinds build an outer array of the requested or inferred component type and
	 * convert each element recursively. Nullable boolean, integral and float arrays give boxed
	 * arrays so null elements survive, while non-nullable ones give primitive arrays. Date and
	 * time kinds become GMT calendars, intervals become duration strings, and unknown kinds give
	 * null.
	 */
	public static Object toArray(Program program, Class primitiveType, DynamicArray x)
			 throws JavartException, CloneNotSupportedException {
		if (x==null) {
			return null;
		}
		// -2 marks a non-nullable array
		boolean isNullable = (x.getNullStatus() != -2);
		if (x instanceof ReferenceArray) {
			if (primitiveType == null) {
				primitiveType= getJavaType(program, x);
			}
			ReferenceArray arg = (ReferenceArray) x;

			int length = arg.getSize(program);
			// Array.newInstance needs the component type, so primitiveType must be an array class
			// here, e.g. int[][] gives an outer array whose slots hold int[] arrays.
			Object result = Array.newInstance(primitiveType.getComponentType(),length);
			for (int j = 0; j < length; j++) {
				Object temp = arg.get(j);
				if (temp instanceof Reference) {
					temp =  ((Reference)temp).valueObject();
				}
				// A null element passes the cast and is caught by toArray's null check, so that
				// slot stays null.
				Array.set(result,j,toArray(program, primitiveType.getComponentType(), (DynamicArray)temp));
			}
			return result;
		} else if (x instanceof FixedArrayArray) {
			if (primitiveType == null) {
				primitiveType= getJavaType(program, x);
			}
			FixedArrayArray arg = (FixedArrayArray) x;
			
			int length = arg.getSize(program);
			Object result = Array.newInstance(primitiveType.getComponentType(),length);
			for (int j = 0; j < length; j++) {
				Object temp = arg.get(j);
				Array.set(result,j,toArray(program, primitiveType.getComponentType(), (DynamicArray)temp));
			}
			return result;
		} else if (x instanceof BigintArray) {
			if (isNullable) {
				// The null status decides the Java shape: a nullable bigint array becomes a Long
				// array, a non-nullable one a long array, matching the classes getJavaType
				// reports.
				return ((BigintArray) x).toObjectArray();
			} else {
				return ((BigintArray) x).toPrimitiveArray();
			}
		} else if (x instanceof BigNumericArray) {
			return ((BigNumericArray) x).toPrimitiveArray(program);
		} else if (x instanceof BinDecArray) {
			return ((BinDecArray) x).toPrimitiveArray();
		} else if (x instanceof BooleanArray) {
			if (isNullable) {
				return ((BooleanArray) x).toObjectArray();
			} else {
				return ((BooleanArray) x).toPrimitiveArray();
			}
		} else if (x instanceof CharArray) {
			return ((CharArray) x).toPrimitiveArray();
		} else if (x instanceof ContainerArray) {
			if (primitiveType== null) {
				primitiveType = getJavaType(program, x);
			}
			// The container array needs the element class to build its result, so it is inferred
			// when the caller gave none.
			return ((ContainerArray) x).toPrimitiveArray(primitiveType);
		} else if (x instanceof DateArray) { 
			return gmtCalendarConversion(((DateArray) x).toPrimitiveArray(program));
		} else if (x instanceof DbcharArray) {
			return ((DbcharArray) x).toPrimitiveArray();
		} else if (x instanceof FloatArray) {
			if (isNullable) {
				return ((FloatArray) x).toObjectArray();
			} else {
				return ((FloatArray) x).toPrimitiveArray();
			}
		} else if (x instanceof HexArray) {
			// With element length 2, each element's first byte is taken to match the byte[] type
			// getJavaType reports; longer elements keep the byte[][] shape.
			byte[][] byteArray = ((HexArray) x).toPrimitiveArray();
			if (byteArray != null && ((HexArray) x).getElementLength() == 2) {
				byte[] temp = new byte[byteArray.length];
				for (int i = 0; i < byteArray.length; i++) {
					temp[i] = byteArray[i][0];
				}
				return temp;
			}
			return byteArray;
		} else if (x instanceof IntArray) {
			if (isNullable) {
				return ((IntArray) x).toObjectArray();
			} else {
				return ((IntArray) x).toPrimitiveArray();
			}
		} else if (x instanceof MbcharArray) {
			return ((MbcharArray) x).toPrimitiveArray();
		} else if (x instanceof MonthIntervalArray) {
			return DurationConversions.toDuration(program, (MonthIntervalArray) x);
		} else if (x instanceof NumericArray) {
			return ((NumericArray) x).toObjectArray(program);
		} else if (x instanceof NumericDecArray) {
			return ((NumericDecArray) x).toPrimitiveArray(program);
		} else if (x instanceof SecondIntervalArray) {
			return DurationConversions.toDuration(program, (SecondIntervalArray) x);
		} else if (x instanceof SmallfloatArray) {
			if (isNullable) {
				return ((SmallfloatArray) x).toObjectArray();
			} else {
				return ((SmallfloatArray) x).toPrimitiveArray();
			}
		} else if (x instanceof SmallintArray) {
			if (isNullable) {
				return ((SmallintArray) x).toObjectArray();
			} else {
				return ((SmallintArray) x).toPrimitiveArray();
			}
		} else if (x instanceof SmallNumericArray) {
			return ((SmallNumericArray) x).toObjectArray(program);
		} else if (x instanceof StringArray) {
			return ((StringArray) x).toPrimitiveArray();
		} else if (x instanceof TimeArray) {
			return gmtCalendarConversion(((TimeArray) x).toPrimitiveArray(program));
		} else if (x instanceof TimestampArray) {
			return gmtCalendarConversion(((TimestampArray) x).toPrimitiveArray(program));
		} else if (x instanceof UnicodeArray) {
			return ((UnicodeArray) x).toPrimitiveArray();
		} else {
			return null;
		}
	}
	
	/**
	 * Values are looked up first in the signature cache, and a miss is computed below and stored.
	 * Containers map to their own class, with debug containers mapped to the runtime container
	 * classes; scalar values map to a primitive or Java class; LOB references map to byte[] or
	 * String; arrays map to an array class. For the boolean, bigint, int, float, smallfloat and
	 * smallint arrays, status -2 gives a primitive array and any other status a boxed one.
	 * Anything unmatched stays Object.
	 */
	public static Class getJavaType(Program program, Object x) throws JavartException {
		String sig = null;
		// Set only for Values that missed the cache; a later branch may clear it or null the
		// signature to control whether the result is stored.
		boolean cache = false;
		
		if (x instanceof Value) {
			sig = ((Storage)x).signature();
			Class jClass = (Class)javaTypes.get(sig);
			if ( jClass != null ) {
				return jClass;
			} else {
				cache = true;
			}
		}
		Class type = Object.class;

		// Debug containers are checked first so they map to the runtime container classes, with
		// flexible ones mapped to RuntimeContainer.
		if (x instanceof DebugContainer){
			if (x instanceof IRuntimeFlexibleContainer) {	// dynamic
				type = RuntimeContainer.class;
			} else {
				type = RuntimeOverlayContainer.class;
			}
		} else if (x instanceof Container) {
			type = x.getClass();
		} else if (x instanceof Value) {
			switch (((Value) x).getValueType()) {
				case 25 : // boolean
					type = boolean.class;
					break;
				case 6 : // hex
					type = byte[].class;
					break;
				case 12 : // smallfloat
					type = float.class;
					break;
				case 11 : // float
					type = double.class;
					break;
				case 7 : // smallint
					type = short.class;
					break;
				case 8 : // int
					type = int.class;
					break;
				case 9 : // bigint
					type = long.class;
					break;
				case 10 : // bindec
					type = BigDecimal.class;
					break;
				case 22 :
					type = String.class;
					break;
				case 2 : // char
					type = String.class;
					break;
				case 5 : // unicode
					type = String.class;
					break;
				case 3 : // mbchar
					type = String.class;
					break;
				case 4 : // dbchar
					type = String.class;
					break;
				case 17 : // date
					type = Calendar.class;
					break;
				case 18 : // time
					type = Calendar.class;
					break;
				case 19 : // timestamp
					type = Calendar.class;
					break;
				case 1 : // string
					type = String.class;
					break;
				case 15 : // bignumeric
					type = BigDecimal.class;
					break;
				case 16 : // numericdec
					type = BigDecimal.class;
					break;
				case 14 : // numeric
					type = BigDecimal.class;
					break;
				case 13 : // smallnumeric
					type = BigDecimal.class;
					break;
				case 23 : // month interval
					type = String.class;
					break;
				case 24 : // second interval
					type = String.class;
					break;
			}
		} else if (x instanceof BlobRef){
			type = byte[].class;
		} else if (x instanceof ClobRef){
			type = String.class;
		} else if (x instanceof Reference) {
			// Array references are inspected through their current array. For several kinds an
			// unset reference falls back to its signature, where a "?" selects the boxed array
			// class.
			DynamicArray dynamicArray = (DynamicArray) ((Reference) x).valueObject();
			
			// an unset reference is given a temporary value and reset afterwards
			boolean needToSet = false;
			if (dynamicArray == null) {
				needToSet = true;
			}
			if (x instanceof ReferenceArrayRef) {
				// Creates a temporary array to learn the element type, then resets the reference
				// to Null.NULL so the caller's reference ends up unset as before.
				if (needToSet) {
					((Reference)x).createNewValue(program);
					dynamicArray = (DynamicArray) ((Reference) x).valueObject();
				}
				
				if (dynamicArray == null) {
					sig = null;
				} else {
					type = getJavaType(program, dynamicArray);
				}

				if (needToSet) {
					((ReferenceArrayRef)x).update(Null.NULL);
				}
			} else if (x instanceof BigintArrayRef) {
				// Long[] when an unset reference's signature contains "?" or a set array has any
				// status other than -2; otherwise long[]. The same rule is repeated for the
				// boolean, float, int, smallfloat and smallint references below.
				if(dynamicArray == null && ((BigintArrayRef)x).signature().indexOf("?") > -1
					|| dynamicArray != null && dynamicArray.getNullStatus() != -2)
					type = Long[].class;
				else
					type = long[].class;
			} else if (x instanceof BigNumericArrayRef) {
				type = BigDecimal[].class;
			} else if (x instanceof BinDecArrayRef) {
				type = BigDecimal[].class;
			} else if (x instanceof BooleanArrayRef) {
				if(dynamicArray == null && ((BooleanArrayRef)x).signature().indexOf("?") > -1
					|| dynamicArray != null && dynamicArray.getNullStatus() != -2)
					type = Boolean[].class;
				else
					type = boolean[].class;
			} else if (x instanceof CharArrayRef) {
				type = String[].class;
			} else if (x instanceof ContainerArrayRef) {
				if (needToSet) {
					((Reference)x).createNewValue(program);
					dynamicArray = (DynamicArray) ((Reference) x).valueObject();
				}
				
				if (dynamicArray == null) {
					sig = null;
				} else {
					type = getJavaType(program, dynamicArray);
				}

				if (needToSet) {
					((ContainerArrayRef)x).update(Null.NULL);
				}
			} else if (x instanceof DateArrayRef) {
				type = Calendar[].class;
			} else if (x instanceof DbcharArrayRef) {
				type = String[].class;
			} else if (x instanceof FloatArrayRef) {
				if(dynamicArray == null && ((FloatArrayRef)x).signature().indexOf("?") > -1
					|| dynamicArray != null && dynamicArray.getNullStatus() != -2)
					type = Double[].class;
				else
					type = double[].class;
			} else if (x instanceof HexArrayRef) {
				// The element length is read through value(), so an unset reference gets a
				// temporary array first, and it is reset to Null.NULL afterwards.
				if (needToSet) {
					((HexArrayRef) x).createNewValue(program);
				}
				
				if (((HexArrayRef) x).value().getElementLength() == 2) {
					type = byte[].class;
				} else {
					type = byte[][].class;
				}

				if (needToSet) {
					((HexArrayRef) x).update(Null.NULL);
				}
			} else if (x instanceof IntArrayRef) {
				if(dynamicArray == null && ((IntArrayRef)x).signature().indexOf("?") > -1
					|| dynamicArray != null && dynamicArray.getNullStatus() != -2)
					type = Integer[].class;
				else
					type = int[].class;
			} else if (x instanceof MbcharArrayRef) {
				type = String[].class;
			} else if (x instanceof MonthIntervalArrayRef) {
				type = String[].class;
			} else if (x instanceof NumericArrayRef) {
				type = BigDecimal[].class;
			} else if (x instanceof NumericDecArrayRef) {
				type = BigDecimal[].class;
			} else if (x instanceof SecondIntervalArrayRef) {
				type = String[].class;
			} else if (x instanceof SmallfloatArrayRef) {
				if(dynamicArray == null && ((SmallfloatArrayRef)x).signature().indexOf("?") > -1
					|| dynamicArray != null && dynamicArray.getNullStatus() != -2)
					type = Float[].class;
				else
					type = float[].class;
			} else if (x instanceof SmallintArrayRef) {
				if(dynamicArray == null && ((SmallintArrayRef)x).signature().indexOf("?") > -1
					|| dynamicArray != null && dynamicArray.getNullStatus() != -2)
					type = Short[].class;
				else
					type = short[].class;
			} else if (x instanceof SmallNumericArrayRef) {
				type = BigDecimal[].class;
			} else if (x instanceof StringArrayRef) {
				type = String[].class;
			} else if (x instanceof TimeArrayRef) {
				type = Calendar[].class;
			} else if (x instanceof TimestampArrayRef) {
				type = Calendar[].class;
			} else if (x instanceof UnicodeArrayRef) {
				type = String[].class;
			}
		} else if (x instanceof DynamicArray) {
			DynamicArray arr = (DynamicArray) x;
			// The element type comes from element 1 or, when the array is empty or that element is
			// null, from a freshly made element; a zero-length array of that type supplies the
			// class, e.g. an int element gives int[].
			if (x instanceof ReferenceArray) {
				Reference val = null;
				if (((ReferenceArray)x).getSize(program) > 0) {
					val = ((ReferenceArray)x).getElement(program,1);
				}
				if (val == null) {
					val = ((ReferenceArray)x).makeNewElement(program);
				}

				type = Array.newInstance(getJavaType(program,val),0).getClass();
			} else if (x instanceof FixedArrayArray) {
				// Clears the cache flag, so this kind is recomputed on every call instead of being
				// stored by signature.
				cache = false;
				DynamicArray val = null;
				if (((FixedArrayArray)x).getSize(program) > 0) {
					val = ((FixedArrayArray)x).getElement(program,1);
				}
				if (val == null) {
					val = ((FixedArrayArray)x).makeNewElement(program);
				}
				type = Array.newInstance(getJavaType(program,val),0).getClass();
			} else if (x instanceof BigintArray) {
				if(arr.getNullStatus() != -2)
					type = Long[].class;
				else
					type = long[].class;
			} else if (x instanceof BigNumericArray) {
				type = BigDecimal[].class;
			} else if (x instanceof BinDecArray) {
				type = BigDecimal[].class;
			} else if (x instanceof BooleanArray) {
				if(arr.getNullStatus() != -2)
					type = Boolean[].class;
				else
					type = boolean[].class;
			} else if (x instanceof CharArray) {
				type = String[].class;
			} else if (x instanceof ContainerArray) {
				// An empty container array makes a new element just to learn its class; otherwise
				// element 1 supplies it.
				if (((ContainerArray) x).getSize(program) == 0) {
					type = Array
					.newInstance( getJavaType(program,
						((ContainerArray) x).makeNewElement(program)), 0)
					.getClass();
				} else {
					type = Array
					.newInstance(getJavaType(program,((ContainerArray) x).getElement(program,1)), 0)
					.getClass(); 
				}
			} else if (x instanceof DateArray) {
				type = Calendar[].class;
			} else if (x instanceof DbcharArray) {
				type = String[].class;
			} else if (x instanceof FloatArray) {
				if(arr.getNullStatus() != -2)
					type = Double[].class;
				else
					type = double[].class;
			} else if (x instanceof HexArray) {
				//byte[][] { array of array of byte ex:output[0][0] }
				//or byte[] if elementLength = 2 { ex:output[0] }
				if (((HexArray) x).getElementLength() == 2) {
					type = byte[].class;
				} else {
					type = byte[][].class;
				}
			} else if (x instanceof IntArray) {
				if(arr.getNullStatus() != -2)
					type = Integer[].class;
				else
					type = int[].class;
			} else if (x instanceof MbcharArray) {
				type = String[].class;
			} else if (x instanceof MonthIntervalArray) {
				type = String[].class;
			} else if (x instanceof NumericArray) {
				type = BigDecimal[].class;
			} else if (x instanceof NumericDecArray) {
				type = BigDecimal[].class;
			} else if (x instanceof SecondIntervalArray) {
				type = String[].class;
			} else if (x instanceof SmallfloatArray) {
				if(arr.getNullStatus() != -2)
					type = Float[].class; 
				else
					type = float[].class;
			} else if (x instanceof SmallintArray) {
				if(arr.getNullStatus() != -2)
					type = Short[].class;  
				else
					type = short[].class;
			} else if (x instanceof SmallNumericArray) {
				type = BigDecimal[].class;
			} else if (x instanceof StringArray) {
				type = String[].class;
			} else if (x instanceof TimeArray) {
				type = Calendar[].class;
			} else if (x instanceof TimestampArray) {
				type = Calendar[].class;
			} else if (x instanceof UnicodeArray) {
				type = String[].class;
			}
		}
		
		// Stores the result only when caching is on and a signature remains; caching on with a
		// null signature raises an error instead of returning an unstored type.
		if ((sig != null) && cache) {
			javaTypes.put(sig, type);
		} else if (cache) {
			throw new JavartException("EGL0142E",
					JavartUtil.errorMessage(program, "EGL1610E", new Object[] {}));
		}
		
		return type;
	}
	
	/**
	 * Builds an array of jaxRpcClass's component type and fills it by calling that bean class's
	 * one-argument constructor. getDeclaredConstructor matches the parameter type exactly against
	 * the element's runtime class, so an Integer element needs a constructor declared with
	 * Integer, not Number. Nested arrays recurse with the component class, nulls stay null,
	 * non-array input gives null, and reflection failures become EGL0100E with the exception text.
	 */
	private static Object toJaxRpcBeanArray(Object arg, Class jaxRpcClass)
		throws JavartException {
		if (arg == null) {
			return null;
		}

		if(arg.getClass().isArray()) {
			Class elemBeanClass = null;
			Class elemClass = null;
			Object temp = null;
			int length = Array.getLength(arg);
			elemBeanClass = jaxRpcClass.getComponentType();
			Object jaxRpcArray = Array.newInstance(elemBeanClass, length);
			for (int i = 0; i < length; i++) {
				temp = Array.get(arg, i);
				if (temp == null) {
					Array.set(jaxRpcArray, i, null);
				} else {
					elemClass = temp.getClass();
					if (elemClass.isArray()) {
						Object beanArray = toJaxRpcBeanArray(temp, elemBeanClass);
						Array.set(jaxRpcArray, i, beanArray);
					} else {
						try {
							Constructor constructor = elemBeanClass.getDeclaredConstructor(new Class[] {elemClass});
							Object bean = constructor.newInstance(new Object[] {temp});
							Array.set(jaxRpcArray, i, bean);
						}catch (InstantiationException ie) {
							throw new JavartException(
									"EGL0100E",
									ie.toString());
						}catch (NoSuchMethodException ie) {
							throw new JavartException(
									"EGL0100E",
									ie.toString());
						}catch (IllegalAccessException ie) {
							throw new JavartException(
									"EGL0100E",
									ie.toString());
						}catch (IllegalArgumentException ie) {
							throw new JavartException(
									"EGL0100E",
									ie.toString());
						}catch (InvocationTargetException ie) {
							throw new JavartException(
									"EGL0100E",
									ie.toString());
						}
					}
				}
			}
			return jaxRpcArray;
		}
		return null;
	}
	
	/**
	 * Unwraps references recursively, sends dynamic arrays through toArray (where interval arrays
	 * become duration strings) and renders anything else through toString.
	 */
	public static Object toDuration(Program program, Class primitiveType, Object x)
			 throws JavartException, CloneNotSupportedException {
		if( x instanceof Reference ){
			return toDuration(program, primitiveType, ((Reference)x).valueObject());
		}
		if( x instanceof DynamicArray ){
			return toArray( program, primitiveType, (DynamicArray) x );
		}
		return toString( program, x);
	}	
	
	/**
	 * Renders a value as SOAP text. Null becomes the empty string; hex becomes its hex digits when
	 * soapType is "hexBinary" and Base64 of its bytes otherwise; blobs become Base64; date, time
	 * and timestamp go through CalendarSerializer, with time and timestamp moved to GMT first;
	 * everything else goes through toString, which returns null for a null EGL value.
	 */
	public static String toSOAPValue(Program program, Object x, String soapType) throws JavartException, CloneNotSupportedException, IOException {
		String retVal = null;
		if (x==null) {
			retVal = "";
		} else if (x instanceof HexValue) {
			if ("hexBinary".equals(soapType) ) {
				retVal =((HexValue)x).getValueAsString();	
			} else {
				retVal = Base64.encode(toByteArray(program, (HexValue) x));
			}
		} else if (x instanceof BlobValue) {
			retVal = Base64.encode(toByteArray(program, (BlobValue) x));
		} else if (x instanceof DateValue) {
			retVal = CalendarSerializer.getDateValueAsString(((DateValue)x).getValue(program));
		} else if (x instanceof TimeValue) {
			retVal = CalendarSerializer.getTimeValueAsString(toGMTCalendar(program, x));
		} else if (x instanceof TimestampValue) {
			retVal = CalendarSerializer.getDateTimeValueAsString(toGMTCalendar(program, x));
		} else {
			retVal = toString(program, x);
		}
		return retVal;
	}
}
