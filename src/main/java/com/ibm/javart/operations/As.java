package com.ibm.javart.operations;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * The <code>as</code> operator: <code>operand as Type</code>. The generated
 * code passes a new variable of the type, which receives the value.
 * <UL>
 * <LI>An item type takes the value of an item, a Java number, text or a
 * boolean, converted as by assignment.
 * <LI>A record, array or other type takes the operand itself when it is of
 * that type.
 * </UL>
 * A null operand, or one that cannot be converted, raises the type cast
 * exception (EGL0102E).
 */
public class As
{
	/**
	 * Not instantiable; use the static <code>run()</code> method.
	 */
	private As() {}

	/**
	 * Converts the operand to the type of the target.
	 * 
	 * @param target a new variable of the type to convert to
	 * @return the target holding the value, or the operand itself
	 */
	public static Object run( Program program, Object operand, Object target ) throws JavartException
	{
		Object value = operand;
		// Follows a chain of references to the value at its end. Null is itself a Reference, so
		// the loop stops there and the check below treats it as null.
		while ( value instanceof Reference && !(value instanceof Null) )
		{
			value = ((Reference) value).valueObject();
		}
		if ( value == null || value instanceof Null )
		{
			castError( program, null, target );
		}

		if ( target instanceof Value )
		{
			if ( value instanceof Value || value instanceof String || value instanceof Number
				|| value instanceof Boolean || value instanceof Character )
			{
				// Items take any item or plain Java scalar. Whether it converts is left to Assign,
				// which raises its own errors.
				return Assign.run( program, (Value) target, value );
			}
		}
		else if ( target instanceof Reference )
		{
			Reference reference = (Reference) target;
			// An empty reference gets a new value first, so there is an object whose class the
			// operand can be checked against.
			if ( reference.valueObject() == null )
			{
				reference.createNewValue( program );
			}
			if ( reference.valueObject() == null || reference.valueObject().getClass().isInstance( value ) )
			{
				return Assign.run( program, reference, value );
			}
		}
		else if ( target instanceof Container || target instanceof DynamicArray )
		{
			if ( target.getClass().isInstance( value ) )
			{
				// The operand itself is returned, not a copy; the target only supplies the type.
				return value;
			}
		}
		else if ( target != null && target.getClass().isInstance( value ) )
		{
			return value;
		}

		castError( program, value, target );
		return null;
	}

	private static void castError( Program program, Object value, Object target ) throws JavartException
	{
		String text;
		String type;
		if ( value == null )
		{
			text = "null";
			type = "null";
		}
		else if ( value instanceof String || value instanceof Number || value instanceof BigDecimal || value instanceof BigInteger )
		{
			text = value.toString();
			type = JavartUtil.getEglType( value );
		}
		else
		{
			text = JavartUtil.getName( value );
			type = JavartUtil.getEglType( value );
		}
		JavartUtil.throwTypeCastException( text, type, JavartUtil.getEglType( target ), program );
	}
}
