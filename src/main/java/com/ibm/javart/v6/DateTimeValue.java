package com.ibm.javart.v6;

import com.ibm.javart.v6.server.sql.JavartSqlException;

import java.util.Calendar;

/**
 * This class includes utilities for the date, time, timestamp and interval data types.
 */
public class DateTimeValue {

/**
 * Sets the current time into the given JavartTime
 * Implements the currentTime EGL system function.
 * @param iApp the application context
 * @param timeItem the JavartTime into which the current time is added
 */
public static void currentTime(App iApp, JavartTime timeItem, int index) throws InvalidIndexException, ResourceAccessException, ItemAssignmentException{
	// Returns nothing; the result goes into the caller's item at the given index.
	timeItem.assign(index,currentTime(iApp));
}

/**
 * Gets the current system time.
 * Implements the currentTime EGL system function.
 */
public static TimeValue currentTime(App iApp) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
	// Reads the time through a fresh one-element item, so each call takes a new reading.
	return DateTimeValue.$eglcurrentTime(iApp).getDataItemValue(0);
}
/**
 * Sets the current date into the given JavartDate 
 * Implements the currentDate EGL system function
 * @param iApp the application context
 * @param dateItem the JavartDate into which the current date is added
 */
public static void currentDate(App iApp, JavartDate dateItem, int index) throws InvalidIndexException, ResourceAccessException, ItemAssignmentException{
	dateItem.assign(index,currentDate(iApp));
}

/**
 * Gets the current system date.
 * Implements the currentDate EGL system function
 */
public static DateValue currentDate(App iApp) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
	return DateTimeValue.$eglcurrentDate(iApp).getDataItemValue(0);
}

/**
 * Creates a new <code>JavartDate</code> item.  Useful when a pure JavartDateItem
 * is required.
 */
public static JavartDate $eglcurrentDate(App iApp) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
	// The final argument, 8, is the same length that every date item in this class is built with.
	return new JavartDate(
		"currentDate",
		iApp,
		null,
		1,
		1,
		0,
		0,
		0,
		8);
}

/**
 * Creates a new JavartTime item. Useful when a pure JavartTimeItem
 * is required.
 */
public static JavartTime $eglcurrentTime(App iApp) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
	// The final argument, 6, is the same length that every time item in this class is built with.
	return new JavartTime(
		"currentTime",
		iApp,
		null,
		1,
		1,
		0,
		0,
		0,
		6);
}


/**
 * Sets the current timestamp into the given JavartTimestamp.
 * Implements the currentTimestamp EGL system function
 * @param iApp the application context.
 * @param timestampItem the JavartDataItem in which to hold the return value.
 */
public static void currentTimestamp(App iApp, JavartTimestamp timestampItem, int index) throws InvalidIndexException, ResourceAccessException, JavartSqlException, ItemAssignmentException{
	timestampItem.assign(index,currentTimestamp(iApp));
}

/**
 * Gets the current system timestamp.
 * Implements the currentTimestamp EGL system function
 */
public static TimestampValue currentTimestamp(App iApp) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException, JavartSqlException {
	return DateTimeValue.$eglcurrentTimeStamp(iApp).getDataItemValue(0);
}

/**
 * Creates a new JavartTimestamp item. Useful when a pure JavartDataItem
 * is required.
 */
public static JavartTimestamp $eglcurrentTimeStamp(App iApp) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException, JavartSqlException {
	// The length 20 follows the rule in getTimestampItem: endCode 16 - startCode 0 + year length 4
	// = 20. The item therefore spans year through six fraction digits.
	return new JavartTimestamp(
		"currentTimeStamp",
		iApp,
		null,
		1,
		1,
		0,
		0,
		0,
		20,
		(byte) 4, 
		(byte) 0, 
		(byte) 16
	);
}

/**
 * Converts the given string to a date using the default date pattern.
 * Implements the dateValue() EGL system function.
 * @param iApp the application context.
 * @param dateStrItem the JavartString containing the date string.
 */
public static JavartDate $egldateValue(App iApp, JavartString dateStrItem, int index) throws InvalidIndexException, ResourceAccessException, ItemAssignmentException, DataFormatException {
	JavartDate dateItem = new JavartDate(
		"dateValue",
		iApp,
		null,
		1,
		1,
		0,
		0,
		0,
		8);
	// The string is parsed in a separate item and then copied, so a parse failure leaves the
	// returned item unassigned.
	dateItem.assign(0,DateTimeValue.dateValue(iApp, dateStrItem.toString(index)));
	
	return dateItem;
}

/**
 * Converts the given string to a date using the default date pattern.
 * Implements the dateValue() EGL system function.
 * @param iApp the application context.
 * @param dateStr the string containing the date string.
 */
public static DateValue dateValue(App iApp, String dateStr) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
	JavartDate dateItem = new JavartDate(
		"dateItem",
		iApp,
		null,
		1,
		1,
		0,
		0,
		0,
		8);
	// Parsing happens in this assign, so a malformed string fails here, before any value is
	// returned.
	dateItem.assign(0, dateStr);
	
	return dateItem.getDataItemValue(0);
}

/**
 * Converts the given String to a date using the default date pattern.
 * Assigns the date to the given JavartDate.
 * @param dateItem the JavartDate that will hold the date.
 */
public static void dateValue(App iApp,  String dateStr, JavartDate dateItem, int index) throws InvalidIndexException, ResourceAccessException, ItemAssignmentException {
	dateItem.assign(index, dateValue(iApp, dateStr));
}
/**
 * Sets a date into a JavartDate based on an 8-digit integer.
 * Implements the dateValueFromGregorian() EGL system function
 * 
 * @param iApp the application context.
 */
public static void dateValueFromGregorian(App iApp, BigNumber value, JavartDate dateItem, int index) throws InvalidIndexException, ResourceAccessException, ItemAssignmentException {
	dateItem.assign(index,dateValueFromGregorian(iApp, value));
}


/**
 * Creates a Javart date from an 8-digit integer. 
 * Implements the dateValueFromGregorian() EGL system function.
 * @param iApp the application context.
 * @param intDate the source Bin4Int.
 */
public static JavartDate $egldateValueFromGregorian(App iApp, Bin4Int intDate, int index) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
	JavartDate dateItem = new JavartDate(
		"dateValueFromGregorian",
		iApp,
		null,
		1,
		1,
		0,
		0,
		0,
		8);
	// The Bin4Int is widened to a long and then a BigNumber so that the shared conversion below
	// can be reused.
	dateItem.assign(0,DateTimeValue.dateValueFromGregorian(iApp, new BigNumber(intDate.longValue(index))));
	return dateItem;
}

/**
 * Creates a Javart date from an 8-digit integer (yyyyMMdd). 
 * Implements the dateValueFromGregorian() EGL system function
 * 
 * @param value the 8-digit number
 */
public static DateValue dateValueFromGregorian(App iApp, BigNumber value) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
	// Only the item's value holder is used; its calendar fields are overwritten below.
	JavartDate dateItem = new JavartDate(
		"dateItem",
		iApp,
		null,
		1,
		1,
		0,
		0,
		0,
		8);
	DateValue result = dateItem.getDataItemValue(0);
	// The number is read as yyyyMMdd. For example, 20240315 gives year 20240315 / 10000 = 2024.
	result.calendar.set(Calendar.YEAR, value.intValue() / 10000);
	// The middle two digits are the month: 20240315 % 10000 / 100 = 3. Calendar months start at
	// zero, so 1 is subtracted to give 2 for March.
	result.calendar.set(Calendar.MONTH, value.intValue() % 10000 / 100 - 1);
	// The last two digits are the day: 20240315 % 100 = 15. No range check is made, so
	// out-of-range parts are left to the Calendar's leniency.
	result.calendar.set(Calendar.DAY_OF_MONTH, value.intValue() % 100);
	return result;
}

/**
 * Creates a Javart date from an 7-digit integer that represents a Julian date. The first four digits represent the year, and the last 3 are the day number within the year.
 * Implements the dateValueFromJulian() EGL system function
 * 
 * @param iApp the application context.
 * @param intDate the source Bin4Int.
 */
public static JavartDate $egldateValueFromJulian(App iApp, Bin4Int intDate, int index) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
	JavartDate dateItem = new JavartDate(
		"dateValueFromJulian",
		iApp,
		null,
		1,
		1,
		0,
		0,
		0,
		8);
	// This reuses the BigNumber overload, as the Gregorian variant does.
	dateItem.assign(0,DateTimeValue.dateValueFromJulian(iApp, new BigNumber(intDate.longValue(index))));
	return dateItem;
}

/**
 * Sets a Javart date from an 7-digit integer that represents a Julian date. The first four digits represent the year, and the last 3 are the day number within the year.
 * Implements the dateValueFromJulian() EGL system function.
 * @param iApp the application context.
 * @param value the 7-digit number (as an integer)
 */
public static void dateValueFromJulian(App iApp, BigNumber value, JavartDate dateItem, int index) throws InvalidIndexException, ResourceAccessException, ItemAssignmentException {
	dateItem.assign(index,dateValueFromJulian(iApp, value));
}


/** 
 * Takes an 7-digit integer that represents a Julian date. The first four digits represent the year, and the last 3 are the day number within the year. Returns a javart date.
 * Implements the dateValueFromJulian() EGL system function
 * 
 * @param iApp the application context.
 * @param value the 7-digit number (as an integer)
 */
public static DateValue dateValueFromJulian(App iApp, BigNumber value) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
	JavartDate dateItem = new JavartDate(
		"dateItem",
		iApp,
		null,
		1,
		1,
		0,
		0,
		0,
		8);
	DateValue result = dateItem.getDataItemValue(0);
	// The number is read as yyyyDDD. For example, 2024060 / 1000 = 2024.
	result.calendar.set(Calendar.YEAR, value.intValue() / 1000);
	// The last three digits are the day of the year: 2024060 % 1000 = 60, which is February 29 in
	// a leap year. DAY_OF_YEAR is one-based, so nothing is subtracted.
	result.calendar.set(Calendar.DAY_OF_YEAR, value.intValue() % 1000);
	return result;
}

/**
 * Sets a timestamp based on separate JavartDate and JavartTime items,
 * and returns a JavartTimestamp.
 * 
 * Implements the timestampFrom() EGL system function
 */
public static JavartTimestamp $egltimestampFrom(App iApp, JavartDate dateItem, int dateIndex, JavartTime timeItem, int timeIndex) throws InvalidIndexException, ResourceAccessException, ItemAssignmentException, JavartSqlException, DataFormatException {
	// This uses the same full-range layout as $eglcurrentTimeStamp (4, 0, 16, with length 20).
	JavartTimestamp timestampItem = new JavartTimestamp(
	"timestampFrom",
	iApp,
	null,
	1,
	1,
	0,
	0,
	0,
	20, 
	(byte) 4, 
	(byte) 0, 
	(byte) 16
	);
	// getValue yields an Object, which timestampFrom resolves through getCalendar.
	timestampItem.assign(0,DateTimeValue.timestampFrom(iApp, dateItem.getValue(dateIndex), timeItem.getValue(timeIndex)));
	return timestampItem;
}

/**
 * Builds a timestamp from separate date and time values.
 * Returns a TimestampValue
 * Implements the timestampFrom() EGL system function.
 * @param iApp the application context.
 */
public static TimestampValue timestampFrom(App iApp, Object dateValue, Object timeValue) throws JavartSqlException, InvalidIndexException, ItemAssignmentException, ResourceAccessException {
	JavartTimestamp timestampItem = new JavartTimestamp(
	"timestampItem",
	iApp,
	null,
	1,
	1,
	0,
	0,
	0,
	20, 
	(byte) 4, 
	(byte) 0, 
	(byte) 16
	);
	TimestampValue result = timestampItem.getDataItemValue(0);
	// The date part alone is taken from the first value and the time part alone from the second.
	// Either argument may also be a full timestamp or a string.
	Calendar calendar1 = getCalendar(iApp, dateValue);
	Calendar calendar2 = getCalendar(iApp, timeValue);
	
	// Calendar.MONTH is zero-based, so 1 is added before handing the month to fromTimestamp. The
	// fraction is always set to 0, so sub-second digits from either input are dropped.
	result.fromTimestamp(calendar1.get(Calendar.YEAR),
						calendar1.get(Calendar.MONTH) + 1,
						calendar1.get(Calendar.DAY_OF_MONTH),
						calendar2.get(Calendar.HOUR_OF_DAY), 
						calendar2.get(Calendar.MINUTE), 
						calendar2.get(Calendar.SECOND), 
						0);
	return result;
}

/**
 * Builds a timestamp from separate date and time values and
 * assigns it to the given JavartTimestamp.
 * Implements the timestampFrom() EGL system function 
 * @param iApp the application context.
 * @param timestampItem the JavartDataItem in which to hold the return value.
 */
public static void timestampFrom(App iApp, Object dateValue, Object timeValue, JavartTimestamp timestampItem, int index) throws InvalidIndexException, ResourceAccessException, JavartSqlException, ItemAssignmentException {
	timestampItem.assign(index,timestampFrom(iApp, dateValue, timeValue));
}

/**
* Returns a Calendar for the given date, time or timestamp object.
* @param datetimeValue must be a DateValue, TimeValue, TimestampValue or a String that represents a date, time or timestamp.
*/
private static Calendar getCalendar(App iApp, Object datetimeValue) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException, JavartSqlException {
	// The value's own calendar field is returned as is, not a copy. Changing the result would
	// change the source value.
	Calendar calendar = null;
	
	if (datetimeValue instanceof TimestampValue) {
		calendar = ((TimestampValue) datetimeValue).calendar;
	}
	else if (datetimeValue instanceof DateValue) {
		calendar = ((DateValue) datetimeValue).calendar;
	}		
	else if (datetimeValue instanceof TimeValue) {
		calendar = ((TimeValue) datetimeValue).calendar;
	}	
	else if (datetimeValue instanceof String) {
		// String parsing goes from the most specific form to the least specific form, and the
		// first form that parses wins. A full 20-digit timestamp is tried first because a shorter
		// form might otherwise accept the string. Only the final attempt's exception escapes, so a
		// string that matches no form reports the no-fraction timestamp failure.
		try {
			// we have to check in the order inwhich parsing will be successful
			calendar = getCalendar(iApp, timestampValue(iApp, (String) datetimeValue, "yyyymmddhhmmssffffff")); // timestamp with most fraction digits
		} catch (JavartException e1) {
			try {
				calendar = getCalendar(iApp, dateValue(iApp, (String) datetimeValue));
			} catch (JavartException e2) {
				try {
					calendar = getCalendar(iApp, timeValue(iApp, (String) datetimeValue));
				} catch (JavartException e3) {
					// This is the last fallback. An exception from this attempt is not caught.
					calendar = getCalendar(iApp, timestampValue(iApp, (String) datetimeValue, "yyyymmddhhmmss")); // timestamp with no fraction digits
				}
			}
		}
	}
	else {
		// Any other type, including null, is rejected with this message id.
		throw new ItemAssignmentException(iApp, "VGJ0907E", null);
	}
	return calendar;
}


/**
 * Gets the day value from the specified timestamp item (yyyyMMddhhmmss) 
 * as a Bin4Int. 
 * 
 * Implements the dayOf() EGL system function
 * @param iApp the application context.
 */
public static Bin4Int $egldayOf(App iApp, JavartTimestamp timeValue, int index) throws UserOverflowException, InvalidIndexException, ResourceAccessException, JavartSqlException, ItemAssignmentException, DataFormatException {
	Bin4Int target = new Bin4Int("dayOf", iApp, null, 1, 1, 0, 0, 0);
	target.assign(0, dayOf(iApp, timeValue.getValue(index)));
	return target;
}

/**
 * Gets the day value (The DD value in yyyy-MM-DD) from the specified date, time or timestamp
 * object or string as a BigNumber. 
 * Implements the dayOf() EGL system function
 * @param timeValue must be a DateValue, TimeValue, TimestampValue or a String that represents a date, time or timestamp.
 */
public static BigNumber dayOf(App iApp, Object timeValue) throws JavartSqlException, InvalidIndexException, ItemAssignmentException, ResourceAccessException {
	// For a time-only value this reports whatever day its calendar holds.
	return new BigNumber(getCalendar(iApp, timeValue).get(Calendar.DAY_OF_MONTH));
}

/**
 * Gets the day value (The DD value in yyyy-MM-DD) from the specified date, time or timestamp
 * object or string. 
 * Implements the dayOf() EGL system function
 * @param timeValue must be a DateValue, TimeValue, TimestampValue or a String that represents a date, time or timestamp.
 */
public static void dayOf(App iApp, Object timeValue, JavartDataItem dataItem, int index) throws UserOverflowException, InvalidIndexException, ItemAssignmentException, ResourceAccessException, JavartSqlException {
	dataItem.assign(index,dayOf(iApp, timeValue));
}


/**
 * Gets the month value (The MM value in yyyy-MM-DD) from the specified date, time or timestamp
 * object or string. 
 */
public static void monthOf(App iApp, Object timeValue, JavartDataItem dataItem, int index) throws UserOverflowException, InvalidIndexException, ItemAssignmentException, ResourceAccessException, JavartSqlException {
	dataItem.assign(index,monthOf(iApp, timeValue));
}

/**
 * Gets the month value from the specified timestamp
 * as a Bin4Int. 
 * Implements the monthOf() EGL system function
 */
public static Bin4Int $eglmonthOf(App iApp, JavartTimestamp timeValue, int index) throws UserOverflowException, InvalidIndexException, ResourceAccessException, JavartSqlException, ItemAssignmentException, DataFormatException {
	Bin4Int target = new Bin4Int("monthOf", iApp, null, 1, 1, 0, 0, 0);
	target.assign(0, monthOf(iApp, timeValue.getValue(index)));
	return target;
}

/**
 * Gets the MM value (The MM value in yyyy-MM-DD) from the specified date, time or timestamp
 * object or string. 
 * Implements the monthOf() EGL system function
 * @param timeValue must be a DateValue, TimeValue, TimestampValue or a String that represents a date, time or timestamp.
 */
public static BigNumber monthOf(App iApp, Object timeValue) throws JavartSqlException, InvalidIndexException, ItemAssignmentException, ResourceAccessException {
	// Calendar.MONTH is zero-based, so 1 is added to give 1 to 12.
	return new BigNumber(getCalendar(iApp, timeValue).get(Calendar.MONTH) + 1);
}


/**
 * Gets the year value from the specified timestamp
 * as a Bin4Int. 
 * Implements the yearOf() EGL system function
 */
public static Bin4Int $eglyearOf(App iApp, JavartTimestamp timeValue, int index) throws UserOverflowException, InvalidIndexException, ResourceAccessException, JavartSqlException, ItemAssignmentException, DataFormatException {
	Bin4Int target = new Bin4Int("yearOf", iApp, null, 1, 1, 0, 0, 0);
	target.assign(0, yearOf(iApp, timeValue.getValue(index)));
	return target;
}

/**
 * Gets the year value (The yyyy in yyyy-MM-DD) from the specified date, time or timestamp
 * object or string. 
 * Implements the yearOf() EGL system function
 * @param timeValue must be a DateValue, TimeValue, TimestampValue or a String that represents a date, time or timestamp.
 */
public static BigNumber yearOf(App iApp, Object timeValue) throws JavartSqlException, InvalidIndexException, ItemAssignmentException, ResourceAccessException {
	return new BigNumber(getCalendar(iApp, timeValue).get(Calendar.YEAR));
}
/**
 * Gets the year value from the specified date, time or timestamp
 * object. 
 * Implements the yearOf() EGL system function
 * @param timeValue must be a DateValue, TimeValue, TimestampValue or a String that represents a date, time or timestamp.
 */
public static void yearOf(App iApp, Object timeValue, JavartDataItem dataItem, int index) throws UserOverflowException, InvalidIndexException, ItemAssignmentException, ResourceAccessException, JavartSqlException {
	dataItem.assign(index,yearOf(iApp, timeValue));
}


/**
 * Gets the day of week (1-7, where 1 is Sunday) from the specified timestamp
 * as a Bin4Item. 
 * Implements the weekdayOf() EGL system function
 */
public static Bin4Int $eglweekdayOf(App iApp, JavartTimestamp time, int index) throws UserOverflowException, InvalidIndexException, ResourceAccessException, JavartSqlException, ItemAssignmentException, DataFormatException {
	Bin4Int target = new Bin4Int("weekdayOf", iApp, null, 1, 1, 0, 0, 0);
	target.assign(0, weekdayOf(iApp, time.getValue(index)));
	return target;
}

/**
 * Gets the day of week (1-7, where 1 is Sunday) from the specified date, time or timestamp
 * object or string as a BigNumber. 
 * Implements the weekdayOf() EGL system function
 * @param timeValue must be a DateValue, TimeValue, TimestampValue or a String that represents a date, time or timestamp.
 */
public static BigNumber weekdayOf(App iApp, Object timeValue) throws JavartSqlException, InvalidIndexException, ItemAssignmentException, ResourceAccessException {
	// Calendar.DAY_OF_WEEK is already 1 (Sunday) to 7 (Saturday), so no offset is needed.
	return new BigNumber(getCalendar(iApp, timeValue).get(Calendar.DAY_OF_WEEK));
}

/**
 * Gets the day of week (1-7, where 1 is Sunday) from the specified date, time or timestamp
 * object or string. 
 * Implements the weekdayOf() EGL system function
 * @param timeValue must be a DateValue, TimeValue, TimestampValue or a String that represents a date, time or timestamp.
 */
public static void weekdayOf(App iApp, Object timeValue, JavartDataItem dataItem, int index) throws UserOverflowException, InvalidIndexException, ItemAssignmentException, ResourceAccessException, JavartSqlException {
	dataItem.assign(index,weekdayOf(iApp, timeValue));
}

/**
 * Generates a JavartDate based on the given month, day, and year values.
 * Implements the mdy() EGL system function
 */
public static JavartDate $eglmdy(App iApp, Bin4Int monthValue, int monthIndex, Bin4Int dayValue, int dayIndex, Bin4Int yearValue, int yearIndex) throws JavartSqlException, InvalidIndexException, ItemAssignmentException, ResourceAccessException{
	JavartDate dateItem = new JavartDate(
			"dateItem",
			iApp,
			null,
			1,
			1,
			0,
			0,
			0,
			8);
	// The arguments reach mdy in month, day, year order, and mdy reorders them into year, month,
	// day for fromDate.
	dateItem.assign(0, mdy(iApp, monthValue.toVGJBigNumber(monthIndex), dayValue.toVGJBigNumber(dayIndex), yearValue.toVGJBigNumber(yearIndex)));
	return dateItem;
}


/**
 * Generates a DateValue based on the given month, day, and year values.
 * Implements the mdy() EGL system function
 */
public static DateValue mdy(App iApp, BigNumber monthValue, BigNumber dayValue, BigNumber yearValue) throws JavartSqlException, InvalidIndexException, ItemAssignmentException, ResourceAccessException{
	JavartDate dateItem = new JavartDate(
			"dateItem",
			iApp,
			null,
			1,
			1,
			0,
			0,
			0,
			8);
	DateValue result = dateItem.getDataItemValue(0);
	// fromDate takes a one-based month, unlike the raw Calendar fields used in
	// dateValueFromGregorian.
	result.fromDate(yearValue.intValue(), monthValue.intValue(), dayValue.intValue());
	return result;
}

/**
 * Generates a DateValue based on the given month, day, and year values and assigns it to the given JavartDate.
 * Implements the mdy() EGL system function. 
 * @param iApp the application context.
 * @param dateItem the JavartDate into which the new DateValue is placed.
 */
public static void mdy(App iApp, BigNumber monthValue, BigNumber dayValue, BigNumber yearValue, JavartDate dateItem, int index) throws UserOverflowException, InvalidIndexException, ItemAssignmentException, ResourceAccessException, JavartSqlException {
	dateItem.assign(index,mdy(iApp,monthValue, dayValue, yearValue));
}

/**
 * Extracts the DateValue from a JavartTimestamp.
 * Implements the dateOf() EGL system function
 */
public static JavartDate $egldateOf(App iApp, JavartTimestamp timestamp, int index) throws InvalidIndexException, ResourceAccessException, ItemAssignmentException, JavartSqlException, DataFormatException {
	JavartDate dateItem = new JavartDate(
			"dateOf",
			iApp,
			null,
			1,
			1,
			0,
			0,
			0,
			8);
	dateItem.assign(0, dateOf(iApp, timestamp.getValue(index)));
	return dateItem;
}

/**
 * Extracts the DateValue from a JavartTimestamp, or the given timestamp value or string.
 * Implements the dateOf() EGL system function
 */
public static DateValue dateOf(App iApp, Object timeValue) throws JavartSqlException, InvalidIndexException, ItemAssignmentException, ResourceAccessException{
	JavartDate dateItem = new JavartDate(
		"dateItem",
		iApp,
		null,
		1,
		1,
		0,
		0,
		0,
		8);
	DateValue result = dateItem.getDataItemValue(0);
	Calendar calendar = getCalendar(iApp,timeValue);
	// Calendar.MONTH is zero-based; adding 1 matches fromDate's one-based month.
	result.fromDate(calendar.get(Calendar.YEAR), 
					calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH));
	return result;
}
/**
 * Extracts the DateValue from a JavartTimestamp, or the given timestamp value or string.
 * Implements the dateOf() EGL system function. Sets the given JavartDate.
 */
public static void dateOf(App iApp, Object timeValue, JavartDate dateItem, int index) throws InvalidIndexException, ResourceAccessException, ItemAssignmentException, JavartSqlException{
	dateItem.assign(index,dateOf(iApp,timeValue));
}

/**
 * Extracts the time from a JavartTimestamp and returns it in a new JavartString.
 * Implements the timeOf() EGL system function
 * @param timeValue the JavartTimestamp holding the time.
 */
public static JavartString $egltimeOf(App iApp, JavartTimestamp timeValue, int index) throws JavartSqlException, InvalidIndexException, ItemAssignmentException, ResourceAccessException, DataFormatException {
	JavartString target = JavartString.create("timeOf()", iApp, null);
	// This relies on TimeValue's default toString format, unlike the no-argument overload, which
	// formats explicitly as "hh:mm:ss".
	target.assign(0, timeOf(iApp, timeValue.getValue(index)).toString()); // use iso default format
	return target;
}

/**
 * This is the same as $egltimeOf, except that it returns a time item instead of a string.
 */
public static JavartTime $egltimeOf2(App iApp, JavartTimestamp timeValue, int index) throws JavartSqlException, InvalidIndexException, ItemAssignmentException, ResourceAccessException, DataFormatException {
	JavartTime timeItem = new JavartTime(
		"timeItem",
		iApp,
		null,
		1,
		1,
		0,
		0,
		0,
		6
	);
	timeItem.assign(0, timeOf(iApp, timeValue.getValue(index)));
	return timeItem;
}

public static JavartString $egltimeOf(App iApp) throws JavartSqlException, InvalidIndexException, ItemAssignmentException, ResourceAccessException, DataFormatException {
	JavartString target = JavartString.create("timeOf()", iApp, null);
	// Formats the current time explicitly as "hh:mm:ss".
	target.assign(0, currentTime(iApp).toString("hh:mm:ss"));
	return target;
}


/**
 * Returns the current time as a time item rather than as formatted text.
 */
public static JavartTime $egltimeOf2(App iApp) throws JavartSqlException, InvalidIndexException, ItemAssignmentException, ResourceAccessException, DataFormatException {
	JavartTime timeItem = new JavartTime(
		"timeItem",
		iApp,
		null,
		1,
		1,
		0,
		0,
		0,
		6
	);
	timeItem.assign(0, currentTime(iApp));
	return timeItem;
}


/** 
 * Extracts the TimeValue from a JavartTimestamp, or the given timestamp value or string.
 * Implements the timeOf() EGL system function.
 * @param timeValue must be a DateValue, TimeValue, TimestampValue or a String that represents a date, time or timestamp.
 */
public static TimeValue timeOf(App iApp, Object timeValue) throws JavartSqlException, InvalidIndexException, ItemAssignmentException, ResourceAccessException {
	JavartTime timeItem = new JavartTime(
		"timeItem",
		iApp,
		null,
		1,
		1,
		0,
		0,
		0,
		6
	);
	TimeValue result = timeItem.getDataItemValue(0);
	Calendar calendar = getCalendar(iApp, timeValue);
	// Only hours, minutes and seconds are kept; any fraction is dropped.
	result.fromTime(calendar.get(Calendar.HOUR_OF_DAY), 
					calendar.get(Calendar.MINUTE), 
					calendar.get(Calendar.SECOND));
	return result;
}

/** 
 * Extracts the JavartTime from a JavartTimestamp, or the given timestamp value or string.
 * Implements the timeOf() EGL system function. Sets the given JavartTime.
 * @param timeItem the JavartTime to hold the result
 * @param timeValue must be a DateValue, TimeValue, TimestampValue or a String that represents a date, time or timestamp.
 */
public static void timeOf(App iApp, Object timeValue, JavartTime timeItem, int index) throws InvalidIndexException, ResourceAccessException, ItemAssignmentException, JavartSqlException{
	timeItem.assign(index,timeOf(iApp,timeValue));
}

/**
 * Returns a new javart time item corresponding to a String representing a time. 
 * Implements the timeValue() EGL system function.
 * @param iApp the application context
 * @param time the JavartString object that is to be converted into a JavartTime.
 */
public static JavartTime $egltimeValue(App iApp, JavartString time, int index) throws InvalidIndexException, ResourceAccessException, ItemAssignmentException, DataFormatException{
	JavartTime timeItem = new JavartTime(
			"timeValue",
			iApp,
			null,
			1,
			1,
			0,
			0,
			0,
			6
		);
	timeItem.assign(0,timeValue(iApp, time.toString(index)));
	return timeItem;
}
/**
 * Returns a the TimeValue of a String representing a time. 
 * Implements the timeValue() EGL system function.
 * @param iApp the application context
 * @param timeStr the string that is to be converted into a TimeValue.
 */
public static TimeValue timeValue(App iApp, String timeStr) throws InvalidIndexException, ItemAssignmentException, ResourceAccessException {
	JavartTime timeItem = new JavartTime(
			"timeItem",
			iApp,
			null,
			1,
			1,
			0,
			0,
			0,
			6
		);
	// Parsing happens in this assign, so a malformed string throws here.
	timeItem.assign(0,timeStr);
	return timeItem.getDataItemValue(0);
}

/**
 * Converts a String representing a time and assigns it to the given JavartTime. 
 * Implements the timeValue() EGL system function.
 * @param iApp the application context
 * @param timeStr the string that is to be converted.
 */
public static void timeValue(App iApp, String timeStr, JavartTime timeItem, int index) throws InvalidIndexException, ResourceAccessException, ItemAssignmentException{
	timeItem.assign(index,timeValue(iApp, timeStr));
}

/**
 * Converts given timestamp item and datepattern to a timestamp. 
 * Implements the timestampValue() EGL system function
 */
public static JavartTimestamp $egltimeStampValueWithPattern(App iApp, JavartString dateItem, int dateIndex, JavartString datePatternItem, int patternIndex) throws JavartSqlException, InvalidIndexException, ItemAssignmentException, ResourceAccessException, DataFormatException {
	return getTimestampItem(iApp, dateItem.toString(dateIndex),datePatternItem.toString(patternIndex));
}

/**
 * Converts given timestamp item to a timestamp.
 * Implements the timestampValue() EGL system function 
 */
public static JavartTimestamp $egltimeStampValue(App iApp, JavartString timestampItem, int timestampItemIndex) throws JavartSqlException, InvalidIndexException, ItemAssignmentException, ResourceAccessException, DataFormatException {
	// The fixed pattern gives startCode 0, endCode 10 and length 4, so the item is 14 characters
	// long.
	return getTimestampItem(iApp, timestampItem.toString(timestampItemIndex), "yyyyMMddHHmmss");
}

/**
 * Converts given timestamp item to a timestamp.
 * Implements the timestampValue() EGL system function 
 */
public static JavartTimestamp $egltimeStampValueWithPattern(App iApp, JavartString timestampItem, int timestampItemIndex) throws JavartSqlException, InvalidIndexException, ItemAssignmentException, ResourceAccessException, DataFormatException {
	// This ignores any pattern and behaves the same as $egltimeStampValue.
	return getTimestampItem(iApp, timestampItem.toString(timestampItemIndex), "yyyyMMddHHmmss" );
}

/**
 * Converts given timestamp item and datepattern to a timestamp. 
 * Implements the timestampValue() EGL system function
 */
public static TimestampValue timestampValue(App iApp, String timestampStr, String datePattern) throws JavartSqlException, InvalidIndexException, ItemAssignmentException, ResourceAccessException {
	return getTimestampItem(iApp, timestampStr, datePattern).getDataItemValue(0);
}


/**
 * Converts given timestamp item and datepattern to a timestamp
 */
public static JavartTimestamp getTimestampItem(App iApp,  String dateItem,  String datePattern) throws JavartSqlException, InvalidIndexException, ItemAssignmentException, ResourceAccessException {
	// The defaults stand for yyyy...ss. They stay in force when the pattern matches no case below,
	// so an unrecognized pattern yields a yyyyMMddHHmmss item.
	byte length = 4;
	byte startCode = 0;
	byte endCode = 10;
	// The pattern is lowercased for matching, which makes "MM" and "mm" look alike. isMonth and
	// isMinute consult the original datePattern to tell them apart.
	String pattern = datePattern.toLowerCase();
	// startCode picks the first field: 0 year, 2 month, 4 day, 6 hour, 8 minute, 10 second. length
	// is that field's width in characters.
	if (pattern.startsWith("yy")) {
		length = 4;
		startCode = 0;
	} else if (pattern.startsWith("mm") && isMonth(pattern, datePattern, true)) {
		length = 2;
		startCode = 2;
	} else if (pattern.startsWith("dd")) {
		length = 2;
		startCode = 4;
	} else if (pattern.startsWith("hh")) {
		length = 2;
		startCode = 6;
	} else if (pattern.startsWith("mm") && isMinute(pattern, datePattern, true)) {
		length = 2;
		startCode = 8;
	} else if (pattern.startsWith("ss")) {
		length = 2;
		startCode = 10;
	}		
		
	// endCode picks the last field, on the same scale as startCode.
	if (pattern.endsWith("yy")) {
		endCode = 0;
	} else if (pattern.endsWith("mm") && isMonth(pattern, datePattern, false)) {
		endCode = 2;
	} else if (pattern.endsWith("dd")) {
		endCode = 4;
	} else if (pattern.endsWith("hh")) {
		endCode = 6;
	} else if (pattern.endsWith("mm") && isMinute(pattern, datePattern, false)) {
		endCode = 8;
	} else if (pattern.endsWith("ss")) {
		endCode = 10;
	} else if (pattern.endsWith("f")) {
		switch (secondScale(pattern)) {
		case 1:
			endCode = 11;
			break;
		case 2:
			endCode = 12;
			break;
		case 3:
			endCode = 13;
			break;
		case 4:
			endCode = 14;
			break;
		case 5:
			endCode = 15;
			break;
		case 6:
			endCode = 16;
			break;
		}
	}
	// The item length is endCode - startCode + length. For example, "yyyyMMddHHmmss" gives 10 - 0
	// + 4 = 14, "HHmm" gives 8 - 6 + 2 = 4, and "yyyyMMddHHmmssffffff" gives 16 - 0 + 4 = 20.
	JavartTimestamp timestampItem = new JavartTimestamp(
		"timestampItem",
		iApp,
		null,
		1,
		1,
		0,
		0,
		0,
		endCode - startCode + length,
		length, 
		startCode, 
		endCode);
	// dateItem is the text to parse, not a date item.
	timestampItem.assign(0,dateItem);
	return timestampItem;
}

/**
 * Converts given timestamp item and datepattern as a JavartTimestamp
 * and into given timestampItem
 */
public static void timestampValue(App iApp,  String timeStr,  String datePattern, JavartTimestamp timestampItem, int index) throws InvalidIndexException, ResourceAccessException, JavartSqlException, ItemAssignmentException {
	timestampItem.assign(index,timestampValue(iApp,timeStr,datePattern));
}

// Counts how often the first character of the pattern repeats at its start.
private static int intervalPrecision(String interval){
	int precision = 1;
	char currentChar = interval.charAt(0);
	
	for(int i=1; i < interval.length(); i++){
		if(interval.charAt(i) == currentChar){
			precision++;
			currentChar = interval.charAt(i);
		}else{
			break;
		}
	}
	return precision;
}

// Counts how often the last character of the pattern repeats at its end.
private static int secondScale(String interval){
	// For example, "ssffff" gives 4, which leads to endCode 14. An empty string throws at charAt.
	int scale = 1;
	char currentChar = interval.charAt(interval.length() - 1);
	
	for(int i=interval.length() - 2; i >= 0; i--){
		if(interval.charAt(i) == currentChar){
			scale++;
			currentChar = interval.charAt(i);
		}else{
			break;
		}
	}
	return scale;
}

// Decides whether a leading (isFirst) or trailing "mm" run in the pattern stands for months.
private static boolean isMonth(String interval, String dataPattern, boolean isFirst){
	// interval is the lowercased pattern and dataPattern is the original. Both must be the same
	// length, since characters are indexed by the same positions.
	if(isFirst){
		int precision = intervalPrecision(interval);
		// When the whole pattern is one run, case alone decides: only uppercase 'M' means month,
		// so "MM" is true and "mm" is false.
		if(interval.length() == precision){
			for(int i=0; i < interval.length(); i++){
				if(dataPattern.charAt(i) != 'M'){
					return false;
				}
			}
			return true;
		}else if(interval.charAt(precision) == 'd'){
			return true;
		}else{
			return false;
		}
	}else{
		int scale = secondScale(interval);
		if(interval.length() == scale){
			for(int i=0; i < interval.length(); i++){
				if(dataPattern.charAt(i) != 'M'){
					return false;
				}
			}
			return true;
		}else if(interval.charAt(interval.length()-scale-1) == 'y'){
			return true;
		}else{
			return false;
		}
	}
}

// Decides whether a leading (isFirst) or trailing "mm" run in the pattern stands for minutes.
private static boolean isMinute(String interval, String dataPattern, boolean isFirst){
	// This mirrors isMonth. When the pattern is a single run, it must be lowercase 'm' in the
	// original.
	if(isFirst){
		int precision = intervalPrecision(interval);
		if(interval.length() == precision){
			for(int i=0; i < interval.length(); i++){
				if(dataPattern.charAt(i) != 'm'){
					return false;
				}
			}
			return true;
		}else if(interval.charAt(precision) == 's'){
			return true;
		}else{
			return false;
		}
	}else{
		int scale = secondScale(interval);
		if(interval.length() == scale){
			for(int i=0; i < interval.length(); i++){
				if(dataPattern.charAt(i) != 'm'){
					return false;
				}
			}
			return true;
		}else if(interval.charAt(interval.length()-scale-1) == 'h'){
			return true;
		}else{
			return false;
		}
	}
}

/**
 * This differs from getTimestampItem in two ways. length is the actual run length of the first
 * field, so "yyyyyy" gives 6. The size also carries one extra position.
 */
public static Interval getIntervalItem(App iApp,	String dateItem,	String datePattern) throws JavartSqlException, InvalidIndexException, ItemAssignmentException, ResourceAccessException{
	byte length = 4;
	byte startCode = 0;
	// The defaults apply to an unmatched pattern: a four-digit year through months.
	byte endCode = 2;
	//iso compatible date format pattern, yyyyMMDDhhmmss
	String pattern = datePattern.toLowerCase();
	
	if (pattern.startsWith("yy")) {
		length = (byte)intervalPrecision(pattern);
		startCode = 0;
	} 
	else if (pattern.startsWith("mm") && isMonth(pattern, datePattern, true)) {
		length = (byte)intervalPrecision(pattern);
		startCode = 2;
	} 
	else if (pattern.startsWith("dd")) {
		length = (byte)intervalPrecision(pattern);
		startCode = 4;
	} 
	else if (pattern.startsWith("hh")) {
		length = (byte)intervalPrecision(pattern);
		startCode = 6;
	} 
	else if (pattern.startsWith("mm") && isMinute(pattern, datePattern, true)) {
		length = (byte)intervalPrecision(pattern);
		startCode = 8;
	} else if (pattern.startsWith("ss")) {
		length = (byte)intervalPrecision(pattern);
		startCode = 10;
	}
	if (pattern.endsWith("yy")) {
		endCode = 0;
	} else if (pattern.endsWith("mm") && isMonth(pattern, datePattern, false)) {
		endCode = 2;
	} else if (pattern.endsWith("dd")) {
		endCode = 4;
	} else if (pattern.endsWith("hh")) {
		endCode = 6;
	} else if (pattern.endsWith("mm") && isMinute(pattern, datePattern, false)) {
		endCode = 8;
	} else if (pattern.endsWith("ss")) {
		endCode = 10;
	} else if (pattern.endsWith("f")) {
		switch (secondScale(pattern)) {
			case 1:
				endCode = 11;
				break;
			case 2:
				endCode = 12;
				break;
			case 3:
				endCode = 13;
				break;
			case 4:
				endCode = 14;
				break;
			case 5:
				endCode = 15;
				break;
			case 6:
				endCode = 16;
				break;
			}
		}
		// For example, "yyyyMM" gives 2 - 0 + 4 + 1 = 7, and "ddhhmmss" gives 10 - 4 + 2 + 1 = 9.
		int intervalSize = endCode - startCode + length + 1;
		// A pattern that starts at year or month gives a year-month interval. Anything starting at
		// day or later gives a day-fraction interval. The two kinds are never mixed.
		if (startCode == 0 || startCode == 2) {
			IntervalYM intervalItem = new IntervalYM( "intervalItem", iApp, null, 1, 1, 0, 0, 0, intervalSize, length, startCode, endCode);
			intervalItem.assign(0, dateItem);
			return intervalItem;
		}
		else  {
			IntervalDF intervalItem = new IntervalDF("intervalItem", iApp, null, 1, 1, 0, 0, 0,	intervalSize, length, startCode, endCode);
			intervalItem.assign(0,dateItem);
			return intervalItem;
		}
}

/**
 * Converts intervalAsString to interval using the pattern yyyyMM
 * Implements the intervalValue() EGL system function
 */
public static IntervalYM $eglintervalValue(App iApp, JavartString intervalAsString, int intervalAsStringIndex) throws JavartSqlException, InvalidIndexException, ItemAssignmentException, ResourceAccessException, DataFormatException {
	// "yyyyMM" always starts at code 0, so this cast always holds.
	return (IntervalYM) getIntervalItem(iApp, intervalAsString.toString(intervalAsStringIndex), "yyyyMM");
}

/**
 * Converts intervalAsString to interval using the pattern yyyyMM.
 * Implements the intervalValue() EGL system function
 */
public static Interval $eglintervalValueWithPattern(App iApp, JavartString intervalAsString, int intervalAsStringIndex) throws JavartSqlException, InvalidIndexException, ItemAssignmentException, ResourceAccessException, DataFormatException {
	// The pattern is fixed to "yyyyMM", so the result is always an IntervalYM.
	return getIntervalItem(iApp, intervalAsString.toString(intervalAsStringIndex), "yyyyMM");
}

/**
 * Converts intervalAsString to interval using the pattern yyyyMM returns a JavartIntervalDF
 * Implements the intervalValue() EGL system function
 * @return IntervalDayFractionFormat
 */
public static IntervalDF $eglintervalValueWithPatternAsDF(App iApp, JavartString intervalAsString, int intervalAsStringIndex) throws JavartSqlException, InvalidIndexException, ItemAssignmentException, ResourceAccessException, DataFormatException {
	// With the fixed "yyyyMM" pattern the result is always IntervalYM, so this method always ends
	// in the exception.
	Interval toReturn = getIntervalItem(iApp, intervalAsString.toString(intervalAsStringIndex),"yyyyMM");
	if(toReturn instanceof IntervalDF){
		return (IntervalDF)toReturn;
	}else{
		// VGJ0934E is raised when a day-fraction interval was expected.
		throw new ItemAssignmentException(iApp, "VGJ0934E", null);
	}
}

/**
 * Converts intervalAsString to interval using the pattern yyyyMM
 * Implements the intervalValue() EGL system function
 */
public static IntervalYM $eglintervalValueWithPatternAsYM(App iApp, JavartString intervalAsString, int intervalAsStringIndex) throws JavartSqlException, InvalidIndexException, ItemAssignmentException, ResourceAccessException, DataFormatException {
	Interval toReturn = getIntervalItem(iApp, intervalAsString.toString(intervalAsStringIndex), "yyyyMM");
	if(toReturn instanceof IntervalYM){
		return (IntervalYM)toReturn;
	}else{
		// VGJ0935E is raised when a year-month interval was expected.
		throw new ItemAssignmentException(iApp, "VGJ0935E", null);
	}
}

/**
 * Converts intervalAsString to interval using intervalMask.
 * Implements the intervalValue() EGL system function
 * @return IntervalYearMonthFormat
 */
public static IntervalYM $eglintervalValueWithPatternAsYM(App iApp, JavartString intervalAsString, int intervalAsStringIndex, JavartString intervalMask, int intervalMaskIndex) throws JavartSqlException, InvalidIndexException, ItemAssignmentException, ResourceAccessException, DataFormatException {
	// The caller's mask decides the interval kind. A mask that starts at day or later yields
	// VGJ0935E.
	Interval toReturn = getIntervalItem(iApp, intervalAsString.toString(intervalAsStringIndex), intervalMask.toString(intervalMaskIndex));
	if(toReturn instanceof IntervalYM){
		return (IntervalYM)toReturn;
	}else{
		throw new ItemAssignmentException(iApp, "VGJ0935E", null);
	}
}


/**
 * Converts intervalAsString to interval using intervalMask.
 * Implements the intervalValue() EGL system function
 */
public static IntervalDF $eglintervalValueWithPatternAsDF(App iApp, JavartString intervalAsString, int intervalAsStringIndex, JavartString intervalMask, int intervalMaskIndex) throws JavartSqlException, InvalidIndexException, ItemAssignmentException, ResourceAccessException, DataFormatException {
	// A mask that starts at year or month yields VGJ0934E.
	Interval toReturn = getIntervalItem(iApp, intervalAsString.toString(intervalAsStringIndex), intervalMask.toString(intervalMaskIndex));
	if(toReturn instanceof IntervalDF){
		return (IntervalDF)toReturn;
	}else{
		throw new ItemAssignmentException(iApp, "VGJ0934E", null);
	}
}

/**
 * Converts intervalAsString to interval using intervalMask.
 * Implements the intervalValue() EGL system function
 */
public static Interval $eglintervalValueWithPattern(App iApp, JavartString intervalAsString, int intervalAsStringIndex, JavartString intervalMask, int intervalMaskIndex) throws JavartSqlException, InvalidIndexException, ItemAssignmentException, ResourceAccessException, DataFormatException {
	return getIntervalItem(iApp, intervalAsString.toString(intervalAsStringIndex), intervalMask.toString(intervalMaskIndex));
}

/**
 * Converts intervalAsString and intervalMask to interval. 
 * Implements the intervalValue() EGL system function
 */
public static IntervalValue intervalValue(App iApp, String intervalAsString,  String intervalSpanPattern) throws JavartSqlException, InvalidIndexException, ItemAssignmentException, ResourceAccessException {
	Interval value = getIntervalItem(iApp, intervalAsString, intervalSpanPattern);
	// Both interval kinds are unwrapped to the shared IntervalValue type.
	if (value instanceof IntervalDF) {
		return ((IntervalDF) value).getDataItemValue(0);
	} 
	else {
		return ((IntervalYM) value).getDataItemValue(0);
	}
}
	
/**
 * Converts intervalAsString and intervalMask to interval. 
 * Implements the intervalValue() EGL system function
 */
public static void intervalValue(App iApp, String intervalAsString,  String intervalSpanPattern,  Interval intervalItem, int index) throws JavartSqlException, InvalidIndexException, ItemAssignmentException, ResourceAccessException {
	Interval value = getIntervalItem(iApp, intervalAsString, intervalSpanPattern);
	// When the target kind and the parsed kind differ, nothing is assigned and no error is raised.
	if (intervalItem instanceof IntervalYM && value instanceof IntervalYM) {
		((IntervalYM) intervalItem).assign(index, ((IntervalYM)value).getDataItemValue(0));
	} 
	else if (intervalItem instanceof IntervalDF && value instanceof IntervalDF) {
		((IntervalDF) intervalItem).assign(index, ((IntervalDF)value).getDataItemValue(0));
	}
}

/**
 * Extends the JavartTimestamp Item yyyyMMddHHmmss using its available components from the 
 * given JavartDataItem. If second fraction digits are required, use the other extend.
 * Implements the extend() EGL system function
 */
public static JavartTimestamp $eglextend(App iApp, JavartDataItem extensionItem, int extensionItemIndex) throws InvalidIndexException, ResourceAccessException, JavartSqlException, ItemAssignmentException {
	// The pattern is lowercase here, so "mm" is resolved by position: "hhmm" ends in minutes
	// because hours precede it.
	return getExtendTimestamp(iApp, extensionItem, extensionItemIndex, "yyyymmddhhmmss");
}


/**
 * Extends a JavartTimestamp Item using its available
 * components from the given JavartDataItem.
 * Implements the extend() EGL system function.
 * The second fraction component can be set in the
 * given format.
 */
public static JavartTimestamp $eglextend(App iApp, JavartDataItem extensionItem, int extensionItemIndex, JavartString timeSpanPattern, int timeSpanPatternIndex) throws InvalidIndexException, ResourceAccessException, JavartSqlException, ItemAssignmentException, DataFormatException {
		return getExtendTimestamp(iApp, extensionItem, extensionItemIndex, timeSpanPattern.toString(timeSpanPatternIndex));
}


/**
* Extends the JavartTimestamp Item timeSpanPattern using its available components from the 
* given JavartDataItem 
*/
public static JavartTimestamp getExtendTimestamp(App iApp, JavartDataItem extensionItem, int extensionItemIndex, String timeSpanPattern) throws InvalidIndexException, ResourceAccessException, JavartSqlException, ItemAssignmentException {
	// The start and end codes are derived exactly as in getTimestampItem, with the same defaults
	// for an unmatched pattern.
	byte length = 4;
	byte startCode = 0;
	byte endCode = 10;
	String pattern = timeSpanPattern.toLowerCase();
	if (pattern.startsWith("yy")) {
		length = 4;
		startCode = 0;
	} else if (pattern.startsWith("mm") && isMonth(pattern, timeSpanPattern, true)) {
		length = 2;
		startCode = 2;
	} else if (pattern.startsWith("dd")) {
		length = 2;
		startCode = 4;
	} else if (pattern.startsWith("hh")) {
		length = 2;
		startCode = 6;
	} else if (pattern.startsWith("mm") && isMinute(pattern, timeSpanPattern, true)) {
		length = 2;
		startCode = 8;
	} else if (pattern.startsWith("ss")) {
		length = 2;
		startCode = 10;
	}
	if (pattern.endsWith("yy")) {
		endCode = 0;
	} else if (pattern.endsWith("mm") && isMonth(pattern, timeSpanPattern, false)) {
		endCode = 2;
	} else if (pattern.endsWith("dd")) {
		endCode = 4;
	} else if (pattern.endsWith("hh")) {
		endCode = 6;
	} else if (pattern.endsWith("mm") && isMinute(pattern, timeSpanPattern, false)) {
		endCode = 8;
	} else if (pattern.endsWith("ss")) {
		endCode = 10;
	} else if (pattern.endsWith("f")) {
		switch (secondScale(pattern)) {
		case 1:
			endCode = 11;
			break;
		case 2:
			endCode = 12;
			break;
		case 3:
			endCode = 13;
			break;
		case 4:
			endCode = 14;
			break;
		case 5:
			endCode = 15;
			break;
		case 6:
			endCode = 16;
			break;
		}
	}
	JavartTimestamp timestampItem = new JavartTimestamp(
		"timestampItem",
		iApp,
		null,
		1,
		1,
		0,
		0,
		0,
		endCode - startCode + length,
		length, 
		startCode, 
		endCode);
	// Only date, time and timestamp items are copied. Any other item type leaves the new timestamp
	// unassigned, and it is returned as built.
	if (extensionItem instanceof JavartTime) {
		timestampItem.assign(0, ((JavartTime) extensionItem).getDataItemValue(extensionItemIndex));
	}
	else if (extensionItem instanceof JavartDate) {
		timestampItem.assign(0, ((JavartDate) extensionItem).getDataItemValue(extensionItemIndex));
	}
	else if (extensionItem instanceof JavartTimestamp) {
		timestampItem.assign(0, ((JavartTimestamp) extensionItem).getDataItemValue(extensionItemIndex));
	}
	return timestampItem;
}

/**
 * Extends the TimestampValue Item using its available
 * components from the given JavartDataItem.
 * Implements the extend() EGL system function.
 * The second fraction component can be set in the
 * given format.
 */
public static TimestampValue extend(App iApp, JavartDataItem extensionItem, int extensionItemIndex, String timeSpanPattern) throws InvalidIndexException, ResourceAccessException, JavartSqlException, ItemAssignmentException {
	return getExtendTimestamp(iApp, extensionItem, extensionItemIndex, timeSpanPattern).getDataItemValue(0);
}

/**
 * Extends the JavartTimestamp Item using its available
 * components from the given JavartDataItem.
 * Implements the extend() EGL system function.
 * The second fraction component can be set in the
 * given format.
 * @param iApp the application context
 * @param extensionItem the JavartTimestamp or JavartDate or JavartTime
 * @param timestampItem the timestamp item that receives the result
 * @param timeSpanPatterm the format for the timestamp, including the second fraction component
 */
public static void extend(App iApp, JavartDataItem extensionItem, int extensionItemIndex, String timeSpanPatterm, JavartTimestamp timestampItem, int timestampItemIndex) throws InvalidIndexException, ResourceAccessException, JavartSqlException, ItemAssignmentException {
		// The result is built in a new item, then copied into the caller's item at the given
		// index.
		timestampItem.assign(timestampItemIndex,extend(iApp, extensionItem, extensionItemIndex, timeSpanPatterm));
}

}
