/*
 * Keeps a JSON number with a fraction as a BigDecimal, so its digits and scale are exact. Both
 * text forms use toPlainString, so no exponent is written.
 */
package com.ibm.javart.json;

import com.ibm.javart.JavartException;

import java.math.BigDecimal;

/**
 * A JSON number with a fraction.
 */
public class DecimalNode extends ValueNode
{
	private BigDecimal value;

	/**
	 * Text that BigDecimal cannot read, such as "1.2.3", throws NumberFormatException, which
	 * JsonParser.number turns into a ParseException.
	 */
	public DecimalNode( String value )
	{
		this.value = new BigDecimal( value );
	}

	public DecimalNode( BigDecimal value )
	{
		this.value = value;
	}

	public BigDecimal getDecimalValue()
	{
		return value;
	}

	public String toJava()
	{
		return value.toPlainString();
	}

	public String toJson()
	{
		return value.toPlainString();
	}

	public void accept( DefaultJsonVisitor visitor ) throws JavartException
	{
		visitor.visit( this );
	}
}
