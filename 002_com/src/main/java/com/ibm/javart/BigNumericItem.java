package com.ibm.javart;

import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.NumericUtil;

import java.math.BigInteger;

/**
 * A mutable big numeric field.  Backed by the BigInteger class, so 
 * arbitrary length arithmetic is possible.
 */
public class BigNumericItem extends BigNumericValue {
	/**
	 * The shadow field is non-null only after a load whose bytes could not be converted; in that
	 * case reading the value raises a data-format error instead of returning an old number.
	 */
	private static final long serialVersionUID = 70L;
	
	private BigInteger value = BigInteger.ZERO;
	
	public BigNumericItem(String name, int nullStatus, int length, byte type, 
		String signature) {
		super(name, nullStatus, length, type, signature);
	}
	
	public BigInteger getValue(Program prog) throws JavartException {
		if (shadow == null) {
			return value;
		}
		else {
			JavartUtil.throwDataFormatException(name(), prog);
			return null;
		}
	}
	
	/**
	 * Set the value of this item.  Not checked for overflow here.
	 * @param value value to be set
	 */
	public void setValue(BigInteger value) {
		this.value = value;
		// Clearing the shadow makes the new number, not the raw bytes kept from a failed load, the
		// thing that gets stored.
		shadow = null;
	}
	
	public void storeInBuffer(ByteStorage buf) {
		if (shadow == null) {
			int start = buf.getPosition();
			// The buffer is grown first because the conversions write straight into its backing
			// array.
			buf.ensureCapacity(start + lengthInBytes);
			byte[] bytes = buf.getBytes();
			switch (type) {
				case 6:
					NumericUtil.toNum(value, bytes, start, length, buf.isAscii(), true);
					break;
				case 7:
					NumericUtil.toNum(value, bytes, start, length, buf.isAscii(), false);
					break;
				case 9:
					NumericUtil.toDecimal(value, bytes, start, length, lengthInBytes, 
						(byte) 15);
					break;
				default:
					NumericUtil.toDecimal(value, bytes, start, length, lengthInBytes, 
						(byte) 12);
					break;
			}
			// The conversions do not move the buffer position, so it is advanced by the field's
			// byte width here.
			buf.setPosition(start + lengthInBytes);
		}
		else {
			buf.storeBytes(shadow, 0, lengthInBytes);
		}
	}

	public void loadFromBuffer(ByteStorage buf, Program prog) {
		int start = buf.getPosition();
		buf.ensureCapacity(start + lengthInBytes);
		byte[] bytes = buf.getBytes();
		try {
			switch (type) {
				case 6:
				case 7:
					value = NumericUtil.numToBigInteger(bytes, start, length, 
						buf.isAscii(), this, prog);
						break;
				default:
					value = NumericUtil.decimalToBigInteger(bytes, start, length, 
						this, prog);
					break;
			}
			shadow = null;
		}
		catch (JavartException e) {
			// Keep the raw bytes so an invalid value can be written back unchanged
			shadow = new byte [lengthInBytes];
			buf.loadBytes(shadow);
		}
		buf.setPosition(start + lengthInBytes);
		// A null status of -1 becomes 0 once a value has been loaded; any other status is kept.
		if (getNullStatus() == -1) {
			setNullStatus(0);
		}
	}
}
