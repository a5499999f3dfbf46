package com.ibm.javart;

import java.io.IOException;
import java.io.Serializable;

/**
 * The place where the bytes of a BLOB or CLOB are kept: memory, a file or a
 * temporary file.  It is read and written at a pointer, like a random access
 * file.
 */
public abstract class LobResource implements Serializable
{
	/**
	 * Pinned so serialized instances stay readable when the class changes.
	 */
	private static final long serialVersionUID = 70;

	/**
	 * @return the name of the resource: the path of its file, or
	 * {@link LobInMemory#NAME} for memory.
	 */
	public abstract String getName();

	/**
	 * @return the number of bytes.
	 */
	public abstract long getLength();

	/**
	 * Cuts the data to newLength bytes, or extends it with undefined bytes.
	 * The pointer stays at most at the end.
	 */
	public abstract void setLength( long newLength ) throws IOException;

	/**
	 * Moves the pointer to pos.
	 */
	public abstract void seek( long pos ) throws IOException;

	/**
	 * @return the byte at the pointer, moving it on, or -1 at the end.
	 */
	public abstract int read() throws IOException;

	/**
	 * Writes a byte at the pointer, moving it on.
	 */
	public abstract void write( int b ) throws IOException;

	/**
	 * Lets go of the resource (closes its file, deletes a temporary file).
	 */
	public abstract void free() throws IOException;

	/**
	 * @return a resource with the same data, for a copy of a LOB.
	 */
	public abstract LobResource copy() throws IOException;

	/**
	 * Makes the data empty and moves the pointer to 0.
	 */
	public void truncateAll() throws IOException
	{
		// The seek sets the pointer to 0 whatever setLength did with it.
		setLength( 0 );
		seek( 0 );
	}

	/**
	 * @return all of the bytes.  The pointer ends at the end.
	 */
	public byte[] getBytes() throws IOException
	{
		// Reads from the start whatever the pointer was, and leaves it at the end; seek before
		// reading again.
		byte[] bytes = new byte[ (int)getLength() ];
		seek( 0 );
		for ( int i = 0; i < bytes.length; i++ )
		{
			// Within the length read never gives -1, so the cast keeps the byte itself.
			bytes[ i ] = (byte)read();
		}
		return bytes;
	}
}
