/*
 * Formats date, time and timestamp values as strings by calling each value's toString(pattern).
 * The String overloads first parse the input into a fresh value with its fromString. The
 * JavartDataItem overloads assign the text to resultItem at resultItemIndex. The $egl methods read
 * the value at the given index from the Javart item, cast it and format it with the pattern read
 * at formatIndex. They wrap the text in a new JavartString. Their two-argument forms pass a null
 * pattern, so the value class picks its default format.
 */
package com.ibm.javart.v6;

import com.ibm.javart.v6.server.sql.JavartSqlException;

public final class DateTimeFormat {
	/**
	 * Parses, formats, then writes into resultItem at resultItemIndex; if parsing or formatting
	 * throws, assign is never reached and resultItem keeps its old content.
	 */
	public static void formatDate(App iApp, String inputItem, String characterDateFormat, JavartDataItem resultItem,
			int resultItemIndex) throws ItemAssignmentException, DataFormatException, InvalidIndexException,
			ResourceAccessException {
		resultItem.assign(resultItemIndex, formatDate(iApp, inputItem, characterDateFormat));
	}

	public static String formatDate(App iApp, String inputItem, String characterDateFormat)
			throws ItemAssignmentException, DataFormatException, InvalidIndexException, ResourceAccessException {
		// The fresh value starts as today at midnight. fromString replaces it from inputItem by
		// trying the application's default date format, then fixed fallback patterns, then a
		// year-month-day digit scan. It throws ItemAssignmentException when every attempt fails.
		DateValue date = new DateValue("", iApp);
		date.fromString(inputItem);
		return formatDate(iApp, date, characterDateFormat);
	}

	public static void formatDate(App iApp, DateValue inputItem, String characterDateFormat, JavartDataItem resultItem,
			int resultItemIndex) throws ItemAssignmentException, DataFormatException, InvalidIndexException,
			ResourceAccessException {
		resultItem.assign(resultItemIndex, formatDate(iApp, inputItem, characterDateFormat));
	}

	public static String formatDate(App iApp, DateValue inputItem, String characterDateFormat)
			throws DataFormatException, InvalidIndexException, ResourceAccessException {
		// A null or empty pattern makes DateValue use the application's default date format, or
		// the locale default if that format cannot be read.
		return inputItem.toString(characterDateFormat);
	}

	public static JavartString $eglformatDate(App iApp, JavartDate inputItem, int dateIndex,
			JavartString characterDateFormat, int formatIndex)
					throws DataFormatException, InvalidIndexException, ResourceAccessException {
		// Each call returns a new JavartString, and the text always goes into its index 0,
		// whatever index the inputs came from.
		JavartString target = JavartString.create("formatDate", iApp, null);
		// The value at dateIndex must be a DateValue or the cast throws ClassCastException; the
		// pattern is read from characterDateFormat at formatIndex.
		target.assign(0, formatDate(iApp, (DateValue) inputItem.getValue(dateIndex), characterDateFormat.toString(formatIndex)));
		return target;
	}

	public static void formatTime(App iApp, String inputItem, String characterTimeFormat, JavartDataItem resultItem,
			int resultItemIndex) throws ItemAssignmentException, DataFormatException, InvalidIndexException,
			ResourceAccessException {
		resultItem.assign(resultItemIndex, formatTime(iApp, inputItem, characterTimeFormat));
	}

	public static String formatTime(App iApp, String inputItem, String characterTimeFormat)
			throws ItemAssignmentException, DataFormatException {
		// The time value is built without a name, and how inputItem is parsed is left to
		// TimeValue.fromString.
		TimeValue time = new TimeValue(iApp);
		time.fromString(inputItem);
		return formatTime(iApp, time, characterTimeFormat);
	}

	public static void formatTime(App iApp, TimeValue inputItem, String characterTimeFormat, JavartDataItem resultItem,
			int resultItemIndex) throws ItemAssignmentException, DataFormatException, InvalidIndexException,
			ResourceAccessException {
		resultItem.assign(resultItemIndex, formatTime(iApp, inputItem, characterTimeFormat));
	}

	public static String formatTime(App iApp, TimeValue inputItem, String characterTimeFormat)
			throws DataFormatException {
		return inputItem.toString(characterTimeFormat);
	}

	public static JavartString $eglformatTime(App iApp, JavartTime inputItem, int timeIndex,
			JavartString characterTimeFormat, int formatIndex)
					throws DataFormatException, InvalidIndexException, ResourceAccessException {
		JavartString target = JavartString.create("formatTime", iApp, null);
		target.assign(0, formatTime(iApp, (TimeValue) inputItem.getValue(timeIndex), characterTimeFormat.toString(formatIndex)));
		return target;
	}

	public static void formatTimeStamp(App iApp, String inputItem, String characterTimestampFormat,
			JavartDataItem resultItem, int resultItemIndex) throws InvalidIndexException, ItemAssignmentException,
			ResourceAccessException, JavartSqlException, DataFormatException {

		resultItem.assign(resultItemIndex, formatTimeStamp(iApp, inputItem, characterTimestampFormat));
	}

	public static String formatTimeStamp(App iApp, String inputItem, String characterTimestampFormat)
			throws JavartSqlException, ItemAssignmentException, DataFormatException {
		// Every string input is parsed into a timestamp built with the same constructor arguments,
		// whatever characterTimestampFormat holds; the pattern only shapes the output.
		TimestampValue timestamp = new TimestampValue(iApp, (byte) 4, (byte) 0, (byte) 16);
		timestamp.fromString(inputItem);
		return formatTimeStamp(iApp, timestamp, characterTimestampFormat);
	}

	public static void formatTimeStamp(App iApp, TimestampValue inputItem, String characterTimestampFormat,
			JavartDataItem resultItem, int resultItemIndex) throws JavartSqlException, InvalidIndexException,
			ItemAssignmentException, ResourceAccessException, DataFormatException {
		resultItem.assign(resultItemIndex, formatTimeStamp(iApp, inputItem, characterTimestampFormat));
	}

	public static String formatTimeStamp(App iApp, TimestampValue inputItem, String characterTimeFormat)
			throws DataFormatException {
		return inputItem.toString(characterTimeFormat);
	}

	public static JavartString $eglformatTimeStamp(App iApp, JavartTimestamp inputItem, int timestampIndex, JavartString characterTimestampFormat, int formatIndex)
					throws DataFormatException, InvalidIndexException, ResourceAccessException {
		JavartString target = JavartString.create("formatTimestamp", iApp, null);
		target.assign(0, formatTimeStamp(iApp, (TimestampValue) inputItem.getValue(timestampIndex), characterTimestampFormat.toString(formatIndex)));
		return target;
	}

	public static JavartString $eglformatDate(App iApp, JavartDate inputItem, int dateIndex) throws DataFormatException, InvalidIndexException, ResourceAccessException {
		JavartString target = JavartString.create("formatDate", iApp, null);
		// A null pattern leaves the choice of format to DateValue.toString, exactly as an empty
		// pattern would.
		target.assign(0, formatDate(iApp, (DateValue) inputItem.getValue(dateIndex), null));
		return target;
	}

	public static JavartString $eglformatTime(App iApp, JavartTime inputItem, int timeIndex) throws DataFormatException, InvalidIndexException, ResourceAccessException {
		JavartString target = JavartString.create("formatTime", iApp, null);
		// A null pattern leaves the choice of default format to TimeValue.toString.
		target.assign(0, formatTime(iApp, (TimeValue) inputItem.getValue(timeIndex), null));
		return target;
	}

	public static JavartString $eglformatTimeStamp(App iApp, JavartTimestamp inputItem, int timestampIndex) throws DataFormatException, InvalidIndexException, ResourceAccessException {
		JavartString target = JavartString.create("formatTimestamp", iApp, null);
		// A null pattern leaves the choice of default format to TimestampValue.toString.
		target.assign(0, formatTimeStamp(iApp, (TimestampValue) inputItem.getValue(timestampIndex), null));
		return target;
	}
}
