package com.ibm.javart;

import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Definition of the STRING data type: text of any length.
 */
public abstract class StringValue extends Value
{
	private static final long serialVersionUID = 70L;

	public StringValue(String name, int nullStatus, String signature)
	{
		super(name, nullStatus, signature);
	}

	/**
	 * STRING shares type 11 with UNICODE; getValueType, 1 here and 5 for
	 * UNICODE, tells them apart.
	 */
	public byte getEglType() { return 11; }

	public int getValueType() { return 1; }

	/**
	 * Return the value of the STRING.
	 */
	public abstract String getValue();

	/**
	 * Set the value of the STRING.
	 */
	public abstract void setValue(String value);

	public String toConcatString( Program program )
	{
		return getValue();
	}

	/**
	 * Each character occupies two bytes.
	 */
	public int sizeInBytes()
	{
		// This matches what storeInBuffer writes: "abc" takes 6 bytes.
		return getValue().length() * 2;
	}

	public boolean isVariableDataLength()
	{
		return true;
	}

	/**
	 * Store the characters of the value in the buffer, two bytes each, in the
	 * byte order of the buffer (order 2 puts the low byte first).
	 */
	public void storeInBuffer( ByteStorage buffer )
	{
		String value = getValue();
		int len = value.length();
		int pos = buffer.getPosition();
		// The array is fetched only after ensureCapacity, so the one written to is the one that
		// has the room.
		buffer.ensureCapacity(pos + len * 2);
		byte[] bytes = buffer.getBytes();
		boolean lowFirst = buffer.getByteOrder() == 2;
		for ( int i = 0; i < len; i++ )
		{
			char c = value.charAt(i);
			// For 'A' (0x0041), order 2 writes 41 00 and any other order writes 00 41.
			bytes[pos++] = (byte) (lowFirst ? c : c >> 8);
			bytes[pos++] = (byte) (lowFirst ? c >> 8 : c);
		}
		buffer.setPosition(pos);
	}

	/**
	 * Load the value from the bytes that storeInBuffer wrote; their number is
	 * not stored, so it is given by the container.
	 *
	 * @param buffer the buffer positioned at the first byte
	 * @param numBytes the number of bytes of the value
	 */
	public void loadFromBuffer( ByteStorage buffer, int numBytes )
	{
		buffer.ensureAvailable(numBytes);
		int pos = buffer.getPosition();
		byte[] bytes = buffer.getBytes();
		boolean lowFirst = buffer.getByteOrder() == 2;
		// An odd numBytes leaves its last byte out of the characters. For 5 bytes, two characters
		// are made.
		char[] chars = new char[numBytes / 2];
		for ( int i = 0; i < chars.length; i++ )
		{
			int b1 = bytes[pos++] & 0xff;
			int b2 = bytes[pos++] & 0xff;
			chars[i] = (char) (lowFirst ? (b2 << 8) | b1 : (b1 << 8) | b2);
		}
		// The position moves by all numBytes from where it started, including a dropped odd byte.
		buffer.setPosition(buffer.getPosition() + numBytes);
		setValue(new String(chars));

		// A null status of -1 becomes 0 once a value is loaded.
		if ( getNullStatus() == -1 )
		{
			setNullStatus(0);
		}
	}

	/**
	 * Without a length from the container the rest of the buffer is the value.
	 */
	public void loadFromBuffer( ByteStorage buffer, Program program )
	{
		// The value runs to the end of the buffer, so it must be the last field read from it.
		loadFromBuffer(buffer, buffer.getNumBytesRemaining());
	}

	/**
	 * Read this object from an ObjectInputStream.
	 */
	private void readObject( ObjectInputStream in )
		throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();

		// The signature is taken from the signature cache, so that all items of
		// one type share one signature string.
		signature = JavartUtil.signatureFromItem(this);
	}
}
