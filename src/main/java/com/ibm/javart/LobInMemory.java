/*
 * Keeps LOB bytes in a growable array with a logical length and a pointer, read and written one
 * byte at a time like a random access file. The array may be longer than length, and the bytes
 * past length stay zero.
 */
package com.ibm.javart;

/**
 * LOB data kept in memory.
 */
public class LobInMemory extends LobResource
{
	private static final long serialVersionUID = 70;

	/**
	 * The name of a resource in memory.
	 */
	public static final String NAME = "_eglMemory";

	private byte[] data = new byte[ 0 ];

	private int length;

	private int pointer;

	public String getName()
	{
		return NAME;
	}

	public long getLength()
	{
		return length;
	}

	public void setLength( long newLength )
	{
		ensureCapacity( (int)newLength );
		if ( newLength < length )
		{
			// Zeroing the cut-off bytes means a later extension or a write past a gap exposes
			// zeros, not old data.
			java.util.Arrays.fill( data, (int)newLength, length, (byte)0 );
		}
		length = (int)newLength;
		if ( pointer > length )
		{
			pointer = length;
		}
	}

	public void seek( long pos )
	{
		pointer = (int)pos;
	}

	public int read()
	{
		if ( pointer >= length )
		{
			return -1;
		}
		// The mask yields 0 to 255, so a byte 0xFF is not mistaken for the -1 end marker.
		return data[ pointer++ ] & 0xFF;
	}

	public void write( int b )
	{
		ensureCapacity( pointer + 1 );
		data[ pointer++ ] = (byte)b;
		if ( pointer > length )
		{
			length = pointer;
		}
	}

	public void free()
	{
		data = new byte[ 0 ];
		length = 0;
		pointer = 0;
	}

	public LobResource copy()
	{
		LobInMemory copy = new LobInMemory();
		copy.data = new byte[ length ];
		// Only length bytes are copied, and the copy's pointer starts at 0.
		System.arraycopy( data, 0, copy.data, 0, length );
		copy.length = length;
		return copy;
	}

	private void ensureCapacity( int size )
	{
		if ( size > data.length )
		{
			// Growth at least doubles, so capacity 8 and size 9 give 16, keeping byte-by-byte
			// writes cheap.
			byte[] newData = new byte[ Math.max( size, data.length * 2 ) ];
			System.arraycopy( data, 0, newData, 0, length );
			data = newData;
		}
	}
}
