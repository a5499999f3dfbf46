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
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.JavartUtil;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Converts values and objects to int.
 * Naturally, the converted value must fit into an <code>int</code>.
 * 
 * Null values and values that cannot be converted cause a type cast exception.
 * 
 * @see ConvertToDouble
 * @see ConvertToShort
 */
public class ConvertToInt {
  /**
   * Not instantiable; use the static <code>run()</code> methods.
   */
  private ConvertToInt() {}
  
  private static void conversionError(Program program, String valueAsString, String sourceTypeName) throws JavartException {
    JavartUtil.throwTypeCastException(valueAsString,sourceTypeName,"int",program);
  }
  
  private static void checkNilReference(Program program, Object value) throws JavartException {
    if (value==null) {
      conversionError(program, "null", "reference");
    }
  }
  
  /**
   * Converts an int operand to an int value, making this method a clear if somewhat wasteful copy transaction
   * @param program the running program
   * @param value the value to be converted, as a primitive
   * @return the converted value
   * @throws JavartException
   */
  public static int run(Program program, int value) throws JavartException {
    return value;
  }
  
  /**
   * Converts a long operand to an int value
   * @param program the running program
   * @param value the value to be converted, as a primitive
   * @return the converted value
   * @throws JavartException if casting produces an overflow
   */
  public static int run(Program program, long value) throws JavartException {
    if (value > 2147483647L || value < -2147483648L) {
      conversionError(program, Long.toString(value), "bigint");
    }
    return (int) value;
  }
  
  /**
   * Converts a double operand to an int value
   * @param program the running program
   * @param value the value to be converted, as a primitive
   * @return the converted value
   * @throws JavartException if casting produces an overflow
   */
  public static int run(Program program, double value) throws JavartException {
    try {
      return run(program, new BigDecimal(value));
    } catch (NumberFormatException nfe) {
      conversionError(program, Double.toString(value), "float");
      return 0;
    }
  }
  
  /**
   * Converts a BigDecimal to an int value
   * @param program the running program
   * @param value the value to be converted
   * @return the converted value
   * @throws JavartException if casting produces an overflow
   */
  public static int run(Program program, BigDecimal value) throws JavartException {
    //special case for integral values
    if (value.scale()==0) {
      return run(program, value.unscaledValue());
    }
      
    BigInteger bi = value.toBigInteger();
    if (bi.compareTo(Constants.MAX_INT_AS_BIG_INTEGER)>0 || bi.compareTo(Constants.MIN_INT_AS_BIG_INTEGER)<0) {
      conversionError(program, value.toString(), "number");
    }
    return bi.intValue();
  }
  
  /**
   * Converts a BigInteger to an int value
   * @param program the running program
   * @param value the value to be converted
   * @return the converted value
   * @throws JavartException if casting produces an overflow
   */
  public static int run(Program program, BigInteger bi) throws JavartException {
    if (bi.compareTo(Constants.MAX_INT_AS_BIG_INTEGER)>0 || bi.compareTo(Constants.MIN_INT_AS_BIG_INTEGER)<0) {
      conversionError(program, bi.toString(), "number");
    }
    return bi.intValue();
  }
  
  /**
   * Converts a BigintValue to an int.
   * @param program the running program
   * @param value the value to be converted
   * @return the converted value
   * @throws JavartException if conversion produces an overflow
   */
  public static int run(Program program, BigintValue value) throws JavartException {
    long longvalue = value.getValue();
    if (longvalue > 2147483647L || longvalue < -2147483648L) {
      conversionError(program, JavartUtil.getName(value), "number");
    }
    return (int) longvalue;
  }
  
  /**
   * Converts a BigNumericValue to an int.
   * @param program the running program
   * @param value the value to be converted
   * @return the converted value
   * @throws JavartException if conversion produces an overflow
   */
  public static int run(Program program, BigNumericValue value) throws JavartException {
    return run(program, value.getValue(program)); 
  }
  
  /**
   * Converts a BinDecValue to an int.
   * @param program the running program
   * @param value the value to be converted
   * @return the converted value
   * @throws JavartException if conversion produces an overflow
   */
  public static int run(Program program, BinDecValue value) throws JavartException {
    return run(program, value.getValue());
  }
  
  /**
   * Converts a FloatValue to an int.
   * @param program the running program
   * @param value the value to be converted
   * @return the converted value
   * @throws JavartException if conversion produces an overflow, or the value is NaN or infinite
   */
  public static int run(Program program, FloatValue value) throws JavartException {
    return run(program, value.getValue());
  }
  
  /**
   * Converts an IntValue to an int, making this method a clear copy transaction
   * @param program the running program
   * @param value the int value
   * @return the converted value
   */
  public static int run(Program program, IntValue value) throws JavartException {
    return value.getValue();
  }

  /**
   * Converts a NumericValue to an int.
   * @param program the running program
   * @param value the value to be converted
   * @return the converted value
   * @throws JavartException if conversion produces an overflow
   */
  public static int run(Program program, NumericValue value) throws JavartException {
    return run(program, value.getValue(program)); 
  }
  
  /**
   * Converts a NumericDecValue to an int.
   * @param program the running program
   * @param value the value to be converted
   * @return the converted value
   * @throws JavartException if conversion produces an overflow
   */
  public static int run(Program program, NumericDecValue value) throws JavartException {
    return run(program, value.getValue(program)); 
  }
  
  /**
   * Converts a SmallfloatValue to an int.
   * @param program the running program
   * @param value the value to be converted
   * @return the converted value
   * @throws JavartException if conversion produces an overflow, or the value is NaN or infinite
   */
  public static int run(Program program, SmallfloatValue value) throws JavartException {
    return run(program, value.getValue());
  }
  
  /**
   * Converts a SmallintValue to an int.
   * @param program the running program
   * @param value the value to be converted
   * @return the converted value
   * @throws JavartException
   */
  public static int run(Program program, SmallintValue value) throws JavartException {
    return value.getValue();
  }
  
  /**
   * Converts a SmallNumericValue to an int.
   * @param program the running program
   * @param value the value to be converted
   * @return the converted value
   * @throws JavartException
   */
  public static int run(Program program, SmallNumericValue value) throws JavartException {
    return value.getValue(program);
  }
  
  /**
   * Converts a DateValue to an int
   * @param program the running program
   * @param value the value to be converted
   * @return the converted value
   * @throws JavartException if conversion produces an overflow
   */
  public static int run(Program program, DateValue value) throws JavartException {
    return run(program, DateTimeUtil.julianDayCount(value.getValue(program)) - 2415020L);
  }
  
  
  /**
   * Converts a CharValue to an int by first making the equivalent string value
   * @param program the running program
   * @param value the value to be converted
   * @return the converted value
   * @throws JavartException
   */
  public static int run(Program program, CharValue value) throws JavartException {
   return run(program, value.getValueAsString());
  }
  
  /**
   * Converts a MbcharValue to an int by first making the equivalent string value
   * @param program the running program
   * @param value the value to be converted
   * @return the converted value
   * @throws JavartException
   */
  public static int run(Program program, MbcharValue value) throws JavartException {
   return run(program, value.getValueAsString());
  }
  
  /**
   * Converts a StringValue to an int by first making the equivalent string value
   * @param program the running program
   * @param value the value to be converted
   * @return the converted value
   * @throws JavartException
   */
  public static int run(Program program, StringValue value) throws JavartException {
   return run(program, value.getValue());
  }
  
  /**
   * Converts a UnicodeValue to an int by first making the equivalent string value
   * @param program the running program
   * @param value the value to be converted
   * @return the converted value
   * @throws JavartException
   */
  public static int run(Program program, UnicodeValue value) throws JavartException {
   return run(program, value.getValue());
  }
  
  
  /**
   * Converts a HexValue to an int
   * @param program the running program
   * @param value the value to be converted
   * @return the converted value
   * @throws JavartException if conversion produces an overflow
   */
  public static int run(Program program, HexValue value) throws JavartException {
    return run(program, ConvertToDouble.run(program, value));
  }
  
  /**
   * Converts a String value to an int as matters of context and locale dictate.
   * The cast fails if parsing fails or produces an overflow. A blank string converts to zero
   * when blanks-as-zero is in effect and is an error otherwise.
   * @param program the running program
   * @param value the value to be converted
   * @return the converted value
   * @throws JavartException if conversion produces an overflow or a parsing error
   */
  public static int run(Program program, String value) throws JavartException {
    String valueToConvert;

    if (value == null) {
      conversionError(program, "\"\"", "string");
    }
    String originalValue = value;
    value = value.trim();
    if ( value.length() == 0 ) {
      if (program._blanksAsZero()) {
        for(int i = 0; i < originalValue.length(); ++i) {
          if (originalValue.charAt(i)==' ' || originalValue.charAt(i)=='\u0000'){
            continue;
          }
          else{
            conversionError(program, originalValue, "string");
          }
        }
        return 0;
      }
      else {
        conversionError(program, originalValue, "string");
      }
    }
    try {
      if(value.charAt(0) == '+') {
        value = value.substring(1);
      }
      char decimalSymbolAsChar = program._runUnit().getLocalizedText().getDecimalSymbol();  
      if (value.indexOf('e')!=-1 || value.indexOf('E')!=-1) {
        if (decimalSymbolAsChar != '.' && value.indexOf(decimalSymbolAsChar)!=-1) {
          valueToConvert = value.replace(decimalSymbolAsChar, '.');
          return run(program, new BigDecimal(Double.parseDouble(valueToConvert)));
        }
        return run(program, new BigDecimal(Double.parseDouble(value)));        
      }
      if (value.indexOf(decimalSymbolAsChar)!=-1) {
        if (decimalSymbolAsChar != '.') {
          valueToConvert = value.replace(decimalSymbolAsChar, '.');
          return run(program, new BigDecimal(valueToConvert));
        }
        return run(program, new BigDecimal(value));
      }
      if (value.length()>18) {
        return run(program, new BigInteger(value));
      }
      return run(program, Long.parseLong(value));
    } catch (NumberFormatException nfe) {
      conversionError(program, value, "string");
    }
    return 0; // not reached
  }
  
  
  /**
   * Converts a Value of any type to an int by making no assumptions about that type.
   * @param program the running program
   * @param value the value to be converted
   * @return the converted value
   * @throws JavartException if conversion produces an error, whether due to an overflow or type mismatch
   */
  public static int run(Program program, Value value) throws JavartException {
    // dispatch on the runtime value type code
    switch (value.getValueType()) {
      case 6:
        return run(program, (HexValue) value);
      case 7:
        return run(program, (SmallintValue) value);
      case 8:
        return run(program, (IntValue) value);
      case 9:
        return run(program, (BigintValue) value);
      case 11:
        return run(program, (FloatValue) value);
      case 12:
        return run(program, (SmallfloatValue) value);
      case 10:
        return run(program, (BinDecValue) value);
      case 13:
        return run(program, (SmallNumericValue) value);
      case 14:
        return run(program, (NumericValue) value);
      case 15:
        return run(program, (BigNumericValue) value);
      case 16:
        return run(program, (NumericDecValue) value);
      case 2:
        return run(program, (CharValue) value);
      case 3:
        return run(program, (MbcharValue) value);
      case 1:
      case 22:
        return run(program, (StringValue) value);
      case 5:
        return run(program, (UnicodeValue) value);
      default:
        conversionError(program, JavartUtil.getName(value), JavartUtil.getEglType(value));
    }
    // never gets here
    return 0;
  }
  
  /**
   * Converts an Object to an int by determining the correct <code>run()</code> method to apply.
   * The Object must prove to be a lightweight data-item-like type, one of the primitive numeric types, or
   * a string.  Boxes that wrap primitive numeric types are permitted.
   * @param program the running program
   * @param value the value to be converted
   * @return the converted value
   * @throws JavartException if conversion produces an error, whether due to an overflow or type mismatch
   */
  public static int run(Program program, Object value) throws JavartException {
    checkNilReference(program, value);
    if (value instanceof Value) {
      return run(program, (Value) value);
    }
    if (value instanceof BigInteger) {
      return run(program, (BigInteger) value);
    } 
    if (value instanceof BigDecimal) {
      return run(program, (BigDecimal) value);
    }
    if (value instanceof String) {
      return run(program, (String) value);
    }
    if (value instanceof Long) {
      return run(program, ((Long) value).longValue());
    }
    if (value instanceof Integer) {
      return run(program, ((Integer) value).intValue());
    }
    if (value instanceof Double) {
      return run(program, ((Double) value).doubleValue());
    }
    if (value instanceof Float) {
      return run(program, ((Float) value).floatValue());
    }

    conversionError(program, value.toString(), value.getClass().getName());
    // never gets here
    return 0;
  }

}
