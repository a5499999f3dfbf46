package com.ibm.javart;

import com.ibm.javart.resources.Program;

import java.io.Serializable;

/**
 * An object that can copy its data to a ByteStorage and read it back: values,
 * containers, arrays and references, which are passed this way on calls and
 * I/O.
 */
public interface JavartSerializable extends Serializable
{
	/**
	 * @return the number of bytes of data, or 0 when it varies.
	 */
	int sizeInBytes();

	/**
	 * @return true when the number of bytes stored can change from one store
	 * to the next (strings, dynamic arrays, containers).
	 */
	boolean isVariableDataLength();

	/**
	 * Stores the data at the buffer's position, moving the position past it.
	 */
	void storeInBuffer( ByteStorage buffer ) throws JavartException;

	/**
	 * Stores the data, with null indicators where the item is nullable.
	 */
	void storeInBufferNullable( ByteStorage buffer ) throws JavartException;

	/**
	 * Loads the data from the buffer's position, moving the position past it.
	 */
	void loadFromBuffer( ByteStorage buffer, Program program ) throws JavartException;

	/**
	 * Loads the data stored by storeInBufferNullable.
	 */
	void loadFromBufferNullable( ByteStorage buffer, Program program ) throws JavartException;

	/**
	 * Tells how a local call may pass this object: 0 as a copy (stored in a
	 * buffer and loaded into the parameter), 1 as the object itself, 2 as the
	 * object itself where it is a record whose program must be switched to
	 * the callee's while it runs.  Objects pass as a copy unless they say
	 * otherwise.
	 */
	default int referencePassable()
	{
		// With 0, a local call stores the object in a buffer and loads it into the parameter;
		// implementations return 1 or 2 to have the object itself passed instead.
		return 0;
	}
}
