package com.ibm.javart;

/**
 * Definition of the HEX field. A new item holds zero bytes.
 */
public class HexItem extends HexValue
{
	private static final long serialVersionUID = 70L;

	public HexItem(String name, int nullStatus, int length, String signature)
	{
		super(name, nullStatus, length, signature);
		// Runs after super, which sets lengthInBytes; the new array starts as all zero bytes.
		value = new byte[lengthInBytes];
	}
}
