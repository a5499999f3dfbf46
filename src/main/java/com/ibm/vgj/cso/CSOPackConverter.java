package com.ibm.vgj.cso;

/**
 * Encodes and decodes packed decimal (PACK and PACF) numbers: two digits a
 * byte, the sign in the low nibble of the last byte (0xC positive for PACK,
 * 0xF positive for PACF, 0xD negative; 0xB is also read as negative).
 */
public final class CSOPackConverter extends CSONumberConverter {

	protected static final int PACK_POSITIVE_SIGN = 0xC;
	protected static final int PACF_POSITIVE_SIGN = 0xF;
	protected static final int PACK_PACF_NEGATIVE_SIGN = 0xD;
	protected static final int PACK_PACF_ALTERNATE_NEGATIVE_SIGN = 0xB;

	private CSOPackConverter() {
	}

	/**
	 * Returns the packed bytes of a number with decimals, rounded to the given
	 * number of decimals.
	 *
	 * @param source the number
	 * @param digits the number of digits
	 * @param decimals the number of decimals
	 * @param isPacf true for PACF, false for PACK
	 */
	public static final byte[] getBytes(double source, int digits, int decimals, boolean isPacf) {
		long value;
		if (source < 0)
			value = (long) ((source - ROUND_VALUES[decimals]) * POWERS_OF_10[decimals]);
		else
			value = (long) ((source + ROUND_VALUES[decimals]) * POWERS_OF_10[decimals]);
		return getBytes(value, digits, isPacf);
	}

	/**
	 * Returns the packed bytes of an integer: (digits / 2) + 1 bytes, digits
	 * beyond the given number are dropped.
	 *
	 * @param source the number
	 * @param digits the number of digits
	 * @param isPacf true for PACF, false for PACK
	 */
	public static final byte[] getBytes(long source, int digits, boolean isPacf) {
		int sign;
		if (source < 0) {
			sign = PACK_PACF_NEGATIVE_SIGN;
			source = -source;
		}
		else
			sign = isPacf ? PACF_POSITIVE_SIGN : PACK_POSITIVE_SIGN;
		int byteCount = digits / 2 + 1;
		byte[] packBytes = new byte[byteCount];
		packBytes[byteCount - 1] = (byte) ((int) (source % 10L) << 4 | sign);
		source /= 10L;
		for (int i = byteCount - 2; i >= 0; i--) {
			int low = (int) (source % 10L);
			source /= 10L;
			int high = (int) (source % 10L);
			source /= 10L;
			packBytes[i] = (byte) (high << 4 | low);
		}
		return packBytes;
	}

	/**
	 * Returns the integer of packed bytes.
	 *
	 * @param numberBytes the packed bytes
	 * @param digits the number of digits
	 * @param isPacf true for PACF, false for PACK
	 */
	public static final long setLongFromBytes(byte[] numberBytes, int digits, boolean isPacf) {
		int byteCount = digits / 2 + 1;
		long value = 0;
		int i;
		for (i = 0; i < byteCount - 1; i++) {
			value = value * 10 + ((numberBytes[i] >>> 4) & 0x0F);
			value = value * 10 + (numberBytes[i] & 0x0F);
		}
		value = value * 10 + ((numberBytes[i] >>> 4) & 0x0F);
		int sign = numberBytes[i] & 0x0F;
		if (sign == PACK_PACF_NEGATIVE_SIGN || sign == PACK_PACF_ALTERNATE_NEGATIVE_SIGN)
			value = -value;
		return value;
	}
}
