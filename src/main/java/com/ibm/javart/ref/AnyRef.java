package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.Storage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

/**
 * A variable of type ANY. It refers to a value of any type (an item, a
 * record, an array, a reference, or a Java object), or to nothing.
 * <P>
 * In a buffer the value is stored as a one-byte flag (0 when there is no
 * value), the signature of the value as an int length and two bytes per
 * character, and then the value itself; loading builds a new value from that
 * signature.
 */
public class AnyRef extends Reference
{
	private static final long serialVersionUID = 70L;

	private String name;

	private Object value;

	public AnyRef( String name )
	{
		this.name = name;
	}

	public AnyRef( String name, Object value )
	{
		this.name = name;
		// A Null argument is kept as Java null, so value is either null or a real value, never a
		// Null.
		this.value = value instanceof Null ? null : value;
	}

	public String name()
	{
		return name;
	}

	public String signature()
	{
		return "A;";
	}

	public Object valueObject()
	{
		return value;
	}

	public Object value() throws JavartException
	{
		return value;
	}

	/**
	 * Returns the value, or raises the null reference error when there is none.
	 */
	public Object checkedValue( Program program ) throws JavartException
	{
		if ( value == null )
		{
			nullReferenceError( program );
		}
		return value;
	}

	/**
	 * Makes the variable refer to another value.
	 */
	public AnyRef update( Object newValue ) throws JavartException
	{
		value = newValue instanceof Null ? null : newValue;
		return this;
	}

	public AnyRef update( Null newValue ) throws JavartException
	{
		value = null;
		return this;
	}

	/**
	 * An ANY has no value of its own to create.
	 */
	public void createNewValue( Program program ) throws JavartException
	{
	}

	public int sizeInBytes()
	{
		// This mirrors store: a value that store writes as the flag byte alone counts as one byte.
		if ( !(value instanceof JavartSerializable) || !(value instanceof Storage) )
		{
			return 1;
		}
		// Example: a 3-character signature and a 10-byte value give 1 + 4 + 6 + 10 = 21 bytes.
		return 1 + 4 + 2 * ((Storage) value).signature().length() + ((JavartSerializable) value).sizeInBytes();
	}

	public void storeInBuffer( ByteStorage buffer ) throws JavartException
	{
		store( buffer, false );
	}

	public void storeInBufferNullable( ByteStorage buffer ) throws JavartException
	{
		store( buffer, true );
	}

	public void loadFromBuffer( ByteStorage buffer, Program program ) throws JavartException
	{
		load( buffer, program, false );
	}

	public void loadFromBufferNullable( ByteStorage buffer, Program program ) throws JavartException
	{
		load( buffer, program, true );
	}

	private void store( ByteStorage buffer, boolean nullable ) throws JavartException
	{
		// Only values that know their signature can be rebuilt when loaded.
		if ( !(value instanceof JavartSerializable) || !(value instanceof Storage) )
		{
			buffer.storeByte( (byte) 0 );
			return;
		}

		buffer.storeByte( (byte) 1 );
		String signature = ((Storage) value).signature();
		buffer.storeInt( signature.length() );
		for ( int i = 0; i < signature.length(); i++ )
		{
			// A char cast to short here and back to char in load keeps all 16 bits, so any
			// character survives the round trip.
			buffer.storeShort( (short) signature.charAt( i ) );
		}
		if ( nullable )
		{
			((JavartSerializable) value).storeInBufferNullable( buffer );
		}
		else
		{
			((JavartSerializable) value).storeInBuffer( buffer );
		}
	}

	private void load( ByteStorage buffer, Program program, boolean nullable ) throws JavartException
	{
		// A 0 flag is the whole entry; no signature or value follows it.
		if ( buffer.loadByte() == 0 )
		{
			value = null;
			return;
		}

		int length = buffer.loadInt();
		char[] signature = new char[ length ];
		for ( int i = 0; i < length; i++ )
		{
			signature[ i ] = (char) buffer.loadShort();
		}
		// The signature alone decides the type of the new value. The value is then filled from the
		// rest of the buffer.
		Object newValue = JavartUtil.createItemFromSignature( new String( signature ), program );
		if ( nullable )
		{
			((JavartSerializable) newValue).loadFromBufferNullable( buffer, program );
		}
		else
		{
			((JavartSerializable) newValue).loadFromBuffer( buffer, program );
		}
		// Assigned last, so an exception while loading leaves the previous value in place.
		value = newValue;
	}

	/**
	 * The copy refers to a copy of the value when the value can be cloned.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		AnyRef copy = (AnyRef) super.clone();
		// Values that are not Storage, such as plain Java objects, are shared by the original and
		// the copy.
		if ( value instanceof Storage )
		{
			copy.value = ((Storage) value).clone();
		}
		return copy;
	}
}
