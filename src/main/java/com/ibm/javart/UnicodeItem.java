package com.ibm.javart;

/**
 * Definition of the UNICODE field. A new item holds blanks.
 */
public class UnicodeItem extends UnicodeValue
{
	private static final long serialVersionUID = 70L;

	public UnicodeItem(String name, int nullStatus, int length, boolean sqlFixedLen, String signature)
	{
		super(name, nullStatus, length, sqlFixedLen, signature);
		// Without this the value stays null. With it, the value is length blanks.
		setValue("");
	}
}
