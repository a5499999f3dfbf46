/*
 * Holds a decimal item's value as a BigDecimal and converts it to and from bytes in a ByteStorage.
 * The inherited shadow bytes take precedence: while they are set, getValue throws a data format
 * error and storeInBuffer writes them back unchanged, and setValue(BigDecimal) clears them.
 * Loading decodes lengthInBytes bytes at the current position with the inherited fromBuffer, then
 * moves the position past them.
 */
package com.ibm.javart;

import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.NumericUtil;

import java.math.BigDecimal;
import java.math.BigInteger;

public class NumericDecItem extends NumericDecValue {

	private static final long serialVersionUID = 70L;

	private BigDecimal value = Constants.BIG_DECIMAL_ZERO;

	public NumericDecItem(String itemName, int nullStatus, int len, int dec, byte egltype, String signature) {
		super(itemName, nullStatus, len, dec, egltype, signature);
	}

	@Override
	public BigDecimal getValue(Program program) throws JavartException {
		if (shadow == null) {
			return value;
		} else {
			JavartUtil.throwDataFormatException(this.name(), program);
			return null;
		}
	}

	@Override
	public void setValue(BigDecimal newValue) {
		value = newValue;
		shadow = null;
	}

	@Override
	public void setValue(byte[] buf, int pos, Program program) {
		value = fromBuffer(buf, pos, Platform.IS_ASCII, program);
	}

	@Override
	public void storeInBuffer(ByteStorage target) {
		// Store shadow instead, if present
		if (shadow != null) {
			target.storeBytes(shadow, 0, lengthInBytes);
			return;
		}
		int pos = target.getPosition();
		target.ensureCapacity(pos + lengthInBytes);
		byte buf[] = target.getBytes();
		int valueScale = value.scale();
		long lValue;
		BigInteger biValue;
		// Lengths under 18 digits use long arithmetic; longer ones use the BigInteger path with
		// the same rescaling and type switch.
		if (length < 18) {
			if (valueScale == 0) {
				lValue = value.longValue();
			} else {
				lValue = value.unscaledValue().longValue();
			}
			// Rescales the unscaled digits to the item's decimals, e.g. value 1.5 (unscaled 15,
			// scale 1) with decimals 3 becomes 15 * 10^2 = 1500.
			if (valueScale < decimals) {
				lValue *= NumericUtil.LONG_POWERS_OF_TEN[decimals - valueScale];
			}
			// Types 6 and 7 differ only in the last flag passed to toNum; every other type goes
			// through toDecimal, with 15 as the final argument for type 9 and 12 otherwise.
			switch (type) {
				case 6:
					NumericUtil.toNum(lValue, buf, pos, length, target.isAscii(), true);
					break;
				case 7:
					NumericUtil.toNum(lValue, buf, pos, length, target.isAscii(), false);
					break;
				default:
					if (type == 9) {
						NumericUtil.toDecimal(lValue, buf, pos, length, lengthInBytes, (byte) 15);
					} else {
						NumericUtil.toDecimal(lValue, buf, pos, length, lengthInBytes, (byte) 12);
					}
			}
		} else {
			biValue = value.unscaledValue();
			if (valueScale < decimals) {
				biValue = biValue.multiply(NumericUtil.BI_POWERS_OF_TEN[decimals - valueScale]);
			}
			switch (type) {
				case 6:
					NumericUtil.toNum(biValue, buf, pos, length, target.isAscii(), true);
					break;
				case 7:
					NumericUtil.toNum(biValue, buf, pos, length, target.isAscii(), false);
					break;
				default:
					if (type == 9) {
						NumericUtil.toDecimal(biValue, buf, pos, length, lengthInBytes, (byte) 15);
					} else {
						NumericUtil.toDecimal(biValue, buf, pos, length, lengthInBytes, (byte) 12);
					}
			}
		}
		target.setPosition(pos + lengthInBytes);
	}

	@Override
	public void loadFromBuffer(ByteStorage source, Program program) {
		// The position is read before the availability check, and the decoded bytes are then
		// skipped by setting the position to pos + lengthInBytes.
		int pos = source.getPosition();
		source.ensureAvailable(lengthInBytes);
		value = fromBuffer(source.getBytes(), pos, source.isAscii(), program);
		source.setPosition(pos + lengthInBytes);
	}
}
