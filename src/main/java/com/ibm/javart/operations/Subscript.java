/*
 * Looks up one element of an EGL array by a one-based index. The typed overloads each reject a
 * null array and then hand the lookup, including any index checks, to the array's own getElement.
 * The Object overload is for operands whose type is known only at run time: it follows references
 * to the underlying value, checks the index against a dynamic array's size itself, and then reads
 * the element by its zero-based position. Both paths share nullArray to report a null array.
 */
package com.ibm.javart.operations;

import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BigintValue;
import com.ibm.javart.BinDecValue;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.CharValue;
import com.ibm.javart.Container;
import com.ibm.javart.DateValue;
import com.ibm.javart.DbcharValue;
import com.ibm.javart.FloatValue;
import com.ibm.javart.HexValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.MbcharValue;
import com.ibm.javart.MonthIntervalValue;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.NumericValue;
import com.ibm.javart.SecondIntervalValue;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.SmallfloatValue;
import com.ibm.javart.SmallintValue;
import com.ibm.javart.StringValue;
import com.ibm.javart.TimeValue;
import com.ibm.javart.TimestampValue;
import com.ibm.javart.UnicodeValue;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.BigNumericArray;
import com.ibm.javart.arrays.BigintArray;
import com.ibm.javart.arrays.BinDecArray;
import com.ibm.javart.arrays.BooleanArray;
import com.ibm.javart.arrays.CharArray;
import com.ibm.javart.arrays.ContainerArray;
import com.ibm.javart.arrays.DateArray;
import com.ibm.javart.arrays.DbcharArray;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.arrays.FixedArrayArray;
import com.ibm.javart.arrays.FloatArray;
import com.ibm.javart.arrays.HexArray;
import com.ibm.javart.arrays.IntArray;
import com.ibm.javart.arrays.MbcharArray;
import com.ibm.javart.arrays.MonthIntervalArray;
import com.ibm.javart.arrays.NumericArray;
import com.ibm.javart.arrays.NumericDecArray;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.arrays.SecondIntervalArray;
import com.ibm.javart.arrays.SmallNumericArray;
import com.ibm.javart.arrays.SmallfloatArray;
import com.ibm.javart.arrays.SmallintArray;
import com.ibm.javart.arrays.StringArray;
import com.ibm.javart.arrays.TimeArray;
import com.ibm.javart.arrays.TimestampArray;
import com.ibm.javart.arrays.UnicodeArray;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

/**
 * The subscript operator: <code>array[index]</code>, with a one-based index.
 * An index outside 1 to the size of the array ends the run unit with
 * EGL0141E; a null array is a null reference error; an operand that is not
 * an array raises EGL0053E.
 */
public class Subscript
{
	/**
	 * Not instantiable; use the static <code>run()</code> methods.
	 */
	private Subscript() {}

	/**
	 * Like each typed overload below, this passes null rather than the operand to nullArray,
	 * because there is no reference to name, so the general null value error is raised. Range
	 * checks on index are left entirely to getElement.
	 */
	public static BigNumericValue run( Program program, BigNumericArray array, int index ) throws JavartException
	{
		if ( array == null )
		{
			nullArray( program, null );
		}
		return array.getElement( program, index );
	}

	public static BigintValue run( Program program, BigintArray array, int index ) throws JavartException
	{
		if ( array == null )
		{
			nullArray( program, null );
		}
		return array.getElement( program, index );
	}

	public static BinDecValue run( Program program, BinDecArray array, int index ) throws JavartException
	{
		if ( array == null )
		{
			nullArray( program, null );
		}
		return array.getElement( program, index );
	}

	public static BooleanValue run( Program program, BooleanArray array, int index ) throws JavartException
	{
		if ( array == null )
		{
			nullArray( program, null );
		}
		return array.getElement( program, index );
	}

	public static CharValue run( Program program, CharArray array, int index ) throws JavartException
	{
		if ( array == null )
		{
			nullArray( program, null );
		}
		return array.getElement( program, index );
	}

	public static Container run( Program program, ContainerArray array, int index ) throws JavartException
	{
		if ( array == null )
		{
			nullArray( program, null );
		}
		return array.getElement( program, index );
	}

	public static DateValue run( Program program, DateArray array, int index ) throws JavartException
	{
		if ( array == null )
		{
			nullArray( program, null );
		}
		return array.getElement( program, index );
	}

	public static DbcharValue run( Program program, DbcharArray array, int index ) throws JavartException
	{
		if ( array == null )
		{
			nullArray( program, null );
		}
		return array.getElement( program, index );
	}

	/**
	 * An element of a FixedArrayArray is itself a DynamicArray, so the result can be subscripted
	 * again through the Object overload, which accepts a DynamicArray.
	 */
	public static DynamicArray run( Program program, FixedArrayArray array, int index ) throws JavartException
	{
		if ( array == null )
		{
			nullArray( program, null );
		}
		return array.getElement( program, index );
	}

	public static FloatValue run( Program program, FloatArray array, int index ) throws JavartException
	{
		if ( array == null )
		{
			nullArray( program, null );
		}
		return array.getElement( program, index );
	}

	public static HexValue run( Program program, HexArray array, int index ) throws JavartException
	{
		if ( array == null )
		{
			nullArray( program, null );
		}
		return array.getElement( program, index );
	}

	public static IntValue run( Program program, IntArray array, int index ) throws JavartException
	{
		if ( array == null )
		{
			nullArray( program, null );
		}
		return array.getElement( program, index );
	}

	public static MbcharValue run( Program program, MbcharArray array, int index ) throws JavartException
	{
		if ( array == null )
		{
			nullArray( program, null );
		}
		return array.getElement( program, index );
	}

	public static MonthIntervalValue run( Program program, MonthIntervalArray array, int index ) throws JavartException
	{
		if ( array == null )
		{
			nullArray( program, null );
		}
		return array.getElement( program, index );
	}

	public static NumericValue run( Program program, NumericArray array, int index ) throws JavartException
	{
		if ( array == null )
		{
			nullArray( program, null );
		}
		return array.getElement( program, index );
	}

	public static NumericDecValue run( Program program, NumericDecArray array, int index ) throws JavartException
	{
		if ( array == null )
		{
			nullArray( program, null );
		}
		return array.getElement( program, index );
	}

	/**
	 * Returns the stored Reference without following it, unlike the Object overload, which follows
	 * references in its operand before indexing.
	 */
	public static Reference run( Program program, ReferenceArray array, int index ) throws JavartException
	{
		if ( array == null )
		{
			nullArray( program, null );
		}
		return array.getElement( program, index );
	}

	public static SecondIntervalValue run( Program program, SecondIntervalArray array, int index ) throws JavartException
	{
		if ( array == null )
		{
			nullArray( program, null );
		}
		return array.getElement( program, index );
	}

	public static SmallNumericValue run( Program program, SmallNumericArray array, int index ) throws JavartException
	{
		if ( array == null )
		{
			nullArray( program, null );
		}
		return array.getElement( program, index );
	}

	public static SmallfloatValue run( Program program, SmallfloatArray array, int index ) throws JavartException
	{
		if ( array == null )
		{
			nullArray( program, null );
		}
		return array.getElement( program, index );
	}

	public static SmallintValue run( Program program, SmallintArray array, int index ) throws JavartException
	{
		if ( array == null )
		{
			nullArray( program, null );
		}
		return array.getElement( program, index );
	}

	public static StringValue run( Program program, StringArray array, int index ) throws JavartException
	{
		if ( array == null )
		{
			nullArray( program, null );
		}
		return array.getElement( program, index );
	}

	public static TimeValue run( Program program, TimeArray array, int index ) throws JavartException
	{
		if ( array == null )
		{
			nullArray( program, null );
		}
		return array.getElement( program, index );
	}

	public static TimestampValue run( Program program, TimestampArray array, int index ) throws JavartException
	{
		if ( array == null )
		{
			nullArray( program, null );
		}
		return array.getElement( program, index );
	}

	public static UnicodeValue run( Program program, UnicodeArray array, int index ) throws JavartException
	{
		if ( array == null )
		{
			nullArray( program, null );
		}
		return array.getElement( program, index );
	}

	/**
	 * The element of an array (or of the array a reference refers to) whose
	 * type is only known at run time.
	 */
	public static Object run( Program program, Object operand, int index ) throws JavartException
	{
		// The original operand is kept so that nullArray can still see the Reference that led to a
		// null and raise that reference's own error.
		Object array = operand;
		// Follows a chain of references to the value at its end. A Null is itself a Reference, so
		// it is excluded to stop the loop at the null marker instead of asking it for a value.
		while ( array instanceof Reference && !(array instanceof Null) )
		{
			array = ((Reference) array).valueObject();
		}
		if ( array instanceof DynamicArray )
		{
			DynamicArray dynamicArray = (DynamicArray) array;
			// The size is read once and used both for the range check and for the error message.
			int size = dynamicArray.getSize( program );
			// Example: with a size of 5, index 3 passes and reads position 2. Index 0 or 6 raises
			// EGL0141E with the index, the array's name and 5 as its arguments.
			if ( index < 1 || index > size )
			{
				JavartUtil.throwRuntimeException(
					"EGL0141E",
					JavartUtil.errorMessage( program, "EGL0141E", new Object[] { String.valueOf( index ), dynamicArray.name(), String.valueOf( size ) } ),
					program );
			}
			// The one-based index is shifted down by one to the zero-based position that get
			// expects.
			return dynamicArray.get( index - 1 );
		}
		// This test comes after the DynamicArray branch because neither null nor Null is a
		// DynamicArray, so only non-dynamic operands reach it.
		if ( array == null || array instanceof Null )
		{
			nullArray( program, operand );
		}
		// Any remaining operand, once its references are followed, is reported with its name and
		// EGL type.
		JavartUtil.throwRuntimeException(
			"EGL0053E",
			JavartUtil.errorMessage( program, "EGL0053E", new Object[] { JavartUtil.getName( array ), JavartUtil.getEglType( array ) } ),
			program );
		// The method must still return a value after the error call so that it compiles.
		return null;
	}

	/**
	 * Reports a null array. A reference operand raises its own null reference error first; any
	 * other operand, including the null that the typed overloads pass, gets the general null value
	 * exception.
	 */
	private static void nullArray( Program program, Object operand ) throws JavartException
	{
		if ( operand instanceof Reference )
		{
			((Reference) operand).nullReferenceError( program );
		}
		// This is reached for operands that are not references, and also if nullReferenceError
		// returns.
		JavartUtil.throwNullValueException( program );
	}
}
