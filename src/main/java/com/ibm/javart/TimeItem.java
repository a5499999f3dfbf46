package com.ibm.javart;

/**
 * Definition of the TIME field. A new item holds the current time in
 * whole seconds.
 */
public class TimeItem extends TimeValue
{
	private static final long serialVersionUID = 70L;

	public TimeItem(String name, int nullStatus, String signature)
	{
		super(name, nullStatus, signature);
		// The milliseconds are dropped: 12345678 becomes 12345000.
		millis = System.currentTimeMillis() / 1000 * 1000;
	}
}
