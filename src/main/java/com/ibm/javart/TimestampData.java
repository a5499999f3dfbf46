package com.ibm.javart;

import com.ibm.javart.util.DateTimeUtil;

import java.io.Serializable;
import java.util.Calendar;

/**
 * The value of a TIMESTAMP: a Calendar that holds the time down to the
 * second, and the fraction of the second in microseconds.
 */
public class TimestampData implements Serializable, Cloneable
{
	private static final long serialVersionUID = 70L;

	/** the time down to the second */
	public Calendar calendar;

	/** fraction of the second, 0 to 999999 */
	public int microseconds;

	/**
	 * The current time; its milliseconds become the microseconds.
	 */
	public TimestampData()
	{
		calendar = DateTimeUtil.getNewCalendar();
		// Milliseconds become microseconds: 123 ms gives 123000, so this constructor always leaves
		// the last three digits at 0.
		microseconds = calendar.get(Calendar.MILLISECOND) * 1000;
		// The calendar then holds whole seconds, and the fraction lives only in microseconds.
		calendar.set(Calendar.MILLISECOND, 0);
	}

	public TimestampData(Calendar calendar, int microseconds)
	{
		this.calendar = calendar;
		this.microseconds = microseconds;
	}

	public Object clone() throws CloneNotSupportedException
	{
		TimestampData clone = (TimestampData) super.clone();
		// The calendar is mutable, so the clone gets its own. A shared one would let a change to
		// either object show in both.
		clone.calendar = (Calendar) calendar.clone();
		return clone;
	}
}
