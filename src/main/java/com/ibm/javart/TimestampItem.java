package com.ibm.javart;

/**
 * Definition of the TIMESTAMP field. A new item holds the current time.
 */
public class TimestampItem extends TimestampValue
{
	private static final long serialVersionUID = 70L;

	public TimestampItem(String name, int nullStatus, int startCode, int endCode, int length, String pattern, String signature)
	{
		// TimestampValue already fills the value with the current time.
		super(name, nullStatus, startCode, endCode, length, pattern, signature);
	}
}
