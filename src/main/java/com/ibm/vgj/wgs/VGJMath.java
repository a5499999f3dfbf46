/*
 * Implements the runtime's overflow-checked arithmetic and its EZE math built-ins. The add, sub,
 * mult, div and mod overloads work on long or VGJBigNumber operands and send any overflow to
 * handleOverflow, which reads EZEOVER to decide whether to throw or to set EZEOVERS and let the
 * caller return a fallback value. Each EZE function follows the same sequence: trace entry, check
 * every index, compute inside a try, then report through finishWithError or finishWithoutError,
 * then trace exit. Reporting either writes a return code to EZERT8 when EZEREPLYIsTrue, or throws
 * VGJEZEException. Operands that are not VGJHex may take a VGJBigNumber path, while the rest go
 * through double.
 */
package com.ibm.vgj.wgs;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public final class VGJMath {
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 1999, 2004";

	/**
	 * EZELOG10 divides a natural logarithm by this value to convert it to base 10.
	 */
	private static final double LOG_OF_10 = Math.log(10.0);
	/**
	 * Shift that moves the exponent field of a double's bit pattern into the low bits, and back
	 * again.
	 */
	private static final int DOUBLE_MANTISSA_LENGTH = 52;
	private static final long DOUBLE_MANTISSA_MASK = 0xFFFFFFFFFFFFFL;
	private static final long DOUBLE_EXPONENT_MASK = 0x7FF0000000000000L;
	private static final long DOUBLE_SIGN_MASK = 0x8000000000000000L;
	private static final long DOUBLE_NO_EXPONENT_MASK = 0x800FFFFFFFFFFFFFL;
	/**
	 * The bias is 1022 rather than the IEEE 1023 so that EZEFREXP returns a fraction in [0.5, 1)
	 * instead of [1, 2). Example: 8.0 has exponent field 1026, and 1026 - 1022 gives 4, with 8.0 =
	 * 0.5 * 2^4.
	 */
	private static final int DOUBLE_EXPONENT_BIAS = 1022;
	/**
	 * The value 1022 already shifted into the exponent field (0x3FE << 52); OR-ing it into a bit
	 * pattern with no exponent gives a magnitude in [0.5, 1).
	 */
	private static final long DOUBLE_ZERO_EXPONENT = 0x3FE0000000000000L;
	/**
	 * Bounds on the exponent field used by EZEFREXP and EZELDEXP; field value 2047, which holds
	 * infinity and NaN, lies outside them.
	 */
	private static final int DOUBLE_MIN_EXPONENT = 0;
	private static final int DOUBLE_MAX_EXPONENT = 2046;

	/**
	 * Return codes written to EZERT8 by finishWithError when EZEREPLYIsTrue: DOMAIN_ERROR marks an
	 * argument outside the function's domain, and RANGE_ERROR marks any other failure.
	 */
	public static final String DOMAIN_ERROR = "00000008";
	public static final String RANGE_ERROR = "00000012";

	private VGJMath() {
	}

	/**
	 * Detects wraparound by sign: two positive operands cannot give a negative sum, and two
	 * negative operands cannot give a non-negative one. Example: Long.MAX_VALUE + 1 wraps to
	 * Long.MIN_VALUE, which is negative, so handleOverflow runs. If handleOverflow returns
	 * normally, the wrapped sum is returned.
	 */
	public static long add(VGJApp app, long left, long right)
		throws VGJMaximumValueOverflowException {
		long sum = left + right;
		if ((left > 0
			&& right > 0
			&& sum < 0) || (left < 0 && right < 0 && sum >= 0)) {
			handleOverflow(
				app,
				Long.toString(left) + " + " + Long.toString(right));
		}
		return sum;
	}

	public static VGJBigNumber add(
		VGJApp app,
		VGJBigNumber left,
		VGJBigNumber right)
		throws VGJMaximumValueOverflowException {
		// Starts at zero, so zero is the result whenever handleOverflow returns instead of
		// throwing.
		VGJBigNumber sum = VGJNumericItem.BIG_NUMBER_ZERO;
		try {
			sum = left.add(right);
		} catch (VGJBigNumberException bne) {
			VGJTrace trace = app.getRunUnit().getTrace();
			if (trace.traceIsOn()) {
				trace.put(bne.toString());
				trace.put("Creating overflow error");
			}
			handleOverflow(
				app,
				left.toString() + " + " + right.toString());
		}
		return sum;
	}

	/**
	 * Any VGJBigNumberException from divide is reported as an overflow; the quotient stays zero if
	 * handleOverflow returns.
	 */
	public static VGJBigNumber div(
		VGJApp app,
		VGJBigNumber left,
		VGJBigNumber right)
		throws VGJMaximumValueOverflowException {
		VGJBigNumber quotient = VGJNumericItem.BIG_NUMBER_ZERO;
		try {
			quotient = left.divide(right);
		} catch (VGJBigNumberException bne) {
			VGJTrace trace = app.getRunUnit().getTrace();
			if (trace.traceIsOn()) {
				trace.put(bne.toString());
				trace.put("Creating overflow error");
			}
			handleOverflow(
				app,
				left.toString() + " / " + right.toString());
		}
		return quotient;
	}

	/**
	 * Index checks run before the try, so VGJInvalidIndexException reaches the caller directly
	 * instead of becoming a range error. Any exception inside the try, including one from
	 * assignMathResult, becomes RANGE_ERROR.
	 */
	public static void EZEABS(VGJApp app,
		VGJMathParameter o1,
		int index1,
		VGJMathParameter o2,
		int index2)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZEABS";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		o1.checkIndex(index1);
		o2.checkIndex(index2);
		try {
			// Non-hex operands keep decimal precision through VGJBigNumber; VGJHex operands are
			// read as double.
			if (useBigNumbers(o1)) {
				VGJBigNumber n1 = o1.toVGJBigNumber(index1);
				o2.assignMathResult(index2, n1.abs());
			} else {
				double d1 = o1.doubleValue(index1);
				o2.assignMathResult(index2, Math.abs(d1));
			}
		} catch (Exception exc) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	public static void EZEACOS(VGJApp app,
		VGJMathParameter o1,
		int index1,
		VGJMathParameter o2,
		int index2)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZEACOS";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		o1.checkIndex(index1);
		o2.checkIndex(index2);
		// A null retCode marks a failure that was not a deliberate domain check. The catch block
		// fills in RANGE_ERROR only in that case, so an explicit domain error keeps its own code
		// and message ID.
		String retCode = null;
		String traceCode = null;
		try {
			double d1 = o1.doubleValue(index1);
			// Rejects arguments outside [-1, 1] before calling Math.acos, which would return NaN
			// for them. A NaN argument fails both comparisons, so it passes through and NaN is
			// assigned.
			if (d1 < -1.0 || d1 > 1.0) {
				retCode = DOMAIN_ERROR;
				traceCode = "VGJ0161E";
				throw new Exception();
			}
			o2.assignMathResult(index2, Math.acos(d1));
		} catch (Exception exc) {
			if (retCode == null) {
				retCode = RANGE_ERROR;
				traceCode = "VGJ0168E";
			}
			finishWithError(app, retCode, traceCode, FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	/**
	 * Same domain check and error handling as EZEACOS, applied to Math.asin.
	 */
	public static void EZEASIN(VGJApp app,
		VGJMathParameter o1,
		int index1,
		VGJMathParameter o2,
		int index2)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZEASIN";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		o1.checkIndex(index1);
		o2.checkIndex(index2);
		String retCode = null;
		String traceCode = null;
		try {
			double d1 = o1.doubleValue(index1);
			if (d1 < -1.0 || d1 > 1.0) {
				retCode = DOMAIN_ERROR;
				traceCode = "VGJ0161E";
				throw new Exception();
			}
			o2.assignMathResult(index2, Math.asin(d1));
		} catch (Exception exc) {
			if (retCode == null) {
				retCode = RANGE_ERROR;
				traceCode = "VGJ0168E";
			}
			finishWithError(app, retCode, traceCode, FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	public static void EZEATAN(VGJApp app,
		VGJMathParameter o1,
		int index1,
		VGJMathParameter o2,
		int index2)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZEATAN";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		o1.checkIndex(index1);
		o2.checkIndex(index2);
		try {
			double d1 = o1.doubleValue(index1);
			o2.assignMathResult(index2, Math.atan(d1));
		} catch (Exception exc) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	/**
	 * Argument order differs from the other functions: O1 holds y, O3 holds x, and the angle is
	 * written to O2 (the third pair). Both coordinates being zero is a domain error. Because -0.0
	 * == 0.0, signed zeros are rejected too.
	 */
	public static void EZEATAN2(VGJApp app,
		VGJMathParameter O1,
		int index1,
		VGJMathParameter O3,
		int index3,
		VGJMathParameter O2,
		int index2)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZEATAN2";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		O1.checkIndex(index1);
		O3.checkIndex(index3);
		O2.checkIndex(index2);
		String retCode = null;
		String traceCode = null;
		try {
			double y = O1.doubleValue(index1);
			double x = O3.doubleValue(index3);
			if (y == 0.0 && x == 0.0) {
				retCode = DOMAIN_ERROR;
				traceCode = "VGJ0162E";
				throw new Exception();
			}
			O2.assignMathResult(index2, Math.atan2(y, x));
		} catch (Exception exc) {
			if (retCode == null) {
				retCode = RANGE_ERROR;
				traceCode = "VGJ0168E";
			}
			finishWithError(app, retCode, traceCode, FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	/**
	 * Ceiling of o1 into o2, using VGJBigNumber.ceiling for non-hex operands and Math.ceil
	 * otherwise.
	 */
	public static void EZECEIL(VGJApp app,
		VGJMathParameter o1,
		int index1,
		VGJMathParameter o2,
		int index2)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZECEIL";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		o1.checkIndex(index1);
		o2.checkIndex(index2);
		try {
			if (useBigNumbers(o1)) {
				VGJBigNumber n1 = o1.toVGJBigNumber(index1);
				o2.assignMathResult(index2, n1.ceiling());
			} else {
				double d1 = o1.doubleValue(index1);
				o2.assignMathResult(index2, Math.ceil(d1));
			}
		} catch (Exception exc) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	public static void EZECOS(VGJApp app,
		VGJMathParameter o1,
		int index1,
		VGJMathParameter o2,
		int index2)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZECOS";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		o1.checkIndex(index1);
		o2.checkIndex(index2);
		try {
			double d1 = o1.doubleValue(index1);
			o2.assignMathResult(index2, Math.cos(d1));
		} catch (Exception exc) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	/**
	 * Computes cosh piecewise, choosing a branch from the high 32 bits of |x|. Infinity is
	 * rejected up front as a range error. NaN skips every branch and is assigned unchanged.
	 */
	public static void EZECOSH(VGJApp app,
		VGJMathParameter o1,
		int index1,
		VGJMathParameter o2,
		int index2)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZECOSH";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		o1.checkIndex(index1);
		o2.checkIndex(index2);
		try {
			double x = o1.doubleValue(index1);

			long highWord;
			int hx;

			if (Double.isInfinite(x)) {
				throw new Exception();
			}

			if (!Double.isNaN(x)) {
				highWord = Double.doubleToLongBits(x);
				// The high word is shifted down and the sign bit is masked off, so hx compares |x|
				// against the thresholds. Example: 1.0 has bits 0x3FF0000000000000 and high word
				// 0x3FF00000, which selects the (e^|x| + e^-|x|)/2 branch.
				hx = (int) (highWord >> 32) & 0x7FFFFFFF;

				// |x| in [0,0.5*ln(2)], return 1+expm1l^2/(2*expm1(|x|))
				if (hx < 0x3fd62e43) {
					double t = Math.exp(Math.abs(x)) - 1;
					double w = 1 + t;
					if (hx >= 0x3c800000) {
						// Uses the identity cosh|x| = 1 + (e^|x| - 1)^2 / (2e^|x|), with t = e^|x|
						// - 1 and w = e^|x|. Below the inner threshold the code keeps 1 + t
						// instead.
						x = 1 + t * t / (w + w);
					} else {
						x = 1 + t;
					}
					// |x| in [0.5*ln(2),22], return (exp(|x|)+1/exp(|x|)/2;
				} else if (hx < 0x40360000) {
					double t = Math.exp(Math.abs(x));
					x = 0.5 * t + 0.5 / t;
				} else if (hx < 0x40862e42) {
					// |x| in [22, log(DBL_MAX)], return 0.5*exp(|x|)
					x = 0.5 * Math.exp(Math.abs(x));
					// |x| in [log(DBL_MAX), overflowthreshold]
				} else if (
					hx < 0x408633ce
						|| (hx == 0x408633ce
							&& (highWord & 0xFFFFFFFFL) < 0x8fb9f87dL)) {
					// Exponentiating half of |x| and squaring the result keeps the intermediate
					// finite near the overflow threshold. A direct e^|x| would already be infinite
					// there.
					double t = Math.exp(0.5 * Math.abs(x));
					x = 0.5 * t * t;
				} else {
					// Above the threshold cosh is not representable as a double, so the catch
					// block reports RANGE_ERROR.
					throw new Exception();
				}
			}
			o2.assignMathResult(index2, x);
		} catch (Exception exc) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	public static void EZEEXP(VGJApp app,
		VGJMathParameter o1,
		int index1,
		VGJMathParameter o2,
		int index2)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZEEXP";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		o1.checkIndex(index1);
		o2.checkIndex(index2);
		try {
			double result = Math.exp(o1.doubleValue(index1));
			// An infinite result (overflow, as for exp(710)) and a zero result (underflow, as for
			// exp(-746)) are both range errors. A NaN argument gives NaN, which passes this check.
			if (Double.isInfinite(result) || result == 0.0) {
				throw new Exception();
			}
			o2.assignMathResult(index2, result);
		} catch (Exception exc) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	/**
	 * Adds o1 and o2 as doubles into o3. Only exceptions thrown while reading or assigning produce
	 * RANGE_ERROR.
	 */
	public static void EZEFLADD(VGJApp app,
		VGJMathParameter o1,
		int index1,
		VGJMathParameter o2,
		int index2,
		VGJMathParameter o3,
		int index3)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZEFLADD";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		o1.checkIndex(index1);
		o2.checkIndex(index2);
		o3.checkIndex(index3);
		try {
			double d1 = o1.doubleValue(index1);
			double d2 = o2.doubleValue(index2);
			o3.assignMathResult(index3, d1 + d2);
		} catch (Exception exc) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	public static void EZEFLDIV(VGJApp app,
		VGJMathParameter o1,
		int index1,
		VGJMathParameter o2,
		int index2,
		VGJMathParameter o3,
		int index3)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZEFLDIV";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		o1.checkIndex(index1);
		o2.checkIndex(index2);
		o3.checkIndex(index3);
		String retCode = null;
		String traceCode = null;
		try {
			// The divisor is read and tested before the dividend. Double division by zero raises
			// no exception; it would silently give infinity or NaN.
			double denom = o2.doubleValue(index2);
			if (denom == 0.0) {
				retCode = DOMAIN_ERROR;
				traceCode = "VGJ0163E";
				throw new Exception();
			}
			o3.assignMathResult(index3, o1.doubleValue(index1) / denom);
		} catch (Exception exc) {
			if (retCode == null) {
				retCode = RANGE_ERROR;
				traceCode = "VGJ0168E";
			}
			finishWithError(app, retCode, traceCode, FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	public static void EZEFLMOD(VGJApp app,
		VGJMathParameter o1,
		int index1,
		VGJMathParameter o2,
		int index2,
		VGJMathParameter o3,
		int index3)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZEFLMOD";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		o1.checkIndex(index1);
		o2.checkIndex(index2);
		o3.checkIndex(index3);
		String retCode = null;
		String traceCode = null;
		try {
			double denom = o2.doubleValue(index2);
			if (denom == 0.0) {
				retCode = DOMAIN_ERROR;
				traceCode = "VGJ0163E";
				throw new Exception();
			}
			// Java's double % keeps the dividend's sign. Example: -7 % 3 gives -1, and 7 % -3
			// gives 1.
			o3.assignMathResult(index3, o1.doubleValue(index1) % denom);
		} catch (Exception exc) {
			if (retCode == null) {
				retCode = RANGE_ERROR;
				traceCode = "VGJ0168E";
			}
			finishWithError(app, retCode, traceCode, FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	/**
	 * Multiplies o1 by o2 as doubles into o3; reading o2 first does not change the result.
	 */
	public static void EZEFLMUL(VGJApp app,
		VGJMathParameter o1,
		int index1,
		VGJMathParameter o2,
		int index2,
		VGJMathParameter o3,
		int index3)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZEFLMUL";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		o1.checkIndex(index1);
		o2.checkIndex(index2);
		o3.checkIndex(index3);
		try {
			double factor2 = o2.doubleValue(index2);
			o3.assignMathResult(index3, o1.doubleValue(index1) * factor2);
		} catch (Exception exc) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	/**
	 * Floor of o1 into o2, by VGJBigNumber.floor or Math.floor depending on the operand type.
	 */
	public static void EZEFLOOR(VGJApp app,
		VGJMathParameter o1,
		int index1,
		VGJMathParameter o2,
		int index2)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZEFLOOR";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		o1.checkIndex(index1);
		o2.checkIndex(index2);
		try {
			if (useBigNumbers(o1)) {
				VGJBigNumber bn1 = o1.toVGJBigNumber(index1);
				o2.assignMathResult(index2, bn1.floor());
			} else {
				double x = o1.doubleValue(index1);
				double doubleResult = Math.floor(x);
				o2.assignMathResult(index2, doubleResult);
			}
		} catch (Exception exc) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	/**
	 * Copies o1's value into o2 through assignMathResult, keeping VGJBigNumber precision unless o1
	 * is hex.
	 */
	public static void EZEFLSET(VGJApp app,
		VGJMathParameter o1,
		int index1,
		VGJMathParameter o2,
		int index2)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZEFLSET";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		o1.checkIndex(index1);
		o2.checkIndex(index2);
		try {
			if (useBigNumbers(o1)) {
				o2.assignMathResult(index2, o1.toVGJBigNumber(index1));
			} else {
				o2.assignMathResult(index2, o1.doubleValue(index1));
			}
		} catch (Exception exc) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	/**
	 * Subtracts o2 from o1 as doubles into o3.
	 */
	public static void EZEFLSUB(VGJApp app,
		VGJMathParameter o1,
		int index1,
		VGJMathParameter o2,
		int index2,
		VGJMathParameter o3,
		int index3)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZEFLSUB";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		o1.checkIndex(index1);
		o2.checkIndex(index2);
		o3.checkIndex(index3);
		try {
			o3.assignMathResult(
				index3,
				o1.doubleValue(index1) - o2.doubleValue(index2));
		} catch (Exception exc) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	/**
	 * Splits o1 into a signed fraction in [0.5, 1), written to o3, and a power of two, written to
	 * the Bin4Int o2, so that o1 = fraction * 2^exp. It does this by editing the exponent field
	 * directly.
	 */
	public static void EZEFREXP(VGJApp app,
		VGJMathParameter o1,
		int index1,
		VGJBin4Int o2,
		int index2,
		VGJMathParameter o3,
		int index3)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZEFREXP";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		o1.checkIndex(index1);
		o2.checkIndex(index2);
		o3.checkIndex(index3);
		try {
			double value = o1.doubleValue(index1);
			long longValue = Double.doubleToLongBits(value);
			int exp =
				(int) ((longValue & DOUBLE_EXPONENT_MASK)
					>> DOUBLE_MANTISSA_LENGTH);
			// Zero and subnormals have field 0, and infinity and NaN have field 2047. These give
			// an exponent of 0 with the value passed through unchanged.
			if (exp > DOUBLE_MIN_EXPONENT && exp <= DOUBLE_MAX_EXPONENT) {
				exp = exp - DOUBLE_EXPONENT_BIAS;
				o2.assign(index2, exp);
				// Keeps the sign and mantissa bits and replaces the exponent field with 1022.
				// Example: 8.0 (field 1026) becomes 0.5, and exp is 4.
				longValue =
					(longValue & DOUBLE_NO_EXPONENT_MASK) | DOUBLE_ZERO_EXPONENT;
				value = Double.longBitsToDouble(longValue);
				o3.assignMathResult(index3, value);
			} else {
				o2.assign(index2, 0L);
				o3.assignMathResult(index3, value);
			}
		} catch (Exception exc) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	/**
	 * Multiplies o1 by 2^o2 by adding o2 to the exponent field of o1's bit pattern, then writes
	 * the result to o3. Example: 0.75 has field 1022; with o2 = 3 the field becomes 1025, which
	 * decodes as 6.0.
	 */
	public static void EZELDEXP(VGJApp app,
		VGJMathParameter o1,
		int index1,
		VGJBin4Int o2,
		int index2,
		VGJMathParameter o3,
		int index3)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZELDEXP";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		o1.checkIndex(index1);
		o2.checkIndex(index2);
		o3.checkIndex(index3);
		try {
			int exp = o2.intValue(index2);
			long longValue = Double.doubleToLongBits(o1.doubleValue(index1));
			long exponent =
				(longValue & DOUBLE_EXPONENT_MASK) >> DOUBLE_MANTISSA_LENGTH;
			long mantissa = longValue & DOUBLE_NO_EXPONENT_MASK;
			exponent += exp;
			// A field sum outside 0..2046 cannot be stored in the 11-bit field, so it is reported
			// as RANGE_ERROR instead of corrupting the sign or mantissa bits.
			if (exponent < DOUBLE_MIN_EXPONENT
				|| exponent > DOUBLE_MAX_EXPONENT) {
				throw new Exception();
			}
			longValue = mantissa | (exponent << DOUBLE_MANTISSA_LENGTH);
			double value = Double.longBitsToDouble(longValue);
			o3.assignMathResult(index3, value);
		} catch (Exception exc) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	public static void EZELOG(VGJApp app,
		VGJMathParameter o1,
		int index1,
		VGJMathParameter o2,
		int index2)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZELOG";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		o1.checkIndex(index1);
		o2.checkIndex(index2);
		String retCode = null;
		String traceCode = null;
		try {
			double d1 = o1.doubleValue(index1);
			// Zero and negative arguments are domain errors. NaN fails the comparison and reaches
			// Math.log, which returns NaN.
			if (d1 <= 0.0) {
				retCode = DOMAIN_ERROR;
				traceCode = "VGJ0164E";
				throw new Exception();
			}
			o2.assignMathResult(index2, Math.log(d1));
		} catch (Exception exc) {
			if (retCode == null) {
				retCode = RANGE_ERROR;
				traceCode = "VGJ0168E";
			}
			finishWithError(app, retCode, traceCode, FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	public static void EZELOG10(VGJApp app,
		VGJMathParameter o1,
		int index1,
		VGJMathParameter o2,
		int index2)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZELOG10";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		o1.checkIndex(index1);
		o2.checkIndex(index2);
		String retCode = null;
		String traceCode = null;
		try {
			double d1 = o1.doubleValue(index1);
			if (d1 <= 0.0) {
				retCode = DOMAIN_ERROR;
				traceCode = "VGJ0164E";
				throw new Exception();
			}
			// Change of base: log10(x) = ln(x) / ln(10). Example: ln(1000) / ln(10) is
			// approximately 3.
			o2.assignMathResult(index2, Math.log(d1) / LOG_OF_10);
		} catch (Exception exc) {
			if (retCode == null) {
				retCode = RANGE_ERROR;
				traceCode = "VGJ0168E";
			}
			finishWithError(app, retCode, traceCode, FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	public static void EZEMAX(VGJApp app,
		VGJMathParameter o1,
		int index1,
		VGJMathParameter o2,
		int index2,
		VGJMathParameter o3,
		int index3)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZEMAX";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		o1.checkIndex(index1);
		o2.checkIndex(index2);
		o3.checkIndex(index3);
		try {
			// The VGJBigNumber comparison is used only when both operands are non-hex; if either
			// is hex, both are compared as doubles. On a tie, o2's value is written. In the double
			// branch a NaN makes n1 > n2 false, so o2 is chosen.
			if (useBigNumbers(o1) && useBigNumbers(o2)) {
				VGJBigNumber n1 = o1.toVGJBigNumber(index1);
				VGJBigNumber n2 = o2.toVGJBigNumber(index2);
				if (n1.compareTo(n2) > 0) {
					o3.assignMathResult(index3, n1);
				} else {
					o3.assignMathResult(index3, n2);
				}
			} else {
				double n1 = o1.doubleValue(index1);
				double n2 = o2.doubleValue(index2);
				if (n1 > n2) {
					o3.assignMathResult(index3, n1);
				} else {
					o3.assignMathResult(index3, n2);
				}
			}
		} catch (Exception exc) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	public static void EZEMIN(VGJApp app,
		VGJMathParameter o1,
		int index1,
		VGJMathParameter o2,
		int index2,
		VGJMathParameter o3,
		int index3)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZEMIN";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		o1.checkIndex(index1);
		o2.checkIndex(index2);
		o3.checkIndex(index3);
		try {
			// Mirrors EZEMAX with the comparison reversed; ties and NaN comparisons again choose
			// o2.
			if (useBigNumbers(o1) && useBigNumbers(o2)) {
				VGJBigNumber n1 = o1.toVGJBigNumber(index1);
				VGJBigNumber n2 = o2.toVGJBigNumber(index2);
				if (n1.compareTo(n2) < 0) {
					o3.assignMathResult(index3, n1);
				} else {
					o3.assignMathResult(index3, n2);
				}
			} else {
				double n1 = o1.doubleValue(index1);
				double n2 = o2.doubleValue(index2);
				if (n1 < n2) {
					o3.assignMathResult(index3, n1);
				} else {
					o3.assignMathResult(index3, n2);
				}
			}
		} catch (Exception exc) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	/**
	 * Splits o1 into an integer part (o2) and a fractional part (o3), each carrying o1's sign.
	 */
	public static void EZEMODF(VGJApp app,
		VGJMathParameter o1,
		int index1,
		VGJMathParameter o2,
		int index2,
		VGJMathParameter o3,
		int index3)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZEMODF";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		o1.checkIndex(index1);
		o2.checkIndex(index2);
		o3.checkIndex(index3);
		try {
			if (useBigNumbers(o1)) {
				VGJBigNumber bn1 = o1.toVGJBigNumber(index1);
				o2.assignMathResult(index2,
					new VGJBigNumber(bn1.longValue()));
				o3.assignMathResult(index3, bn1.fractPart());
			} else {
				// new BigDecimal(double) uses the exact binary value, so the fraction is computed
				// exactly and rounded to double only once. It throws NumberFormatException for
				// infinity or NaN, which becomes RANGE_ERROR.
				BigDecimal bd1 = new BigDecimal(o1.doubleValue(index1));
				BigInteger bi = bd1.toBigInteger();
				BigDecimal bd2 = new BigDecimal(bi);
				// toBigInteger truncates toward zero, and negating (int - value) leaves value -
				// int. Example: -2.75 gives integer -2 and fraction -(-2 - -2.75) = -0.75.
				BigDecimal fract = bd2.subtract(bd1).negate();
				o2.assignMathResult(index2, bi.doubleValue());
				o3.assignMathResult(index3, fract.doubleValue());
			}
		} catch (Exception exc) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	/**
	 * Writes 1, -1 or 0 into the Bin4Int o3 for greater, less or equal. As in EZEMAX, the
	 * VGJBigNumber path is used only when both operands are non-hex.
	 */
	public static void EZENCMPR(VGJApp app,
		VGJMathParameter o1,
		int index1,
		VGJMathParameter o2,
		int index2,
		VGJBin4Int o3,
		int index3)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZENCMPR";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		o1.checkIndex(index1);
		o2.checkIndex(index2);
		o3.checkIndex(index3);
		try {
			if (useBigNumbers(o1) && useBigNumbers(o2)) {
				VGJBigNumber n1 = o1.toVGJBigNumber(index1);
				VGJBigNumber n2 = o2.toVGJBigNumber(index2);
				int comp = n1.compareTo(n2);
				if (comp > 0) {
					o3.assignMathResult(index3, new VGJBigNumber(1L));
				} else {
					if (comp < 0) {
						o3.assignMathResult(index3, new VGJBigNumber(-1L));
					} else {
						o3.assignMathResult(
							index3,
							new VGJBigNumber(0L));
					}
				}
			} else {
				double d1 = o1.doubleValue(index1);
				double d2 = o2.doubleValue(index2);
				// If either double is NaN, both comparisons fail and 0 is written.
				if (d1 > d2) {
					o3.assignMathResult(index3, new VGJBigNumber(1L));
				} else {
					if (d1 < d2) {
						o3.assignMathResult(index3, new VGJBigNumber(-1L));
					} else {
						o3.assignMathResult(
							index3,
							new VGJBigNumber(0L));
					}
				}
			}
		} catch (Exception exc) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	/**
	 * Base is o1, exponent is o3, and the result goes to o2. A zero base with a non-positive
	 * exponent, and a negative base with a fractional exponent, are domain errors with different
	 * message IDs. Example: (-8)^(1/3) is rejected because 1/3 > floor(1/3).
	 */
	public static void EZEPOW(VGJApp app,
		VGJMathParameter o1,
		int index1,
		VGJMathParameter o3,
		int index3,
		VGJMathParameter o2,
		int index2)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZEPOW";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		o1.checkIndex(index1);
		o3.checkIndex(index3);
		o2.checkIndex(index2);
		String retCode = null;
		String traceCode = null;
		try {
			double n1 = o1.doubleValue(index1);
			double n2 = o3.doubleValue(index3);
			if ((n1 == 0.0 && n2 <= 0.0)
				|| (n1 < 0.0 && n2 > Math.floor(n2))) {
				retCode = DOMAIN_ERROR;
				if (n1 == 0.0) {
					traceCode = "VGJ0165E";
				} else {
					traceCode = "VGJ0166E";
				}
				throw new Exception();
			}
			n1 = Math.pow(n1, n2);
			// Overflow to infinity, for example 10^400, is reported as RANGE_ERROR.
			if (Double.isInfinite(n1)) {
				throw new Exception();
			}
			o2.assignMathResult(index2, n1);
		} catch (Exception exc) {
			if (retCode == null) {
				retCode = RANGE_ERROR;
				traceCode = "VGJ0168E";
			}
			finishWithError(app, retCode, traceCode, FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	/**
	 * Stores the precision of the o1 field itself, not of one element, so only o2's index needs
	 * checking.
	 */
	public static void EZEPRCSN(VGJApp app,
		VGJMathParameter o1,
		VGJBin4Int o2,
		int index2)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZEPRCSN";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		o2.checkIndex(index2);
		try {
			o2.assign(index2, o1.getPrecision());
		} catch (Exception exc) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	public static void EZEROUND(VGJApp app,
		VGJMathParameter o1,
		int index1,
		VGJBin4Int o2,
		int index2,
		VGJMathParameter o3,
		int index3)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZEROUND";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		o1.checkIndex(index1);
		o2.checkIndex(index2);
		o3.checkIndex(index3);
		try {
			// o2 gives the rounding position. The VGJBigNumber path is used only for non-hex
			// operands with precision below 18; all others round through double.
			if (o1.getPrecision() < 18 && useBigNumbers(o1)) {
				EZEROUNDInternal(
					o1.toVGJBigNumber(index1),
					o2.intValue(index2),
					o3,
					index3);
			} else {
				EZEROUNDInternal(
					o1.doubleValue(index1),
					o2.intValue(index2),
					o3,
					index3);
			}
		} catch (Exception exc) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	/**
	 * Rounds half away from zero. It adds a signed 5 one digit below the target position, then
	 * truncates at that position. A positive rounderArg rounds to a multiple of 10^rounderArg, and
	 * zero or negative keeps -rounderArg decimal places.
	 */
	private static void EZEROUNDInternal(double d1,
		int rounderArg,
		VGJMathParameter o3,
		int index3)
		throws Exception {
		BigDecimal bd1 = new BigDecimal(d1);
		BigDecimal rounder = null;
		if (rounderArg > 0) {
			// Example: rounderArg 2 gives rounder 50, so 1234 + 50 = 1284, which truncates to
			// 1200. rounderArg 0 gives BigDecimal.valueOf(5, 1) = 0.5.
			rounder = BigDecimal.valueOf(5L).movePointRight(rounderArg - 1);
		} else {
			rounder = BigDecimal.valueOf(5L, -rounderArg + 1);
		}
		BigDecimal bd2;
		// The rounder is subtracted for negatives so that truncation toward zero still rounds away
		// from zero. Example: -2.5 - 0.5 = -3.0, which stays -3.
		if (d1 >= 0.0) {
			bd2 = bd1.add(rounder);
		} else {
			bd2 = bd1.subtract(rounder);
		}
		// truncate at the rounding position after adding the rounder
		BigDecimal bd3;
		// toBigInteger drops the digits below the target position. Example: rounderArg -1 on 1.25:
		// 1.30 becomes 13.0, then 13, then 1.3. Since bd1 is the exact binary value, a double
		// stored just below a decimal halfway point rounds down.
		if (rounderArg > 0) {
			bd3 =
				new BigDecimal(bd2.movePointLeft(rounderArg).toBigInteger())
					.movePointRight(rounderArg);
		} else {
			bd3 =
				new BigDecimal(bd2.movePointRight( -rounderArg).toBigInteger())
					.movePointLeft( -rounderArg);
		}
		o3.assignMathResult(index3, bd3.doubleValue());
	}

	/**
	 * Mirrors the double version step for step, using VGJBigNumber arithmetic and longValue to
	 * drop the low digits. A rounderArg above 18 gives zero, and one below -18 leaves the value
	 * unchanged.
	 */
	private static void EZEROUNDInternal(VGJBigNumber n1,
		int rounderArg,
		VGJMathParameter o3,
		int index3)
		throws Exception {
		if (rounderArg > 18) {
			n1 = VGJNumericItem.BIG_NUMBER_ZERO;
		} else {
			if (rounderArg >= -18) {
				VGJBigNumber rounder = null;
				if (rounderArg > 0) {
					rounder = new VGJBigNumber(5L).moveDecimalRight(rounderArg - 1);
				} else {
					rounder = new VGJBigNumber(5L,  -rounderArg + 1);
				}
				if (n1.compareTo(VGJNumericItem.BIG_NUMBER_ZERO) >= 0) {
					n1 = n1.add(rounder);
				} else {
					n1 = n1.subtract(rounder);
				}
				if (rounderArg > 0) {
					n1 = n1.moveDecimalLeft(rounderArg);
					n1 =
						new VGJBigNumber(n1.longValue())
							.moveDecimalRight(rounderArg);
				} else {
					n1 =
						n1.moveDecimalRight( -rounderArg);
					n1 =
						new VGJBigNumber(
							n1.longValue(),
							 -rounderArg);
				}
			}
		}
		o3.assignMathResult(index3, n1);
	}

	public static void EZESIN(VGJApp app,
		VGJMathParameter o1,
		int index1,
		VGJMathParameter o2,
		int index2)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZESIN";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		o1.checkIndex(index1);
		o2.checkIndex(index2);
		try {
			double d1 = o1.doubleValue(index1);
			o2.assignMathResult(index2, Math.sin(d1));
		} catch (Exception exc) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	/**
	 * Unlike EZECOSH, a NaN argument is a domain error here. h carries x's sign as ±0.5, so every
	 * branch computes from |x| and takes its sign from h. Infinity exceeds every threshold and
	 * becomes RANGE_ERROR.
	 */
	public static void EZESINH(VGJApp app,
		VGJMathParameter o1,
		int index1,
		VGJMathParameter o2,
		int index2)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZESINH";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		o1.checkIndex(index1);
		o2.checkIndex(index2);
		String retCode = null;
		String traceCode = null;
		try {
			long highWord;

			double t;
			double h;
			int jx, ix;

			double x = o1.doubleValue(index1);
			if (Double.isNaN(x)) {
				retCode = DOMAIN_ERROR;
				traceCode = "VGJ0160E";
				throw new Exception();
			}
			highWord = Double.doubleToLongBits(x);
			jx = (int) (highWord >> 32);
			ix = jx & 0x7FFFFFFF;
			// Below 2^-28, sinh x is returned as x itself.
			double result = x;

			h = 0.5;
			if (jx < 0)
				h = -h;

			// |x| in [0,22]
			if (ix < 0x40360000) { 
				if (ix >= 0x3E300000) { // |x|>=2**-28
					t = Math.exp(Math.abs(x)) - 1;
					// With t = e^|x| - 1, e^|x| - e^-|x| equals both 2t - t^2/(t+1) and t +
					// t/(t+1). The branch on |x| < 1 only picks which of these equal forms is
					// evaluated.
					if (ix < 0x3ff00000)
						result =
							h
								* (2.0 * t - t * t / (t + 1.0));
					else
						result = h * (t + t / (t + 1.0));
				}
				// |x| in [22, log(DBL_MAX)], return 0.5*exp(|x|)
			} else if (ix < 0x40862E42) {
				result = h * Math.exp(Math.abs(x));
				// |x| in [log(DBLMAX), overflowthresold]
			} else if (
				ix < 0x408633ce
					|| (ix == 0x408633ce
						&& (highWord & 0xFFFFFFFFL) < 0x8fb9f87dL)) {
				// Same half-exponent squaring as in EZECOSH, so the intermediate stays finite near
				// the overflow threshold.
				t = Math.exp(0.5 * Math.abs(x));
				result = h * t * t;
			} else
				throw new Exception();
			o2.assignMathResult(index2, result);
		} catch (Exception exc) {
			if (retCode == null) {
				retCode = RANGE_ERROR;
				traceCode = "VGJ0168E";
			}
			finishWithError(app, retCode, traceCode, FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	public static void EZESQRT(VGJApp app,
		VGJMathParameter o1,
		int index1,
		VGJMathParameter o2,
		int index2)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZESQRT";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		o1.checkIndex(index1);
		o2.checkIndex(index2);
		String retCode = null;
		String traceCode = null;
		try {
			double d1 = o1.doubleValue(index1);
			if (d1 < 0.0) {
				retCode = DOMAIN_ERROR;
				traceCode = "VGJ0167E";
				throw new Exception();
			}
			o2.assignMathResult(index2, Math.sqrt(d1));
		} catch (Exception exc) {
			if (retCode == null) {
				retCode = RANGE_ERROR;
				traceCode = "VGJ0168E";
			}
			finishWithError(app, retCode, traceCode, FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	public static void EZETAN(VGJApp app,
		VGJMathParameter o1,
		int index1,
		VGJMathParameter o2,
		int index2)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZETAN";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		o1.checkIndex(index1);
		o2.checkIndex(index2);
		try {
			double d1 = o1.doubleValue(index1);
			o2.assignMathResult(index2, Math.tan(d1));
		} catch (Exception exc) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	/**
	 * Computes tanh from |x| and applies the sign at the end from jx. NaN is a domain error.
	 * Infinity and any |x| of 22 or more keep the default result 1.0, giving ±1.
	 */
	public static void EZETANH(VGJApp app,
		VGJMathParameter o1,
		int index1,
		VGJMathParameter o2,
		int index2)
		throws VGJEZEException, VGJInvalidIndexException, VGJResourceAccessException {
		final String FUNC = "EZETANH";
		VGJTrace trace = app.getRunUnit().getTrace();
		traceCall(trace, FUNC);
		o1.checkIndex(index1);
		o2.checkIndex(index2);
		String retCode = null;
		String traceCode = null;
		try {
			double t;

			double x = o1.doubleValue(index1);
			int jx, ix;

			if (Double.isNaN(x)) {
				retCode = DOMAIN_ERROR;
				traceCode = "VGJ0160E";
				throw new Exception();
			}
			long highWord = Double.doubleToLongBits(x);
			ix = (int) (highWord >> 32);
			jx = ix;
			ix &= 0x7FFFFFFF;
			double result = 1.0;

			// |x| in [0,22]
			if (ix < 0x40360000) {
				// |x| in [0,2**-55]
				if (ix < 0x3c800000) {
					// x already carries its sign here, so jx is cleared to stop the sign from
					// being applied a second time.
					result = x * (1.0 + x);
					jx = 0;
				} else {
					// |x| in [1,22]
					if (ix >= 0x3ff00000) {
						// Uses tanh a = 1 - 2/(e^(2a) + 1) for a >= 1.
						t = Math.exp(2.0 * Math.abs(x)) - 1.0;
						result = 1.0 - 2.0 / (t + 2.0);
						// |x| in [2**-55, 1)
					} else {
						// With t = e^(-2a) - 1, -t/(t+2) = (1 - e^(-2a)) / (1 + e^(-2a)) = tanh a.
						t = Math.exp(-2.0 * Math.abs(x)) - 1.0;
						result = -t / (t + 2.0);
					}
				}
			}
			if (jx >= 0) {
				o2.assignMathResult(index2, result);
			} else {
				o2.assignMathResult(index2, -result);
			}
		} catch (Exception exc) {
			if (retCode == null) {
				retCode = RANGE_ERROR;
				traceCode = "VGJ0168E";
			}
			finishWithError(app, retCode, traceCode, FUNC);
			traceReturn(trace, FUNC);
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, FUNC);
	}

	/**
	 * In reply mode, stores the code in EZERT8 and returns, so the caller goes on to traceReturn
	 * and returns normally. Failures while storing are ignored. Otherwise it throws
	 * VGJEZEException with the message ID and function name, and the caller's traceReturn is
	 * skipped.
	 */
	private static void finishWithError(VGJApp app,
		String codeToSet,
		String messageID,
		String function)
		throws VGJEZEException {
		if (app.EZEREPLYIsTrue()) {
			try {
				app.EZERT8.assign(0, codeToSet);
			} catch (VGJInvalidIndexException | VGJResourceAccessException exc) {
			}
		} else {
			throw new VGJEZEException(app, messageID, new Object[] { function });
		}
	}

	/**
	 * Clears EZERT8 to the success code, only in reply mode.
	 */
	private static void finishWithoutError(VGJApp app) {
		if (app.EZEREPLYIsTrue()) {
			try {
				app.EZERT8.assign(0, "00000000");
			} catch (VGJInvalidIndexException | VGJResourceAccessException exc) {
			}
		}
	}

	/**
	 * Traces the operation text, then reads EZEOVER. A value of 0 or 1 raises
	 * VGJMaximumValueOverflowException. Any other value sets EZEOVERS to 1 and returns, so the
	 * caller hands back its fallback result: the wrapped long, or zero for VGJBigNumber.
	 */
	private static void handleOverflow(
		VGJApp app,
		String operation)
		throws VGJMaximumValueOverflowException {
		VGJTrace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn()) {
			trace.put("Overflow occurred: " + operation);
		}
		int overflowChoice = 0;
		try {
			overflowChoice = app.EZEOVER.intValue(0);
			if (overflowChoice == 0
				|| overflowChoice == 1) 
					throw new VGJMaximumValueOverflowException(app, new Object[] { operation });
			else {
				app.EZEOVERS.assign(0, 1L);
			}
		} catch (VGJDataFormatException dfex) {
		} catch (VGJInvalidIndexException invex) {
		} catch (VGJResourceAccessException resex) {
		} catch (VGJUserOverflowException ovex) {
		}
	}

	/**
	 * For longs, % throws ArithmeticException only for a zero divisor. That case goes through
	 * handleOverflow and yields 0 if it returns.
	 */
	public static long mod(
		VGJApp app,
		long left,
		long right)
		throws VGJMaximumValueOverflowException {
		long remainder = 0;
		try {
			remainder = left % right;
		} catch (ArithmeticException ae) {
			handleOverflow(
				app,
				Long.toString(left) + " // " + right);
		}
		return remainder;
	}

	/**
	 * Any VGJBigNumberException from modulus is reported as an overflow; the remainder stays zero
	 * if handleOverflow returns.
	 */
	public static VGJBigNumber mod(
		VGJApp app,
		VGJBigNumber left,
		VGJBigNumber right)
		throws VGJMaximumValueOverflowException {
		VGJBigNumber remainder = VGJNumericItem.BIG_NUMBER_ZERO;
		try {
			remainder = left.modulus(right);
		} catch (VGJBigNumberException bne) {
			handleOverflow(
				app,
				left.toString() + " // " + right.toString());
		}
		return remainder;
	}

	public static long mult(
		VGJApp app,
		long left,
		long right)
		throws VGJMaximumValueOverflowException {
		// Detects wraparound by dividing back. Example: Long.MAX_VALUE * 2 wraps to -2, and -2 / 2
		// = -1, which is not Long.MAX_VALUE. A zero right operand skips the check, which avoids
		// dividing by zero; the product is 0 then anyway.
		long product = left * right;
		if (right != 0L) {
			if (product / right != left) {
				handleOverflow(
					app,
					Long.toString(left) + " * " + Long.toString(right));
			}
		}
		return product;
	}

	public static VGJBigNumber mult(
		VGJApp app,
		VGJBigNumber left,
		VGJBigNumber right)
		throws VGJMaximumValueOverflowException {
		VGJBigNumber product = VGJNumericItem.BIG_NUMBER_ZERO;
		try {
			product = left.multiply(right);
		} catch (VGJBigNumberException bne) {
			VGJTrace trace = app.getRunUnit().getTrace();
			if (trace.traceIsOn()) {
				trace.put(bne.toString());
				trace.put("Creating overflow error");
			}
			handleOverflow(
				app,
				left.toString() + " * " + right.toString());
		}
		return product;
	}

	public static long sub(
		VGJApp app,
		long left,
		long right)
		throws VGJMaximumValueOverflowException {
		// Overflow is only possible when the operands have opposite signs. Subtracting a negative
		// from a positive cannot give a negative result, and subtracting a positive from a
		// negative cannot give a positive one.
		long difference = left - right;
		if ((left > 0 && right < 0 && difference < 0)
			|| (left < 0 && right > 0 && difference > 0)) {
			handleOverflow(
				app,
				Long.toString(left) + " - " + Long.toString(right));
		}
		return difference;
	}

	/**
	 * Same pattern as the other VGJBigNumber operations: trace the exception, report overflow, and
	 * return zero if execution continues.
	 */
	public static VGJBigNumber sub(
		VGJApp app,
		VGJBigNumber left,
		VGJBigNumber right)
		throws VGJMaximumValueOverflowException {
		VGJBigNumber difference = VGJNumericItem.BIG_NUMBER_ZERO;
		try {
			difference = left.subtract(right);
		} catch (VGJBigNumberException bne) {
			VGJTrace trace = app.getRunUnit().getTrace();
			if (trace.traceIsOn()) {
				trace.put(bne.toString());
				trace.put("Creating overflow error");
			}
			handleOverflow(
				app,
				left.toString() + " - " + right.toString());
		}
		return difference;
	}
	
	/**
	 * Entry and exit markers are written only when the EZEMATH_TRACE category is on; each EZE
	 * function pairs this with traceReturn.
	 */
	private static void traceCall(VGJTrace trace, String function) {
		if (trace.traceIsOn(VGJTrace.EZEMATH_TRACE))
			trace.put("   ==> " + function);
	}

	private static void traceReturn(VGJTrace trace, String function) {
		if (trace.traceIsOn(VGJTrace.EZEMATH_TRACE))
			trace.put("   <== " + function);
	}
	
	/**
	 * Every field except VGJHex is treated as decimal and may take the VGJBigNumber path.
	 */
	private static boolean useBigNumbers(VGJMathParameter field) {
		if (field instanceof VGJHex) 
			return false;
		else
			return true;
	}
}
