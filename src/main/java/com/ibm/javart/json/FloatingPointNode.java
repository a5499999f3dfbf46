/*
 * Keeps a JSON number with an exponent as a double, so digits beyond a double's precision are
 * lost. Both text forms use Double.toString: "1e3" is read as 1000.0 and written back as "1000.0".
 */
package com.ibm.javart.json;

import com.ibm.javart.JavartException;

/**
 * A JSON number with an exponent.
 */
public class FloatingPointNode extends ValueNode
{
	private double value;

	public FloatingPointNode( String value )
	{
		this.value = Double.parseDouble( value );
	}

	public FloatingPointNode( double value )
	{
		this.value = value;
	}

	public double getDoubleValue()
	{
		return value;
	}

	public String toJava()
	{
		return Double.toString( value );
	}

	public String toJson()
	{
		return Double.toString( value );
	}

	public void accept( DefaultJsonVisitor visitor ) throws JavartException
	{
		visitor.visit( this );
	}
}
