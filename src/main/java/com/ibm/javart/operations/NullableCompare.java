package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.Value;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

/**
 * Compares two operands that may be null. Two nulls are equal; a null
 * compared with a value gives the result that makes the condition false, as
 * the comparison type says (see {@link Compare}). Values are compared by
 * {@link Compare}.
 */
public class NullableCompare
{
	/**
	 * Not instantiable; use the static <code>run()</code> method.
	 */
	private NullableCompare() {}

	/**
	 * Returns 0 for two nulls and Compare.notANumber's result for one null; only two non-null
	 * operands reach Compare.run.
	 */
	public static int run( Program program, Object left, Object right, int comparisonType ) throws JavartException
	{
		boolean leftNull = isNull( left );
		boolean rightNull = isNull( right );
		if ( leftNull && rightNull )
		{
			return 0;
		}
		if ( leftNull || rightNull )
		{
			return Compare.notANumber( comparisonType );
		}
		return Compare.run( program, left, right, comparisonType );
	}

	private static boolean isNull( Object operand )
	{
		// Null is itself a Reference, so the loop must stop at it rather than unwrap it.
		while ( operand instanceof Reference && !(operand instanceof Null) )
		{
			operand = ((Reference) operand).valueObject();
		}
		// A Value whose null status is -1 counts as null even though the object exists.
		return operand == null || operand instanceof Null
			|| (operand instanceof Value && ((Value) operand).getNullStatus() == -1);
	}
}
