package com.ibm.javart;

import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.NumericUtil;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Abstract superclass of the numeric values without decimals whose digits
 * fit in an int (NUM, NUMC, DECIMAL, PACF of up to nine digits).
 */
public abstract class SmallNumericValue extends Value
{
	private static final long serialVersionUID = 70L;

	/** number of digits */
	protected int length;

	/** length of this item in bytes */
	protected transient int lengthInBytes;

	/** type of this item: 6 num, 7 numc, 8 decimal, 9 pacf, 99 money */
	protected byte type;

	/** bytes loaded from a buffer that are not a valid number, or null */
	protected byte[] shadow;

	public SmallNumericValue(String name, int nullStatus, int length, byte type, String signature)
	{
		super(name, nullStatus, signature);
		this.length = length;
		this.type = type;
		// lengthInBytes is transient and is rebuilt in readObject after deserialization.
		lengthInBytes = NumericUtil.getLengthInBytes(length, type);
	}

	/**
	 * @return the value
	 * @throws JavartException when the item holds bytes that are not a number
	 */
	public abstract int getValue(Program program) throws JavartException;

	public abstract void setValue(int value);

	/**
	 * Set the value from bytes in the program's own format.
	 */
	public abstract void setValue(byte[] buffer, int offset, Program program);

	public byte getEglType()
	{
		return type;
	}

	public int getValueType()
	{
		return 13;
	}

	public int getLength()
	{
		return length;
	}

	public int getDecimals()
	{
		return 0;
	}

	public int sizeInBytes()
	{
		return lengthInBytes;
	}


	public String toConcatString(Program program) throws JavartException
	{
		return ConvertToString.run(program, this);
	}

	/**
	 * Decode the value from a buffer. When decoding fails, 0 is returned and
	 * the bytes are kept in <code>shadow</code>, so that reading the value
	 * raises a data format error.
	 *
	 * @param value bytes holding the number
	 * @param pos offset of the number
	 * @param ascii whether the bytes use the ASCII form of the digits
	 * @return the value
	 */
	protected int fromBuffer(byte[] value, int pos, boolean ascii, Program program)
	{
		// Stays 0 when decoding fails.
		int temp = 0;
		try
		{
			switch (type)
			{
				// num and numc
				case 6:
				case 7:
					// Only NUM and NUMC depend on the ASCII flag. Every other type is decoded as a
					// decimal.
					temp = NumericUtil.numToInt(value, pos, length, ascii, this, program);
					break;
				default:
					temp = NumericUtil.decimalToInt(value, pos, length, this, program);
			}
			// A successful decode clears an earlier failure.
			shadow = null;
		}
		catch (JavartException e)
		{
			shadow = new byte[lengthInBytes];
			// Exactly lengthInBytes raw bytes are kept, the size storeInBuffer writes back.
			System.arraycopy(value, pos, shadow, 0, lengthInBytes);
		}
		// A null status of -1 becomes 0 once a value is loaded.
		if (getNullStatus() == -1)
		{
			// Null status -1 becomes 0 even when the bytes could not be decoded.
			setNullStatus(0);
		}
		return temp;
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		// lengthInBytes is transient and must be recomputed before any buffer access.
		lengthInBytes = NumericUtil.getLengthInBytes(length, type);
		signature = JavartUtil.signatureFromItem(this);
	}
}
