/*
 * Stands for JSON null: toJava gives Java null rather than text, while toJson writes null.
 */
package com.ibm.javart.json;

import com.ibm.javart.JavartException;

/**
 * The JSON null.
 */
public class NullNode extends ValueNode
{
	public String toJava()
	{
		return null;
	}

	public String toJson()
	{
		return "null";
	}

	public void accept( DefaultJsonVisitor visitor ) throws JavartException
	{
		visitor.visit( this );
	}
}
