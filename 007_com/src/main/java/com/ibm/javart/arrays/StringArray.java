/*
 * Holds a growable array of StringValue elements, which can be bounded to a maximum string length.
 * Element access is one-based through getElement and zero-based through the collection-style
 * methods. All growth runs through expand, which grows capacity by about half plus one up to
 * maxSize. makeNewElement picks a limited or an unlimited item from maxStringLength. That limit is
 * transient, so writeObject and readObject carry it by hand and must test the same condition in
 * the same order. setFromArray always reshapes the array to the source's length.
 */
package com.ibm.javart.arrays;

import com.ibm.javart.JavartException;
import com.ibm.javart.LimitedStringItem;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.ref.Null;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;

public class StringArray extends DynamicArraySerializable
{
	/**
	 * @category serialization id
	 */
	private static final long	serialVersionUID	= 70L;

	/**
	 * Live elements sit in slots 0 to size-1, and higher slots are spare capacity.
	 */
	protected StringValue[]		elements;
	/**
	 * A value above 0 makes each new element a LimitedStringItem with that limit, and 0 or less
	 * makes it an unbounded StringItem.
	 */
	private transient int		maxStringLength;

	public StringArray(
		String name,
		Program program,
		int size,
		int allocationSize,
		int minSize,
		int maxSize,
		String signature ) throws JavartException
	{
		// Passing a limit of 0 makes the elements unbounded.
		this( name, program, size, allocationSize, minSize, maxSize, 0, signature );
	}

	public StringArray(
		String name,
		Program program,
		int size,
		int allocationSize,
		int minSize,
		int maxSize,
		int maxStringLength,
		String signature ) throws JavartException
	{
		super( name, size, allocationSize, minSize, maxSize, signature );
		elements = new StringValue[allocationSize];
		// The limit must be set before initializeElements, because makeNewElement reads it to
		// choose the element type.
		this.maxStringLength = maxStringLength;
		initializeElements( 0, size, allocationSize, program );
	}

	protected Object[] tGetElements()
	{
		return elements;
	}

	public StringValue makeNewElement( Program program )
	{
		StringValue item = null;
		// Each element gets the array's name and null status and the array signature minus its
		// first character, and the limit decides only the item class.
		if( maxStringLength <= 0 )
			item = new StringItem( name(), getNullStatus(), signature()
				.substring( 1 ) );
		else
			item = new LimitedStringItem( name(), getNullStatus(),
				maxStringLength, signature().substring( 1 ) );
		return item;
	}

	@Override
	public Object makeNewElementObject( Program program ) throws JavartException
	{
		return makeNewElement( program );
	}

	protected void initializeElements( int startAt, int size, int allocationSize, Program program )
		throws JavartException
	{
		// Example: startAt 3, size 4 and allocationSize 5 raise the capacity to 7. The loop also
		// stops at the store's end.
		if( allocationSize < startAt + size )
			allocationSize = startAt + size;
		expand( program, allocationSize );
		while( startAt < elements.length && size-- > 0 )
			elements[startAt++] = makeNewElement( program );
	}

	public void appendArray( Program program, DynamicArray array )
		throws JavartException
	{
		if( !(array instanceof StringArray) )
			invalidArguments( program );
		appendAll( program, (StringArray)array );
	}

	public void appendAll( Program program, StringArray array )
		throws JavartException
	{
		if (array == null) invalidArguments( program );
		expand(program, size + array.size);
		// The count is fixed before the loop. Each element is copied by value into a fresh item,
		// so the new elements follow this array's length limit.
		for (int i = 0, n = array.size; i < n; i++)
		{
			StringValue el = array.getElement(program, i + 1);
			StringValue b = makeNewElement(program);
			Assign.run(program, b, el);
			appendElement(program, b);
		}
	}

	public StringArray appendElement( Program program, StringValue objectToAdd )
		throws JavartException
	{
		super.appendObject( program, objectToAdd );
		return this;
	}

	public StringArray insertElement(
		Program program,
		StringValue objectToAdd,
		int index ) throws JavartException
	{
		super.insertElement( program, objectToAdd, index );
		return this;
	}

	public StringValue getElement( Program program, int index )
		throws JavartException
	{
		checkIndexRangeForAccess( program, index );
		// Index is one-based, so index 1 reads elements[0] after the range check.
		return elements[index - 1];
	}

	@Override
	public Object get( int index )
	{
		// This access is zero-based and checked only against size.
		if( index >= size )
			throw new ArrayIndexOutOfBoundsException();
		return elements[index];
	}

	public int getElementLength()
	{
		return maxStringLength; // >0 => bounded length
	}

	public StringArray removeAll( Program program )
	{
		// Only live slots are cleared, and capacity stays.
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
		// Shrinking clears the tail, and growing reserves room and creates items for the new
		// slots. Size is set last because expand and initializeElements both rely on the old
		// count.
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
	protected void expand( Program program, int size ) throws JavartException
	{
		if( elements.length >= size )
			return;
		checkValidSize( program, size );
		// Here size is the requested capacity, shadowing the field, while the copy uses this.size,
		// the live count. Example: length 10 grows to 16, or to the request if that is larger, and
		// is capped at maxSize.
		int newSize = (elements.length * 3 / 2) + 1;
		if( newSize < size )
			newSize = size;
		else if( newSize > maxSize )
			newSize = maxSize;
		StringValue[] newArray = new StringValue[newSize];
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
		// This follows Collection.toArray: a short argument is replaced by a new array of the same
		// component type.
		if( objectArray.length < size )
		{
			objectArray = (Object[])Array.newInstance( objectArray.getClass()
				.getComponentType(), size );
		}
		System.arraycopy( (Object[])elements, 0, objectArray, 0, size );
		if( objectArray.length > size )
		{
			// In a longer caller array, a null follows the last copied element.
			objectArray[size] = null;
		}
		return objectArray;
	}

	public String[] toPrimitiveArray()
	{
		// Strings need no unboxing, so both conversions give the same result.
		return toObjectArray();
	}

	public String[] toObjectArray()
	{
		String[] stringArray = new String[size];
		// An element whose null status is -1 becomes a Java null.
		for( int i = 0; i < size; i++ )
			if( elements[i].getNullStatus() == -1 )
				stringArray[i] = null;
			else
				stringArray[i] = elements[i].getValue();
		return stringArray;
	}

	public void setFromArray( Program program, Object objectArray )
		throws JavartException
	{
		// With no fixed-length case here, a null source always clears to size 0, unless the null
		// status is -2, which throws NullPointerException.
		if( objectArray == null || objectArray == Null.NULL )
		{
			if( getNullStatus() != -2 )
				removeAll( program );
			else
				throw new NullPointerException();
			return;
		}
		int length = Array.getLength( objectArray );
		// After this step size equals the source's length, so every slot below receives a value.
		if( length != size )
		{
			resize( program, length );
		}
		for( int i = 0; i < size; i++ )
		{
			Object o = Array.get( objectArray, i );
			if( o == null )
			{
				// A null entry is assigned Null.NULL, except where that element's null status is
				// -2.
				if( elements[i].getNullStatus() != -2 )
					Assign.run( program, elements[i], Null.NULL );
				else
					throw new NullPointerException();
			}
			else
				Assign.run( program, elements[i], o );
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		StringArray cloned = (StringArray)super.clone();
		// The clone's store is exactly size long and holds each element's clone.
		cloned.elements = new StringValue[size];
		for( int i = 0; i < size; i++ )
			cloned.elements[i] = (StringValue)elements[i].clone();
		return cloned;
	}

	/**
	 * The limit is written after the default fields only when no first element exists to carry it.
	 */
	private void writeObject( ObjectOutputStream s ) throws IOException
	{
		s.defaultWriteObject();
		// Without a first element the length limit cannot be recovered from it
		if( elements.length == 0 || elements[0] == null )
			s.writeInt( maxStringLength );
	}

	private void readObject( ObjectInputStream s )
		throws IOException, ClassNotFoundException
	{
		s.defaultReadObject();
		// With the elements restored, this test repeats the one made when writing, which keeps the
		// stream aligned. A LimitedStringItem first element supplies its limit, and any other
		// first element leaves the transient field at 0, meaning unbounded.
		if( elements.length == 0 || elements[0] == null )
			maxStringLength = s.readInt();
		else if( elements[0] instanceof LimitedStringItem )
			maxStringLength = ((LimitedStringItem)elements[0]).getLengthLimit();
		// The signature is rebuilt from the restored array.
		signature = JavartUtil.signatureFromArray( this );
	}
}
