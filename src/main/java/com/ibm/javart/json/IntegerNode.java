/*
 * Keeps a JSON integer as a BigInteger, so any number of digits is kept exactly. Both text forms
 * are its decimal digits, with a leading minus when the value is negative.
 */
package com.ibm.javart.json;

import com.ibm.javart.JavartException;

import java.math.BigInteger;

/**
 * A JSON number without a fraction or exponent.
 */
public class IntegerNode extends ValueNode
{
	private BigInteger value;

	public IntegerNode( int value )
	{
		this.value = BigInteger.valueOf( value );
	}

	public IntegerNode( String value )
	{
		// Text such as "-" or "" throws NumberFormatException.
		this.value = new BigInteger( value );
	}

	public BigInteger getBigIntegerValue()
	{
		return value;
	}

	public String toJava()
	{
		return value.toString();
	}

	public String toJson()
	{
		return value.toString();
	}

	public void accept( DefaultJsonVisitor visitor ) throws JavartException
	{
		visitor.visit( this );
	}
}
