package com.ibm.vgj.wgs;

/**
 * An item that the math functions (VGJMath) take as an operand or a result:
 * a numeric item or an 8 or 16 digit hex item holding a float.
 */
public interface VGJMathParameter {

	/**
	 * Assigns the result of a math function to the occurrence.
	 */
	void assignMathResult(int index, double value)
		throws VGJInvalidIndexException, VGJResourceAccessException, VGJUserOverflowException;

	/**
	 * Assigns the result of a math function to the occurrence.
	 */
	void assignMathResult(int index, VGJBigNumber value)
		throws VGJInvalidIndexException, VGJResourceAccessException, VGJUserOverflowException;

	/**
	 * Raises VGJInvalidIndexException unless the index is a valid occurrence.
	 */
	void checkIndex(int index) throws VGJInvalidIndexException, VGJResourceAccessException;

	/**
	 * Returns the value of the occurrence as a double.
	 */
	double doubleValue(int index)
		throws VGJDataFormatException, VGJInvalidIndexException, VGJResourceAccessException;

	/**
	 * Returns the number of digits the item holds.
	 */
	int getPrecision();

	/**
	 * Returns the value of the occurrence as a VGJBigNumber.
	 */
	VGJBigNumber toVGJBigNumber(int index)
		throws VGJConversionException, VGJDataFormatException, VGJInvalidIndexException,
			VGJMaximumValueOverflowException, VGJResourceAccessException;
}
