/*
 * Holds a growable array of SmallintValue elements. Callers reach it one-based through getElement,
 * and the collection-style methods work zero-based. The constructor allocates the backing store
 * and fills the first size slots through initializeElements. Appending, inserting and resizing all
 * pass through expand, which grows capacity by about half plus one and caps it at maxSize.
 * setFromArray copies values in from any Java array or clears the array on null, and a full array
 * of overlay values keeps its length. The signature is rebuilt after deserialization.
 */
package com.ibm.javart.arrays;

import com.ibm.javart.JavartException;
import com.ibm.javart.OverlayValue;
import com.ibm.javart.SmallintItem;
import com.ibm.javart.SmallintValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.SetEmpty;
import com.ibm.javart.ref.Null;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Array;

public class SmallintArray extends DynamicArraySerializable
{
	/**
	 * @category serialization id
	 */
	private static final long	serialVersionUID	= 70L;

	/**
	 * Slots 0 to size-1 hold live elements, and slots from size up to the store's length are spare
	 * capacity.
	 */
	protected SmallintValue[]	elements;

	public SmallintArray(
		String name,
		Program program,
		int size,
		int allocationSize,
		int minSize,
		int maxSize,
		String signature ) throws JavartException
	{
		super( name, size, allocationSize, minSize, maxSize, signature );
		// The store must exist before initializeElements runs, because expand reads
		// elements.length.
		elements = new SmallintValue[allocationSize];
		initializeElements( 0, size, allocationSize, program );
	}

	protected Object[] tGetElements()
	{
		return elements;
	}

	public SmallintValue makeNewElement( Program program )
	{
		// A new element takes the array's name and null status, and its signature is the array
		// signature without its first character.
		return new SmallintItem( name(), getNullStatus(), signature()
			.substring( 1 ) );
	}

	@Override
	public Object makeNewElementObject( Program program ) throws JavartException
	{
		return makeNewElement( program );
	}

	protected void initializeElements( int startAt, int size, int allocationSize, Program program )
		throws JavartException
	{
		// Capacity is raised to cover the requested run, so startAt 3, size 4 and allocationSize 5
		// become 7. The loop also stops at the end of the store.
		if( allocationSize < startAt + size )
			allocationSize = startAt + size;
		expand( program, allocationSize );
		while( startAt < elements.length && size-- > 0 )
			elements[startAt++] = makeNewElement( program );
	}

	public void appendArray( Program program, DynamicArray array )
		throws JavartException
	{
		if( !(array instanceof SmallintArray) )
			invalidArguments( program );
		appendAll( program, (SmallintArray)array );
	}

	public void appendAll( Program program, SmallintArray array )
		throws JavartException
	{
		if (array == null) invalidArguments( program );
		// Room for both arrays is reserved once before copying.
		expand(program, size + array.size);
		// The source count is read once before the loop. Each source element is fetched one-based
		// and assigned by value into a fresh element, so the two arrays share no element objects.
		for (int i = 0, n = array.size; i < n; i++)
		{
			SmallintValue el = array.getElement(program, i + 1);
			SmallintValue b = makeNewElement(program);
			Assign.run(program, b, el);
			appendElement(program, b);
		}
	}

	public SmallintArray appendElement( Program program, SmallintValue object )
		throws JavartException
	{
		super.appendObject( program, object );
		return this;
	}

	public SmallintArray insertElement(
		Program program,
		SmallintValue object,
		int index ) throws JavartException
	{
		super.insertElement( program, object, index );
		return this;
	}

	public SmallintValue getElement( Program program, int index )
		throws JavartException
	{
		checkIndexRangeForAccess( program, index );
		// Index is one-based, so index 1 maps to elements[0] once the range check passes.
		return elements[index - 1];
	}

	@Override
	public Object get( int index )
	{
		// This access is zero-based and checked only against size. A negative index fails in the
		// array access itself.
		if( index >= size )
			throw new ArrayIndexOutOfBoundsException();
		return elements[index];
	}

	public SmallintArray removeAll( Program program )
	{
		// Clearing the live slots drops the references to the old elements, and capacity is kept.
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
		// Assigning size is left to the end because expand copies this.size entries and
		// initializeElements starts filling at the old size.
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
			initializeElements( this.size, size - this.size, program );
		}
		this.size = size;
	}

	@Override
	protected void expand( Program program, int allocationSize )
		throws JavartException
	{
		if( elements.length >= allocationSize )
			return;
		checkValidSize( program, allocationSize );
		// Example: a length of 10 grows to 16, a request for 20 takes 20 instead, and a maxSize of
		// 12 caps 16 at 12.
		int newSize = (elements.length * 3 / 2) + 1;
		if( newSize < allocationSize )
			newSize = allocationSize;
		else if( newSize > maxSize )
			newSize = maxSize;
		SmallintValue[] newArray = new SmallintValue[newSize];
		if( elements.length > 0 )
			System.arraycopy( elements, 0, newArray, 0, size );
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
		if( objectArray.length < size )
		{
			// This follows the Collection.toArray contract: a too-short argument is replaced by a
			// new array of its component type.
			objectArray = (Object[])Array.newInstance( objectArray.getClass()
				.getComponentType(), size );
		}
		System.arraycopy( (Object[])elements, 0, objectArray, 0, size );
		if( objectArray.length > size )
		{
			// A null placed after the last copied element marks where the elements end in a longer
			// caller array.
			objectArray[size] = null;
		}
		return objectArray;
	}

	public short[] toPrimitiveArray()
	{
		short[] shortArray = new short[size];
		// Values are read whatever the null status is, whereas toObjectArray maps nulls.
		for( int i = 0; i < size; i++ )
			shortArray[i] = elements[i].getValue();
		return shortArray;
	}

	public Short[] toObjectArray()
	{
		Short[] shortArray = new Short[size];
		for( int i = 0; i < size; i++ )
			if( elements[i].getNullStatus() == -1 )
				shortArray[i] = null;
			else
				shortArray[i] = new Short( elements[i].getValue() );
		return shortArray;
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
		// A null source empties the array: a fixed-length one is set empty as a whole and any
		// other is cleared to size 0. If the null status is -2, a NullPointerException is thrown
		// instead.
		if( objectArray == null || objectArray == Null.NULL )
		{
			if( getNullStatus() != -2 )
			{
				if( isFixedLength() )
				{
					SetEmpty.run( program, this );
				}
				else
					removeAll( program );
			}
			else
				throw new NullPointerException();
			return;
		}
		int length = Array.getLength( objectArray );
		// A fixed-length array rejects a longer source but accepts a shorter one, while other
		// arrays resize to match. Example: fixed size 5 with a 3-element source keeps size 5 and
		// sets slots 3 and 4 empty.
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
				// Array.get boxes primitive entries, so a short[] source behaves like a Short[]
				// one.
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
		SmallintArray cloned = (SmallintArray)super.clone();
		// The clone's store is exactly size long and holds each element's clone, so the first
		// append on it must grow the store.
		cloned.elements = new SmallintValue[size];
		for( int i = 0; i < size; i++ )
			cloned.elements[i] = (SmallintValue)elements[i].clone();
		return cloned;
	}

	private void readObject( ObjectInputStream s )
		throws IOException, ClassNotFoundException
	{
		s.defaultReadObject();
		// The signature is derived again from the restored array once the default fields are read.
		signature = JavartUtil.signatureFromArray( this );
	}
}
