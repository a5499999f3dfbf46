package com.ibm.javart;

import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.NumericUtil;

/**
 * Represents a numeric item with no decimals
 */
public class NumericItem extends NumericValue {
	/**
	 * Holds the value as a long, so the digits it stores must fit in a long.
	 */
	private static final long serialVersionUID = 70L;
	/** value of item */
	private long value;

	/**
	 * Constructs numeric item
	 *
	 * @param name name of item
	 * @param nullStatus null status of item
	 * @param len length of item
	 * @param type type of item
	 * @param signature signature of item
	 */
	public NumericItem(String name, int nullStatus, int len, byte type, String signature) {
		super(name, nullStatus, len, type, signature);
	}

	/**
	 * Get value of item
	 *
	 * @return value
	 */
	public long getValue(Program program) throws JavartException {
		// A non-null shadow means the last load held undecodable bytes, so reading the value
		// raises a data format error.
		if(shadow == null)
			return value;
		JavartUtil.throwDataFormatException(name(), program);
		return 0;
	}
	
	public void setValue(long value) {
		this.value = value;
		// Assigning a valid value drops any bad bytes kept from an earlier load.
		shadow = null;
	}
	
	public void setValue(byte[] val, int pos, Program program) {
		value = fromBuffer(val, pos, Platform.IS_ASCII, program);
	}

	/**
	 * Method to store data in item into diff buffer
	 *
	 * @param storage storage area in which to store this item
	 */
	public void storeInBuffer(ByteStorage storage) {
		if(shadow != null)
			storage.storeBytes(shadow, 0, lengthInBytes);
		else {
			int pos = storage.getPosition();
			storage.ensureCapacity(pos + lengthInBytes);
			byte[] bufBuffer = storage.getBytes();
			// Types 6 and 7 differ only in the last flag passed to toNum; type 9 and the other
			// types differ in the sign byte passed to toDecimal.
			switch(type) {
				case 6:
					NumericUtil.toNum(value, bufBuffer, pos, length, storage.isAscii(),
						true);
					break;
				case 7:
					NumericUtil.toNum(value, bufBuffer, pos, length, storage.isAscii(),
						false);
					break;
				case 9:
					NumericUtil.toDecimal(value, bufBuffer, pos, length, lengthInBytes,
						(byte) 15);
					break;
				default:
					NumericUtil.toDecimal(value, bufBuffer, pos, length, lengthInBytes,
						(byte) 12);
			}
			storage.setPosition(pos + lengthInBytes);
		}
	}

	/**
	 * Method to read data from byte array into this item.
	 *
	 * @param storage storage area from which to read item
	 */
	public void loadFromBuffer(ByteStorage storage, Program program) throws JavartException {
		int pos = storage.getPosition();
		// Checks that a full item is available before reading, then advances the position by
		// exactly the item's byte length.
		storage.ensureAvailable(lengthInBytes);
		value = fromBuffer(storage.getBytes(), pos, storage.isAscii(), program);
		storage.setPosition(pos + lengthInBytes);
	}
}
