/*
 * Holds a growable array of TimeValue elements with one-based access through getElement and
 * zero-based collection-style access. The constructor and resize create elements through
 * initializeElements. All growth goes through expand, which grows capacity by about half plus one
 * and caps it at maxSize. Values convert out to Calendar objects, with null-status -1 elements
 * mapped to null. setFromArray copies in from a Java array or clears on null, and a full array of
 * overlay values keeps its length. The signature is rebuilt after deserialization.
 */
package com.ibm.javart.arrays;

import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayValue;
import com.ibm.javart.TimeItem;
import com.ibm.javart.TimeValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.SetEmpty;
import com.ibm.javart.ref.Null;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Array;
import java.util.Calendar;

public class TimeArray extends DynamicArraySerializable
{
	/**
	 * @category serialization id
	 */
	private static final long	serialVersionUID	= 70L;

	/**
	 * Live elements occupy slots 0 to size-1, and the rest of the store is spare capacity.
	 */
	protected TimeValue[]		elements;

	public TimeArray( String name, Program program, int size,
			int allocationSize, int minSize, int maxSize, String signature )
			throws JavartException
	{
		super( name, size, allocationSize, minSize, maxSize, signature );
		elements = new TimeValue[allocationSize];
		initializeElements( 0, size, allocationSize, program );
	}

	protected Object[] tGetElements()
	{
		return elements;
	}

	public TimeValue makeNewElement( Program program )
	{
		// Each new element takes the array's name and null status and the array signature without
		// its first character.
		return new TimeItem( name(), getNullStatus(), signature()
				.substring( 1 ) );
	}

	@Override
	public Object makeNewElementObject( Program program ) throws JavartException
	{
		return makeNewElement( program );
	}

	protected void initializeElements( int startAt, int size,
			int allocationSize, Program program ) throws JavartException
	{
		// Example: startAt 3, size 4 and allocationSize 5 give a capacity of 7. Filling stops at
		// the store's end.
		if( allocationSize < startAt + size )
			allocationSize = startAt + size;
		expand( program, allocationSize );
		while( startAt < elements.length && size-- > 0 )
			elements[startAt++] = makeNewElement( program );
	}

	public void appendArray( Program program, DynamicArray array )
			throws JavartException
	{
		if( !(array instanceof TimeArray) ) invalidArguments( program );
		appendAll( program, (TimeArray)array );
	}

	public void appendAll( Program program, TimeArray array )
			throws JavartException
	{
		if( array == null ) invalidArguments( program );
		// Room is reserved once up front, and the source count is fixed before the loop.
		expand( program, size + array.size );
		for( int i = 0, n = array.size; i < n; i++ )
		{
			// Each element is read one-based and assigned by value into a fresh element, so no
			// element object is shared between the arrays.
			TimeValue year = array.getElement( program, i + 1 );
			TimeValue val = makeNewElement( program );
			Assign.run( program, val, year );
			appendElement( program, val );
		}
	}

	public TimeArray appendElement( Program program, TimeValue object )
			throws JavartException
	{
		super.appendObject( program, object );
		return this;
	}

	public TimeArray insertElement( Program program, TimeValue object,
			int index ) throws JavartException
	{
		super.insertElement( program, object, index );
		return this;
	}

	public TimeValue getElement( Program program, int index )
			throws JavartException
	{
		checkIndexRangeForAccess( program, index );
		// Index is one-based: index 1 reads elements[0] after the range check.
		return elements[index - 1];
	}

	@Override
	public Object get( int index )
	{
		// Zero-based, checked only against size.
		if( index >= size ) throw new ArrayIndexOutOfBoundsException();
		return elements[index];
	}

	public TimeArray removeAll( Program program )
	{
		// Clearing the live slots releases the elements but keeps the capacity.
		for( int i = 0; i < size; i++ )
		{
			elements[i] = null;
		}
		size = 0;
		return this;
	}

	public void resize( Program program, int size ) throws JavartException
	{
		checkValidSize( program, size );
		// Growing passes the new size as the allocation size, so initializeElements fills exactly
		// the new slots. Size is set last, because expand copies and initializeElements starts
		// from the old count.
		if( size < this.size )
		{
			for( int i = size; i < this.size; i++ )
			{
				elements[i] = null;
			}
		}
		else if( size > this.size )
		{
			expand( program, size );
			initializeElements( this.size, size - this.size, size, program );
		}
		this.size = size;
	}

	@Override
	protected void expand( Program program, int size ) throws JavartException
	{
		if( elements.length >= size ) return;
		checkValidSize( program, size );
		// Example: length 10 grows to 16, a larger request wins over that, and maxSize caps the
		// result.
		int newSize = (elements.length * 3 / 2) + 1;
		if( newSize < size )
			newSize = size;
		else if( newSize > maxSize )
			newSize = maxSize;
		TimeValue[] newArray = new TimeValue[newSize];
		if( elements.length > 0 )
			System.arraycopy( elements, 0, newArray, 0, this.size );
		elements = newArray;
	}

	@Override
	public Object[] toArray()
	{
		Object[] objectArray = new Object[size];
		System.arraycopy( elements, 0, objectArray, 0, size );
		return objectArray;
	}

	@Override
	public Object[] toArray( Object objectArray[] )
	{
		// This follows Collection.toArray: a short argument is replaced by a new array of its
		// component type.
		if( objectArray.length < size )
		{
			objectArray = (Object[])Array.newInstance( objectArray.getClass()
					.getComponentType(), size );
		}
		System.arraycopy( (Object[])elements, 0, objectArray, 0, size );
		if( objectArray.length > size )
		{
			// A null marks the end of the copied elements in a longer caller array.
			objectArray[size] = null;
		}
		return objectArray;
	}

	public Calendar[] toPrimitiveArray( Program program ) throws JavartException
	{
		// Calendar objects are the only output form, so both conversions return the same array.
		return toObjectArray( program );
	}

	public Calendar[] toObjectArray( Program program ) throws JavartException
	{
		Calendar[] yearArray = new Calendar[size];
		for( int i = 0; i < size; i++ )
			if( elements[i].getNullStatus() == -1 )
				yearArray[i] = null;
			else
			{
				// Each entry comes from DateTimeUtil.getBaseCalendar and is set to the element's
				// value in milliseconds, which is read using program.
				yearArray[i] = DateTimeUtil.getBaseCalendar();
				yearArray[i].setTimeInMillis( elements[i].getValue( program ) );
			}
		return yearArray;
	}

	/**
	 * A full array whose elements are overlay values keeps its length.
	 */
	private boolean isFixedLength()
	{
		if( size == 0 || size != maxSize || !(elements[0] instanceof OverlayValue) )
			return false;
		return true;
	}
	
	public void setFromArray( Program program, Object objectArray )
			throws JavartException
	{
		// A null source sets a fixed-length array empty as a whole and clears any other array to
		// size 0. If the null status is -2, it throws NullPointerException.
		if( objectArray == null || objectArray == Null.NULL )
		{
			if( getNullStatus() != -2 )
				if( isFixedLength() )
					SetEmpty.run( program, this );
				else
					removeAll( program );
			else
				throw new NullPointerException();
			return;
		}
		int length = Array.getLength( objectArray );
		// A fixed-length array rejects a longer source and keeps its size for a shorter one, while
		// other arrays resize. Example: fixed size 4 with a 2-element source sets slots 2 and 3
		// empty.
		if( length != size )
		{
			if( isFixedLength() )
			{
				if( length > size )
				{
					throw new ArrayIndexOutOfBoundsException( size );
				}
			}
			else
			{
				resize( program, length );
			}
		}
		for( int i = 0; i < size; i++ )
		{
			if( i >= length )
				SetEmpty.run( program, elements[i] );
			else
			{
				// Array.get boxes primitives, and a null entry becomes Null.NULL unless the
				// element's null status is -2.
				Object o = Array.get( objectArray, i );
				if( o == null )
				{
					if( elements[i].getNullStatus() != -2 )
						Assign.run( program, elements[i], Null.NULL );
					else
						throw new NullPointerException();
				}
				else
					Assign.run( program, elements[i], o );
			}
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// The clone's store is exactly size long and holds each element's clone.
		TimeArray cloned = (TimeArray)super.clone();
		cloned.elements = new TimeValue[size];
		for( int i = 0; i < size; i++ )
			cloned.elements[i] = (TimeValue)elements[i].clone();
		return cloned;
	}

	private void readObject( ObjectInputStream s ) throws IOException,
			ClassNotFoundException
	{
		s.defaultReadObject();
		// The signature is recomputed from the restored array after the default fields are read.
		signature = JavartUtil.signatureFromArray( this );
	}
}
