package com.ibm.vgj.cso;

/**
 * Tables shared by the number converters: the powers of ten and the
 * rounding values used when a value is scaled to a number of decimals.
 */
public abstract class CSONumberConverter {

	/**
	 * POWERS_OF_10[n] is 10 to the power n, for n from 0 to 18.
	 */
	protected static final long[] POWERS_OF_10 = new long[19];

	/**
	 * ROUND_VALUES[n] is half a unit of the n-th decimal place, e.g. 0.005 for 2 decimals.
	 */
	protected static final double[] ROUND_VALUES = new double[19];

	static {
		long power = 1L;
		for (int i = 0; i < POWERS_OF_10.length; i++) {
			POWERS_OF_10[i] = power;
			ROUND_VALUES[i] = 0.5D / power;
			// After the last entry, power overflows past the long range; the loop ends before that
			// value is stored.
			power *= 10L;
		}
	}

	protected CSONumberConverter() {
	}
}
