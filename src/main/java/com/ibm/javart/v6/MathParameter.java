package com.ibm.javart.v6;

/**
 * An operand of the math functions (JavartMath): a numeric item or a hex item holding a
 * floating point value. Source values are read as BigNumber or double; results are assigned
 * with the rounding rules of the target item.
 */
public interface MathParameter extends JavartPart {

	/**
	 * Fails if index is not a valid occurrence of this parameter.
	 */
	public void checkIndex(int index) throws InvalidIndexException, ResourceAccessException;

	/**
	 * Reads the value at index as a double, for operands whose precision allows double arithmetic.
	 */
	public double doubleValue(int index) throws JavartException;

	/**
	 * The number of digits the parameter holds; the math functions use it to choose between
	 * double and BigNumber arithmetic.
	 */
	public int getPrecision();

	/**
	 * Reads the value at index as a BigNumber, for operands that need exact decimal arithmetic.
	 */
	public BigNumber toVGJBigNumber(int index) throws JavartException;

	/**
	 * Assigns the result of a math operation, rounded to the target item.
	 */
	public void assignMathResult(int index, double value) throws JavartException;

	/**
	 * BigNumber counterpart of the double form; the result is also rounded to the target item.
	 */
	public void assignMathResult(int index, BigNumber value) throws JavartException;
}
