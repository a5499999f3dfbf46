package com.ibm.javart.v6.services;

import com.ibm.javart.v6.ChaItem;
import com.ibm.javart.v6.DataFormatException;
import com.ibm.javart.v6.DateValue;
import com.ibm.javart.v6.Hex;
import com.ibm.javart.v6.Interval;
import com.ibm.javart.v6.IntervalValue;
import com.ibm.javart.v6.InvalidIndexException;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartDate;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartString;
import com.ibm.javart.v6.JavartTime;
import com.ibm.javart.v6.JavartTimestamp;
import com.ibm.javart.v6.NumericItem;
import com.ibm.javart.v6.ResourceAccessException;
import com.ibm.javart.v6.TimeValue;
import com.ibm.javart.v6.TimestampValue;
import com.ibm.ws.webservices.engine.types.Day;
import com.ibm.ws.webservices.engine.types.Duration;
import com.ibm.ws.webservices.engine.types.Month;
import com.ibm.ws.webservices.engine.types.MonthDay;
import com.ibm.ws.webservices.engine.types.NCName;
import com.ibm.ws.webservices.engine.types.NMToken;
import com.ibm.ws.webservices.engine.types.Name;
import com.ibm.ws.webservices.engine.types.NegativeInteger;
import com.ibm.ws.webservices.engine.types.NonNegativeInteger;
import com.ibm.ws.webservices.engine.types.NonPositiveInteger;
import com.ibm.ws.webservices.engine.types.NormalizedString;
import com.ibm.ws.webservices.engine.types.PositiveInteger;
import com.ibm.ws.webservices.engine.types.Time;
import com.ibm.ws.webservices.engine.types.UnsignedByte;
import com.ibm.ws.webservices.engine.types.UnsignedInt;
import com.ibm.ws.webservices.engine.types.UnsignedLong;
import com.ibm.ws.webservices.engine.types.UnsignedShort;
import com.ibm.ws.webservices.engine.types.Year;
import com.ibm.ws.webservices.engine.types.YearMonth;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.namespace.QName;

/**
 * Converts VGJ runtime data items into Java types, including the
 * web service engine types.
 */
public class EglToJavaDataConversion {

	/**
	 * @param index array element corresponding to the QName 
	 * to be retrieved
	 * @param eglAttr VGJ primitive data item containing the QName value
	 * @return returns a retrieved QName value, or null if the data item is null
	 */
	public static QName toQName(int index, JavartString eglAttr) 
		throws DataFormatException, ResourceAccessException, InvalidIndexException {
		// The clipped string is passed as the local part of a QName with no namespace.
		if (eglAttr.isNull(index)) return null;
		return new QName(eglAttr.toClippedString(index));
	}
	
    public static QName toQName(int index, ChaItem eglAttr) 
	    throws DataFormatException, ResourceAccessException,InvalidIndexException {
        if (eglAttr.isNull(index)) {
            return null;
        }
        return new QName(eglAttr.toClippedString(index));
	}

	/**
	 * @param index array element corresponding to the URI 
	 * to be retrieved
	 * @param eglAttr VGJ primitive data item containing the URI value
	 * @return returns a retrieved URI value, or null if the data item is null
	 */
	public static URI toURI(int index, JavartString eglAttr) 
		throws DataFormatException, InvalidIndexException, ResourceAccessException {
		// A string the URI parser rejects is reported as a DataFormatException naming the item and
		// the target type.
		if (eglAttr.isNull(index)) return null;
		URI uri = null;
		try {
			uri = new URI(eglAttr.toClippedString(index));
		} catch (URISyntaxException urise) {
			// Throw DataFormatException
			throw new DataFormatException(eglAttr.getApp(), new String[] { eglAttr.getName(), "java.net.URI" });
		}
		return uri;
	}
    
    public static URI toURI(int index, ChaItem eglAttr) 
	    throws DataFormatException, ResourceAccessException,
           InvalidIndexException {
        if (eglAttr.isNull(index)) {
            return null;
        }
        URI uri = null;
        try {
            uri = new URI(eglAttr.toClippedString(index));
        } catch (URISyntaxException urise) {
        // Throw DataFormatException
        throw new DataFormatException(eglAttr.getApp(), new String[] {eglAttr.getName(), "java.net.URI"});
        }
        return uri;
    }
	
	/**
	 * @param index array element corresponding to the String 
	 * to be retrieved
	 * @param eglAttr VGJ data item containing the String value
	 * @return returns a retrieved String value, or null if the data item is null
	 */
	public static String toString(int index, JavartDataItem eglAttr) 
		throws JavartException {
		if (eglAttr.isNull(index)) return null;
		return eglAttr.toString(index);
	}
    
    public static String toString(int index, Interval eglAttr) 
        throws JavartException {
        if (eglAttr.isNull(index)) return null;
        return eglAttr.toString(index);
    }
	
	/**
	 * @param index array element corresponding to the String 
	 * to be retrieved
	 * @param eglAttr VGJ String data item containing the String value
	 * @return returns a retrieved String value, or null if the data item is null
	 */
	public static String toString(int index, JavartString eglAttr) 
		throws JavartException {
		if (eglAttr.isNull(index)) return null;
		return eglAttr.toString(index);
	}
    
    public static String toString(int index, ChaItem eglAttr) 
        throws JavartException {
        if (eglAttr.isNull(index)) {
            return null;
        }
        return eglAttr.toString(index);
    }

	/**
	 * @param index array element corresponding to the YearMonth 
	 * to be retrieved
	 * @param eglAttr VGJ String data item containing the YearMonth value
	 * @return returns a retrieved YearMonth value, or null if the data item is null
	 */
	 public static YearMonth toWSgYearMonth(int index, JavartString eglAttr) 
		throws JavartException {
		if (eglAttr.isNull(index)) return null;
		return new YearMonth(toString(index, eglAttr));
	}

	/**
	 * @param index array element corresponding to the Year 
	 * to be retrieved
	 * @param eglAttr VGJ String data item containing the Year value
	 * @return returns a retrieved Year value, or null if the data item is null
	 */
	 public static Year toWSgYear(int index, JavartString eglAttr) 
		throws JavartException {
		if (eglAttr.isNull(index)) return null;
		return new Year(toString(index, eglAttr));
	}

	/**
	 * @param index array element corresponding to the Month 
	 * to be retrieved
	 * @param eglAttr VGJ String data item containing the Month value
	 * @return returns a retrieved Month value, or null if the data item is null
	 */
	 public static Month toWSgMonth(int index, JavartString eglAttr) 
		throws JavartException {
		if (eglAttr.isNull(index)) return null;
		return new Month(toString(index, eglAttr));
	}

	/**
	 * @param index array element corresponding to the Day 
	 * to be retrieved
	 * @param eglAttr VGJ String data item containing the Day value
	 * @return returns a retrieved Day value, or null if the data item is null
	 */
	 public static Day toWSgDay(int index, JavartString eglAttr) 
		throws JavartException {
		if (eglAttr.isNull(index)) return null;
		return new Day(toString(index, eglAttr));
	}

	/**
	 * @param index array element corresponding to the MonthDay 
	 * to be retrieved
	 * @param eglAttr VGJ String data item containing the MonthDay value
	 * @return returns a retrieved MonthDay value, or null if the data item is null
	 */
	 public static MonthDay toWSgMonthDay(int index, JavartString eglAttr) 
		throws JavartException {
		if (eglAttr.isNull(index)) return null;
		return new MonthDay(toString(index, eglAttr));
	}

	/**
	 * @param index array element corresponding to the NormalizedString 
	 * to be retrieved
	 * @param eglAttr VGJ String data item containing the NormalizedString value
	 * @return returns a retrieved NormalizedString value, or null if the data item is null
	 */
	 public static NormalizedString toWSNormalizedString(int index, JavartString eglAttr) 
		throws JavartException {
		if (eglAttr.isNull(index)) return null;
		return new NormalizedString(toString(index, eglAttr));
	}


	/**
	 * @param index array element corresponding to the UnsignedLong 
	 * to be retrieved
	 * @param eglAttr VGJ numeric data item containing the UnsignedLong value
	 * @return returns a retrieved UnsignedLong value, or null if the data item is null
	 */
	 public static UnsignedLong toWSUnsignedLong(int index, NumericItem eglAttr) 
		throws JavartException {
		if (eglAttr.isNull(index)) return null;
		// Uses the string form rather than a long, because values above Long.MAX_VALUE must still
		// fit.
		return new UnsignedLong(toString( index, eglAttr ));
	}

	/**
	 * @param index array element corresponding to the UnsignedInt 
	 * to be retrieved
	 * @param eglAttr VGJ numeric data item containing the UnsignedInt value
	 * @return returns a retrieved UnsignedInt value, or null if the data item is null
	 */
	 public static UnsignedInt toWSUnsignedInt(int index, NumericItem eglAttr) 
		throws JavartException {
		if (eglAttr.isNull(index)) return null;
		// UnsignedInt takes a long, since its upper range exceeds int; the range check is left to
		// the constructor.
		return new UnsignedInt(longValue(index, eglAttr));
	}

	/**
	 * @param index array element corresponding to the UnsignedShort 
	 * to be retrieved
	 * @param eglAttr VGJ numeric data item containing the UnsignedShort value
	 * @return returns a retrieved UnsignedShort value, or null if the data item is null
	 */
	 public static UnsignedShort toWSUnsignedShort(int index, NumericItem eglAttr) 
		throws JavartException {
		if (eglAttr.isNull(index)) return null;
		// Uses int for an unsigned short and short for an unsigned byte, so the unsigned range
		// fits in the signed type.
		return new UnsignedShort(intValue(index, eglAttr));
	}

	/**
	 * @param index array element corresponding to the UnsignedByte 
	 * to be retrieved
	 * @param eglAttr VGJ numeric data item containing the UnsignedByte value
	 * @return returns a retrieved UnsignedByte value, or null if the data item is null
	 */
	 public static UnsignedByte toWSUnsignedByte(int index, NumericItem eglAttr) 
		throws JavartException {
		if (eglAttr.isNull(index)) return null;
		return new UnsignedByte(shortValue(index, eglAttr));
	}

	/**
	 * @param index array element corresponding to the NonNegativeInteger 
	 * to be retrieved
	 * @param eglAttr VGJ numeric data item containing the NonNegativeInteger value
	 * @return returns a retrieved NonNegativeInteger value, or null if the data item is null
	 */
	 public static NonNegativeInteger toWSNonNegativeInteger(int index, NumericItem eglAttr) 
		throws JavartException {
		if (eglAttr.isNull(index)) return null;
		// These integer types are built from the string form, so arbitrarily large values are kept
		// and the sign check is left to the constructor.
		return new NonNegativeInteger(toString( index, eglAttr ));
	}

	/**
	 * @param index array element corresponding to the NegativeInteger 
	 * to be retrieved
	 * @param eglAttr VGJ numeric data item containing the NegativeInteger value
	 * @return returns a retrieved NegativeInteger value, or null if the data item is null
	 */
	 public static NegativeInteger toWSNegativeInteger(int index, NumericItem eglAttr) 
		throws JavartException {
		if (eglAttr.isNull(index)) return null;
		return new NegativeInteger(toString( index, eglAttr ));
	}

	/**
	 * @param index array element corresponding to the PositiveInteger 
	 * to be retrieved
	 * @param eglAttr VGJ numeric data item containing the PositiveInteger value
	 * @return returns a retrieved PositiveInteger value, or null if the data item is null
	 */
	 public static PositiveInteger toWSPositiveInteger(int index, NumericItem eglAttr) 
		throws JavartException {
		if (eglAttr.isNull(index)) return null;
		return new PositiveInteger(toString( index, eglAttr));
	}

	/**
	 * @param index array element corresponding to the NonPositiveInteger 
	 * to be retrieved
	 * @param eglAttr VGJ numeric data item containing the NonPositiveInteger value
	 * @return returns a retrieved NonPositiveInteger value, or null if the data item is null
	 */
	 public static NonPositiveInteger toWSNonPositiveInteger(int index, NumericItem eglAttr) 
		throws JavartException {
		if (eglAttr.isNull(index)) return null;
		return new NonPositiveInteger(toString( index, eglAttr));
	}

	/**
	 * @param index array element corresponding to the Name 
	 * to be retrieved
	 * @param eglAttr VGJ String data item containing the Name value
	 * @return returns a retrieved Name value, or null if the data item is null
	 */
	 public static Name toWSName(int index, JavartString eglAttr) 
		throws JavartException {
		if (eglAttr.isNull(index)) return null;
		return new Name(toString(index, eglAttr));
	}

	/**
	 * @param index array element corresponding to the NCName 
	 * to be retrieved
	 * @param eglAttr VGJ String data item containing the NCName value
	 * @return returns a retrieved NCName value, or null if the data item is null
	 */
	 public static NCName toWSNCName(int index, JavartString eglAttr) 
		throws JavartException {
		if (eglAttr.isNull(index)) return null;
		return new NCName(toString(index, eglAttr));
	}

	/**
	 * @param index array element corresponding to the NMTOKEN 
	 * to be retrieved
	 * @param eglAttr VGJ String data item containing the NMTOKEN value
	 * @return returns a retrieved NMTOKEN value, or null if the data item is null
	 */
	 public static NMToken toWSMTOKEN(int index, JavartString eglAttr) 
		throws JavartException {
		if (eglAttr.isNull(index)) return null;
		return new NMToken(toString(index, eglAttr));
	}

	/**
	 * @param index array element corresponding to the VGWS URI 
	 * to be retrieved
	 * @param eglAttr VGJ String data item containing the URI value
	 * @return returns a retrieved URI value, or an empty URI if the data item is null
	 */
	 public static com.ibm.ws.webservices.engine.types.URI toWSURI(int index, JavartString eglAttr) 
		throws JavartException {
		// If the item is null, return an empty URI
		if (eglAttr.isNull(index)) return new com.ibm.ws.webservices.engine.types.URI();
		com.ibm.ws.webservices.engine.types.URI vgwsURI = null;
		try {
			vgwsURI = new com.ibm.ws.webservices.engine.types.URI(eglAttr.toClippedString(index));
		} catch (com.ibm.ws.webservices.engine.types.URI.MalformedURIException  urise) {
			// Throw DataFormatException
			throw new DataFormatException(eglAttr.getApp(), new String[] { eglAttr.getName(), "com.ibm.ws.webservices.engine.types.URI" });
		}
		return vgwsURI;
	}

	/**
	 * @param index array element corresponding to the VGWS Time (Calendar) 
	 * to be retrieved
	 * @param eglAttr VGJ Time data item containing the Time value
	 * @return returns a retrieved Time value, or null if the data item is null
	 */
	 public static Time toWSTime(int index, JavartTime eglAttr) 
		throws JavartException {
		// Only the time-of-day fields are copied, set as GMT fields, so the wall-clock value is
		// kept rather than the instant. For example, 14:30:05.250 local becomes 14:30:05.250 GMT.
		if (eglAttr.isNull(index)) return null;
		Calendar cal = ((TimeValue)eglAttr.getContent(index)).toCalendar();
		// Starts from midnight so that no date or zone left over from the source calendar is
		// carried into the result.
		Time time = new Time("00:00:00");
		Calendar timeCal = time.getAsCalendar();
		timeCal.setTimeZone(TimeZone.getTimeZone("GMT"));
		timeCal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
		timeCal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
		timeCal.set(Calendar.SECOND, cal.get(Calendar.SECOND));
		timeCal.set(Calendar.MILLISECOND, cal.get(Calendar.MILLISECOND));
		return time;
	}

	/**
	 * @param index array element corresponding to the Date 
	 * to be retrieved
	 * @param eglAttr VGJ Date data item containing the Date value
	 * @return returns a retrieved Date value, or null if the data item is null
	 */
	 public static Date toDate(int index, JavartDate eglAttr) 
		throws JavartException {
		if (eglAttr.isNull(index)) return null;
		
		return ((DateValue)eglAttr.getContent(index)).toDate();
	}
	
	/**
	 * @param index array element corresponding to the Duration
	 * to be retrieved
	 * @param eglAttr VGJ Interval data item containing the Duration value
	 * @return returns a retrieved Duration value, or null if the data item is null
	 */
	 public static Duration toWSDuration(int index, Interval eglAttr) 
		throws JavartException {
		if (eglAttr.isNull(index)) return null;
		// The Duration is parsed from the interval's string form, so that form must be one the
		// Duration constructor accepts.
		return new Duration(((IntervalValue)eglAttr.getContent(index)).toString());
	}
	
	/**
	 * @param index array element corresponding to the Calendar 
	 * to be retrieved
	 * @param eglAttr VGJ Time data item containing the Calendar value
	 * @return returns a retrieved Calendar value in GMT, or null if the data item is null
	 */
	public static Calendar toCalendar(int index, JavartTime eglAttr) 
		throws JavartException {
		if (eglAttr.isNull(index)) return null;
		
		// Unlike the timestamp and date overloads, a time is moved to GMT keeping its field
		// values, not its instant.
		return normalizeCalendarToGMT(((TimeValue)eglAttr.getContent(index)).toCalendar());
	}
	
	/**
	 * @param index array element corresponding to the Calendar 
	 * to be retrieved
	 * @param eglAttr VGJ Timestamp data item containing the Calendar value
	 * @return returns a retrieved Calendar value, or null if the data item is null
	 */
	 public static Calendar toCalendar(int index, JavartTimestamp eglAttr) 
		throws JavartException {
		if (eglAttr.isNull(index)) return null;
		
		return ((TimestampValue)eglAttr.getContent(index)).toCalendar();
	}

	/**
	 * @param index array element corresponding to the Calendar 
	 * to be retrieved
	 * @param eglAttr VGJ Date data item containing the Calendar value
	 * @return returns a retrieved Calendar value, or null if the data item is null
	 */
	 public static Calendar toCalendar(int index, JavartDate eglAttr) 
		throws JavartException {
		if (eglAttr.isNull(index)) return null;
		return ((DateValue)eglAttr.getContent(index)).toCalendar();
	}
	
	/**
	 * Copies the field values of a calendar into a GMT calendar.
	 * @param eglCalendar calendar whose field values are copied
	 * @return a GMT calendar with the same field values
	 */
	private static Calendar normalizeCalendarToGMT(Calendar eglCalendar) {
		// The clone keeps the caller's calendar unchanged. The zone is set before the fields, so
		// the fields are read as GMT.
		Calendar calendar = (Calendar)eglCalendar.clone();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		// Fields are read from the source in its own zone. For example, 10:15 in EST stays 10:15
		// but in GMT, which is a different instant.
		calendar.set(eglCalendar.get(Calendar.YEAR),eglCalendar.get(Calendar.MONTH), 
				eglCalendar.get(Calendar.DATE), eglCalendar.get(Calendar.HOUR_OF_DAY),
				eglCalendar.get(Calendar.MINUTE), eglCalendar.get(Calendar.SECOND));
		calendar.set(Calendar.MILLISECOND, eglCalendar.get(Calendar.MILLISECOND));
		// forces the calendar fields to be recomputed
		calendar.get(Calendar.SECOND);
		return calendar;
	}

	/**
	 * @param index array element corresponding to the VGJ numeric data item
	 * to be retrieved
	 * @param eglAttr VGJ numeric data item containing the boolean value
	 * @return returns a retrieved boolean value
	 */
	public static boolean booleanValue( int index, NumericItem eglAttr ) throws JavartException {
		// This method and the other primitive getters do not check isNull, so a null item gives
		// whatever its stored value converts to.
		return eglAttr.toVGJBigNumber(index).booleanValue();
    }

	public static Boolean toBoolean( int index, NumericItem eglAttr ) throws JavartException {
		if (eglAttr.isNull(index)) return null;
		return eglAttr.toVGJBigNumber(index).toBoolean();
    }

	/**
	 * @param index array element corresponding to the VGJ data item
	 * to be retrieved
	 * @param eglAttr VGJ data item containing the int value
	 * @return returns a retrieved int value
	 */
	public static int intValue( int index, NumericItem eglAttr ) throws JavartException {
		return eglAttr.intValue(index);
    }

	/**
	 * @param index array element corresponding to the VGJ data item
	 * to be retrieved
	 * @param eglAttr VGJ data item containing the short value
	 * @return returns a retrieved short value
	 */
	public static short shortValue( int index, NumericItem eglAttr ) throws JavartException {
		return eglAttr.toVGJBigNumber(index).shortValue();
	}
	
	public static short shortValue( int index, Hex eglAttr ) throws JavartException {
		// The byte is sign-extended: a stored byte of 0xFF becomes -1, not 255.
		return (short) byteValue( index, eglAttr );
	}
	
	public static Integer toInteger( int index, NumericItem eglAttr ) throws JavartException {
		if (eglAttr.isNull(index)) return null;
		return eglAttr.toVGJBigNumber(index).toInteger();
	}

	/**
	 * @param index array element corresponding to the VGJ data item
	 * to be retrieved
	 * @param eglAttr VGJ data item containing the Short value
	 * @return returns a retrieved Short value
	 */
	public static Short toShort( int index, NumericItem eglAttr ) throws JavartException {
		if (eglAttr.isNull(index)) return null;
		return eglAttr.toVGJBigNumber(index).toShort();
	}

	public static Short toShort( int index, Hex eglAttr ) throws JavartException {
		if (eglAttr.isNull(index)) return null;
		return new Short((short) byteValue(index, eglAttr));
	}
	
	/**
	 * @param index array element corresponding to the VGJ data item
	 * to be retrieved
	 * @param eglAttr VGJ data item containing the long value
	 * @return returns a retrieved long value
	 */
	public static long longValue(int index, NumericItem eglAttr) throws JavartException {
		return eglAttr.longValue(index);
	}

	/**
	 * @param index array element corresponding to the VGJ data item
	 * to be retrieved
	 * @param eglAttr VGJ data item containing the Long value
	 * @return returns a retrieved Long value
	 */
	public static Long toLong(int index, NumericItem eglAttr) throws JavartException {
		if (eglAttr.isNull(index)) return null;
		return eglAttr.toVGJBigNumber(index).toLong();
	}

	/**
	 * @param index array element corresponding to the VGJ data item
	 * to be retrieved
	 * @param eglAttr VGJ data item containing the float value
	 * @return returns a retrieved float value
	 */
	public static float floatValue( int index, NumericItem eglAttr ) throws JavartException {
		return eglAttr.toVGJBigNumber(index).floatValue();
	}

	/**
	 * @param index array element corresponding to the VGJ data item
	 * to be retrieved
	 * @param eglAttr VGJ data item containing the Float value
	 * @return returns a retrieved Float value
	 */
	public static Float toFloat( int index, NumericItem eglAttr ) throws JavartException {
		if (eglAttr.isNull(index)) return null;
		return eglAttr.toVGJBigNumber(index).toFloat();
	}
	
	/**
	 * @param index array element corresponding to the VGJ data item
	 * to be retrieved
	 * @param eglAttr VGJ data item containing the double value
	 * @return returns a retrieved double value
	 */
	public static double doubleValue( int index, NumericItem eglAttr ) throws JavartException {
		return eglAttr.doubleValue(index);
	}
	
	
	/**
	 * @param index array element corresponding to the VGJ data item
	 * to be retrieved
	 * @param eglAttr VGJ data item containing the Double value
	 * @return returns a retrieved Double value
	 */
	public static Double toDouble(int index, NumericItem eglAttr) throws JavartException {
		if (eglAttr.isNull(index)) return null;
		return eglAttr.toVGJBigNumber(index).toDouble();
	}
	/**
	 * @param index array element corresponding to the VGJ data item
	 * to be retrieved
	 * @param eglAttr VGJ data item containing the BigDecimal value
	 * @return returns a retrieved BigDecimal value
	 */
	public static BigDecimal toBigDecimal( int index, NumericItem eglAttr ) throws JavartException {
		if (eglAttr.isNull(index)) return null;
		return eglAttr.toVGJBigNumber(index).toBigDecimal();
	}

	/**
	 * @param index array element corresponding to the VGJ data item
	 * to be retrieved
	 * @param eglAttr VGJ data item containing the BigInteger value
	 * @return returns a retrieved BigInteger value
	 */
	public static BigInteger toBigInteger( int index, NumericItem eglAttr ) throws JavartException {
		if (eglAttr.isNull(index)) return null;
		return eglAttr.toVGJBigNumber(index).toBigInteger();
	}

	/**
	 * @param index array element corresponding to the VGJ data item
	 * to be retrieved
	 * @param eglAttr VGJ data item containing the byte value
	 * @return returns a retrieved byte value
	 */
	public static byte byteValue( int index, Hex eglAttr ) throws JavartException {
			// Reads the first byte of the element at index. Empty content would throw
			// ArrayIndexOutOfBoundsException.
			return eglAttr.toByteArray(index)[0];
	}

	/**
	 * @param index array element corresponding to the VGJ data item
	 * to be retrieved
	 * @param eglAttr VGJ data item containing the Byte value
	 * @return returns a retrieved Byte value
	 */
	public static Byte toByte( int index, Hex eglAttr ) throws JavartException {
		if (eglAttr.isNull(index)) return null;
		return new Byte(byteValue( index, eglAttr ));
	}

	/**
	 * @param index array element corresponding to the VGJ data item
	 * to be retrieved
	 * @param eglAttr VGJ data item containing the byte[] value
	 * @return returns a retrieved byte[] value
	 */
	public static byte[] byteArray( int index, Hex eglAttr ) throws JavartException {
		// A null item gives an empty array, not null. Like byteValue, this reads the element at index.
		if (eglAttr.isNull(index)) return new byte[0];
		return eglAttr.toByteArray(index);
	}

	/**
	 * @param index array element corresponding to the VGJ data item
	 * to be retrieved
	 * @param eglAttr VGJ data item containing the byte[] value
	 * @return returns a retrieved Byte[] value
	 */
	public static Byte[] toByteArray( int index, Hex eglAttr ) throws JavartException {
		// A null item gives an empty array. Each byte is boxed in order, so the length always
		// equals byteArray's.
		if (eglAttr.isNull(index)) return new Byte[0];
		byte bytes[] = EglToJavaDataConversion.byteArray( index, eglAttr );
		Byte Bytes[] = new Byte[ bytes.length ];
		for ( int i = 0; i < bytes.length; i++ ) {
			Bytes[i] = new Byte(bytes[i]);
		}
		return Bytes;
	}

}
