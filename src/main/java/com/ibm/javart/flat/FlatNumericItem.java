package com.ibm.javart.flat;

import com.ibm.javart.util.NumericUtil;

/**
 * Writes the empty value (zero) of a numeric item straight into a record's
 * bytes, in each of the numeric formats: zoned NUM and NUMC, and packed PACF
 * and DECIMAL.
 */
public class FlatNumericItem {

	/**
	 * Zoned digits, all zero, with the positive NUM zone.
	 */
	public static void setNumEmpty(byte[] buffer, int offset, int sizeInBytes) {
		// NUM and NUMC differ only in the sign mask passed; both use LOCAL_ZERO_DIFF as the last
		// argument.
		NumericUtil.toZero(buffer, offset, sizeInBytes, NumericUtil.LOCAL_POSITIVE_NUM_MASK, NumericUtil.LOCAL_ZERO_DIFF);
	}

	/**
	 * Zoned digits, all zero, with the positive NUMC sign in the last byte.
	 */
	public static void setNumcEmpty(byte[] buffer, int offset, int sizeInBytes) {
		NumericUtil.toZero(buffer, offset, sizeInBytes, NumericUtil.LOCAL_POSITIVE_NUMC_MASK, NumericUtil.LOCAL_ZERO_DIFF);
	}

	/**
	 * Packed digits, all zero, with the F sign of PACF.
	 */
	public static void setPacfEmpty(byte[] buffer, int offset, int sizeInBytes) {
		NumericUtil.toZero(buffer, offset, sizeInBytes, (byte) 0x0F, (byte) 0);
	}

	/**
	 * Packed digits, all zero, with the positive C sign of DECIMAL.
	 */
	public static void setDecimalEmpty(byte[] buffer, int offset, int sizeInBytes) {
		// Only the sign value differs from setPacfEmpty: 0x0C here, 0x0F there. Both pass 0 as the
		// last argument.
		NumericUtil.toZero(buffer, offset, sizeInBytes, (byte) 0x0C, (byte) 0);
	}
}
