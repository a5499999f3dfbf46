package com.ibm.javart.v6;

import java.io.StringReader;
import java.sql.Time;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Holds a time of day in a non-lenient Calendar whose date part is carried along; only hour,
 * minute, second and millisecond are meant to change through the fromTime and fromString methods.
 */
public class TimeValue implements Cloneable {

	Calendar calendar;

	private App iApp;

	/**
	 * Instantiates a new Time value set to the current time with the milliseconds cleared.
	 *
	 * @param app the application that owns this value
	 */
	public TimeValue(App app) {
		iApp = app;
		calendar = Calendar.getInstance();
		// Non-lenient mode makes out-of-range fields such as hour 25 throw on the next recompute
		// instead of rolling into the next day.
		calendar.setLenient(false);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	public Object clone() throws CloneNotSupportedException {
  	    Object cloned = super.clone();
		((TimeValue)cloned).calendar = (Calendar)((TimeValue)cloned).calendar.clone();
		return cloned;
	}

	public void fromTime(int h, int m, int s) throws ItemAssignmentException {
		int year  = calendar.get(Calendar.YEAR),
    	    month = calendar.get(Calendar.MONTH),
    	    date  = calendar.get(Calendar.DAY_OF_MONTH);
		long prior = calendar.getTimeInMillis();
		try {
			// Pass h, m, and s as args and calendar sets clock
			calendar.set(year, month, date, h, m, s);
			// Calendar.set only stores fields; getTime forces the recompute, so a non-lenient
			// range error surfaces here inside the try, and the prior value is restored in the
			// catch.
			calendar.getTime(); // recalculates date
		} catch (Exception e) {
			calendar.setTimeInMillis(prior);
			throw new ItemAssignmentException(iApp, "VGJ0908E", null); 
		}
	}

	public Calendar toCalendar() throws DataFormatException, ItemAssignmentException {
		// Reading a field forces pending field changes to be computed before the copy is taken.
		calendar.get(Calendar.SECOND);
		return (Calendar)calendar.clone();
	}

	public Time toTime() {
		return new Time(calendar.getTime().getTime()); 
	}

	public void fromTime(Time time) throws ItemAssignmentException {
		Calendar gcTime = Calendar.getInstance();
		gcTime.setTimeInMillis(time.getTime());
		fromTime(gcTime.getTime());
	}

	public void fromTime(java.util.Date time) throws ItemAssignmentException {
		Calendar newTime = Calendar.getInstance();
		newTime.setTime(time);
		// BCE obviously won't have legal time values
		if (newTime.get(Calendar.ERA) != GregorianCalendar.AD) {
			throw new ItemAssignmentException(iApp, "VGJ0908E", null); 
		}
		fromTime(newTime.get(Calendar.HOUR_OF_DAY), newTime.get(Calendar.MINUTE), newTime.get(Calendar.SECOND));
	}
	
	public void fromTime(java.util.Calendar cal) throws ItemAssignmentException, DataFormatException {
		fromTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
		// The millisecond is copied after the hour, minute and second, so a Calendar argument
		// keeps its millisecond, unlike the Date and Time overloads, which leave the current one.
		calendar.set(Calendar.MILLISECOND, cal.get(Calendar.MILLISECOND));
		// Forces the recompute so the new millisecond is applied now.
		calendar.get(Calendar.SECOND);
	}

	public String toString() {
		try {
			return toString(null);
		} catch (DataFormatException dfe) {
			return super.toString();
		}
	}

	/**
	 * <p>Converts the time into a string using the pattern that is passed to this method.</p>
	 *
	 * <p>If no pattern is passed or if the pattern is null or if the pattern is a zero length string, a new pattern
	 * is is constructed using the value of the array EZEDEFAULTTIMEFORMAT[0].</p>
	 *
	 * <p>The returned string may be something like 01.30.59 depending on the pattern value.</p>
	 *
	 * @param pattern The pattern to use when formating the time into a string.
	 * @return  the time as a formated string.
	 * @throws DataFormatException  when the pattern is not a valid time format
	 */
	public String toString(String pattern) throws DataFormatException{
		try{
			// A blank pattern takes the first default time format; if reading it fails, the
			// pattern stays blank and the platform time format is used.
			if(pattern==null || pattern.length() == 0)
				pattern = iApp.EZEDEFAULTTIMEFORMAT.toString( 0);
		}catch(DataFormatException dfe){
			// falls back to the default time format
		}catch(InvalidIndexException iie){
			// falls back to the default time format
		}catch(ResourceAccessException rae){
			// falls back to the default time format
		}
		DateFormat formatter = DateFormat.getTimeInstance();
		
		if (formatter instanceof SimpleDateFormat && pattern != null && pattern.length() > 0) {
			formatter = new JavartSimpleDateFormat();
			try {
				((JavartSimpleDateFormat)formatter).applyPattern(pattern); 
			} catch (IllegalArgumentException e) {
				throw new DataFormatException(iApp, "VGJ0517E", new Object[]{pattern}); // Invalid time format "{0}".
			}
			((JavartSimpleDateFormat)formatter).setCentury(calendar.get(Calendar.YEAR) / 100 + 1);
			return formatter.format(calendar.getTime());
		} else {
			return formatter.format(calendar.getTime());
		}
	}

	/**
	 * <p>Interprets a string and stores its interpretation in this time.</p>
	 *
	 * <p>The method fromString(String) first tries to interpret the string that is passed to it using the first pattern found in the <tt>"EZEDEFAULTTIMEFORMAT"</tt> array.
	 * If exception is occurred when parsing the String against the current index's Time Format, the method tries fromStringLiteral(String) to interpret the string.</p>
	 *
	 * @param str A string representation of a time like 01.50.24
	 * @throws ItemAssignmentException  when the time format is invalid or the string cannot be interpreted as a time
	 */
	public void fromString(String str) throws ItemAssignmentException {
		DateFormat formatter = DateFormat.getTimeInstance();
		String pattern = null; 
		try {
			pattern = iApp.EZEDEFAULTTIMEFORMAT.toString(0);
			// An empty default pattern keeps the platform time format for parsing.
			if (formatter instanceof SimpleDateFormat && pattern.length() > 0) {
				formatter = new JavartSimpleDateFormat();
				((JavartSimpleDateFormat)formatter).applyPattern(pattern); 
			}
			java.util.Date date = formatter.parse(str);
			fromTime(date); 
		} catch (IllegalArgumentException e) {
			throw new ItemAssignmentException(iApp, "VGJ0517E", new Object[]{pattern}); // Invalid time format "{0}".
		} catch (Exception e) {
			fromStringLiteral(str);
		}
	}

	/**
	 * <p>Interprets a string and stores its interpretation in this time.</p>
	 *
	 * <p>The string is read as hours, minutes and seconds, each of at most two digits.
	 * A non-digit character ends a one-digit item.  All three items must be present;
	 * otherwise an exception is thrown.  The date part of the current value is kept.</p>
	 *
	 * @param timeStr A string representation of a time like 13:24:05.
	 */
	public void fromStringLiteral(String timeStr) throws ItemAssignmentException {
		int year  = calendar.get(Calendar.YEAR), 
		        month = calendar.get(Calendar.MONTH), 
		        date  = calendar.get(Calendar.DAY_OF_MONTH), 
		        hour  = calendar.get(Calendar.HOUR_OF_DAY), 
		        minute  = calendar.get(Calendar.MINUTE), 
		        second = calendar.get(Calendar.SECOND);
	
		long prior = calendar.getTimeInMillis();
		try {
			StringReader sr = new StringReader(timeStr);
			StringBuffer sb = new StringBuffer();
			// Each item takes up to two digits; a single digit ends at a non-digit or at the end
			// of input, so "1:2:3" and "01.02.03" both give 1, 2 and 3.
			int nextCase = 0, /* 0 = hour, 1 = minute, 2 = second, 3 = done */
			x;
			boolean done = false;
			while ( (x = sr.read()) != -1) {
				// The mark lets the peek read in the one-digit branches be undone by the reset
				// below, so the peeked character is read again on the next pass.
				sr.mark(1);
				char c = (char)x;
				switch (nextCase){
				case 0: // parse hour
					if (Character.isDigit(c)) {
						sb.append(c);
						if (sb.length() == 2)
							hour = Integer.parseInt(sb.toString() );
						else if (sr.read() == -1)
							hour = Integer.parseInt(sb.toString() );
						else 
							break;
						sb.setLength(0);
						nextCase = 1; // switch to minute
					} else if (sb.length() > 0) {
						hour = Integer.parseInt(sb.toString());
						sb.setLength(0);
						nextCase = 1; // switch to minute
					}
					break;
				case 1: // parse minute
					if (Character.isDigit(c)) {
						sb.append(c);
						if (sb.length() == 2)
							minute = Integer.parseInt(sb.toString());
						else if (sr.read() == -1)
							minute = Integer.parseInt(sb.toString());
						else 
							break;
						sb.setLength(0);
						nextCase = 2; // switch to second
					} else if (sb.length() > 0) {
						minute = Integer.parseInt(sb.toString());
						sb.setLength(0);
						nextCase = 2; // switch to second
					}
					break;
				case 2: // parse second
					if (Character.isDigit(c)) {
						sb.append(c);
						if (sb.length() == 2)
							second = Integer.parseInt(sb.toString());
						else if (sr.read() == -1)
							second = Integer.parseInt(sb.toString());
						else 
							break;
						sb.setLength(0);
						nextCase = 3; // done
						done = true;
					} else if (sb.length() > 0) {
						second = Integer.parseInt(sb.toString());
						sb.setLength(0);
						nextCase = 3; // done
						done = true;
					}
					break;
				}
				sr.reset();
				// Parsing stops at the third item; anything left in the string is ignored.
				if (done) {
					calendar.set(year, month, date, hour, minute, second);
					calendar.getTime(); // recalculates and validates the calendar value
					break;
				}
			}
			// Fewer than three items, for example "12:30", is rejected rather than keeping the old
			// seconds.
			if (!done) {
				throw new Exception();
			}
		} catch(Exception e) {
			calendar.setTimeInMillis(prior);
			throw new ItemAssignmentException(iApp, "VGJ0908E", null); 
		}
	}

	/**
	 * Returns true if the contents of the timestamp and time are same
	 *
	 * @return true if the contents of the timestamp and time are same
	 */
	public boolean equals(Object o){
		boolean retval=false;
		if(o!=null && o instanceof TimestampValue){
			// A timestamp equals this time only when its milliseconds match and its microseconds
			// are zero.
			retval= ((calendar.getTime().getTime()==(((TimestampValue)o).calendar.getTime().getTime())) && (0 == ((TimestampValue)o).getMicroSecond()) )  ? true :false;
		} else if(o!=null && o instanceof TimeValue){
			retval= (calendar.getTime().getTime()==(((TimeValue)o).calendar.getTime().getTime()))  ? true :false;
		}
		return retval;
	}

	/**
	 * Returns true if this time is greater than the given timestamp or time
	 *
	 * @return true if this time is greater than the given timestamp or time
	 */
	public boolean greaterThan(Object o){
		boolean retval=false;
		if(o!=null && o instanceof TimestampValue){
			if(calendar.getTime().getTime()>(((TimestampValue)o).calendar.getTime().getTime()))
				retval=true;
			else 
				retval= ((calendar.getTime().getTime()==(((TimestampValue)o).calendar.getTime().getTime())) && (0 > ((TimestampValue)o).getMicroSecond()) )  ? true :false;
		} else if(o!=null && o instanceof TimeValue){
			if(calendar.getTime().getTime()>(((TimeValue)o).calendar.getTime().getTime()) ) retval=true;
		}
		return retval;
	}

	/**
	 * Returns true if this time is less than the given timestamp or time
	 *
	 * @return true if this time is less than the given timestamp or time
	 */
	public boolean lessThan(Object o){
		boolean retval=false;
		if(o!=null && o instanceof TimestampValue){
			if(calendar.getTime().getTime()<(((TimestampValue)o).calendar.getTime().getTime()))
				retval=true;
			else 
				retval= ((calendar.getTime().getTime()==(((TimestampValue)o).calendar.getTime().getTime())) && (0 < ((TimestampValue)o).getMicroSecond()) )  ? true :false;
		} else if(o!=null && o instanceof TimeValue){
			if(calendar.getTime().getTime()<(((TimeValue)o).calendar.getTime().getTime()) ) retval=true;
		}
		return retval;
	}

	public int compareTo(TimestampValue tm){
		int result=0;
		// greaterThan is checked last, so it wins if both tests were true; when neither holds the
		// result is 0.
		if(this.lessThan(tm))result=-1;
		if(this.greaterThan(tm))result=1;
		return result;
	}

	public int compareTo(TimeValue tm){
		int result=0;
		if(this.lessThan(tm))result=-1;
		if(this.greaterThan(tm))result=1;
		return result;
	}

	public void setApp(App newApp){
		iApp = newApp;
	}

}
