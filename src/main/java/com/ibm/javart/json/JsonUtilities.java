package com.ibm.javart.json;

import java.util.Iterator;

/**
 * Helpers on JSON values.
 */
public class JsonUtilities
{
	/**
	 * Returns the value of the pair of an object with the given name, or the
	 * default value if the object has no such pair.
	 */
	public static ValueNode getValueNode( ObjectNode object, String name, ValueNode defaultValue )
	{
		// When names repeat, the first pair wins. Names compare as unescaped text, and a null name
		// never matches.
		for ( Iterator it = object.getPairs().iterator(); it.hasNext(); )
		{
			NameValuePairNode pair = (NameValuePairNode)it.next();
			if ( pair.getName().getJavaValue().equals( name ) )
			{
				return pair.getValue();
			}
		}
		return defaultValue;
	}
}
