package com.ibm.javart.json;

import com.ibm.javart.JavartException;

/**
 * Visits JSON values.  Each visit returns whether the values inside an
 * object or array are visited too; by default they are.
 */
public class DefaultJsonVisitor
{
	/**
	 * Subclasses override only the visits they need. Returning false skips an object's pairs, an
	 * array's values or a pair's value; leaf results are ignored.
	 */
	public boolean visit( ObjectNode node ) throws JavartException
	{
		return true;
	}

	public boolean visit( ArrayNode node ) throws JavartException
	{
		return true;
	}

	public boolean visit( NameValuePairNode node ) throws JavartException
	{
		return true;
	}

	public boolean visit( StringNode node ) throws JavartException
	{
		return true;
	}

	public boolean visit( IntegerNode node ) throws JavartException
	{
		return true;
	}

	public boolean visit( DecimalNode node ) throws JavartException
	{
		return true;
	}

	public boolean visit( FloatingPointNode node ) throws JavartException
	{
		return true;
	}

	public boolean visit( BooleanNode node ) throws JavartException
	{
		return true;
	}

	public boolean visit( NullNode node ) throws JavartException
	{
		return true;
	}
}
