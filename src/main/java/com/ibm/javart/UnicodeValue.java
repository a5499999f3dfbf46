package com.ibm.javart;

import com.ibm.javart.calls.bidi.BidiConversion;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Definition of the UNICODE data type: text of a fixed number of
 * characters, two bytes each in a buffer. A shorter value is padded with
 * blanks, a longer one truncated.
 */
public abstract class UnicodeValue extends Value
{
	private static final long serialVersionUID = 70L;

	/**
	 * Padding is appended from this string in chunks of at most fifty.
	 */
	private static final String FIFTY_BLANKS = "                                                  ";

	/** the value, always length characters when set */
	protected String value;

	/** number of characters */
	protected int length;

	/** true if trailing blanks are kept in concatenation */
	protected boolean sqlFixedLen;

	public UnicodeValue(String name, int nullStatus, int length, boolean sqlFixedLen, String signature)
	{
		super(name, nullStatus, signature);
		this.length = length;
		this.sqlFixedLen = sqlFixedLen;
	}

	/**
	 * UNICODE shares type 11 with STRING; getValueType, 5 here and 1 for
	 * STRING, tells them apart.
	 */
	public byte getEglType() { return 11; }

	public int getValueType() { return 5; }

	public int getLength()
	{
		return length;
	}

	public int getFixedStringLength()
	{
		return length;
	}

	public String getValue()
	{
		return value;
	}

	/**
	 * Set the value, truncated or padded with blanks to the length.
	 */
	public void setValue(String newValue)
	{
		int newLength = newValue.length();
		if (newLength > length)
		{
			// A longer value is truncated: "abcdef" at length 4 becomes "abcd".
			value = newValue.substring(0, length);
		}
		else if (newLength < length)
		{
			StringBuilder builder = new StringBuilder(length);
			builder.append(newValue);
			int blanks = length - newLength;
			// Example: at length 120, "ab" needs 118 blanks. That is fifty twice, then 18.
			while (blanks > 50)
			{
				builder.append(FIFTY_BLANKS);
				blanks -= 50;
			}
			builder.append(FIFTY_BLANKS, 0, blanks);
			value = builder.toString();
		}
		else
		{
			value = newValue;
		}
	}

	/**
	 * Fixed-length SQL values keep their trailing blanks in concatenation; all
	 * other values are clipped.
	 */
	public String toConcatString(Program program)
	{
		if (sqlFixedLen)
		{
			// With sqlFixedLen the trailing blanks count in concatenation.
			return getValue();
		}
		return program.egl__core__StrLib.clip(program, getValue());
	}

	public int sizeInBytes()
	{
		return length * 2;
	}

	/**
	 * Store the characters, two bytes each in the byte order of the buffer
	 * (order 2 puts the low byte first), in the remote order when the buffer
	 * is bidi.
	 */
	public void storeInBuffer(ByteStorage buffer)
	{
		String chars = getValue();
		if (buffer.isBidi())
		{
			chars = BidiConversion.toRemoteOrder(chars, buffer.getEncoding());
		}
		// count caps the characters at length, and the positions past the string get blanks, so
		// exactly length * 2 bytes are written.
		int count = Math.min(chars.length(), length);
		int pos = buffer.getPosition();
		buffer.ensureCapacity(pos + length * 2);
		byte[] bytes = buffer.getBytes();
		boolean lowFirst = buffer.getByteOrder() == 2;
		for (int i = 0; i < length; i++)
		{
			char c = i < count ? chars.charAt(i) : ' ';
			// For 'A' (0x0041), order 2 writes 41 00 and any other order writes 00 41.
			bytes[pos++] = (byte) (lowFirst ? c : c >> 8);
			bytes[pos++] = (byte) (lowFirst ? c >> 8 : c);
		}
		buffer.setPosition(pos);
	}

	public void loadFromBuffer(ByteStorage buffer, Program program)
	{
		buffer.ensureAvailable(length * 2);
		int pos = buffer.getPosition();
		byte[] bytes = buffer.getBytes();
		boolean lowFirst = buffer.getByteOrder() == 2;
		char[] chars = new char[length];
		for (int i = 0; i < length; i++)
		{
			int b1 = bytes[pos++] & 0xff;
			int b2 = bytes[pos++] & 0xff;
			// The bytes are read in the same order that storeInBuffer writes them.
			chars[i] = (char) (lowFirst ? (b2 << 8) | b1 : (b1 << 8) | b2);
		}
		buffer.setPosition(pos);
		String newValue = new String(chars);
		if (buffer.isBidi())
		{
			// The text is converted back to local order before setValue pads or truncates it to
			// length.
			newValue = BidiConversion.toLocalOrder(newValue, buffer.getEncoding());
		}
		setValue(newValue);

		// A null status of -1 becomes 0 once a value is loaded.
		if (getNullStatus() == -1)
		{
			setNullStatus(0);
		}
	}


	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		// The default fields are restored before signatureFromItem reads this item.
		signature = JavartUtil.signatureFromItem(this);
	}
}
