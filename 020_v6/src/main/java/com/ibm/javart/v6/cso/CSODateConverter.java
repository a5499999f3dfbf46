/*
 * Converts between JDBC date, time and timestamp values, interval strings and the fixed-width
 * digit text or bytes used by the cso package. Each DATETIME or INTERVAL unit has a TU_ code, and
 * the timestamp and interval converters walk the range from firstTU to lastTU, one fixed-width
 * field per unit. The writers go from the last unit backwards and the readers go forwards. Text
 * becomes bytes, and bytes become text, through CSOStrConverter with a named conversion table, or
 * with the platform default charset when the table is null. getIntervalType chooses between the
 * year-month and day-to-fraction interval forms.
 */
package com.ibm.javart.v6.cso;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/*
* utility class used by the cso package for DATETIME and INTERVAL conversions
*/
public final class CSODateConverter{
	/**
	 * Unit codes; the date and time units step by two, while the fraction codes run consecutively
	 * from TU_F1, so lastTU - TU_F1 + 1 gives the number of fraction digits (TU_F3 gives 3).
	 */
	public static final byte TU_YEAR = 0;
	public static final byte TU_MONTH = 2;
	public static final byte TU_DAY = 4;
	public static final byte TU_HOUR = 6;
	public static final byte TU_MINUTE = 8;
	public static final byte TU_SECOND = 10;
	public static final byte TU_F1 = 11;
	public static final byte TU_F2 = 12;
	public static final byte TU_F3 = 13;
	public static final byte TU_F4 = 14;
	public static final byte TU_F5 = 15;
	public static final byte TU_F6 = 16;
	
	/**
	 * Interval families returned by getIntervalType: year-month when the first unit is TU_YEAR or
	 * TU_MONTH, day-to-fraction otherwise.
	 */
	static final int INTERVAL_YM_TYPE = 1;
	static final int INTERVAL_DF_TYPE = 2;
	
	/**
	 * The interval writers copy a leading sign from the input and prefix POSITIVE_CHAR when there
	 * is none; the interval readers take the first character as the sign without checking it.
	 */
	static final char POSITIVE_CHAR = '+';
	static final char NEGATIVE_CHAR = '-';
	
/**
 * Encodes the eight-digit YYYYMMDD text from toString(Date); with a null table the platform
 * default charset is used.
 */
public static final byte[] toBytes(Date dateValue, String conversionTable){
	String str= toString(dateValue);
	
	if (conversionTable != null){
		return CSOStrConverter.toBytes(str, conversionTable);
	}else{
		return str.getBytes();
	}
}

/**
 * Builds the text right to left, padding the running string to 2, 4 and then 8 characters, so a
 * day of 5 becomes 05 and a month of 3 then makes 0305; getMonth is zero-based and getYear counts
 * from 1900, hence the corrections.
 */
public static final String toString(Date dateValue){
	String str;
	
	str = Integer.toString(dateValue.getDate());
	while (str.length() < 2){
		str = '0' + str;
	}
	
	str = Integer.toString(dateValue.getMonth() + 1) + str;
	while (str.length() < 4){
		str = '0' + str;
	}
	
	str = Integer.toString(dateValue.getYear() + 1900) + str;
	while (str.length() < 8){
		str = '0' + str;
	}
	
	return str;
}

/**
 * Decodes length bytes from offset and parses them as YYYYMMDD through toDate(String).
 */
public static Date toDate(byte[] input, int offset, int length, String conversionTable) {
	String str = null;

	if (conversionTable == null) {
		str = new String(input, offset, length);
	}
	else {
		str = CSOStrConverter.toString(input, offset, length, conversionTable);
	}

	return CSODateConverter.toDate(str);
}

/**
 * Needs at least eight characters, or substring throws StringIndexOutOfBoundsException; they are
 * split into year, month and day for Date.valueOf, which throws IllegalArgumentException if the
 * result is not a valid yyyy-mm-dd form.
 */
public static final Date toDate(String dateValue){
	return Date.valueOf(dateValue.substring(0, 4) + "-" +
		dateValue.substring(4, 6) + "-" + dateValue.substring(6, 8));
}

/**
 * Encodes the six-digit HHMMSS text from toString(Time).
 */
public static final byte[] toBytes(Time timeValue, String conversionTable){
	String str = toString(timeValue);
	
	if (conversionTable != null){
		return CSOStrConverter.toBytes(str, conversionTable);
	}else{
		return str.getBytes();
	}
}

/**
 * Uses the same right-to-left padding as the date form: 9:05:07 gives 07, then 0507, then 090507.
 */
public static final String toString(Time timeValue){
	String str;

	str = Integer.toString(timeValue.getSeconds());
	while (str.length() < 2){
		str = '0' + str;
	}
	
	str = Integer.toString(timeValue.getMinutes()) + str;
	while (str.length() < 4){
		str = '0' + str;
	}
	
	str = Integer.toString(timeValue.getHours()) + str;
	while (str.length() < 6){
		str = '0' + str;
	}
	
	return str;
}

/**
 * Decodes the bytes and parses them as HHMMSS through toTime(String).
 */
public static Time toTime(byte[] input, int offset, int length, String conversionTable) {
	String str = null;

	if (conversionTable == null) {
		str = new String(input, offset, length);
	}
	else {
		str = CSOStrConverter.toString(input, offset, length, conversionTable);
	}

	return CSODateConverter.toTime(str);
}

/**
 * Reads the first six characters as hours, minutes and seconds for Time.valueOf; a shorter string
 * throws StringIndexOutOfBoundsException.
 */
public static final Time toTime(String timeValue){
	return Time.valueOf(
			timeValue.substring(0, 2) + ":" + timeValue.substring(2, 4) + ":" + timeValue.substring(4, 6));
}

/**
 * Writes units from lastTU down to firstTU, prefixing each field and left-padding it to its width
 * plus the length already built (lastLen). Each branch moves tu to the next lower unit, so lastTU
 * must be a TU_ code for the loop to advance. With TU_HOUR to TU_F3, 9:05:07 and 123456789
 * nanoseconds, the fraction gives 123, then seconds make 07123, minutes 0507123 and hours
 * 090507123, and TU_DAY ends the loop.
 */
public static final byte[] toBytes(Timestamp timeStampValue, String conversionTable, byte firstTU, byte lastTU){
	String str;
	int lastLen = 0;
	
	str = new String();
	for (byte tu = lastTU; tu >= firstTU;){
		if ((tu == CSODateConverter.TU_YEAR)){
			str = Integer.toString(timeStampValue.getYear() + 1900) + str;
			while (str.length() < 4 + lastLen){
				str = '0' + str;
			}
			// Year is the lowest unit, so the loop ends here whatever firstTU is.
			break;
		}else if ((tu == CSODateConverter.TU_MONTH)){
			str = Integer.toString(timeStampValue.getMonth() + 1) + str;
			while (str.length() < 2 + lastLen){
				str = '0' + str;
			}			
			tu = 0; /* year is next - four digits for year when using timestamp GX */
			lastLen = str.length();
		}else if ((tu == CSODateConverter.TU_DAY)){
			str = Integer.toString(timeStampValue.getDate()) + str;
			while (str.length() < 2 + lastLen){
				str = '0' + str;
			}
			tu = CSODateConverter.TU_MONTH;
			lastLen = str.length();
		}else if ((tu == CSODateConverter.TU_HOUR)){
			str = Integer.toString(timeStampValue.getHours()) + str;
			while (str.length() < 2 + lastLen){
				str = '0' + str;
			}
			tu = CSODateConverter.TU_DAY;
			lastLen = str.length();
		}else if ((tu == CSODateConverter.TU_MINUTE)){
			str = Integer.toString(timeStampValue.getMinutes()) + str;
			while (str.length() < 2 + lastLen){
				str = '0' + str;
			}
			tu = CSODateConverter.TU_HOUR;
			lastLen = str.length();
		}else if ((tu == CSODateConverter.TU_SECOND)){
			str = Integer.toString(timeStampValue.getSeconds()) + str;
			while (str.length() < 2 + lastLen){
				str = '0' + str;
			}
			tu = CSODateConverter.TU_MINUTE;
			lastLen = str.length();
		}else if (tu == CSODateConverter.TU_F1 ||
			tu == CSODateConverter.TU_F2 ||
			tu == CSODateConverter.TU_F3 ||
			tu == CSODateConverter.TU_F4 ||
			tu == CSODateConverter.TU_F5 ||
			tu == CSODateConverter.TU_F6){
			/*
			* always add 1/2 microsecond
			*/
			str = Integer.toString(timeStampValue.getNanos() + 500);
			// Adding 500 to 123456789 nanoseconds gives 123457289, so the six-digit microsecond
			// part 123457 is rounded; the nine-digit string is then cut or right-padded to the
			// requested fraction width.
			while (str.length() < 9){
				str = '0' + str;
			}
			// Here lastLen is the fraction width, which also sets the padding width of the seconds
			// field that follows.
			lastLen = lastTU - CSODateConverter.TU_F1 /* number of fraction digits */ + 1;
			if (str.length() <= lastLen){
				while (str.length() < lastLen){
					str += '0';
				} 
			}else{
				str = str.substring(0, lastLen);
			}
			
			tu = CSODateConverter.TU_SECOND;
		}
	}
	
	if (conversionTable != null){
		return CSOStrConverter.toBytes(str, conversionTable);
	}else{
		return str.getBytes();
	}
}

/**
 * Formats a year-month interval with an optional leading sign: the last two digits are the month,
 * and whatever precedes them is the year, left-padded or cut to startDigits. For -1205 with
 * TU_YEAR to TU_MONTH and startDigits 4, the month is 05, the year 12 becomes 0012, and the result
 * is -001205.
 */
public static final byte[] toBytesIntervalYM(String str, String conversionTable, byte firstTU, byte lastTU, byte startDigits){
	String newStr;
	int lastLen = 0;
	int firstCharPos = 0;
	int endCharPos = 0;
	
	newStr = "";
	char sign = POSITIVE_CHAR;
	endCharPos = str.length();
	// A sign at position 0 is skipped when slicing digits; an empty string throws
	// StringIndexOutOfBoundsException here.
	if (str.charAt(0) == POSITIVE_CHAR || str.charAt(0) == NEGATIVE_CHAR){
		firstCharPos++;
		sign = str.charAt(0);
	}
	for (byte tu = lastTU; tu >= firstTU;){
		if ((tu == CSODateConverter.TU_YEAR)){
			String newstr1 = str.substring(firstCharPos, endCharPos);
			while (newstr1.length() < startDigits){
				newstr1 = '0' + newstr1;
			}
			// Cutting keeps the leftmost startDigits characters.
			if (newstr1.length() > startDigits){
				newstr1 = newstr1.substring(0, startDigits);
			}
			newStr = newstr1 + newStr;
			break;
		}else if ((tu == CSODateConverter.TU_MONTH)){
			String newstr1 = null;
			byte intlen = (byte) 2;
			// When month is the first unit, all digits after the sign form the field, padded to
			// startDigits; tu then drops below firstTU and the loop ends.
			if (tu == firstTU){
				newstr1 = str.substring(firstCharPos);
				intlen = startDigits;
			}else{
				newstr1 = str.substring(endCharPos - 2);
				endCharPos -= 2;
			}
			while (newstr1.length() < intlen){
				newstr1 = '0' + newstr1;
			}
			newStr = newstr1;
			lastLen = newStr.length();
			tu = CSODateConverter.TU_YEAR;
		}
	}
	
	if (conversionTable != null){
		return CSOStrConverter.toBytes(sign + newStr, conversionTable);
	}else{
		return (sign + newStr).getBytes();
	}
}

/**
 * Forces the string to exactly length characters, appending zeros or dropping trailing characters,
 * then dispatches on the family of firstTU; +1 with length 4 becomes +100.
 */
public static final byte[] toBytesInterval(String str, int length, String conversionTable, byte firstTU, byte lastTU, byte startDigits){
	String newStr = new String(str);
	if (str.length() < length){
		for (int i = str.length(); i < length; i++){
			newStr = newStr + "0";
		}
	}else if (str.length() > length){
		newStr = str.substring(0, length);
	}
	if (getIntervalType(firstTU) == INTERVAL_DF_TYPE){
		return toBytesIntervalDF(newStr, conversionTable, firstTU, lastTU, startDigits);
	}else if (getIntervalType(firstTU) == INTERVAL_YM_TYPE){
		return toBytesIntervalYM(newStr, conversionTable, firstTU, lastTU, startDigits);
	}else{
		return str.getBytes();
	}
}

/**
 * Formats a day-to-fraction interval by taking fields from the right end: six fraction digits if
 * present, then two digits each for seconds, minutes and hours, with the leading digits forming
 * the first unit. For +5102030 with TU_DAY to TU_SECOND and startDigits 2, the fields are 30, 20,
 * 10 and 5, giving +05102030.
 */
public static final byte[] toBytesIntervalDF(String str, String conversionTable, byte firstTU, byte lastTU, byte startDigits){
	String newStr;
	int lastLen = 0;
	int firstCharPos = 0;
	int endCharPos = 0;
	
	newStr = "";
	char sign = POSITIVE_CHAR;
	endCharPos = str.length();
	if (str.charAt(0) == POSITIVE_CHAR || str.charAt(0) == NEGATIVE_CHAR){
		firstCharPos++;
		sign = str.charAt(0);
	}
	for (byte tu = lastTU; tu >= firstTU;){
		if ((tu == CSODateConverter.TU_DAY)){
			// Day is the highest unit of this family, so it takes every digit left before the
			// fields already consumed and ends the loop.
			String newstr1 = str.substring(firstCharPos, endCharPos);
			while (newstr1.length() < startDigits){
				newstr1 = '0' + newstr1;
			}
			if (newstr1.length() > startDigits){
				newstr1 = newstr1.substring(0, startDigits);
			}
			newStr = newstr1 + newStr;
			break;
		}else if ((tu == CSODateConverter.TU_HOUR)){
			String newstr1 = null;
			byte intlen = (byte) 2;
			// As the first unit, it takes every digit between the sign and the fields already
			// consumed and pads to startDigits instead of two; the minute and second branches do
			// the same.
			if (tu == firstTU){
				newstr1 = str.substring(firstCharPos, endCharPos);
				intlen = startDigits;
			}else{
				newstr1 = str.substring(endCharPos - 2, endCharPos);
				endCharPos -= 2;
			}
			while (newstr1.length() < intlen){
				newstr1 = '0' + newstr1;
			}
			newStr = newstr1 + newStr;
			lastLen = newStr.length();
			tu = CSODateConverter.TU_DAY;
		}else if ((tu == CSODateConverter.TU_MINUTE)){
			String newstr1 = null;
			byte intlen = (byte) 2;
			if (tu == firstTU){
				newstr1 = str.substring(firstCharPos, endCharPos);
				intlen = startDigits;
			}else{
				newstr1 = str.substring(endCharPos - 2, endCharPos);
				endCharPos -= 2;
			}
			while (newstr1.length() < intlen){
				newstr1 = '0' + newstr1;
			}
			newStr = newstr1 + newStr;
			lastLen = newStr.length();
			tu = CSODateConverter.TU_HOUR;
		}else if ((tu == CSODateConverter.TU_SECOND)){
			String newstr1 = null;
			byte intlen = (byte) 2;
			if (tu == firstTU){
				newstr1 = str.substring(firstCharPos, endCharPos);
				intlen = startDigits;
			}else{
				newstr1 = str.substring(endCharPos - 2, endCharPos);
				endCharPos -= 2;
			}
			while (newstr1.length() < intlen){
				newstr1 = '0' + newstr1;
			}
			newStr = newstr1 + newStr;
			lastLen = newStr.length();
			tu = CSODateConverter.TU_MINUTE;
		}else if (tu == CSODateConverter.TU_F1 ||
			tu == CSODateConverter.TU_F2 ||
			tu == CSODateConverter.TU_F3 ||
			tu == CSODateConverter.TU_F4 ||
			tu == CSODateConverter.TU_F5 ||
			tu == CSODateConverter.TU_F6){
			/* the fraction is always six digits, padded on the right */
			String newstr1 = null;
			// The fraction takes six characters from the right whatever lastTU is, and it starts
			// newStr afresh because it is the rightmost field.
			int intlen = 6;
			if (tu == firstTU){
				newstr1 = str.substring(firstCharPos);
			}else{
				newstr1 = str.substring(endCharPos - intlen);
				endCharPos -= intlen;
			}
			while (newstr1.length() < intlen){
				newstr1 = newstr1 + '0';
			}
			newStr = newstr1;
			tu = CSODateConverter.TU_SECOND;
		}
	}
	
	if (conversionTable != null){
		return CSOStrConverter.toBytes(sign + newStr, conversionTable);
	}else{
		return (sign + newStr).getBytes();
	}
}

/**
 * Formats only the time part of the timestamp as HHMMSS, like toString(Time); the date and
 * fraction are left out.
 */
public static final String toString(Timestamp timeStampValue){
	String str;
	
	str = Integer.toString(timeStampValue.getSeconds());
	while (str.length() < 2){
		str = '0' + str;
	}
	
	str = Integer.toString(timeStampValue.getMinutes()) + str;
	while (str.length() < 4){
		str = '0' + str;
	}
	
	str = Integer.toString(timeStampValue.getHours()) + str;
	while (str.length() < 6){
		str = '0' + str;
	}
	
	return str;
}

/**
 * Parses fields in order from firstTU to lastTU at fixed widths (four for the year, two for the
 * rest) into a cleared, non-lenient Calendar in the default time zone. Unset units keep the
 * calendar defaults, out-of-range values make getTimeInMillis throw IllegalArgumentException, and
 * non-digits make parseInt throw NumberFormatException.
 */
public static final Timestamp toTimestamp(byte bytes[], int offset, int length,
	String conversionTable, byte firstTU, byte lastTU){
	int timeValue = 0;
	String timestr = "";
	String dateValueStr;
	
	if (conversionTable != null){
		dateValueStr = CSOStrConverter.toString(bytes, offset, length, conversionTable);
	}else{
		dateValueStr = new String(bytes, offset, length);
	}
	
	int pos = 0;
	int i = 0;
	Calendar cal = Calendar.getInstance();
	cal.setLenient(false);
	cal.clear();
	
	for (byte tu = firstTU; tu <= lastTU;){
		if (tu == CSODateConverter.TU_YEAR){
			/* GX - 4 digit year */
			cal.set(Calendar.YEAR, Integer.parseInt(dateValueStr.substring(pos, pos + 4)));
			pos += 4;
			tu = CSODateConverter.TU_MONTH;
		}else if (tu == CSODateConverter.TU_MONTH){
			cal.set(Calendar.MONTH, Integer.parseInt(dateValueStr.substring(pos, pos + 2)) - 1);
			pos += 2;
			tu = CSODateConverter.TU_DAY;
		}else if (tu == CSODateConverter.TU_DAY){
			cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateValueStr.substring(pos, pos + 2)));
			pos += 2;
			tu = CSODateConverter.TU_HOUR;
		}else if (tu == CSODateConverter.TU_HOUR){
			cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dateValueStr.substring(pos, pos + 2)));
			pos += 2;
			tu = CSODateConverter.TU_MINUTE;
		}else if (tu == CSODateConverter.TU_MINUTE){
			cal.set(Calendar.MINUTE, Integer.parseInt(dateValueStr.substring(pos, pos + 2)));
			pos += 2;
			tu = CSODateConverter.TU_SECOND;
		}else if (tu == CSODateConverter.TU_SECOND){
			cal.set(Calendar.SECOND, Integer.parseInt(dateValueStr.substring(pos, pos + 2)));
			pos += 2;
			tu = CSODateConverter.TU_F1;
		}else if (tu == CSODateConverter.TU_F1 ||
			tu == CSODateConverter.TU_F2 ||
			tu == CSODateConverter.TU_F3 ||
			tu == CSODateConverter.TU_F4 ||
			tu == CSODateConverter.TU_F5 ||
			tu == CSODateConverter.TU_F6){
			int dim = lastTU - CSODateConverter.TU_F1 + 1;// number of fraction digits

//			The data is truncated from the right for 4GL..
			int end = Math.min(pos + dim, dateValueStr.length());
			// Reads up to dim characters, fewer if the string ends first, then right-pads to six
			// microsecond digits; for TU_F1 and a digit 1 the text is 100000, giving 100000000
			// nanoseconds.
			timestr = dateValueStr.substring(pos, end);
			
			/* GX pad with 0's on the right */
			while (timestr.length() < 6){
				timestr += '0';
			} 
			timeValue = Integer.parseInt(timestr) * 1000;// microseconds
			break;
		}
	}
	
	// setNanos replaces the sub-second part of this instant; when no fraction unit is read,
	// timeValue stays 0.
	Timestamp t = new Timestamp(cal.getTimeInMillis());

	t.setNanos(timeValue);

	return t;
}

/**
 * Dispatches on the interval family of firstTU; the result is the sign followed by the digit
 * fields, with no separators.
 */
public static final String toInterval(byte bytes[], int offset, int length,
	String conversionTable, byte firstTU, byte lastTU, byte startDigits){
	if (getIntervalType(firstTU) == INTERVAL_DF_TYPE){
		return toIntervalDF(bytes, offset, length, conversionTable, firstTU, lastTU, startDigits);
	}else if (getIntervalType(firstTU) == INTERVAL_YM_TYPE){
		return toIntervalYM(bytes, offset, length, conversionTable, firstTU, lastTU, startDigits);
	}else{
		return new String();
	}
}

/**
 * Takes the first character as the sign, then copies each unit's digits in order: startDigits for
 * the first unit, two for each later one, and lastTU - TU_F1 + 1 for the fraction, right-padded
 * with zeros when fewer remain. For +1020304 with TU_HOUR to TU_F3 and startDigits 2, the fields
 * are 10, 20, 30 and 4 padded to 400, giving +102030400.
 */
public static final String toIntervalDF(byte bytes[], int offset, int length,
	String conversionTable, byte firstTU, byte lastTU, byte startDigits){
	String timestr = "";
	String dateValueStr = "";
	
	if (conversionTable != null){
		dateValueStr = CSOStrConverter.toString(bytes, offset, length, conversionTable);
	}else{
		dateValueStr = new String(bytes, offset, length);
	}
	
	int pos = 0;
	int i = 0;
	char sign = dateValueStr.charAt(pos++);
	
	for (byte tu = firstTU; tu <= lastTU;){
		if (tu == CSODateConverter.TU_DAY){
			int len = (tu == firstTU ? startDigits : 2);
			timestr += dateValueStr.substring(pos, pos + len);
			pos += len;
			tu = CSODateConverter.TU_HOUR;
		}else if (tu == CSODateConverter.TU_HOUR){
			int len = (tu == firstTU ? startDigits : 2);
			timestr += dateValueStr.substring(pos, pos + len);
			pos += len;
			tu = CSODateConverter.TU_MINUTE;
		}else if (tu == CSODateConverter.TU_MINUTE){
			int len = (tu == firstTU ? startDigits : 2);
			timestr += dateValueStr.substring(pos, pos + len);
			pos += len;
			tu = CSODateConverter.TU_SECOND;
		}else if (tu == CSODateConverter.TU_SECOND){
			int len = (tu == firstTU ? startDigits : 2);
			timestr += dateValueStr.substring(pos, pos + len);
			pos += len;
			tu = CSODateConverter.TU_F1;
		}else if (tu == CSODateConverter.TU_F1 ||
				tu == CSODateConverter.TU_F2 ||
				tu == CSODateConverter.TU_F3 ||
				tu == CSODateConverter.TU_F4 ||
				tu == CSODateConverter.TU_F5 ||
				tu == CSODateConverter.TU_F6){
				int len = lastTU - TU_F1 + 1; /* number of fraction digits */
				
				int iLen = 0;
				String newtimestr = "";
				// Characters past the fraction width are dropped.
				if (dateValueStr.substring(pos).length() > len){
					newtimestr = dateValueStr.substring(pos, pos+ len);
				}else{
					iLen = pos;
					newtimestr = dateValueStr.substring(iLen);
					while (newtimestr.length() < len){
						newtimestr = newtimestr + '0';
					}
				}
				timestr += newtimestr;
				break;
			}
	}
	
	return sign + timestr;
}

/**
 * The year field always uses startDigits, and the month uses two digits unless it is the first
 * unit; no field follows the month.
 */
public static final String toIntervalYM(byte bytes[], int offset, int length,
	String conversionTable, byte firstTU, byte lastTU, byte startDigits){
	String timestr = "";
	String dateValueStr = "";
	
	if (conversionTable != null){
		dateValueStr = CSOStrConverter.toString(bytes, offset, length, conversionTable);
	}else{
		dateValueStr = new String(bytes, offset, length);
	}
	
	int pos = 0;
	int i = 0;
	char sign = dateValueStr.charAt(pos++);
	
	for (byte tu = firstTU; tu <= lastTU;){
		if (tu == CSODateConverter.TU_YEAR){
			int len = startDigits;
			timestr += dateValueStr.substring(pos, pos + len);
			pos += len;
			tu = CSODateConverter.TU_MONTH;
		}else if (tu == CSODateConverter.TU_MONTH){
			int len = (tu == firstTU ? startDigits : 2);
			timestr += dateValueStr.substring(pos, pos + len);
			break;
		}
	}
	
	return sign + timestr;
}

/**
 * TU_YEAR and TU_MONTH are the only codes at or below TU_MONTH, so they alone map to year-month;
 * every other value maps to day-to-fraction.
 */
public static int getIntervalType(byte firstTU)
    {
	return ((firstTU <=(byte) TU_MONTH) ? (INTERVAL_YM_TYPE) : (INTERVAL_DF_TYPE));
    }
}
