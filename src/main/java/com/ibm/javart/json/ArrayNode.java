/*
 * Holds a JSON array's values in the order they were added; toJson writes each value's own JSON
 * text, joined by commas inside brackets, and toJava returns that same text rather than any Java
 * form.
 */
package com.ibm.javart.json;

import com.ibm.javart.JavartException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A JSON array.
 */
public class ArrayNode extends ValueNode
{
	private List values = new ArrayList();

	public void addValue( ValueNode value )
	{
		values.add( value );
	}

	public List getValues()
	{
		return values;
	}

	public String toJava()
	{
		return toJson();
	}

	public String toJson()
	{
		StringBuilder out = new StringBuilder( "[" );
		// An empty array gives "[]", because the comma is written only when another value follows.
		for ( Iterator it = values.iterator(); it.hasNext(); )
		{
			out.append( ((ValueNode)it.next()).toJson() );
			if ( it.hasNext() )
			{
				out.append( ',' );
			}
		}
		return out.append( ']' ).toString();
	}

	public void accept( DefaultJsonVisitor visitor ) throws JavartException
	{
		// The array is visited first, and its elements, each in order, only when visit returns
		// true.
		if ( visitor.visit( this ) )
		{
			for ( Iterator it = values.iterator(); it.hasNext(); )
			{
				((ValueNode)it.next()).accept( visitor );
			}
		}
	}
}
