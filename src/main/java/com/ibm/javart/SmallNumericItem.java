package com.ibm.javart;

import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.NumericUtil;

/**
 * A NUM, NUMC, DECIMAL or PACF field without decimals whose value is held as
 * an int.
 */
public class SmallNumericItem extends SmallNumericValue
{
	private static final long serialVersionUID = 70L;

	/** value of item */
	private int value;

	public SmallNumericItem(String name, int nullStatus, int length, byte type, String signature)
	{
		super(name, nullStatus, length, type, signature);
	}

	public int getValue(Program program) throws JavartException
	{
		// A non-null shadow means the last load held undecodable bytes.
		if (shadow != null)
		{
			JavartUtil.throwDataFormatException(name(), program);
		}
		return value;
	}

	public void setValue(int value)
	{
		this.value = value;
		shadow = null;
	}

	public void setValue(byte[] buffer, int offset, Program program)
	{
		// Decodes in the platform's own format rather than a storage's. fromBuffer sets or clears
		// shadow.
		value = fromBuffer(buffer, offset, Platform.IS_ASCII, program);
	}

	/**
	 * Store the number in the format of its type.
	 */
	public void storeInBuffer(ByteStorage storage)
	{
		if (shadow != null)
		{
			// Undecodable bytes are written back unchanged, so a bad value round-trips as it was
			// loaded.
			storage.storeBytes(shadow, 0, lengthInBytes);
			return;
		}
		int pos = storage.getPosition();
		storage.ensureCapacity(pos + lengthInBytes);
		byte[] bytes = storage.getBytes();
		// Types 6 and 7 differ only in the last flag passed to toNum; type 9 and the other types
		// differ in the sign nibble passed to toDecimal.
		switch (type)
		{
			case 6:
				NumericUtil.toNum(value, bytes, pos, length, storage.isAscii(), true);
				break;
			case 7:
				NumericUtil.toNum(value, bytes, pos, length, storage.isAscii(), false);
				break;
			case 9:
				NumericUtil.toDecimal(value, bytes, pos, length, lengthInBytes, (byte) 15);
				break;
			default:
				NumericUtil.toDecimal(value, bytes, pos, length, lengthInBytes, (byte) 12);
		}
		storage.setPosition(pos + lengthInBytes);
	}

	public void loadFromBuffer(ByteStorage storage, Program program)
	{
		int pos = storage.getPosition();
		storage.ensureAvailable(lengthInBytes);
		// On bytes that cannot be decoded, value becomes 0 and shadow keeps the raw bytes.
		value = fromBuffer(storage.getBytes(), pos, storage.isAscii(), program);
		storage.setPosition(pos + lengthInBytes);
	}
}
