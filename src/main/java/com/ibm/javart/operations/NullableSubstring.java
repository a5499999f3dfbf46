package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.Value;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

/**
 * The substring <code>text[start : end]</code> of an operand that may be
 * null: a null operand or index gives null. The indexes are one-based and
 * both included; they must be within the text.
 */
public class NullableSubstring
{
	/**
	 * Not instantiable; use the static <code>run()</code> method.
	 */
	private NullableSubstring() {}

	public static Object run( Program program, Object operand, Integer start, Integer end ) throws JavartException
	{
		while ( operand instanceof Reference && !(operand instanceof Null) )
		{
			operand = ((Reference) operand).valueObject();
		}
		// All null checks run before conversion, so a null start or end gives null even when the
		// operand holds a value.
		if ( operand == null || operand instanceof Null || start == null || end == null
			|| (operand instanceof Value && ((Value) operand).getNullStatus() == -1) )
		{
			return null;
		}
		String text = operand instanceof String ? (String) operand : ConvertToString.run( program, operand );
		// Bounds are checked against the converted text, so for non-String operands they depend on
		// ConvertToString's output.
		JavartUtil.checkSubstringIndices( program, start.intValue(), end.intValue(), text.length() );
		// One-based inclusive to zero-based exclusive: start 2 and end 4 on "abcdef" give
		// substring(1, 4), which is "bcd".
		return text.substring( start.intValue() - 1, end.intValue() );
	}
}
