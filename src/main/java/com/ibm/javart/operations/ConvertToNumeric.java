package com.ibm.javart.operations;

import com.ibm.javart.CharValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.MbcharValue;
import com.ibm.javart.StringValue;
import com.ibm.javart.UnicodeValue;
import com.ibm.javart.Value;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Converts string values and objects to a "number", represented by Long, BigInteger or BigDecimal
 * in this implementation.
 * 
 * Null values and values that cannot be converted cause a type cast exception.
 */
public class ConvertToNumeric { 

  private static void conversionError(Program program, String valueAsString, String sourceTypeName) throws JavartException {
    JavartUtil.throwTypeCastException(valueAsString,sourceTypeName,"number",program);
  }
  
  private static void checkNilReference(Program program, Object value) throws JavartException {
    if (value==null) {
      conversionError(program, "null", "reference");
    }
  }
  
  /**
   * Converts a String value to a number as matters of context and locale dictate; returns a Long,
   * BigDecimal or BigInteger.
   * The cast fails if parsing fails. A blank string converts to zero when blanks-as-zero is in effect
   * and is an error otherwise.
   * @param program the running program
   * @param value the value to be converted
   * @return the converted value
   * @throws JavartException if conversion produces a parsing error
   */
  public static Object run(Program program, String value) throws JavartException {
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
        return 0L;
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
        BigDecimal exp;
        if (decimalSymbolAsChar != '.' && value.indexOf(decimalSymbolAsChar)!=-1) {
          valueToConvert = value.replace(decimalSymbolAsChar, '.');
          exp = BigDecimal.valueOf(Double.parseDouble(valueToConvert));
        }
        else exp = BigDecimal.valueOf(Double.parseDouble(value));        
        // The double's shortest decimal form without trailing zeros: 3e-1 gives 0.3, 1e3 gives 1000.
        exp = exp.stripTrailingZeros();
        return exp.scale() < 0 ? exp.setScale(0) : exp;
      }
      if (value.indexOf(decimalSymbolAsChar)!=-1) {
        if (decimalSymbolAsChar != '.') {
          valueToConvert = value.replace(decimalSymbolAsChar, '.');
          return new BigDecimal(valueToConvert);
        }
        return new BigDecimal(value);
      }
      if (value.length()>18) {
        return new BigInteger(value);
      }
      return Long.valueOf(value);
    } catch (NumberFormatException nfe) {
      conversionError(program, value, "string");
    }
    return null; // not reached
  }

  /**
   * Converts a CharValue to a number
   * @throws JavartException
   */
  public static Object run(Program program, CharValue value) throws JavartException {
    return run(program, value.getValueAsString());
  }

  /**
   * Converts an MbcharValue to a number
   * @throws JavartException
   */
  public static Object run(Program program, MbcharValue value) throws JavartException {
    return run(program, value.getValueAsString());
  }

  /**
   * Converts a StringValue to a number  
   * @throws JavartException
   */
  public static Object run(Program program, StringValue value) throws JavartException {
    return run(program, value.getValue());
  }
  
  /**
   * Converts a UnicodeValue to a number
   * @throws JavartException
   */
  public static Object run(Program program, UnicodeValue value) throws JavartException {
    return run(program, value.getValue());
  }

  /**
   * Converts a Value to a number
   * @throws JavartException
   */
  public static Object run(Program program, Value value) throws JavartException {
    // dispatch on the runtime value type code
    switch (value.getValueType()) {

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
    return null;
  }
  
  /**
   * Converts an Object to a number by determining the correct <code>run()</code> method to apply.
   * The Object must prove to be a lightweight data-item-like type, or a string.
   * @param program the running program
   * @param value the computational value to be converted
   * @return the converted value
   * @throws JavartException if conversion produces an error, whether due to a parsing error or type mismatch
   */
  public static Object run(Program program, Object value) throws JavartException {
    checkNilReference(program, value);
    if (value instanceof Value) {
      return run(program, (Value) value);
    }
    if (value instanceof String) {
      return run(program, (String) value);
    }

    conversionError(program, value.toString(), value.getClass().getName());
    // never gets here
    return null;
  }

}
