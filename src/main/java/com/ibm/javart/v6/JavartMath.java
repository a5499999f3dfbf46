package com.ibm.javart.v6;

import com.ibm.javart.v6.server.sql.JavartSqlException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Math functions for use in source code generated
 * by the EGL source code generator.
 */
public final class JavartMath {
	/**
	 * Error code for a domain error
	 */
	public static final String DOMAIN_ERROR = "00000008";

	/**
	 * Error code for a range error
	 */
	public static final String RANGE_ERROR = "00000012";

	/**
	 * Natural logarithm of 10, the divisor in EZELOG10.
	 */
	private static final double LOG_OF_10 = 2.302585092994046;
	private static final int DOUBLE_MANTISSA_LENGTH = 52;
	private static final long DOUBLE_MANTISSA_MASK = 0x000FFFFFFFFFFFFFL;
	private static final long DOUBLE_EXPONENT_MASK = 0x7FF0000000000000L;
	private static final long DOUBLE_SIGN_MASK = 0x8000000000000000L;
	/**
	 * Sign and fraction bits, with the exponent field cleared.
	 */
	private static final long DOUBLE_NO_EXPONENT_MASK = 0x800FFFFFFFFFFFFFL;
	/**
	 * One less than the IEEE 754 double bias of 1023, so frexp yields a mantissa in [0.5, 1).
	 */
	private static final int DOUBLE_EXPONENT_BIAS = 1022;
	/**
	 * The exponent field of 0.5. It is OR-ed into the kept bits to give a mantissa in [0.5, 1).
	 */
	private static final long DOUBLE_ZERO_EXPONENT = 0x3FE0000000000000L;
	private static final int DOUBLE_MIN_EXPONENT = 0x0000000000000000;
	/**
	 * The largest biased exponent of a finite double; the field 0x7FF is reserved for infinity and
	 * NaN.
	 */
	private static final int DOUBLE_MAX_EXPONENT = 0x7FE;
	
	private JavartMath() {}

	/**
	 * Returns the sum op1 + op2 if the result is within the maximum 
	 * positive or negative value for long
	 * where the sign of the value is consistent with 
	 * the signs of the operands.
	 *
	 * @param app	the Java object representing the current run unit
	 * @param op1	the first operand
	 * @param op2	the second operand
	 *
	 * @return the sum of the operands
	 *
	 * @throws MaximumValueOverflowException if an overflow results
	 */
	public static long add(App app, 
						   long op1, 
						   long op2)  
		throws MaximumValueOverflowException {

		long result = op1 + op2;

		// Overflow is possible only when both operands share a sign, and wrapping then flips the
		// sign of the result. Example: Long.MAX_VALUE + 1 wraps to Long.MIN_VALUE.
		if ((op1 > 0 && op2 > 0 && result < 0) || 
			(op1 < 0 && op2 < 0 && result >= 0)) {
			handleOverflow(
				app,
				new StringBuffer()
					.append(Long.toString(op1))
					.append(" + ")
					.append(Long.toString(op2))
					.toString());
		}

		// When handleOverflow does not throw, the wrapped value is returned.
		return result;
	}


	/**
	 * Returns the sum op1 + op2 if the result is within the maximum 
	 * positive or negative value for double 
	 * where the sign of the value is consistent with 
	 * the signs of the operands.
	 *
	 * @param app	the Java object representing the current run unit
	 * @param op1	the first operand
	 * @param op2	the second operand
	 *
	 * @return the sum of the operands
	 *
	 * @throws MaximumValueOverflowException if an overflow results
	 */
	public static double add(App app, 
							 double op1, 
							 double op2) 
		throws MaximumValueOverflowException {

		double result = op1 + op2;

		// The 0.0F literals widen to 0.0, so these are plain sign tests. An infinite operand is
		// always reported, whatever the sum.
		if ((op1 > 0.0F && op2 > 0.0F && result < 0.0F) || 
			(op1 < 0.0F && op2 < 0.0F && result >= 0.0F) ||
			Double.isInfinite(op1) ||
			Double.isInfinite(op2)) {
			handleOverflow(
				app,
				new StringBuffer()
					.append(Double.toString(op1))
					.append(" + ")
					.append(Double.toString(op2))
					.toString());
		}

		return result;
	}

	/**
	 * Returns a BigNumber containing the 
	 * sum of op1 + op2
	 * 
	 * @param app	the Java object representing the current run unit
	 * @param op1	the first operand
	 * @param op2	the second operand
	 *
	 * @return the sum of the operands
	 * 
	 * @throws MaximumValueOverflowException if an overflow results
	 */
	public static BigNumber add(
		App app,
		long op1,
		BigNumber op2) 
	throws MaximumValueOverflowException {

		return add(app,new BigNumber(op1),op2);
	}
	
	/**
	 * Returns a BigNumber containing the 
	 * sum of op1 + op2
	 * 
	 * @param app	the Java object representing the current run unit
	 * @param op1	the first operand
	 * @param op2	the second operand
	 *
	 * @return the sum of the operands
	 * 
	 * @throws MaximumValueOverflowException if an overflow results
	 */
	public static BigNumber add(
		App app,
		BigNumber op1, 
		long op2) 
	throws MaximumValueOverflowException {

		return add(app,op1,new BigNumber(op2));
	}

	/**
	 * Returns a string containing the 
	 * sum of op1 + op2
	 * 
	 * @param app	the Java object representing the current run unit
	 * @param op1	the first operand
	 * @param op2	the second operand
	 *
	 * @return the sum of the operands
	 */
	public static String add(
		com.ibm.javart.v6.App app,
		String op1,
		String op2) {
		// StringBuffer.append writes a null String as "null".
		return new StringBuffer()
			.append(op1)
			.append(op2)
			.toString();
	}
	
	/**
	 * Returns a BigNumber containing the 
	 * sum of op1 + op2
	 * 
	 * @param app	the Java object representing the current run unit
	 * @param op1	the first operand
	 * @param op2	the second operand
	 *
	 * @return the sum of the operands
	 * 
	 * @throws MaximumValueOverflowException if an overflow results
	 */
	public static BigNumber add(
		App app,
		BigNumber op1,
		BigNumber op2) 
	throws MaximumValueOverflowException {
		// The result stays BIG_NUMBER_ZERO if the addition fails and handleOverflow returns.
		BigNumber result = NumericItem.BIG_NUMBER_ZERO;
		try {
			result = op1.add(op2);
		}
		catch (BigNumberException ex) {
			handleOverflow(app, new StringBuffer()
								.append(op1.toString())
			                    .append(" + ")
			                    .append(op2.toString())
			                    .toString());
		}
				
		return result;
	}

	/**
	 * Returns a BigNumber containing the 
	 * quotient op1 / op2
	 * 
	 * @param app	the Java object representing the current run unit
	 * @param op1	the first operand
	 * @param op2	the second operand
	 * 
	 * @return the quotient of the operands
	 *
	 * @throws MaximumValueOverflowException if an overflow results
	 */
	public static BigNumber div(
		App app,
		long op1,
		long op2)
		throws MaximumValueOverflowException {
			 
		// Both longs are converted to BigNumber and divided there; Java long division is not used.
		return div(
			app, 
			new BigNumber(op1),
			new BigNumber(op2));
	}
	

	/**
	 * Returns a BigNumber containing the 
	 * quotient op1 / op2
	 * 
	 * @param app	the Java object representing the current run unit
	 * @param op1	the first operand
	 * @param op2	the second operand
	 * 
	 * @return the quotient of the operands
	 *
	 * @throws MaximumValueOverflowException if an overflow results
	 */
	public static BigNumber div(
		App app,
		long op1, 
		BigNumber op2) 
	throws MaximumValueOverflowException {
			 
		return div(app,new BigNumber(op1), op2);
	}
	
	/**
	 * Returns a BigNumber containing the 
	 * quotient op1 / op2
	 * 
	 * @param app	the Java object representing the current run unit
	 * @param op1	the first operand
	 * @param op2	the second operand
	 * 
	 * @return the quotient of the operands
	 *
	 * @throws MaximumValueOverflowException if an overflow results
	 */
	public static BigNumber div(
		App app,
		BigNumber op1, 
		long op2
		) 
	throws MaximumValueOverflowException {
			 
		return div(app,op1,new BigNumber(op2));
	}
	
	
	/**
	 * Returns a BigNumber containing the 
	 * quotient op1 / op2
	 * 
	 * @param app	the Java object representing the current run unit
	 * @param op1	the first operand
	 * @param op2	the second operand
	 * 
	 * @return the quotient of the operands
	 *
	 * @throws MaximumValueOverflowException if an overflow results
	 */
	public static BigNumber div(App app, 
								BigNumber op1, 
								BigNumber op2) 
		throws MaximumValueOverflowException {
		BigNumber result;
		result = NumericItem.BIG_NUMBER_ZERO;

		try {
		    result = op1.divide(op2);
		}
		catch (BigNumberException ex) {	
			// Every BigNumberException from divide is reported with the text ' / 0', whatever its
			// cause.
			handleOverflow(app, new StringBuffer()
								.append(op1.toString())
							    .append(" / 0")
							    .toString());
		}
		
		return result;
	}
	

	/**
	 * Returns a MathParameter containing the
	 * absolute value of a MathParameter.
	 * So, the sourceValue is a source operand
	 * and the result is the result operand.
	 *
	 * @param source		the sourceValue value used to compute the result.
	 * @param result		the result.
	 *
	 * @throws InvalidIndexException if the sourceValue or result index is invalid.
	 * @throws ResourceAccessException if the program cannot access the result.
	 * @throws EZEException if any other error occurs.
	 */
	public static void EZEABS(
		App app,
		MathParameter source,
		int sourceIndex,
		MathParameter result,
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "abs");

		// The indexes are checked outside the try, so a bad index propagates as
		// InvalidIndexException instead of being turned into a range error.
		source.checkIndex(sourceIndex);
		result.checkIndex(resultIndex);

		try {
			// Non-Hex sources use BigNumber, which keeps their decimal digits; Hex sources go
			// through double.
			if (useBigNumbers(source)) {
				BigNumber value = source.toVGJBigNumber(sourceIndex);
				result.assignMathResult(resultIndex, value.abs());
			} else {
				double value = source.doubleValue(sourceIndex);	
		    	result.assignMathResult(resultIndex, StrictMath.abs(value));	
			}	
		}
		catch (Exception ex) {
			// Any failure while reading the source or assigning the result is reported as a range
			// error.
			finishWithError(app, RANGE_ERROR, "VGJ0168E", "abs");
			traceReturn(trace, "abs");
			return;
		}

		finishWithoutError(app);

		traceReturn(trace, "abs");
	}

	/**
	 * Returns a MathParameter containing the
	 * arc cosine of a MathParameter.
	 * So, cosine is a source operand and
	 * the result is the result operand.
	 *
	 * @param source		the sourceValue value used to compute the result.
	 * @param result		the result.
	 *
	 * @throws InvalidIndexException if the sourceValue or result index is invalid.
	 * @throws ResourceAccessException if the program cannot access the result.
	 * @throws EZEException if any other error occurs.
	 */
	public static void EZEACOS(
		App app,
		MathParameter source,
		int sourceIndex,
		MathParameter result,
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "acos");

		source.checkIndex(sourceIndex);
		result.checkIndex(resultIndex);

		// errorCode stays null unless a domain check fails; the catch block reads null as "any
		// other failure", which is a range error.
		String errorCode = null;
		String msgID = null;

		try {
			double value = source.doubleValue(sourceIndex);
		    // NaN fails both comparisons, so it is not a domain error; StrictMath.acos returns NaN
		    // for it.
		    if (value < -1 || value > 1) {
	    		errorCode = DOMAIN_ERROR;
		    	msgID = "VGJ0161E";
		    	// A plain Exception jumps to the shared error handling with errorCode already set.
		    	throw new Exception();
		    }
	
		    result.assignMathResult(resultIndex, StrictMath.acos(value));
		}
		catch (Exception ex) {
			if (errorCode == null) {
				errorCode = RANGE_ERROR;
				msgID = "VGJ0168E";
			}
			finishWithError(app, errorCode, msgID, "acos");
			traceReturn(trace, "acos");
			return;
		}

		finishWithoutError(app);

		traceReturn(trace, "acos");
	}


	/**
	 * Returns a MathParameter containing the
	 * arc sine of a MathParameter.
	 * So, sine is a source operand and
	 * the result is the result operand.
	 *
	 * @param source		the sourceValue value used to compute the result.
	 * @param result		the result.
	 *
	 * @throws InvalidIndexException if the sourceValue or result index is invalid.
	 * @throws ResourceAccessException if the program cannot access the result.
	 * @throws EZEException if any other error occurs.
	 */
	public static void EZEASIN(
		App app,
		MathParameter source,
		int sourceIndex,
		MathParameter result,
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "asin");

		source.checkIndex(sourceIndex);
		result.checkIndex(resultIndex);

		String errorCode = null;
		String msgID = null;

		try {
			double value = source.doubleValue(sourceIndex);

			if (value < -1 || value > 1) {
				errorCode = DOMAIN_ERROR;
				msgID = "VGJ0161E";
				throw new Exception();
			}

			result.assignMathResult(resultIndex, StrictMath.asin(value));

		}
		catch (Exception ex) {

			if (errorCode == null) {
				errorCode = RANGE_ERROR;
				msgID = "VGJ0168E";
			}
			finishWithError(app, errorCode, msgID, "asin");
			traceReturn(trace, "asin");
			return;
		}

		finishWithoutError(app);
		traceReturn(trace, "asin");
	}


	/**
	 * Returns a MathParameter containing the
	 * arc tangent of a MathParameter.
	 * So, radians is a source operand and
	 * the result is the result operand.
	 *
	 * @param source		the sourceValue value used to compute the result.
	 * @param result		the result.
	 *
	 * @throws InvalidIndexException if the sourceValue or result index is invalid.
	 * @throws ResourceAccessException if the program cannot access the result.
	 * @throws EZEException if any other error occurs.
	 */
	public static void EZEATAN(
		App app,
		MathParameter source,
		int sourceIndex,
		MathParameter result,
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "atan");

		source.checkIndex(sourceIndex);
		result.checkIndex(resultIndex);

		try {
			double value = source.doubleValue(sourceIndex);
			result.assignMathResult(resultIndex, StrictMath.atan(value));
		}
		catch (Exception ex) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", "atan");
			traceReturn(trace, "atan");
			return;
		}

		finishWithoutError(app);

		traceReturn(trace, "atan");
	}

	/**
	 * Returns a MathParameter containing the
	 * arc tangent of a MathParameter.
	 * x is the first source operand.
	 * y is the second source operand and
	 * result is the result operand.
	 *
	 * @param op1		the sourceValue value used to compute the result.
	 * @param op2		the sourceValue value used to compute the result.
	 * @param result	the result.
	 *
	 * @throws InvalidIndexException if any index is invalid.
	 * @throws ResourceAccessException if the program cannot access the result.
	 * @throws EZEException if any other error occurs.
	 */
	public static void EZEATAN2(
		App app,
		MathParameter op1,
		int op1Index,
		MathParameter op2,
		int op2Index,
		MathParameter result,
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "atan2");

		op1.checkIndex(op1Index);
		op2.checkIndex(op2Index);
		result.checkIndex(resultIndex);

		String errorCode = null;
		String msgID = null;

		try {
			double op1Value = op1.doubleValue(op1Index);
			double op2Value = op2.doubleValue(op2Index);

			// Both operands zero is a domain error. -0.0 == 0 is true, so signed zeros are
			// included.
			if (op1Value == 0 && op2Value == 0) {
				errorCode = DOMAIN_ERROR;
				msgID = "VGJ0162E";
				throw new Exception();
			}

			// op1 is passed as the first argument of StrictMath.atan2, the y coordinate, and op2
			// as x. Example: atan2(1, 0) is pi/2.
			result.assignMathResult(resultIndex, StrictMath.atan2(op1Value, op2Value));

		}
		catch (Exception ex) {
			if (errorCode == null) {
				errorCode = RANGE_ERROR;
				msgID = "VGJ0168E";
			}
			finishWithError(app, errorCode, msgID, "atan2");
			traceReturn(trace, "atan2");
			return;
		}

		finishWithoutError(app);

		traceReturn(trace, "atan2");
	}


	/**
	 * Returns a MathParameter containing 
	 * the smallest integer greater than or equal to 
	 * only the sourceValue value.
	 * Thus, the sourceValue is the source operand and 
	 * the result is the result operand.
	 *
	 * @param source		the sourceValue value used to compute the result.
	 * @param result		the result.
	 *
	 * @throws InvalidIndexException if the sourceValue or result index is invalid.
	 * @throws ResourceAccessException if the program cannot access the result.
	 * @throws EZEException if any other error occurs.
	 */
	public static void EZECEIL(
		App app,
		MathParameter source,
		int sourceIndex,
		MathParameter result,
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "ceiling");

		source.checkIndex(sourceIndex);
		result.checkIndex(resultIndex);

		try {
			if (useBigNumbers(source)) {
				BigNumber value = source.toVGJBigNumber(sourceIndex);
				result.assignMathResult(resultIndex, value.ceiling());
			} else {
				double value = source.doubleValue(sourceIndex);
		    	result.assignMathResult(resultIndex, StrictMath.ceil(value));
			}
		}
		catch (Exception ex) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", "ceiling");
			traceReturn(trace, "ceiling");
			return;
		}
		finishWithoutError(app);

		traceReturn(trace, "ceiling");
	}

	/**
	 * Returns a MathParameter containing the
	 * cosine of a MathParameter.
	 * So, radians is a source operand and
	 * the result is the result operand.
	 *
	 * @param source		the sourceValue value used to compute the result.
	 * @param result		the result.
	 *
	 * @throws InvalidIndexException if the sourceValue or result index is invalid.
	 * @throws ResourceAccessException if the program cannot access the result.
	 * @throws EZEException if any other error occurs.
	 */
	public static void EZECOS(
		App app,
		MathParameter source,
		int sourceIndex,
		MathParameter result,
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "cos");

		source.checkIndex(sourceIndex);
		result.checkIndex(resultIndex);

		try {
			double value = source.doubleValue(sourceIndex);
			result.assignMathResult(resultIndex, StrictMath.cos(value));
		}
		catch (Exception ex) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", "cos");
			traceReturn(trace, "cos");
			return;
		}

		finishWithoutError(app);

		traceReturn(trace, "cos");
	}


	/**
	 * Returns a MathParameter containing the
	 * hyperbolic cosine of a MathParameter.
	 * So, sourceValue is a source operand and
	 * and result is the destination operand.
	 *
	 * @param source		the sourceValue value used to compute the result.
	 * @param result		the result.
	 *
	 * @throws InvalidIndexException if the sourceValue or result index is invalid.
	 * @throws ResourceAccessException if the program cannot access the result.
	 * @throws EZEException if any other error occurs.
	 */
	public static void EZECOSH(
		App app,
		MathParameter source,
		int sourceIndex,
		MathParameter result,
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "cosh");

		source.checkIndex(sourceIndex);
		result.checkIndex(resultIndex);

		try {
			double value = source.doubleValue(sourceIndex);

			// Evaluated piecewise, selecting the formula by the high word
			// of the argument's IEEE 754 representation
			if (Double.isInfinite(value)) {
				// An infinite argument is reported as a range error instead of being returned as
				// infinity.
				throw new Exception();
			}
			else if (!Double.isNaN(value)) {
				long bits = Double.doubleToLongBits(value);
				// Clearing the sign bit of the high word gives a magnitude that orders like
				// |value|, which is enough because cosh is even. Every formula below works on
				// |value|.
				int highWordAbs = (int) (bits >> 32) & 0x7FFFFFFF;

				if (highWordAbs < 0x3FD62E43) {
					// With t = e^|x| - 1, cosh x = 1 + t*t / (2(1 + t)); value + value supplies
					// the 2(1 + t). Below the inner threshold the result stays 1 + t.
					double t = StrictMath.exp(StrictMath.abs(value)) - 1;
					value = 1 + t;
					if (highWordAbs >= 0x3C800000) {
						value = 1 + t * t / (value + value);
					}
				}
				else if (highWordAbs < 0x40360000) {
		  			double t = StrictMath.exp(StrictMath.abs(value));
		  			// In the middle range the definition (e^|x| + e^-|x|) / 2 is used, written
		  			// with a single exp call.
		  			value = 0.5 * t + 0.5 / t;
		  		}
				else if (highWordAbs < 0x40862E42) {
					// In this range e^-|x| / 2 is negligible next to e^|x| / 2 and is dropped.
					value = 0.5 * StrictMath.exp(StrictMath.abs(value));
				}
				else {
					// At the high-word value 0x408633CE the low word decides whether the result
					// still fits. Every larger high word, infinity included, becomes a range
					// error.
					long lowWord = bits & 0xFFFFFFFFL;
					if (highWordAbs >= 0x408633CE &&
						(highWordAbs != 0x408633CE ||
					 lowWord >= 2411329661L)) {
						throw new Exception();
					}
					else {
						// e^(|x|/2) is squared and halved instead of computing e^|x| directly.
						// Arguments whose e^|x| alone would overflow, but whose cosh still fits,
						// therefore get a finite result.
						double w = StrictMath.exp(0.5 * StrictMath.abs(value));
						value = 0.5 * w * w;
					}
				}
			}

			// NaN reaches this assignment unchanged, because only non-NaN values enter the
			// formulas.
			result.assignMathResult(resultIndex, value);
		}
		catch (Exception ex) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", "cosh");
			traceReturn(trace, "cosh");
			return;
		}

		finishWithoutError(app);

		traceReturn(trace, "cosh");
	}

	/**
	 * Returns a MathParameter containing the
	 * exponent of a MathParameter.
	 * So, the sourceValue is a source operand and
	 * the result is the result operand.
	 *
	 * @param source		the sourceValue value used to compute the result.
	 * @param result		the result.
	 *
	 * @throws InvalidIndexException if the sourceValue or result index is invalid.
	 * @throws ResourceAccessException if the program cannot access the result.
	 * @throws EZEException if any other error occurs.
	 */
	public static void EZEEXP(
		App app,
		MathParameter source,
		int sourceIndex,
		MathParameter result,
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "exp");

		source.checkIndex(sourceIndex);
		result.checkIndex(resultIndex);

		try {
			double value = StrictMath.exp(source.doubleValue(sourceIndex));

			// An infinite result and a result of exactly 0 are both range errors, so exp of
			// negative infinity fails as well.
			if (Double.isInfinite(value) || value == 0) {
				throw new Exception();
			}
			result.assignMathResult(resultIndex, value);
		}
		catch (Exception ex) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", "exp");
			traceReturn(trace, "exp");
			return;
		}
		finishWithoutError(app);

		traceReturn(trace, "exp");
	}

	/**
	 * Returns a MathParameter containing the
	 * sum op1 + op2
	 * There is no maximum value overflow
	 * checking for this addition.
	 *
	 * @param app			the Java object representing the current run unit
	 * @param op1			the first operand
	 * @param op2			the second operand
	 * @param result		the result
	 */
	public static void EZEFLADD(
		App app,
		MathParameter op1,
		int op1Index,
		MathParameter op2,
		int op2Index,
		MathParameter result,
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "floatingSum");

		op1.checkIndex(op1Index);
		op2.checkIndex(op2Index);
		result.checkIndex(resultIndex);

		try {
			// A plain double sum; an infinite or NaN sum is passed to assignMathResult as it is.
			double value = op1.doubleValue(op1Index) + op2.doubleValue(op2Index);
			result.assignMathResult(resultIndex, value);
		}
		catch (Exception ex) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", "floatingSum");
			traceReturn(trace, "floatingSum");
			return;
		}
		finishWithoutError(app);

		traceReturn(trace, "floatingSum");
	}



	/**
	 * Returns a MathParameter containing the
	 * quotient op1 / op2
	 * There is no maximum value overflow
	 * checking for this division.
	 *
	 * @param app			the Java object representing the current run unit
	 * @param op1			the first operand
	 * @param op2			the second operand
	 * @param result		the result
	 */
	public static void EZEFLDIV(
		App app,
		MathParameter op1,
		int op1Index,
		MathParameter op2,
		int op2Index,
		MathParameter result,
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "floatingQuotient");

		op1.checkIndex(op1Index);
		op2.checkIndex(op2Index);
		result.checkIndex(resultIndex);

		String errorCode = null;
		String msgID = null;

		try {
			double divisor = op2.doubleValue(op2Index);
		    // The divisor is read and tested before op1 is read. Both 0.0 and -0.0 compare equal
		    // to 0 and give a domain error.
		    if (divisor == 0) {
		    	errorCode = DOMAIN_ERROR;
		    	msgID = "VGJ0163E";
		    	throw new Exception();
		    }

		    double value = op1.doubleValue(op1Index) / divisor;
		    result.assignMathResult(resultIndex, value);
		}
		catch (Exception ex) {
			if (errorCode == null) {
				errorCode = RANGE_ERROR;
				msgID = "VGJ0168E";
			}
			finishWithError(app, errorCode, msgID, "floatingQuotient");
			traceReturn(trace, "floatingQuotient");
			return;
		}
		finishWithoutError(app);

		traceReturn(trace, "floatingQuotient");
	}



	/**
	 * Returns a MathParameter containing the
	 * remainder of op1 / op2
	 * There is no maximum value overflow
	 * checking for this modulus operation.
	 *
	 * @param app			the Java object representing the current run unit
	 * @param op1			the first operand
	 * @param op2			the second operand
	 * @param result		the result
	 */
	public static void EZEFLMOD(
		App app,
		MathParameter op1, 
		int op1Index,
		MathParameter op2,
		int op2Index,
		MathParameter result,
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "floatingMod");

		op1.checkIndex(op1Index);
		op2.checkIndex(op2Index);
		result.checkIndex(resultIndex);

		String errorCode = null;
		String msgID = null;

		try {
			double divisor = op2.doubleValue(op2Index);
		    if (divisor == 0) {
		    	errorCode = DOMAIN_ERROR;
		    	msgID = "VGJ0163E";
		    	throw new Exception();
		    }

		    // Java's % on doubles takes the sign of the dividend: -7.5 % 2 is -1.5, and 7.5 % -2
		    // is 1.5.
		    double value = op1.doubleValue(op1Index) % divisor;
		    result.assignMathResult(resultIndex, value);
		}
		catch (Exception ex) {
			if (errorCode == null) {
				errorCode = RANGE_ERROR;
				msgID = "VGJ0168E";
			}
			finishWithError(app, errorCode, msgID, "floatingMod");
			traceReturn(trace, "floatingMod");
			return;
		}
		finishWithoutError(app);

		traceReturn(trace, "floatingMod");
	}



	/**
	 * Returns a MathParameter containing the
	 * op1 * op2
	 * There is no maximum value overflow
	 * checking for this multiplication.
	 *
	 * @param app			the Java object representing the current run unit
	 * @param op1			the first operand
	 * @param op2			the second operand
	 * @param result		the result
	 */
	public static void EZEFLMUL(
		App app,
		MathParameter op1,
		int op1Index,
		MathParameter op2,
		int op2Index,
		MathParameter result,
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "floatingProduct");

		op1.checkIndex(op1Index);
		op2.checkIndex(op2Index);
		result.checkIndex(resultIndex);

		try {
			double value = op1.doubleValue(op1Index) * op2.doubleValue(op2Index);
			result.assignMathResult(resultIndex, value);
		}
		catch (Exception ex) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", "floatingProduct");
			traceReturn(trace, "floatingProduct");
			return;
		}
		finishWithoutError(app);

		traceReturn(trace, "floatingProduct");
	}


	/**
	 * Returns a MathParameter containing 
	 * the largest integer lower than or equal to the operand
	 *
	 * @param source		the operand value used to compute the result.
	 * @param result		the result.
	 *
	 * @throws InvalidIndexException if the source or result index is invalid.
	 * @throws ResourceAccessException if the program cannot access the result.
	 * @throws EZEException if any other error occurs.
	 */
	public static void EZEFLOOR(
		App app,
		MathParameter source,
		int sourceIndex,
		MathParameter result,
		int resultIndex)
		throws EZEException, InvalidIndexException, ResourceAccessException {


		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "floor");

		source.checkIndex(sourceIndex);
		result.checkIndex(resultIndex);

		try {
			if (useBigNumbers(source)) {
				BigNumber value = source.toVGJBigNumber(sourceIndex);
				result.assignMathResult(resultIndex, value.floor());
			} else {
				double value = source.doubleValue(sourceIndex);
		    	result.assignMathResult(resultIndex, StrictMath.floor(value));
			}
		}		
		catch (Exception ex) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", "floor");
			traceReturn(trace, "floor");
			return;
		}

		finishWithoutError(app);

		traceReturn(trace, "floor");
	}

	/**
	 * Returns a MathParameter containing 
	 * the source item converted to float
	 * There is no maximum value overflow
	 * checking for this conversion.
	 *
	 * @param source		the operand value used to compute the result.
	 * @param result		the result.
	 *
	 * @throws InvalidIndexException if the source or result index is invalid.
	 * @throws ResourceAccessException if the program cannot access the result.
	 * @throws EZEException if any other error occurs.
	 */
	public static void EZEFLSET(
		App app,
		MathParameter source,
		int sourceIndex,
		MathParameter result,
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "floatingAssign");

		source.checkIndex(sourceIndex);
		result.checkIndex(resultIndex);

		try {
			// Non-Hex sources are assigned as BigNumber, not converted to double; only Hex goes
			// through double.
			if (useBigNumbers(source)) {
				result.assignMathResult(resultIndex,
							source.toVGJBigNumber(sourceIndex));
			} else {
				result.assignMathResult(resultIndex, 
							source.doubleValue(sourceIndex));
			}
		}
		catch (Exception ex) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", "floatingAssign");
			traceReturn(trace, "floatingAssign");
			return;
		}

		finishWithoutError(app);

		traceReturn(trace, "floatingAssign");
	}

	/**
	 * Returns a MathParameter containing the
	 * resultOfSubtraction op1 - op2
	 * There is no maximum value overflow
	 * checking for this subtraction.
	 *
	 * @param app			the Java object representing the current run unit
	 * @param op1			the first operand
	 * @param op2			the second operand
	 * @param result		the result
	 */
	public static void EZEFLSUB(
		App app,
		MathParameter op1,
		int op1Index,
		MathParameter op2,
		int op2Index,
		MathParameter result,
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "floatingDifference");

		op1.checkIndex(op1Index);
		op2.checkIndex(op2Index);
		result.checkIndex(resultIndex);

		try {
			double value = op1.doubleValue(op1Index) - op2.doubleValue(op2Index);
		    result.assignMathResult(resultIndex, value);
		}
		catch (Exception ex) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", "floatingDifference");
			traceReturn(trace, "floatingDifference");
			return;
		}

		finishWithoutError(app);

		traceReturn(trace, "floatingDifference");

	}


	/**
	 * Returns a MathParameter containing the
	 * resultOfDivision mantissa = value/(2^N)
	 * So, the sourceValue is a source operand and
	 * the result is the result operand.
	 *
	 * @param source			the sourceValue value used to compute the result.
	 * @param exponent		a copy of the exponent.
	 * @param result			the result.
	 *
	 * @throws InvalidIndexException if the sourceValue or result index is invalid.
	 * @throws ResourceAccessException if the program cannot access the result.
	 * @throws EZEException if any other error occurs.
	 */
	public static void $eglfrexp(
		App app,
		MathParameter source,
		int sourceIndex,
		Bin4Int exponent,
		int exponentIndex,
		MathParameter result,
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		EZEFREXP(app,
				  source,
				  sourceIndex,
				  exponent,
				  exponentIndex, 
				  result,
				  resultIndex);
	}

	
	/**
	 * Returns a MathParameter containing the
	 * resultOfDivision mantissa = value/(2^N)
	 * So, the sourceValue is a source operand and
	 * the result is the result operand.
	 *
	 * @param source			the sourceValue value used to compute the result.
	 * @param exponent		a copy of the exponent.
	 * @param result			the result.
	 *
	 * @throws InvalidIndexException if the sourceValue or result index is invalid.
	 * @throws ResourceAccessException if the program cannot access the result.
	 * @throws EZEException if any other error occurs.
	 */
	public static void EZEFREXP(
		App app,
		MathParameter source, 
		int sourceIndex,
		Bin4Int exponent,
		int exponentIndex,
		MathParameter result, 
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "frexp");

		source.checkIndex(sourceIndex);
		exponent.checkIndex(exponentIndex);
		result.checkIndex(resultIndex);

		try {
			double value = source.doubleValue(sourceIndex);
			long bits = Double.doubleToLongBits(value);
			// This isolates the 11-bit biased exponent field. For 12.0, which is 1.5 x 2^3, the
			// field is 1026.
			int exp = (int) ((bits & DOUBLE_EXPONENT_MASK) >> DOUBLE_MANTISSA_LENGTH);

			// A field of 0 (zero and subnormal inputs) or 0x7FF (infinity and NaN) falls outside
			// this range. Such inputs come back unchanged, with exponent 0.
			if (DOUBLE_MIN_EXPONENT < exp && exp <= DOUBLE_MAX_EXPONENT) {
				// Subtracting 1022 instead of the IEEE bias of 1023 places the mantissa in [0.5,
				// 1) rather than [1, 2). For 12.0 the exponent is 4.
				exp -= DOUBLE_EXPONENT_BIAS;
				exponent.assign(exponentIndex, exp);

				// The sign and fraction bits are kept and the exponent field is forced to that of
				// 0.5, so 0.5 <= |mantissa| < 1. Example: 12.0 becomes 0.75, and 0.75 x 2^4 = 12.
				// For -12.0 the mantissa is -0.75.
				long mantissa = bits & DOUBLE_NO_EXPONENT_MASK;
				mantissa |= DOUBLE_ZERO_EXPONENT;
				value = Double.longBitsToDouble(mantissa);

			}
			else {
				exponent.assign(exponentIndex, 0L);
			}

			result.assignMathResult(resultIndex, value);
		}
		catch (Exception ex) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", "frexp");
			traceReturn(trace, "frexp");
			return;
		}

		finishWithoutError(app);

		traceReturn(trace, "frexp");
	}

	
	/**
	 * Returns a MathParameter containing the
	 * mantissa * (2^power)
	 * So, the sourceValue is the source operand and
	 * the result is the result operand.
	 *
	 * @param source		a copy of the sourceValue value.
	 * @param power			the edited exponent.
	 * @param result		the result.
	 *
	 * @throws InvalidIndexException if any index is invalid.
	 * @throws ResourceAccessException if the program cannot access the result.
	 * @throws EZEException if any other error occurs.
	 */
	public static void $eglldexp(
		App app,
		MathParameter source,
		int sourceIndex, 
		Bin4Int power,
		int powerIndex, 
		MathParameter result,
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		EZELDEXP(app,
				  source,
				  sourceIndex,
				  power,
				  powerIndex,
				  result,
				  resultIndex);
	}
	

	/**
	 * Returns a MathParameter containing the
	 * mantissa * (2^power)
	 * So, the sourceValue is the source operand and
	 * the result is the result operand.
	 *
	 * @param source		a copy of the sourceValue value.
	 * @param power			the edited exponent.
	 * @param result		the result.
	 *
	 * @throws InvalidIndexException if any index is invalid.
	 * @throws ResourceAccessException if the program cannot access the result.
	 * @throws EZEException if any other error occurs.
	 */
	public static void EZELDEXP(
		App app,
		MathParameter source,
		int sourceIndex, 
		Bin4Int power,
		int powerIndex, 
		MathParameter result,
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "ldexp");

		source.checkIndex(sourceIndex);
		power.checkIndex(powerIndex);
		result.checkIndex(resultIndex);

		try {
			int pow = power.intValue(powerIndex);
			double value = source.doubleValue(sourceIndex);
			long bits = Double.doubleToLongBits(value);
			// The power is added straight to the biased exponent field, so the sign and fraction
			// bits are untouched. Example: 0.75 has field 1022; with power 4 the field becomes
			// 1026 and the result is 12.0. exp is a long, so adding any int power cannot wrap
			// before the range test.
			long exp = (bits & DOUBLE_EXPONENT_MASK) >> DOUBLE_MANTISSA_LENGTH;
			bits &= DOUBLE_NO_EXPONENT_MASK;
			exp += pow;

			// A field below 0 or above 0x7FE cannot be stored as a finite double, so it is
			// reported as a range error.
			if (exp < 0 || exp > DOUBLE_MAX_EXPONENT) {
				throw new Exception();
			}
			bits |= (exp << DOUBLE_MANTISSA_LENGTH);

			result.assignMathResult(resultIndex, Double.longBitsToDouble(bits));
		}
		catch (Exception ex) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", "ldexp");
			traceReturn(trace, "ldexp");
			return;
		}

		finishWithoutError(app);

		traceReturn(trace, "ldexp");

	}


	/**
	 * Returns a MathParameter containing the
	 * base-e logarithm of a source operand
	 *
	 * @param source		the sourceValue value used to compute the result.
	 * @param result		the result.
	 *
	 * @throws InvalidIndexException if the sourceValue or result index is invalid.
	 * @throws ResourceAccessException if the program cannot access the result.
	 * @throws EZEException if any other error occurs.
	 */
	public static void EZELOG(
		App app,
		MathParameter source,
		int sourceIndex,
		MathParameter result,
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "log");

		source.checkIndex(sourceIndex);
		result.checkIndex(resultIndex);

		String errorCode = null;
		String msgID = null;

		try {
			double input = source.doubleValue(sourceIndex);

			// Zero and negative inputs are domain errors. NaN fails this test and goes on to
			// StrictMath.log, which returns NaN.
			if (input <= 0) {
				errorCode = DOMAIN_ERROR;
				msgID = "VGJ0164E";
				throw new Exception();
			}

			result.assignMathResult(resultIndex, StrictMath.log(input));
		}
		catch (Exception ex) {

			if (errorCode == null) {
				errorCode = RANGE_ERROR;
				msgID = "VGJ0168E";
			}
			finishWithError(app, errorCode, msgID, "log");
			traceReturn(trace, "log");
			return;
		}

		finishWithoutError(app);
		traceReturn(trace, "log");
	}


	/**
	 * Returns a MathParameter containing the
	 * base-10 logarithm of a source operand
	 *
	 * @param source		the sourceValue value used to compute the result.
	 * @param result		the result.
	 *
	 * @throws InvalidIndexException if the sourceValue or result index is invalid.
	 * @throws ResourceAccessException if the program cannot access the result.
	 * @throws EZEException if any other error occurs.
	 */
	public static void EZELOG10(
		App app,
		MathParameter source,
		int sourceIndex,
		MathParameter result,
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "log10");

		source.checkIndex(sourceIndex);
		result.checkIndex(resultIndex);

		String errorCode = null;
		String msgID = null;

		try {
			double input = source.doubleValue(sourceIndex);

			if (input <= 0) {
				errorCode = DOMAIN_ERROR;
				msgID = "VGJ0164E";
				throw new Exception();
			}
			// Computed as ln(x) / ln(10), so an exact power of ten may come out one unit off in
			// the last place; 1000 can give 2.9999999999999996.
			result.assignMathResult(resultIndex, StrictMath.log(input) / LOG_OF_10);
		}
		catch (Exception ex) {

			if (errorCode == null) {
				errorCode = RANGE_ERROR;
				msgID = "VGJ0168E";
			}
			finishWithError(app, errorCode, msgID, "log10");
			traceReturn(trace, "log10");
			return;
		}

		finishWithoutError(app);
		traceReturn(trace, "log10");
	}


	/**
	 * Returns a MathParameter containing the
	 * greater of op1 and op2
	 * So, the sourceValue is a source operand and
	 * the result is the result operand.
	 *
	 * @param op1				the first operand.
	 * @param op2				the second operand.
	 * @param result			the result.
	 *
	 * @throws InvalidIndexException if any index is invalid.
	 * @throws ResourceAccessException if the program cannot access the result.
	 * @throws EZEException if any other error occurs.
	 */
	public static void EZEMAX(App app, 
							  MathParameter op1, 
							  int op1Index,
							  MathParameter op2, 
							  int op2Index,
							  MathParameter result, 
							  int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "maximum");

		op1.checkIndex(op1Index);
		op2.checkIndex(op2Index);
		result.checkIndex(resultIndex);

		try {
			// BigNumber comparison is used only when both operands are non-Hex; a single Hex
			// operand sends both through double.
			if (useBigNumbers(op1) && useBigNumbers(op2)) {
				BigNumber val1 = op1.toVGJBigNumber(op1Index);
				BigNumber val2 = op2.toVGJBigNumber(op2Index);
				// A tie assigns val2.
				if (val1.compareTo(val2) > 0) {
				    result.assignMathResult(resultIndex, val1);
				}	
				else {
				    result.assignMathResult(resultIndex, val2);
				}	
			} else {
				double val1 = op1.doubleValue(op1Index);
				double val2 = op2.doubleValue(op2Index);

				// When either operand is NaN the comparison is false, and val2 is assigned.
				if (val1 > val2) {
					result.assignMathResult(resultIndex, val1);
				}
				else {
					result.assignMathResult(resultIndex, val2);
				}
			}
		}
		catch (Exception ex) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", "maximum");
			traceReturn(trace, "maximum");
			return;
		}

		finishWithoutError(app);

		traceReturn(trace, "maximum");
	}


	/**
	 * Returns a MathParameter containing the
	 * smaller of op1 and op2
	 * So, the sourceValue is a source operand and
	 * the result is the result operand.
	 *
	 * @param op1			the first operand.
	 * @param op2			the second operand.
	 * @param result		the result.
	 *
	 * @throws InvalidIndexException if any index is invalid.
	 * @throws ResourceAccessException if the program cannot access the result.
	 * @throws EZEException if any other error occurs.
	 */
	public static void EZEMIN(
		App app,
		MathParameter op1, 
		int op1Index,
		MathParameter op2, 
		int op2Index,
		MathParameter result, 
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "minimum");

		op1.checkIndex(op1Index);
		op2.checkIndex(op2Index);
		result.checkIndex(resultIndex);

		try {
			if (useBigNumbers(op1) && useBigNumbers(op2)) {
				BigNumber val1 = op1.toVGJBigNumber(op1Index);
				BigNumber val2 = op2.toVGJBigNumber(op2Index);
				if (val1.compareTo(val2) < 0) {
					result.assignMathResult(resultIndex, val1);
				}
				else {
					result.assignMathResult(resultIndex, val2);
				}
			} else {
				double val1 = op1.doubleValue(op1Index);
				double val2 = op2.doubleValue(op2Index);

				if (val1 < val2) {
					result.assignMathResult(resultIndex, val1);
				}
				else {
					result.assignMathResult(resultIndex, val2);
				}
			}
		}
		catch (Exception ex) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", "minimum");
			traceReturn(trace, "minimum");
			return;
		}

		finishWithoutError(app);

		traceReturn(trace, "minimum");
	}


	/**
	 * Returns a MathParameter containing the
	 * fractional part of the sourceValue in the
	 * fractionalPart parameter and the integer part
	 * of the sourceValue in the integerPart parameter
	 *
	 * @param op1	the sourceValue value used to compute the fraction and rest.
	 * @param op2	copy of the integralPart
	 * @param result	the result.
	 *
	 * @throws InvalidIndexException if any index is invalid.
	 * @throws ResourceAccessException if the program cannot access the result.
	 * @throws EZEException if any other error occurs.
	 */
	public static void EZEMODF(
		App app,
		MathParameter op1,
		int op1Index,
		MathParameter op2,
		int op2Index,
		MathParameter result,
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "modf");
		op1.checkIndex(op1Index);
		op2.checkIndex(op2Index);
		result.checkIndex(resultIndex);

		// op2 receives the integer part and result receives the fractional part, and both keep the
		// sign of op1.
		try {
			if (useBigNumbers(op1)) {
				BigNumber bn = op1.toVGJBigNumber(op1Index);

				op2.assignMathResult(op2Index,
									new BigNumber(bn.longValue()));

				result.assignMathResult(resultIndex,
									bn.fractPart());

			} else {
				// new BigDecimal(double) takes the exact binary value, so 0.1 yields a fraction
				// slightly above 0.1 before narrowing back to double. NaN or infinity make this
				// constructor throw NumberFormatException, which becomes a range error.
				BigDecimal bd = new BigDecimal(op1.doubleValue(op1Index));

				// toBigInteger truncates toward zero, so -2.75 gives -2.
				BigInteger intPart = bd.toBigInteger();
				// intPart minus bd, then negated, equals bd minus intPart: -2.75 - (-2) = -0.75.
				BigDecimal fractPart = new BigDecimal(intPart);
				fractPart = fractPart.subtract(bd);
				fractPart = fractPart.negate();

				op2.assignMathResult(op2Index,
									intPart.doubleValue());

				result.assignMathResult(resultIndex,
									fractPart.doubleValue());
			}
		}
		catch (Exception ex) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", "modf");
			traceReturn(trace, "modf");
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, "modf");
	}


	/**
	 * Returns a MathParameter containing the
	 * comparison of op1 and op2
	 *
	 * @param op1	the first numeric operand.
	 * @param op2	the second numeric operand.
	 * @param result	the result.
	 *
	 * @throws InvalidIndexException if any index is invalid.
	 * @throws ResourceAccessException if the program cannot access the result.
	 * @throws EZEException if any other error occurs.
	 */
	public static void EZENCMPR(
		App app,
		MathParameter op1,
		int op1Index,
		MathParameter op2,
		int op2Index,
		Bin4Int result,
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "compareNum");

		op1.checkIndex(op1Index);
		op2.checkIndex(op2Index);
		result.checkIndex(resultIndex);

		try {
			if (useBigNumbers(op1) && useBigNumbers(op2)) {

				BigNumber val1 = op1.toVGJBigNumber(op1Index);
				BigNumber val2 = op2.toVGJBigNumber(op2Index);

				// The result is 1, -1 or 0 as op1 is greater than, less than or equal to op2.
				int comp = val1.compareTo(val2);
				if (comp > 0) {
					result.assignMathResult(resultIndex, new BigNumber(1L));
				} else if (comp < 0) {
					result.assignMathResult(resultIndex, new BigNumber(-1L));
				} else {
					result.assignMathResult(resultIndex, new BigNumber(0L));
				}
			} else {
				double val1 = op1.doubleValue(op1Index);
				double val2 = op2.doubleValue(op2Index);

				// If either operand is NaN, both tests fail and 0 is assigned.
				if (val1 > val2) {
					result.assignMathResult(resultIndex, new BigNumber(1L));
				}
				else if (val1 < val2) {
		   			result.assignMathResult(resultIndex, new BigNumber(-1L));
				}
				else {
					result.assignMathResult(resultIndex, new BigNumber(0L));
				}
			}
		}
		catch (Exception ex) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", "compareNum");
			traceReturn(trace, "compareNum");
			return;
		}

		finishWithoutError(app);
		traceReturn(trace, "compareNum");
	}


	/**
	 * Returns a MathParameter containing the
	 * result of op1 ^ op2
	 * So, op1 and op2 are a source operands and
	 * the result is the result operand.
	 *
	 * @param op1			the base value.
	 * @param op2			the exponent value.
	 * @param result		the result.
	 *
	 * @throws InvalidIndexException if any index is invalid.
	 * @throws ResourceAccessException if the program cannot access the result.
	 * @throws EZEException if any other error occurs.
	 */
	public static void EZEPOW(
		App app,
		MathParameter op1,
		int op1Index,
		MathParameter op2,
		int op2Index,
		MathParameter result,
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "pow");

		op1.checkIndex(op1Index);
		op2.checkIndex(op2Index);
		result.checkIndex(resultIndex);

		String errorCode = null;
		String msgID = null;

		try {
			double op1Value = op1.doubleValue(op1Index);
			double op2Value = op2.doubleValue(op2Index);

			// Zero raised to a zero or negative power, and a negative base with a non-integral
			// exponent, are domain errors. 0^0 is therefore rejected, while (-2)^3 = -8 passes
			// because 3 equals floor(3).
			if ((op1Value == 0 && op2Value <= 0) ||
					(op1Value < 0
						&& op2Value > StrictMath.floor(op2Value))) {
				errorCode = DOMAIN_ERROR;
				if (op1Value == 0) {
					msgID = "VGJ0165E"; // zero base with a non-positive exponent
				}
				else {
					msgID = "VGJ0166E"; // negative base with a non-integral exponent
				}
				throw new Exception();
			}

			double value = StrictMath.pow(op1Value, op2Value);
			// An infinite result from finite inputs is a range error.
			if (Double.isInfinite(value)) {
				throw new Exception();
			}
			result.assignMathResult(resultIndex, value);
		}
		catch (Exception ex) {

			if (errorCode == null) {
				errorCode = RANGE_ERROR;
				msgID = "VGJ0168E";
			}
			finishWithError(app, errorCode, msgID, "pow");
			traceReturn(trace, "pow");
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, "pow");
	}


	/**
	 * Returns a MathParameter containing the
	 * precision of the sourceValue.
	 * So, the sourceValue is a source operand and
	 * the result is the result operand.
	 *
	 * @param source		the sourceValue value used to compute the result.
	 * @param result		the result.
	 *
	 * @throws InvalidIndexException if the result index is invalid.
	 * @throws ResourceAccessException if the program cannot access the result.
	 * @throws EZEException if any other error occurs.
	 */
	public static void EZEPRCSN(
		App app,
		MathParameter source,
		Bin4Int result,
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "precision");

		// Only the result index is checked, because precision belongs to the whole source item and
		// no source index is used.
		result.checkIndex(resultIndex);

		try {
			result.assign(resultIndex, source.getPrecision());
		} catch (Exception ex) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", "precision");
			traceReturn(trace, "precision");
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, "precision");
	}


	/**
	 * Returns a MathParameter containing the
	 * input value 'value' rounded to 'digitCount' digits.
	 *
	 * @param source			the sourceValue value.
	 * @param power			the number of digits to be rounded to.
	 * @param result			the result.
	 *
	 * @throws InvalidIndexException if any index is invalid.
	 * @throws ResourceAccessException if the program cannot access the result.
	 * @throws EZEException if any other error occurs.
	 */
	public static void $eglround(
		App app,
		MathParameter source,
		int sourceIndex, 
		Bin4Int power,
		int powerIndex, 
		MathParameter result,
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		EZEROUND(app,
				  source,
				  sourceIndex,
				  power,
				  powerIndex,
				  result,
				  resultIndex);
	}
	
	
	/**
	 * Returns a MathParameter containing the
	 * input value 'value' rounded to 'digitCount' digits.
	 *
	 * @param source			the sourceValue value.
	 * @param power			the number of digits to be rounded to.
	 * @param result			the result.
	 *
	 * @throws InvalidIndexException if any index is invalid.
	 * @throws ResourceAccessException if the program cannot access the result.
	 * @throws EZEException if any other error occurs.
	 */
	public static void EZEROUND(
		App app,
		MathParameter source,
		int sourceIndex, 
		Bin4Int power,
		int powerIndex, 
		MathParameter result,
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "round");
		source.checkIndex(sourceIndex);
		power.checkIndex(powerIndex);
		result.checkIndex(resultIndex);
		try {
			// The BigNumber path is taken only for sources with fewer than 32 digits of precision
			// that are not Hex. Every other source is rounded through double.
			if (source.getPrecision() < 32 
						&& useBigNumbers(source)) {
				EZEROUNDInternal(source.toVGJBigNumber(sourceIndex), 
				  			 power.intValue(powerIndex), 
				  			 result,
				  			 resultIndex);
			} else {
				EZEROUNDInternal(source.doubleValue(sourceIndex), 
				  			 power.intValue(powerIndex), 
				  			 result,
				  			 resultIndex);
			}
		} catch (Exception ex) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", "round");
			traceReturn(trace, "round");
			return;
		}
		finishWithoutError(app);
		traceReturn(trace, "round");
	}

	/**
	 * Rounds half away from zero at the digit position given by exp. A positive exp rounds to
	 * tens, hundreds and so on, zero rounds to a whole number, and a negative exp keeps that many
	 * decimal places. The double is converted to BigDecimal exactly, so the binary value actually
	 * stored is what gets rounded: 2.675 is held as slightly less than 2.675 and rounds to 2.67 at
	 * exp -2.
	 */
	private static void EZEROUNDInternal(
		double val, 
		int exp, 
		MathParameter result, 
		int resultIndex) 
	throws Exception {
		BigDecimal value = new BigDecimal(val);
		BigDecimal rounder;
	
		// The rounder is half a unit of the target digit. exp 2 gives 5 moved right once, 50; exp
		// 0 gives BigDecimal.valueOf(5, 1), 0.5; exp -2 gives BigDecimal.valueOf(5, 3), 0.005.
		if (exp > 0) {
			rounder = BigDecimal.valueOf(5);
			rounder = rounder.movePointRight(exp - 1);
		} else {
			rounder = BigDecimal.valueOf(5, -exp + 1);
		}
	
		// The half unit is added in the direction of the value's own sign, and toBigInteger below
		// truncates toward zero, so together they round half away from zero. Example: -1250 at exp
		// 2 becomes -1300, then -13, then -1300 again.
		if (val >= 0) {
			value = value.add(rounder);
		} else {
			value = value.subtract(rounder);
		}

	   // The value is shifted so the target digit sits in the units place, the fraction is
	   // dropped, and the value is shifted back. Example: 123.456 at exp -2 is 123.461 after
	   // adding the rounder, 12346.1 shifted, 12346 truncated and 123.46 restored.
	   if (exp > 0) {
		   value = value.movePointLeft(exp);
		   value = new BigDecimal(value.toBigInteger());
		   value = value.movePointRight(exp);
	   } else {
		   value = value.movePointRight(-exp);
		   value = new BigDecimal(value.toBigInteger());
		   value = value.movePointLeft(-exp);
	   }

	   // The rounded decimal is narrowed back to double, so the stored result is the nearest
	   // double, not necessarily the exact decimal.
	   result.assignMathResult(resultIndex, value.doubleValue());
	}

	/**
	 * Uses the same half-away-from-zero scheme as the double version, but in BigNumber arithmetic.
	 * An exp above 32 always yields zero, and an exp below -32 leaves the value unchanged.
	 */
	private static void EZEROUNDInternal(
		BigNumber val, 
		int exp, 
		MathParameter result, 
		int resultIndex) 
	throws Exception {
		if (exp > 32) {
			val = NumericItem.BIG_NUMBER_ZERO;
		} else if (exp >= -32) {
			BigNumber rounder;
	
			if (exp > 0) {
				rounder = new BigNumber(5L);
				rounder = rounder.moveDecimalRight(exp - 1);
			} else {
				rounder = new BigNumber(5L, -exp + 1);
			}
	
			if (val.compareTo(NumericItem.BIG_NUMBER_ZERO) >= 0) {
				val = val.add(rounder);
			} else {
				val = val.subtract(rounder);
			}

			if (exp > 0) {
				val = val.moveDecimalLeft(exp);
				val = new BigNumber(val.toBigDecimal().toBigInteger());
				val = val.moveDecimalRight(exp);
			} else {
				val = val.moveDecimalRight(-exp);
				val = new BigNumber(val.toBigDecimal().toBigInteger(), -exp);
			}
		}
	   result.assignMathResult(resultIndex, val);
	}
	
	/**
	 * Returns a MathParameter containing the
	 * sine of a MathParameter.
	 * So, radians is a source operand and
	 * the result is the result operand.
	 *
	 * @param source		the sourceValue value used to compute the result.
	 * @param result		the result.
	 *
	 * @throws InvalidIndexException if the sourceValue or result index is invalid.
	 * @throws ResourceAccessException if the program cannot access the result.
	 * @throws EZEException if any other error occurs.
	 */
	public static void EZESIN(
		App app,
		MathParameter source,
		int sourceIndex,
		MathParameter result,
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "sin");

		source.checkIndex(sourceIndex);
		result.checkIndex(resultIndex);
		try {
			double value = source.doubleValue(sourceIndex);
			result.assignMathResult(resultIndex, StrictMath.sin(value));
		}
		catch (Exception ex) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", "sin");
			traceReturn(trace, "sin");
			return;
		}
		finishWithoutError(app);

		traceReturn(trace, "sin");
	}

	/**
	 * Returns a MathParameter containing the
	 * hyperbolic sine of a MathParameter.
	 * radians is a source operand and
	 * result is the destination operand.
	 *
	 * @param source		the sourceValue value used to compute the result.
	 * @param result		the result.
	 *
	 * @throws InvalidIndexException if the sourceValue or result index is invalid.
	 * @throws ResourceAccessException if the program cannot access the result.
	 * @throws EZEException if any other error occurs.
	 */
	public static void EZESINH(
		App app,
		MathParameter source,
		int sourceIndex,
		MathParameter result,
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "sinh");

		source.checkIndex(sourceIndex);
		result.checkIndex(resultIndex);

		String errorCode = null;
		String msgID = null;

		try {
			double value = source.doubleValue(sourceIndex);

			// Evaluated piecewise, selecting the formula by the high word
			// of the argument's IEEE 754 representation

			if (Double.isNaN(value)) {
				// NaN is a domain error here, unlike in cosh, which passes NaN through.
				errorCode = DOMAIN_ERROR;
				msgID = "VGJ0160E";
		    	throw new Exception();
			}

			long bits = Double.doubleToLongBits(value);
			int highWord = (int) (bits >> 32);
			int highWordAbs = highWord & 0x7FFFFFFF;
			// h carries the sign, because the formulas work on |x| and sinh is odd. A negative
			// zero has its sign bit set and so gets -0.5.
			double h = (highWord >= 0) ? 0.5 : -0.5;

			if (highWordAbs < 0x40360000) {
				// Arguments whose high word is under 0x3E300000 skip this block and are returned
				// unchanged as their own sinh.
				if (highWordAbs >= 0x3E300000) {
					// With t = e^|x| - 1, sinh|x| = (t + t/(t + 1)) / 2. The branch for smaller
					// arguments uses the equivalent form 2t - t*t/(t + 1).
					double t = StrictMath.exp(StrictMath.abs(value)) - 1;

					if (highWordAbs < 0x3FF00000) {
						value = h * (2 * t - t * t / (t + 1));
					}
					else {
						value = h * (t + t / (t + 1));
					}
				}
			}
			else if (highWordAbs < 0x40862E42) {
									// e^-|x| is dropped as negligible, as in cosh. The 0.5 and the
									// sign both come from h.
									value = h * StrictMath.exp(StrictMath.abs(value));
			}
			else {
				long lowWord = bits & 0xFFFFFFFFL;

				// Infinities fail this test and become range errors. The low word is compared only
				// when the high word equals 0x408633CE.
				if (highWordAbs >= 0x408633CE &&
				   (highWordAbs != 0x408633CE ||	lowWord >= 2411329661L)) {
					throw new Exception();
				}
				else {
					// Squaring e^(|x|/2) keeps the intermediate finite near the overflow limit.
					// The halving and the sign are both supplied by h.
					double t = StrictMath.exp(0.5 * StrictMath.abs(value));
					value = h * t * t;
				}

			}

			result.assignMathResult(resultIndex, value);
		}
		catch (Exception ex) {
			if (errorCode == null) {
				errorCode = RANGE_ERROR;
				msgID = "VGJ0168E";
			}
			finishWithError(app, errorCode, msgID, "sinh");
			traceReturn(trace, "sinh");
			return;
		}

		finishWithoutError(app);

		traceReturn(trace, "sinh");

	}


	/**
	 * Returns a MathParameter containing the
	 * square root of a MathParameter.
	 * So, the sourceValue value is a source operand and
	 * the result is the result operand.
	 *
	 * @param source		the sourceValue value used to compute the result.
	 * @param result		the result.
	 *
	 * @throws InvalidIndexException if the sourceValue or result index is invalid.
	 * @throws ResourceAccessException if the program cannot access the result.
	 * @throws EZEException if any other error occurs.  specifically if the sourceValue operand
	 * 					   is negative
	 */
	public static void EZESQRT(
		App app,
		MathParameter source,
		int sourceIndex,
		MathParameter result,
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "sqrt");

		source.checkIndex(sourceIndex);
		result.checkIndex(resultIndex);

		String errorCode = null; // A null is no error code
		String msgID = null;

		try {
			double input = source.doubleValue(sourceIndex);

			// -0.0 < 0 is false, so negative zero is accepted and StrictMath.sqrt returns -0.0.
			if (input < 0) {
				errorCode = DOMAIN_ERROR;
				msgID = "VGJ0167E";
				throw new Exception();
			}

			result.assignMathResult(resultIndex, StrictMath.sqrt(input));
		}
		catch (Exception ex) {

			if (errorCode == null) {
				errorCode = RANGE_ERROR;
				msgID = "VGJ0168E";
			}

			finishWithError(app, errorCode, msgID, "sqrt");
			traceReturn(trace, "sqrt");
			return;
		}

		finishWithoutError(app);
		traceReturn(trace, "sqrt");
	}


	/**
	 * Returns a MathParameter containing the
	 * tangent of a MathParameter.
	 * So, radians is a source operand and
	 * the result is the result operand.
	 *
	 * @param source		the sourceValue value used to compute the result.
	 * @param result		the result.
	 *
	 * @throws InvalidIndexException if the sourceValue or result index is invalid.
	 * @throws ResourceAccessException if the program cannot access the result.
	 * @throws EZEException if any other error occurs.
	 */
	public static void EZETAN(
		App app,
		MathParameter source,
		int sourceIndex,
		MathParameter result,
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "tan");
		source.checkIndex(sourceIndex);
		result.checkIndex(resultIndex);

		try {
			double value = source.doubleValue(sourceIndex);
			result.assignMathResult(resultIndex, StrictMath.tan(value));
		}
		catch (Exception ex) {
			finishWithError(app, RANGE_ERROR, "VGJ0168E", "tan");
			traceReturn(trace, "tan");
			return;
		}

		finishWithoutError(app);

		traceReturn(trace, "tan");

	}

	/**
	 * Returns a MathParameter containing the
	 * hyperbolic tangent of a MathParameter.
	 * So, radians is a source operand and
	 * result is the destination operand.
	 *
	 * @param source		the sourceValue value used to compute the result.
	 * @param result		the result.
	 *
	 * @throws InvalidIndexException if the sourceValue or result index is invalid.
	 * @throws ResourceAccessException if the program cannot access the result.
	 * @throws EZEException if any other error occurs.
	 */
	public static void EZETANH(
		App app,
		MathParameter source,
		int sourceIndex,
		MathParameter result,
		int resultIndex)
		throws
		EZEException,
		InvalidIndexException,
		ResourceAccessException {

		Trace trace;
		trace = app.getRunUnit().getTrace();
		traceCall(trace, "tanh");

		source.checkIndex(sourceIndex);
		result.checkIndex(resultIndex);

		String errorCode = null;
		String msgID = null;

		try {
			double value = source.doubleValue(sourceIndex);

			// Evaluated piecewise, selecting the formula by the high word
			// of the argument's IEEE 754 representation

			if (Double.isNaN(value)) {
				// NaN is a domain error.
				errorCode = DOMAIN_ERROR;
				msgID = "VGJ0160E";
				throw new Exception();
			}

			long bits = Double.doubleToLongBits(value);
			int highWord = (int) (bits >> 32);
			int highWordAbs = highWord & 0x7FFFFFFF;

			if (highWordAbs < 0x40360000) {
				if (highWordAbs < 0x3c800000)  {
					// For tiny arguments, x*(1 + x) already carries the sign of x. highWord is
					// zeroed so the final step does not negate the value a second time.
					value = value * (1 + value);
					highWord = 0;
				} else if (highWordAbs >= 0x3ff00000) {
					// With t = e^(2|x|) - 1, tanh|x| = 1 - 2/(t + 2).
					double t = StrictMath.exp(2 * StrictMath.abs(value)) - 1;
					value = 1 - 2 / (t + 2);
				} else {
					// With t = e^(-2|x|) - 1, so that -1 < t <= 0, tanh|x| = -t/(t + 2).
					double t = StrictMath.exp(-2 * StrictMath.abs(value)) - 1;
					value = -t / (t + 2);
				}
			} else {
				// Beyond the outer threshold tanh is 1 to double precision. Infinities land here
				// and give plus or minus 1.
				value = 1;
			}
			// The formulas worked on |x|, so the sign is restored here from the sign bit of the
			// original high word.
			if (highWord >= 0) {
				result.assignMathResult(resultIndex, value);
			} else {
				result.assignMathResult(resultIndex, -value);
			}
		}
		catch (Exception ex) {
			if (errorCode == null) {
				errorCode = RANGE_ERROR;
				msgID = "VGJ0168E";
			}
			finishWithError(app, errorCode, msgID, "tanh");
			traceReturn(trace, "tanh");
			return;
		}

		finishWithoutError(app);

		traceReturn(trace, "tanh");
	}

	

	/**
	 * Finish off a possible error condition, setting various Framework var's as appropriate.
	 */
	private static void finishWithError(
		App app,
		String errorCode,
		String msgID,
		String functionName)
		throws EZEException {

		// With handleSystemLibraryErrors on, the code is recorded in EZERT8, traced when tracing
		// is on, and the caller returns normally. Otherwise an EZEException carrying msgID and the
		// function name is thrown, and the caller's traceReturn after this call never runs.
		if (app.handleSystemLibraryErrors()) {

			if (app.getRunUnit().getTrace().traceIsOn()) {
				app.getRunUnit().getTrace().put(
					new StringBuffer()
						.append("   ")
						.append(functionName)
						.append(" *** ")
						.append(msgID)
						.toString());
			}

			try {
				// Failures assigning EZERT8 are ignored, so recording the error code never raises
				// a second error.
				app.EZERT8.assign(0, errorCode);
			} catch (InvalidIndexException iie) {
				// Can't possibly give an invalid index
			} catch (ResourceAccessException rae) {}
		} else {
			throw new EZEException(app, msgID, new Object[] {functionName});
		}
	}


	/**
	 * Finish off a case with no error condition
	 */
	private static void finishWithoutError(App app) {
		try {
			// Success resets EZERT8 to all zeros, so a code left by an earlier failing call does
			// not persist.
			app.EZERT8.assign(0, "00000000");
		} catch (InvalidIndexException iie) {
			// Can't possibly give an invalid index
		} catch (ResourceAccessException rae) {}
	}

	/**
	 * Throw an overflow exception if appropriate
	 */
	private static void handleOverflow(App app, String sub) throws MaximumValueOverflowException {
		// When EZEOVER is 0 or 1 the overflow is thrown. Any other value sets EZEOVERS to 1 and
		// returns normally, and the caller then returns its own result: the wrapped value for long
		// arithmetic, or BIG_NUMBER_ZERO when a BigNumber operation failed. Checked exceptions
		// raised while reading or setting these items are swallowed.
		try {
			int ezeover = app.EZEOVER.intValue(0);
			if (ezeover == 0 || ezeover == 1) {
				throw new MaximumValueOverflowException(app, new Object[] {sub});
			} else {
				app.EZEOVERS.assign(0, 1L);
			}
		} catch (DataFormatException dfe) {
			// This probably can't happen.
		} catch (InvalidIndexException iie) {
			// Can't possibly give an invalid index
		} catch (ResourceAccessException rae) {
			// This probably can't happen.
		} catch (UserOverflowException uoe) {
			// This probably can't happen.
		}
	}

	/**
	 * Throw an underflow exception if appropriate
	 */
	private static void handleUnderflow(App app, String sub) throws MinimumValueOverflowException {
		// Follows the same EZEOVER rule as handleOverflow, but throws
		// MinimumValueOverflowException.
		try {
			int ezeover = app.EZEOVER.intValue(0);
			if (ezeover == 0 || ezeover == 1) {
				throw new MinimumValueOverflowException(app, new Object[] {sub});
			} else {
				app.EZEOVERS.assign(0, 1L);
			}
		} catch (DataFormatException dfe) {
			// This probably can't happen.
		} catch (InvalidIndexException iie) {
			// Can't possibly give an invalid index
		} catch (ResourceAccessException rae) {
			// This probably can't happen.
		} catch (UserOverflowException uoe) {
			// This probably can't happen.
		}
	}
	

	/**
	 * Returns the integral remainder of op1 / op2
	 * There is no maximum value overflow
	 * checking for this modulus operation.
	 *
	 * @param app		the Java object representing the current run unit
	 * @param op1		the first operand
	 * @param op2		the second operand
	 *
	 * @return the integral remainder of the operands
	 */
	public static long mod(App app, long op1, long op2) 
		throws MaximumValueOverflowException {

		long result = 0;

		try {
			// % keeps the sign of op1, so -7 % 3 is -1. A zero divisor throws ArithmeticException,
			// which is handled as an overflow; the result stays 0 if handleOverflow returns.
			result = op1 % op2;
		}
		catch (ArithmeticException ae) {
			handleOverflow(app, new StringBuffer()
									.append(Long.toString(op1))
									.append(" % 0")
									.toString());
		}

		return result;
	}

	
	static Class javartMathClass;
	static Class appClass;
	/**
	 * Returns an Object containing the result of expr1 % expr2, dispatched
	 * by reflection to the mod overload matching the runtime types
	 * of the operands.
	 *
	 * @param app	the Java object representing the current run unit
	 * @param op1	the first operand
	 * @param op2	the second operand
	 *
	 * @return the remainder of the operands
	 *
	 */
	public static java.lang.Object mod(
										App app, 
										java.lang.Object op1, 
										java.lang.Object op2) 
		throws JavartException {

		Class c1 = null;
		Class c2 = null;

		// A boxed Long is mapped to the primitive long so getDeclaredMethod can find the long
		// overloads. Every other operand must be exactly a declared parameter class, because
		// getDeclaredMethod neither matches subclasses nor unboxes other wrappers; a Double, for
		// instance, finds no overload and ends in VGJ0012E. A null operand throws
		// NullPointerException here.
		if (op1 instanceof Long) {
			c1 = Long.TYPE;
		} else {
			c1 = op1.getClass();
		}

		if (op2 instanceof Long) {
			c2 = Long.TYPE;
		} else {
			c2 = op2.getClass();
		}

		Object[] ops = {app, op1, op2};

		try {
			// The Class objects are cached lazily in unsynchronized statics. A race only repeats
			// Class.forName for the same name.
			Method method =
				(javartMathClass == null
					? (javartMathClass = loadClass("com.ibm.javart.v6.JavartMath"))
					: javartMathClass)
					.getDeclaredMethod(
						"mod",
						new Class[] {
							(appClass == null
								? (appClass = loadClass("com.ibm.javart.v6.App"))
								: appClass),
							c1,
							c2 });
			// invoke boxes a primitive long result into a Long.
			return method.invoke(null, ops);
		}
		catch (NoSuchMethodException e) {
			throw new DynamicAccessException(app, "VGJ0012E", new Object[] {new StringBuffer().append(op1).append(" % ").append(op2).toString()});
		}

		catch (IllegalAccessException e) {
			return null;
		}
		catch (java.lang.reflect.InvocationTargetException e) {
			// The exception thrown by the invoked overload is rethrown as a JavartException. A
			// target exception of any other type fails this cast with ClassCastException.
			throw (JavartException) e.getTargetException();
		}

	}



	/**
	 * Returns an Object containing the result of expr1 % expr2, dispatched
	 * by reflection to the mod overload matching the runtime type
	 * of the second operand.
	 *
	 * @param app			the Java object representing the current run unit
	 * @param op1			the first operand
	 * @param op2			the second operand
	 *
	 * @return the remainder of the operands
	 */
	public static java.lang.Object mod(
										App app, 
										long op1, 
										java.lang.Object op2) 
									 throws JavartException {

		return mod(app, new Long(op1), op2);
	}



	/**
	 * Returns an instance of BigNumber containing the integral remainder of op1 / op2
	 * There is no maximum value overflow
	 * checking for this modulus operation.
	 *
	 * @param app		the Java object representing the current run unit
	 * @param op1		the first operand
	 * @param op2		the second operand
	 *
	 * @return the integral remainder of the operands
	 */
	public static BigNumber mod(App app, 
								long op1, 
								BigNumber op2) 
		throws MaximumValueOverflowException {

		return mod(app, new BigNumber(op1), op2);
	}


	/**
	 * Returns the remainder of op1 / op2 where op1 is numeric.
	 * There is no maximum value overflow
	 * checking for this modulus operation.
	 *
	 * @param app		the Java object representing the current run unit
	 * @param op1		the first operand
	 * @param op2		the second operand
	 *
	 * @return the integral remainder of the operands
	 */
	public static java.lang.Object mod(
		com.ibm.javart.v6.App app,
		java.lang.Object op1,
		long op2)
		throws JavartException {
		return mod(app, op1, new Long(op2));
	}



	/**
	 * Returns an instance of BigNumber containing the integral remainder of op1 / op2
	 * There is no maximum value overflow
	 * checking for this modulus operation.
	 *
	 * @param app		the Java object representing the current run unit
	 * @param op1		the first operand
	 * @param op2		the second operand
	 *
	 * @return the integral remainder of the operands
	 */
		public static BigNumber mod(
		App app,
	BigNumber op1,
	long op2)
	throws MaximumValueOverflowException {

	return mod(app,op1, new BigNumber(op2));
	}



	/**
	 * Returns an instance of BigNumber containing the integral remainder of op1 / op2
	 * There is no maximum value overflow
	 * checking for this modulus operation.
	 *
	 * @param app		the Java object representing the current run unit
	 * @param op1		the first operand
	 * @param op2		the second operand
	 *
	 * @return the integral remainder of the operands
	 */
	public static BigNumber mod(
		App app,
		BigNumber op1,
		BigNumber op2)
		throws MaximumValueOverflowException {
		BigNumber result = NumericItem.BIG_NUMBER_ZERO;

		try {
		    result = op1.modulus(op2);
		}
		catch (BigNumberException ex) {
			handleOverflow(	app, new StringBuffer()
									.append(op1.toString())
									.append(" % 0")
									.toString());

		}
		
		return result;
	}


	/**
	 * Returns a product op1 * op2 if the result is within the maximum 
	 * positive or negative value for long.
	 * The sign of the value is consistent with 
	 * the signs of the operands.
	 *
	 * @param app	the Java object representing the current run unit
	 * @param op1	the first operand
	 * @param op2	the second operand
	 *
	 * @return the product of the operands
	 *
	 * @throws MaximumValueOverflowException if an overflow results
	 */
	public static long mult(App app, 
							long op1, 
							long op2) 
		throws MaximumValueOverflowException {

		long result = op1 * op2;

		// Overflow is found by dividing back: if the product wrapped, result / op2 differs from
		// op1. Example: Long.MAX_VALUE * 2 wraps to -2, and -2 / 2 = -1. A zero op2 cannot
		// overflow and is skipped so there is no division by zero.
		if (op2 != 0 && (result / op2) != op1) {
			handleOverflow(app, new StringBuffer()
									.append(Long.toString(op1))
							        .append(" * ")
							        .append(Long.toString(op2))
							        .toString());
		}

		return result;

	}

	
	/**
	 * Returns a BigNumber containing the product 
	 * of op1 * op2 
	 * The sign of the value is consistent with 
	 * the signs of the operands.
	 *
	 * @param app	the Java object representing the current run unit
	 * @param op1	the first operand
	 * @param op2	the second operand
	 *
	 * @return the product of the operands
	 *
	 * @throws MaximumValueOverflowException if an overflow results
	 */
	public static BigNumber mult(
		App app,
		long op1,
		BigNumber op2) 
		throws MaximumValueOverflowException {
			 
		return mult(app, new BigNumber(op1), op2);
	}

	
	/**
	 * Returns a BigNumber containing the product 
	 * of op1 * op2 
	 * The sign of the value is consistent with 
	 * the signs of the operands.
	 *
	 * @param app	the Java object representing the current run unit
	 * @param op1	the first operand
	 * @param op2	the second operand
	 *
	 * @return the product of the operands
	 *
	 * @throws MaximumValueOverflowException if an overflow results
	 */
	public static BigNumber mult(
		App app,
		BigNumber op1, 
		long op2
		) 
		throws MaximumValueOverflowException {
			 
		return mult(app,op1, new BigNumber(op2));
	}
	
	
	/**
	 * Returns a BigNumber containing the product 
	 * of op1 * op2 
	 * The sign of the value is consistent with 
	 * the signs of the operands.
	 *
	 * @param app	the Java object representing the current run unit
	 * @param op1	the first operand
	 * @param op2	the second operand
	 *
	 * @return the product of the operands
	 *
	 * @throws MaximumValueOverflowException if an overflow results
	 */
	public static BigNumber mult(App app, 
								 BigNumber op1, 
								 BigNumber op2) 
		throws MaximumValueOverflowException {
			 
		BigNumber result = NumericItem.BIG_NUMBER_ZERO;
		try {
		    result = op1.multiply(op2);
		}
		catch (BigNumberException ex) {
			handleOverflow(app, new StringBuffer()
									.append(op1.toString())
									.append(" * ")
									.append(op2.toString())
									.toString());
		}
		return result;

	}

	
	/**
	 * Returns a BigNumber containing the result of op1 ** op2 
	 *
	 * @param app	the Java object representing the current run unit
	 * @param op1	the base value
	 * @param op2	the power to be raised
	 *
	 * @return the result of the operands
	 *
	 * @throws MaximumValueOverflowException if an overflow results
	 */
	public static BigNumber pow(App app, long op1, long op2)
		throws MaximumValueOverflowException {
		return pow(app,new BigNumber(op1), new BigNumber(op2));
	}


	/**
	 * Returns an Object containing the result of expr1 ** expr2, dispatched
	 * by reflection to the pow overload matching the runtime types
	 * of the operands.
	 *
	 * @param app	the Java object representing the current run unit
	 * @param op1	the base value
	 * @param op2	the power to be raised
	 *
	 * @return the result of the operands
	 *
	 */
	public static java.lang.Object pow(App app, java.lang.Object op1, java.lang.Object op2) throws JavartException {

		Class c1 = null;
		Class c2 = null;

		if (op1 instanceof Long) {
			c1 = Long.TYPE;
		} else {
			c1 = op1.getClass();
		}

		if (op2 instanceof Long) {
			c2 = Long.TYPE;
		} else {
			c2 = op2.getClass();
		}

		Object[] ops = {app, op1, op2};

		try {
			Method method = (javartMathClass == null ? (javartMathClass = loadClass("com.ibm.javart.v6.JavartMath")) : javartMathClass).getDeclaredMethod("pow",
				new Class[] {(appClass == null ? (appClass = loadClass("com.ibm.javart.v6.App")) : appClass), c1, c2});
			return method.invoke(null, ops);
		}
		catch (NoSuchMethodException e) {
			throw new DynamicAccessException(app, "VGJ0012E", new Object[] {new StringBuffer().append(op1).append(" ** ").append(op2).toString()});
		}
		catch (IllegalAccessException e) {
			return null;
		}
		catch (java.lang.reflect.InvocationTargetException e) {
			throw (JavartException) e.getTargetException();
		}

	}



	/**
	 * Returns an Object containing the result of expr1 ** expr2, dispatched
	 * by reflection to the pow overload matching the runtime type
	 * of the second operand.
	 *
	 * @param app	the Java object representing the current run unit
	 * @param op1	the base value
	 * @param op2	the power to be raised
	 *
	 * @return the result of the operands
	 *
	 */
	public static java.lang.Object pow(App app, long op1, java.lang.Object op2) throws JavartException {

		return pow(app, new Long(op1), op2);
	}


	/**
	 * Returns an Object containing the result of expr1 ** expr2, dispatched
	 * by reflection to the pow overload matching the runtime type
	 * of the first operand.
	 *
	 * @param app	the Java object representing the current run unit
	 * @param op1	the base value
	 * @param op2	the power to be raised
	 *
	 * @return the result of the operands
	 *
	 */
	public static java.lang.Object pow(App app, java.lang.Object op1, long op2) throws JavartException {

		return pow(app, op1, new Long(op2));
	}


	/**
	 * Returns a BigNumber containing the result of expr1 ** expr2 
	 *
	 * @param app	the Java object representing the current run unit
	 * @param op1	the base value
	 * @param op2	the power to be raised
	 *
	 * @return the result of the operands
	 *
	 * @throws MaximumValueOverflowException if an overflow results
	 */
	public static BigNumber pow(App app, 
								long op1, 
								BigNumber op2) 
		throws MaximumValueOverflowException {

		return pow(app,new BigNumber(op1), op2);
	}


	/**
	 * Returns a BigNumber containing the result of expr1 ** expr2 
	 *
	 * @param app	the Java object representing the current run unit
	 * @param op1	the base value
	 * @param op2	the power to be raised
	 *
	 * @return the result of the operands
	 *
	 * @throws MaximumValueOverflowException if an overflow results
	 */
	public static BigNumber pow(App app, 
								BigNumber op1, 
								long op2) 
		throws MaximumValueOverflowException {

		return pow(app,op1,new BigNumber(op2));
	}


	/**
	 * Returns a BigNumber containing the result of expr1 ** expr2 
	 *
	 * @param app	the Java object representing the current run unit
	 * @param op1	the base value
	 * @param op2	the power to be raised
	 *
	 * @return the result of the operands
	 *
	 * @throws MaximumValueOverflowException if an overflow results
	 */
	public static BigNumber pow(App app, 
								BigNumber op1, 
								BigNumber op2) 
		throws MaximumValueOverflowException {
			
		BigNumber result = NumericItem.BIG_NUMBER_ZERO;

		try {
			result = op1.pow(op2);
		} catch (BigNumberException ex) {
			handleOverflow(	app, new StringBuffer()
									.append(op1.toString())
							        .append(" ** ")
							        .append(op2.toString())
							        .toString());
		}

		return result;
	}


	/**
	 * Returns a difference op1 - op2 if the result is within the maximum 
	 * positive or negative value for long.
	 * The sign of the value is consistent with 
	 * the signs of the operands.
	 *
	 * @param app		the Java object representing the current run unit
	 * @param op1		the first operand
	 * @param op2		the second operand
	 *
	 * @return the difference of the operands
	 *
	 * @throws MaximumValueOverflowException if an overflow results
	 */
	public static long sub(App app, 
						   long op1, 
						   long op2) 
		throws MaximumValueOverflowException {

		long result = op1 - op2;

		// Overflow needs operands of opposite sign, and the wrapped result then has op2's sign.
		// Example: Long.MIN_VALUE - 1 wraps to Long.MAX_VALUE.
		if ((op1 > 0 && op2 < 0 && result < 0) || (op1 < 0 && op2 > 0 && result > 0)) {
			handleOverflow(app, new StringBuffer()
									.append(Long.toString(op1))
							        .append(" - ")
							        .append(Long.toString(op2))
							        .toString());

		}
		return result;
	}

	
	/**
	 * Returns a BigNumber containing the difference
	 * of op1 - op2 
	 * The sign of the value is consistent with 
	 * the signs of the operands.
	 *
	 * @param app	the Java object representing the current run unit
	 * @param op1	the first operand
	 * @param op2	the second operand
	 *
	 * @return the difference of the operands
	 *
	 * @throws MaximumValueOverflowException if an overflow results
	 */
	public static BigNumber sub(
		App app,
		long op1,
		BigNumber op2) 
		throws MaximumValueOverflowException {
			 
		return sub(app, new BigNumber(op1), op2);
	}


	/**
	 * Returns a BigNumber containing the difference
	 * of op1 - op2 
	 * The sign of the value is consistent with 
	 * the signs of the operands.
	 *
	 * @param app	the Java object representing the current run unit
	 * @param op1	the first operand
	 * @param op2	the second operand
	 *
	 * @return the difference of the operands
	 *
	 * @throws MaximumValueOverflowException if an overflow results
	 */
	public static BigNumber sub(
		App app,
		BigNumber op1, 
		long op2
		) 
		throws MaximumValueOverflowException {
			 
		return sub(app,op1, new BigNumber(op2));
	}
	
	/**
	 * Returns a BigNumber containing the difference
	 * of op1 - op2 
	 * The sign of the value is consistent with 
	 * the signs of the operands.
	 *
	 * @param app	the Java object representing the current run unit
	 * @param op1	the first operand
	 * @param op2	the second operand
	 *
	 * @return the difference of the operands
	 *
	 * @throws MaximumValueOverflowException if an overflow results
	 */
	public static BigNumber sub(App app, 
								BigNumber op1, 
							    BigNumber op2) 
		throws MaximumValueOverflowException {
			 
		BigNumber result = NumericItem.BIG_NUMBER_ZERO;
		
		try {
			result = op1.subtract(op2);
		}
		catch (BigNumberException ex) {
			handleOverflow(app, new StringBuffer()
									.append(op1.toString())
							        .append(" - ")
							        .append(op2.toString())
							        .toString());

		}
		return result;

	}


	/**
	 * Log a function call if appropriate
	 */
	private static void traceCall(Trace trace, String funcName) {

		// Call and return lines are written only at trace level 2.
		if (trace.traceIsOn(Trace.EZEMATH_TRACE)) {
			trace.put(
				new StringBuffer()
					.append("   ==> ")
					.append(funcName).toString());
		}
	}

	/**
	 * Log a function return if appropriate
	 */
	private static void traceReturn(Trace trace, String funcName) {
		if (trace.traceIsOn(Trace.EZEMATH_TRACE)) {
			trace.put(
				new StringBuffer()
					.append("   <== ")
					.append(funcName).toString());
		}
	}

	/**
	 * Return true if BigNumber objects can be used with this parameter
	 */
	private static boolean useBigNumbers(MathParameter param) {
		// Hex parameters are the only ones kept on the double path.
		return !(param instanceof Hex);
	}

	/**
	 * Returns the Julian day number of the calendar's date.
	 */
	public static long JD( Calendar c ){
		long Y = (long) c.get(Calendar.YEAR);
	    long M = (long) (c.get(Calendar.MONTH)+1);
	    long D = (long) c.get(Calendar.DAY_OF_MONTH);
	    
	    // January and February are counted as months 13 and 14 of the previous year, so a leap day
	    // falls at the end of the counting year.
	    if ( M == 1 || M == 2 ) {
	        Y -= 1;
	        M += 12;
	    }
	    
	    long A = Y / 100L;
	    long B = A / 4L;
	    // C is the Gregorian century correction. It is applied to every date.
	    long C = 2 - A + B;
	    // The casts truncate toward zero, taking whole days of 365.25-day years and 30.6001-day
	    // months.
	    long E = (long) (365.25 * ( Y + 4716 ));
	    long F = (long) (30.6001 * ( M + 1 ));
	    
	    // Example: 2000-01-01 gives Y 1999, M 13, C -13, E 2452653 and F 428, and -13 + 1 +
	    // 2452653 + 428 - 1524 = 2451545.
	    return C + D + E + F - 1524L;
	}
	
	/**
	 * @param dateValue1
	 * @param dateValue2
	 * @return difference of two Date Values in days
	 */
	public static long sub( App app, DateValue dateValue1, DateValue dateValue2 ){
		// Only the calendar's date fields enter JD, so time of day is ignored. The result is
		// positive when dateValue1 is the later date.
		return JD( dateValue1.calendar ) - JD( dateValue2.calendar );
	}

	public static DateValue add(App app, DateValue dateValue, BigNumber dayCount) throws MaximumValueOverflowException, MinimumValueOverflowException{
		// The day count goes through longValue before the day arithmetic.
		return add(app, dateValue, dayCount.longValue());
	}
	/**
	 * Returns an Object containing the result of expr1 + expr2, dispatched
	 * by reflection to the add overload matching the runtime types
	 * of the operands. If either operand is a String, the operands
	 * are concatenated.
	 *
	 * @param app	the Java object representing the current run unit
	 * @param op1	the first operand
	 * @param op2	the second operand
	 *
	 * @return the sum of the operands
	 *
	 */
	public static java.lang.Object add(App app, java.lang.Object op1, java.lang.Object op2) throws JavartException {

		// A String on either side turns + into concatenation of both toString values, checked
		// before any numeric dispatch: "a" and 5L give "a5".
		if (op1 instanceof String || op2 instanceof String) {
			return new StringBuffer().append(op1.toString()).append(op2.toString()).toString();
		}

		Class c1 = null;
		Class c2 = null;

		if (op1 instanceof Long) {
			c1 = Long.TYPE;
		} else {
			c1 = op1.getClass();
		}

		if (op2 instanceof Long) {
			c2 = Long.TYPE;
		} else {
			c2 = op2.getClass();
		}

		Object[] ops = {app, op1, op2};

		try {
			Method method = (javartMathClass == null ? (javartMathClass = loadClass("com.ibm.javart.v6.JavartMath")) : javartMathClass).getDeclaredMethod("add",
				new Class[] {(appClass == null ? (appClass = loadClass("com.ibm.javart.v6.App")) : appClass), c1, c2});
			return method.invoke(null, ops);
		}
		catch (NoSuchMethodException e) {
			throw new DynamicAccessException(app, "VGJ0012E", new Object[] {new StringBuffer().append(op1).append(" + ").append(op2).toString()});
		}
		catch (IllegalAccessException e) {
			return null;
		}
		catch (java.lang.reflect.InvocationTargetException e) {
			throw (JavartException) e.getTargetException();
		}

	}

	/**
	 * Returns an Object containing the result of expr1 + expr2, dispatched
	 * by reflection to the add overload matching the runtime type
	 * of the second operand.
	 *
	 * @param app	the Java object representing the current run unit
	 * @param op1	the first operand
	 * @param op2	the second operand
	 *
	 * @return the sum of the operands
	 *
	 */
	public static java.lang.Object add(App app, long op1, java.lang.Object op2) throws JavartException {

		return add(app, new Long(op1), op2);
	}

	/**
	 * Returns an Object containing the result of expr1 + expr2, dispatched
	 * by reflection to the add overload matching the runtime type
	 * of the first operand.
	 *
	 * @param app	the Java object representing the current run unit
	 * @param op1	the first operand
	 * @param op2	the second operand
	 *
	 * @return the sum of the operands
	 *
	 */
	public static java.lang.Object add(App app, java.lang.Object op1, long op2) throws JavartException {

		return add(app, op1, new Long(op2));
	}

	/**
	 * Returns a BigNumber containing the negated operand -op
	 *
	 * @param app	the Java object representing the current run unit
	 * @param op	the operand to be negated
	 *
	 */
	public static BigNumber negate(App app, java.lang.Object op) throws JavartException {
		// Operands other than BigNumber are parsed from their toString text, so a Long 5 gives -5.
		// Text that BigNumber rejects ends in VGJ0012E.
		if (op instanceof BigNumber) {
			return ((BigNumber) op).negate();
		} else {
			try {
				return new BigNumber(op.toString()).negate();
			} catch (BigNumberException bnx) {
				throw new DynamicAccessException(app, "VGJ0012E", new Object[] {new StringBuffer().append("-").append(op).toString()});
			}	
		}
	}

	/**
	 * Returns an Object containing the result of expr1 - expr2, dispatched
	 * by reflection to the sub overload matching the runtime types
	 * of the operands.
	 *
	 * @param app	the Java object representing the current run unit
	 * @param op1	the first operand
	 * @param op2	the second operand
	 *
	 * @return the difference of the operands
	 *
	 */
	public static java.lang.Object sub(App app, java.lang.Object op1, java.lang.Object op2) throws JavartException {

		Class c1 = null;
		Class c2 = null;

		if (op1 instanceof Long) {
			c1 = Long.TYPE;
		} else {
			c1 = op1.getClass();
		}

		if (op2 instanceof Long) {
			c2 = Long.TYPE;
		} else {
			c2 = op2.getClass();
		}

		Object[] ops = {app, op1, op2};

		try {
			Method method =
				(javartMathClass == null ? (javartMathClass = loadClass("com.ibm.javart.v6.JavartMath")) : javartMathClass).getDeclaredMethod(
					"sub",
					new Class[] {(appClass == null ? (appClass = loadClass("com.ibm.javart.v6.App")) : appClass), c1, c2});
			return method.invoke(null, ops);
		}
		catch (NoSuchMethodException e) {
			throw new DynamicAccessException(app, "VGJ0012E", new Object[] {new StringBuffer().append(op1).append(" - ").append(op2).toString()});
		}
		catch (IllegalAccessException e) {
			return null;
		}
		catch (java.lang.reflect.InvocationTargetException e) {
			throw (JavartException) e.getTargetException();
		}
	}

	/**
	 * Returns an Object containing the result of expr1 - expr2, dispatched
	 * by reflection to the sub overload matching the runtime type
	 * of the second operand.
	 *
	 * @param app	the Java object representing the current run unit
	 * @param op1	the first operand
	 * @param op2	the second operand
	 *
	 * @return the difference of the operands
	 *
	 */
	public static java.lang.Object sub(App app, long op1, java.lang.Object op2) throws JavartException {

		return sub(app, new Long(op1), op2);

	}

	/**
	 * Returns an Object containing the result of expr1 - expr2, dispatched
	 * by reflection to the sub overload matching the runtime type
	 * of the first operand.
	 *
	 * @param app	the Java object representing the current run unit
	 * @param op1	the first operand
	 * @param op2	the second operand
	 *
	 * @return the difference of the operands
	 *
	 */
	public static java.lang.Object sub(App app, java.lang.Object op1, long op2) throws JavartException {

		return sub(app, op1, new Long(op2));

	}

	/**
	 * Returns an Object containing the result of expr1 * expr2, dispatched
	 * by reflection to the mult overload matching the runtime types
	 * of the operands.
	 *
	 * @param app	the Java object representing the current run unit
	 * @param op1	the first operand
	 * @param op2	the second operand
	 *
	 * @return the product of the operands
	 *
	 */
	public static java.lang.Object mult(App app, java.lang.Object op1, java.lang.Object op2) throws JavartException {

		Class c1 = null;
		Class c2 = null;

		if (op1 instanceof Long) {
			c1 = Long.TYPE;
		} else {
			c1 = op1.getClass();
		}

		if (op2 instanceof Long) {
			c2 = Long.TYPE;
		} else {
			c2 = op2.getClass();
		}

		Object[] ops = {app, op1, op2};

		try {
			Method method =
				(javartMathClass == null ? (javartMathClass = loadClass("com.ibm.javart.v6.JavartMath")) : javartMathClass).getDeclaredMethod(
					"mult",
					new Class[] {(appClass == null ? (appClass = loadClass("com.ibm.javart.v6.App")) : appClass), c1, c2});
			return method.invoke(null, ops);
		}
		catch (NoSuchMethodException e) {
			throw new DynamicAccessException(app, "VGJ0012E", new Object[] {new StringBuffer().append(op1).append(" * ").append(op2).toString()});
		}
		catch (IllegalAccessException e) {
			return null;
		}
		catch (java.lang.reflect.InvocationTargetException e) {
			throw (JavartException) e.getTargetException();
		}
	}

	/**
	 * Returns an Object containing the result of expr1 * expr2, dispatched
	 * by reflection to the mult overload matching the runtime type
	 * of the second operand.
	 *
	 * @param app	the Java object representing the current run unit
	 * @param op1	the first operand
	 * @param op2	the second operand
	 *
	 * @return the product of the operands
	 *
	 */
	public static java.lang.Object mult(App app, long op1, java.lang.Object op2) throws JavartException {

		return mult(app, new Long(op1), op2);
	}

	/**
	 * Returns an Object containing the result of expr1 * expr2, dispatched
	 * by reflection to the mult overload matching the runtime type
	 * of the first operand.
	 *
	 * @param app	the Java object representing the current run unit
	 * @param op1	the first operand
	 * @param op2	the second operand
	 *
	 * @return the product of the operands
	 *
	 */
	public static java.lang.Object mult(App app, java.lang.Object op1, long op2) throws JavartException {

		return mult(app, op1, new Long(op2));
	}

	/**
	 * Returns an Object containing the result of expr1 / expr2, dispatched
	 * by reflection to the div overload matching the runtime types
	 * of the operands.
	 *
	 * @param app		the Java object representing the current run unit
	 * @param op1		the first operand
	 * @param op2		the second operand
	 *
	 * @return the quotient of the operands
	 *
	 */
	public static java.lang.Object div(App app, java.lang.Object op1, java.lang.Object op2) throws JavartException {

		Class c1 = null;
		Class c2 = null;

		if (op1 instanceof Long) {
			c1 = Long.TYPE;
		} else {
			c1 = op1.getClass();
		}

		if (op2 instanceof Long) {
			c2 = Long.TYPE;
		} else {
			c2 = op2.getClass();
		}

		Object[] ops = {app, op1, op2};

		try {
			Method method =
				(javartMathClass == null ? (javartMathClass = loadClass("com.ibm.javart.v6.JavartMath")) : javartMathClass).getDeclaredMethod(
					"div",
					new Class[] {(appClass == null ? (appClass = loadClass("com.ibm.javart.v6.App")) : appClass), c1, c2});
			return method.invoke(null, ops);
		}
		catch (NoSuchMethodException e) {
			throw new DynamicAccessException(app, "VGJ0012E", new Object[] {new StringBuffer().append(op1).append(" / ").append(op2).toString()});
		}
		catch (IllegalAccessException e) {
			return null;
		}
		catch (java.lang.reflect.InvocationTargetException e) {
			throw (JavartException) e.getTargetException();
		}
	}

	/**
	 * Returns an Object containing the result of expr1 / expr2, dispatched
	 * by reflection to the div overload matching the runtime type
	 * of the second operand.
	 *
	 * @param app		the Java object representing the current run unit
	 * @param op1		the first operand
	 * @param op2		the second operand
	 *
	 * @return the quotient of the operands
	 *
	 */
	public static java.lang.Object div(App app, long op1, java.lang.Object op2) throws JavartException {

		return div(app, new Long(op1), op2);
	}

	/**
	 * Returns an Object containing the result of expr1 / expr2, dispatched
	 * by reflection to the div overload matching the runtime type
	 * of the first operand.
	 *
	 * @param app		the Java object representing the current run unit
	 * @param op1		the first operand
	 * @param op2		the second operand
	 *
	 * @return the quotient of the operands
	 *
	 */
	public static java.lang.Object div(App app, java.lang.Object op1, long op2) throws JavartException {

		return div(app, op1, new Long(op2));
	}

	/**
	 * Check for underflow/overflow of datetime/interval values; i.e., attempts to 
	 * add, subtract, multiply, or divide beyond '0001' to '9999' AD.
	 * @param value	the value to check
	 * @return true if an overflow of some sort was detected (false otherwise)
	 */
	public static boolean datetimeOverflow(Calendar value) {

		// A GregorianCalendar moved before year 1 switches to the BC era, so the era test catches
		// underflow and the year test catches overflow.
		return value.get(Calendar.ERA) != GregorianCalendar.AD || value.get(Calendar.YEAR) > 9999;
	}

	/**
	 * Adds numberOf to the CalendarValue, if the next value 
	 * is outside of the valid range (1/1/0001 to 12/31/9999) then
	 * the appropriate exception is thrown.
	 *
	 * @param app 			the app object used to throw an exception and 
	 *						to display the sub-string in the error message
	 * @param dateValue		the date value on which the operator is called
	 * @param dayCount		the day count being added
	 *
	 * @return a CalendarValue by modifying datevalue
	 *							(does NOT return a copy)
	 * @throws MaximumValueOverflowException
	 * @throws MinimumValueOverflowException
	 */
	public static DateValue add(
		App app,
		DateValue dateValue,
		long dayCount)
		throws
		MaximumValueOverflowException,
		MinimumValueOverflowException {

		// The message text is built before the calendar changes, so it shows the original date.
		String sub =
			new StringBuffer()
				.append(dateValue.toString())
				.append(" + ")
				.append(Long.toString(dayCount))
				.toString();

		//If we have positive dayCount
		if (dayCount >= 0L) {
			// Calendar.add takes an int, so larger counts are applied in steps of
			// Integer.MAX_VALUE, with the range checked after each step. dateValue is modified in
			// place.
			while (dayCount > Integer.MAX_VALUE) {
				dateValue.calendar.add(Calendar.DATE, Integer.MAX_VALUE);
				if (datetimeOverflow(dateValue.calendar)) {
					handleOverflow(app, sub);
				}

				// If handleOverflow returns instead of throwing, the remaining count is still
				// added.
				dayCount -= (long) Integer.MAX_VALUE;
			}
			// Since the dayCount fits in an int now, we can
			// cast without loss.
			dateValue.calendar.add(Calendar.DATE, (int) dayCount);
			if (datetimeOverflow(dateValue.calendar)) {

				handleOverflow(app, sub);
			}

		} else {
			// Handle negative dayCount

			while (dayCount < Integer.MIN_VALUE) {
				dateValue.calendar.add(Calendar.DATE, Integer.MIN_VALUE);
				if (datetimeOverflow(dateValue.calendar)) {
					handleUnderflow(app, sub);
				}

				// Subtracting Integer.MIN_VALUE adds 2^31, which moves dayCount toward zero.
				dayCount -= (long) Integer.MIN_VALUE;
			}
			// Since the dayCount fits in an int now, we can
			// cast without loss.
			dateValue.calendar.add(Calendar.DATE, (int) dayCount);
			if (datetimeOverflow(dateValue.calendar)) {
				handleUnderflow(app, sub);
			}

		}
		return dateValue;
	}

	public static DateValue add(
		App app,
		BigNumber dayCount,
		DateValue dateValue)
		throws
		MaximumValueOverflowException,
		MinimumValueOverflowException {
			 return add(app,dateValue,dayCount);
		
	}
	
	public static DateValue add(
		App app,
		long dayCount,
		DateValue dateValue)
		throws
		MaximumValueOverflowException,
		MinimumValueOverflowException {
			 return add(app,dateValue,dayCount);
		
	}
	
	
	public static DateValue sub(
		App app,
		DateValue dateValue,
		BigNumber dayCount)
		throws
		MaximumValueOverflowException,
		MinimumValueOverflowException {
			 return sub(app,dateValue,dayCount.longValue());
		
	}	
	
	/**
	 * Subtracts days, from the dateValue, if the next value 
	 * is outside of the valid range (1/1/0001 to 12/31/9999) then
	 * the appropriate exception is thrown.
	 *
	 *
	 * @param app 			the app object used to throw an exception and 
	 *						to display the sub-string in the error message
	 * @param dateValue		the date value on which the operator is called
	 * @param dayCount		the day count being subtracted
	 *
	 * @return is a CalendarValue by modifying datevalue
	 *							(does NOT return a copy)
	 *
	 * @throws MaximumValueOverflowException
	 * @throws MinimumValueOverflowException
	 */
	public static DateValue sub(
		App app,
		DateValue dateValue,
		long dayCount)
		throws
		MaximumValueOverflowException,
		MinimumValueOverflowException {

		// Negates the count and reuses add, so the range checks and the ' + ' message text come
		// from add, with the negated count.
		return add(app, dateValue, -dayCount);
	}

	/**
	 * common function for timestampValue value add IntervalValue
	 * 
	 * @param App app
	 * @param TimestampValue timestampValue 
	 * @param IntervalValue intervalValue
	 * @return TimestampValue
	 */
	public static TimestampValue add(App app, TimestampValue timestampValue, IntervalValue intervalValue) throws 
		com.ibm.javart.v6.ItemAssignmentException, 
		MaximumValueOverflowException, 
		MinimumValueOverflowException {
		// start codes 0 and 2 denote year-month intervals
		if(intervalValue.getStartCode() == 0 || intervalValue.getStartCode() == 2) {
			return add(app, timestampValue, (IntervalYMValue)intervalValue);
		}else {
			return add(app, timestampValue, (IntervalDFValue)intervalValue);
		}
	}
	
	/**
	 * add TimestampValue and IntervalYMValue
	 */
	public static TimestampValue add(
	    App app,
		TimestampValue timestampValue,
		IntervalYMValue intervalYMValue
	)
		throws
		MaximumValueOverflowException,
		MinimumValueOverflowException,
		ItemAssignmentException {
		
		String sub =
			new StringBuffer()
				.append(timestampValue.toString())
				.append(" + ")
				.append(intervalYMValue.toString())
				.toString();
		long months = intervalYMValue.months;
		int microSeconds = 0;
		//If we have positive months
		if (months >= 0L) {
			while (months > Integer.MAX_VALUE) {
				timestampValue.calendar.add(Calendar.MONTH, Integer.MAX_VALUE);
				if (datetimeOverflow(timestampValue.calendar)) {
					handleOverflow(app, sub);
				}
				months -= (long) Integer.MAX_VALUE;
			}
			// Since the months fits in an int now, we can
			// cast without loss.
			timestampValue.calendar.add(Calendar.MONTH, (int) months);
			if (datetimeOverflow(timestampValue.calendar)) {

				handleOverflow(app, sub);
			}
			// After the month shift, the microsecond part is made to share the sign of the
			// epoch-millisecond time given to fromTimestamp. A negative part on a time after the
			// epoch borrows a second; a positive part on a time before it carries one. Example:
			// -1500 ms with 250000 us becomes -500 ms with -750000 us.
			microSeconds = timestampValue.getMicroSecond();
			if (microSeconds < 0) {
				if(timestampValue.calendar.getTime().getTime() > 0L) {
					// Borrow a second
					timestampValue.calendar.add(Calendar.SECOND, -1);
					if (datetimeOverflow(timestampValue.calendar)) {
						handleUnderflow(app, sub);
					}
					microSeconds += 1000000;
				}
			}else {
				if(microSeconds > 0 && timestampValue.calendar.getTime().getTime() < 0L) {
					// Carry a second
					timestampValue.calendar.add(Calendar.SECOND, 1);
					if (datetimeOverflow(timestampValue.calendar)) {
						handleOverflow(app, sub);
					}
					microSeconds -= 1000000;
				}
			}
		} else {
			// Handle negative months

			while (months < Integer.MIN_VALUE) {
				timestampValue.calendar.add(Calendar.MONTH, Integer.MIN_VALUE);
				if (datetimeOverflow(timestampValue.calendar)) {
					handleUnderflow(app, sub);
				}

				months -= (long) Integer.MIN_VALUE;
			}
			// Since the months fits in an int now, we can
			// cast without loss.
			timestampValue.calendar.add(Calendar.MONTH, (int) months);
			if (datetimeOverflow(timestampValue.calendar)) {
				handleUnderflow(app, sub);
			}
			microSeconds = timestampValue.getMicroSecond();
			if (microSeconds < 0) {
				if(timestampValue.calendar.getTime().getTime() > 0L) {
					// Borrow a second
					timestampValue.calendar.add(Calendar.SECOND, -1);
					if (datetimeOverflow(timestampValue.calendar)) {
						handleUnderflow(app, sub);
					}
					microSeconds += 1000000;
				}
			}else {
				if(microSeconds > 0 && timestampValue.calendar.getTime().getTime() < 0L) {
					// Carry a second
					timestampValue.calendar.add(Calendar.SECOND, 1);
					if (datetimeOverflow(timestampValue.calendar)) {
						handleOverflow(app, sub);
					}
					microSeconds -= 1000000;
				}
			}
		}
		// The calendar has already been moved by any borrow or carry, so its milliseconds and the
		// adjusted microseconds are passed together.
		timestampValue.fromTimestamp(timestampValue.calendar.getTime().getTime(), microSeconds);
		return timestampValue;
	}
	
	/**
	 * add TimestampValue and IntervalDFValue
	 */
	public static TimestampValue add(
		    App app,
			TimestampValue timestampValue,
			IntervalDFValue intervalDFValue
		)
			throws
			ItemAssignmentException,
			MinimumValueOverflowException,
			MaximumValueOverflowException {
			
			String sub =
				new StringBuffer()
					.append(timestampValue.toString())
					.append(" + ")
					.append(intervalDFValue.toString())
					.toString();
			long seconds = intervalDFValue.seconds;
			int microSeconds = intervalDFValue.getMicroSeconds();
			//If we have a negative interval
			if (seconds <= 0L && microSeconds <= 0 && (seconds != 0L || microSeconds != 0)) {
				// This branch is taken only when neither interval part is positive and at least
				// one of them is nonzero. A zero interval takes the positive branch.
				while (seconds < Integer.MIN_VALUE) {
					timestampValue.calendar.add(Calendar.SECOND, Integer.MIN_VALUE);
					if (datetimeOverflow(timestampValue.calendar)) {
						handleUnderflow(app, sub);
					}
					seconds -= (long) Integer.MIN_VALUE;
				}
				// Since the seconds fits in an int now, we can
				// cast without loss.
				timestampValue.calendar.add(Calendar.SECOND, (int) seconds);
				if (datetimeOverflow(timestampValue.calendar)) {
					handleUnderflow(app, sub);
				}
				microSeconds = timestampValue.getMicroSecond() + intervalDFValue.getMicroSeconds();
				if (microSeconds < 0) {
					if(timestampValue.calendar.getTime().getTime() > 0L) {
						// Borrow a second
						timestampValue.calendar.add(Calendar.SECOND, -1);
						if (datetimeOverflow(timestampValue.calendar)) {
							handleUnderflow(app, sub);
						}
						microSeconds += 1000000;
					}
				}else {
					if(microSeconds > 0 && timestampValue.calendar.getTime().getTime() < 0L) {
						// Carry a second
						timestampValue.calendar.add(Calendar.SECOND, 1);
						if (datetimeOverflow(timestampValue.calendar)) {
							handleOverflow(app, sub);
						}
						microSeconds -= 1000000;
					}
				}
			}else {
				// Handle a positive interval

				while (seconds > Integer.MAX_VALUE) {
					timestampValue.calendar.add(Calendar.SECOND, Integer.MAX_VALUE);
					if (datetimeOverflow(timestampValue.calendar)) {
						handleOverflow(app, sub);
					}
					seconds -= (long) Integer.MAX_VALUE;
				}
				// Since the seconds fits in an int now, we can
				// cast without loss.
				timestampValue.calendar.add(Calendar.SECOND, (int) seconds);
				if (datetimeOverflow(timestampValue.calendar)) {

					handleOverflow(app, sub);
				}
				// The interval's microseconds are added to the timestamp's own before the sign
				// adjustment that follows.
				microSeconds = timestampValue.getMicroSecond() + intervalDFValue.getMicroSeconds();
				if (microSeconds < 0) {
					if(timestampValue.calendar.getTime().getTime() > 0L) {
						// Borrow a second
						timestampValue.calendar.add(Calendar.SECOND, -1);
						if (datetimeOverflow(timestampValue.calendar)) {
							handleUnderflow(app, sub);
						}
						microSeconds += 1000000;
					}
				}else {
					if(microSeconds > 0 && timestampValue.calendar.getTime().getTime() < 0L) {
						// Carry a second
						timestampValue.calendar.add(Calendar.SECOND, 1);
						if (datetimeOverflow(timestampValue.calendar)) {
							handleOverflow(app, sub);
						}
						microSeconds -= 1000000;
					}
				}
			}
			timestampValue.fromTimestamp(timestampValue.calendar.getTime().getTime(), microSeconds);
			return timestampValue;
	}
	
	/**
	 * common function for intervalValue value add TimestampValue
	 * 
	 * @param App app
	 * @param IntervalValue intervalValue
	 * @param TimestampValue timestampValue 
	 * @return TimestampValue
	 */
	public static TimestampValue add(App app, IntervalValue intervalValue, TimestampValue timestampValue) throws 
		com.ibm.javart.v6.ItemAssignmentException, 
		MaximumValueOverflowException, 
		MinimumValueOverflowException {
		return add(app, timestampValue, intervalValue);
	}

	/**
	 * common function for TimestampValue value sub IntervalValue
	 * 
	 * @param App app
	 * @param TimestampValue timestampValue1 
	 * @param IntervalValue intervalValue
	 * @return TimestampValue
	 */
	public static TimestampValue sub(App app, TimestampValue timestampValue1, IntervalValue intervalValue) throws 
		MaximumValueOverflowException,
		ItemAssignmentException,
		MinimumValueOverflowException {
		return add(app, timestampValue1, intervalValue.negativeValue());
	}
	
	/**
	 * common function for dateValue value add IntervalValue
	 * 
	 * @param App app
	 * @param DateValue dateValue 
	 * @param IntervalValue intervalValue
	 * @return TimestampValue
	 */
	public static TimestampValue add(App app, DateValue dateValue, IntervalValue intervalValue) throws 
	MaximumValueOverflowException, 
	JavartSqlException,
	ItemAssignmentException, 
	MinimumValueOverflowException{
		if(intervalValue.getStartCode() == 0 || intervalValue.getStartCode() == 2) {
			return add(app, dateValue, (IntervalYMValue)intervalValue);
		}else {
			return add(app, dateValue, (IntervalDFValue)intervalValue);
		}
	}
	
	/**
	 * add DateValue and IntervalYMValue
	 */
	public static TimestampValue add(
	    App app,
		DateValue dateValue,
		IntervalYMValue intervalYMValue
	)
		throws
		JavartSqlException, ItemAssignmentException,
		MaximumValueOverflowException,
		MinimumValueOverflowException {
		
		String sub =
			new StringBuffer()
				.append(dateValue.toString())
				.append(" + ")
				.append(intervalYMValue.toString())
				.toString();
		long months = intervalYMValue.months;
		//If we have positive months
		if (months >= 0L) {
			while (months > Integer.MAX_VALUE) {
				dateValue.calendar.add(Calendar.MONTH, Integer.MAX_VALUE);
				if (datetimeOverflow(dateValue.calendar)) {
					handleOverflow(app, sub);
				}
				months -= (long) Integer.MAX_VALUE;
			}
			// Since the months fits in an int now, we can
			// cast without loss.
			dateValue.calendar.add(Calendar.MONTH, (int) months);
			if (datetimeOverflow(dateValue.calendar)) {

				handleOverflow(app, sub);
			}
		} else {
			// Handle negative months

			while (months < Integer.MIN_VALUE) {
				dateValue.calendar.add(Calendar.MONTH, Integer.MIN_VALUE);
				if (datetimeOverflow(dateValue.calendar)) {
					handleUnderflow(app, sub);
				}

				months -= (long) Integer.MIN_VALUE;
			}
			// Since the months fits in an int now, we can
			// cast without loss.
			dateValue.calendar.add(Calendar.MONTH, (int) months);
			if (datetimeOverflow(dateValue.calendar)) {
				handleUnderflow(app, sub);
			}
		}
		// A new TimestampValue is built from the shifted date with zero microseconds. dateValue's
		// own calendar has also been moved in place.
		TimestampValue timestampValue = new TimestampValue(app);
		timestampValue.fromTimestamp(dateValue.calendar.getTime().getTime(), 0L);
		return timestampValue;
	}	

	/**
	 * add DateValue and IntervalDFValue
	 */
	public static TimestampValue add(
		    App app,
		    DateValue dateValue,
			IntervalDFValue intervalDFValue
		)
			throws
			ItemAssignmentException,
			JavartSqlException,	
			MaximumValueOverflowException,			
			MinimumValueOverflowException {
			
			String sub =
				new StringBuffer()
					.append(dateValue.toString())
					.append(" + ")
					.append(intervalDFValue.toString())
					.toString();
			long seconds = intervalDFValue.seconds;
			int microSeconds = intervalDFValue.getMicroSeconds();
			//If we have a negative interval
			if (seconds <= 0L && microSeconds <= 0 && (seconds != 0L || microSeconds != 0)) {
				while (seconds < Integer.MIN_VALUE) {
					dateValue.calendar.add(Calendar.SECOND, Integer.MIN_VALUE);
					if (datetimeOverflow(dateValue.calendar)) {
						handleUnderflow(app, sub);
					}
					seconds -= (long) Integer.MIN_VALUE;
				}
				// Since the seconds fits in an int now, we can
				// cast without loss.
				dateValue.calendar.add(Calendar.SECOND, (int) seconds);
				if (datetimeOverflow(dateValue.calendar)) {
					handleUnderflow(app, sub);
				}
				microSeconds = 0 + intervalDFValue.getMicroSeconds();
				if (microSeconds < 0) {
					if(dateValue.calendar.getTime().getTime() > 0L) {
						// Borrow a second
						dateValue.calendar.add(Calendar.SECOND, -1);
						if (datetimeOverflow(dateValue.calendar)) {
							handleUnderflow(app, sub);
						}
						microSeconds += 1000000;
					}
				}else {
					if(microSeconds > 0 && dateValue.calendar.getTime().getTime() < 0L) {
						// Carry a second
						dateValue.calendar.add(Calendar.SECOND, 1);
						if (datetimeOverflow(dateValue.calendar)) {
							handleOverflow(app, sub);
						}
						microSeconds -= 1000000;
					}
				}
			}else {
				// Handle a positive interval

				while (seconds > Integer.MAX_VALUE) {
					dateValue.calendar.add(Calendar.SECOND, Integer.MAX_VALUE);
					if (datetimeOverflow(dateValue.calendar)) {
						handleOverflow(app, sub);
					}
					seconds -= (long) Integer.MAX_VALUE;
				}
				// Since the seconds fits in an int now, we can
				// cast without loss.
				dateValue.calendar.add(Calendar.SECOND, (int) seconds);
				if (datetimeOverflow(dateValue.calendar)) {

					handleOverflow(app, sub);
				}
				microSeconds = 0 + intervalDFValue.getMicroSeconds();
				if (microSeconds < 0) {
					if(dateValue.calendar.getTime().getTime() > 0L) {
						// Borrow a second
						dateValue.calendar.add(Calendar.SECOND, -1);
						if (datetimeOverflow(dateValue.calendar)) {
							handleUnderflow(app, sub);
						}
						microSeconds += 1000000;
					}
				}else {
					if(microSeconds > 0 && dateValue.calendar.getTime().getTime() < 0L) {
						// Carry a second
						dateValue.calendar.add(Calendar.SECOND, 1);
						if (datetimeOverflow(dateValue.calendar)) {
							handleOverflow(app, sub);
						}
						microSeconds -= 1000000;
					}
				}
			}
			// A new TimestampValue is returned, and dateValue's calendar has also been moved in
			// place.
			TimestampValue timestampValue = new TimestampValue(app);
			timestampValue.fromTimestamp(dateValue.calendar.getTime().getTime(), microSeconds);
			return timestampValue;
	}	
	
	/**
	 * common function for intervalValue value add DateValue
	 * 
	 * @param App app
	 * @param IntervalValue intervalValue
	 * @param DateValue dateValue 
	 * @return TimestampValue
	 */
	public static TimestampValue add(App app, IntervalValue intervalValue, DateValue dateValue) throws 
	MaximumValueOverflowException, 
	JavartSqlException,
	ItemAssignmentException, 
	MinimumValueOverflowException {
		return add(app, dateValue, intervalValue);
	}

	/**
	 * common function for DateValue value sub IntervalValue
	 * 
	 * @param App app
	 * @param DateValue dateValue 
	 * @param IntervalValue intervalValue
	 * @return TimestampValue
	 */
	public static TimestampValue sub(App app, DateValue dateValue, IntervalValue intervalValue) throws 
		MaximumValueOverflowException,
		JavartSqlException,
		ItemAssignmentException,
		MinimumValueOverflowException {
		return add(app, dateValue, intervalValue.negativeValue());
	}	
	
	/**
	 * sub two TimestampValue
	 * E.g.'2010-09-29-15.57.08.738150' - '2010-09-29-15.57.08.738140'=0.00.00.000010
	 * return IntervalValue as IntervalYMValue if both values end in a year or month field,
	 * otherwise as IntervalDFValue
	 * @param app
	 * @param timestampValue1
	 * @param timestampValue2
	 * @return IntervalValue
	 */
	public static IntervalValue sub(App app, TimestampValue timestampValue1, TimestampValue timestampValue2) throws 
	JavartSqlException,
	ItemAssignmentException{
		
		//if both end in a year or month field
		if ((timestampValue1.getEndCode() == 0 || timestampValue1.getEndCode() == 2) &&
			(timestampValue2.getEndCode() == 0 || timestampValue2.getEndCode() == 2)) {
			int years = 0;
			int months = 0;
			int y1 = timestampValue1.calendar.get(Calendar.YEAR);
			int m1 = timestampValue1.calendar.get(Calendar.MONTH);
			int y2 = timestampValue2.calendar.get(Calendar.YEAR);
			int m2 = timestampValue2.calendar.get(Calendar.MONTH);
			// The year-month difference uses only calendar year and month; days and times are
			// ignored. Calendar.MONTH is zero-based. Example: March 2010 minus November 2009 has
			// m1 2 < m2 10, giving 4 months and 0 years.
			if(y1 > y2 || (y1 == y2 && m1 >= m2) ) {
				if(m1 < m2) {
					months = 12 + m1 - m2;
					years = y1 - 1 - y2;
				}else{
					months = m1 - m2;
					years = y1 - y2;
				}
			}else {
				// The mirror case negates both parts, so November 2009 minus March 2010 gives -4
				// months.
				if(m2 < m1) {
					months = -(12 + m2 - m1);
					years = -(y2 - 1 - y1);
				} else {
					months = -(m2 - m1);
					years = -(y2 - y1);
				}
			}
			IntervalYMValue intervalYMValue = new IntervalYMValue(app);
			// The result is stored as a single month count, years * 12 + months.
			intervalYMValue.fromIntervalYM(years * 12 + months);
			return intervalYMValue;
		}else {
			long seconds = 0L;
			long microSeconds = 0L;
			long milliSeconds1 = timestampValue1.calendar.getTime().getTime();
			int microSeconds1 = timestampValue1.getMicroSecond();
			long milliSeconds2 = timestampValue2.calendar.getTime().getTime();
			int microSeconds2 = timestampValue2.getMicroSecond();
			// Long division gives whole seconds of the epoch-millisecond difference, truncated
			// toward zero.
			seconds = (milliSeconds1 - milliSeconds2)/1000L;
			microSeconds = microSeconds1 - microSeconds2;
			// Borrowing or carrying makes the microseconds share the sign of the seconds. Example:
			// 5 s and -200000 us becomes 4 s and 800000 us. With 0 seconds the microseconds keep
			// their own sign, as in the 0.00.00.000010 example.
			if (microSeconds < 0L) {
				if(seconds > 0L) {
					// Borrow a second
					seconds -= 1L;
					microSeconds += 1000000L;
				}
			}else {
				if(microSeconds > 0L && seconds < 0L) {
					// Carry a second
					seconds += 1L;					
					microSeconds -= 1000000L;
				}
			}
			IntervalDFValue result = new IntervalDFValue(app);
			result.fromIntervalDF(seconds, microSeconds);
			return result;
		}
	}
	
	/**
	 * sub TimestampValue - DateValue
	 */
	public static IntervalDFValue sub(App app, TimestampValue timestampValue, DateValue dateValue) throws 
	JavartSqlException,
	ItemAssignmentException{
		
			long seconds = 0L;
			long microSeconds = 0L;
			long milliSeconds1 = timestampValue.calendar.getTime().getTime();
			int microSeconds1 = timestampValue.getMicroSecond();
			long milliSeconds2 = dateValue.calendar.getTime().getTime();
			// The date side contributes no microseconds.
			int microSeconds2 = 0;
			seconds = (milliSeconds1 - milliSeconds2)/1000L;
			microSeconds = microSeconds1 - microSeconds2;
			if (microSeconds < 0L) {
				if(seconds > 0L) {
					// Borrow a second
					seconds -= 1L;
					microSeconds += 1000000L;
				}
			}else {
				if(microSeconds > 0L && seconds < 0L) {
					// Carry a second
					seconds += 1L;					
					microSeconds -= 1000000L;
				}
			}
			IntervalDFValue result = new IntervalDFValue(app);
			result.fromIntervalDF(seconds, microSeconds);
			return result;
	}
	
	/**
	 * sub DateValue - TimestampValue
	 */
	public static IntervalDFValue sub(App app, DateValue dateValue, TimestampValue timestampValue) throws 
	JavartSqlException,
	ItemAssignmentException{
			long seconds = 0L;
			long microSeconds = 0L;
			long milliSeconds1 = dateValue.calendar.getTime().getTime();
			int microSeconds1 = 0;
			long milliSeconds2 = timestampValue.calendar.getTime().getTime();
			int microSeconds2 = timestampValue.getMicroSecond();
			seconds = (milliSeconds1 - milliSeconds2)/1000L;
			microSeconds = microSeconds1 - microSeconds2;
			if (microSeconds < 0L) {
				if(seconds > 0L) {
					// Borrow a second
					seconds -= 1L;
					microSeconds += 1000000L;
				}
			}else {
				if(microSeconds > 0L && seconds < 0L) {
					// Carry a second
					seconds += 1L;					
					microSeconds -= 1000000L;
				}
			}
			IntervalDFValue result = new IntervalDFValue(app);
			result.fromIntervalDF(seconds, microSeconds);
			return result;
	}
	
	/**
	 * add two IntervalValue
	 * return IntervalValue as IntervalDFValue if neither value is a year-month interval,
	 * otherwise as IntervalYMValue
	 * @param app
	 * @param intervalValue1
	 * @param intervalValue2
	 * @return IntervalValue
	 */
	public static IntervalValue add(App app, IntervalValue intervalValue1, IntervalValue intervalValue2) throws JavartSqlException,
	ItemAssignmentException{
		//if neither starts with a year or month field
		if ((intervalValue1.getStartCode() != 0 && intervalValue1.getStartCode() != 2) &&
			(intervalValue2.getStartCode() != 0 && intervalValue2.getStartCode() != 2)) {
			return add(app, (IntervalDFValue)intervalValue1, (IntervalDFValue)intervalValue2);
		}else {
			// A year-month operand on either side sends both operands here, where both casts must
			// succeed.
			return add(app, (IntervalYMValue)intervalValue1, (IntervalYMValue)intervalValue2);
		}
	}
	/**
	 * add two days IntervalValue
	 * return IntervalDFValue
	 * @param app
	 * @param intervalValue1
	 * @param intervalValue2
	 * @return IntervalValue
	 */
	public static IntervalDFValue add(App app, IntervalDFValue intervalValue1, IntervalDFValue intervalValue2) throws JavartSqlException,
	ItemAssignmentException{
			IntervalDFValue result = new IntervalDFValue(app);
			long seconds = intervalValue1.seconds + intervalValue2.seconds;
			long microSeconds = intervalValue1.getMicroSeconds() + intervalValue2.getMicroSeconds();
			// Borrowing or carrying works as in timestamp subtraction. Example: 2 s plus (0 s,
			// -300000 us) gives 1 s and 700000 us.
			if (microSeconds < 0L) {
				if(seconds > 0L) {
					// Borrow a second
					seconds -= 1L;
					microSeconds += 1000000L;
				}
			}else {
				if(microSeconds > 0L && seconds < 0L) {
					// Carry a second
					seconds += 1L;					
					microSeconds -= 1000000L;
				}
			}
			result.fromIntervalDF(seconds, microSeconds);
			return result;
	}	
	/**
	 * add two Years IntervalValue
	 * return IntervalYMValue
	 * @param app
	 * @param intervalValue1
	 * @param intervalValue2
	 * @return IntervalValue
	 */
	public static IntervalYMValue add(App app, IntervalYMValue intervalValue1, IntervalYMValue intervalValue2) throws JavartSqlException{
			IntervalYMValue result = new IntervalYMValue(app);
			result.fromIntervalYM(intervalValue1.months + intervalValue2.months);
			return result;
	}	

	public static IntervalValue sub(App app, IntervalValue intervalValue1, IntervalValue intervalValue2) throws JavartSqlException,
	ItemAssignmentException{
			return add(app, intervalValue1, intervalValue2.negativeValue());
	}
	
	public static IntervalValue mult(App app, IntervalValue intervalValue, BigNumber number) throws JavartSqlException,
	ItemAssignmentException{
			// The multiplier goes through longValue, so an interval is scaled only by a whole
			// number.
			return mult(app, intervalValue, number.longValue());
	}

	public static IntervalValue mult(App app, BigNumber number, IntervalValue intervalValue) throws JavartSqlException,
	ItemAssignmentException{
			return mult(app, intervalValue, number.longValue());
	}

	public static IntervalValue mult(App app, IntervalValue intervalValue, long number) throws JavartSqlException,
	ItemAssignmentException{
		if (intervalValue.getStartCode() == 0 || intervalValue.getStartCode() == 2) {
			return mult(app, (IntervalYMValue)intervalValue, number);
		}else {
			return mult(app, (IntervalDFValue)intervalValue, number);
		}
	}
	
	public static IntervalValue mult(App app, long number, IntervalValue intervalValue) throws JavartSqlException,
	ItemAssignmentException{
			return mult(app, intervalValue, number);
	}
	
	public static IntervalDFValue mult(App app, IntervalDFValue intervalValue, long number) throws JavartSqlException,
	ItemAssignmentException {
		IntervalDFValue result = new IntervalDFValue(app);
		// Seconds and microseconds are each scaled by number; no sign adjustment is done here.
		result.fromIntervalDF(intervalValue.seconds * number, intervalValue.getMicroSeconds() * number);
		return result;
	}
	
	public static IntervalYMValue mult(App app, IntervalYMValue intervalValue, long number) throws JavartSqlException {
		IntervalYMValue result = new IntervalYMValue(app);
		result.fromIntervalYM(intervalValue.months * number);
		return result;
	}

	public static IntervalValue div(App app, IntervalValue intervalValue, BigNumber number) throws JavartSqlException,
	ItemAssignmentException{
			return div(app, intervalValue, number.longValue());
	}	
	/**
	 * div IntervalValue by long
	 * @param app
	 * @param intervalValue
	 * @param number
	 * @return
	 * @throws JavartSqlException
	 * @throws ItemAssignmentException
	 */
	public static IntervalValue div(App app, IntervalValue intervalValue, long number) throws JavartSqlException,
	ItemAssignmentException{
		if (intervalValue.getStartCode() == 0 || intervalValue.getStartCode() == 2) {
			return div(app, (IntervalYMValue)intervalValue, number);
		}else {
			return div(app, (IntervalDFValue)intervalValue, number);
		}
	}	
	/**
	 * div IntervalDFValue by long
	 * @param app
	 * @param intervalValue
	 * @param number
	 * @return
	 * @throws JavartSqlException
	 * @throws ItemAssignmentException
	 */
	public static IntervalDFValue div(App app, IntervalDFValue intervalValue, long number) throws JavartSqlException,
	ItemAssignmentException {
		IntervalDFValue result = new IntervalDFValue(app);
		// Seconds are divided with long division, truncating toward zero, and the remainder of the
		// seconds is carried into the microseconds before they are divided. A number of
		// 0 throws ArithmeticException.
		result.fromIntervalDF(intervalValue.seconds / number,
				((intervalValue.seconds % number) * 1000000L + intervalValue.getMicroSeconds()) / number);
		return result;
	}	
	/**
	 * div IntervalYMValue by long
	 * @param app
	 * @param intervalValue
	 * @param number
	 * @return
	 * @throws JavartSqlException
	 */
	public static IntervalYMValue div(App app, IntervalYMValue intervalValue, long number) throws JavartSqlException {
		IntervalYMValue result = new IntervalYMValue(app);
		// Long division truncates, so 7 months / 2 gives 3 months. A zero divisor throws
		// ArithmeticException.
		result.fromIntervalYM(intervalValue.months / number);
		return result;
	}


	/**
	 * Support for the built-in Egl 'stringAsInt' function.  Variant for Bin8Int func results.
	 * 
	 * @param app		A reference to the executing Java App object
	 * @param text		An Egl or java string containing the numeric value to be converted.
	 * @param startIndex The starting index in the "text" string
	 *
	 * @return			A Bin8Int SQL null or non-null object.
	 */
	
	public static Bin8Int $eglstringAsInt(
							App app, 
							JavartString text,
							int startIndex)
		throws JavartException {

		try {

			// Trim whitespace, then parse.
			// If the input cannot be parsed as a long,
			// an SQL null result is returned.
			
			String str = text.toString(startIndex).trim();
			// Empty or non-numeric text makes BigDecimal throw NumberFormatException, which leads
			// to the SQL null result.
			BigDecimal bd = new BigDecimal(str);	
			int scale = bd.scale();

			if (scale > 0) {
				bd = bd.movePointRight(scale);
				bd = new BigDecimal(bd.toBigInteger(),scale);
			}
			// A value outside the long range also fails parseLong with NumberFormatException and
			// gives SQL null.
			long longValue = Long.parseLong(bd.toString());
			
			// Allocate a Bin8Int and assign the value of parameter longValue.

			Bin8Int result = new Bin8Int("stringAsInt()",app,null,1,1,0,0,0);
			result.assign(0,longValue);

			// Return the Bin8Int object to the (generated) EGL caller

			return result;

		}
		catch (NumberFormatException nfx) {

			// In case of errors, create and return an SQL null Bin8Int object

			SqlBin8Int result;
			result = new SqlBin8Int("stringAsInt()",app,null,1,1,0,0,0);
			// The SqlBin8Int is returned through the Bin8Int type, with its single element set to
			// null.
			result.setNull(0,true);

			// Return null object...

			return result;
		}
	}

	/**
	 * Support for the built-in Egl 'stringAsFloat' function.
	 * 
	 * @param app		A reference to the executing Java App object
	 * @param text		An Egl String value (String or SqlString) that represents a value
	 *				in textual format, presumably a decimal string.
	 * @param startIndex The starting index in the "text" string
	 *
	 * @return			A JavartFloat SQL null or non-null object.
	 */
	
	public static JavartFloat $eglstringAsFloat(
							App app, 
							JavartString text,
							int startIndex)
		throws JavartException {
	
		// The trim and toString run outside the try, so only a parse failure is turned into SQL
		// null. Double.parseDouble accepts "NaN", "Infinity" and a trailing f or d, so such text
		// yields a number rather than SQL null.
		String str = text.toString(startIndex).trim();
		try {

			// Parse the trimmed text as a double; if it cannot be
			// parsed, an SQL null result is returned.

			double doubleValue = Double.parseDouble(str);

			// Allocate a JavartFloat and assign the value of parameter doubleValue.

			JavartFloat result = new JavartFloat("stringAsFloat()",app,null,1,1,0,0,0,0,0);
			result.assign(0,doubleValue);

			// Return the JavartFloat object to the (generated) EGL caller

			return result;

		}
		catch (NumberFormatException nfx) {

			// In case of errors, create and return an SQL null Float object

			SqlJavartFloat result;
			result = new SqlJavartFloat("stringAsFloat()",app,null,1,1,0,0,0,0,0);
			result.setNull(0,true);

			// Return null object...

			return result;

		}
	}

	/**
	 * Support for the builtin EGL 'stringAsDecimal' function.
	 * 
	 * @param app the Java object representing the current run unit
	 * @param text the String containing the numeric value to be converted
	 * @param startIndex the starting index of the string to be converted
	 * @return a NumDec or NumInt containing the numeric value generated by the
	 *         conversion, or an SQL null item if the text cannot be converted
	 *         or has more than 32 integer digits
	 * @throws JavartException if an error occurs
	 */
	public static NumericItem $eglstringAsDecimal(
		App app,
		JavartString text,
		int startIndex)
		throws JavartException {

		try {
			// Trim whitespace, then parse.
			BigNumber bn = new BigNumber(text.toString(startIndex).trim());

			String str = bn.toString();

			// was anything after the decimal point specified?

			boolean hasFraction = true;
			// intLength counts the characters before the decimal point, or the whole string when
			// there is none.
			int intLength = str.indexOf('.');
			if (intLength == -1) {
				hasFraction = false;
				intLength = str.length();
			}

	        // if the constant is negative then decrement the precision
	        // to account for the sign character

		
	        if (bn.signum() == -1) {
	          // The minus sign was counted as a character, so it is removed here: -123.45 has 3
	          // integer digits.
	          intLength--;
	        }

	 		// More than 32 integer digits fall through to the SQL null result.
	 		if ( intLength <= 32) {

	 			NumericItem result;
					
				if (hasFraction) {

					// allocate a precision 32 NumDec with the remaining
					// digits as decimals
					
					result = new NumDec("stringAsDecimal()",app,null,1,1,0,0,0,32, 32 - intLength);
					// The item has precision 32 with the remaining 32 - intLength digits as
					// decimals. Example: -123.45 gets 32 digits with 29 decimals.
					result.assign(0, bn);
				}
				else {

					// allocate a NumInt with the actual precision

					result = new NumInt("stringAsDecimal()",app,null,1,1,0,0,0,intLength);
					// Without a fraction, the NumInt is sized to exactly the integer digits, for
					// example precision 5 for 12345.
					result.assign(0, bn);					
				}

				return result;
	 		}

		}
		catch (BigNumberException bnx) {
			// fall through to the null result
		}

		// Otherwise return an SQL null result
		
		SqlBin4Int sq = new SqlBin4Int("stringAsDecimal()",app,null,1,1,0,0,0);
		// Unparsable text and text with too many integer digits both end here, and the null item
		// is an SqlBin4Int.
		sq.setNull(0,true);
			
		return sq;
	}

	static Class loadClass(String className) {

		try {
			// A missing class is rethrown as NoClassDefFoundError, an unchecked Error, so callers
			// need no catch clause.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
