package com.ibm.javart;

/**
 * Definition of the DATE field. A new item holds today's date.
 */
public class DateItem extends DateValue
{
	private static final long serialVersionUID = 70L;

	/**
	 * A new item starts with the shared seed calendar, today's date at midnight.
	 */
	public DateItem(String name, int nullStatus, String signature)
	{
		super(name, nullStatus, signature);
	}
}
