package com.ibm.javart.v6;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * NullableResult is a utility function parameter and return type which can be
 * null. It is a convenient wrapper for a (possibly null) result value.
 * 
 * 
 */
public class NullableResult {
	/**
	 * The value; null if the result is null.
	 */
	private Object value;

	public NullableResult() {
		this.value = null;
	}

	public NullableResult(long val) {
		this(new Long(val));
	}

	public NullableResult(double val) {
		this(new Double(val));
	}

	public NullableResult(Object val) {
		this.value = val;
	}

	public Object getValue() {
		return value;
	}

	public boolean isNull() {
		return value == null;
	}

	/**
	 * The flags argument is ignored.
	 */
	public boolean isNull(int flags) {
		return value == null;
	}

	/**
	 * The result is its own content, so this returns itself regardless of flags.
	 */
	public NullableResult getContent(int flags) {
		return this;
	}

	public int compareTo(NullableResult nr) throws BigNumberException {
		return compareTo(new BigNumber(nr));
	}

	public int compareTo(BigDecimal num) throws BigNumberException {
		return compareTo(new BigNumber(num));
	}

	public int compareTo(BigInteger num) throws BigNumberException {
		return compareTo(new BigNumber(num));
	}

	/**
	 * If the value cannot be converted, toVGJBigNumber returns null and this call then fails.
	 */
	public int compareTo(BigNumber num) {
		return toVGJBigNumber().compareTo(num);
	}

	public int compareTo(double num) throws BigNumberException {
		return compareTo(new BigNumber(num));
	}

	public int compareTo(long num) {
		return compareTo(JavartUtil.toVGJBigNumber(num));
	}

	/**
	 * Access the value as BigNumber.
	 * 
	 * @return The BigNumber, or null if the value cannot be converted.
	 */
	public BigNumber toVGJBigNumber() {
		// Each conversion failure is mapped to null instead of being thrown.
		if (value instanceof Long) {
			return new BigNumber(((Long) value).longValue());
		} else if (value instanceof Double) {
			try {
				return new BigNumber(((Double) value).doubleValue());
			} catch (Exception ex1) {
				return null;
			}
		} else if (value instanceof NumericItem) {
			try {
				return ((NumericItem) value).toVGJBigNumber(0);
			} catch (Exception ex2) {
				return null;
			}
		} else if (value instanceof BigInteger) {
			try {
				return new BigNumber((BigInteger) value);
			} catch (Exception ex3) {
				return null;
			}
		} else if (value instanceof BigDecimal) {
			try {
				return new BigNumber((BigDecimal) value);
			} catch (Exception ex4) {
				return null;
			}
		} else if (value instanceof BigNumber) {
			return (BigNumber) value;
		} else {
			return null;
		}
	}

	/**
	 * Get the result as String.
	 * 
	 * @return The String.
	 */
	public String toString() {
		if (value == null) {
			return "null";
		} else {
			return value.toString();
		}
	}

	/**
	 * Get the result as String; a data item value is converted with the given
	 * argument.
	 * 
	 * @param dtMask
	 *            The argument passed to the data item's conversion
	 * @return The String
	 * @throws InvalidIndexException
	 * @throws DataFormatException
	 * @throws ResourceAccessException
	 */
	public String toString(int dtMask) throws InvalidIndexException,
			DataFormatException, ResourceAccessException {
		// Only data items use the mask; every other value falls back to the plain toString.
		if ((value != null) && (value instanceof JavartDataItem)) {
			return ((JavartDataItem) value).toString(dtMask);
		} else {
			return toString();
		}
	}

}
