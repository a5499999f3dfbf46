package com.ibm.javart;

import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Definition of the HEX data type. The length counts hex digits, two per
 * byte; the value is kept as a byte array.
 */
public abstract class HexValue extends Value
{
	private static final long serialVersionUID = 70L;

	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	/** the bytes of the value */
	protected byte[] value;

	/** the value as hex digits, made when first asked for */
	protected transient String valueAsString;

	/** number of hex digits */
	protected int length;

	/** number of bytes, half the number of digits */
	protected int lengthInBytes;

	public HexValue(String name, int nullStatus, int length, String signature)
	{
		super(name, nullStatus, signature);
		this.length = length;
		// Integer division, so an odd length drops its last digit: length 5 gives 2 bytes, shown
		// as 4 digits.
		this.lengthInBytes = length / 2;
	}

	public byte getEglType() { return 4; }

	public int getValueType() { return 6; }

	public int getLength()
	{
		return length;
	}

	public int getLengthInBytes()
	{
		return lengthInBytes;
	}

	public byte[] getValue()
	{
		return value;
	}

	/**
	 * The value as hex digits, two per byte, upper case.
	 */
	public String getValueAsString()
	{
		if (valueAsString == null)
		{
			// Cached until setValue or loadFromBuffer clears it; only the first lengthInBytes
			// bytes are turned into digits.
			valueAsString = bytesToString(getValue(), 0, lengthInBytes);
		}
		return valueAsString;
	}

	/**
	 * Set the value. A longer array is truncated, a shorter one is padded
	 * with zero bytes.
	 */
	public void setValue(byte[] newValue)
	{
		// A fresh array each time, so later changes to newValue don't reach this value.
		byte[] bytes = new byte[lengthInBytes];
		// Example: with lengthInBytes 2, {1,2,3} keeps {1,2} and {1} gives {1,0}.
		System.arraycopy(newValue, 0, bytes, 0, Math.min(lengthInBytes, newValue.length));
		value = bytes;
		// Clears the cached digits so getValueAsString rebuilds them from the new bytes.
		valueAsString = null;
	}

	/**
	 * Set the value from a string of hex digits. Digits beyond the length are
	 * dropped.
	 */
	public void setValue(String s, Program program) throws JavartException
	{
		// Cut by digits before conversion: "ABCDE" into length 4 gives "ABCD".
		if (s.length() > length)
		{
			s = s.substring(0, length);
		}
		// An odd digit count leaves the last byte's low half zero; setValue then pads or cuts to
		// lengthInBytes.
		setValue(stringToBytes(s, program));
	}

	public String toConcatString(Program program)
	{
		return getValueAsString();
	}

	public int sizeInBytes()
	{
		return lengthInBytes;
	}

	public void storeInBuffer(ByteStorage buffer)
	{
		buffer.storeBytes(getValue(), 0, lengthInBytes);
	}

	public void loadFromBuffer(ByteStorage buffer, Program program)
	{
		buffer.ensureAvailable(lengthInBytes);
		byte[] bytes = new byte[lengthInBytes];
		buffer.loadBytes(bytes, 0, lengthInBytes);
		value = bytes;
		// The old cached digits no longer match the loaded bytes, so they are dropped.
		valueAsString = null;

		// A null status of -1 becomes 0 once a value is loaded.
		if (getNullStatus() == -1)
		{
			setNullStatus(0);
		}
	}

	/**
	 * Convert bytes to hex digits, two per byte, upper case: {0x0A, 0xFF}
	 * gives "0AFF".
	 */
	public static String bytesToString(byte[] bytes, int offset, int numberOfBytes)
	{
		char[] chars = new char[numberOfBytes * 2];
		for (int i = 0; i < numberOfBytes; i++)
		{
			// & 0xFF turns the signed byte into 0..255, so both halves index DIGITS within 0..15.
			int b = bytes[offset + i] & 0xFF;
			chars[i * 2] = DIGITS[b >> 4];
			chars[i * 2 + 1] = DIGITS[b & 0xF];
		}
		return new String(chars);
	}

	/**
	 * Convert hex digits to bytes: "0AFF" gives {0x0A, 0xFF}. An odd last
	 * digit is the high half of its byte ("A" gives {0xA0}). A character that
	 * is not a hex digit is a conversion error.
	 */
	public static byte[] stringToBytes(String s, Program program) throws JavartException
	{
		int len = s.length();
		// Rounds up so an odd last digit gets a byte: 3 digits need 2 bytes.
		byte[] bytes = new byte[(len + 1) / 2];
		for (int i = 0; i < len; i++)
		{
			// Character.digit takes both cases, so "0aff" and "0AFF" give the same bytes.
			int digit = Character.digit(s.charAt(i), 16);
			if (digit < 0)
			{
				JavartUtil.throwTypeCastException(s, "string", "hex", program);
			}
			if (i % 2 == 0)
			{
				// An even-indexed digit fills the high half; the assignment also clears the low
				// half before the odd digit is ORed in.
				bytes[i / 2] = (byte) (digit << 4);
			}
			else
			{
				bytes[i / 2] |= (byte) digit;
			}
		}
		return bytes;
	}

	/**
	 * Read this object from an ObjectInputStream.
	 */
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		// Takes the signature from the signature cache so all items of a type share one string.
		signature = JavartUtil.signatureFromItem(this);
	}
}
