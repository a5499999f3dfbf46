package com.ibm.javart;

/**
 * Definition of the INTERVAL field measured in seconds. A new item holds
 * zero.
 */
public class SecondIntervalItem extends SecondIntervalValue
{
	private static final long serialVersionUID = 70L;

	/**
	 * maxValue is the largest number of seconds; setValue wraps a value beyond it only once.
	 */
	public SecondIntervalItem(String name, int nullStatus, int dayDigits, int hourDigits, int minuteDigits,
		int secondDigits, int fractionDigits, long maxValue, String signature)
	{
		super(name, nullStatus, dayDigits, hourDigits, minuteDigits, secondDigits, fractionDigits, maxValue, signature);
	}
}
