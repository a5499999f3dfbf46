/*
 * Converts any runtime value that an assignment can supply into a Java float for a smallfloat
 * target. Integer sources widen directly. Double, BigDecimal, BigInteger and float-valued sources
 * are checked against plus or minus Float.MAX_VALUE, and anything beyond that range goes to
 * handleOverflow. That routine sets the overflow indicator and then either retries with the
 * fractional part or raises EGL0049E. Character values are parsed with ConvertToNumeric and passed
 * back through the overloads, while the Value and Object overloads route values whose type is
 * known only at run time.
 */
package com.ibm.javart.operations;

import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BigintValue;
import com.ibm.javart.BinDecValue;
import com.ibm.javart.CharValue;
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
public class AssignToSmallfloat {
	private AssignToSmallfloat() {}
	
	/**
	 * Builds the message the same way as the int converter, naming smallfloat as the target type.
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
		
		JavartUtil.throwUnsupportedOperandsException("=", "smallfloat", rightType, program);
	}

	/**
	 * Called when a value lies outside plus or minus Float.MAX_VALUE. The indicator is set first
	 * whenever program.egl__core__SysVar is present.
	 */
	private static float handleOverflow(Program program, BigDecimal sourceValue)
		throws JavartException	
	{
		if(program.egl__core__SysVar != null) {
			program.egl__core__SysVar.overflowIndicator.setValue(1);
		}
		
		// When program._v60ExceptionBehavior() is true and VGVar.handleOverflow is anything but 1,
		// the value is reduced and retried instead of raising an error.
		if(program._v60ExceptionBehavior() && program.egl__vg__VGVar.handleOverflow.getValue(program) != 1) {
			
			//Keep only the fractional part and try again.
			BigDecimal divisor = new BigDecimal(BigInteger.ONE);
			
			// With a divisor of 1, dividing at scale 0 with ROUND_DOWN drops the fraction, so the
			// subtraction leaves only the fractional part. For example, 5E+38 plus 0.75 gives
			// 0.75, and any whole number gives 0. The recursive BigDecimal call then converts that
			// small value.
			return run(program, sourceValue.subtract(sourceValue.divide(divisor, 0, BigDecimal.ROUND_DOWN).multiply(divisor)));
		}
		
		JavartUtil.throwRuntimeException(
			"EGL0049E", 
			JavartUtil.errorMessage(program, "EGL0049E", new Object[]{sourceValue, "smallfloat"}),
			program
		);
		
		return 0;
	}
	
	/*
	 * JAVA PRIMITIVES
	 */
	public static float run(Program program, int sourceValue) throws JavartException {
		return sourceValue;
	}
	/**
	 * int and long widen with no range check, since every such value fits the float range, but
	 * precision can drop: 16777217 becomes 16777216.
	 */
	public static float run(Program program, long sourceValue) throws JavartException {
		return sourceValue;
	}

	public static float run(Program program, double sourceValue) throws JavartException {
		// Values inside the range are cast, which rounds to the nearest float; infinities fail the
		// test and go to handleOverflow.
		if(sourceValue <= Float.MAX_VALUE && sourceValue >= -Float.MAX_VALUE) {
			return (float) sourceValue;
		}
		else {
			return handleOverflow(program, ConvertToBigDecimal.run(program, sourceValue));
		}
	}	
	
	/*
	 * JAVA BASE OBJECTS
	 */
	public static float run(Program program, BigDecimal sourceValue) throws JavartException {
		// doubleValue() yields infinity for magnitudes beyond the double range, which fails the
		// test. The overflow path then gets the original BigDecimal rather than the double.
		double d = sourceValue.doubleValue();
		if(d <= Float.MAX_VALUE && d >= -Float.MAX_VALUE) {
			return (float) d;
		}
		else {
			return handleOverflow(program, sourceValue);
		}
	}
	public static float run(Program program, BigInteger sourceValue) throws JavartException {
		double d = sourceValue.doubleValue();
		if(d <= Float.MAX_VALUE && d >= -Float.MAX_VALUE) {
			return (float) d;
		}
		else {
			// The BigInteger is wrapped in a BigDecimal of scale 0, so the overflow retry leaves
			// 0.
			return handleOverflow(program, new BigDecimal(sourceValue));
		}
	}

	
	/*
	 * EGL PRIMITIVES
	 */
	public static float run(Program program, BigintValue sourceValue) throws JavartException {
		// A bigint is read and widened to float with no range check.
		return sourceValue.getValue();
	}
	public static float run(Program program, BigNumericValue sourceValue) throws JavartException {
		return run(program, sourceValue.getValue(program));
	}
	public static float run(Program program, BinDecValue sourceValue) throws JavartException {
		return run(program, sourceValue.getValue());
	}
	public static float run(Program program, FloatValue sourceValue) throws JavartException {
		// The value is read as a double and given the same range test as the double overload.
		double dv = sourceValue.getValue();
		if(dv <= Float.MAX_VALUE && dv >= -Float.MAX_VALUE) {
			return (float) dv;
		}
		else {
			return handleOverflow(program, ConvertToBigDecimal.run(program, dv));
		}
	}
	public static float run(Program program, IntValue sourceValue) throws JavartException {
		return sourceValue.getValue();
	}
	
	public static float run(Program program, NumericValue sourceValue) throws JavartException {
		// NumericValue.getValue(program) is widened directly, while the BigNumericValue and
		// NumericDecValue overloads go through the matching run calls.
		return sourceValue.getValue(program);
	}
	
	public static float run(Program program, NumericDecValue sourceValue) throws JavartException {
		return run(program, sourceValue.getValue(program));
	}
	
	public static float run(Program program, SmallfloatValue sourceValue) throws JavartException {
		return sourceValue.getValue();
	}
	
	public static float run(Program program, SmallintValue sourceValue) throws JavartException {
		return sourceValue.getValue();
	}
	
	public static float run(Program program, SmallNumericValue sourceValue) throws JavartException {
		return sourceValue.getValue(program);
	}
	
	//Special handling for date values
	//A date becomes its day count relative to Julian day 2415020.
	public static float run(Program program, DateValue sourceValue) throws JavartException {
		
		long jd = DateTimeUtil.julianDayCount(sourceValue.getValue(program));
		
		// The day difference is a long widened to float, so no overflow handling applies.
		return jd - 2415020L;
	}
	

	/*
	 * EGL STRING VALUES
	 */
	public static float run(Program program, CharValue sourceValue) throws JavartException {
		//If the value is null, return 0
		if(sourceValue.getNullStatus() == -1) {
			return 0;
		}
		
		//Convert to numeric
		return run(program, ConvertToNumeric.run(program, sourceValue.getValueAsString()));		
	}
	
	/**
	 * Each character overload returns 0 for a null status of -1. Otherwise ConvertToNumeric parses
	 * the text, and its result goes to the run overload matching its type, which applies the range
	 * test.
	 */
	public static float run(Program program, MbcharValue sourceValue) throws JavartException {
		//If the value is null, return 0
		if(sourceValue.getNullStatus() == -1) {
			return 0;
		}
		
		//Convert to numeric
		return run(program, ConvertToNumeric.run(program, sourceValue.getValueAsString()));
	}
	
	public static float run(Program program, StringValue sourceValue) throws JavartException {
		//If the value is null, return 0
		if(sourceValue.getNullStatus() == -1) {
			return 0;
		}
		
		//Convert to numeric
		return run(program, ConvertToNumeric.run(program, sourceValue.getValue()));
	}
	
	public static float run(Program program, UnicodeValue sourceValue) throws JavartException {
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
	
	public static float run(Program program, HexValue sourceValue) throws JavartException {
		// The hex value is turned into a double first, so it gets the double range test.
		return run(program, ConvertToDouble.run(program, sourceValue));
	}
	public static float run(Program program, String sourceValue) throws JavartException {
		//Convert to numeric		
		return run(program, ConvertToNumeric.run(program, sourceValue));
	}
	/**
	 * Casts by getValueType() code, with codes 1 and 22 both mapping to StringValue. Codes 7, 8,
	 * 9, 12, 13 and 14 return the value read directly, with no range test. Unlisted codes raise
	 * the unsupported-assignment error, and the return after it is there because Java requires
	 * one.
	 */
	public static float run(Program program, Value sourceValue) throws JavartException {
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
			return ((SmallintValue) sourceValue).getValue();
		case 8:
			return ((IntValue) sourceValue).getValue();
		case 9:
			return ((BigintValue) sourceValue).getValue();
		case 10:
			return run(program, (BinDecValue) sourceValue);
		case 11:
			return run(program, (FloatValue) sourceValue);
		case 12:
			return ((SmallfloatValue) sourceValue).getValue();
		case 13:
			return ((SmallNumericValue) sourceValue).getValue(program);
		case 14:
			return ((NumericValue) sourceValue).getValue(program);
		case 15:
			return run(program, (BigNumericValue) sourceValue);
		case 16:
			return run(program, (NumericDecValue) sourceValue);
		}
		
		AssignToSmallfloat.unsupportedAssignment(program, sourceValue);
		return 0;
	}

	/**
	 * Both null and Null give 0. Value is tested first, then the Java number types. A Reference is
	 * unwrapped through valueObject() and dispatched again.
	 */
	public static float run(Program program, Object sourceValue)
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
			return run(program, ((Reference) sourceValue).valueObject());
		}
		
		if(sourceValue instanceof Long) {
			// Long, Integer, Short and Byte widen straight to float; only Double goes through the
			// range test.
			return ((Long) sourceValue).floatValue();
		}
		
		if(sourceValue instanceof Integer) {
			return ((Integer) sourceValue).floatValue();
		}
		
		if(sourceValue instanceof Double) {
			return run(program, ((Double) sourceValue).doubleValue());
		}
		
		if(sourceValue instanceof Float) {
			return ((Float) sourceValue).floatValue();
		}
		
		if(sourceValue instanceof Short) {
			return ((Short) sourceValue).floatValue();
		}

		if(sourceValue instanceof Byte) {
			return ((Byte) sourceValue).floatValue();
		}

		if(sourceValue instanceof Boolean) {
			// true becomes 1 and false becomes 0.
			return ((Boolean) sourceValue).booleanValue() ? 1 : 0;
		}
		
		AssignToSmallfloat.unsupportedAssignment(program, sourceValue);
		return 0;
	}
}
