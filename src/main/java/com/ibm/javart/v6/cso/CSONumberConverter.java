package com.ibm.javart.v6.cso;

import java.math.BigInteger;

/**
 * Constants shared by the converters of numbers to and from the bytes of a call:
 * powers of ten for scaling by the decimals of an item, and the values added for rounding.
 */
public abstract class CSONumberConverter {

	/** the largest number of digits of a number */
	static final int MAX_DIGITS = 32;

	/** POWERS_OF_10[n] is 10 to the n, for the n that fit in a long */
	protected static final long[] POWERS_OF_10 = new long[19];

	/** BIG_POWERS_OF_10[n] is 10 to the n, up to MAX_DIGITS */
	protected static final BigInteger[] BIG_POWERS_OF_10 = new BigInteger[MAX_DIGITS + 1];

	/**
	 * ROUND_VALUES[n] is 5 in the decimal place after the n-th one (0.5, 0.05, ...): added to a
	 * value (subtracted from a negative one) before it is cut to n decimals, it rounds half away
	 * from zero.
	 */
	protected static final double[] ROUND_VALUES = new double[MAX_DIGITS + 1];

	static {
		POWERS_OF_10[0] = 1L;
		for (int i = 1; i < POWERS_OF_10.length; i++) {
			// 10^18 is the largest power of ten below Long.MAX_VALUE, which is about 9.22 * 10^18,
			// so the table stops at index 18.
			POWERS_OF_10[i] = POWERS_OF_10[i - 1] * 10L;
		}
		BIG_POWERS_OF_10[0] = BigInteger.ONE;
		for (int i = 1; i < BIG_POWERS_OF_10.length; i++) {
			BIG_POWERS_OF_10[i] = BIG_POWERS_OF_10[i - 1].multiply(BigInteger.TEN);
		}
		for (int i = 0; i < ROUND_VALUES.length; i++) {
			// The entries are doubles, so only 0.5 is exact. 0.05 and the smaller offsets are the
			// nearest doubles to those values.
			ROUND_VALUES[i] = 5.0D / Math.pow(10.0D, i + 1);
		}
	}

	protected CSONumberConverter() {
	}
}
