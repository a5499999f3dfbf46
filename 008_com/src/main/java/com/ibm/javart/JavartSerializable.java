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
}
