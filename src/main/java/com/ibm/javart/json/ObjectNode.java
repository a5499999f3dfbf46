/*
 * Holds an object's name/value pairs in the order added, duplicates included;
 * JsonUtilities.getValueNode returns the first pair with the name. toJson writes each pair, joined
 * by commas inside braces, and toJava returns the same text.
 */
package com.ibm.javart.json;

import com.ibm.javart.JavartException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A JSON object: its name/value pairs in order.
 */
public class ObjectNode extends ValueNode
{
	private List pairs = new ArrayList();

	public void addPair( NameValuePairNode pair )
	{
		pairs.add( pair );
	}

	public List getPairs()
	{
		return pairs;
	}

	public String toJava()
	{
		return toJson();
	}

	public String toJson()
	{
		StringBuilder out = new StringBuilder( "{" );
		// An empty object gives "{}", because the comma is written only when another pair follows.
		for ( Iterator it = pairs.iterator(); it.hasNext(); )
		{
			out.append( ((NameValuePairNode)it.next()).toJson() );
			if ( it.hasNext() )
			{
				out.append( ',' );
			}
		}
		return out.append( '}' ).toString();
	}

	public void accept( DefaultJsonVisitor visitor ) throws JavartException
	{
		// When visit returns false, every pair and every value under them is skipped. Otherwise
		// each pair is visited, and then its value.
		if ( visitor.visit( this ) )
		{
			for ( Iterator it = pairs.iterator(); it.hasNext(); )
			{
				((NameValuePairNode)it.next()).accept( visitor );
			}
		}
	}
}
