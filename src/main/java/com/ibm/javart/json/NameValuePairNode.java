/*
 * Pairs a StringNode name with its value. toJson writes the quoted, escaped name, a colon and the
 * value's JSON with no blanks between them.
 */
package com.ibm.javart.json;

import com.ibm.javart.JavartException;

/**
 * A name and its value in a JSON object.
 */
public class NameValuePairNode
{
	private StringNode name;

	private ValueNode value;

	public NameValuePairNode( StringNode name, ValueNode value )
	{
		this.name = name;
		this.value = value;
	}

	public StringNode getName()
	{
		return name;
	}

	public ValueNode getValue()
	{
		return value;
	}

	public String toJson()
	{
		return name.toJson() + ':' + value.toJson();
	}

	public void accept( DefaultJsonVisitor visitor ) throws JavartException
	{
		// The value is visited only when visit returns true for the pair.
		if ( visitor.visit( this ) )
		{
			value.accept( visitor );
		}
	}
}
