package com.ibm.javart;

/**
 * Definition of the STRING(n) field: a string whose length is limited to
 * n characters. A longer value is truncated to n characters.
 */
public class LimitedStringItem extends StringItem
{
	private static final long serialVersionUID = 70L;

	/** maximum number of characters */
	private int lengthLimit;

	public LimitedStringItem(String name, int nullStatus, int lengthLimit, String signature)
	{
		super(name, nullStatus, signature);
		this.lengthLimit = lengthLimit;
	}

	public byte getEglType() { return 23; }

	public int getValueType() { return 22; }

	public int getLengthLimit()
	{
		return lengthLimit;
	}

	public void setValue( String value )
	{
		// Counts chars: limit 3 and "ABCDE" store "ABC". A null value throws NullPointerException
		// here.
		if ( value.length() > lengthLimit )
		{
			value = value.substring(0, lengthLimit);
		}
		super.setValue(value);
	}
}
