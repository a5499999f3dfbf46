package com.ibm.javart.operations;

import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BigintValue;
import com.ibm.javart.BinDecValue;
import com.ibm.javart.DateValue;
import com.ibm.javart.FloatValue;
import com.ibm.javart.HexValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.NumericValue;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.SmallfloatValue;
import com.ibm.javart.SmallintValue;
import com.ibm.javart.Value;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Converts values and objects to long.
 * Naturally, the converted value must fit into a <code>long</code>; fractions
 * are dropped.
 * 
 * Null values and values that cannot be converted cause a type cast exception.
 * 
 * @see ConvertToInt
 * @see ConvertToShort
 */
public class ConvertToLong {
  /**
   * Not instantiable; use the static <code>run()</code> methods.
   */
  private ConvertToLong() {}

  private static final BigInteger MAX_LONG = BigInteger.valueOf(Long.MAX_VALUE);
  private static final BigInteger MIN_LONG = BigInteger.valueOf(Long.MIN_VALUE);

  private static void conversionError(Program program, String valueAsString, String sourceTypeName) throws JavartException {
    JavartUtil.throwTypeCastException(valueAsString, sourceTypeName, "bigint", program);
  }

  public static long run(Program program, long value) throws JavartException {
    return value;
  }

  /**
   * Converts a double operand to a long value
   * @throws JavartException if the value is too big, NaN or infinite
   */
  public static long run(Program program, double value) throws JavartException {
    try {
      // new BigDecimal(double) is exact and throws NumberFormatException for NaN and infinities,
      // which becomes a type cast error below.
      return run(program, new BigDecimal(value));
    } catch (NumberFormatException nfe) {
      conversionError(program, Double.toString(value), "float");
      return 0;
    }
  }

  /**
   * Converts a BigDecimal to a long value
   * @throws JavartException if the value is too big
   */
  public static long run(Program program, BigDecimal value) throws JavartException {
    // toBigInteger() truncates toward zero: 9.99 gives 9 and -9.99 gives -9.
    return run(program, value.toBigInteger());
  }

  /**
   * Converts a BigInteger to a long value
   * @throws JavartException if the value is too big
   */
  public static long run(Program program, BigInteger value) throws JavartException {
    // Check the range before longValue(), which keeps only the low 64 bits: 2^63 would otherwise
    // come back as Long.MIN_VALUE instead of failing.
    if (value.compareTo(MAX_LONG) > 0 || value.compareTo(MIN_LONG) < 0) {
      conversionError(program, value.toString(), "number");
    }
    return value.longValue();
  }

  /**
   * Converts text holding a number to a long value
   * @throws JavartException if the text is not a number or is too big
   */
  public static long run(Program program, String value) throws JavartException {
    // The parsed result is an Object, so this resolves to the Object overload.
    return run(program, ConvertToNumeric.run(program, value));
  }

  /**
   * Converts a Value to a long value
   * @throws JavartException if the value cannot be converted
   */
  public static long run(Program program, Value value) throws JavartException {
    // A value whose null status is -1 is rejected before its type is looked at.
    if (value.getNullStatus() == -1) {
      conversionError(program, "null", JavartUtil.getEglType(value));
    }
    switch (value.getValueType()) {
      case 1:
      case 2:
      case 3:
      case 5:
      case 22:
        // The text types go through ConvertToNumeric, which yields a Long, BigInteger or
        // BigDecimal; the Object overload then range-checks it. Blank text gives 0 only when
        // blanks-as-zero is in effect.
        return run(program, ConvertToNumeric.run(program, value));
      case 6:
        // Hex goes through double, so NaN, infinity and range are checked like a float.
        return run(program, ConvertToDouble.run(program, (HexValue) value));
      case 7:
        // Smallint, int and bigint values always fit, so they widen with no check.
        return ((SmallintValue) value).getValue();
      case 8:
        return ((IntValue) value).getValue();
      case 9:
        return ((BigintValue) value).getValue();
      case 10:
        return run(program, ((BinDecValue) value).getValue());
      case 11:
        return run(program, ((FloatValue) value).getValue());
      case 12:
        return run(program, ((SmallfloatValue) value).getValue());
      case 13:
        return ((SmallNumericValue) value).getValue(program);
      case 14:
        return ((NumericValue) value).getValue(program);
      case 15:
        return run(program, ((BigNumericValue) value).getValue(program));
      case 16:
        return run(program, ((NumericDecValue) value).getValue(program));
      case 17:
        // A date is its number of days since December 31, 1899.
        return ConvertToInt.run(program, (DateValue) value);
    }
    conversionError(program, JavartUtil.getName(value), JavartUtil.getEglType(value));
    return 0;
  }

  /**
   * Converts an Object to a long value by determining the correct <code>run()</code> method to apply.
   * @throws JavartException if the object cannot be converted
   */
  public static long run(Program program, Object value) throws JavartException {
    if (value == null) {
      conversionError(program, "null", "reference");
    }
    if (value instanceof Reference) {
      return run(program, ((Reference) value).valueObject());
    }
    if (value instanceof Value) {
      return run(program, (Value) value);
    }
    // Boxed integral types widen without a range check; Float and Double go through the double
    // path below.
    if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
      return ((Number) value).longValue();
    }
    if (value instanceof BigInteger) {
      return run(program, (BigInteger) value);
    }
    if (value instanceof BigDecimal) {
      return run(program, (BigDecimal) value);
    }
    if (value instanceof Double || value instanceof Float) {
      return run(program, ((Number) value).doubleValue());
    }
    if (value instanceof String) {
      return run(program, (String) value);
    }
    conversionError(program, value.toString(), value.getClass().getName());
    return 0;
  }
}
