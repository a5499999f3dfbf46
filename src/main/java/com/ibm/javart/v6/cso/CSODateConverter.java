package com.ibm.javart.v6.cso;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * This class contains utility methods for converting back-end Date, Time,
 * Timestamp and INTERVAL data to front-end String representations, and
 * vice versa.
 */
public final class CSODateConverter{

	/* Type Unit constants */
	public static final byte TU_YEAR = 0;
	/**
	 * Date-time units step by two and the fraction units step by one, so endUnit - TU_F1 + 1 gives
	 * the fraction digit count, e.g. TU_F3 gives 3.
	 */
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
	 * getIntervalType returns INTERVAL_YM_TYPE for start units up to TU_MONTH and INTERVAL_DF_TYPE
	 * for any other start unit.
	 */
	final static int INTERVAL_YM_TYPE = 1;
	final static int INTERVAL_DF_TYPE = 2;

	final static char POSITIVE_CHAR = '+';
	final static char NEGATIVE_CHAR = '-';

	/**
	 * Returns the character representation of the specified date, in the default
	 * Java format: YYYYMMDD, using operator-specific conversion.
	 * <p>
	 * @param d the specified Date.
	 * @return the character representation of the date. 
	 */
	public final static byte[] toBytes(Date d, String encoding) {
		// With a null encoding the platform default charset is used instead of CSOStrConverter.
		String str = CSODateConverter.toString(d);
		if (encoding != null){
			return CSOStrConverter.toBytes(str, encoding);
		} else {
			return str.getBytes();
		}
	}

	/**
	 * Returns the character representation of the specified date, in the default
	 * Java format: YYYYMMDD.
	 * <p>
	 * @param d the specified Date.
	 * @return the character representation of the date. 
	 */
	public final static String toString(Date d) {
	
		// Uses the deprecated local-time accessors, so the result follows the default time zone.
		// The year is left-padded to four digits, e.g. year 987 gives "0987" in front of MMDD.
		String str;
	
		// get day of month
		str = Integer.toString(d.getDate());
		while (str.length() < 2)
			str = '0' + str;
	
		// get month
		str = Integer.toString(d.getMonth() + 1) + str;
		while (str.length() < 4)
			str = '0' + str;
	
		// get year
		str = Integer.toString(d.getYear() + 1900) + str;
		while (str.length() < 8)
			str = '0' + str;
	
		return str;
	}
	
	/**
	 * Returns a date object corresponding to the specified input bytes.
	 */
	public static Date toDate(byte[] buf, int offset, int len, String encoding) {

		String stringValue = null;		
		if (encoding == null) {
			stringValue = new String(buf, offset, len);
		} else {
			stringValue = CSOStrConverter.toString(buf, offset, len, encoding);
		}
		return toDate(stringValue);
	}

    /**
     * Returns a Date object corresponding to the specified input String.
     */
    public final static Date toDate(String s) {
       
        // Expects at least eight characters as YYYYMMDD. A shorter string throws
        // StringIndexOutOfBoundsException, and a malformed one makes Date.valueOf throw
        // IllegalArgumentException.
        return Date.valueOf( s.substring(0,4) + "-" 
                           + s.substring(4,6) + "-"
                           + s.substring(6,8) );
    } // Date toDate

	/**
	 * Returns the character representation of the specified time, in the default
	 * Java format: HHMMSS, using operator-specific conversion.
	 * <p>
	 * @param time the specified time.
	 * @return the character representation of the time. 
	 */
	public final static byte[] toBytes(Time time, String encoding) {
		String str = CSODateConverter.toString(time);
		if (encoding != null){
			return CSOStrConverter.toBytes(str, encoding);
		} else {
			return str.getBytes();
		}
	}
	
	/**
	 * Returns the character representation of the specified time, in the default
	 * Java format: HHMMSS.
	 * <p>
	 * @param time the specified time.
	 * @return the character representation of the time. 
	 */
	public final static String toString(Time time){
		String str;
		
		// get seconds
		str = Integer.toString(time.getSeconds());
		while (str.length() < 2) {
			str = '0' + str;
		}
		
		// get minutes
		str = Integer.toString(time.getMinutes()) + str;
		while (str.length() < 4) {
			str = '0' + str;
		}
		
		// get hours
		str = Integer.toString(time.getHours()) + str;
		while (str.length() < 6) {
			str = '0' + str;
		}

		return str;
	}

	/**
	 * Returns a time object corresponding to the specified input bytes.
	 */
	public static Time toTime(byte[] buf, int offset, int len, String encoding) {

		String stringValue = null;		
		if (encoding == null) {
			stringValue = new String(buf, offset, len);
		} else {
			stringValue = CSOStrConverter.toString(buf, offset, len, encoding);
		}
		return toTime(stringValue);
	}

    /**
     * Returns a Time object corresponding to the specified input String.
     */
    public final static Time toTime(String s) {

        // Expects at least six characters as HHMMSS. Date.valueOf rules apply in the same way
        // through Time.valueOf.
        return Time.valueOf( s.substring(0,2) + ":" 
                           + s.substring(2,4) + ":"
                           + s.substring(4,6) );
    } // Time toTime

	/**
	 * Returns the character representation of the specified timestamp, in the default
	 * Java format: YYYYMMDDHHMMSSFFFFFF, using operator-specific conversion.
	 * <p>
	 * The timestamp is clipped at the "endUnit" type unit will be included in the
	 * timestamp.  The smallest date-time unit included will be the "startUnit" type
	 * passed to the method.  The following logic applies:
	 * <p>
	 * IF startUnit <= endUnit and 
	 *    startUnit >= CSODateConverter.TU_YEAR and 
	 *    endUnit <= CSODateConverter.TU_F6
	 * THEN include units from startUnit to endUnit in output array
	 * <p>
	 * @param value the specified timestamp.
	 * @param endUnit determines the smalled datetime unit that will be used.
	 * @return the character representation of the timestamp. 
	 */
	public final static byte[] toBytes(Timestamp value, String encoding, byte startUnit, byte endUnit) {
		String str = new String();
		// Builds the string from endUnit down to startUnit, prepending each unit to the digits
		// already built.
		byte index = endUnit;
		int strLen = 0;
		
		units:
		while(index >= startUnit ){
			switch( index ){
				// Year is the largest unit, so it always ends the loop.
				case TU_YEAR:
					str = Integer.toString(value.getYear() + 1900) + str;
					//Ensure we use a length of four no matter what.
					while (str.length() < 4 + strLen){
						str = '0' + str;
					}
					break units;
					
					
				case TU_MONTH:
					str = Integer.toString(value.getMonth() + 1) + str;
					// TU_MONTH (2) serves here as the two-digit field width. strLen holds the
					// length built so far, so each unit is padded to exactly two digits, e.g.
					// strLen 4 with minute 7 gives "07" in front.
					while (str.length() < strLen + TU_MONTH){
						str = '0' + str;
					}
					strLen = str.length();
					index = TU_YEAR; 
					break;
					
				case TU_DAY:
					str = Integer.toString(value.getDate()) + str;
					while (str.length() < strLen + TU_MONTH){
						str = '0' + str;
					}
					strLen = str.length();
					index = TU_MONTH; 
					break;
				   	
				case TU_HOUR:
					str = Integer.toString(value.getHours()) + str;
					while (str.length() < strLen + TU_MONTH){
						str = '0' + str;
					}
					strLen = str.length();
					index = TU_DAY; 
					break;
				   	
				case TU_MINUTE:
					str = Integer.toString(value.getMinutes()) + str;
					while (str.length() < strLen + TU_MONTH){
						str = '0' + str;
					}
					strLen = str.length();
					index = TU_HOUR; 
					break;
					
				case TU_SECOND:
					str = Integer.toString(value.getSeconds()) + str;
					while (str.length() < strLen + TU_MONTH){
						str = '0' + str;
					}
					strLen = str.length();
					index = TU_MINUTE; 
					break;
					   	
				case TU_F1:
				case TU_F2:
				case TU_F3:
				case TU_F4:
				case TU_F5:
				case TU_F6:
					str = Integer.toString(value.getNanos() + 500);   		
					while (str.length() < 9){
						str = '0' + str;
					}
					index = TU_SECOND;
					// Fraction width comes from endUnit, e.g. TU_F4 gives four digits. Extra
					// digits are cut from the right and short values are right-padded with zeros.
					strLen = endUnit - TU_F1 + 1;
					if (str.length() > strLen){
						str = str.substring(0,strLen);
					} else {
						while (str.length() < strLen){
							str = str + '0';
						}										
					}
					break;
					
				default:
					break;
			}
		}
		
		if (encoding != null){
			return CSOStrConverter.toBytes(str, encoding);
		} else {
			return str.getBytes();
		}
		
		
	}
	
	/**
	 * Returns the character representation of the specified INTERVAL YEAR TO MONTH, in the default
	 * Java format: YYYYMM, using operator-specific conversion.
	 * <p>
	 * The interval is clipped at the "endUnit" type unit will be included in the
	 * interval.  The smallest date-time unit included will be the "startUnit" type
	 * passed to the method.  The following logic applies:
	 * <p>
	 * IF startUnit <= endUnit and 
	 *    startUnit >= CSODateConverter.TU_YEAR and 
	 *    endUnit <= CSODateConverter.TU_MONTH
	 * THEN include units from startUnit to endUnit in output array
     * <p>
	 * @param value the specified interval.
	 * @param endUnit determines the smalled datetime unit that will be used.
	 * @return the character representation of the interval. 
	 */
	public final static byte[] toBytesIntervalYM(String value, String encoding, byte startUnit, byte endUnit, byte yrDig) {
		// When the input has no leading sign, '+' is written in front of the output.
		String str = new String();
		char sign = '+';
		int strLen = 0;
		byte index = endUnit;		
		int offset = 0;
		int end = value.length();
	    
		// An empty value throws StringIndexOutOfBoundsException here.
		if (value.charAt(0)=='+' || value.charAt(0)=='-') {
		    offset++;
		    sign = value.charAt(0);
		}

		units:
		while(index >= startUnit ){
			switch( index ){
				case TU_YEAR: {
					// Year takes everything left after the month digits are removed. It is
					// left-padded to yrDig, and a longer value keeps only its first yrDig
					// characters.
					String ending = value.substring(offset,end); 
					while(ending.length() < yrDig) {
					    ending = '0' + ending;
					}
					
					//Make sure we have a string with length == yrDig
					if (ending.length() > yrDig) {
						ending = ending.substring(0, yrDig);
					}
					
					str = ending + str;
					break units;
				}
					
					
				case TU_MONTH: {
					String ending = null;
					strLen = 2;
					// When month is the only unit, all digits belong to it and are padded to
					// yrDig.
					if (index == startUnit) {
					    ending = value.substring(offset);
					    strLen = yrDig;
					} else {
						// Month is the last two characters. Reducing end keeps them out of the
						// year substring.
						ending = value.substring(end-2);
					    end -= 2;
					}
                    
					while(ending.length() <  strLen){
					    ending = '0' + ending;
					}
                    
					str = ending;
					strLen = str.length();
					index = TU_YEAR; 
				} break;
				default:
			}
		}

		
		if (encoding != null){
			return CSOStrConverter.toBytes(sign+str, encoding);
		} else {
			return (sign+str).getBytes();
		}
	}

	/**
	 * Returns the character representation of the specified INTERVAL, in the default
	 * Java format, using operator-specific conversion.
	 * <p>
	 * The interval is clipped at the "endUnit" type unit will be included in the
	 * interval.  The smallest date-time unit included will be the "startUnit" type
	 * passed to the method.  The following logic applies:
	 * <p>
	 * IF startUnit <= endUnit and 
	 *    startUnit >= CSODateConverter.TU_YEAR and 
	 *    endUnit <= CSODateConverter.TU_F6
	 * THEN include units from startUnit to endUnit in output array
	 * <p>
	 * @param value the specified interval.
	 * @param endUnit determines the smalled datetime unit that will be used.
	 * @return the character representation of the interval. 
	 */
	public final static byte[] toBytesInterval(String value, int vgLength, String encoding, byte startUnit, byte endUnit, byte yrDig){
	    String str = new String(value);
	    
	    // The value is normalised to exactly vgLength characters, right-padded with '0' or
	    // truncated, before it is split into units.
	    if (value.length() < vgLength) {
	        for (int i = value.length(); i < vgLength; i++) {
	            str = str + "0";
	        }
	    } else if (value.length() > vgLength) {
	        str = value.substring(0, vgLength);
	    }
	    
		// The start unit alone picks the layout: YEAR or MONTH gives year-month, anything else
		// gives day-to-fraction.
		if (CSODateConverter.getIntervalType(startUnit) == INTERVAL_DF_TYPE) {
	        return toBytesIntervalDF(str, encoding, startUnit, endUnit, yrDig);
	    } else if (CSODateConverter.getIntervalType(startUnit) == INTERVAL_YM_TYPE) {
	        return toBytesIntervalYM(str, encoding, startUnit, endUnit, yrDig);
	    }
		return value.getBytes();
	}

	/**
	 * Returns the character representation of the specified INTERVAL DAY TO FRACTION, in the default
	 * Java format, using operator-specific conversion.
	 * <p>
	 * The interval is clipped at the "endUnit" type unit will be included in the
	 * interval.  The smallest date-time unit included will be the "startUnit" type
	 * passed to the method.  The following logic applies:
	 * <p>
	 * IF startUnit <= endUnit and 
	 *    startUnit >= CSODateConverter.TU_DAY and 
	 *    endUnit <= CSODateConverter.TU_F6
	 * THEN include units from startUnit to endUnit in output array
	 * <p>
	 * @param value the specified interval.
	 * @param endUnit determines the smalled datetime unit that will be used.
	 * @return the character representation of the interval. 
	 */
	public final static byte[] toBytesIntervalDF(String value, String encoding, byte startUnit, byte endUnit, byte yrDig) {
		String str = new String();
		char sign = '+';
		int strLen = 0;
		byte index = endUnit;		
		int offset = 0;
		int end = value.length();
	    
		// An empty value throws StringIndexOutOfBoundsException here. Without a sign, '+' is used.
		if (value.charAt(0)=='+' || value.charAt(0)=='-') {
		    offset++;
		    sign = value.charAt(0);
		}
		
		units:
		while(index >= startUnit){
			switch( index ){
				case TU_DAY: {
					// Day is the leading unit. It takes all remaining digits, adjusted to exactly
					// yrDig characters.
					String ending = value.substring(offset,end); 
					
					//ensure we have a string with length == intervalDigit
					while(ending.length() < yrDig) {
					    ending = '0' + ending;
					}
					
					if (ending.length() > yrDig) {
						ending = ending.substring(0, yrDig);
					}
					
					str = ending + str;
					break units;
				}

				case TU_HOUR: {
					String ending = null;
					strLen = 2;
					
					// The leading unit gets the remaining digits at width yrDig. Lower units take
					// the last two characters and shrink end.
					if (index == startUnit) {
					    ending = value.substring(offset,end);
					    strLen = yrDig;
					} else {
						ending = value.substring(end-2, end);
					    end -= 2;
					}

					while(ending.length() <  strLen){
					    ending = '0' + ending;
					}

					str = ending+str;
					index = TU_DAY; 
				} break;
					
				case TU_MINUTE: {
					String ending = null;
					strLen = 2;
					
					if (index == startUnit) {
					    ending = value.substring(offset, end);
					    strLen = yrDig;
					} else {
						ending = value.substring(end-2, end);
					    end -= 2;
					}

					while(ending.length() <  strLen){
					    ending = '0' + ending;
					}
					
					str = ending + str;
					index = TU_HOUR; 
				}  break;
				
				case TU_SECOND: {
					String ending = null;
					strLen = 2;

					if (index == startUnit) {
					    ending = value.substring(offset,end);
					    strLen = yrDig;
					} else {
						ending = value.substring(end-2, end);
					    end -= 2;
					}

					while(ending.length() <  strLen){
					    ending = '0' + ending;
					}
					
					str = ending+str;
					index = TU_MINUTE; 
				}  break;
				
				case TU_F1:
				case TU_F2:
				case TU_F3:
				case TU_F4:
				case TU_F5:
				case TU_F6: {
				    String ending = "";
					//The fraction is always carried as six digits.
					strLen = 6;

					if (index == startUnit) {
					    // When the fraction is also the start unit, all digits after the sign are
					    // used and right-padded to six.
					    ending = value.substring(offset);
					} else {
						ending = value.substring(end-strLen);
					    end -= strLen;
					}
					while(ending.length() < strLen){
                        ending = ending + '0';
                    }
					str = ending;
					index = TU_SECOND;
				} break;
				default:
			}
		}

		
		if (encoding != null){
			return CSOStrConverter.toBytes(sign+str, encoding);
		} else {
			return (sign+str).getBytes();
		}
	}
	
	/**
	 * Returns the character representation of the time portion of the specified
	 * timestamp, in the format: HHMMSS.
	 * <p>
	 * @param chkTimestamp the specified timestamp.
	 * @return the character representation of the time portion of the timestamp. 
	 */
	public final static String toString(Timestamp chkTimestamp) {
	
		String str;
	
		// get seconds
		str = Integer.toString(chkTimestamp.getSeconds());
		while (str.length() < 2) {
			str = '0' + str;
		}
		
		// get minutes
		str = Integer.toString(chkTimestamp.getMinutes()) + str;
		while (str.length() < 4) {
			str = '0' + str;
		}
		
		// get hours
		str = Integer.toString(chkTimestamp.getHours()) + str;
		while (str.length() < 6) {
			str = '0' + str;
		}

		return str;
	}

	/**
	 * Returns a Timestamp object corresponding to the specified input string and array length.
	 */
	public final static Timestamp toTimestamp(byte[] timestampValueBuf, int valueOffset, int valueLength, String encoding, byte startUnit, byte endUnit) {

		String valueString = "";
		int ix;
		int nanosecondsPart = 0;
		
		if (encoding != null) {
			valueString = CSOStrConverter.toString(timestampValueBuf, valueOffset, valueLength, encoding);
		} else {
			valueString = new String(timestampValueBuf, valueOffset, valueLength);
		}

		int unitLength = 0;
		int unitOffset = 0;
		Calendar cal = Calendar.getInstance();

		//Use a strict calendar, so dates like February 30 will cause errors.
		cal.setLenient(false);
		// Clearing removes the current time, so units outside startUnit..endUnit keep their
		// cleared defaults rather than "now".
		cal.clear();
		
		units:
		for (byte index = startUnit; index <= endUnit;) {
			switch (index) {
				case TU_YEAR:
					unitLength = 4;
					unitOffset += unitLength;
					int year = Integer.parseInt(valueString.substring(unitOffset - unitLength, unitOffset));

					cal.set(Calendar.YEAR, year);

					index = TU_MONTH;
					break;

				case TU_MONTH:
					unitLength = 2;
					unitOffset += unitLength;
					int month = Integer.parseInt(valueString.substring(unitOffset - unitLength, unitOffset));
					// Calendar months are zero based.
					cal.set(Calendar.MONTH, month - 1);

					index = TU_DAY;
					break;

				case TU_DAY:
					unitLength = 2;
					unitOffset += unitLength;
					int day = Integer.parseInt(valueString.substring(unitOffset - unitLength, unitOffset));

					cal.set(Calendar.DAY_OF_MONTH, day);

					index = TU_HOUR;
					break;

				case TU_HOUR:
					unitLength = 2;
					unitOffset += unitLength;
					int hour = Integer.parseInt(valueString.substring(unitOffset - unitLength, unitOffset));

					cal.set(Calendar.HOUR_OF_DAY, hour);

					index = TU_MINUTE;
					break;

				case TU_MINUTE:
					unitLength = 2;
					unitOffset += unitLength;
					int minute = Integer.parseInt(valueString.substring(unitOffset - unitLength, unitOffset));

					cal.set(Calendar.MINUTE, minute);

					index = TU_SECOND;
					break;

				case TU_SECOND:
					unitLength = 2;
					unitOffset += unitLength;
					int second = Integer.parseInt(valueString.substring(unitOffset - unitLength, unitOffset));

					cal.set(Calendar.SECOND, second);

					index = TU_F1;
					break;

				case TU_F1:
				case TU_F2:
				case TU_F3:
				case TU_F4:
				case TU_F5:
				case TU_F6: {
					String nanosecondsString;
					// Fraction width comes from endUnit. Math.min lets the input hold fewer
					// fraction digits than that width.
					unitLength = endUnit - TU_F1 + 1;
					unitOffset += unitLength;
					nanosecondsString = valueString.substring(unitOffset - unitLength, Math.min(unitOffset, valueString.length()));

					//Pad the fraction on the right to six digits.
					for (ix = nanosecondsString.length(); ix < 6; ix++) {
						nanosecondsString += '0';
					}

					nanosecondsPart = Integer.parseInt(nanosecondsString);

					// The six-digit fraction is microseconds, e.g. "123400" gives 123400000 ns.
					nanosecondsPart = nanosecondsPart * 1000;

					break units;
				}

				default:
			}
		}

		//Now use this calendar value to create a Timestamp object.
		Timestamp timestampToReturn = new Timestamp(cal.getTimeInMillis());
		// setNanos replaces the whole sub-second part, including any milliseconds from the
		// calendar.
		timestampToReturn.setNanos(nanosecondsPart);

		return timestampToReturn;
	}

	/**
	 * Returns the character representation of the specified INTERVAL, preceded
	 * by its sign character.
	 * <p>
	 * @param timestampValueBuf the bytes holding the interval.
	 * @return the character representation of the interval. 
	 */ 
	public final static String toInterval(byte[] timestampValueBuf, int valueOffset, int valueLength, String encoding, byte startUnit, byte endUnit, byte yrDig){
		if (CSODateConverter.getIntervalType(startUnit) == INTERVAL_DF_TYPE) {
			return toIntervalDF(timestampValueBuf, valueOffset, valueLength, encoding, startUnit, endUnit, yrDig);
		} else if (CSODateConverter.getIntervalType(startUnit) == INTERVAL_YM_TYPE) {
			return toIntervalYM(timestampValueBuf, valueOffset, valueLength, encoding, startUnit, endUnit, yrDig);
		} 
		return new String();
	}

	/**
	 * Returns a String object corresponding to the specified input string and array length.
	 */	
	public final static String toIntervalDF(byte[] timestampValueBuf, int valueOffset, int valueLength, String encoding, byte startUnit, byte endUnit, byte yrDig) {

		String valueString = "";
		String outputString = "";
		int ix;
		char sign = 0;

		if (encoding != null) {
			valueString = CSOStrConverter.toString(timestampValueBuf, valueOffset, valueLength, encoding);
		} else {
			valueString = new String(timestampValueBuf, valueOffset, valueLength);
		}
		// The first character is taken as the sign and copied unchanged. Parsing starts at offset
		// 1.
		sign = valueString.charAt(0);

		int unitLength = 0;
		int unitOffset = 1;
		int digits = yrDig;
		
		units:
		for (byte index = startUnit; index <= endUnit;) {
			switch (index) {				

				case TU_DAY:
					// The leading unit is yrDig wide. Every following unit is two digits wide.
					unitLength = (index == startUnit) ? digits : 2;
					unitOffset += unitLength;

					outputString += valueString.substring(unitOffset - unitLength, unitOffset);

					index = TU_HOUR;
					break;
					
				case TU_HOUR:
					unitLength = (index == startUnit) ? digits : 2;
					unitOffset += unitLength;

					outputString += valueString.substring(unitOffset - unitLength, unitOffset);

					index = TU_MINUTE;
					break;

				case TU_MINUTE:
					unitLength = (index == startUnit) ? digits : 2;
					unitOffset += unitLength;

					outputString += valueString.substring(unitOffset - unitLength, unitOffset);

					index = TU_SECOND;
					break;

				case TU_SECOND:
					unitLength = (index == startUnit) ? digits : 2;
					unitOffset += unitLength;

					outputString += valueString.substring(unitOffset - unitLength, unitOffset);

					index = TU_F1;
					break;

				case TU_F1:
				case TU_F2:
				case TU_F3:
				case TU_F4:
				case TU_F5:
				case TU_F6: {
					String nanosecondsString = ""; 
					unitLength = endUnit - TU_F1 + 1;
					
					// The fraction is cut to the width set by endUnit, or right-padded with zeros
					// up to it.
					if (valueString.substring(unitOffset).length() > unitLength) {
						nanosecondsString = valueString.substring(unitOffset, unitOffset + unitLength);
					} else {
						nanosecondsString = valueString.substring(unitOffset);

						//Pad the fraction on the right to the fraction length.
						for (ix = nanosecondsString.length(); ix < unitLength; ix++) {
							nanosecondsString += '0';
						}
					}

					outputString += nanosecondsString;

					break units;
				}

				default:
			}
		}
		
		return new String(""+sign + outputString );
	}
	
	/**
	 * Returns a String object corresponding to the specified input string and array length.
	 */	
	public final static String toIntervalYM(byte[] timestampValueBuf, int valueOffset, int valueLength, String encoding, byte startUnit, byte endUnit, byte yrDig) {

		String valueString = "";
		String outputString = "";
		char sign = 0;

		if (encoding != null) {
			valueString = CSOStrConverter.toString(timestampValueBuf, valueOffset, valueLength, encoding);
		} else {
			valueString = new String(timestampValueBuf, valueOffset, valueLength);
		}
		sign = valueString.charAt(0);

		int unitLength = 0;
		int unitOffset = 1;
		int digits = yrDig;
		
		units:
		for (byte index = startUnit; index <= endUnit;) {
			switch (index) {
				case TU_YEAR:
					unitLength = digits;
					unitOffset += unitLength;

					// Year always starts just after the sign and is yrDig digits long.
					outputString += valueString.substring(1,1+digits);
					index = TU_MONTH;
					break;

				case TU_MONTH:
					// As a start unit, month is yrDig wide. After a year it is two digits wide.
					unitLength = (index == startUnit) ? digits : 2;
					unitOffset += unitLength;

					outputString += valueString.substring(unitOffset - unitLength, unitOffset);

					break units;
				default:
			}
		}
			
		return new String(""+sign+outputString);
	}

	
	public static int getIntervalType(byte firstUnit){
		if( firstUnit <= TU_MONTH ) return INTERVAL_YM_TYPE;
		return INTERVAL_DF_TYPE;   	
	}


}
