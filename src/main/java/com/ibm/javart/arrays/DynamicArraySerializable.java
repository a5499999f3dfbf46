package com.ibm.javart.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.Value;
import com.ibm.javart.resources.Program;

/**
 * A dynamic array that can be stored in and loaded from a buffer.
 * <P>
 * The layout is: the element count and the maximum size as two ints (when
 * {@link #serializeSizes()} is true), then each element. When the array's
 * elements are nullable, each value element is followed by its null indicator
 * as a short, and in the plain (not nullable) layout also by a zero short.
 * A slot that holds no element yet is written by
 * {@link #nullElementInStore(int, ByteStorage, boolean)} and read by
 * {@link #nullElementInLoad(Program, int, ByteStorage, boolean)}.
 */
public abstract class DynamicArraySerializable extends DynamicArray implements JavartSerializable
{
	private static final long serialVersionUID = 70L;

	public DynamicArraySerializable(String name, int size, int capacity, int maxSize, int nullStatus, String signature, boolean sparse)
	{
		super(name, size, capacity, maxSize, nullStatus, signature, sparse);
	}

	/**
	 * Called for a slot without an element while loading. Returns the element
	 * to load into, or null when there is nothing to load.
	 */
	protected abstract Object nullElementInLoad(Program program, int index, ByteStorage buffer, boolean nullable) throws JavartException;

	/**
	 * Called for a slot without an element while storing; writes the bytes of
	 * an empty element.
	 */
	protected abstract void nullElementInStore(int index, ByteStorage buffer, boolean nullable) throws JavartException;

	/**
	 * True if the element count and maximum size are part of the stored form.
	 */
	public boolean serializeSizes()
	{
		return true;
	}

	public int sizeInBytes()
	{
		return 0;
	}

	public boolean isVariableDataLength()
	{
		return true;
	}

	public void storeInBuffer(ByteStorage buffer) throws JavartException
	{
		store(buffer, false);
	}

	public void storeInBufferNullable(ByteStorage buffer) throws JavartException
	{
		store(buffer, true);
	}

	public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException
	{
		load(buffer, program, false);
	}

	public void loadFromBufferNullable(ByteStorage buffer, Program program) throws JavartException
	{
		load(buffer, program, true);
	}

	private void store(ByteStorage buffer, boolean nullable) throws JavartException
	{
		if (serializeSizes())
		{
			// Reserves 8 bytes for the two ints before writing them.
			buffer.ensureCapacity(buffer.getPosition() + 8);
			buffer.storeInt(size);
			buffer.storeInt(maxSize);
		}

		Object[] elements = tGetElements();
		for (int i = 0; i < size; i++)
		{
			Object element = elements[i];
			if (element == null)
			{
				// The empty slot is written entirely by nullElementInStore; no null indicator is
				// added after it.
				nullElementInStore(i, buffer, nullable);
				continue;
			}

			if (nullable)
			{
				((JavartSerializable) element).storeInBufferNullable(buffer);
			}
			else
			{
				((JavartSerializable) element).storeInBuffer(buffer);
			}

			// Only elements whose null status is not NULLCHECK carry an indicator; in the plain
			// layout a zero short follows it, so each such element takes 4 extra bytes.
			if (element instanceof Value && ((Value) element).getNullStatus() != NULLCHECK)
			{
				buffer.storeShort((short) ((Value) element).getNullStatus());
				if (!nullable)
				{
					buffer.storeShort((short) 0);
				}
			}
		}
	}

	private void load(ByteStorage buffer, Program program, boolean nullable) throws JavartException
	{
		if (serializeSizes())
		{
			// The count comes first in the buffer but is applied last: the maximum is set before
			// resizing, so a stored count above the old maximum is accepted.
			int newSize = buffer.loadInt();
			setMaxSize(program, buffer.loadInt());
			resize(program, newSize);
		}

		for (int i = 0; i < size; i++)
		{
			Object element = tGetElements()[i];
			if (element == null)
			{
				element = nullElementInLoad(program, i, buffer, nullable);
				// Nothing more is read for this slot, not even a null indicator.
				if (element == null)
				{
					continue;
				}
			}

			if (nullable)
			{
				((JavartSerializable) element).loadFromBufferNullable(buffer, program);
			}
			else
			{
				((JavartSerializable) element).loadFromBuffer(buffer, program);
			}

			if (element instanceof Value && ((Value) element).getNullStatus() != NULLCHECK)
			{
				((Value) element).setNullStatus(buffer.loadShort());
				if (!nullable)
				{
					// Skips the zero short that store writes after the indicator in the plain
					// layout.
					buffer.loadShort();
				}
			}
		}
	}
}
