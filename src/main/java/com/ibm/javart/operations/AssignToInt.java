/*
 * Converts any runtime value that an assignment can supply into a Java int. Each run overload
 * handles one source type. Where the value needs work, the overload reduces it to a long, double,
 * BigDecimal or BigInteger and calls the matching run overload, so rounding and range checks sit
 * in a few places. Values outside the int range go to handleOverflow, which sets the overflow
 * indicator and then either retries with the low nine digits or raises EGL0049E. The Value and
 * Object overloads route values whose type is known only at run time, and types they don't
 * recognise end in unsupportedAssignment.
 */
package com.ibm.javart.operations;

import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BigintValue;
import com.ibm.javart.BinDecValue;
import com.ibm.javart.CharValue;
import com.ibm.javart.Constants;
import com.ibm.javart.DateValue;
import com.ibm.javart.FloatValue;
import com.ibm.javart.HexValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.MbcharValue;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.NumericValue;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.SmallfloatValue;
import com.ibm.javart.SmallintValue;
import com.ibm.javart.StringValue;
import com.ibm.javart.UnicodeValue;
import com.ibm.javart.Value;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.JavartUtil;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Holds only static methods; the private constructor prevents instances.
 */
public class AssignToInt {
	private AssignToInt() {}
	
	/**
	 * Raises the unsupported-operands error for assigning sourceValue to an int. The right-hand
	 * text is the value rendered by ConvertToString when that succeeds, the name from
	 * JavartUtil.getName when rendering throws a JavartException, or the word null for a null
	 * reference.
	 */
	private static void unsupportedAssignment(Program program, Object sourceValue)
		throws JavartException
	{
		String rightType;
		if(sourceValue == null) {
			rightType = "null";
		}
		else {
			try {
				rightType = ConvertToString.run(program, sourceValue);
			}
			catch(JavartException e) {
				rightType = JavartUtil.getName(sourceValue);
			}
		}
		
		JavartUtil.throwUnsupportedOperandsException("=", "int", rightType, program);
	}

	/**
	 * Called when a value does not fit an int. The indicator is set first whenever
	 * program.egl__core__SysVar is present, so it is recorded whichever branch follows.
	 */
	private static int handleOverflow(Program program, BigDecimal sourceValue)
		throws JavartException	
	{
		if(program.egl__core__SysVar != null) {
			program.egl__core__SysVar.overflowIndicator.setValue(1);
		}
		
		// When program._v60ExceptionBehavior() is true and VGVar.handleOverflow is anything but 1,
		// the value is cut down and retried instead of raising an error.
		if(program._v60ExceptionBehavior() && program.egl__vg__VGVar.handleOverflow.getValue(program) != 1) {
			
			//Keep only the low nine integer digits and try again.
			BigDecimal divisor = new BigDecimal(BigInteger.ONE, -9);
			
			// The divisor is 1E9, and dividing at scale 0 with ROUND_DOWN truncates toward zero.
			// For 12345678901 the quotient is 12, and 12345678901 - 12000000000 = 345678901; for
			// -12345678901 the result is -345678901. The remainder's magnitude is below 1E9, so
			// the recursive run call fits an int.
			return run(program, sourceValue.subtract(sourceValue.divide(divisor, 0, BigDecimal.ROUND_DOWN).multiply(divisor)));
		}
		
		// Otherwise the assignment fails with EGL0049E, quoting the value and the target type int.
		JavartUtil.throwRuntimeException(
			"EGL0049E", 
			JavartUtil.errorMessage(program, "EGL0049E", new Object[]{sourceValue, "int"}),
			program
		);
		
		// Java needs a return after the helper call that raises the error.
		return 0;
	}
	
	
	/*
	 * JAVA PRIMITIVES
	 */
	public static int run(Program program, int sourceValue) throws JavartException {
		return sourceValue;
	}
	public static int run(Program program, long sourceValue) throws JavartException {
		// Values in the int range narrow directly; 3000000000L is outside it, so it reaches
		// handleOverflow as a BigDecimal.
		if(sourceValue <= Integer.MAX_VALUE && sourceValue >= Integer.MIN_VALUE) {
			return (int) sourceValue;
		}
		else {
			return handleOverflow(program, ConvertToBigDecimal.run(program, sourceValue));
		}
	}
	public static int run(Program program, double sourceValue) throws JavartException {
		// Shifting by half toward the sign makes the truncating cast round half away from zero:
		// 2.5 becomes 3.0 and casts to 3, -2.5 casts to -3, and 2.4 becomes 2.9 and casts to 2.
		// The range test is applied to this shifted value.
		double rounded = sourceValue >= 0 ? sourceValue + 0.5 : sourceValue - 0.5;
		
		if(rounded <= Integer.MAX_VALUE && rounded >= Integer.MIN_VALUE) {
			return (int) rounded;
		}
		else {
			return handleOverflow(program, ConvertToBigDecimal.run(program, rounded));
		}
	}
	
	
	/*
	 * JAVA BASE OBJECTS
	 */
	public static int run(Program program, BigDecimal sourceValue) throws JavartException {
		// At scale 0 the unscaled digits are the integer itself, so they go to the BigInteger
		// range check. A negative scale such as 5E+3 takes the else branch, where toBigInteger
		// gives 5000.
		if(sourceValue.scale() == 0) {
			return run(program, sourceValue.unscaledValue());
		}
		else {
			//Truncate or round to an integer
			
			BigInteger rounded;
			// ezeTruncateDecimals chooses truncation toward zero over half-up rounding: 7.5 gives
			// 7 or 8, and -7.5 gives -7 or -8.
			if(program.ezeTruncateDecimals) {
				rounded = sourceValue.toBigInteger();
			}
			else {
				rounded = sourceValue.setScale(0, BigDecimal.ROUND_HALF_UP).toBigInteger();
			}
			
			// The range test uses the rounded integer, but the overflow path receives the
			// unrounded sourceValue.
			if(rounded.compareTo(Constants.MAX_INT_AS_BIG_INTEGER) <= 0 &&
				rounded.compareTo(Constants.MIN_INT_AS_BIG_INTEGER) >= 0)
			{
				return rounded.intValue();
			}
			else {
				//Overflow
				return handleOverflow(program, ConvertToBigDecimal.run(program, sourceValue));
			}
		}
	}
	public static int run(Program program, BigInteger sourceValue) throws JavartException {
		if(sourceValue.compareTo(Constants.MAX_INT_AS_BIG_INTEGER) <= 0 &&
			sourceValue.compareTo(Constants.MIN_INT_AS_BIG_INTEGER) >= 0)
		{
			return sourceValue.intValue();
		}
		else {
			return handleOverflow(program, ConvertToBigDecimal.run(program, sourceValue));
		}
	}

	
	/*
	 * EGL PRIMITIVES
	 */
	public static int run(Program program, BigintValue sourceValue) throws JavartException {
		// The value is read as a long and checked against the int range before narrowing.
		long sv = sourceValue.getValue();
		if(sv <= Integer.MAX_VALUE && sv >= Integer.MIN_VALUE) {
			return (int) sv;
		}
		else {
			return handleOverflow(program, ConvertToBigDecimal.run(program, sv));
		}
	}
	public static int run(Program program, BigNumericValue sourceValue) throws JavartException {
		return run(program, sourceValue.getValue(program));
	}
	public static int run(Program program, BinDecValue sourceValue) throws JavartException {
		return run(program, sourceValue.getValue());
	}
	public static int run(Program program, FloatValue sourceValue) throws JavartException {
		return run(program, sourceValue.getValue());
	}
	public static int run(Program program, IntValue sourceValue) throws JavartException {
		return sourceValue.getValue();
	}
	public static int run(Program program, NumericValue sourceValue) throws JavartException {
		return run(program, sourceValue.getValue(program));
	}
	public static int run(Program program, NumericDecValue sourceValue) throws JavartException {
		return run(program, sourceValue.getValue(program));
	}
	public static int run(Program program, SmallfloatValue sourceValue) throws JavartException {
		return run(program, sourceValue.getValue());
	}
	public static int run(Program program, SmallintValue sourceValue) throws JavartException {
		return sourceValue.getValue();
	}
	public static int run(Program program, SmallNumericValue sourceValue) throws JavartException {
		// SmallNumericValue.getValue(program) is returned as is, with no range check or rounding.
		return sourceValue.getValue(program);
	}

	
	//Special handling for date values
	//A date becomes its day count relative to Julian day 2415020.
	public static int run(Program program, DateValue sourceValue) throws JavartException {
		
		long jd = DateTimeUtil.julianDayCount(sourceValue.getValue(program));
		
		// The day difference goes through the long overload, so a result outside the int range
		// reaches handleOverflow.
		return run(program, jd - 2415020L);
	}
	
	
	/*
	 * EGL STRING VALUES
	 */
	public static int run(Program program, CharValue sourceValue) throws JavartException {
		//If the value is null, return 0
		if(sourceValue.getNullStatus() == -1) {
			return 0;
		}
		
		//Convert to numeric
		return run(program, ConvertToNumeric.run(program, sourceValue.getValueAsString()));		
	}
	
	public static int run(Program program, MbcharValue sourceValue) throws JavartException {
		//If the value is null, return 0
		if(sourceValue.getNullStatus() == -1) {
			return 0;
		}
		
		//Convert to numeric
		return run(program, ConvertToNumeric.run(program, sourceValue.getValueAsString()));
	}
	
	/**
	 * Like the char and mbchar overloads, except that the text comes from getValue rather than
	 * getValueAsString. ConvertToNumeric's result is re-dispatched by its own type, so the
	 * rounding and overflow rules of that type apply.
	 */
	public static int run(Program program, StringValue sourceValue) throws JavartException {
		//If the value is null, return 0
		if(sourceValue.getNullStatus() == -1) {
			return 0;
		}
		
		//Convert to numeric
		return run(program, ConvertToNumeric.run(program, sourceValue.getValue()));
	}
	
	public static int run(Program program, UnicodeValue sourceValue) throws JavartException {
		//If the value is null, return 0
		if(sourceValue.getNullStatus() == -1) {
			return 0;
		}
		
		//Convert to numeric
		return run(program, ConvertToNumeric.run(program, sourceValue.getValue()));
	}
	
	
	/*
	 * EGL SPECIAL TYPES
	 */
	public static int run(Program program, HexValue sourceValue) throws JavartException {
		//Convert to a double value
		return run(program, ConvertToDouble.run(program, sourceValue));
	}
			
	
	/**
	 * A plain String has no null status, so it is always parsed.
	 */
	public static int run(Program program, String sourceValue) throws JavartException {
		//Convert to numeric		
		return run(program, ConvertToNumeric.run(program, sourceValue));
	}
	
	/**
	 * Selects the concrete class by its getValueType() code and casts to it; codes 1 and 22 both
	 * map to StringValue. Codes with no case fall through to unsupportedAssignment, and the return
	 * after it is there because Java requires one.
	 */
	public static int run(Program program, Value sourceValue) throws JavartException {
		//Dispatch on the value type code
		switch(sourceValue.getValueType()) {
		case 1:
		case 22:
			return run(program, (StringValue) sourceValue);
		case 2:
			return run(program, (CharValue) sourceValue);
		case 3:
			return run(program, (MbcharValue) sourceValue);
		case 5:
			return run(program, (UnicodeValue) sourceValue);
		case 6:
			return run(program, (HexValue) sourceValue);
		case 7:
			// Smallint, int and small numeric values are read directly, matching their typed
			// overloads.
			return ((SmallintValue) sourceValue).getValue();
		case 8:
			return ((IntValue) sourceValue).getValue();
		case 9:
			return run(program, (BigintValue) sourceValue);
		case 10:
			return run(program, (BinDecValue) sourceValue);
		case 11:
			return run(program, (FloatValue) sourceValue);
		case 12:
			return run(program, (SmallfloatValue) sourceValue);
		case 13:
			return ((SmallNumericValue) sourceValue).getValue(program);
		case 14:
			return run(program, (NumericValue) sourceValue);
		case 15:
			return run(program, (BigNumericValue) sourceValue);
		case 16:
			return run(program, (NumericDecValue) sourceValue);
		}
		
		AssignToInt.unsupportedAssignment(program, sourceValue);
		return 0;
	}

	/**
	 * Unwraps values whose static type is Object. Both null and Null give 0. Value is tested
	 * first, so runtime values never reach the boxed Java checks.
	 */
	public static int run(Program program, Object sourceValue)
		throws JavartException	
	{
		if(sourceValue == null || sourceValue instanceof Null) {
			return 0;
		}
		
		if(sourceValue instanceof Value) {
			return run(program, (Value) sourceValue);
		}
		
		if(sourceValue instanceof BigInteger) {
			return run(program, (BigInteger) sourceValue);
		}
		
		if(sourceValue instanceof BigDecimal) {
			return run(program, (BigDecimal) sourceValue);
		}
		
		if(sourceValue instanceof String) {
			return run(program, (String) sourceValue);
		}
		
		if(sourceValue instanceof Reference) {
			// A Reference is replaced by its valueObject() and the whole chain runs again, one
			// level per call.
			return run(program, ((Reference) sourceValue).valueObject());
		}
		
		if(sourceValue instanceof Long) {
			return run(program, ((Long) sourceValue).longValue());
		}
		
		if(sourceValue instanceof Integer) {
			return ((Integer) sourceValue).intValue();
		}
		
		if(sourceValue instanceof Double) {
			return run(program, ((Double) sourceValue).doubleValue());
		}
		
		if(sourceValue instanceof Float) {
			// A Float is widened to double, so the double overload rounds it half away from zero.
			return run(program, ((Float) sourceValue).floatValue());
		}
		
		if(sourceValue instanceof Short) {
			return ((Short) sourceValue).intValue();
		}

		if(sourceValue instanceof Byte) {
			return ((Byte) sourceValue).intValue();
		}

		if(sourceValue instanceof Boolean) {
			// true becomes 1 and false becomes 0.
			return ((Boolean) sourceValue).booleanValue() ? 1 : 0;
		}
		
		AssignToInt.unsupportedAssignment(program, sourceValue);
		return 0;
	}

}
