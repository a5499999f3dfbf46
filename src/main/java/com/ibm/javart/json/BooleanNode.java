/*
 * Wraps one boolean. Both toJava and toJson give "true" or "false", and accept calls the visitor
 * once and ignores its result.
 */
package com.ibm.javart.json;

import com.ibm.javart.JavartException;

/**
 * A JSON true or false.
 */
public class BooleanNode extends ValueNode
{
	private boolean value;

	public BooleanNode( boolean value )
	{
		this.value = value;
	}

	public String toJava()
	{
		return String.valueOf( value );
	}

	public String toJson()
	{
		return String.valueOf( value );
	}

	public void accept( DefaultJsonVisitor visitor ) throws JavartException
	{
		visitor.visit( this );
	}
}
