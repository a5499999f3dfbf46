package com.ibm.javart.json;

import com.ibm.javart.JavartException;

/**
 * A JSON value.
 */
public abstract class ValueNode
{
	/**
	 * Returns the JSON text of this value.
	 */
	public abstract String toJson();

	/**
	 * Returns the value as Java text (a string without its quotes and
	 * escapes, a number's or a literal's text).
	 */
	public abstract String toJava();

	/**
	 * Lets a visitor see this value (and, if it wants, the values in it).
	 */
	public abstract void accept( DefaultJsonVisitor visitor ) throws JavartException;

	/**
	 * toString gives the JSON text, so string concatenation and traces show a node as JSON.
	 */
	public String toString()
	{
		return toJson();
	}
}
