/*
 * Converts EGL runtime values, references and arrays into plain Java objects for web service
 * calls, and converts Java calendars into base-calendar or GMT calendars. Most public methods are
 * static overloads that first deal with a Java null or a null status of -1, either returning null
 * or rejecting it. They then dispatch on the value's type code or Java class, and unsupported
 * input throws a JavartException carrying a message ID. Array conversion runs through toArray,
 * which uses getJavaType to pick the target Java array class and caches it by storage signature.
 * convertArray may then wrap the result in bean arrays and a derivation object. Shared static
 * state is the GMT template calendar, cloned for every use, the signature cache, lazily resolved
 * Class objects, and the reflective WebSphere Time and Duration handles looked up at class load.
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
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.namespace.QName;

import org.apache.axis.types.Time;

/**
 * Utilities for converting EGL data structure to given Java Object structures.
 * All methods are static.
 */
public class ServiceConversions {

	// constants for the conversion of interval values.
	
    static final int MINUTES_PER_HOUR =             60;
    /**
     * Interval arithmetic in toWSDuration uses these. The derived ones give 3600 seconds per hour
     * and 86400 per day, so a second count s splits as day = s / 86400, hour = (s % 86400) / 3600
     * and minute = (s % 3600) / 60.
     */
    static final int HOURS_PER_DAY =                24;
    static final int SECONDS_PER_MINUTE =           60;
    static final int SECONDS_PER_HOUR =             SECONDS_PER_MINUTE * MINUTES_PER_HOUR;
    static final int SECONDS_PER_DAY =              SECONDS_PER_HOUR * HOURS_PER_DAY;
    /**
     * Splits a month interval into years and leftover months; 27 months gives 2 years and 3
     * months.
     */
    static final int MONTHS_PER_YEAR =              12;
    
    // Allows demand loading of Jaxws classes. If the Jaxws classes aren't present then the
    // wasTimeClass and wasDurationClass are only used for assignment and both are left as null.
    private static Map javaTypes = new Hashtable();
    /**
     * The static initializer sets this to the WebSphere Duration class, or leaves it null when the
     * class or either of its two constructors cannot be found.
     */
    static Class wasDurationClass = null;
    static Class wasTimeClass = null;
    /**
     * Constructor that takes a time string. toWSTime calls it reflectively and turns any failure,
     * including this field being null, into a null result.
     */
    private static Constructor wasTimeNewInstance = null;
    /**
     * One-String Duration constructor, used by toWSDuration for values that are neither month nor
     * second intervals; a parse failure there is caught as null.
     */
    private static Constructor wasDurationNewInstance_String = null;
    /**
     * Seven-argument constructor taking a negative flag, years, months, days, hours, minutes and
     * seconds as a double, in the same order toWSDuration builds its argument arrays.
     */
    private static Constructor wasDurationNewInstance = null;
    /**
     * Reads the calendar behind a WebSphere Time object so toWSTime can write GMT fields into it.
     */
    private static Method wasTimeClass_getAsCalendar = null;
    
    // constant strings
    private static final String LOB_LIB = "egl.io.sql.LobLib_Lib";
    
    /**
     * Template for every GMT calendar handed out. Callers get clones from getGMTCalendar, so
     * nothing they set reaches this shared instance.
     */
    static final Calendar gmtCalendar;
    
    // marks a nullable type in a signature
    private static final String NULLABLE = "?";
    
    // lazily resolved class objects
    static Class stringClass;
    /**
     * Each of these Class fields starts null and is filled the first time it is needed, using
     * Class.forName with the JVM binary name, for example "[B" for byte[] and "[Ljava.lang.Long;"
     * for Long[]. A load failure is rethrown as NoClassDefFoundError. Concurrent first calls may
     * each resolve the class, and each stores the same Class object.
     */
    static Class byteArrayArrayClass;
    static Class objectClass;
    static Class runtimeContainerClass;
    static Class runtimeOverlayContainerClass;
    static Class bigDecimalClass;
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
		// Create the appropriate Jaxrpc and Jaxws duration and time classes if
    	// we can. If the Jaxrpc and Jaxws classes aren't present then
    	// the wasTimeClass and wasDurationClass are only used for assignment and
    	// are left as null.

		try {
			// Time and Duration are looked up in separate try blocks, so Time support can be
			// present when Duration support is not. Any failure resets the class field to null,
			// and the reflective callers then end in their catch blocks.
			wasTimeClass = Class.forName("com.ibm.ws.webservices.engine.types.Time");
			wasTimeNewInstance = wasTimeClass.getConstructor(new Class[]{String.class});
			wasTimeClass_getAsCalendar = wasTimeClass.getMethod("getAsCalendar");									
		} catch (Exception e) {
			// do nothing
			wasTimeClass = null;
		}
		
		try {
			wasDurationClass = Class.forName("com.ibm.ws.webservices.engine.types.Duration");
			wasDurationNewInstance_String = wasDurationClass.getConstructor(new Class[]{String.class});
			// getConstructor needs the exact parameter list, so the primitive boolean, int and
			// double classes must match the Duration constructor signature one for one.
			wasDurationNewInstance = wasDurationClass.getConstructor(new Class[]{boolean.class, int.class, int.class, int.class, int.class, int.class, double.class});
		} catch (Exception e) {
			// do nothing
			wasDurationClass = null;			
		}
		
        // create a GMT calendar for time management
        gmtCalendar = DateTimeUtil.getBaseCalendar();
        // The template is moved to GMT and made lenient, so a set call that overflows a field,
        // such as hour 25, rolls into the next field instead of throwing.
        gmtCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		gmtCalendar.setLenient(true);
		// Reading a field makes the calendar recompute its fields now, so the zone and lenient
		// settings are applied before any clone is taken.
		gmtCalendar.get(java.util.Calendar.ZONE_OFFSET);

    }

    // Suppress default constructor, preventing instantiation
    private ServiceConversions(){};

    /**
     * Rejects a Java null, or an EGL Value whose null status is -1, with message EGL1610E. Any
     * other input returns quietly, so callers can dispatch on the input right after this call
     * without their own null test.
     */
    private static void handleInvalidNull(Program runtimeContext, Object param) throws JavartException{
    	boolean handle = param == null;
    	if (!handle && (param instanceof Value)){
    		handle = ((Value) param).getNullStatus() == -1;
    	}
    	if (!handle){
    		return;
    	}
    	String javartMsgID = "EGL1610E";
    	String message = JavartUtil.errorMessage( runtimeContext, javartMsgID, null);
        JavartException jE = new JavartException(javartMsgID, message);
        throw jE;    	 
    }
    
    /**
     * Cloning keeps each caller's field and time changes away from the shared template and from
     * other callers.
     */
    static Calendar getGMTCalendar() {
    	return (Calendar)gmtCalendar.clone();
	}
    
    /**
     * Builds a GMT calendar at the given epoch milliseconds and does not read the runtime context;
     * for example, 0 gives 1970-01-01 00:00:00 GMT.
     */
    public static Calendar toGMTCalendar(Program runtimeContext, long milliseconds) {
    	Calendar gmt = getGMTCalendar();
    	gmt.setTimeInMillis(milliseconds);
		return gmt;
	}
    
	/**
	 * The time value's getValue result is taken as epoch milliseconds and handed to the long
	 * overload, so the fields show that instant in GMT. A null status of -1 yields null instead.
	 */
	public static Calendar toGMTCalendar(Program runtimeContext, TimeValue param) throws JavartException {
		
    	if(param.getNullStatus() == -1){
    		return null;
    	}

    	return toGMTCalendar(runtimeContext, param.getValue(runtimeContext));
	}
	
    /**
     * Only year, month and day are copied from the date value into a GMT clone, so the time-of-day
     * fields keep whatever the template holds. getValue is called once per copied field.
     */
    public static Calendar toGMTCalendar(Program runtimeContext, DateValue param) throws JavartException {
		
    	if(param.getNullStatus() == -1){
    		return null;
    	}

    	Calendar gmt = getGMTCalendar();
    	gmt.set(Calendar.YEAR, param.getValue(runtimeContext).get(Calendar.YEAR));
    	gmt.set(Calendar.MONTH, param.getValue(runtimeContext).get(Calendar.MONTH));
    	gmt.set(Calendar.DAY_OF_MONTH, param.getValue(runtimeContext).get(Calendar.DAY_OF_MONTH));
    	return gmt;
	}    

	/**
	 * Timestamps keep their instant: the stored Calendar goes through gmtCalendarConversion, which
	 * returns a GMT calendar with the same milliseconds.
	 */
	public static Calendar toGMTCalendar(Program runtimeContext, TimestampValue param) throws JavartException {
		
    	if(param.getNullStatus() == -1){
    		return null;
    	}

    	return (Calendar)gmtCalendarConversion(param.getValue(runtimeContext).calendar);
	}   
	
	/**
	 * EGL values are matched by type codes 17, 18 and 19, which the casts pair with date, time and
	 * timestamp, and any other Value is rejected with EGL1612E. Java null, Long, Calendar, Date
	 * and Axis Time inputs become a GMT calendar for the same instant. Anything else is also
	 * rejected.
	 */
	public static Calendar toGMTCalendar(Program runtimeContext, Object value) throws JavartException {
		String javartMsgID;
        String message;
        JavartException jE;
        
		// A Value with null status -1 is not turned into null here but by the typed overload it is
		// passed to; a Value of another type throws even when its null status is -1.
		if(value instanceof Value ){
			switch(((Value)value).getValueType()){
				case 17 :
		        	return toGMTCalendar(runtimeContext, (DateValue) value);
				case 18 :
		        	return toGMTCalendar(runtimeContext, (TimeValue)value);
				case 19 :
		        	return toGMTCalendar(runtimeContext, (TimestampValue)value);
		        default :
		        	javartMsgID = "EGL1612E";
		            message = JavartUtil.errorMessage( runtimeContext, javartMsgID, new Object[] {value} );
		            jE = new JavartException(javartMsgID, message);
		            throw jE;
			}
		}
		
		//null is a valid input
		if(value == null){
			return null;
		}
		
		//long would be epoch
		if(value instanceof Long){
			// A Long is read as epoch milliseconds, so 86400000L gives 1970-01-02 00:00 GMT.
			return toGMTCalendar(runtimeContext, ((Long) value).longValue());
		}

		if(value instanceof Calendar){
        	return (Calendar)gmtCalendarConversion((Calendar)value);
		}
		
		// The java.util.Date test also matches its java.sql subclasses, and each converts through
		// getTime.
		if(value instanceof java.util.Date){
			Calendar gmt = getGMTCalendar();
			gmt.setTimeInMillis(((java.util.Date)value).getTime());
	    	return gmt;
		}
		
		// The Axis Time is converted through its calendar's millisecond value, so its time of day
		// is kept as an instant in GMT.
		if(value instanceof Time){
			Calendar gmt = getGMTCalendar();
			gmt.setTimeInMillis(((Time)value).getAsCalendar().getTimeInMillis());
	    	return gmt;
		}

        // Any other input, such as a String, is rejected with EGL1612E, with the value as the
        // message argument.
        javartMsgID = "EGL1612E";
        message = JavartUtil.errorMessage( runtimeContext, javartMsgID, new Object[] {value} );
        jE = new JavartException(javartMsgID, message);
        throw jE;
		
	}    

	/**
	 * Keeps the time of day of a calendar, read in that calendar's own zone, and places it on the
	 * date held by a fresh base calendar. Arrays, nested ones included, are rewritten element by
	 * element in place, and the same array object is returned. Input that is neither a calendar
	 * nor an array passes through unchanged.
	 */
	public static Object eglCalendarTimeConversion(Object value) throws JavartException {
		if(value != null && value.getClass().isArray()) {
    		int len = Array.getLength(value);
    		for(int i = 0; i < len; i++) {
    			Array.set(value, i, ServiceConversions.eglCalendarTimeConversion(Array.get(value,i)));
    		}
    	} else if (value instanceof Calendar){
    		// Year, month and day are read before the zone change, so the result's date is the one
    		// the base calendar showed in its own zone.
    		Calendar tempCal = DateTimeUtil.getBaseCalendar();
    		int year = tempCal.get(Calendar.YEAR);
    		int month = tempCal.get(Calendar.MONTH);
    		int date = tempCal.get(Calendar.DATE);
    		// Adopting the source zone lets the hour, minute, second and millisecond copied from
    		// the source name the same wall-clock time in that zone; getTimeInMillis then yields
    		// that moment.
    		tempCal.setTimeZone(TimeZone.getTimeZone(((Calendar)value).getTimeZone().getID()));
    		tempCal.set(Calendar.HOUR_OF_DAY, ((Calendar)value).get(Calendar.HOUR_OF_DAY));
    		tempCal.set(Calendar.MINUTE, ((Calendar)value).get(Calendar.MINUTE));
    		tempCal.set(Calendar.SECOND, ((Calendar)value).get(Calendar.SECOND));
    		tempCal.set(Calendar.MILLISECOND, ((Calendar)value).get(Calendar.MILLISECOND));
    		long millis = tempCal.getTimeInMillis();
    		
    		// A second base calendar turns those milliseconds into fields in its own zone, and
    		// then its year, month and day are overwritten with the ones read earlier. For
    		// example, 10:30 in a zone two hours ahead of the base calendar's zone ends as 08:30
    		// on the base calendar's date.
    		value = DateTimeUtil.getBaseCalendar();
    		((Calendar)value).setTimeInMillis(millis);
    		// forces the calendar fields to be computed before the date is replaced
    		((Calendar)value).get(Calendar.HOUR_OF_DAY);
    		((Calendar) value).set(Calendar.YEAR, year);
    		((Calendar) value).set(Calendar.MONTH, month);
    		((Calendar) value).set(Calendar.DATE, date);
    	}
		return value;
	}
	
	/**
	 * Replaces each calendar with a base calendar holding the same instant. Arrays are processed
	 * recursively in place and returned, and other values are returned as they are.
	 */
	public static Object eglCalendarConversion(Object value) throws JavartException {
		if(value != null && value.getClass().isArray()) {
    		int len = Array.getLength(value);
    		for(int i = 0; i < len; i++) {
    			Array.set(value, i, ServiceConversions.eglCalendarConversion(Array.get(value,i)));
    		}
    	} else if (value instanceof Calendar){
    		Calendar tempCal = DateTimeUtil.getBaseCalendar();
    		tempCal.setTimeInMillis(((Calendar)value).getTimeInMillis());
			value = tempCal;
    	}
		return value;
	}
	
	/**
	 * Works like eglCalendarConversion, but the replacement is a GMT clone, so 12:00 in a zone one
	 * hour ahead of GMT becomes 11:00 GMT.
	 */
	public static Object gmtCalendarConversion(Object value) throws JavartException {
		if(value != null && value.getClass().isArray()) {
    		int len = Array.getLength(value);
    		for(int i = 0; i < len; i++) {
    			Array.set(value, i, ServiceConversions.gmtCalendarConversion(Array.get(value,i)));
    		}
    	} else if (value instanceof Calendar){
    		Calendar tempCal = getGMTCalendar();
    		tempCal.setTimeInMillis(((Calendar)value).getTimeInMillis());
			value = tempCal;
    	}
		return value;
	}
    
    /**
     * Accepts only EGL date values, type code 17, and java.util.Date inputs. A null-status Value
     * or a Java null gives null, and anything else throws EGL1612E.
     */
    public static java.util.Date toDate(Program runtimeContext, Object value) throws JavartException {
        String javartMsgID;
        String message;
        JavartException jE;
    	
    	if(value instanceof Value ){
    	    if(((Value)value).getNullStatus() == -1){
				return null;
			}
    	    
			switch(((Value)value).getValueType()){
				case 17 :
		        	// The Date comes from the date value's Calendar through getTime, so it carries
		        	// that calendar's full instant, time fields included.
		        	return ((DateValue)value).getValue(runtimeContext).getTime();
		        default :
		        	javartMsgID = "EGL1612E";
		            message = JavartUtil.errorMessage( runtimeContext, javartMsgID, new Object[] {value} );
		            jE = new JavartException(javartMsgID, message);
		            throw jE;
			}
		}
    	
    	//null is a valid input
        if (value == null){
        	return null;
        }
        
        if(value instanceof java.util.Date){
        	return (java.util.Date)value;
        }

        javartMsgID = "EGL1612E";
        message = JavartUtil.errorMessage( runtimeContext, javartMsgID, new Object[] {value} );
        jE = new JavartException(javartMsgID, message);
        throw jE;      
    }

    public static boolean toBoolean(Program runtimeContext, boolean param) {
        return param;
    }

    /**
     * Null and null-status Values are rejected before dispatch. Only BooleanValue and
     * java.lang.Boolean are accepted; any other type throws EGL1613E with the parameter as
     * argument.
     */
    public static boolean toBoolean(Program runtimeContext, Object param) throws JavartException {
    	handleInvalidNull(runtimeContext, param);
        if (param instanceof BooleanValue){
            return ((BooleanValue) param).getValue();
        }
        if (param instanceof java.lang.Boolean){
            return ((Boolean) param).booleanValue();
        }
        String javartMsgID = "EGL1613E";
        String message = JavartUtil.errorMessage( runtimeContext, javartMsgID, new Object[] {param} );
        JavartException jE = new JavartException(javartMsgID, message);
        throw jE;
    }
    
    public static Boolean toBooleanObject(Program runtimeContext, boolean param) throws JavartException {
        return new Boolean(param);
    }    

    /**
     * Only a null-status Value maps to null here. A plain Java null reaches toBoolean and is
     * rejected there with EGL1610E.
     */
    public static Boolean toBooleanObject(Program runtimeContext, Object param) throws JavartException {
    	if (param instanceof Value && ((Value)param).getNullStatus() == -1){
    		return null;
    	}    	
    	return new Boolean(toBoolean(runtimeContext, param));
    }
    
    /**
     * Returns a fresh array of the same length, so writing into the result leaves the array
     * getValue returned as it was. A null status of -1 gives null.
     */
    public static byte[] toByteArray(Program runtimeContext, HexValue param) throws JavartException {
    	
    	if(param.getNullStatus() == -1){
    		return null;
    	}
    	
    	// deep copy.
    	int temp = param.getValue().length;
    	byte[] conv = new byte[temp];
    	System.arraycopy(param.getValue(), 0, conv, 0, temp);
    	return conv;   	 
    }
    
    /**
     * Reads the whole blob through getBytes. An IOException propagates to the caller, unlike the
     * BlobRef overload, which maps it to EGL0121E.
     */
    public static byte[] toByteArray(Program runtimeContext, BlobValue param) throws JavartException, IOException {
    	return param.getValue().getBytes();
    }   
    
    public static byte[] toByteArray(Program runtimeContext, BlobRef param) throws JavartException {
    	
    	// checkedValue supplies the blob or null. The result is sized from the resource length and
    	// filled from getBytes.
    	BlobValue value = param.checkedValue(runtimeContext);
    	
    	if (value == null){
    		return null;
    	}
    	//safe downcast
    	int blobLength = new Long(value.getValue().getResource().getLength()).intValue();
    	byte[] result = new byte[blobLength];
    	
    	try {
			System.arraycopy(value.getValue().getBytes(), 0, result, 0, result.length);
		} catch (IOException e) {
			String javartMsgID = "EGL0121E";
			// The reference name is the message argument, so the failing variable can be
			// identified.
			String message = JavartUtil.errorMessage( runtimeContext, javartMsgID, new Object[] {param.name()} );
	        JavartException jE = new JavartException(javartMsgID, message);
	        throw jE;
		}
		return result;
    }
    
    // toByteObject
    
    public static Byte toByteObject(Program runtimeContext, byte param) {
    	return new Byte(param);
    }
    
    /**
     * Each numeric overload range-checks through the matching toByte before boxing, so 200 throws
     * EGL1614E and -5 gives Byte -5.
     */
    public static Byte toByteObject(Program runtimeContext, short param) throws JavartException {
    	return new Byte(toByte(runtimeContext, param));
    }
    
    public static Byte toByteObject(Program runtimeContext, int param) throws JavartException {
    	return new Byte(toByte(runtimeContext, param));
    }
    
    public static Byte toByteObject(Program runtimeContext, long param) throws JavartException {
    	return new Byte(toByte(runtimeContext, param));
    }    
    
    public static Byte toByteObject(Program runtimeContext, float param) throws JavartException {
    	return new Byte(toByte(runtimeContext, param));
    }
    
    public static Byte toByteObject(Program runtimeContext, double param) throws JavartException {
    	return new Byte(toByte(runtimeContext, param));
    }    
    
    /**
     * Both a null-status Value and a Java null give null here. Only other input reaches
     * toByte(Object), which would reject those two.
     */
    public static Byte toByteObject(Program runtimeContext, Object param) throws JavartException {
    	if (param instanceof Value && ((Value)param).getNullStatus() == -1){
    		return null;
    	}
    	if(param == null){
    		return null;
    	}
    	return new Byte(toByte(runtimeContext, param));
    }
    
    public static byte toByte(Program runtimeContext, byte param) {
    	return param;
    }
    
    /**
     * Accepts -128 to 127 inclusive. 128 is rejected with EGL1614E, which carries the boxed
     * original value.
     */
    public static byte toByte(Program runtimeContext, short param) throws JavartException {
    	if(param > Byte.MAX_VALUE || param <  Byte.MIN_VALUE){
    		String javartMsgID = "EGL1614E";
			String message = JavartUtil.errorMessage(runtimeContext, javartMsgID, new Object[] {new Short(param)});
			JavartException jE = new JavartException(javartMsgID, message);
			throw jE;
    	}
		return (byte)param;    	
    }
    
    public static byte toByte(Program runtimeContext, int param) throws JavartException {
    	if(param > Byte.MAX_VALUE || param <  Byte.MIN_VALUE){
    		String javartMsgID = "EGL1614E";
			String message = JavartUtil.errorMessage(runtimeContext, javartMsgID, new Object[] {new Integer(param)});
			JavartException jE = new JavartException(javartMsgID, message);
			throw jE;
    	}
		return (byte)param;    	
    }
    
    public static byte toByte(Program runtimeContext, long param) throws JavartException {
    	if(param > Byte.MAX_VALUE || param <  Byte.MIN_VALUE){
    		String javartMsgID = "EGL1614E";
			String message = JavartUtil.errorMessage(runtimeContext, javartMsgID, new Object[] {new Long(param)});
			JavartException jE = new JavartException(javartMsgID, message);
			throw jE;
    	}
		return (byte)param;    	
    }
    
    /**
     * The float is compared before the cast, so 3.7 passes and truncates to 3, while 127.5 fails
     * because it exceeds 127. NaN makes both comparisons false and casts to 0.
     */
    public static byte toByte(Program runtimeContext, float param) throws JavartException {
    	if(param > Byte.MAX_VALUE || param <  Byte.MIN_VALUE){
    		String javartMsgID = "EGL1614E";
			String message = JavartUtil.errorMessage(runtimeContext, javartMsgID, new Object[] {new Float(param)});
			JavartException jE = new JavartException(javartMsgID, message);
			throw jE;
    	}
		return (byte)param;    	
    }
    
    /**
     * Doubles follow the float rule: -128.9 fails, and -128.0 passes and casts to -128.
     */
    public static byte toByte(Program runtimeContext, double param) throws JavartException {
    	if(param > Byte.MAX_VALUE || param <  Byte.MIN_VALUE){
    		String javartMsgID = "EGL1614E";
			String message = JavartUtil.errorMessage(runtimeContext, javartMsgID, new Object[] {new Double(param)});
			JavartException jE = new JavartException(javartMsgID, message);
			throw jE;
    	}
		return (byte)param;    	
    } 
    
    /**
     * handleInvalidNull rejects a null argument first. The decimal is then compared as a double,
     * so 127.4 is rejected and 12.9 truncates to 12; a value beyond double range becomes infinity
     * and is rejected.
     */
    public static byte toByte(Program runtimeContext, BigDecimal param) throws JavartException {
    	handleInvalidNull(runtimeContext, param);
    	double dParam = param.doubleValue();
    	if(dParam > Byte.MAX_VALUE || dParam <  Byte.MIN_VALUE){
    		String javartMsgID = "EGL1614E";
			String message = JavartUtil.errorMessage(runtimeContext, javartMsgID, new Object[] {param});
			JavartException jE = new JavartException(javartMsgID, message);
			throw jE;
    	}
		return (byte)dParam;    	
    }
    
    /**
     * BigInteger uses the same double comparison, so 300 is rejected and -7 stays -7.
     */
    public static byte toByte(Program runtimeContext, BigInteger param) throws JavartException {
    	handleInvalidNull(runtimeContext, param);
    	double dParam = param.doubleValue();
    	if(dParam > Byte.MAX_VALUE || dParam <  Byte.MIN_VALUE){
    		String javartMsgID = "EGL1614E";
			String message = JavartUtil.errorMessage(runtimeContext, javartMsgID, new Object[] {param});
			JavartException jE = new JavartException(javartMsgID, message);
			throw jE;
    	}
		return (byte)dParam;    	
    }
   
    /**
     * EGL numeric values are matched by type codes 7 through 16. Each is unwrapped with the getter
     * of the class it is cast to and sent to the primitive or BigDecimal overload for its Java
     * type. Other codes, such as string values, throw EGL1610E.
     */
    public static byte toByte(Program runtimeContext, Object param) throws JavartException {
    	
    	handleInvalidNull(runtimeContext, param);
    	
    	if(param instanceof Value ){
			switch(((Value)param).getValueType()){
				case 7 :
		        	return toByte(runtimeContext, ((SmallintValue)param).getValue());
				case 8 :
		        	return toByte(runtimeContext, ((IntValue)param).getValue());
				case 9 :
		        	return toByte(runtimeContext, ((BigintValue)param).getValue());
				case 10 :
		        	return toByte(runtimeContext, ((BinDecValue)param).getValue());		        
				case 11 :
		        	return toByte(runtimeContext, ((FloatValue)param).getValue());
				case 12 :
		        	return toByte(runtimeContext, ((SmallfloatValue)param).getValue());		        
				case 13 :
		        	return toByte(runtimeContext, ((SmallNumericValue)param).getValue(runtimeContext));		        
				case 14 :
		        	return toByte(runtimeContext, ((NumericValue)param).getValue(runtimeContext));
				case 15 :
		        	return toByte(runtimeContext, ((BigNumericValue)param).getValue(runtimeContext));		        
				case 16 :
		        	return toByte(runtimeContext, ((NumericDecValue)param).getValue(runtimeContext));		        
		        default :
		        	// TODO maybe a better exception to throw here?
		        	String javartMsgID = "EGL1610E";
		            String message = JavartUtil.errorMessage( runtimeContext, javartMsgID, null );
		            JavartException jE = new JavartException(javartMsgID, message);
		            throw jE;
			}
		}

    	// A Byte goes through the short overload, whose range it always meets. The wrappers are
    	// matched class by class rather than as Number, so other Number subclasses, such as
    	// AtomicInteger, fall through to EGL1610E.
    	if(param instanceof java.lang.Byte) {
    		return toByte(runtimeContext, ((Number) param).shortValue());
    	}
    	
    	if(param instanceof java.lang.Short) {
    		return toByte(runtimeContext, ((Number) param).shortValue());
    	}

    	if(param instanceof java.lang.Integer) {
    		return toByte(runtimeContext, ((Number) param).intValue());
    	}

    	if(param instanceof java.lang.Long) {
    		return toByte(runtimeContext, ((Number) param).longValue());
    	}

    	if(param instanceof java.lang.Float) {
    		return toByte(runtimeContext, ((Number) param).floatValue());
    	}

    	if(param instanceof java.lang.Double) {
    		return toByte(runtimeContext, ((Number) param).doubleValue());
    	}

    	// BigDecimal and BigInteger are tested after the boxed types and go to their own
    	// overloads, which compare through doubleValue.
    	if(param instanceof java.math.BigDecimal){
    		return toByte(runtimeContext, (java.math.BigDecimal)param);
    	}

    	if(param instanceof java.math.BigInteger){
    		return toByte(runtimeContext, (java.math.BigInteger)param);
    	}
    	
    	// TODO bad error message
    	String javartMsgID = "EGL1610E";
        String message = JavartUtil.errorMessage( runtimeContext, javartMsgID, null );
        JavartException jE = new JavartException(javartMsgID, message);
        throw jE;
    }

    // toShortObject
    
    public static Short toShortObject(Program runtimeContext, short param) {
    	return new Short(param);
    }
    
    /**
     * Boxes after toShort's range check, so 40000 throws EGL1615E and -40 gives Short -40.
     */
    public static Short toShortObject(Program runtimeContext, int param) throws JavartException {
    	return new Short(toShort(runtimeContext, param));
    }
    
    public static Short toShortObject(Program runtimeContext, long param) throws JavartException {
    	return new Short(toShort(runtimeContext, param));
    }    
    
    public static Short toShortObject(Program runtimeContext, float param) throws JavartException {
    	return new Short(toShort(runtimeContext, param));
    }
    
    public static Short toShortObject(Program runtimeContext, double param) throws JavartException {
    	return new Short(toShort(runtimeContext, param));
    }    
    
    /**
     * Null-status Values and Java null both give null before the strict toShort(Object) runs.
     */
    public static Short toShortObject(Program runtimeContext, Object param) throws JavartException {
    	if (param instanceof Value && ((Value)param).getNullStatus() == -1){
    		return null;
    	}
    	if(param == null){
    		return null;
    	}
    	
    	return new Short(toShort(runtimeContext, param));
    }
    
    
    public static short toShort(Program runtimeContext, short param)  {
    	return param;
    }
    
    /**
     * Keeps -32768 to 32767. 32768 throws EGL1615E with the boxed value as argument.
     */
    public static short toShort(Program runtimeContext, int param)  throws JavartException {
    	if(param > Short.MAX_VALUE || param <  Short.MIN_VALUE){
    		String javartMsgID = "EGL1615E";
			String message = JavartUtil.errorMessage(runtimeContext, javartMsgID, new Object[] {new Integer(param)});
			JavartException jE = new JavartException(javartMsgID, message);
			throw jE;
    	}
		return (short)param;    	
    }
    
    public static short toShort(Program runtimeContext, long param)  throws JavartException {
    	if(param > Short.MAX_VALUE || param <  Short.MIN_VALUE){
    		String javartMsgID = "EGL1615E";
			String message = JavartUtil.errorMessage(runtimeContext, javartMsgID, new Object[] {new Long(param)});
			JavartException jE = new JavartException(javartMsgID, message);
			throw jE;
    	}
		return (short)param;    	
    }
    
    /**
     * The comparison happens before the cast, so 32767.9 is rejected and 99.9 becomes 99. NaN
     * makes both comparisons false and casts to 0.
     */
    public static short toShort(Program runtimeContext, float param)  throws JavartException {
    	if(param > Short.MAX_VALUE || param <  Short.MIN_VALUE){
    		String javartMsgID = "EGL1615E";
			String message = JavartUtil.errorMessage(runtimeContext, javartMsgID, new Object[] {new Float(param)});
			JavartException jE = new JavartException(javartMsgID, message);
			throw jE;
    	}
		return (short)param;    	
    }
    
    public static short toShort(Program runtimeContext, double param)  throws JavartException {
    	if(param > Short.MAX_VALUE || param <  Short.MIN_VALUE){
    		String javartMsgID = "EGL1615E";
			String message = JavartUtil.errorMessage(runtimeContext, javartMsgID, new Object[] {new Double(param)});
			JavartException jE = new JavartException(javartMsgID, message);
			throw jE;
    	}
		return (short)param;    	
    } 
    
    /**
     * Decimal and big-integer inputs are compared as doubles, so 32767.5 is rejected and 100.9
     * truncates to 100.
     */
    public static short toShort(Program runtimeContext, BigDecimal param)  throws JavartException {
    	handleInvalidNull(runtimeContext, param);
    	double dParam = param.doubleValue();
    	if(dParam > Short.MAX_VALUE || dParam <  Short.MIN_VALUE){
    		String javartMsgID = "EGL1615E";
			String message = JavartUtil.errorMessage(runtimeContext, javartMsgID, new Object[] {param});
			JavartException jE = new JavartException(javartMsgID, message);
			throw jE;
    	}
		return (short)dParam;    	
    }
    
    public static short toShort(Program runtimeContext, BigInteger param)  throws JavartException {
    	handleInvalidNull(runtimeContext, param);
    	double dParam = param.doubleValue();
    	if(dParam > Short.MAX_VALUE || dParam <  Short.MIN_VALUE){
    		String javartMsgID = "EGL1615E";
			String message = JavartUtil.errorMessage(runtimeContext, javartMsgID, new Object[] {param});
			JavartException jE = new JavartException(javartMsgID, message);
			throw jE;
    	}
		return (short)dParam;    	
    }
   
    /**
     * Mirrors toByte(Object). Null and null-status Values are rejected, EGL value types 7 to 16
     * and the Java number wrappers route to the typed overloads, and anything else throws
     * EGL1610E.
     */
    public static short toShort(Program runtimeContext, Object param)  throws JavartException {
    	
    	handleInvalidNull(runtimeContext, param);
    	
    	if(param instanceof Value ){
			switch(((Value)param).getValueType()){
				case 7 :
		        	return toShort(runtimeContext, ((SmallintValue)param).getValue());
				case 8 :
		        	return toShort(runtimeContext, ((IntValue)param).getValue());
				case 9 :
		        	return toShort(runtimeContext, ((BigintValue)param).getValue());
				case 10 :
		        	return toShort(runtimeContext, ((BinDecValue)param).getValue());		        
				case 11 :
		        	return toShort(runtimeContext, ((FloatValue)param).getValue());
				case 12 :
		        	return toShort(runtimeContext, ((SmallfloatValue)param).getValue());		        
				case 13 :
		        	return toShort(runtimeContext, ((SmallNumericValue)param).getValue(runtimeContext));		        
				case 14 :
		        	return toShort(runtimeContext, ((NumericValue)param).getValue(runtimeContext));
				case 15 :
		        	return toShort(runtimeContext, ((BigNumericValue)param).getValue(runtimeContext));		        
				case 16 :
		        	return toShort(runtimeContext, ((NumericDecValue)param).getValue(runtimeContext));		        
		        default :
		        	// TODO maybe a better exception to throw here?
		        	String javartMsgID = "EGL1610E";
		            String message = JavartUtil.errorMessage( runtimeContext, javartMsgID, null );
		            JavartException jE = new JavartException(javartMsgID, message);
		            throw jE;
			}
		}
    	
    	if(param instanceof java.lang.Byte) {
    		// There is no byte overload, so the byte widens to the short overload, which returns
    		// it unchanged.
    		return toShort(runtimeContext, ((Number) param).byteValue());
    	}
    	
    	if(param instanceof java.lang.Short) {
    		return toShort(runtimeContext, ((Number) param).shortValue());
    	}

    	if(param instanceof java.lang.Integer) {
    		return toShort(runtimeContext, ((Number) param).intValue());
    	}

    	if(param instanceof java.lang.Long) {
    		return toShort(runtimeContext, ((Number) param).longValue());
    	}

    	if(param instanceof java.lang.Float) {
    		return toShort(runtimeContext, ((Number) param).floatValue());
    	}

    	if(param instanceof java.lang.Double) {
    		return toShort(runtimeContext, ((Number) param).doubleValue());
    	}

    	if(param instanceof java.math.BigDecimal){
    		return toShort(runtimeContext, (java.math.BigDecimal)param);
    	}

    	if(param instanceof java.math.BigInteger){
    		return toShort(runtimeContext, (java.math.BigInteger)param);
    	}
    	
    	// TODO bad error message
    	String javartMsgID = "EGL1610E";
        String message = JavartUtil.errorMessage( runtimeContext, javartMsgID, null );
        JavartException jE = new JavartException(javartMsgID, message);
        throw jE;
    }
   
    
    /**
     * short and int box directly with no check; the wider overloads below leave narrowing to
     * ConvertToInt.run.
     */
    public static Integer toIntObject(Program runtimeContext, short param)  throws JavartException {
    	return new Integer(param);
    }
    
    public static Integer toIntObject(Program runtimeContext, int param)  throws JavartException {
    	return new Integer(param);
    }
    
    /**
     * Whether a long outside int range is rejected or narrowed is decided by ConvertToInt.run, not
     * here.
     */
    public static Integer toIntObject(Program runtimeContext, long param)  throws JavartException {
    	return new Integer(ConvertToInt.run(runtimeContext, param));
    }
    
    public static Integer toIntObject(Program runtimeContext, float param)  throws JavartException {
    	return new Integer(ConvertToInt.run(runtimeContext, param));
    }
    
    public static Integer toIntObject(Program runtimeContext, double param)  throws JavartException {
    	return new Integer(ConvertToInt.run(runtimeContext, param));
    }    
    
    /**
     * Null-status Values and Java null give null; everything else goes to ConvertToInt.run as an
     * Object.
     */
    public static Integer toIntObject(Program runtimeContext, Object param)  throws JavartException {
    	
    	if (param instanceof Value && ((Value)param).getNullStatus() == -1){
    		return null;
    	}    	
    	if(param == null){
    		return null;
    	}   	

    	return new Integer(ConvertToInt.run(runtimeContext, param));
    }
    
    /**
     * short, int and long box directly; float and double go through ConvertToLong.run.
     */
    public static Long toLongObject(Program runtimeContext, short param) throws JavartException {
    	return new Long(param);
    }
    
    public static Long toLongObject(Program runtimeContext, int param) throws JavartException {
    	return new Long(param);
    }
    
    public static Long toLongObject(Program runtimeContext, long param) throws JavartException {
    	return new Long(param);
    }
    
    public static Long toLongObject(Program runtimeContext, float param) throws JavartException {
    	return new Long(ConvertToLong.run(runtimeContext, param));
    }
       
    public static Long toLongObject(Program runtimeContext, double param) throws JavartException {
    	return new Long(ConvertToLong.run(runtimeContext, param));
    }
       
    /**
     * After null filtering, the Object is handed whole to ConvertToLong.run, which decides which
     * input types it accepts.
     */
    public static Long toLongObject(Program runtimeContext, Object param) throws JavartException {
    	if (param instanceof Value && ((Value)param).getNullStatus() == -1){
    		return null;
    	}   
    	if(param == null){
    		return null;
    	}       	
    	return new Long(ConvertToLong.run(runtimeContext, param));
    }
    
    public static Float toFloatObject(Program runtimeContext, short param) throws JavartException {
    	return new Float(param);
    }   
    
    public static Float toFloatObject(Program runtimeContext, int param) throws JavartException {
    	return new Float(param);
    }  
    
    /**
     * A long widens into a Float and can be rounded; for example, 16777217L becomes 1.6777216E7.
     * Only the double overload goes through ConvertToFloat.run.
     */
    public static Float toFloatObject(Program runtimeContext, long param) throws JavartException {
    	return new Float(param);
    }  
    
    public static Float toFloatObject(Program runtimeContext, float param) throws JavartException {
    	return new Float(param);
    }
    
    public static Float toFloatObject(Program runtimeContext, double param) throws JavartException {
    	return new Float(ConvertToFloat.run(runtimeContext, param));
    }

    public static Float toFloatObject(Program runtimeContext, Object param) throws JavartException {
    	if (param instanceof Value && ((Value)param).getNullStatus() == -1){
    		return null;
    	}   
    	if(param == null){
    		return null;
    	}    
    	return new Float(ConvertToFloat.run(runtimeContext, param));
    }       
    
    /**
     * Every primitive overload boxes by widening to double, with no conversion helper.
     */
    public static Double toDoubleObject(Program runtimeContext, short param) throws JavartException {
    	return new Double(param);
    }   
    
    public static Double toDoubleObject(Program runtimeContext, int param) throws JavartException {
    	return new Double(param);
    }  
    
    public static Double toDoubleObject(Program runtimeContext, long param) throws JavartException {
    	return new Double(param);
    }  
    
    public static Double toDoubleObject(Program runtimeContext, float param) throws JavartException {
    	return new Double(param);
    }
    
    public static Double toDoubleObject(Program runtimeContext, double param) throws JavartException {
    	return new Double(param);
    }

    /**
     * Non-primitive input goes through ConvertToDouble.run once nulls are filtered.
     */
    public static Double toDoubleObject(Program runtimeContext, Object param) throws JavartException {
    	if (param instanceof Value && ((Value)param).getNullStatus() == -1){
    		return null;
    	}  
    	if(param == null){
    		return null;
    	}     	
    	return new Double(ConvertToDouble.run(runtimeContext, param));
    }  
    
    /**
     * The primitive toString overloads all leave the text format to ConvertToString.run.
     */
    public static String toString(Program runtimeContext, boolean param) throws JavartException {
    	return ConvertToString.run(runtimeContext, param);
    }
 
    public static String toString(Program runtimeContext, double param) throws JavartException {
    	return ConvertToString.run(runtimeContext, param);
    }
    
    public static String toString(Program runtimeContext, float param) throws JavartException {
    	return ConvertToString.run(runtimeContext, param);
    }
    
    public static String toString(Program runtimeContext, int param) throws JavartException {
    	return ConvertToString.run(runtimeContext, param);
    }
    
    public static String toString(Program runtimeContext, long param) throws JavartException {
    	return ConvertToString.run(runtimeContext, param);
    }
    
    public static String toString(Program runtimeContext, ClobRef param) throws JavartException {
    	Object strLV = null;
    	// The LOB library is loaded the first time a ClobRef is converted in this runtime context
    	// and stored on the context, so later calls reuse it.
    	if (runtimeContext.egl__io__sql__LobLib == null) {
            runtimeContext.egl__io__sql__LobLib = (LobLib_Lib) runtimeContext._runUnit().loadLibrary(LOB_LIB);
        }

    	// Any failure is rethrown as a JavartException with an empty message ID and the original
    	// message; the original exception is not attached.
    	try {
            return runtimeContext.egl__io__sql__LobLib.getStrFromClob(runtimeContext, param).getValue(); 
        }catch (Exception exception) {
            // pass through the info
            throw new JavartException("", exception.getMessage());
        }

	}
    
    /**
     * Returns null for a Java null or a null status of -1. Interval values become text through
     * DurationConversions.toDuration, and all other values go through ConvertToString.run.
     */
    public static String toString(Program runtimeContext, Object param) throws JavartException {
    	
    	if (param instanceof Value && ((Value)param).getNullStatus() == -1){
    		return null;
    	} 
    	if(param == null){
    		return null;
    	}    	
    	// Interval values are tested before the generic conversion, so they take the duration text
    	// form.
    	if(param instanceof MonthIntervalValue){
        	return DurationConversions.toDuration(runtimeContext, (MonthIntervalValue)param);
    	}
    	if(param instanceof SecondIntervalValue){
        	return DurationConversions.toDuration(runtimeContext, (SecondIntervalValue)param);
    	}
    	
    	return ConvertToString.run(runtimeContext, param);
    }
    
    /**
     * These primitive toBigDecimal overloads return the decimal text from ConvertToString.run, so
     * callers receive a String, not a BigDecimal.
     */
    public static String toBigDecimal(Program runtimeContext, boolean param) throws JavartException {
    	return ConvertToString.run(runtimeContext, param);
    }
 
    public static String toBigDecimal(Program runtimeContext, double param) throws JavartException {
    	return ConvertToString.run(runtimeContext, param);
    }
    
    public static String toBigDecimal(Program runtimeContext, float param) throws JavartException {
    	return ConvertToString.run(runtimeContext, param);
    }
    
    public static String toBigDecimal(Program runtimeContext, int param) throws JavartException {
    	return ConvertToString.run(runtimeContext, param);
    }
    
    public static String toBigDecimal(Program runtimeContext, long param) throws JavartException {
    	return ConvertToString.run(runtimeContext, param);
    }
    
    /**
     * Only this Object overload yields a BigDecimal, through ConvertToBigDecimal.run, after null
     * and null-status inputs give null.
     */
    public static BigDecimal toBigDecimal(Program runtimeContext, Object param) throws JavartException {
    	
    	if (param instanceof Value && ((Value)param).getNullStatus() == -1){
    		return null;
    	}
    	if(param == null){
    		return null;
    	} 
    	return ConvertToBigDecimal.run(runtimeContext, param);
    }  
    
    /**
     * Like the toBigDecimal primitives, these return text from ConvertToString.run; only the
     * Object overload returns a BigInteger.
     */
    public static String toBigInteger(Program runtimeContext, boolean param) throws JavartException {
    	return ConvertToString.run(runtimeContext, param);
    }
 
    public static String toBigInteger(Program runtimeContext, double param) throws JavartException {
    	return ConvertToString.run(runtimeContext, param);
    }
    
    public static String toBigInteger(Program runtimeContext, float param) throws JavartException {
    	return ConvertToString.run(runtimeContext, param);
    }
    
    public static String toBigInteger(Program runtimeContext, int param) throws JavartException {
    	return ConvertToString.run(runtimeContext, param);
    }
    
    public static String toBigInteger(Program runtimeContext, long param) throws JavartException {
    	return ConvertToString.run(runtimeContext, param);
    }
    
    public static BigInteger toBigInteger(Program runtimeContext, Object param) throws JavartException {
    	
    	if (param instanceof Value && ((Value)param).getNullStatus() == -1){
    		return null;
    	}  
    	if(param == null){
    		return null;
    	}    	
    	return ConvertToBigInteger.run(runtimeContext, param);
    }
    
    /**
     * Maps an EGL value to its Java form by type code. Codes 13 to 15 go through
     * ConvertToBigDecimal, and 16 and 10 return their getValue result. Codes 1 to 5 and 22 give
     * Strings, 17 to 19 GMT calendars, and 23 and 24 duration text. Code 25 gives a Boolean; 7, 8
     * and 9 give Short, Integer and Long; 11 gives a Double, 12 a Float and 6 the hex bytes. Codes
     * 20 and 21, and any unknown code, throw EGL1617E.
     */
    public static Object toObject(Program runtimeContext, Value param) throws JavartException {
    	String javartMsgID;
    	String message;
    	
    	// A null status of -1 returns at once, so the typed helpers below only see non-null
    	// values.
    	if (param.getNullStatus() == -1)
	        return null;

		switch(param.getValueType()){
		
		    case 14 :
		    	return ConvertToBigDecimal.run(runtimeContext, (NumericValue)param);
		    	
		    case 15 :
		    	return ConvertToBigDecimal.run(runtimeContext, (BigNumericValue)param);
		    	
		    case 13 :
		    	return ConvertToBigDecimal.run(runtimeContext, (SmallNumericValue)param);
		    	
		    case 16 : 
		    	return ((NumericDecValue) param).getValue(runtimeContext);
		    	
		    case 10 :  
		    	return ((BinDecValue) param).getValue();
		    	
		    case 2 :
		    	return ((CharValue) param).getValueAsString();
		    	
		    case 3 :
		    	return ((MbcharValue) param).getValueAsString();
		    	
		    case 4 :		    	
		    	return ((DbcharValue) param).getValueAsString();
		    	
		    case 1 :
		    case 22 :		    	
		    	return ((StringValue) param).getValue();
		    	
		    case 5 :		    
		    	return ((UnicodeValue) param).getValue();
		    
		    case 17 :
		    	return toGMTCalendar(runtimeContext, (DateValue) param);

		    case 18 :
		    	return toGMTCalendar(runtimeContext, (TimeValue)param);
		    
		    case 19 :
		        return toGMTCalendar(runtimeContext, (TimestampValue)param);
		    
			case 20 :
		    	javartMsgID = "EGL1617E";
		        message = JavartUtil.errorMessage( runtimeContext, javartMsgID, null );
		        JavartException jE = new JavartException(javartMsgID, message);
		        throw jE;
			case 21 :			
		        javartMsgID = "EGL1617E";
		        message = JavartUtil.errorMessage( runtimeContext, javartMsgID, null);
		        jE = new JavartException(javartMsgID, message);
		        throw jE;		    
		        
		    case 23 :
		    	return toString(runtimeContext, (MonthIntervalValue)param);
		    
		    case 24 :
		    	return toString(runtimeContext, (SecondIntervalValue)param);
		        
		    case 25 :
		    	return toBooleanObject(runtimeContext, ((BooleanValue)param).getValue());
		    
		    case 7 :		     
				return toShortObject(runtimeContext, ((SmallintValue) param).getValue());

		    case 8 :		     
				return toIntObject(runtimeContext, ((IntValue) param).getValue());

		    case 9 :		     
				return toLongObject(runtimeContext, ((BigintValue) param).getValue());
		    	
		    // Code 11 is cast to FloatValue and gives a Double, while code 12, SmallfloatValue,
		    // gives a Float; getJavaType pairs them with double and float the same way.
		    case 11 :		     
				return toDoubleObject(runtimeContext, ((FloatValue) param).getValue());
				
		    case 12 :		     
				return toFloatObject(runtimeContext, ((SmallfloatValue) param).getValue());
				    			    			    			    	
			case 6 :
				// Returns the array as the hex value's getValue gives it, unlike
				// toByteArray(HexValue), which copies it.
				return ((HexValue) param).getValue();
		        
		    default :
		    	// TODO bad error message
		    	javartMsgID = "EGL1617E";
		        message = JavartUtil.errorMessage( runtimeContext, javartMsgID, null );
		        throw new JavartException(javartMsgID, message);
		}
    }    

    public static QName toQName(Program runtimeContext, Value value) throws JavartException {
    	if (value.getNullStatus() == -1){
	        return null;
    	}
		// The whole converted text becomes the local part of the QName; no namespace part is
		// parsed out of it.
		return new QName(ConvertToString.run(runtimeContext, value));
    }
    
    public static URI toURI(Program runtimeContext, Value value) throws JavartException {
    	if (value.getNullStatus() == -1){
	        return null;
    	}
    	try{
    		return new URI(ConvertToString.run(runtimeContext, value));
    	}
    	catch (URISyntaxException use){
    		// Text that java.net.URI cannot parse, such as text containing a space, is reported as
    		// EGL1616E with the value's name.
    		String javartMsgID = "EGL1616E";
			String message = JavartUtil.errorMessage(runtimeContext, javartMsgID, new Object[] {value.name()});
			JavartException jE = new JavartException(javartMsgID, message);
			throw jE;    		
    	}
    }

    /**
     * Handles only hex arrays whose element length is 2; other lengths and null give null. The EGL
     * array is converted through toArray with a byte[][] target, and each element is reduced to
     * its first byte.
     */
    public static Object toByteArray(Program runtimeContext, HexArray param) throws JavartException, CloneNotSupportedException {
    	if(param == null ||
    		param.getElementLength() != 2){
    		return null;
    	}
    	Class temp = byteArrayArrayClass;
		if (temp == null) {
			try {
				// A failure to load a JVM array class is rethrown as NoClassDefFoundError, like
				// every lazy class lookup in this class.
				temp = Class.forName("[[B");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			byteArrayArrayClass = temp;
		}		
    	
    	Object arrayObj = toArray(runtimeContext, temp, param);

		// For a length-2 hex array, toArray already returns a byte[], which is passed back here
		// unchanged.
		if (arrayObj instanceof byte []) {
			return arrayObj;
		}

		if (arrayObj instanceof byte [][]) {
			byte[][] byteArray = (byte[][])arrayObj;
			byte[] simpleArray = new byte[byteArray.length];
			for (int i = 0; i < byteArray.length; i ++){
				// A null row becomes byte 0 in the primitive result, but null in the Byte[] result
				// below.
				if (byteArray[i] != null){
					simpleArray[i] = byteArray[i][0];					
				}
				else{
					simpleArray[i] = (byte)0x00;
				}
			}
			return simpleArray;
		}
		
		if (arrayObj instanceof Byte [][]) {
			Byte[][] byteArray = (Byte[][])arrayObj;
			Byte[] simpleArray = new Byte[byteArray.length];
			for (int i = 0; i < byteArray.length; i ++){
				if (byteArray[i] != null){
					simpleArray[i] = byteArray[i][0];					
				}
				else{
					simpleArray[i] = null;
				}
			}
			return simpleArray;
		}
		
		return null;
	}


     /**
      * Builds a WebSphere Time object holding an EGL time value's time of day in GMT. Non-time
      * input, a null status of -1, or any reflective failure gives null.
      */
     public static Object toWSTime(Program runtimeContext, Object param) throws JavartException {
    	
    	if (!(param instanceof TimeValue)){
			return null;
		}
    	
    	if (((TimeValue)param).getNullStatus() == -1){
    		return null;
    	}
    	
    	// The time value's milliseconds are set on a GMT clone, so the hour, minute, second and
    	// millisecond copied below are GMT fields.
    	Calendar gmt = getGMTCalendar();
    	gmt.setTimeInMillis(((TimeValue)param).getValue(runtimeContext));
    	try{
	    	// A fixed midnight string creates the object. The calendar from getAsCalendar then
	    	// gets the GMT zone and the four time fields, and the Time object itself is returned.
	    	Object time = wasTimeNewInstance.newInstance(new Object []{"00:00:00"});
	    	Calendar tmp = (Calendar) wasTimeClass_getAsCalendar.invoke(time);
	    	tmp.setTimeZone(TimeZone.getTimeZone("GMT"));
	    	tmp.set(Calendar.HOUR_OF_DAY, gmt.get(Calendar.HOUR_OF_DAY));
	    	tmp.set(Calendar.MINUTE, gmt.get(Calendar.MINUTE));
	    	tmp.set(Calendar.SECOND, gmt.get(Calendar.SECOND));
	    	tmp.set(Calendar.MILLISECOND, gmt.get(Calendar.MILLISECOND));    	    	
	    	return time; 
    	}
    	catch(Exception e){
    		return null;
    	}
    }

     /**
      * Converts EGL interval values into WebSphere Duration objects through the constructors found
      * at class load. Non-Value input, a null status of -1, a missing Duration class or any
      * constructor failure yields null, because every exception is caught.
      */
     public static Object toWSDuration(Program runtimeContext, Object param) throws JavartException {   	
    	
     	if (!(param instanceof Value)){
    	     return null;
    	 }
    	 
        try{
        	 if (((Value)param).getNullStatus() == -1){
         		return null;
        	}
	    	if (param instanceof MonthIntervalValue){
				// Months split into years and months. Java's / and % keep the sign, so the
				// absolute value is split and the sign is carried only by the sign flag.
				long temp = (long)((MonthIntervalValue)param).getValue(runtimeContext);
				boolean preT = temp < 0;
				if (preT){
					temp = temp * -1;
				}
				// For example, -27 months gives a true sign flag, 2 years and 3 months.
				long years = temp / MONTHS_PER_YEAR;
				long months = temp % MONTHS_PER_YEAR;
				return wasDurationNewInstance.newInstance(new Object [] {new Boolean(preT), new Integer((int) years), new Integer((int) months), new Integer(0),new Integer(0),new Integer(0),new Double(0.0)});
			}
			if (param instanceof SecondIntervalValue){
				// Index 0 of the interval value is read as whole seconds, and index 1 is added
				// below as microseconds divided by 1000000. For example, 90061 seconds splits into 1
				// day, 1 hour, 1 minute and 1 second.
				long temp = (long)((SecondIntervalValue)param).getValue(runtimeContext)[0];
				boolean preT = temp < 0;
				// Java's % keeps the sign, so work on the absolute value.
				if (preT){
					temp = temp * -1;
				}
				long day = temp / SECONDS_PER_DAY;
				// Operator order makes this (temp % SECONDS_PER_DAY) / SECONDS_PER_HOUR; 3725
				// seconds gives 0 days and 1 hour here, then 2 minutes and 5 seconds below.
				long hour = temp % SECONDS_PER_DAY / SECONDS_PER_HOUR;
				long min = temp % SECONDS_PER_HOUR / SECONDS_PER_MINUTE;
				// The microsecond part carries the sign of the whole, so its magnitude is added.
				// The sum is a double, so the seconds field can carry a fractional part.
				double sec = (double)(temp % SECONDS_PER_MINUTE) + Math.abs(((SecondIntervalValue)param).getValue(runtimeContext)[1]) / 1000000d;
				// The year and month slots are zero, because a second interval fills only days and
				// smaller units here.
				return wasDurationNewInstance.newInstance(new Object [] {new Boolean(preT), new Integer(0), new Integer(0), new Integer((int) day),new Integer((int) hour),new Integer((int) min),new Double(sec)});
			}		
			// Any other Value is turned into text and passed to the String constructor; a parse
			// failure there is caught as null.
			return wasDurationNewInstance_String.newInstance(new Object []{ConvertToString.run(runtimeContext, param)});
        }
        catch(Exception e){
    		return null;
    	}
    }
 
     /**
      * Wraps a Java array in a new instance of clazz by filling the array property that
      * PropertyDescriptorUtil reports as the derivation property. Null input gives null. Non-array
      * input, a missing property, a type mismatch or any reflective failure throws EGL1609E.
      */
     private static Object toDerivation(Program runtimeContext, Object param, Class clazz) throws JavartException{
     	if(param == null){
     		return null;
    	 }

    	if(!param.getClass().isArray()){
    	     String javartMsgID = "EGL1609E";
    		 String message = JavartUtil.errorMessage(runtimeContext, javartMsgID, null);
    		 throw new JavartException(javartMsgID, message);
    	}
     	
    	Object out = null;
    	try{
    		int inLen = Array.getLength(param);
    		Object derivation = null;

    		// clazz needs an accessible no-argument constructor; otherwise the
    		// InstantiationException or IllegalAccessException below becomes EGL1609E.
    		derivation = clazz.newInstance();
    		PropertyDescriptor derivationPD = PropertyDescriptorUtil.getDerivationDescriptor(clazz);
    		if (derivationPD == null) {
    			String javartMsgID = "EGL1609E";
    			String message = JavartUtil.errorMessage(runtimeContext, javartMsgID, null);
    			throw new JavartException(javartMsgID, message);
    		}
    		Class propertyType = derivationPD.getPropertyType();

    		// The new array has the property's component type and the input's length, and it is
    		// passed to the bean before it is filled.
    		Object javaDerivation = Array.newInstance(derivationPD.getPropertyType().getComponentType(), inLen);
    		// push the instance
    		PropertyDescriptorUtil.set(derivationPD, derivation, javaDerivation);
    		out = derivation;
    		// input type is indicative of the required level of recursion
    		if (param.getClass() != propertyType){
    			if (propertyType.isArray()){
    				// recursively copy array contents
    				for(int index = 0; index < inLen; index ++){
    					Object element = Array.get(param, index);
    					if (element != null){
    						Array.set(javaDerivation, index, toDerivation(runtimeContext, element, propertyType.getComponentType()));
    					}
    				}
    			}
    			else{
    				// type mismatch - the input didn't match the expected param
    				String javartMsgID = "EGL1609E";
    				String message = JavartUtil.errorMessage(runtimeContext, javartMsgID, null);
    				throw new JavartException(javartMsgID, message);
    			}
    		}
    		else{
    			// address array object directly into instance
    			System.arraycopy(param, 0, javaDerivation, 0, inLen);
    		}
              		
    	}
    	catch(IntrospectionException e){
    		String javartMsgID = "EGL1609E";
    		String message = JavartUtil.errorMessage(runtimeContext, javartMsgID, null);
    		throw new JavartException(javartMsgID, message);

    	}
    	catch (IllegalAccessException e){
    		String javartMsgID = "EGL1609E";
    		String message = JavartUtil.errorMessage(runtimeContext, javartMsgID, null);
    		throw new JavartException(javartMsgID, message);
 	}
    	catch (InvocationTargetException e){
    		String javartMsgID = "EGL1609E";
    		String message = JavartUtil.errorMessage(runtimeContext, javartMsgID, null);
    		throw new JavartException(javartMsgID, message);
    	}    	
    	catch (InstantiationException e){
    		String javartMsgID = "EGL1609E";
    		String message = JavartUtil.errorMessage(runtimeContext, javartMsgID, null);
    		throw new JavartException(javartMsgID, message);
    	}    	    	    	
    	
    	return out;
    }    
     
    /**
     * Order matters: elements first become beans of jaxRpcClass's component type, and only then is
     * that bean array wrapped in derivationClass. Each step is skipped when its class is null.
     */
    public static Object convertArray(Program runtimeContext, Object out, Class jaxRpcClass, Class derivationClass) throws JavartException, CloneNotSupportedException{

     	if(jaxRpcClass != null){
     		out = ServiceConversions.toJaxRpcBeanArray(out, jaxRpcClass);
     	}
     	if(derivationClass != null){
     		// create a derivation from the output array.
     		out = ServiceConversions.toDerivation(runtimeContext, out, derivationClass);
     	}
     	return out;
    }
    
    public static Object toArray(Program runtimeContext, DynamicArray param, Class javaClass, Class jaxRpcClass, Class derivationClass) throws JavartException, CloneNotSupportedException{

    	// With a null javaClass, the EGL array itself, not a Java array, is passed on to
    	// convertArray.
    	Object out = param;
    	//convert EGL Array to javaClass[]

    	if (javaClass != null) {
    		out = ServiceConversions.toArray(runtimeContext, javaClass, param);
    	}
    	return convertArray(runtimeContext, out, jaxRpcClass, derivationClass);
    }
    
    public static Object toArray(Program runtimeContext, DynamicArray param) throws JavartException, CloneNotSupportedException {
    	// A null javaClass lets toArray look up the target through getJavaType in the branches
    	// that need one.
    	return ServiceConversions.toArray(runtimeContext, null, param);
    }        
    
	public static Object toArray(Program runtimeContext, Reference param) throws JavartException, CloneNotSupportedException  {
	    // Only a Reference holding a DynamicArray is converted; any other held value gives null.
	    return ((param.valueObject() instanceof DynamicArray) ?
			ServiceConversions.toArray(runtimeContext, null, (DynamicArray) param.valueObject()) :
			null);
	}
   
    /**
     * Converts an EGL array into a Java array. Nested arrays recurse per element, leaf arrays call
     * their own toObjectArray or toPrimitiveArray, calendar arrays are moved to GMT, and interval
     * arrays become duration text. javaClass is read only for reference, fixed-array and container
     * arrays, and an unknown array kind gives null.
     */
    public static Object toArray(Program runtimeContext, Class javaClass, DynamicArray param) throws JavartException, CloneNotSupportedException
    {
    	
    	if (param == null){
			return null;
    	}

    	// true selects the object array form
    	boolean primitive = param.getNullStatus() != -2;
    	// Nested array kinds are tested first. Each element is converted with the component class,
    	// so a javaClass of int[][] converts its elements with int[].
    	if (param instanceof ReferenceArray)
    	{
			if (javaClass == null)
	  		    javaClass = getJavaType(runtimeContext, param);
			
			ReferenceArray typedParam = (ReferenceArray)param;

			int len = typedParam.getSize(runtimeContext);
			Object out = java.lang.reflect.Array.newInstance(javaClass.getComponentType(), len);
			for (int i = 0; i < len; i++) {
				Object temp = typedParam.get(i);
				// Elements may be held through a Reference, whose value object is the inner
				// DynamicArray passed on.
				if (temp instanceof Reference){
					temp = ((Reference)temp).valueObject();	
				}
				java.lang.reflect.Array.set(out , i, ServiceConversions.toArray(runtimeContext, javaClass.getComponentType(), (DynamicArray)temp));
			}
			return (Object) out;
    	}    	
    	
    	if (param instanceof FixedArrayArray)
    	{
			if (javaClass == null)
	  		    javaClass = getJavaType(runtimeContext, param);
			
			FixedArrayArray typedParam = (FixedArrayArray)param;

			int len = typedParam.getSize(runtimeContext);
			Object out = java.lang.reflect.Array.newInstance(javaClass.getComponentType(), len);
			for (int i = 0; i < len; i++) {
				// Fixed arrays of arrays hold their DynamicArray elements directly, so no
				// unwrapping is needed before the recursive call.
				Object temp = typedParam.get(i);
				java.lang.reflect.Array.set(out , i, ServiceConversions.toArray(runtimeContext, javaClass.getComponentType(), (DynamicArray)temp));
			}
			return (Object) out;
    	}    	
    	
    	
    	if (param instanceof BigintArray)
    	{
    		// A null status other than -2 selects the boxed form, for example Long[] rather than
    		// long[]. The same rule applies to the boolean, float, int, smallfloat and smallint
    		// cases below.
    		if (primitive){
    			return (Object) ((BigintArray)param).toObjectArray();
    		} 

			return (Object) ((BigintArray)param).toPrimitiveArray();
    	}
    	if (param instanceof BigNumericArray)
    	{
			return (Object) ((BigNumericArray)param).toPrimitiveArray(runtimeContext);
    	}
    	if (param instanceof BinDecArray)
    	{
			return (Object) ((BinDecArray)param).toPrimitiveArray();
    	}
    	if (param instanceof BooleanArray)
    	{
    		if (primitive){
    			return (Object) ((BooleanArray)param).toObjectArray();
    		} 

			return (Object) ((BooleanArray)param).toPrimitiveArray();
    	}
    	if (param instanceof CharArray)
    	{
			return (Object) ((CharArray)param).toPrimitiveArray();
    	}
    	if (param instanceof ContainerArray)
    	{

	  		if (javaClass == null)
	  		    javaClass = getJavaType(runtimeContext, param);

			// Container arrays need the element class to allocate the result, so getJavaType
			// supplies it when none was given.
			return (Object) ((ContainerArray)param).toPrimitiveArray(javaClass);
    	}
    	if (param instanceof DateArray)
    	{
			// Date, time and timestamp arrays are rebuilt as GMT calendars holding the same
			// instants.
			return gmtCalendarConversion(((DateArray)param).toPrimitiveArray(runtimeContext));
    	}
    	if (param instanceof DbcharArray)
    	{
			return (Object) ((DbcharArray)param).toPrimitiveArray();
    	}
   		if (param instanceof FloatArray) {
   			if (primitive) {
				return (Object) ((FloatArray) param).toObjectArray();
			} 

			return (Object) ((FloatArray) param).toPrimitiveArray();
   		}
    	if (param instanceof HexArray)
    	{
			byte[][] byteArray =((HexArray)param).toPrimitiveArray();
			
			// With element length 2, each row is reduced to its first byte, giving a byte[]; other
			// lengths return the byte[][] as it is.
			if(byteArray != null && 
					((HexArray)param).getElementLength() == 2){
				byte[] simpleArray = new byte[byteArray.length];
				for (int i = 0; i < byteArray.length; i ++){
					simpleArray[i] = byteArray[i][0];
				}
				return simpleArray;
			}
			return (Object) byteArray;
    	}
		    	
    	if (param instanceof IntArray) {
   			if (primitive) {
				return (Object) ((IntArray) param).toObjectArray();
			} 

			return (Object) ((IntArray) param).toPrimitiveArray();
   		}
    	if (param instanceof MbcharArray)
    	{
			return (Object) ((MbcharArray)param).toPrimitiveArray();
    	}
    	
    	if (param instanceof MonthIntervalArray)
    	{
        	// Interval arrays become duration text through DurationConversions rather than
        	// numbers.
        	return DurationConversions.toDuration(runtimeContext, (MonthIntervalArray)param);
    	}
    	
		if (param instanceof NumericArray) {
			return (Object) ((NumericArray) param).toObjectArray(runtimeContext);
		}  
		
    	if (param instanceof NumericDecArray)
    	{
			return (Object) ((NumericDecArray)param).toPrimitiveArray(runtimeContext);
    	}
    	if (param instanceof SecondIntervalArray)
    	{
        	return DurationConversions.toDuration(runtimeContext, (SecondIntervalArray)param);
    	}
		
		if (param instanceof SmallfloatArray) {
   			if (primitive) {
				return (Object) ((SmallfloatArray) param).toObjectArray();
			} 

			return (Object) ((SmallfloatArray) param).toPrimitiveArray();
   		}
		if (param instanceof SmallintArray) {
   			if (primitive) {
				return (Object) ((SmallintArray) param).toObjectArray();
			} 

			return (Object) ((SmallintArray) param).toPrimitiveArray();
   		}  

		if (param instanceof SmallNumericArray) {
			return (Object) ((SmallNumericArray) param).toObjectArray(runtimeContext);
   		} 
		    	
    	if (param instanceof StringArray)
    	{
			return (Object) ((StringArray)param).toPrimitiveArray();
    	}
    	if (param instanceof TimeArray)
    	{
			return gmtCalendarConversion(((TimeArray)param).toPrimitiveArray(runtimeContext));
    	}
    	if (param instanceof TimestampArray)
    	{
			return gmtCalendarConversion(((TimestampArray)param).toPrimitiveArray(runtimeContext));
    	}		    	
    	if (param instanceof UnicodeArray)
    	{
			return (Object) ((UnicodeArray)param).toPrimitiveArray();
    	}

    	return null; // no conversion defined for param type
    }
    
    /**
     * Gets the Java of type of an EGL array or its elements
     * 
     * @param runtimeContext
     *            the context
     * @param param
     *            the EGL object, either an array or an element of an array
     * @return class object of the java type
     */
      public static Class getJavaType(Program runtimeContext, Object param) throws JavartException {

    	// The Java type is found by a chain of instanceof tests over containers, values, LOB
    	// references, array references and bare arrays. javaType starts as Object, so a Value with
    	// an unknown type code ends as Object.
    	Class temp = null;
    	
    	// Only allow reference arrays, i.e. top level to be fetched from
    	// the cache.
    	boolean allowCaching = true;
    	String key = null;
    	// Fixed arrays of arrays are never looked up or stored here, and their branch below also
    	// turns caching off. A cache hit returns before any other work.
    	if (param instanceof com.ibm.javart.Storage &&
    		!(param instanceof FixedArrayArray)) {
    		key = ((com.ibm.javart.Storage)param).signature();
    		temp = (Class) javaTypes.get(key);
    		if (temp != null) {
    			return temp;
    		} 
    	}
    		
    	temp = objectClass;
	  	if (temp == null) {
	  		try {
		  		temp = Class.forName("java.lang.Object");
	  		} catch (ClassNotFoundException e) {
	  			throw new NoClassDefFoundError(e.getMessage());
	  		}
	  		objectClass = temp;
	  	}
	  	Class javaType = temp;
	  	// DebugContainer is tested first and maps to RuntimeContainer when flexible, and to
	  	// RuntimeOverlayContainer otherwise. Any other Container maps to its own class.
	  	if (param instanceof DebugContainer) {
	        // runtime container - flexible or simple
	    	if (param instanceof IRuntimeFlexibleContainer) {
	    		// flexible RuntimeContainer
	        	temp = runtimeContainerClass;
	        	if (temp == null) {
	        	    try {
	        	        temp = Class.forName("com.ibm.javart.debug.RuntimeContainer");
	        	    } catch (ClassNotFoundException e) {
	        	        throw new NoClassDefFoundError(e.getMessage());
	        	    }
	        	    runtimeContainerClass = temp;
	        	}
	        	javaType = temp;
	    	} else {
	        	// simple
	        	temp = runtimeOverlayContainerClass;
	        	if (temp == null) {
	        	    try {
	        	        temp = Class.forName("com.ibm.javart.debug.RuntimeOverlayContainer");
	        	    } catch (ClassNotFoundException e) {
	        	        throw new NoClassDefFoundError(e.getMessage());
	        	    }
	        	    runtimeOverlayContainerClass = temp;
	        	}
	        	javaType = temp;	    		
	    	}
	    
        } else if (param instanceof Container) {
	        
	        // any other container
	        javaType = param.getClass();
	        
		} else if(param instanceof Value){
			
			// Value type codes map to Java types: 9 long, 8 int, 7 short, 11 double, 12 float and
			// 25 boolean as primitive classes. Text and interval codes give String, 17 to 19
			// Calendar, 6 byte[], and 10 and 13 to 16 BigDecimal.
			switch(((Value)param).getValueType()){
			case 9 :
				javaType = long.class;
				break;
				
			case 10 :
				temp = bigDecimalClass;
				if (	temp == null) {
			  		try {
			  			temp = Class.forName("java.math.BigDecimal");
			  		} catch (ClassNotFoundException e) {
			  			throw new NoClassDefFoundError(e.getMessage());
			  		}
			  		bigDecimalClass = temp;
			  	}
				javaType = temp;
				break;	
				
			case 25 :
				javaType = boolean.class;
				break;
				
			case 2 :
			case 3 :						
			case 4 :
			case 5 :
			case 22 :				
			case 1 :
				temp = stringClass;
				if (	temp == null) {
			  		try {
			  			temp = Class.forName("java.lang.String");
			  		} catch (ClassNotFoundException e) {
			  			throw new NoClassDefFoundError(e.getMessage());
			  		}
			  		stringClass = temp;
			  	}
				javaType = temp;
				break;
			case 17 :
			case 18 :
			case 19 :
				temp = calendarClass;
				if (	temp == null) {
			  		try {
			  			temp = Class.forName("java.util.Calendar");
			  		} catch (ClassNotFoundException e) {
			  			throw new NoClassDefFoundError(e.getMessage());
			  		}
			  		calendarClass = temp;
			  	}
				javaType = temp;
				break;
			case 11 :
				javaType = double.class;
				break;
			case 6 :
				temp = byteArrayClass;
				if (	temp == null) {
			  		try {
			  			temp = Class.forName("[B");
			  		} catch (ClassNotFoundException e) {
			  			throw new NoClassDefFoundError(e.getMessage());
			  		}
			  		byteArrayClass = temp;
			  	}
				javaType = temp;
				break;
			case 8 :
				javaType = int.class;
				break;
			case 23 :
				temp = stringClass;
				if (	temp == null) {
			  		try {
			  			temp = Class.forName("java.lang.String");
			  		} catch (ClassNotFoundException e) {
			  			throw new NoClassDefFoundError(e.getMessage());
			  		}
			  		stringClass = temp;
			  	}
				javaType = temp;
				break;
			case 24 :
				temp = stringClass;
				if (	temp == null) {
			  		try {
			  			temp = Class.forName("java.lang.String");
			  		} catch (ClassNotFoundException e) {
			  			throw new NoClassDefFoundError(e.getMessage());
			  		}
			  		stringClass = temp;
			  	}
				javaType = temp;
				break;				

			case 14 :
			case 15 :
			case 16 :
			case 13 :	
				// TODO differentiate between integral/fraction numerics
			temp = bigDecimalClass;
			if (	temp == null) {
		  		try {
		  			temp = Class.forName("java.math.BigDecimal");
		  		} catch (ClassNotFoundException e) {
		  			throw new NoClassDefFoundError(e.getMessage());
		  		}
		  		bigDecimalClass = temp;
		  	}
			javaType = temp;
			break;
			case 7 :
				javaType = short.class;
				break;
				
			case 12 :
				javaType = float.class;
				break;
				
			// Any other code leaves javaType as Object.
			default :
				break;
			}
			
			
		} else if(param instanceof BlobRef) {
			temp = byteArrayClass;
			if (	temp == null) {
		  		try {
		  			temp = Class.forName("[B");
		  		} catch (ClassNotFoundException e) {
		  			throw new NoClassDefFoundError(e.getMessage());
		  		}
		  		byteArrayClass = temp;
		  	}

	  		javaType = temp;			
		} else if(param instanceof ClobRef) {
			temp = stringClass;
			if (	temp == null) {
		  		try {
		  			temp = Class.forName("java.lang.String");
		  		} catch (ClassNotFoundException e) {
		  			throw new NoClassDefFoundError(e.getMessage());
		  		}
		  		stringClass = temp;
		  	}
	  		javaType = temp;			
		} else if (param instanceof Reference){
			DynamicArray testNull = (DynamicArray) ((Reference) param).valueObject();

			// nullary records whether the reference held no array, so any temporary value created
			// to inspect it can be removed again.
			boolean nullary = testNull == null; 
			// Nested-array and container references with no value get a new value created only to
			// learn the element type, and are set back to Null.NULL afterwards. If the value is
			// still missing, key is cleared, which makes the final step throw.
			if (param instanceof ReferenceArrayRef){
				// See if we've got null java side or modelled side.
				if (nullary){
					((Reference)param).createNewValue(runtimeContext);
					testNull = (DynamicArray) ((Reference) param).valueObject();
				}

				if (testNull == null){
					key = null;
				}
				else{
					javaType = getJavaType(runtimeContext, testNull);
				}
				
				// Restore null state.
				if (nullary){
					((ReferenceArrayRef) param).update(Null.NULL);
				}

			}
			else if (param instanceof BigintArrayRef){			
				// The boxed array is chosen when an absent value's signature contains the nullable
				// marker "?", or when a present value's null status is not -2. So a null
				// BigintArrayRef whose signature has "?" gives Long[], and a present array with
				// status -2 gives long[].
				if (testNull == null && ((BigintArrayRef)param).signature().indexOf(NULLABLE) > -1 ||
						testNull != null && testNull.getNullStatus() != -2){
					temp = longObjectArrayClass;
					if (	temp == null) {
				  		try {
				  			temp = Class.forName("[Ljava.lang.Long;");
				  		} catch (ClassNotFoundException e) {
				  			throw new NoClassDefFoundError(e.getMessage());
				  		}

				  		longObjectArrayClass = temp;
				  	}			  		
			  		javaType = temp;
				}
				else{
					temp = longArrayClass;
					if (	temp == null) {
				  		try {
				  			temp = Class.forName("[J");
				  		} catch (ClassNotFoundException e) {
				  			throw new NoClassDefFoundError(e.getMessage());
				  		}
				  		longArrayClass = temp;
				  	}

	  				javaType = temp;					
				}
			}
			else if (param instanceof BigNumericArrayRef){
				temp = bigDecimalArrayClass;
				if (	temp == null) {
			  		try {
			  			temp = Class.forName("[Ljava.math.BigDecimal;");
			  		} catch (ClassNotFoundException e) {
			  			throw new NoClassDefFoundError(e.getMessage());
			  		}
			  		bigDecimalArrayClass = temp;
			  	}
				javaType = temp;
			}
			else if (param instanceof BinDecArrayRef){
				temp = bigDecimalArrayClass;
				if (	temp == null) {
			  		try {
			  			temp = Class.forName("[Ljava.math.BigDecimal;");
			  		} catch (ClassNotFoundException e) {
			  			throw new NoClassDefFoundError(e.getMessage());
			  		}
			  		bigDecimalArrayClass = temp;
			  	}
				javaType = temp;
			}
			else if (param instanceof BooleanArrayRef){
				// Same nullable rule as for bigint references, giving Boolean[] or boolean[].
				if (testNull == null && ((BooleanArrayRef)param).signature().indexOf(NULLABLE) > -1 ||
						testNull != null && testNull.getNullStatus() != -2){

					temp = booleanObjectArrayClass;
					if (	temp == null) {
				  		try {
				  			temp = Class.forName("[Ljava.lang.Boolean;");
				  		} catch (ClassNotFoundException e) {
				  			throw new NoClassDefFoundError(e.getMessage());
				  		}
				  		booleanObjectArrayClass = temp;
				  	}
			  		javaType = temp;
				}
				else{
					temp = booleanArrayClass;
					if (	temp == null) {
				  		try {
				  			temp = Class.forName("[Z");
				  		} catch (ClassNotFoundException e) {
				  			throw new NoClassDefFoundError(e.getMessage());
				  		}
				  		booleanArrayClass = temp;
				  	}
	  		
	  				javaType = temp;
				}
			}
			else if (param instanceof CharArrayRef){
				temp = stringArrayClass;
				if (	temp == null) {
			  		try {
			  			temp = Class.forName("[Ljava.lang.String;");
			  		} catch (ClassNotFoundException e) {
			  			throw new NoClassDefFoundError(e.getMessage());
			  		}
			  		stringArrayClass = temp;
			  	}
			  		
			  	javaType = temp;				
			}
			else if (param instanceof ContainerArrayRef){
				if (nullary){
					((Reference)param).createNewValue(runtimeContext);
					testNull = (DynamicArray) ((Reference) param).valueObject();
				}

				if (testNull == null){
					key = null;
				}
				else{
					javaType = getJavaType(runtimeContext, testNull);
				}
				if (nullary){
					((ContainerArrayRef)param).update(Null.NULL);
				}
			}			
			else if (param instanceof DateArrayRef){
				temp = calendarArrayClass;
				if (	temp == null) {
			  		try {
			  			temp = Class.forName("[Ljava.util.Calendar;");
			  		} catch (ClassNotFoundException e) {
			  			throw new NoClassDefFoundError(e.getMessage());
			  		}
			  		calendarArrayClass = temp;
			  	}
				javaType = temp;
			}
			else if (param instanceof DbcharArrayRef){
				temp = stringArrayClass;
				if (	temp == null) {
			  		try {
			  			temp = Class.forName("[Ljava.lang.String;");
			  		} catch (ClassNotFoundException e) {
			  			throw new NoClassDefFoundError(e.getMessage());
			  		}
			  		stringArrayClass = temp;
			  	}
			  		
			  	javaType = temp;				
			}
			else if (param instanceof FloatArrayRef){
				// Same nullable rule; float references map to Double[] or double[], in line with
				// type code 11 mapping to double.
				if (testNull == null && ((FloatArrayRef)param).signature().indexOf(NULLABLE) > -1 ||
						testNull != null && testNull.getNullStatus() != -2){

					temp = doubleObjectArrayClass;
					if (	temp == null) {
				  		try {
				  			temp = Class.forName("[Ljava.lang.Double;");
				  		} catch (ClassNotFoundException e) {
				  			throw new NoClassDefFoundError(e.getMessage());
				  		};
				  		doubleObjectArrayClass = temp;
				  	}

			  		javaType = temp;				
				}
				else{
					temp = doubleArrayClass;
					if (	temp == null) {
				  		try {
				  			temp = Class.forName("[D");
				  		} catch (ClassNotFoundException e) {
				  			throw new NoClassDefFoundError(e.getMessage());
				  		}
				  		doubleArrayClass = temp;
				  	}
	  				
	  				javaType = temp;					
				}
			}
			else if (param instanceof HexArrayRef){
				// TODO differentiate between primitive byte-array and object array [Ljava.lang.Byte; 
				// potentially a different descriptor is needed if primitive array

				if (nullary){
					((HexArrayRef)param).createNewValue(runtimeContext);
				}

				// The element length sets the shape: 2 gives byte[], any other length byte[][]. An
				// empty reference first gets a temporary value, because the length is read through
				// value().
				int elementLength = ((HexArrayRef)param).value().getElementLength();
				if (elementLength == 2){

					temp = byteArrayClass;
					if (	temp == null) {
				  		try {
				  			temp = Class.forName("[B");
				  		} catch (ClassNotFoundException e) {
				  			throw new NoClassDefFoundError(e.getMessage());
				  		}
				  		byteArrayClass = temp;
				  	}

		  			javaType = temp;					
				}
				else{
					temp = byteArrayArrayClass;
					if (	temp == null) {
				  		try {
				  			temp = Class.forName("[[B");
				  		} catch (ClassNotFoundException e) {
				  			throw new NoClassDefFoundError(e.getMessage());
				  		}
				  		byteArrayArrayClass = temp;
				  	}

					javaType = temp;
				}

				if (nullary){
					((HexArrayRef)param).update(Null.NULL);
				}
			}
			else if (param instanceof IntArrayRef){
				// Same nullable rule, giving Integer[] or int[].
				if (testNull == null && ((IntArrayRef)param).signature().indexOf(NULLABLE) > -1 ||
						testNull != null && testNull.getNullStatus() != -2){

					temp = integerObjectArrayClass;
					if (	temp == null) {
			  		try {
			  			temp = Class.forName("[Ljava.lang.Integer;");
			  		} catch (ClassNotFoundException e) {
			  			throw new NoClassDefFoundError(e.getMessage());
			  		}

			  		integerObjectArrayClass = temp;
			  	}

					javaType = temp;		
				}
				else{
					temp = intArrayClass;
					if (	temp == null) {
			  		try {
			  			temp = Class.forName("[I");
			  		} catch (ClassNotFoundException e) {
			  			throw new NoClassDefFoundError(e.getMessage());
			  		}

			  		intArrayClass = temp;
			  	}

					javaType = temp;					
				}
			}
			else if (param instanceof MbcharArrayRef){
				temp = stringArrayClass;
				if (	temp == null) {
			  		try {
			  			temp = Class.forName("[Ljava.lang.String;");
			  		} catch (ClassNotFoundException e) {
			  			throw new NoClassDefFoundError(e.getMessage());
			  		}
			  		stringArrayClass = temp;
			  	}
			  		
			  	javaType = temp;				
			}
			else if (param instanceof MonthIntervalArrayRef){
				temp = stringArrayClass;
				if (	temp == null) {
			  		try {
			  			temp = Class.forName("[Ljava.lang.String;");
			  		} catch (ClassNotFoundException e) {
			  			throw new NoClassDefFoundError(e.getMessage());
			  		}

			  		stringArrayClass = temp;
			  	}

				javaType = temp;				
			}
			else if (param instanceof NumericArrayRef){
				temp = bigDecimalArrayClass;
				if (	temp == null) {
			  		try {
			  			temp = Class.forName("[Ljava.math.BigDecimal;");
			  		} catch (ClassNotFoundException e) {
			  			throw new NoClassDefFoundError(e.getMessage());
			  		}

			  		bigDecimalArrayClass = temp;
			  	}

				javaType = temp;
			}
			else if (param instanceof NumericDecArrayRef){
				temp = bigDecimalArrayClass;
				if (	temp == null) {
			  		try {
			  			temp = Class.forName("[Ljava.math.BigDecimal;");
			  		} catch (ClassNotFoundException e) {
			  			throw new NoClassDefFoundError(e.getMessage());
			  		}
			  		bigDecimalArrayClass = temp;
			  	}

				javaType = temp;				
			}
			else if (param instanceof SecondIntervalArrayRef){
				temp = stringArrayClass;
				if (	temp == null) {
			  		try {
			  			temp = Class.forName("[Ljava.lang.String;");
			  		} catch (ClassNotFoundException e) {
			  			throw new NoClassDefFoundError(e.getMessage());
			  		}

			  		stringArrayClass = temp;
			  	}

				javaType = temp;				
			}
			else if (param instanceof SmallfloatArrayRef){
				// Same nullable rule, giving Float[] or float[].
				if (testNull == null && ((SmallfloatArrayRef)param).signature().indexOf(NULLABLE) > -1 ||
						testNull != null && testNull.getNullStatus() != -2){

					temp = floatObjectArrayClass;
					if (	temp == null) {
			  		try {
			  			temp = Class.forName("[Ljava.lang.Float;");
			  		} catch (ClassNotFoundException e) {
			  			throw new NoClassDefFoundError(e.getMessage());
			  		}

			  		floatObjectArrayClass = temp;
			  	}

					javaType = temp;					
				}
				else{
					temp = floatArrayClass;
					if (	temp == null) {
			  		try {
			  			temp = Class.forName("[F");
			  		} catch (ClassNotFoundException e) {
			  			throw new NoClassDefFoundError(e.getMessage());
			  		}
			  		floatArrayClass = temp;
			  	}

	  				javaType = temp;					
				}								
			}
			else if (param instanceof SmallintArrayRef){
				// Same nullable rule, giving Short[] or short[].
				if (testNull == null && ((SmallintArrayRef)param).signature().indexOf(NULLABLE) > -1 ||
						testNull != null && testNull.getNullStatus() != -2){

					temp = shortObjectArrayClass;
					if (	temp == null) {
			  		try {
			  			temp = Class.forName("[Ljava.lang.Short;");
			  		} catch (ClassNotFoundException e) {
			  			throw new NoClassDefFoundError(e.getMessage());
			  		}

			  		shortObjectArrayClass = temp;
			  	}

		  			javaType = temp;					
				}
				else{
					temp = shortArrayClass;
					if (	temp == null) {
			  		try {
			  			temp = Class.forName("[S");
			  		} catch (ClassNotFoundException e) {
			  			throw new NoClassDefFoundError(e.getMessage());
			  		}

			  		shortArrayClass = temp;
			  	}

		  			javaType = temp;					
				}
			}
			else if (param instanceof SmallNumericArrayRef){
				temp = bigDecimalArrayClass;
				if (	temp == null) {
			  		try {
			  			temp = Class.forName("[Ljava.math.BigDecimal;");
			  		} catch (ClassNotFoundException e) {
			  			throw new NoClassDefFoundError(e.getMessage());
			  		}

			  		bigDecimalArrayClass = temp;
			  	}

				javaType = temp;
			}
			else if (param instanceof StringArrayRef){
				temp = stringArrayClass;
				if (	temp == null) {
			  		try {
			  			temp = Class.forName("[Ljava.lang.String;");
			  		} catch (ClassNotFoundException e) {
			  			throw new NoClassDefFoundError(e.getMessage());
			  		}
			  		stringArrayClass = temp;
			  	}
			  		
			  	javaType = temp;							
			}		
			else if (param instanceof TimeArrayRef){
				temp = calendarArrayClass;
				if (	temp == null) {
			  		try {
			  			temp = Class.forName("[Ljava.util.Calendar;");
			  		} catch (ClassNotFoundException e) {
			  			throw new NoClassDefFoundError(e.getMessage());
			  		}

			  		calendarArrayClass = temp;
			  	}

				javaType = temp;
			}
			else if (param instanceof TimestampArrayRef){
				temp = calendarArrayClass;
				if (	temp == null) {
			  		try {
			  			temp = Class.forName("[Ljava.util.Calendar;");
			  		} catch (ClassNotFoundException e) {
			  			throw new NoClassDefFoundError(e.getMessage());
			  		}

			  		calendarArrayClass = temp;
			  	}

				javaType = temp;
			}
			else if (param instanceof UnicodeArrayRef){
				temp = stringArrayClass;
				if (	temp == null) {
			  		try {
			  			temp = Class.forName("[Ljava.lang.String;");
			  		} catch (ClassNotFoundException e) {
			  			throw new NoClassDefFoundError(e.getMessage());
			  		}
			  		stringArrayClass = temp;
			  	}

			  	javaType = temp;			

			}
		} else if (param instanceof DynamicArray) {

			// Bare arrays use their own null status instead of a signature: a status other than -2
			// selects the boxed element classes.
			DynamicArray typedParam = (DynamicArray)param;

			if (param instanceof ReferenceArray) {
				//TODO ArrayDictionary element may not exist when getJavaType(param) is called
				
				Reference nextElem = null;
	
				// Element 1 is read when the array has content; otherwise makeNewElement supplies
				// a sample. The sample's type T becomes T[] by allocating a zero-length array and
				// taking its class, so int[] elements give int[][].
				int len = ((ReferenceArray)param).getSize(runtimeContext);
				if (len > 0) {
					nextElem = ((ReferenceArray)param).getElement(runtimeContext,1);					
				}
				if (nextElem == null) {
					nextElem = ((ReferenceArray)param).makeNewElement(runtimeContext);
				}
				// array of array
				javaType = java.lang.reflect.Array.newInstance(getJavaType(runtimeContext, nextElem), 0).getClass();									
				
			} else if (param instanceof FixedArrayArray) {
	  			// Caching is turned off here, so this result is neither stored nor rejected for
	  			// lacking a key.
	  			allowCaching = false;
				//TODO ArrayDictionary element may not exist when getJavaType(param) is called
				
				DynamicArray nextElem = null;
	
				int len = ((FixedArrayArray)param).getSize(runtimeContext);
				if (len > 0) {
					nextElem = ((FixedArrayArray)param).getElement(runtimeContext, 1);
				}
				if (nextElem == null) {
					DynamicArray typedObj = ((FixedArrayArray)param).makeNewElement(runtimeContext);
					nextElem = typedObj;
				}
				
				javaType = java.lang.reflect.Array.newInstance(getJavaType(runtimeContext, nextElem), 0).getClass();					
				
			} else if (param instanceof BigintArray) {
				if (typedParam.getNullStatus() != -2){
	  				temp = longObjectArrayClass;
					if (	temp == null) {
	  					try {
	  						temp = Class.forName("[Ljava.lang.Long;");
	  					} catch (ClassNotFoundException e) {
	  						throw new NoClassDefFoundError(e.getMessage());
	  					}
	  			  		longObjectArrayClass = temp;
	  				}

  					javaType = temp;
				}
				else{
	  				temp = longArrayClass;
					if (	temp == null) {
	  					try {
	  						temp = Class.forName("[J");
	  					} catch (ClassNotFoundException e) {
	  						throw new NoClassDefFoundError(e.getMessage());
	  					}
	  					longArrayClass = temp;
	  				}

  					javaType = temp;
				}			
			} else if (param instanceof BigNumericArray) {
				temp = bigDecimalArrayClass;
				if (	temp == null) {
					try {
						temp = Class.forName("[Ljava.math.BigDecimal;");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					bigDecimalArrayClass = temp;
				}
				javaType = temp;			
			} else if (param instanceof BinDecArray) {
				temp = bigDecimalArrayClass;
				if (	temp == null) {
	  					try {
	  						temp = Class.forName("[Ljava.math.BigDecimal;");
	  					} catch (ClassNotFoundException e) {
	  						throw new NoClassDefFoundError(e.getMessage());
	  					}
	  					bigDecimalArrayClass = temp;
	  				}

  					javaType = temp;			
			} else if (param instanceof BooleanArray) {
				if (typedParam.getNullStatus() != -2){
	  				temp = booleanObjectArrayClass;
					if (	temp == null) {
	  					try {
	  						temp = Class.forName("[Ljava.lang.Boolean;");
	  					} catch (ClassNotFoundException e) {
	  						throw new NoClassDefFoundError(e.getMessage());
	  					}
	  			  		booleanObjectArrayClass = temp;
	  				}

  					javaType = temp;
				}
				else{
	  				temp = booleanArrayClass;
					if (	temp == null) {
	  					try {
	  						temp = Class.forName("[Z");
	  					} catch (ClassNotFoundException e) {
	  						throw new NoClassDefFoundError(e.getMessage());
	  					}
	  					booleanArrayClass = temp;
	  				}

  					javaType = temp;					
				}				
			} else if (param instanceof CharArray) {
				temp = stringArrayClass;
				if (	temp == null) {
	  					try {
	  						temp = Class.forName("[Ljava.lang.String;");
	  					} catch (ClassNotFoundException e) {
	  						throw new NoClassDefFoundError(e.getMessage());
	  					}
	  					stringArrayClass = temp;
	  			}
	  				
	  			javaType = temp;			
	  		
			} else if (param instanceof ContainerArray) {
				//TODO ArrayDictionary element may not exist when getJavaType(param) is called
				ContainerArray typedParam2 = (ContainerArray)param;
				
				// An empty container array gets a sample element created to find its type;
				// otherwise element 1 is used.
				if (typedParam2.getSize(runtimeContext) == 0) {
					Object nextElem = typedParam2.makeNewElement(runtimeContext);
					javaType = java.lang.reflect.Array.newInstance(getJavaType(runtimeContext, nextElem), 0).getClass();									
				} else {
					javaType = java.lang.reflect.Array.newInstance(getJavaType(runtimeContext, typedParam2.getElement(runtimeContext, 1)), 0).getClass();									
				}

	  		}  else if (param instanceof DateArray) {
				temp = calendarArrayClass;
				if (	temp == null) {
					try {
						 temp = Class.forName("[Ljava.util.Calendar;");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					calendarArrayClass = temp;
				}
				javaType = temp;		
				
			} else if (param instanceof DbcharArray) {
				temp = stringArrayClass;
				if (	temp == null) {
	  					try {
	  						temp = Class.forName("[Ljava.lang.String;");
	  					} catch (ClassNotFoundException e) {
	  						throw new NoClassDefFoundError(e.getMessage());
	  					}
	  					stringArrayClass = temp;
	  			}
	  				
	  			javaType = temp;				

			} else if (param instanceof FloatArray) {
				if (typedParam.getNullStatus() != -2){
	  				temp = doubleObjectArrayClass;
					if (	temp == null) {
	  					try {
	  						temp = Class.forName("[Ljava.lang.Double;");
	  					} catch (ClassNotFoundException e) {
	  						throw new NoClassDefFoundError(e.getMessage());
	  					}
	  			  		doubleObjectArrayClass = temp;
	  				}

  					javaType = temp;
				}
				else{
	  				temp = doubleArrayClass;
					if (	temp == null) {
	  					try {
	  						temp = Class.forName("[D");
	  					} catch (ClassNotFoundException e) {
	  						throw new NoClassDefFoundError(e.getMessage());
	  					}
	  					doubleArrayClass = temp;
	  				}

  					javaType = temp;					
				}
	  	
			} else if (param instanceof HexArray) {
				// TODO differentiate between primitive byte-array and object array [Ljava.lang.Byte; 
				// potentially a different descriptor is needed if primitive array
				
				int elementLength = ((HexArray)param).getElementLength();
				// Same element-length rule as the hex reference branch: 2 gives byte[], other
				// lengths byte[][].
				if (elementLength == 2){

					temp = byteArrayClass;
					if (	temp == null) {
	  					try {
	  						temp = Class.forName("[B");
	  					} catch (ClassNotFoundException e) {
	  						throw new NoClassDefFoundError(e.getMessage());
	  					}
	  					byteArrayClass = temp;
	  			}

  					javaType = temp;
				}
				else{
					temp = byteArrayArrayClass;
					if (	temp == null) {
	  					try {
	  						temp = Class.forName("[[B");
	  					} catch (ClassNotFoundException e) {
	  						throw new NoClassDefFoundError(e.getMessage());
	  					}
	  					byteArrayArrayClass = temp;
	  			}

  					javaType = temp;					
				}	  		

			} else if (param instanceof IntArray) {
				if (typedParam.getNullStatus() != -2){
	  				temp = integerObjectArrayClass;
					if (	temp == null) {
	  					try {
	  						temp = Class.forName("[Ljava.lang.Integer;");
	  					} catch (ClassNotFoundException e) {
	  						throw new NoClassDefFoundError(e.getMessage());
	  					}
	  			  		integerObjectArrayClass = temp;
	  				}

  					javaType = temp;
				}
				else{
	  				temp = intArrayClass;
					if (	temp == null) {
	  					try {
	  						temp = Class.forName("[I");
	  					} catch (ClassNotFoundException e) {
	  						throw new NoClassDefFoundError(e.getMessage());
	  					}
	  					intArrayClass = temp;
	  				}

  					javaType = temp;					
				}			
			} else if (param instanceof MbcharArray) {
				temp = stringArrayClass;
				if (	temp == null) {
	  					try {
	  						temp = Class.forName("[Ljava.lang.String;");
	  					} catch (ClassNotFoundException e) {
	  						throw new NoClassDefFoundError(e.getMessage());
	  					}
	  					stringArrayClass = temp;
	  			}
	  				
	  			javaType = temp;				

			} else if (param instanceof MonthIntervalArray) {
				temp = stringArrayClass;
				if (	temp == null) {
	  					try {
	  						temp = Class.forName("[Ljava.lang.String;");
	  					} catch (ClassNotFoundException e) {
	  						throw new NoClassDefFoundError(e.getMessage());
	  					}
	  					stringArrayClass = temp;
	  			}
	  				
	  			javaType = temp;				
				
			} else if (param instanceof NumericArray) {
				temp = bigDecimalArrayClass;
				if (	temp == null) {
	  					try {
	  						temp = Class.forName("[Ljava.math.BigDecimal;");
	  					} catch (ClassNotFoundException e) {
	  						throw new NoClassDefFoundError(e.getMessage());
	  					}
	  					bigDecimalArrayClass = temp;
	  			}
	  				
	  			javaType = temp;			

			} else if (param instanceof NumericDecArray) {
				temp = bigDecimalArrayClass;
				if (	temp == null) {
	  					try {
	  						temp = Class.forName("[Ljava.math.BigDecimal;");
	  					} catch (ClassNotFoundException e) {
	  						throw new NoClassDefFoundError(e.getMessage());
	  					}
	  					bigDecimalArrayClass = temp;
	  			}
	  				
	  			javaType = temp;				

			} else if (param instanceof SecondIntervalArray) {
				temp = stringArrayClass;
				if (	temp == null) {
	  					try {
	  						temp = Class.forName("[Ljava.lang.String;");
	  					} catch (ClassNotFoundException e) {
	  						throw new NoClassDefFoundError(e.getMessage());
	  					}
	  					stringArrayClass = temp;
	  			}
	  				
	  			javaType = temp;				
	  		
			} else if (param instanceof SmallfloatArray) {
				if (typedParam.getNullStatus() != -2){
	  				temp = floatObjectArrayClass;
					if (	temp == null) {
	  					try {
	  						temp = Class.forName("[Ljava.lang.Float;");
	  					} catch (ClassNotFoundException e) {
	  						throw new NoClassDefFoundError(e.getMessage());
	  					}
	  			  		floatObjectArrayClass = temp;
	  				}

  					javaType = temp;
				}
				else{
	  				temp = floatArrayClass;
					if (	temp == null) {
	  					try {
	  						temp = Class.forName("[F");
	  					} catch (ClassNotFoundException e) {
	  						throw new NoClassDefFoundError(e.getMessage());
	  					}
	  					floatArrayClass = temp;
	  				}

  					javaType = temp;					
				}	  				

			} else if (param instanceof SmallintArray) {
				if (typedParam.getNullStatus() != -2){
	  				temp = shortObjectArrayClass;
					if (	temp == null) {
	  					try {
	  						temp = Class.forName("[Ljava.lang.Short;");
	  					} catch (ClassNotFoundException e) {
	  						throw new NoClassDefFoundError(e.getMessage());
	  					}
	  			  		shortObjectArrayClass = temp;
	  				}

  					javaType = temp;
				}
				else{
	  				temp = shortArrayClass;
					if (	temp == null) {
	  					try {
	  						temp = Class.forName("[S");
	  					} catch (ClassNotFoundException e) {
	  						throw new NoClassDefFoundError(e.getMessage());
	  					}
	  			  		shortArrayClass = temp;
	  				}

  					javaType = temp;				
				}	  				
				
			} else if (param instanceof SmallNumericArray) {
				temp = bigDecimalArrayClass;
				if (	temp == null) {
	  					try {
	  						temp = Class.forName("[Ljava.math.BigDecimal;");
	  					} catch (ClassNotFoundException e) {
	  						throw new NoClassDefFoundError(e.getMessage());
	  					}
	  					bigDecimalArrayClass = temp;
	  			}
	  				
	  			javaType = temp;			

			} else if (param instanceof StringArray) {
				temp = stringArrayClass;
				if (	temp == null) {
	  				try {
	  					temp = Class.forName("[Ljava.lang.String;");
	  				} catch (ClassNotFoundException e) {
	  					throw new NoClassDefFoundError(e.getMessage());
	  				}
	  				stringArrayClass = temp;
	  			}
	  				
	  			javaType = temp;									
		  		
			} else if (param instanceof TimeArray) {
				temp = calendarArrayClass;
				if (	temp == null) {
	  					try {
	  						temp = Class.forName("[Ljava.util.Calendar;");
	  					} catch (ClassNotFoundException e) {
	  						throw new NoClassDefFoundError(e.getMessage());
	  					}
	  					calendarArrayClass = temp;
	  			}
	  				
	  			javaType = temp;			
		  		
			} else if (param instanceof TimestampArray) {
				temp = calendarArrayClass;
				if (	temp == null) {
	  					try {
	  						temp = Class.forName("[Ljava.util.Calendar;");
	  					} catch (ClassNotFoundException e) {
	  						throw new NoClassDefFoundError(e.getMessage());
	  					}
	  					calendarArrayClass = temp;
	  			}
	  				
	  			javaType = temp;			
		  		
			} else if (param instanceof UnicodeArray) {
				temp = stringArrayClass;
				if (	temp == null) {
	  				try {
	  					temp = Class.forName("[Ljava.lang.String;");
	  				} catch (ClassNotFoundException e) {
	  					throw new NoClassDefFoundError(e.getMessage());
	  				}
	  				stringArrayClass = temp;
	  			}
	  				
	  			javaType = temp;				

			}
		}   
 	  
        // Only a result with a signature key is stored. When caching is allowed but there is no
        // key, which covers every non-Storage input other than fixed arrays of arrays, the method
        // throws EGL0142E with the text of message EGL1610E.
        if (key != null && allowCaching){
        	javaTypes.put(key, javaType);
        	
        }
        else if (allowCaching){
  			//  The passed in param isn't something we know how to get a type for.
  			String javartMsgID = "EGL0142E";

  			// TODO augment message so takes info.
  			String message = JavartUtil.errorMessage( runtimeContext, "EGL1610E", new Object[] {});
  			JavartException jE = new JavartException(javartMsgID, message);
  			throw jE;
  		}
  		
        return javaType;
    }
      

    /**
     * Builds an array of clazz's component type. Each leaf element becomes a bean through a
     * declared one-argument constructor whose parameter is exactly the element's runtime class.
     * Nested Java arrays recurse with the component class, null elements stay null, and non-array
     * input gives null.
     */
    private static Object toJaxRpcBeanArray(Object param, Class clazz) throws JavartException{
    	// handles both fixed & dynamic arrays.
    	if(param == null){
    		return null;
    	}
    	if(param.getClass().isArray()){
    		int len = Array.getLength(param);
    		// For nested input, compClass must itself be an array class, so the recursive call can
    		// take its component type again.
    		Class compClass = clazz.getComponentType();
    		Object beanArray = Array.newInstance(compClass, len);
    		for(int iii = 0; iii < len;iii++){
    			Object elem = Array.get(param, iii);
    			if(elem == null){
    				Array.set(beanArray, iii, null);
    			}
    			else{
	    			Class elemClass = elem.getClass();
	    			boolean isArray = elemClass.isArray();
	    			if(isArray){
	    				// fixed array
	    				Object bean = ServiceConversions.toJaxRpcBeanArray(elem, compClass);
	    				Array.set(beanArray, iii, bean);
	    			}
	    			else{
	    				try{
	    			    	// getDeclaredConstructor matches the parameter type exactly, so an
	    			    	// Integer element needs a constructor taking Integer; one taking int
	    			    	// or Number is not found and ends as EGL0100E.
	    			    	Constructor cons = compClass.getDeclaredConstructor(new Class[]{elemClass});
	    			    	Object bean = cons.newInstance(new Object[]{elem});   			        
	    			        Array.set(beanArray, iii, bean);
	    				}
	    			    catch(InstantiationException e){
	    			    	// Each reflective failure is reported as EGL0100E, with the
	    			    	// exception's text as the message.
	    			    	String errString = e.toString();
	    					String javartMsgID = "EGL0100E";
	    					JavartException jE = new JavartException(javartMsgID,errString);
	    					throw jE;	    			    	
	    			    }
	    			    catch(NoSuchMethodException e){
	    			       	String errString = e.toString();
	    					String javartMsgID = "EGL0100E";
	    					JavartException jE = new JavartException(javartMsgID,errString);
	    					throw jE;	    			    	
	    			    }
	    			    catch(IllegalAccessException e){
	    			    	String errString = e.toString();
	    					String javartMsgID = "EGL0100E";
	    					JavartException jE = new JavartException(javartMsgID,errString);
	    					throw jE;	    			    	
	    			    }
	    			    catch(IllegalArgumentException e){
	    			    	String errString = e.toString();
	    					String javartMsgID = "EGL0100E";
	    					JavartException jE = new JavartException(javartMsgID,errString);
	    					throw jE;	    			    	
	    			    }
	    			    catch(InvocationTargetException e){
	    				   // bean constructor invocation failed 
	    			    	String errString = e.toString();
	    					String javartMsgID = "EGL0100E";
	    					JavartException jE = new JavartException(javartMsgID,errString);
	    					throw jE;	    			    	
	    			    }
	
	    			}
    			}
    		}

    		return beanArray;
    	}
    	
    	// not an array!
    	return null;
    }
    
    /**
     * References are unwrapped recursively, arrays are converted with clazz as the target, and
     * anything else becomes text through toString, which renders intervals as durations.
     */
    public static Object toDuration(Program runtimeContext, Class clazz, Object value) throws JavartException, CloneNotSupportedException{
    	
    	if (value instanceof Reference){
    		return toDuration(runtimeContext, clazz, ((Reference) value).valueObject());
    	}

    	if (value instanceof DynamicArray){
    		return toArray(runtimeContext, clazz, ((DynamicArray) value));
    	}
    	
    	return toString(runtimeContext, value);
    }
    
    /**
     * Converts an EGL primitive/object value to the SOAP primitive string representation.
     * @param value EGL value to be converted.
     * @param schemaType schema type name; "hexBinary" selects hex output for hex values, otherwise base64 is used.
     */
    public static String toSOAPValue(Program runtimeContext, Object value, String schemaType) throws JavartException, CloneNotSupportedException, IOException {
    	
    	
    	// A missing value is sent as an empty string, not null. Hex values become hex text only
    	// for the schema type "hexBinary" and base64 otherwise, and blobs are always base64.
    	if (value == null) {
    		return "";
    	}
    	
    	if (value instanceof HexValue) {
    		if ("hexBinary".equals(schemaType)) {
    			return ((HexValue) value).getValueAsString();
    		} else {
    			return Base64.encode(toByteArray(runtimeContext, (HexValue) value));
    		}
    	} else if (value instanceof BlobValue) {
    		return Base64.encode(toByteArray(runtimeContext, (BlobValue) value));
    	} else if (value instanceof DateValue) {
    		// Dates are formatted from their own calendar, while times and timestamps are first
    		// moved to GMT calendars holding the same instant.
    		return CalendarSerializer.getDateValueAsString(((DateValue) value).getValue(runtimeContext));
    	} else if (value instanceof TimeValue) {
    		return CalendarSerializer.getTimeValueAsString(ServiceConversions.toGMTCalendar(runtimeContext, value));
    	} else if (value instanceof TimestampValue) {
    		return CalendarSerializer.getDateTimeValueAsString(ServiceConversions.toGMTCalendar(runtimeContext, value));
    	} else {
    		// Every other value goes through toString, which returns null for a null status of -1.
    		return ServiceConversions.toString(runtimeContext, value);
    	}
    }
}
