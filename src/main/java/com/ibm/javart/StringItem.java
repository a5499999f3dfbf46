package com.ibm.javart;

/**
 * Definition of the STRING field. A new item holds the empty string.
 */
public class StringItem extends StringValue
{
	private static final long serialVersionUID = 70L;

	/**
	 * Starting at "" rather than null lets sizeInBytes and storeInBuffer work on a new item.
	 */
	private String value = "";

	public StringItem(String name, int nullStatus, String signature)
	{
		super(name, nullStatus, signature);
	}

	public String getValue()
	{
		return value;
	}

	public void setValue( String value )
	{
		this.value = value;
	}
}
