package com.ibm.javart;

/**
 * Definition of the INTERVAL field measured in months. A new item holds
 * zero.
 */
public class MonthIntervalItem extends MonthIntervalValue
{
	private static final long serialVersionUID = 70L;

	/**
	 * All arguments go straight to the superclass, so months starts at zero and shadow at null.
	 */
	public MonthIntervalItem(String name, int nullStatus, int yearDigits, int monthDigits, long maxValue, String signature)
	{
		super(name, nullStatus, yearDigits, monthDigits, maxValue, signature);
	}
}
