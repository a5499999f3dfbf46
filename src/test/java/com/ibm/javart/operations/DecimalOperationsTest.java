/*
 * Checks DecimalOperations comparisons on two-byte packed values of precision 3; each call passes
 * null, the buffer, offset 0, precision 3 and a name for both operands. Plus zero and minus zero
 * compare equal under every operator tried. Nonzero signs still order: minus five is below plus
 * five, and minus zero is below plus five.
 */
package com.ibm.javart.operations;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Comparison of packed decimal values in byte buffers.
 */
public class DecimalOperationsTest {

	// Precision 3: digits in the first three nibbles, the sign (0x0C plus, 0x0D minus) in the last.
	private static final byte[] PLUS_ZERO = { 0x00, 0x0C };
	/**
	 * Same zero digits as PLUS_ZERO with the minus sign nibble, so these tests need the sign
	 * ignored when all digits are zero.
	 */
	private static final byte[] MINUS_ZERO = { 0x00, 0x0D };
	/**
	 * 0x5C puts digit 5 in the third nibble ahead of the plus sign, giving +5.
	 */
	private static final byte[] PLUS_FIVE = { 0x00, 0x5C };
	private static final byte[] MINUS_FIVE = { 0x00, 0x5D };

	@Test
	public void zerosOfEitherSignAreEqual() throws Exception {
		assertTrue(DecimalOperations.equals(null, MINUS_ZERO, 0, 3, "a", PLUS_ZERO, 0, 3, "b"));
		assertFalse(DecimalOperations.notEquals(null, PLUS_ZERO, 0, 3, "a", MINUS_ZERO, 0, 3, "b"));
		assertFalse(DecimalOperations.greaterThan(null, PLUS_ZERO, 0, 3, "a", MINUS_ZERO, 0, 3, "b"));
		assertFalse(DecimalOperations.lessThan(null, MINUS_ZERO, 0, 3, "a", PLUS_ZERO, 0, 3, "b"));
		assertTrue(DecimalOperations.greaterThanOrEquals(null, MINUS_ZERO, 0, 3, "a", PLUS_ZERO, 0, 3, "b"));

		assertFalse(DecimalOperations.equals(null, MINUS_FIVE, 0, 3, "a", PLUS_FIVE, 0, 3, "b"));
		assertTrue(DecimalOperations.greaterThan(null, PLUS_FIVE, 0, 3, "a", MINUS_FIVE, 0, 3, "b"));
		assertTrue(DecimalOperations.lessThan(null, MINUS_ZERO, 0, 3, "a", PLUS_FIVE, 0, 3, "b"));
		assertFalse(DecimalOperations.lessThan(null, PLUS_ZERO, 0, 3, "a", MINUS_FIVE, 0, 3, "b"));
	}
}
